/*
 * Shows a home feed in a RecyclerView where native ads sit among ordinary items, and hands every
 * non-ad type to BaseHomeAdapter. Each ad is a NativeAdWrapper in the items list that sets up its
 * NativeAdWidget when built and records load, failure and revenue callbacks. At bind time the
 * adapter asks the NativeAdLoadManager whether the wrapper is cached. A cached ad's widget is
 * moved into the row, and an uncached one is removed from the list on a later main-thread turn.
 * Show and impression events go out once per wrapper when its row is at least half on screen,
 * checked when scrolling settles and after new data is set.
 */
package com.dorvilio.ai.ui.main.adapter

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.NativeAd
import com.dorvilio.ads.widget.custom.NativeAdWidget
import com.dorvilio.ads.widget.custom.config.NativeAdConfig
import com.dorvilio.ads.widget.custom.config.NativeAdStyle
import com.dorvilio.ads.widget.custom.config.NativeAdValue
import com.dorvilio.ai.base.BaseEventModel
import com.dorvilio.ai.listener.OnItemClickListener
import com.dorvilio.ai.ui.main.HomeAIToolsFragment
import com.dorvilio.ai.ui.main.viewholder.NativeAdHomeViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * adLoadManager receives every ad event and decides caching; lifecycleScope runs all deferred
 * blocks, so they stop when that scope is cancelled.
 */
