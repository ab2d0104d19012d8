/*
 * Row-click callback; the two-argument form passes a null tag.
 */
package com.dorvilio.ai.listener

fun interface OnItemClickListener {
    fun onClickListener(any: Any, position: Int, tag: String?)

    fun onClickListener(any: Any, position: Int) = onClickListener(any, position, null)
}
