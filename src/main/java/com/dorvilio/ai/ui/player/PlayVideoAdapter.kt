/*
 * Shows a RecyclerView of video items from a fixed list of VideoData and reports each user action
 * back through the event callback as a PlayVideoTypeData holding an action string, the item and
 * its bound position. The launch type picks both the item layout and which controls
 * PlayVideoHolder.bindData shows. Binding a position queues that item's video URL with
 * PreloadManager, and detaching the view removes it again, so preload work follows the views that
 * are attached. bindData fills the cover, its aspect ratio, the prompt text, the like icon and the
 * volume icon. Several click handlers act only while thumbImage is GONE, and nothing in this class
 * changes that visibility.
 */
package com.dorvilio.ai.ui.player

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.OptIn
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.res.ResourcesCompat
import androidx.media3.common.util.UnstableApi
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.imageview.ShapeableImageView
import com.veltatix.base.utils.LogUtils
import com.dorvilio.ai.R
import com.dorvilio.ai.network.bean.PlayVideoTypeData
import com.dorvilio.ai.network.bean.VideoData
import com.dorvilio.ai.util.clickWithTrigger
import com.dorvilio.ai.util.extractImageUrl
import com.dorvilio.ai.util.extractVideoUrl
import com.dorvilio.ai.util.fLoad
import com.dorvilio.ai.util.getAspectRatio
import com.dorvilio.ai.util.load
import com.dorvilio.ai.util.mp4ToJpg
import com.dorvilio.ai.videoplayer.cache.PreloadManager
import com.dorvilio.ai.view.GradientTextView

/**
 * dataList is read by adapter position, so the position passed in every event indexes into this
 * same list.
 */
