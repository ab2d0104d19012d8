/*
 * Destroys each AdView directly inside the container when the container detaches from its window.
 * It unregisters itself first, so it acts once per registration, and attaching does nothing.
 */
package com.dorvilio.ads.banner

import android.view.View
import android.widget.FrameLayout

import androidx.core.view.children

import com.google.android.gms.ads.AdView

/**
 * 监听容器与窗口的分离状态。当容器从窗口分离时，销毁其中的 AdView。
 */
class ContainerAttachStateListener(private val container: FrameLayout) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) { }
    override fun onViewDetachedFromWindow(v: View) {
        // 自毁机制：在容器从窗口分离时销毁其中的 AdView
        container.removeOnAttachStateChangeListener(this) // 移除自身监听器
        container.children.forEach { child ->
            if (child is AdView) {
                child.destroy()
            }
        }
    }
}