class HomeAdapter(
    onItemClickListener: OnItemClickListener,
    onLikeBtnClickListener: OnItemClickListener? = null,
    eventModel: BaseEventModel? = null,
    val adLoadManager: HomeAIToolsFragment.Companion.NativeAdLoadManager,
    val lifecycleScope: LifecycleCoroutineScope
) : BaseHomeAdapter(onItemClickListener, onLikeBtnClickListener, eventModel) {

    companion object {

        // 用于标识 native 广告对象
        class NativeAdWrapper(
            val id: String,
            val isFirst: Boolean,
            val position: Int,
            val nativeAdWidget: NativeAdWidget,
            val adLoadManager: HomeAIToolsFragment.Companion.NativeAdLoadManager
        ) {

            // 是否已经加载成功了
            var isLoaded = false

            // 加载失败的错误信息
            var errorInfo: String? = null

            // 广告的 mediation adapter 类名
            var adapterClassName: String? = null

            // 每次都配置新的 slotId
            val slotId = "discover_native_ad_${position}_${System.currentTimeMillis()}"
            
            // 记录是否已经向NativeAdLoadManager报告过Impression事件
            var hasReportedImpression = false
            
            /**
             * Building a wrapper configures its widget at once. On each click it gets a fresh
             * time-based slot and reloads, and hasReportedImpression is cleared so the refreshed
             * ad is reported again at the next check.
             */
            init {
                log("NativeAdWrapper init: load native ad, id=$id, isFirst=$isFirst, position=$position")
                // 设置 adId
                nativeAdWidget.setPlacement(
                    id, NativeAdStyle.Feed3x4, slotId,
                    NativeAdConfig(onClick = {
                        // 每次用户点击广告时，重新配置广告
                        // 刷新广告前，重新配置一个新的 slotId
                        log("NativeAdWrapper onClick-reload, id=$id, isFirst=$isFirst, position=$position")
                        nativeAdWidget.setPlacement(
                            id, NativeAdStyle.Feed3x4,
                            "discover_native_ad_${position}_${System.currentTimeMillis()}"
                        ).reload()

                        nativeAdWidget.reload()
                        
                        // 重置impression报告标志（刷新后的广告需要重新记录）
                        hasReportedImpression = false
                    }),
                    NativeAdWidget.Listener(
                        { nativeAd: NativeAd ->
                            val adapterClassName = nativeAd.responseInfo?.mediationAdapterClassName?:""
                            // A response without info stores an empty string, which later goes
                            // into this wrapper's show, impression and revenue reports.
                            this@NativeAdWrapper.adapterClassName = adapterClassName
                            log(
                                "NativeAdWrapper onLoaded, id=$id, isFirst=$isFirst" +
                                        " adapterClassName=$adapterClassName, position=$position"
                            )
                            isLoaded = true
                        },
                        { errorInfo: String ->
                            this@NativeAdWrapper.errorInfo = errorInfo
                            // Failure only records the message; whether the row shows is decided
                            // at bind by isCached.
                            log("NativeAdWrapper onFailed, id=$id, isFirst=$isFirst errorInfo=$errorInfo, position=$position slotId=$slotId")
                        },
                        {
                            log("NativeAdWrapper onClicked, id=$id, isFirst=$isFirst")
                        },
                        { adValue: NativeAdValue ->
                            val revenue = adValue.valueMicros
                            log("NativeAdWrapper onPaidEvent, id=$id, revenue=$revenue, isFirst=$isFirst, position=$position")
                            // valueMicros is passed on unconverted, so 1500 means 0.0015 of the
                            // currency unit.
                            adLoadManager.onAdEventReport(
                                "ad_revenue", id, adapterClassName,
                                revenue, adValue.currencyCode, isFirst
                            )
                        }
                    ))
            }
        }

        fun log(msg: String) {
            HomeAIToolsFragment.Companion.logAdInfo(msg)
        }

        // 用于标记广告 viewType
        const val VIEW_TYPE_AD = 1
    }

    /**
     * 检测当前可见的广告并报告 impression
     */
    private fun checkAndReportAdImpression(recyclerView: RecyclerView) {
        // Only attached children are inspected, so recycled rows are never reported from here.
        val childCount = recyclerView.childCount
        for (i in 0 until childCount) {
            val child = recyclerView.getChildAt(i)
            val vh = recyclerView.getChildViewHolder(child)
            
            if (vh is NativeAdHomeViewHolder) {
                val position = vh.bindingAdapterPosition
                // bindingAdapterPosition is NO_POSITION while an update is pending, and the bounds
                // check covers items having shrunk, for example after a posted ad removal.
                if (position == RecyclerView.NO_POSITION || position < 0 || position >= items.size) {
                    continue
                }
                
                val item = items[position]
                // The flag limits reporting to once per wrapper: repeated idle checks on a visible
                // ad send nothing until a click clears it.
                if (item is NativeAdWrapper && !item.hasReportedImpression) {
                    // 检查 view 是否可见（至少 50% 可见）
                    if (isViewVisible(child)) {
                        log("checkAndReportAdImpression: trigger impression at position=$position, id=${item.id}, isFirst=${item.isFirst}")
                        // 报告 show 事件
                        adLoadManager.onAdEventReport(
                            "ad_show",
                            item.id,
                            item.adapterClassName,
                            isFirst = item.isFirst
                        )
                        // 报告 impression 事件
                        adLoadManager.onAdEventReport(
                            "ad_impression",
                            item.id,
                            item.adapterClassName,
                            isFirst = item.isFirst
                        )
                        // The flag is set only after both events are sent, so a row under half
                        // visible is retried at the next idle state.
                        item.hasReportedImpression = true
                    }
                }
            }
        }
    }
    
    /**
     * 检查 view 是否至少 50% 可见
     */
    private fun isViewVisible(view: View): Boolean {
        val rect = Rect()
        // getGlobalVisibleRect returns false when no part of the view is on screen; otherwise rect
        // holds the visible part.
        if (!view.getGlobalVisibleRect(rect)) {
            return false
        }
        
        val visibleArea = rect.width() * rect.height()
        val totalArea = view.width * view.height
        
        // An unmeasured view has zero area and counts as not visible.
        if (totalArea <= 0) {
            return false
        }
        
        // Doubling avoids division: a 1000x600 view (600000) with 1000x300 visible gives 600000 >=
        // 600000, so exactly half passes, while 1000x299 fails.
        return visibleArea * 2 >= totalArea
    }
    
    /**
     * 重写 getItemViewType，告诉 adapter 每个 item 的类型
     */
    override fun getItemViewType(position: Int): Int {
        // Wrappers get type 1; since onCreateViewHolder routes 1 to the ad holder, a base type
        // equal to 1 would get one too.
        val item = items[position]
        return when {
            item is NativeAdWrapper -> VIEW_TYPE_AD
            else -> super.getItemViewType(position)
        }
    }
    
    /**
     * 重写 onBindViewHolder，根据 viewType 绑定不同的数据
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch goes by holder class, so an ad holder bound to a non-wrapper item is left as it
        // is.
        when (holder) {
            is NativeAdHomeViewHolder -> {
                val nowTime = System.currentTimeMillis()
                val item = items[position]
                if (item is NativeAdWrapper) {
                    val container = holder.container as FrameLayout
                    container?.let { frameLayout ->
                        val preloadedWidget = item.nativeAdWidget

                        // 检查缓存中是否有广告
                        val hasCache = adLoadManager.isCached(item)
                        
                        // isCached is asked on every bind, so an ad that leaves the cache
                        // disappears the next time its row is bound.
                        if (hasCache) {
                            // 有缓存：显示广告
                            // 先检查 preloadedWidget 是否真的在 FrameLayout 中
                            val childCount = frameLayout.indexOfChild(preloadedWidget)
                            // -1 means the widget is not a direct child; if it already is, nothing
                            // is re-added.
                            if (childCount == -1) {
                                // widget 不在 FrameLayout 中，需要添加
                                // 如果 preloadedWidget 有其他父容器，先移除
                                val currentParent = preloadedWidget.parent
                                // A View has only one parent, so addView would throw if another
                                // row still held this widget.
                                if (currentParent is ViewGroup && currentParent != frameLayout) {
                                    currentParent.removeView(preloadedWidget)
                                }

                                // The parent check confirms the detach worked; clearing drops any
                                // widget left by an earlier ad in this recycled holder.
                                if (preloadedWidget.parent == null) {
                                    frameLayout.removeAllViews()
                                    frameLayout.addView(
                                        preloadedWidget,
                                        FrameLayout.LayoutParams(
                                            FrameLayout.LayoutParams.MATCH_PARENT,
                                            FrameLayout.LayoutParams.WRAP_CONTENT
                                        )
                                    )
                                    log("onBindViewHolder: replace ad at position=$position, isFirst=${item.isFirst}")
                                }
                            }
                            log("onBindViewHolder: show ad at position=$position, isFirst=${item.isFirst}")
                        } else {
                            // 无缓存：从 items 中删除广告并通知 adapter 更新
                            log("onBindViewHolder: hide ad at position=$position, isFirst=${item.isFirst}")
                            // Changing the data during bind, while RecyclerView is in layout, can
                            // throw, so removal waits for a later main-thread turn.
                            post {
                                val recyclerView = attachedRecyclerView
                                // If layout is running or the adapter is detached, the removal is
                                // dropped until the row binds again.
                                if (recyclerView == null || recyclerView.isComputingLayout) {
                                    return@post
                                }
                                // position may be stale by now; NativeAdWrapper does not override
                                // equals, so indexOf finds this exact wrapper.
                                val currentIndex = items.indexOf(item)
                                if (currentIndex == -1) {
                                    return@post
                                }
                                items.removeAt(currentIndex)
                                // Pairing removeAt with notifyItemRemoved keeps positions in step:
                                // removing index 4 shifts later rows up by one.
                                notifyItemRemoved(currentIndex)
                            }
                        }
                    }
                }

                val costTime = System.currentTimeMillis() - nowTime
                log("onBindViewHolder: cost ${costTime}ms, at position=$position")
            }
            else -> {
                super.onBindViewHolder(holder, position)
            }
        }
    }
    
    /**
     * 重写 onCreateViewHolder，处理广告类型的 ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_AD -> {
                // 创建广告的 ViewHolder
                val context = parent.context
                // The holder gets only the context; the ad widget is attached later in
                // onBindViewHolder.
                NativeAdHomeViewHolder(context)
            }

            else -> {
                // 调用父类方法处理普通类型
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }
    
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // 滚动停止时检测广告 impression
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Ads passing by during a fling are not reported; only rows at least half visible when
            // scrolling settles count.
            checkAndReportAdImpression(recyclerView)
        }
    }
    
    /**
     * 在主线程中异步执行代码块
     * 简单封装，适用于主线程操作
     */
    fun post(block: () -> Unit) {
        // Dispatchers.Main queues the block even on the main thread, so it runs after the current
        // call returns.
        lifecycleScope.launch(Dispatchers.Main) {
            block()
        }
    }
    
    /**
     * 重写 setNewData，在设置完新数据后检测曝光
     */
    override fun setNewData(newItems: List<Any>) {
        // The deferred check reports ads already on screen after new data, since no scroll may
        // follow to trigger one.
        super.setNewData(newItems)
        
        // 使用 post 异步执行检测
        post {
            // If the adapter is detached before the block runs, nothing is reported.
            attachedRecyclerView?.let { recyclerView ->
                checkAndReportAdImpression(recyclerView)
            }
        }
    }
}
