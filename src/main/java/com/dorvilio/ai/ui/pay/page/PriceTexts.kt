package com.dorvilio.ai.ui.pay.page

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import java.math.BigDecimal

/** The number in a store price: "US$4.99" gives "4.99", "1.234,56 €" gives "1.234,56". */
fun extractNumericAmountFromFormattedPrice(formattedPrice: String): String =
    Regex("""\d[\d.,\s]*\d|\d""").find(formattedPrice)?.value?.trim().orEmpty()

/** At most two decimals, without trailing zeros: 4.5 gives "4.5", 5.0 gives "5", 0.999 gives "1". */
fun Number.formatSmart(): String =
    BigDecimal.valueOf(toDouble()).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

/** [text] with its first [number] drawn at [sizePx]. */
fun createPriceSpannable(text: String, number: String, sizePx: Int): SpannableString {
    val spannable = SpannableString(text)
    val start = if (number.isEmpty()) -1 else text.indexOf(number)
    if (start >= 0) spannable.setSpan(AbsoluteSizeSpan(sizePx), start, start + number.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannable
}
