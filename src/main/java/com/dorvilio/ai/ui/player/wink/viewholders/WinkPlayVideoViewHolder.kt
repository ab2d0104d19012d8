/*
 * Renders one full-screen feed card for an AI effect: a cover thumbnail with a shimmer
 * placeholder, a video player that stays transparent until its first frame, and "pro"/"free" use
 * buttons. bindData resets the per-item state, sizes the placeholder and thumbnail, and picks
 * which buttons and tags show from the item's mode input and the matching strategy discount. A
 * button tap starts a trace session and reports the click. It then passes through the
 * storage-permission check before handing a WinkPlayData to the caller's clickEvent.
 * notifyVideoRendered and a pending Runnable hand the visible area from the thumbnail to the
 * player, and bindData cancels that hand-off when the holder is reused.
 */
package com.dorvilio.ai.ui.player.wink.viewholders

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.annotation.OptIn
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.media3.common.util.UnstableApi
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.veltatix.base.utils.VivaLog
import com.veltatix.third.selectorhelper.ShapeHelper
import com.dorvilio.ai.R
import com.dorvilio.ai.base.BaseEventModel
import com.dorvilio.ai.common.Constant
import com.dorvilio.ai.databinding.ItemPlayWinkBinding
import com.dorvilio.ai.network.bean.AiAssetsData
import com.dorvilio.ai.network.bean.StrategyItemDetail
import com.dorvilio.ai.ui.player.wink.model.WinkPlayData
import com.dorvilio.ai.ui.player.wink.mvi_viewmodel.WinkPlayIntent
import com.dorvilio.ai.ui.player.wink.mvi_viewmodel.WinkPlayViewModel
import com.dorvilio.ai.util.CommonDialogData
import com.dorvilio.ai.util.Utils
import com.dorvilio.ai.util.clickWithTrigger
import com.dorvilio.ai.util.fLoadThumbExt
import com.dorvilio.ai.util.getDpf
import com.dorvilio.ai.util.showShapeBlurDialog
import com.dorvilio.ai.util.permission.PermissionCallback
import com.dorvilio.ai.util.permission.PermissionConfig
import com.dorvilio.ai.util.permission.PermissionManager
import com.dorvilio.ai.util.trace.AiGenerationChainTracker
import com.dorvilio.ai.util.trace.EventUploadUtil
import org.json.JSONObject

/**
 * navBarHeight pads the bottom spacer so the buttons sit above the system navigation bar, and
 * fromForReport is sent as the "from" field of the use-click event.
 */
