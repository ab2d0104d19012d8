/*
 * Turns lifecycle and hide/show changes into listener callbacks. Listeners get onFirstVisible once
 * per view and onVisible when the fragment is shown again. After a plain pause and resume they get
 * onResumeFromAppBackground or onResumeFromActivity. onHiddenChanged, onPause and onResume
 * coordinate through three flags. An application background observer, registered with the view and
 * unregistered when it is destroyed, sets a flag that onResume reads and then clears.
 */
package com.dorvilio.ai.ui.base

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import com.aleyn.mvvm.base.BaseVMFragment
import com.aleyn.mvvm.base.BaseViewModel
import com.veltatix.base.model.BaseApplication
import com.veltatix.base.observer.BackgroundObserver

abstract class VisibilityAwareFragment<VM : BaseViewModel, VB : ViewBinding> : BaseVMFragment<VM, VB>() {

    /**
     * Adding a listener that is already present has no effect, and the list is cleared when the
     * view is destroyed.
     */
    private val visibilityChangeListeners = mutableListOf<OnVisibilityChangeListener>()
    private var isFirstVisible = true

    /**
     * 标识自上次暂停以来，Fragment 是否处于可见状态。
     */
    private var wasPausedWhileVisible = false

    /**
     * 标识是否有一个待处理的可见性回调。
     */
    private var pendingVisibleCallback = false

    fun addOnVisibilityChangeListener(listener: OnVisibilityChangeListener) {
        if (!visibilityChangeListeners.contains(listener)) {
            visibilityChangeListeners.add(listener)
        }
    }

    fun removeOnVisibilityChangeListener(listener: OnVisibilityChangeListener) {
        visibilityChangeListeners.remove(listener)
    }

    fun clearOnVisibilityChangeListeners() {
        visibilityChangeListeners.clear()
    }

    /**
     * Resetting the flags means a recreated view fires onFirstVisible again, and listeners must be
     * added anew.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        visibilityChangeListeners.clear()
        isFirstVisible = true
        wasPausedWhileVisible = false
        pendingVisibleCallback = false
        BaseApplication.get().unregisterBackgroundObserver(backgroundObserver)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (hidden) {
            // 隐藏时，重置所有状态并通知
            wasPausedWhileVisible = false
            pendingVisibleCallback = false
            visibilityChangeListeners.forEach { it.onHidden() }
        } else { // 变为可见
            // 检查 Fragment 自身的 lifecycle 状态
            if (isResumed) {
                // 如果此时 Fragment 已 RESUMED，立即触发回调并设置状态，保证首次进入的行为
                if (isFirstVisible) {
                    isFirstVisible = false
                    wasPausedWhileVisible = true // 首次可见视为已处于可见状态
                    visibilityChangeListeners.forEach { it.onFirstVisible() }
                } else {
                    // 恢复可见，通知监听器并更新标志
                    wasPausedWhileVisible = false
                    visibilityChangeListeners.forEach { it.onVisible() }
                }
            } else {
                // 如果此时 Fragment 不是 RESUMED (可能由宿主的 onPause 触发)
                // 我们需要挂起回调，等待下一次 onResume
                // 但首次可见的特殊情况除外
                if (!isFirstVisible) {
                    // If the fragment is shown while not resumed, onVisible waits for the next
                    // onResume. A first showing needs no flag, because onResume already checks
                    // isFirstVisible.
                    pendingVisibleCallback = true
                }
            }
        }
    }

    /**
     * 只有在 Fragment 本身可见时，才标记为“暂停时可见”。
     */
    override fun onPause() {
        super.onPause()
        // A fragment that is hidden when paused gets no resume callback afterwards.
        wasPausedWhileVisible = !isHidden
        // 在 onPause 时，任何可能存在的待处理回调也应该被丢弃
        pendingVisibleCallback = false
    }

    override fun onResume() {
        super.onResume()
        // At most one branch runs, in priority order: first visible, then a pending show, then a
        // plain pause and resume. Example: the app goes to the background while the fragment is
        // shown, onPause sets wasPausedWhileVisible, and the observer sets isBackgroundFlag. The
        // next onResume then sends onResumeFromAppBackground.
        if (!isHidden && isResumed) {
            if (isFirstVisible) {
                isFirstVisible = false
                wasPausedWhileVisible = true
                visibilityChangeListeners.forEach { it.onFirstVisible() }
            } else if (pendingVisibleCallback) {
                pendingVisibleCallback = false
                wasPausedWhileVisible = false
                visibilityChangeListeners.forEach { it.onVisible() }
            } else if (wasPausedWhileVisible) {
                // 如果状态只是 pause/resume (例如 App 进入后台再回来)，重置标记并触发可见状态
                wasPausedWhileVisible = false
                log("onResume from pause: isBackgroundFlag = $isBackgroundFlag")
                if (isBackgroundFlag) {
                    visibilityChangeListeners.forEach { it.onResumeFromAppBackground() }
                } else {
                    visibilityChangeListeners.forEach { it.onResumeFromActivity() }
                }
            }
        }
        // This is cleared on every resume, even a hidden one, so a later resume without a
        // background switch counts as returning from an activity.
        isBackgroundFlag = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 处理首次进入时已经是可见状态的情况
        if (!isHidden && isResumed) {
            // This is set only if the fragment is already resumed and shown when its view is
            // created.
            wasPausedWhileVisible = true
        }
        BaseApplication.get().registerBackgroundObserver(backgroundObserver)
    }

    /**
     * Set only by the observer below; onResume reads it and then clears it.
     */
    private var isBackgroundFlag = false
    private val backgroundObserver = object : BackgroundObserver() {
        override fun turnToBackground() {
            super.turnToBackground()
            isBackgroundFlag = true
            log("turnToBackground")
        }
        override fun turnToForeground() {
            super.turnToForeground()
            log("turnToForeground")
        }
    }
    companion object {
        // Logging output is disabled; messages are discarded.
        fun log(msg: String){
        }
    }
}
