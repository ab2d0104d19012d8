// Stand-in for ThinkingData analytics (not served): fragment page views are not sent anywhere.
package cn.thinkingdata.analytics.aop

import android.os.Bundle
import android.view.View

object FragmentTrackHelper {
    @JvmStatic
    fun onFragmentViewCreated(fragment: Any, view: View?, savedInstanceState: Bundle?) {}

    @JvmStatic
    fun trackFragmentResume(fragment: Any) {}

    @JvmStatic
    fun trackFragmentPause(fragment: Any) {}

    @JvmStatic
    fun trackOnHiddenChanged(fragment: Any, hidden: Boolean) {}

    @JvmStatic
    fun trackFragmentSetUserVisibleHint(fragment: Any, isVisibleToUser: Boolean) {}
}
