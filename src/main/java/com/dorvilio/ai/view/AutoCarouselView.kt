/*
 * Shows its children as a vertical ticker. Children are stacked at a fixed pitch, the view is two
 * items plus two gaps tall, and the content scrolls up one item at a time. After each step the
 * first child is rotated to the end. Attaching, visibility changes and the start and stop calls
 * all go through updateAutoScrollState, which posts or cancels the scroll. Gradient masks drawn
 * over a hardware layer fade the top and bottom edges.
 */
package com.dorvilio.ai.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import com.dorvilio.ai.R

class AutoCarouselView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Children in display order, where index i sits at top itemSpace * i. swapLogicalChildren
     * rotates this list without changing the ViewGroup's own child order.
     */
    private val logicalChildren = mutableListOf<View>()
    private var scrollAnimator: ValueAnimator? = null

    /**
     * Pause between steps in ms. A value of 0 selects continuous scrolling instead of stepping.
     */
    private var scrollInterval: Long = 3_000L
    private var animDuration: Long = 500L
    private var isAutoScrolling: Boolean = false
    private var isAttached: Boolean = false

    // 渐变遮罩画笔
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // DST_IN keeps pixels that are already drawn only where the mask is opaque, so the
        // gradients fade the children out.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    // 布局绘制赋值最初坐标
    private var itemHeight = 0
    private var itemSpace = 0 // 项间距
    private var spacingPx = 0

    // 顶部和底部渐变遮罩的着色器
    private var topGradient: LinearGradient? = null
    private var bottomGradient: LinearGradient? = null

    init {
        spacingPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 10f, context.resources.displayMetrics
        ).toInt()
        // The hardware layer gives the DST_IN mask this view's own buffer, so it blends only with
        // the children's pixels.
        setLayerType(View.LAYER_TYPE_HARDWARE, null)

        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.AutoCarouselView, 0, 0).apply {
                scrollInterval = getInt(R.styleable.AutoCarouselView_scrollInterval, 3000)
                    .toLong()
                animDuration = getInt(R.styleable.AutoCarouselView_animDuration, 500)
                    .toLong()
                recycle()
            }
        }
    }

    private fun startScrollAnimation() {
        // Scrolling needs a measured item and at least two children. An animator that is already
        // running is left alone, so repeated posts don't stack.
        if (itemHeight == 0 || logicalChildren.size < 2) return
        if (scrollAnimator?.isRunning == true) return
        val halfItemHeight = (itemHeight * 0.5F).toInt()
        if (scrollInterval == 0L) {
            var currentStep = 0L
            scrollAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 1_000L
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                // position is in pixels and grows with play time. For example, with itemSpace 110
                // and animDuration 500, at 1250 ms position is 275, so step 2 is reached and
                // scrollY is halfItemHeight + 55.
                addUpdateListener { animator ->
                    val position = animator.currentPlayTime * itemSpace / animDuration
                    val newStep = (position) / itemSpace

                    // There is one rotation per whole item passed. Several rotations can happen in
                    // one frame if frames were skipped.
                    if (newStep > currentStep) {
                        repeat((newStep - currentStep).toInt()) { swapLogicalChildren() }
                        currentStep = newStep
                    }
                    scrollTo(0, halfItemHeight + (position % itemSpace).toInt())
                }
                start()
            }
        } else {
            // 滚动一个条目，结束后将第一个移到最后
            scrollAnimator = ValueAnimator.ofInt(halfItemHeight, halfItemHeight + itemSpace).apply {
                duration = animDuration
                interpolator = LinearInterpolator()
                repeatCount = 0
                addUpdateListener {
                    val r = it.animatedValue as Int
                    scrollTo(0, r)
                }
                addListener(object : AnimatorListenerAdapter() {
                    // onAnimationEnd also fires after a cancel. This flag stops a cancelled run
                    // from rotating or posting the next step.
                    private var isCanceled = false
                    override fun onAnimationCancel(animation: Animator) {
                        isCanceled = true
                    }

                    // Rotating the first child to the bottom and jumping back to halfItemHeight
                    // leaves the same picture on screen, so the loop looks seamless.
                    override fun onAnimationEnd(animation: Animator) {
                        if (!isCanceled && isAutoScrolling) {
                            swapLogicalChildren()
                            scrollTo(0, halfItemHeight)
                            postDelayed(scrollRunnable, scrollInterval)
                        }
                    }
                })
                start()
            }
        }
    }

    /**
     * Moves the first child to the end, then offsets every child so child i's top equals itemSpace
     * * i, with no layout pass.
     */
    private fun swapLogicalChildren() {
        if (logicalChildren.size >= 2) {
            val first = logicalChildren.removeAt(0)
            logicalChildren.add(first)
            for (i in logicalChildren.indices) {
                val child = logicalChildren[i]
                val y = itemSpace * i
                val offsetY = y - child.top
                if (offsetY != 0) child.offsetTopAndBottom(offsetY)
            }
        }
    }

    private fun updateAutoScrollState() {
        val shouldScroll = isAutoScrolling && isAttached
                && visibility == VISIBLE && windowVisibility == VISIBLE
                && logicalChildren.size >= 2

        // Any pending post is cleared first, so repeated calls don't queue duplicate steps.
        removeCallbacks(scrollRunnable)

        if (shouldScroll) {
            // A running animator is left to finish, since its end callback posts the next step.
            if (scrollAnimator?.isRunning == true) return
            if (scrollInterval > 0) {
                postDelayed(scrollRunnable, scrollInterval)
            } else {
                post(scrollRunnable)
            }
        } else {
            // Cancelling makes the end listener skip rescheduling. Clearing the field lets the
            // next start build a fresh animator.
            scrollAnimator?.cancel()
            scrollAnimator = null
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Until an item height is known, nothing is drawn, not even the children.
        if (childCount == 0 || itemHeight <= 0) return
        super.dispatchDraw(canvas)
        // The mask height is half an item, so an item height of 100 gives a 50 px fade.
        val maskH = itemHeight * 0.5f // 固定遮罩高度（可根据需要调整为 ViewHeight * 比例）
        val viewW = width.toFloat()

        // 应用滚动偏移量
        val scrollYf = scrollY.toFloat()

        // 1. 绘制顶部遮罩：从 (0, scrollYf) 到 (viewW, scrollYf + maskH)
        maskPaint.shader = topGradient
        canvas.save()
        // The canvas is in scrolled content coordinates, so translating by scrollY keeps the masks
        // on the visible top and bottom edges.
        canvas.translate(0f, scrollYf)
        canvas.drawRect(0f, 0f, viewW, maskH, maskPaint)
        canvas.restore()
        // 2. 绘制底部遮罩：从 (0, scrollYf + height - maskH) 到 (viewW, scrollYf + height)
        maskPaint.shader = bottomGradient
        canvas.save()
        canvas.translate(0f, scrollYf + height - maskH)
        canvas.drawRect(0f, 0f, viewW, maskH, maskPaint)
        canvas.restore()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttached = true
        updateAutoScrollState()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isAttached = false
        updateAutoScrollState()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val left = paddingLeft
        // With item 100 and gap 10, children sit at 0, 110, 220. A scroll of 50 in a 220 px view
        // shows the lower half of the first child, all of the second and the upper half of the
        // third.
        var currentY = 0
        logicalChildren.forEach { child ->
            val cw = child.measuredWidth
            child.layout(left, currentY, left + cw, currentY + itemHeight)
            currentY += itemSpace
        }
        // Each layout resets the scroll to half an item, whatever offset an animation had reached.
        scrollTo(0, (itemHeight * 0.5F).toInt())
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (childCount == 0) {
            setMeasuredDimension(paddingStart + paddingEnd, paddingTop + paddingBottom)
            return
        }
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val hPadding = paddingLeft + paddingRight

        val firstChild = getChildAt(0)
        // The first child's height sets itemHeight for all items. Every child is then measured to
        // exactly that height.
        measureChild(firstChild, widthMeasureSpec, heightMeasureSpec)
        itemHeight = firstChild.measuredHeight

        // item间距
        itemSpace = itemHeight + spacingPx

        val fixedHeightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val lp = child.layoutParams
            val childWidthSpec = getChildMeasureSpec(widthMeasureSpec, hPadding, lp.width)
            child.measure(childWidthSpec, fixedHeightSpec)
        }

        // The height fits two items and two gaps, so 100 and 10 give 220. The width takes the spec
        // size whatever its mode.
        setMeasuredDimension(width, itemHeight * 2 + spacingPx * 2)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The shaders span maskH in local coordinates. dispatchDraw places them with a canvas
        // translation, and they are left unset while no item height is known.
        if (itemHeight > 0) {
            val maskH = (itemHeight * 0.5f)
            // 缓存着色器，避免 onDraw 中重复创建
            topGradient = LinearGradient(
                0f, 0f, 0f, maskH,
                Color.TRANSPARENT,  // 起点完全透明
                Color.BLACK,        // 终点完全不透明
                Shader.TileMode.CLAMP
            )

            // 底部遮罩：从黑色（上）到透明（下）
            bottomGradient = LinearGradient(
                0f, 0f, 0f, maskH,
                Color.BLACK,        // 起点完全不透明
                Color.TRANSPARENT,  // 终点完全透明
                Shader.TileMode.CLAMP
            )
        }
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        // New children join the end of the display order and can start scrolling once there are
        // two.
        logicalChildren.add(child)
        requestLayout()
        updateAutoScrollState()
    }

    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
        logicalChildren.remove(child)
        requestLayout()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        // This is called for visibility changes of this view or any ancestor, and the check reads
        // both this view's and the window's visibility.
        super.onVisibilityChanged(changedView, visibility)
        updateAutoScrollState()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        updateAutoScrollState()
    }

    fun startAutoScroll() {
        // Only a real change of the flag triggers a re-check.
        if (!isAutoScrolling) {
            isAutoScrolling = true
            updateAutoScrollState()
        }
    }

    fun stopAutoScroll() {
        if (isAutoScrolling) {
            isAutoScrolling = false
            updateAutoScrollState()
        }
    }

    /**
     * Each posted run starts one animation. In step mode the end listener posts this runnable
     * again after every step.
     */
    private val scrollRunnable = Runnable {
        startScrollAnimation()
    }
}
