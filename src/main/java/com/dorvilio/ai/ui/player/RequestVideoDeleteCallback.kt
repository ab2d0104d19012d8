/*
 * Handles a delete result for the video at position. On success it toasts, removes the in-range
 * item from the list and the adapter, and records the video in updateData. If more than one video
 * remains, the pager moves back one item; otherwise it sends updateData as event 1116 and finishes
 * the activity. A failure only toasts.
 */
package com.dorvilio.ai.ui.player

import com.veltatix.myvideo.event.MessageEvent
import com.dorvilio.ai.network.bean.SuccessData
import com.dorvilio.ai.network.bean.VideoData
import com.dorvilio.ai.util.toast

class RequestVideoDeleteCallback(
  private val position: Int,
  private val activity: PlayVideoActivity,
  private val videoData: VideoData
) : Function1<SuccessData?, Unit> {
  override fun invoke(data: SuccessData?) {
    data?.let {
      if (it.isSuccess) {
        if (it.type == "request_video_delete") {
          toast(it.message)
          if (position >= 0 && position < activity.videos.size) {
            activity.videos.removeAt(position)
            activity.playVideoAdapter?.notifyItemRemoved(position)
          }
          // The find ?: add pair adds the video only if no entry with its id exists yet.
          activity.updateData.find { videos ->
            videos.id == videoData.id
          } ?: activity.updateData.add(videoData)



          if (activity.videos.size > 1) {
            if (position != 0) {
              activity.mBinding.viewPager2.setCurrentItem(position - 1, false)
            } else {
              activity.mBinding.viewPager2.setCurrentItem(position, false)
            }
          } else {
            MessageEvent.sendEvent(activity.updateData, 1116)
            activity.finish()
          }
        }
      } else {
        if (it.type == "request_video_delete") {
          toast(it.message)
        }
      }
    }
  }
}
