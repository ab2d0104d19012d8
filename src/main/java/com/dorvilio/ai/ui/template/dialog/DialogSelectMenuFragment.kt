/*
 * Shows a full-screen, frameless dialog listing albums in a two-column grid, with the current
 * album marked, and reports the album the user picks. The caller supplies albums through setAlbums
 * and listeners through the setters rather than through arguments, so all of this lives only in
 * fields. setAlbums may run before or after the view exists: before, the data waits and
 * onViewCreated draws it; after, the title and grid refresh at once. Closing by tap goes through
 * dismissWithAnimation, and onDismiss forwards every close to onDialogDismiss.
 */
package com.dorvilio.ai.ui.template.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import cn.thinkingdata.analytics.aop.FragmentTrackHelper
import cn.thinkingdata.analytics.aop.ThinkingDataAutoTrackHelper
import com.dorvilio.ai.R
import com.dorvilio.ai.databinding.DialogAlbumSelectBinding
import com.dorvilio.ai.network.bean.AlbumInfo
import com.dorvilio.ai.ui.template.item.AlbumSelectFlexibleItem
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

class DialogSelectMenuFragment : DialogFragment() {

    private var _binding: DialogAlbumSelectBinding? = null
    private val binding get() = _binding!!

    /**
     * Called with the tapped album just before the dialog closes.
     */
    private var onAlbumSelected: ((AlbumInfo) -> Unit)? = null
    private var onDialogDismiss: (() -> Unit)? = null
    /**
     * Set once by the first tap-close request and never reset, so later requests are ignored.
     */
    private var isDismissing: Boolean = false
    /**
     * Created in setupViews and cleared in onDestroyView; populateAlbums does nothing while it is
     * null.
     */
    private var adapter: FlexibleAdapter<IFlexible<*>>? = null

    // 相册数据
    private val albums: MutableList<AlbumInfo> = mutableListOf()
    /**
     * Compared by equality with each album's name to mark the selected item; it also fills the
     * title, shown empty when null.
     */
    private var currentAlbumName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogAlbumSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must run first because it creates the adapter that populateAlbums fills; in
        // the other order the grid stays empty.
        setupViews()
        populateAlbums()
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onDestroyView() {
        adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The dialog framework calls this however the dialog closes, e.g. by back press as well as
        // by tap, so the dismiss listener sees each close.
        super.onDismiss(dialog)
        onDialogDismiss?.invoke()
    }

    override fun onStart() {
        super.onStart()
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

    private fun setupViews() {
        // 设置顶部相册标题
        binding.tvAlbumTitle.text = currentAlbumName ?: ""
        binding.imgAlbumIndicator.setImageResource(R.mipmap.ic_photo_up)

        // 点击顶部相册栏或底部区域关闭
        binding.layoutAlbumSelector.setOnClickListener {
            dismissWithAnimation()
            ThinkingDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Tapping the bottom area closes the dialog the same way as tapping the album bar.
        binding.llyBottomUp.setOnClickListener {
            dismissWithAnimation()
            ThinkingDataAutoTrackHelper.trackViewOnClick(it)
        }

        // 初始化 FlexibleAdapter
        adapter = FlexibleAdapter(mutableListOf())
        // Two items per row.
        binding.recyclerAlbum.layoutManager = GridLayoutManager(context, 2)
        binding.recyclerAlbum.adapter = adapter
    }

    private fun dismissWithAnimation() {
        // Stops a double tap, or an album tap followed by a bar tap, from dismissing twice.
        if (isDismissing) return
        isDismissing = true
        dismissAllowingStateLoss()
    }

    private fun populateAlbums() {
        val currentAdapter = adapter ?: return
        val currentName = currentAlbumName
        // Each album becomes one grid item whose tap reports the album and then closes; e.g. with
        // albums "All" and "Camera" and current name "Camera", only the second item is flagged as
        // selected.
        val items = albums.map { album ->
            AlbumSelectFlexibleItem(
                album,
                { clicked ->
                    onAlbumSelected?.invoke(clicked)
                    dismissWithAnimation()
                },
                album.name == currentName
            )
        }
        // Replaces the whole data set, so repeated calls do not add duplicates.
        currentAdapter.updateDataSet(items)
    }

    fun setAlbums(albumList: List<AlbumInfo>, currentName: String?) {
        // The albums are copied into this fragment's own list, so later changes to the caller's
        // list do not change what is shown until setAlbums runs again.
        albums.clear()
        albums.addAll(albumList)
        currentAlbumName = currentName
        // _binding is null before onCreateView and after onDestroyView, when touching the views
        // would throw; in that case the data is only stored.
        if (_binding != null) {
            binding.tvAlbumTitle.text = currentAlbumName ?: ""
            populateAlbums()
        }
    }

    fun setOnAlbumSelectedListener(listener: (AlbumInfo) -> Unit) {
        onAlbumSelected = listener
    }

    fun setOnDialogDismissListener(listener: () -> Unit) {
        onDialogDismiss = listener
    }

}
