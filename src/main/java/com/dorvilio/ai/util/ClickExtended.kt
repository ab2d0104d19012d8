package com.dorvilio.ai.util

import android.view.View
import cn.thinkingdata.analytics.aop.ThinkingDataAutoTrackHelper
import com.veltatix.base.utils.VivaLog
import com.dorvilio.ai.R
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Single click only, with the default debounce
 */
fun <T : View> T.clickWithTrigger(onSingleClick: ((T) -> Unit)? = null) {
    clickWithTrigger(onSingleClick, null, null)
}

/**
 * Single click and double click, with the default intervals
 */
fun <T : View> T.clickWithTrigger(
    onSingleClick: ((T) -> Unit)? = null,
    onDoubleClick: ((T) -> Unit)? = null
) {
    clickWithTrigger(onSingleClick, onDoubleClick, null)
}

/**
 * Unified click solution: combine single click, double click and long press, debounce, anti-chaos
 * Direct replacement for setOnClickListener, eliminate "setOnDoubleClickListener also triggered" problem
 *
 * @param onSingleClick Single click callback (optional)
 * @param onDoubleClick Double click callback (optional)
 * @param onLongClick Long press callback (optional)
 * @param doubleClickInterval Double click time interval (default: 250ms, only valid when double click is enabled)
 * @param debounceInterval Anti-shake time interval (default: 800ms)
 */
fun <T : View> T.clickWithTrigger(
    onSingleClick: ((T) -> Unit)? = null,
    onDoubleClick: ((T) -> Unit)? = null,
    onLongClick: ((T) -> Unit)? = null,
    doubleClickInterval: Long = if (onDoubleClick != null) 250L else 0L,
    debounceInterval: Long = 800L
) {
    // Click state lock: prevent multiple clicks/overlapping triggers
    val isClickLocked = AtomicBoolean(false)
    // This state belongs to this listener only. The scheduled runnables live in view tags, so the
    // "already scheduled" checks see them across clicks.
    var lastClickTime = 0L
    var clickCount = 0

    // Single click/double click listener (core: handle interval and count)
    setOnClickListener { view ->
        val currentTime = System.currentTimeMillis()

        // 1. Locked → Ignore click
        if (isClickLocked.get()) {
            // Clicks ignored while locked are still reported to analytics.
            ThinkingDataAutoTrackHelper.trackViewOnClick(view)
            return@setOnClickListener
        }

        // 2. 防抖：到期后解锁并清理所有待执行任务
        if (getDebounceRunnable() == null) {
            // Unlocks after debounceInterval and also cancels a still-pending single click.
            // debounceInterval must exceed doubleClickInterval, or single clicks are dropped.
            val debounceRunnable = Runnable {
                isClickLocked.set(false)
                clearAllPendingTasks()
            }
            setTag(R.id.tag_debounce_runnable, debounceRunnable)
            postDelayed(debounceRunnable, debounceInterval)
        }

        // Single click event → 延迟触发（等待点击间隔结束）
        if (getClickRunnable() == null) {
            // With the defaults, a tap at 0 ms fires the single click at 250 ms, and clicks stay
            // locked until 800 ms. Without a double-click callback the delay is 0. The lock is set
            // even when onSingleClick is null.
            val clickRunnable = Runnable {
                // 触发前校验：View是否已销毁 + 锁是否被占用
                if (!isAttachedToWindow || isClickLocked.get()) {
                    return@Runnable
                }
                // 日志输出（调试用，可删除）
                if (VivaLog.getLogLevel() <= android.util.Log.DEBUG) {
                    android.util.Log.d("ClickExtend", "$this 单击触发")
                }

                // Trigger single click
                onSingleClick?.invoke(this)
                // 触发后锁定，待下一次防抖任务解锁
                isClickLocked.set(true)
                // 重置点击次数
                lastClickTime = 0L
                clickCount = 0
            }
            setTag(R.id.tag_click_runnable, clickRunnable)
            postDelayed(clickRunnable, doubleClickInterval)
        }

        // 3. Click count logic
        if (!isClickLocked.get()) {
            // Only taps that arrive before the pending single click has run are counted here, so
            // the second such tap is a double click.
            clickCount++
            
            if (clickCount == 2) {
                // Locks, cancels the pending single click so it cannot also fire, then runs
                // onDoubleClick. The lock lasts until the debounce runnable runs.
                if (VivaLog.getLogLevel() <= android.util.Log.DEBUG) {
                    android.util.Log.d("ClickExtend", "$this 双击触发")
                }
                // 立即锁定防止重复触发
                isClickLocked.set(true)
                
                // 重置点击次数
                lastClickTime = 0L
                clickCount = 0

                // 取消待执行的点击任务
                clearClickPendingTasks()
                
                // 执行双击回调
                onDoubleClick?.invoke(this)
            } else {
                lastClickTime = currentTime
            }
        }
        
        // 第三方统计
        ThinkingDataAutoTrackHelper.trackViewOnClick(view)
    }

    // 长按事件（无冲突，正常消费事件，不穿透）
    if (onLongClick != null) {
        setOnLongClickListener {
            // Returning true consumes the touch, so the click listener does not also run for this
            // press.
            isClickLocked.set(true) // 长按也锁定，防止长按后紧接着双击
            if (getDebounceRunnable() == null) {
                val debounceRunnable = Runnable {
                    isClickLocked.set(false)
                    clearAllPendingTasks()
                }
                setTag(R.id.tag_debounce_runnable, debounceRunnable)
                postDelayed(debounceRunnable, debounceInterval)
            }
            onLongClick(this)
            true // 消费事件，不穿透
        }
    }

}

/**
 * 清理所有待执行任务（防抖+点击）（适用于页面销毁/用户取消操作）
 */
fun View.clearAllPendingTasks() {
    (getTag(R.id.tag_click_runnable) as Runnable?)?.run {
        // Inside run, this is the runnable, while removeCallbacks and setTag act on the view.
        removeCallbacks(this)
        setTag(R.id.tag_click_runnable, null)
    }
    (getTag(R.id.tag_debounce_runnable) as Runnable?)?.run {
        removeCallbacks(this)
        setTag(R.id.tag_debounce_runnable, null)
    }
}


/**
 * 清理待执行点击任务
 */
fun View.clearClickPendingTasks() {
    (getTag(R.id.tag_click_runnable) as Runnable?)?.run {
        removeCallbacks(this)
        setTag(R.id.tag_click_runnable, null)
    }
}

/**
 * 清理待执行防抖任务
 */
fun View.clearDebouncePendingTasks() {
    (getTag(R.id.tag_debounce_runnable) as Runnable?)?.run {
        removeCallbacks(this)
        setTag(R.id.tag_debounce_runnable, null)
    }
}

/**
 * 获取待执行点击任务（扩展函数）
 */
fun View.getClickRunnable(): Runnable? = getTag(R.id.tag_click_runnable) as? Runnable

/**
 * 获取待执行防抖任务（扩展函数）
 */
fun View.getDebounceRunnable(): Runnable? = getTag(R.id.tag_debounce_runnable) as? Runnable
