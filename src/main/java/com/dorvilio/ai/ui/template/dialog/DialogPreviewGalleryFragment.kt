/*
 * Shows a list of CropMediaData as swipeable full-screen pages in a ViewPager2 inside a frameless
 * dialog, opening on a chosen page. newInstance puts the list and start position into arguments,
 * onCreate reads them back, and onViewCreated wires the pager and the close button. The view
 * binding is valid only between onCreateView and onDestroyView. Reading binding outside that span
 * throws, because the getter forces the nullable backing field.
 */
package com.dorvilio.ai.ui.template.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2
import cn.thinkingdata.analytics.aop.FragmentTrackHelper
import cn.thinkingdata.analytics.aop.ThinkingDataAutoTrackHelper
import com.veltatix.base.bean.CropMediaData
import com.dorvilio.ai.databinding.DialogPreviewGalleryBinding
import com.dorvilio.ai.ui.template.dialog.adapter.PreviewImagePagerAdapter

class DialogPreviewGalleryFragment : DialogFragment() {

    private var _binding: DialogPreviewGalleryBinding? = null
    /**
     * Non-null view of _binding for use while the view exists; it throws once onDestroyView has
     * cleared _binding.
     */
    private val binding get() = _binding!!

    /**
     * Stays empty if the arguments carry no list, which makes setupViewPager hide the pager.
     */
    private var mediaList: ArrayList<CropMediaData> = arrayListOf()
    /**
     * Can be out of range; setupViewPager clamps it before use.
     */
    private var initialPosition: Int = 0

    companion object {
        private const val ARG_MEDIA_LIST = "arg_media_list"
        private const val ARG_POSITION = "arg_position"

        fun newInstance(
            list: ArrayList<CropMediaData>,
            position: Int
        ) = DialogPreviewGalleryFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList(ARG_MEDIA_LIST, list)
                putInt(ARG_POSITION, position)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar)
        arguments?.let {
            // A missing list becomes an empty one rather than null.
            mediaList = it.getParcelableArrayList(ARG_MEDIA_LIST) ?: arrayListOf()
            initialPosition = it.getInt(ARG_POSITION, 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogPreviewGalleryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()

        // dismissAllowingStateLoss lets the close button work even after the host state has been
        // saved.
        binding.imgClose.setOnClickListener {
            dismissAllowingStateLoss()
            ThinkingDataAutoTrackHelper.trackViewOnClick(it)
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    private fun setupViewPager() {
        // With nothing to show, the pager is hidden and no adapter is set, but the close button
        // still works.
        if (mediaList.isEmpty()) {
            binding.viewPager.visibility = View.GONE
            return
        }

        val adapter = PreviewImagePagerAdapter(mediaList)
        binding.viewPager.apply {
            this.adapter = adapter
            // Keeps one page built on each side of the current one for smoother swiping.
            offscreenPageLimit = 1
            // The adapter is set first so the item count is known; the position is clamped to the
            // list, e.g. with 3 items 5 becomes 2 and -1 becomes 0, and the pager jumps there
            // without animating.
            setCurrentItem(initialPosition.coerceIn(0, mediaList.lastIndex), false)

            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {})
            visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        // The adapter is detached from the pager before _binding is cleared, since binding cannot
        // be read afterwards.
        binding.viewPager.adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog is created; it is stretched to full screen and
        // drawn behind the system bars.
        dialog?.window?.let { window ->
            WindowCompat.setDecorFitsSystemWindows(dialog?.window!!, false)
            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            window.addFlags(LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window.addFlags(LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
