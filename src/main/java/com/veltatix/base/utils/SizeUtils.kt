/*
 * Converts dp and sp sizes to whole pixels with the app's display metrics; toInt drops the
 * fraction, so at density 2.625 a 1 dp size gives 2 px.
 */
package com.veltatix.base.utils

import android.util.TypedValue

object SizeUtils {
    @JvmStatic
    fun dp2px(dp: Float): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Utils.getApp().resources.displayMetrics).toInt()

    @JvmStatic
    fun dp2px(dp: Int): Int = dp2px(dp.toFloat())

    @JvmStatic
    fun sp2px(sp: Float): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Utils.getApp().resources.displayMetrics).toInt()
}
