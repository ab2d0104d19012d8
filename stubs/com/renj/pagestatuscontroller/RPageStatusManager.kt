// Stand-in for pagestatuscontroller (com.renj, not served): the layouts registered for page states.
package com.renj.pagestatuscontroller

import androidx.annotation.LayoutRes

class RPageStatusManager private constructor() {
    private val views = HashMap<Int, Int>()

    fun addPageStatusView(status: Int, @LayoutRes layoutId: Int): RPageStatusManager = apply { views[status] = layoutId }

    @LayoutRes
    fun getPageStatusView(status: Int): Int? = views[status]

    companion object {
        private val instance = RPageStatusManager()

        @JvmStatic
        fun getInstance(): RPageStatusManager = instance
    }
}
