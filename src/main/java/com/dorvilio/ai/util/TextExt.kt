/*
 * Helpers for text views and edit fields: clickable coloured parts of a string, a single coloured
 * part, text with the cursor at its end, an after-change callback, and date, duration and
 * time-zone formatting. The span helpers find each part with indexOf, so only its first occurrence
 * is marked, and a part that does not occur stays plain. Every overload and both top-level
 * setPartialColoredClickableText functions forward to the six-argument extension, which sets the
 * spans and the movement method together.
 */
package com.dorvilio.ai.util

import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shows [text] with [highlightedText1] (and [highlightedText2], if given) in [textColor] and
 * clickable ([isUnderline]: underlined): [onClick] gets true for the first and false for the second.
 */
fun TextView.setPartialColoredClickableText(
    text: String,
    highlightedText1: String,
    highlightedText2: String? = null,
    textColor: Int,
    isUnderline: Boolean = false,
    onClick: (Boolean) -> Unit,
) {
    val spannable = SpannableString(text)
    // The first part is paired with true and the second, when given, with false; listOfNotNull
    // drops the missing second pair. For "Agree to Terms and Privacy", spans cover 9 to 14 and 19
    // to 26, and a tap on "Privacy" calls onClick(false).
    listOfNotNull(highlightedText1 to true, highlightedText2?.let { it to false }).forEach { (part, isFirst) ->
        val start = text.indexOf(part)
        if (start < 0) return@forEach
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick(isFirst)

            // Draws the colour and underline passed in, in place of the link style the span would
            // use by default.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = textColor
                ds.isUnderlineText = isUnderline
            }
        }, start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    this.text = spannable
    // Without LinkMovementMethod the view does not pass taps to a ClickableSpan, so the parts
    // would be coloured but not clickable.
    movementMethod = LinkMovementMethod.getInstance()
}

fun TextView.setPartialColoredClickableText(text: String, highlightedText1: String, textColor: Int, onClick: (Boolean) -> Unit) =
    setPartialColoredClickableText(text, highlightedText1, null, textColor, false, onClick)

fun TextView.setPartialColoredClickableText(text: String, highlightedText1: String, textColor: Int, isUnderline: Boolean, onClick: (Boolean) -> Unit) =
    setPartialColoredClickableText(text, highlightedText1, null, textColor, isUnderline, onClick)

/** [text] with [part] coloured [colorHex] (e.g. "#00A6FF"). */
fun spannableString(text: String, part: String, colorHex: String): SpannableString = SpannableString(text).apply {
    val start = text.indexOf(part)
    // Color.parseColor throws IllegalArgumentException on a string it cannot read, such as a hex
    // without "#".
    if (start >= 0) setSpan(ForegroundColorSpan(Color.parseColor(colorHex)), start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/** Epoch seconds as a year-month-day date. */
fun Long.toFormattedDateYmd(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(this * 1000))

/**
 * Needs its own JVM name because this function and the extension compile to static methods with
 * the same parameter types.
 */
@JvmName("setPartialColoredClickableTextIn")
fun setPartialColoredClickableText(
    textView: TextView, text: String, highlightedText1: String, highlightedText2: String?, textColor: Int, isUnderline: Boolean,
    onClick: (Boolean) -> Unit,
) = textView.setPartialColoredClickableText(text, highlightedText1, highlightedText2, textColor, isUnderline, onClick)

@JvmName("setPartialColoredClickableTextIn")
fun setPartialColoredClickableText(
    textView: TextView, text: String, highlightedText1: String, textColor: Int, isUnderline: Boolean, onClick: (Boolean) -> Unit,
) = textView.setPartialColoredClickableText(text, highlightedText1, null, textColor, isUnderline, onClick)

/**
 * matches() needs the whole string to fit the pattern, so surrounding spaces make an otherwise
 * valid address fail.
 */
fun String.isEmailValid(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()

/** Runs [action] with the new text after each edit. */
/** Puts [text] in the field with the cursor at its end. */
fun EditText.setSelectionText(text: String?) {
    setText(text)
    setSelection(text?.length ?: 0)
}

fun EditText.afterTextChanged(action: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        // A null Editable reaches the action as an empty string.
        override fun afterTextChanged(s: Editable?) = action(s?.toString().orEmpty())
    })
}

/** Seconds as minutes and seconds: 65 gives "01:05". */
fun formatTime(seconds: Int): String = String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60)

/** A server time ("yyyy-MM-dd HH:mm:ss", UTC) in this device's time zone; as it is when unreadable. */
fun String.convertUTCToLocalTime(): String {
    val pattern = "yyyy-MM-dd HH:mm:ss"
    // The parser reads the string as UTC, while the second formatter keeps the device's default
    // zone, so 12:00:00 UTC shows as 20:00:00 on a device eight hours ahead.
    val utc = java.text.SimpleDateFormat(pattern, java.util.Locale.US).apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }
    // A parse failure, or a null from parse, is caught by runCatching, and the input comes back
    // unchanged.
    return runCatching { java.text.SimpleDateFormat(pattern, java.util.Locale.US).format(utc.parse(this)!!) }.getOrDefault(this)
}