class PlayVideoAdapter(private val launchType: String,private val dataList: List<VideoData>,val event: (PlayVideoTypeData) -> Unit) :
    RecyclerView.Adapter<PlayVideoAdapter.PlayVideoHolder>() {

    @OptIn(UnstableApi::class)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayVideoHolder {
        // Only "launch_history" and "launch_template" use item_play_video, and every other launch
        // type gets the discover layout. Both layouts must contain every id the holder looks up,
        // because each view is assigned to a non-null type and a missing id makes the holder's
        // construction throw.
        val view: View = if (launchType == "launch_history" || launchType == "launch_template") {
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_play_video, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_play_video_discover, parent, false)
        }

        return PlayVideoHolder(view,launchType)
    }


    @OptIn(UnstableApi::class)
    override fun onBindViewHolder(holder: PlayVideoHolder, position: Int) {
        val context = holder.itemView.context
        val data = dataList[position]
        val videoUrl = data.extractVideoUrl()
        // Each bind registers a preload task for this position's URL, and onViewDetachedFromWindow
        // undoes it.
        PreloadManager.getInstance(context).addPreloadTask(videoUrl, position)

        holder.bindData(data,launchType)

        // Listeners are replaced on every bind, so a recycled holder reports only its newest item.
        // The position is captured at bind time and is not refreshed if items later shift.
        holder.imgPlayVideoLike.setOnClickListener {
            event( PlayVideoTypeData("action_type_like", data, position ) )
        }

        holder.buttonRemix.clickWithTrigger {
            event( PlayVideoTypeData("action_type_remix", data, position ) )
        }

        holder.img4kTag.clickWithTrigger {
            event( PlayVideoTypeData("action_type_4k_enhance", data, position ) )
        }

        holder.imgPlayVideoMenu.clickWithTrigger {
            // Menu, download and use-template clicks are ignored while the cover image is still
            // visible.
            if (holder.thumbImage.visibility == View.GONE) {
                event( PlayVideoTypeData("action_type_setting", data, position ) )
            }
        }

        holder.constraintLayoutDownload.clickWithTrigger {
            if (holder.thumbImage.visibility == View.GONE) {
                event( PlayVideoTypeData("action_type_download", data, position ) )
            }
        }

        holder.constraintLayoutUseTemplate.clickWithTrigger {
            if (holder.thumbImage.visibility == View.GONE) {
                event( PlayVideoTypeData("action_type_template", data, position ) )
            }
        }

        holder.imgVolume.setOnClickListener {
            if (holder.thumbImage.visibility == View.GONE) {
                // The flag is flipped on the shared VideoData object itself, so a later bindData
                // shows the same state. For example, isVolume false becomes true, ic_mute is
                // shown, and the event carries the updated item.
                data.isVolume = !data.isVolume
                holder.imgVolume.setImageResource(if (data.isVolume) R.mipmap.ic_mute else R.mipmap.ic_volume)
                event( PlayVideoTypeData("action_type_volume", data, position ) )
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: PlayVideoHolder) {
        super.onViewDetachedFromWindow(holder)
        try {
            // If the holder has no valid position, such as -1 after removal, indexing throws. The
            // catch then clears every preload task instead of only this one.
            val data: VideoData =  dataList[holder.position]
            val videoUrl = data.extractVideoUrl()
            PreloadManager.getInstance(holder.itemView.context).removePreloadTask(videoUrl)
        } catch (e: Exception) {
            e.printStackTrace()
            PreloadManager.getInstance(holder.itemView.context).removeAllPreloadTask()
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Looks up all child views once per inflated item so that binding does not search the view
     * tree again.
     */
    class PlayVideoHolder(itemView: View,private val mLaunchType: String) :
        RecyclerView.ViewHolder(itemView) {
        val container: ConstraintLayout = itemView.findViewById(R.id.container)
        val menuConstraintLayout: ConstraintLayout = itemView.findViewById(R.id.menu_constraintLayout)
        val thumbImage: SimpleDraweeView = itemView.findViewById(R.id.thumb)
        val buttonRemix: AppCompatImageView = itemView.findViewById(R.id.button_remix)
        val img4kTag: AppCompatImageView = itemView.findViewById(R.id.img_4_k_tag)

        private val textDescribe: AppCompatTextView = itemView.findViewById(R.id.text_describe)
        val imgPlayVideoMenu: AppCompatImageView = itemView.findViewById(R.id.img_play_video_menu)
        val imgPlayVideoLike: AppCompatTextView = itemView.findViewById(R.id.img_play_video_like)

        val ivUserAvatar:  ShapeableImageView = itemView.findViewById(R.id.iv_user_avatar)
        val tvUserName:  AppCompatTextView = itemView.findViewById(R.id.tv_user_name)
        val textProgressBar:  GradientTextView = itemView.findViewById(R.id.text_progress_bar)
        // 功能切换
        val groupPlay:  Group = itemView.findViewById(R.id.group_play)
        val groupTemplate:  Group = itemView.findViewById(R.id.group_template)
        val constraintLayoutUseTemplate:  ConstraintLayout = itemView.findViewById(R.id.constraintLayout_use_template)
        val constraintLayoutDownload:  ConstraintLayout = itemView.findViewById(R.id.constraintLayout_download)

        val imgVolume:  AppCompatImageView = itemView.findViewById(R.id.img_volume)

        /**
         * Storing the holder as the view's tag lets code that only has itemView reach these
         * fields.
         */
        init {
            // 设置Tag
            itemView.tag = this
        }


        @SuppressLint("SetTextI18n")
        @OptIn(UnstableApi::class)
        fun bindData(data: VideoData,launchType:String) {
            imgVolume.setImageResource(if (data.isVolume) R.mipmap.ic_mute else R.mipmap.ic_volume)
            tvUserName.text = data.nickname ?: ""
            ivUserAvatar.load(data.avatar ?: "")
            // The progress text is reset to zeros so that a recycled view does not show another
            // video's time.
            textProgressBar.text = "00:00/00:00"


            //设置封面
            // history
            val thumbnail         = if(data.isHistory == true){
                // For history items, live_portrait entries take the cover from the first result's
                // live_portrait video, and other entries take it from the first result's url, each
                // passed through mp4ToJpg. A null or empty result falls back to extractImageUrl,
                // and a null at any step becomes "".
                if (data.action_type == "live_portrait"){
                    if (data.result.isNullOrEmpty()){
                        data.extractImageUrl()
                    }else{
                        data.result?.get(0)?.live_portrait?.video?.mp4ToJpg()
                    } ?: ""
                }else{
                    if (data.result.isNullOrEmpty()){
                        data.extractImageUrl()
                    }else{
                      data.result?.get(0)?.url?.mp4ToJpg()
                    } ?: ""
                }
            }else if(launchType == "launch_template"){
                // Template items always read the first result's live_portrait video, whatever
                // their action_type.
                if (data.result.isNullOrEmpty()){
                    data.extractImageUrl()
                }else{
                    data.result?.get(0)?.live_portrait?.video?.mp4ToJpg()
                } ?: ""
            }else{
                //用户的图片结果
                data.extractImageUrl()
            }


            val ratio = data.params?.params?.wh_ratio
            LogUtils.e("ratio:${ratio}")
            // 定义一个映射表，避免大量when分支，并方便维护
            val ratioMap = mapOf(
                "1:1" to 1f,
                "1v1" to 1f,
                "16v9" to 1.7777778f,
                "16:9" to 1.7777778f,
                "3:4" to 0.75f,
                "9v16" to 0.5625f,
                "9:16" to 0.5625f,
                "4:3" to 1.3333334f
            )
            // 处理默认值，并同时赋予thumbImage设置宽高比的任务
            val aspectRatio = ratioMap[ratio] ?: run {
                // A ratio missing from the map is parsed by getAspectRatio, and a null ratio gives
                // a square cover. The block returns null, so only a mapped value reaches the
                // second setAspectRatio. For example, "16:9" maps to 1.7777778, while "2:3" goes
                // through getAspectRatio.
                ratio?.let { thumbImage.setAspectRatio(it.getAspectRatio()) } ?: thumbImage.setAspectRatio(1f)
                null // 返回null，因为宽高比已经设置
            }
            aspectRatio?.let {
                thumbImage.setAspectRatio(it)
            }

            // 设置音量指示器的显示与隐藏
            val isVolumeVisible = launchType == "launch_template" &&
                    (ratio == "9v16" || ratio == "9:16")
            // The volume button shows only for template items whose ratio is portrait 9:16 in
            // either spelling.
            imgVolume.visibility = if (isVolumeVisible) View.VISIBLE else View.GONE




            // The load is posted to the main looper with zero delay, so it runs in a later message
            // after onBindViewHolder returns. The captured thumbnail is the value computed in this
            // call.
            Handler(Looper.getMainLooper()).postDelayed({
                thumbImage.fLoad(thumbnail)
                thumbImage.hierarchy.setPlaceholderImage(R.color.color_1b1b1b)
                thumbImage.hierarchy.setFailureImage(R.color.color_1b1b1b)
            }, 0)


            //描述字段
            textDescribe.text = ""
            // The text was cleared just before this, so an item without params shows an empty
            // description. prompt is preferred, and en_prompt is used only when prompt is null or
            // empty.
            data.params?.let { params ->
                textDescribe.text = params.prompt?.takeIf { it.isNotEmpty() } ?: params.en_prompt?.takeIf { it.isNotEmpty() } ?: ""
                textDescribe.text = textDescribe.text.ifEmpty { params.prompt?.takeIf { it.isNotEmpty() } ?: params.en_prompt?.takeIf { it.isNotEmpty() } ?: "" }
            }

            //喜欢
            val drawable = ResourcesCompat.getDrawable(itemView.context.resources, if (data.is_liked != 0) R.mipmap.ic_like_p else R.mipmap.ic_like, null)
            // Any nonzero is_liked counts as liked, and the icon is drawn above the like text.
            imgPlayVideoLike.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)


            // Remix shows only outside template mode, and only for the txt2img, video_diffusion
            // and live_portrait modules. A null params or module hides it.
            buttonRemix.visibility =
                if(launchType != "launch_template" && (data.params?.module == "txt2img" ||
                    (data.params?.module == "video_diffusion") || (data.params?.module == "live_portrait"))
                ) View.VISIBLE else View.GONE

            // A launch type not listed here leaves these visibilities unchanged. img4kTag is
            // changed only in the template branch, so other launch types keep the visibility the
            // layout gives it.
            when (launchType) {
                //history
                "launch_history" ->{
                    groupTemplate.visibility = View.GONE
                    groupPlay.visibility = View.VISIBLE
                    // INVISIBLE hides the like control but keeps its space in the layout, unlike
                    // the GONE used in the template branch.
                    imgPlayVideoLike.visibility = View.INVISIBLE
                    constraintLayoutDownload.visibility = View.VISIBLE
                    constraintLayoutUseTemplate.visibility = View.GONE
                }
                //discover
                "launch_discover" ->{
                    groupTemplate.visibility = View.GONE
                    groupPlay.visibility = View.VISIBLE
                    imgPlayVideoLike.visibility = View.VISIBLE
                    constraintLayoutDownload.visibility = View.GONE
                    constraintLayoutUseTemplate.visibility = View.GONE
                }

                //like
                "launch_favorite" ->{
                    groupTemplate.visibility = View.GONE
                    groupPlay.visibility = View.VISIBLE
                    imgPlayVideoLike.visibility = View.VISIBLE
                    constraintLayoutDownload.visibility = View.GONE
                    constraintLayoutUseTemplate.visibility = View.GONE
                }
                //template
                "launch_template" ->{
                    groupTemplate.visibility = View.VISIBLE
                    groupPlay.visibility = View.GONE
                    imgPlayVideoLike.visibility = View.GONE
                    // This repeats the rule above, which already hides remix whenever launchType
                    // is "launch_template".
                    buttonRemix.visibility = View.GONE
                    img4kTag.visibility = View.GONE

                    constraintLayoutDownload.visibility = View.GONE
                    constraintLayoutUseTemplate.visibility = View.VISIBLE

                }
            }
        }
    }
}
