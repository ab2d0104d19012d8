// Stand-in for ThinkingData analytics (not served): a screen that names its page for tracking.
package cn.thinkingdata.analytics

import org.json.JSONObject

interface ScreenAutoTracker {
    fun getScreenUrl(): String?
    fun getTrackProperties(): JSONObject?
}