class WinkPlayVideoViewHolder(
    val navBarHeight: Int,
    val binding: ItemPlayWinkBinding,
    val fromForReport: String
) :
    RecyclerView.ViewHolder(binding.root) {
    private val context = binding.root.context
    /**
     * Holds the label last set on the pro button, so hideLoadingAnimation can restore it after
     * showLoadingAnimation blanked it; freeText does the same for the free button. Both start
     * empty until bindData assigns them.
     */
    private var proText = ""
    private var freeText = ""
    
    /** 是否已收到视频渲染成功回调（Loading -> 视频可见时使用） */
    private var isVideoRendered = false

    /** Reveal scheduled by notifyVideoRendered, cleared on the next bind. */
    private var pendingReveal: Runnable? = null

    /**
     * Restores the saved label and hides the spinner for the given mode. Only "pro" and "free" do
     * anything; any other string is ignored. If it is called before bindData, the label becomes
     * empty.
     */
    fun hideLoadingAnimation(mode: String) {
        when (mode) {
            "pro" -> {
                binding.tvHighTemplate.text = proText
                binding.tvHighTemplateProgress.visibility = View.GONE
            }

            "free" -> {
                binding.tvLowTemplate.text = freeText
                binding.tvLowTemplateProgress.visibility = View.GONE
            }
        }
    }

    /**
     * Clears the button text so the spinner shows alone in its place; the label comes back only
     * through hideLoadingAnimation with the same mode.
     */
    fun showLoadingAnimation(mode: String) {
        when (mode) {
            "pro" -> {
                binding.tvHighTemplate.text = ""
                binding.tvHighTemplateProgress.visibility = View.VISIBLE
            }

            "free" -> {
                binding.tvLowTemplate.text = ""
                binding.tvLowTemplateProgress.visibility = View.VISIBLE
            }
        }
    }

    init {
        // Tags the root view with this holder, so code that only has the item view can get back to
        // the holder, for example to call notifyVideoRendered.
        binding.root.tag = this
        binding.tvHighTemplate.background =
            ShapeHelper.getInstance().shape(0)
                .cornerRadius(getDpf(41)).solidColor("#D4FF00").create()
        binding.tvLowTemplate.background =
            ShapeHelper.getInstance().shape(0)
                .cornerRadius(getDpf(41)).solidColor("#212121").create()
        // The spacer height is the navigation bar height plus 1dp; a 48px bar at 3x density gives
        // 48 + 3 = 51px.
        binding.bottomLine.updateLayoutParams {
            height = navBarHeight + getDpf(1).toInt()
        }
        binding.tvUseTemplate.isVisible = false
        
        // 默认隐藏所有模板标签，等待数据判断
        binding.tvHighTemplate.isVisible = false
        // Template buttons and the limited-time tag stay hidden until bindData decides from the
        // item's mode values which of them apply.
        binding.tvLowTemplateTagBackgroundGroup.isVisible = false
        binding.tvLowTemplate.isVisible = false
    }

    /**
     * 效果详情页「使用」点击上报。
     * @param data 视频/资源数据
     * @param effectName 效果名
     * @param categoryId 所属分类(group)，来自 item 的 tagName
     * @param resolution 分辨率：low/high
     */
    private fun reportEffectDetailUseClick(data: AiAssetsData, effectName: String, categoryId: String, resolution: String) {
        // A type that is neither video nor image is reported as an empty string, not omitted.
        val effectType = when {
            data.isVideoContent() -> "video"
            data.isImageContent() -> "image"
            else -> ""
        }
        // A missing metadata or uuid is sent as an empty id.
        val effectId = data.metadata?.uuid.orEmpty()
        val category = data.tagCategory
        // The category object is turned into JSON with Gson and then parsed back into a
        // JSONObject. A null category becomes an empty JSONObject, so the key is always present.
        val params = mutableMapOf<String, Any>(
            "effect_name" to effectName,
            "effect_type" to effectType,
            "effect_id" to effectId,
            "group" to categoryId,
            "from" to fromForReport,
            "category" to (category?.let { JSONObject(Gson().toJson(it)) } ?: JSONObject())
        )
        // resolution carries the caller's "high"/"low" key, not the "pro"/"free" value.
        params["resolution"] = resolution
        EventUploadUtil.reportEvent("effect_detail_use_click", params)
    }

    /**
     * 检查存储权限（支持部分访问）
     * @param context Context
     * @param data 视频数据
     * @param position 位置
     * @param effectId 模式（pro/free）
     * @param actualModel 算法类型
     * @param clickEvent 点击事件回调
     */
    private fun checkStoragePermissionAndProceed(
        context: Context,
        data: AiAssetsData,
        position: Int,
        effectId: String,
        actualModel: String,
        strategyId: String,
        clickEvent: (WinkPlayData) -> Unit,
        traceSession: AiGenerationChainTracker.Session
    ) {
        // The first event is sent without a status before any check runs; each later branch sends
        // its own status "1" or "0".
        EventUploadUtil.reportEvent("permission_check", mapOf("type" to "photo"))
        // 计算 clickType
        val clickType = getClickTypeForMode(effectId)
        
        // Without an AppCompatActivity the permission APIs below cannot be used, so the action
        // goes ahead with no check at all.
        if (context !is AppCompatActivity) {
            proceedWithTemplateAction(data, position, effectId, actualModel, strategyId, clickEvent, clickType, traceSession)
            return
        }
        
        // Full storage access or partial (selected media) access both count as enough to continue.
        val hasStoragePermission = PermissionManager.isStorageGranted() || 
                PermissionManager.hasPartialStorageAccess(context)
        
        if (hasStoragePermission) {
            EventUploadUtil.reportEvent("permission_check", mapOf("type" to "photo", "status" to "1"))
            proceedWithTemplateAction(data, position, effectId, actualModel, strategyId, clickEvent, clickType, traceSession)
            return
        }
        
        // When the system will no longer show the prompt, the only route is a dialog that opens
        // this app's settings page. The flow stops here, and the user must tap again after
        // granting access.
        if (PermissionManager.isStoragePermanentlyDenied(context)) {
            EventUploadUtil.reportEvent("permission_check", mapOf("type" to "photo", "status" to "0"))
            AiGenerationChainTracker.reportEntryResult(traceSession, false, "client", "permission", "permission_denied_forever", "storage permission denied forever")
            val title = Utils.replaceDorvilioBrandIfNeeded(context, context.getString(R.string.photo_access_info))
            val dialogData = CommonDialogData(
                title = title,
                rightBtn = context.getString(R.string.refuse),
                leftBtn = context.getString(R.string.give_access),
                topDrawable = R.mipmap.ic_photo_permission_log
            )
            // The lambda runs for the dialog's confirm action and opens the app details screen,
            // built from this package name.
            showShapeBlurDialog(context, dialogData) {
                // 跳转应用详情页以便手动开启相册权限
                context.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", context.packageName, null))
                )
            }
            return
        }
        
        // Whether a rationale dialog appears first depends on the build flavor.
        val config = PermissionConfig(showRationaleDialog = Constant.isFlavorHidream())
        // The request is recorded before it is made, which lets isStoragePermanentlyDenied tell a
        // never-asked state from a permanent denial on later taps.
        PermissionManager.markRequestedStoragePermission(context)
        // Only a full or partial grant goes on to the template action. Both denial callbacks just
        // report, close the trace session as failed and log, so the tap ends there.
        PermissionManager.requestStorage(context, object : PermissionCallback {
            override fun onGranted() {
                EventUploadUtil.reportEvent("permission_check", mapOf("type" to "photo", "status" to "1"))
                proceedWithTemplateAction(data, position, effectId, actualModel, strategyId, clickEvent, clickType, traceSession)
            }
            // A partial grant is reported with status "0", like a denial, yet it still proceeds to
            // the action.
            override fun onPartialGranted(accessibleUris: List<Uri>) {
                EventUploadUtil.reportEvent("permission_check", mapOf("type" to "photo", "status" to "0"))
                proceedWithTemplateAction(data, position, effectId, actualModel, strategyId, clickEvent, clickType, traceSession)
            }
            override fun onDeniedTemporary(permissions: List<String>) {
                EventUploadUtil.reportEvent("permission_check", mapOf("type" to "photo", "status" to "0"))
                AiGenerationChainTracker.reportEntryResult(traceSession, false, "client", "permission", "permission_denied_temporary", "storage permission denied temporary")
                VivaLog.d("WinkPlayFragment", "Storage permission denied temporary")
            }
            override fun onDeniedForever(permissions: List<String>) {
                EventUploadUtil.reportEvent("permission_check", mapOf("type" to "photo", "status" to "0"))
                AiGenerationChainTracker.reportEntryResult(traceSession, false, "client", "permission", "permission_denied_forever", "storage permission denied forever")
                VivaLog.d("WinkPlayFragment", "Storage permission denied forever")
            }
        }, config)
    }

    /**
     * Maps the "low"/"high" key to a trace source name, with any other key falling back to the
     * default source. The template and effect ids are always 0 here.
     */
    private fun createTemplateTraceSession(templateName: String, effectKey: String): AiGenerationChainTracker.Session {
        val traceSource = when (effectKey) {
            "low" -> "effect_template_low"
            "high" -> "effect_template_high"
            else -> "effect_template_default"
        }
        return AiGenerationChainTracker.startSession(
            sourceType = "effect_template",
            sourceId = traceSource,
            templateId = 0,
            effectInfoId = 0,
            name = templateName,
            mode = effectKey
        )
    }

    /**
     * Turns the mode into the numeric click type carried in WinkPlayData: "pro" gives 1, "free"
     * gives 2, and anything else, including the empty mode from tvUseTemplate, gives 0.
     */
    private fun getClickTypeForMode(mode: String): Int {
        return when (mode) {
            "pro" -> 1
            "free" -> 2
            else -> 0
        }
    }

    /**
     * 执行模板操作
     */
    @OptIn(UnstableApi::class)
    private fun proceedWithTemplateAction(
        data: AiAssetsData,
        position: Int,
        effectId: String,
        actualModel: String,
        strategyId: String,
        clickEvent: (WinkPlayData) -> Unit,
        clickType: Int,
        traceSession: AiGenerationChainTracker.Session
    ) {
        // Everything is packed into one WinkPlayData and sent to the caller. The real generation
        // work happens in the callback, not in this holder.
        clickEvent(
            WinkPlayData(
                effectId, 
                data,
                position, 
                clickType,
                traceSession
            )
        )
    }
    
    /**
     * 通过平移动画让标签从卡片内部滑出到外部
     *
     * @param binding 布局绑定
     */
    private fun riseTagByTranslation(binding: ItemPlayWinkBinding) {
        // 直接使用参数 binding 对应的“实际显示标签的容器”
        val tagGroup = binding.tvLowTemplateTagBackgroundGroup

        // Any slide still running from an earlier bind is stopped first, so two animations never
        // fight over translationY.
        tagGroup.animate().cancel()
        tagGroup.clearAnimation()

        // The group must be visible so it gets laid out and the pre-draw callback fires.
        tagGroup.visibility = View.VISIBLE

        // Height is only known after layout, so the offset is set just before the first draw. The
        // group starts shifted down by its own height and slides back to 0; a 40px tag moves from
        // 40 to 0.
        OneShotPreDrawListener.add(tagGroup) {
            tagGroup.translationY = tagGroup.height.toFloat()
            tagGroup.animate().translationY(0f).start()
        }
    }
    /**
     * Parses a "w:h" string into w/h. For example, "9:16" gives 0.5625 and "4:3" gives about
     * 1.333.
     */
    fun String?.toWhRatioFloatOrDefault(defaultValue: Float = 3f / 4f): Float {
        val s = this?.trim().orEmpty()
        if (s.isEmpty()) return defaultValue
        // Anything that fails goes to the default 0.75: a part count other than two, a part that
        // is not a number, or a zero height. So "abc", "16:9:1" and "4:0" all return 0.75.
        return runCatching {
            val parts = s.split(":")
            require(parts.size == 2)
            val w = parts[0].trim().toFloat()
            val h = parts[1].trim().toFloat()
            require(h != 0f)
            w / h
        }.getOrElse { defaultValue }
    }

    /**
     * 视频渲染成功后调用，用于与 Loading 动画互斥：视频画面就绪后再显示 PlayerView。
     *
     * 过程：isVideoRendered=true → 延迟 100ms 后 PlayerView.alpha=1，隐藏 thumb 与 shimmerContainer。
     */
    fun notifyVideoRendered() {
        // Only the first render callback per bind counts; bindData clears the flag, so the next
        // item can reveal again.
        if (isVideoRendered) return // 避免重复触发
        isVideoRendered = true
        // The reveal swaps the visible layers: the player becomes opaque while the thumbnail and
        // shimmer hide. The corner image shows only for one flavor, and the video flag shows.
        val reveal = Runnable {
            pendingReveal = null
            binding.playerView.alpha = 1f
            binding.thumb.isVisible = false
            binding.shimmerContainer.isVisible = false
            binding.cornerImageView.isVisible = Constant.isFlavorHidream()
            binding.imgVideoFlag.isVisible = true
        }
        pendingReveal = reveal
        // The reveal waits 100ms after the render callback, and the Runnable is kept so a rebind
        // can remove it before it fires on recycled content.
        binding.playerView.postDelayed(reveal, 100)
    }

    /**
     * 绑定列表项数据。执行顺序：
     * 1. 重置 loading/渲染状态：isVideoRendered = false，便于 Loading→视频就绪的互斥逻辑
     * 2. 解析封面/详情图、标题、宽高比（whRatio）、是否视频
     * 3. PlayerView.alpha=0（未就绪时隐藏），shimmerContainer 可见；在 post 中按 whRatio 计算并设置 shimmer 宽高
     * 4. imgVideoFlag 隐藏，thumb.load(cover)，完成后调整 thumb 尺寸，根据视频/图 显示 cornerImageView、关闭 shimmer
     * 5. 根据 gen_params.inputs mode（pro/free）得到 isPro/isFree，设置 tvHighTemplate、tvLowTemplate 的 visibility 与 marginStart/End
     * 6. 限时标签：strategy_info 中 free 若 discount=0 则显示；若 !isStartLimitedTimeAnimation() 且 discount==0 则 riseTagByTranslation + 置 isStartLimitedTimeAnimation=true
     * 7. tvHighTemplate / tvLowTemplate / tvUseTemplate 的 clickWithTrigger：构建 traceSession → 上报 effect_detail_use_click → checkStoragePermissionAndProceed
     * 8. isLowMode 为 true 时 tvLowTemplate 用黄色底+黑字；否则为深色底+白字
     * 9. 底部：仅当 pro/free 均不可用时显示 tvUseTemplate
     *
     * @param tagName Feed 当前 Tab 名称/分类，用于「使用」上报
     * @param data 当前条目数据
     * @param position 在 feed 中的下标
     * @param eventModel 事件数据，可为 null
     * @param skuDetailList 商品策略列表，用于限时标签 strategy_info.discount 判断
     * @param clickEvent 点击「使用」时回调，交给上层执行真实逻辑
     */
    @OptIn(UnstableApi::class)
    fun bindData(
        winkPlayViewModel: WinkPlayViewModel,
        tagName: String,
        data: AiAssetsData,
        position: Int,
        eventModel: BaseEventModel?,
        skuDetailList: List<StrategyItemDetail>?,
        clickEvent: (WinkPlayData) -> Unit
    ) {
        VivaLog.d("WinkPlayFragment", "2:" + System.currentTimeMillis())
        // 重置 loading 状态，用于 Loading→视频就绪互斥
        isVideoRendered = false
        // Cancels a reveal still waiting from the previous item. Without this, the old 100ms
        // callback could show the player and hide the new item's thumbnail and shimmer.
        pendingReveal?.let { binding.playerView.removeCallbacks(it) }
        pendingReveal = null
        // thumb is the small cover used as the placeholder image. coverUrl is the full image,
        // which video items replace with the detail cover.
        val thumb = data.display?.media_set?.cover?.cover_url.orEmpty()
        var coverUrl = data.display?.media_set?.cover?.main_url.orEmpty()
        val whRatio = data.display?.media_set?.cover?.wh_ratio.orEmpty()
        if (data.isVideoContent()) {
            coverUrl = data.display?.media_set?.detail?.cover_url.orEmpty()
        }
        // A missing or malformed ratio falls back to 0.75 (3:4).
        val curWhRatio = whRatio.toWhRatioFloatOrDefault()
        val tvTitle = data.display?.config?.title.orEmpty()

        // 初始化状态
        binding.cornerImageView.isVisible = false
        // The player is laid out only for video items, and it starts fully transparent until
        // notifyVideoRendered reveals it.
        binding.playerView.isVisible = data.isVideoContent()
        binding.playerView.alpha = 0f

        VivaLog.d("WinkPlayFragment", "3:" + System.currentTimeMillis())
        // The container width is read after layout. With width 1080 and ratio 0.75 the shimmer
        // becomes 1080 by 1440. A width of 0 leaves the shimmer size unchanged.
        binding.shimmerContainer.post {
            val w = binding.thumbContainer.width
            if (w > 0) {
                val height = (w / curWhRatio).toInt()
                VivaLog.d("WinkPlayFragment", "4:" + System.currentTimeMillis())
                binding.shimmerContainer.updateLayoutParams {
                    width = w
                    this.height = height
                }
            }
        }
        binding.imgVideoFlag.isVisible = false
        binding.shimmerContainer.isVisible = true
        binding.thumb.isVisible = true
        VivaLog.d("WinkPlayFragment", "5:" + System.currentTimeMillis())
        // Runs when the cover image is ready. If the video already rendered, the reveal owns the
        // layout, so this callback does nothing.
        val resourceReadyListener: (Drawable) -> Unit = { res ->
            VivaLog.d("WinkPlayFragment", "6:" + System.currentTimeMillis())
            // 视频已渲染成功时不再调整 thumb 尺寸，由 notifyVideoRendered() 统一更新
            if (!isVideoRendered) {
                // Example: a 1080x1920 drawable gives ratio 0.5625. With root width 1080 that
                // needs height 1920; if the placeholder is 1600 tall, the thumbnail becomes 900 by
                // 1600, keeping its aspect ratio inside the placeholder.
                val resWidth: Int = res.intrinsicWidth
                val resHeight: Int = res.intrinsicHeight
                val ratio = resWidth.toFloat() / resHeight
                val targetWidth = binding.root.width
                val curHeight = (targetWidth / ratio).toInt()
                val finalHeight = minOf(curHeight, binding.placeholder.height)
                val finalWidth = (finalHeight * ratio).toInt()
                binding.thumb.updateLayoutParams {
                    this.width = finalWidth
                    this.height = finalHeight
                }
                // 图片内容或视频正在播放时显示 cornerImageView（仅 Hidream）
                binding.cornerImageView.isVisible =
                    (data.isImageContent() || binding.playerView.player?.isPlaying == true) && Constant.isFlavorHidream()
                // The shimmer is hidden once the real image is sized, for both image and video
                // items.
                binding.shimmerContainer.isVisible = false
            }
        }
        // The placeholder size is passed as the decode target. A detached view is loaded in a
        // posted task instead, so the load starts on a later message-queue pass rather than during
        // this bind.
        if (binding.thumb.isAttachedToWindow) {
            // 加载 Feed 缩略图
            binding.thumb.fLoadThumbExt(
                data = coverUrl,
                placeholderData = thumb,
                listener = resourceReadyListener,
                targetSizePx = intArrayOf(binding.placeholder.width, binding.placeholder.height),
            )
        } else {
            binding.thumb.post {
                binding.thumb.fLoadThumbExt(
                    data = coverUrl,
                    placeholderData = thumb,
                    listener = resourceReadyListener,
                    targetSizePx =
                        intArrayOf(binding.placeholder.width, binding.placeholder.height),
                )
            }
        }
        // 解析 mode 输入判断可用模板组合
        val modeInput = data.gen_params?.inputs?.find { it.key == "mode" }
        // The "mode" input's values decide which buttons exist. A missing input or list makes both
        // flags false, which leads to the generic tvUseTemplate.
        val valueList = modeInput?.valueList
        val isPro = valueList?.contains("pro") == true
        val isFree = valueList?.contains("free") == true
        // isTry means pro is the only option, and isLowMode means free is the only option. When
        // both are present both flags are false, and the two buttons share the row with 5dp inner
        // margins.
        val isTry = isPro && !isFree
        val isLowMode = !isPro && isFree
        // 根据可用性显示/隐藏 tvHighTemplate
        binding.tvHighTemplate.isVisible = isPro
        binding.tvLowTemplate.isVisible = isFree
        // A lone button gets a 20dp side margin instead of 5dp. The spinner is asked to lay out
        // again so it follows the button's new size.
        binding.tvHighTemplate.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            marginEnd = if (isTry) getDpf(20).toInt() else getDpf(5).toInt()
        }
        binding.tvHighTemplateProgress.requestLayout() // 强制刷新
        binding.tvLowTemplate.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            marginStart = if (isLowMode) getDpf(20).toInt() else getDpf(5).toInt()
        }
        binding.tvLowTemplateProgress.requestLayout() // 强制刷新
        // When only free is offered, the tag background is fixed at 150dp; otherwise it spans the
        // parent.
        val width = if (isLowMode) getDpf(150).toInt() else ViewGroup.LayoutParams.MATCH_PARENT
        binding.tvLowTemplateTagBackground.updateLayoutParams {
            this.width = width
        }
        // 查找对应策略中 free 档的折扣，决定是否显示限时标签
        val strategyId = data.commerce?.strategyid.orEmpty()
        val skuDetail = skuDetailList?.find { it.strategy_id == strategyId }
        // Finds the free tier of the item's strategy, matching "free" case-insensitively. The tag
        // shows only for a discount of exactly 0.0; a missing strategy, tier or discount hides it.
        val low = skuDetail?.strategy_info?.find { it.value?.equals("free", true) == true }
        binding.tvLowTemplateTagBackgroundGroup.isVisible = low?.discount == 0.0
        // The slide-in plays once per view model state, not once per card. The flag is set right
        // away, so later bound cards show the tag without animating.
        if (!winkPlayViewModel.uiState.value.isStartLimitedTimeAnimation && low?.discount == 0.0) {
            riseTagByTranslation(binding)
            // 立即标记拉起动画已经播放
            winkPlayViewModel.dispatch(WinkPlayIntent.SetStartLimitedTimeAnimation(true))
        }

        // 构建公共的点击处理函数，避免重复代码
        val createClickHandler = { templateId: String, mode: String ->
            val traceSession = createTemplateTraceSession(tvTitle, mode)
            EventUploadUtil.registerEvent(
                "effect_detail_use_click",
                "template_detail",
                mutableMapOf(
                    "group" to tagName,
                    "effect_name" to tvTitle,
                    "effect_type" to if (data.isImageContent()) "image" else "video",
                    "from" to "feed_slide"
                )
            )
            reportEffectDetailUseClick(data, tvTitle, tagName, mode)
            checkStoragePermissionAndProceed(itemView.context, data, position, templateId, data.gen_params?.algo_type.orEmpty(), data.commerce?.strategyid.orEmpty(), clickEvent, traceSession)
        }
        
        // Listeners are replaced on each bind, so they capture this item's data and position. The
        // first argument becomes the click type, and the second is the trace and report key.
        binding.tvHighTemplate.clickWithTrigger {
            createClickHandler("pro", "high")
        }

        binding.tvLowTemplate.clickWithTrigger {
            createClickHandler("free", "low")
        }

        // With only pro available, the pro button reads as a try-now action; otherwise it names
        // the high-resolution option.
        proText = context.getString(
            if (isPro && !isFree) {// 仅 pro 可用时显示 try_now
                R.string.try_now
            } else {
                R.string.wink_play_heigh_resolution
            }
        )
        binding.tvHighTemplate.text = proText

        freeText = context.getString(
            if (isLowMode) {
                R.string.try_now
            } else {
                R.string.wink_play_low_resolution
            }
        )
        binding.tvLowTemplate.text = freeText

        // The free-only case restyles the low button to match the pro button's lime fill and uses
        // black text and a black spinner. All other cases reset it to the dark fill with white
        // text, undoing styling left from a reused holder.
        binding.tvLowTemplate.background =
            ShapeHelper.getInstance().shape(0)
                .cornerRadius(getDpf(41)).solidColor(if (isLowMode) "#D4FF00" else "#212121").create()
        binding.tvLowTemplate.setTextColor(if (isLowMode) Color.BLACK else Color.WHITE)
        // 设置 progress drawable：isLowMode 为 true 时使用黑色，否则使用白色
        binding.tvLowTemplateProgress.setLoadingIcon(
            if (isLowMode) R.mipmap.ic_refresh_black_loading else R.mipmap.ic_refresh_loading
        )
        
        // The generic button appears only when neither pro nor free is offered.
        binding.tvUseTemplate.isVisible =
            if (isPro || isFree) {
                false
            } else {
                true
            }

        // Its mode is empty, so the click type is 0. The "high" key still selects the high trace
        // source and the "high" resolution in the report.
        binding.tvUseTemplate.clickWithTrigger {
            createClickHandler("", "high")
        }
    }
}
