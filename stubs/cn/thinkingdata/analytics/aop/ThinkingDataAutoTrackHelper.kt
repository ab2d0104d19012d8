// Stand-in for ThinkingData analytics (not served): auto-tracked clicks are not sent anywhere.
package cn.thinkingdata.analytics.aop

import android.view.View

object ThinkingDataAutoTrackHelper {
    @JvmStatic
    fun trackViewOnClick(view: View?) {}
}
