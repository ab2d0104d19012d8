/*
 * Passes a chosen share menu type to the activity's shareMenuManage, along with the video data and
 * position held in playVideoTypeData.
 */
package com.dorvilio.ai.ui.player

import com.dorvilio.ai.network.bean.PlayVideoTypeData

class ShareMenuTypeCallback(
    private val activity: PlayVideoActivity,
    private val playVideoTypeData: PlayVideoTypeData
) : Function1<String, Unit> {
    override fun invoke(shareMenuType: String) {
        activity.shareMenuManage(shareMenuType, playVideoTypeData.data, playVideoTypeData.position)
    }
}
