/*
 * Refreshes the elapsed/total time label and its progress value while a video plays, and sets the
 * 4K tag for history items. Each run reads the position and duration from the wrapped player. It
 * reposts itself after 500 ms only while the duration is positive and the player is playing, so
 * the loop stops on pause and has to be posted again to resume.
 */
package com.dorvilio.ai.ui.player

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.dorvilio.ai.network.bean.VideoData
import com.dorvilio.ai.videoplayer.SimpleExoPlayerWrapper
import com.dorvilio.ai.view.GradientTextView
import java.util.concurrent.TimeUnit

class PlaybackTimeUpdater(
    private val exoPlayerWrapper: SimpleExoPlayerWrapper,
    private val videoData: VideoData,
    private val image4kTag: AppCompatImageView,
    private val view: GradientTextView,
    private val activity: PlayVideoActivity
) : Runnable {

    @SuppressLint("DefaultLocale", "SetTextI18n")
    override fun run() {
        val videoPlayer = exoPlayerWrapper
        // A missing player or a negative reading becomes 0.
        var currentPosition: Long = if ((videoPlayer.player?.currentPosition ?: 0L) >= 0)
            videoPlayer.player?.currentPosition ?: 0L else 0L

        var duration: Long = if ((videoPlayer.player?.duration ?: 0L) >= 0)
            videoPlayer.player?.duration ?: 0L else 0L

        val history = videoData.isHistory
        if (history == true) {
            // For history videos, a max_width of 4096 hides the tag; any other width shows it only
            // when the duration is 5 or less.
            when (videoData.params?.params?.max_width) {
                4096 -> {
                    image4kTag.visibility =
                        View.GONE
                }

                else -> {
                    if (duration <= 5 * 1L) {
                        image4kTag.visibility =
                            View.VISIBLE
                    } else {
                        image4kTag.visibility =
                            View.GONE
                    }
                }
            }
        } else {
            image4kTag.visibility = View.GONE
        }


        if (duration > 0 && videoPlayer.isPlaying) {
            try {

                // 计算当前播放时间
                val minutes = (currentPosition / (1000 * 60)).toInt()
                var seconds = ((currentPosition % (1000 * 60)) / 1000).toInt()

                // 总时长
                val minutes2 = TimeUnit.MILLISECONDS.toMinutes(duration)
                val seconds2 = TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
                // Compares only against the seconds field of the total: 15 against 02:10 stays 15,
                // while 9 shows as 10.
                seconds = if (seconds < seconds2) {
                    seconds + 1
                } else {
                    seconds
                }
                // 格式化时间
                val text =
                    String.format("%02d:%02d", minutes2, seconds2)
                val text2 = String.format(
                    "%02d:%02d",
                    minutes,
                    seconds
                )
                // Produces, for example, 01:15/02:10.
                view.text = "$text2/$text"
                // Divides by duration minus 2000 (by the whole duration when it is 2,000 ms or
                // less), so the bar reaches 1.0 two seconds early: 8,000 of 10,000 ms gives 1.0.
                val progress: Float =
                    currentPosition.toFloat() / (if (duration > 2000) duration - 2000 else duration)
                view.progress = progress
            } catch (e: Exception) {
                e.printStackTrace()
            }
            activity.handler.postDelayed(this, 500)
        }

    }
}
