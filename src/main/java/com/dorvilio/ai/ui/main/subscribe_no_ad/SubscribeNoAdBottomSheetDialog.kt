/*
 * A bottom sheet that promotes a one-time ad removal. newInstance stores a buy callback and a
 * dismiss callback. onCreateDialog styles the sheet container and the navigation bar each time the
 * dialog is shown. onViewCreated then calls initView, which styles the views, sets the texts,
 * wires the buttons and calls setupPager. setupPager fills a vertical RecyclerView with three
 * feature strings and advances it one item every 1500 ms while the user is not dragging.
 */
package com.dorvilio.ai.ui.main.subscribe_no_ad

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.veltatix.third.selectorhelper.ShapeHelper
import com.dorvilio.ai.R
import com.dorvilio.ai.databinding.SubscribeNoAdDialogBottomSheetBinding
import com.dorvilio.ai.util.dp
import com.dorvilio.ai.util.dpf
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SubscribeNoAdBottomSheetDialog : BottomSheetDialogFragment() {

    private var _binding: SubscribeNoAdDialogBottomSheetBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, and throws outside that window.
     */
    private val binding get() = _binding!!

    private lateinit var adapter: SubscribeBottomSheetAdapter
    private lateinit var snapHelper: PagerSnapHelper
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Kept so startAutoScroll can refuse to launch a second loop and stopAutoScroll can cancel the
     * running one.
     */
    private var autoScrollJob: Job? = null
    private val interval = 1500L // 每次滑动间隔

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    companion object {
        /**
         * The callbacks go into instance fields, not arguments. A fragment built by its plain
         * constructor has both as null, and the ?.invoke calls then do nothing.
         */
        fun newInstance(onBuyClick: () -> Unit, onDismissClick: () -> Unit): SubscribeNoAdBottomSheetDialog =
            SubscribeNoAdBottomSheetDialog().apply {
                this.onBuyClick = onBuyClick
                this.onDismissClick = onDismissClick
            }
    }

    private var onBuyClick: (() -> Unit)? = null
    private var onDismissClick: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)

        // The sheet container gets a transparent background each time the dialog is shown, so it
        // paints no colour of its own behind the content.
        dialog.setOnShowListener {
            val d = it as BottomSheetDialog
            val bottomSheet =
                d.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.setBackgroundColor(Color.TRANSPARENT)
            val window = d.window
            // If the window is null, only the navigation bar styling is skipped; the background
            // change above has already run.
            if (window == null) return@setOnShowListener
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets navigationBarColor take effect, and light
            // navigation bars give dark icons on the white bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.navigationBarColor = Color.parseColor("#ffffff")
            val controller = WindowCompat.getInsetsController(window, window.decorView)
            controller.isAppearanceLightNavigationBars = true
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = SubscribeNoAdDialogBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun initView() {
        binding.run {
            // Each background is built by ShapeHelper from a corner radius, a fill and an optional
            // stroke, given in dp and ARGB hex strings.
            dragHandle.background = ShapeHelper.getInstance().shape(0)
                .cornerRadius(2.dpf)
                .solidColor("#42000000")
                .create()

            layoutFeature.background = ShapeHelper.getInstance().shape(0)
                .cornerRadius(8.dpf)
                .solidColor("#1AFFFFFF")
                .stroke(0.5.dp, "#80000000")
                .create()
            buttonBackground.background = ShapeHelper.getInstance().shape(0)
                .cornerRadius(72.dpf)
                .solidColor("#000000")
                .create()

            // Gradient properties are then set on the created drawable, giving a left-to-right
            // two-colour fill while the 2 dp stroke stays.
            tvPrice.background = ShapeHelper.getInstance().shape(0)
                .cornerRadius(46.dpf)
                .stroke(2.dp, "#000000")
                .create()
                .apply {
                    gradientType = GradientDrawable.LINEAR_GRADIENT
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT
                    colors = intArrayOf(
                        Color.parseColor("#D4FF00"),
                        Color.parseColor("#FFFFFF"),
                    )
                }

            tvPrice.text =
                root.context.getString(R.string.subscribe_no_ad_special_launch_price)

            // The description puts the launch-price string a second time, on its own line under
            // the one-time-payment text.
            tvDesc.text = "${
                root.context.getString(R.string.subscribe_no_ad_one_time_payment_no_subscription)
            }\n${
                root.context.getString(R.string.subscribe_no_ad_special_launch_price)
            }"

            buttonTitle.text = root.context.getString(R.string.subscribe_no_ad_remove_ads_forever)
            tvTitle.text = root.context.getString(R.string.subscribe_no_ad_title)

            // The auto-scroll loop runs in viewLifecycleOwner's scope, so it is cancelled when the
            // view is destroyed.
            setupPager(binding.recyclerView, viewLifecycleOwner)

            // dismiss() leads to onDismiss, so a buy tap ends up running both onBuyClick and
            // onDismissClick.
            buttonBackground.setOnClickListener {
                dismiss()
                onBuyClick?.invoke()
            }

            // 关闭按钮延迟 1 秒后显示
            lifecycleScope.launch {
                delay(1000L)
                close.isVisible = true
            }

            close.setOnClickListener {
                dismiss()
            }
        }
    }

    private fun setupPager(recyclerView: RecyclerView, lifecycleOwner: LifecycleOwner) {
        layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)

        // 使用 PagerSnapHelper + LinearLayoutManager
        snapHelper = PagerSnapHelper()
        // Makes each drag or fling settle on exactly one item.
        snapHelper.attachToRecyclerView(recyclerView)

        // 生成数据源
        val dataList = listOf(
            binding.root.context.getString(R.string.subscribe_no_ad_no_interstitial_ads),
            binding.root.context.getString(R.string.subscribe_no_ad_faster_experience),
            binding.root.context.getString(R.string.subscribe_no_ad_no_interruptions)
        )

        adapter = SubscribeBottomSheetAdapter(dataList)
        recyclerView.adapter = adapter

        // 定位到中间
        val startPosition = Int.MAX_VALUE / 2
        // Int.MAX_VALUE / 2 is 1073741823. It is rounded down to a multiple of the entry count, so the
        // start lines up with a whole cycle of the 3 entries and leaves room to scroll both ways.
        // Here it is already divisible by 3. An empty list would throw on the modulo.
        recyclerView.scrollToPosition(startPosition - startPosition % dataList.size)

        // 监听滚动状态（用于启停自动滚动）
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // A drag stops the loop and idle restarts it. Auto scrolls also pass through idle, and
            // the isActive guard in startAutoScroll keeps that from stacking loops.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> stopAutoScroll()
                    RecyclerView.SCROLL_STATE_IDLE -> startAutoScroll(lifecycleOwner)
                }
            }
        })

        // 启动自动滚动
        startAutoScroll(lifecycleOwner)
    }

    private fun startAutoScroll(lifecycleOwner: LifecycleOwner) {
        // Returns early while a loop is running, so at most one loop runs per call path.
        if (autoScrollJob?.isActive == true) return

        autoScrollJob = lifecycleOwner.lifecycleScope.launch {
            while (isActive) {
                delay(interval)
                // With SNAP_TO_START, the first visible item is the one at the top. For example,
                // 1073741823 gives a target of 1073741824. If nothing is visible, the result is
                // NO_POSITION (-1), so the target becomes 0.
                val current = layoutManager.findFirstVisibleItemPosition()
                val next = current + 1
                val smoothScroller = createSmoothScroller()
                smoothScroller.targetPosition = next
                layoutManager.startSmoothScroll(smoothScroller)
            }
        }
    }

    private fun stopAutoScroll() {
        // Cancelling ends the while loop at its next suspension, and clearing the field lets a
        // later start launch a fresh job.
        autoScrollJob?.cancel()
        autoScrollJob = null
    }

    /**
     * 创建更平滑的滚动器：更慢但柔和
     */
    private fun createSmoothScroller(): RecyclerView.SmoothScroller {
        return object : LinearSmoothScroller(requireContext()) {

            /**
             * Returns milliseconds per pixel. At 440 dpi this is about 0.45 ms per pixel, eight
             * times slower than LinearSmoothScroller's default of 25 ms per inch.
             */
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return 200f / displayMetrics.densityDpi
            }

            override fun calculateTimeForScrolling(dx: Int): Int {
                val time = super.calculateTimeForScrolling(dx)
                // Caps a single scroll at 600 ms. A 2000 px move at 440 dpi would take about 910
                // ms and is cut to 600.
                return minOf(600, time)
            }

            override fun getVerticalSnapPreference(): Int {
                // Aligns the target's top with the list's top, so the next tick's first visible
                // item is the one just reached.
                return SNAP_TO_START
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding, because the view hierarchy it points to is gone.
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, whether from the close button, the buy button or a cancel.
        onDismissClick?.invoke()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView needs the binding set in onCreateView and a valid viewLifecycleOwner, both of
        // which exist only from this point.
        initView()
    }
}
