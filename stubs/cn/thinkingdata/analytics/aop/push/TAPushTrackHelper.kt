// Stand-in for ThinkingData analytics' push tracking (not served): the push token is not sent anywhere.
package cn.thinkingdata.analytics.aop.push

object TAPushTrackHelper {
    @JvmStatic
    fun onFcmTokenRegister(token: String?) {}
}
