/*
 * Copies each volume toggle reported by the player into the video's isVolume flag.
 */
package com.dorvilio.ai.ui.player

import com.dorvilio.ai.network.bean.VideoData
import com.dorvilio.ai.videoplayer.HDVideoPlayer

class VolumeChangeListener(private val videoData: VideoData) : HDVideoPlayer.PlayVolumeListener {
  override fun onVolumeChange(isVolume: Boolean) {
    videoData.isVolume = isVolume
  }
}
