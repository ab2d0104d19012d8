// Stand-in for AndroidAutoSize (me.jessyan:autosize, not served): keeps the scaling settings the app sets.
package me.jessyan.autosize

class AutoSizeConfig private constructor() {
    var isBaseOnWidth: Boolean = true

    companion object {
        private val instance = AutoSizeConfig()

        @JvmStatic
        fun getInstance(): AutoSizeConfig = instance
    }
}
