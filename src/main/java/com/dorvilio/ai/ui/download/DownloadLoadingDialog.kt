/*
 * Modal progress dialog for downloading one image or video, driven by a DownloadDialogViewModel
 * scoped to the host activity. showDownload converts the URL, shows the dialog in the activity's
 * support fragment manager and starts the download on the view model. Once the view exists, the
 * dialog collects the view model's state while STARTED, passing itself so the view model can call
 * updateProgress and the toast helpers. The cancel button and a back-press cancel both stop the
 * download and close the dialog.
 */
package com.dorvilio.ai.ui.download

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.dorvilio.ai.R
import com.dorvilio.ai.databinding.DialogDownloadProgressBinding
import com.dorvilio.ai.ui.base.BaseDialogFragment
import com.dorvilio.ai.util.showFailedToast
import com.dorvilio.ai.util.showUpdatedToast
import com.dorvilio.ai.util.toImageUrl
import com.dorvilio.ai.util.toVideoUrl
import kotlinx.coroutines.launch

class DownloadLoadingDialog : BaseDialogFragment(), View.OnClickListener {
    /**
     * Null until onCreateView runs, so text set before the view exists is dropped.
     */
    private var tvDownload: TextView? = null
    var isImage: Boolean = false

    /**
     * Scoped to the host activity, so it is the same instance that showDownload gets with
     * ViewModelProvider on that activity, and it outlives this dialog.
     */
    internal val viewModel: DownloadDialogViewModel by activityViewModels()

    /**
     * Shared by the cancel button and onCancel; the view model is stopped before the dialog goes
     * away.
     */
    fun cancel() {
        viewModel.cancel()
        dismiss()
    }

    /**
     * For progress 42 this shows the downloading string followed by "...42%".
     */
    fun updateProgress(progress: Int) {
        tvDownload?.text =
            getString(R.string.downloading) + "..." + progress + "%"
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancel()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_download_cancel -> {
                cancel()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Touches outside are ignored, so only the cancel button or a back press can stop a
        // running download.
        dimAmount = 0.76f
        canceledOnTouchOutside = false
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DialogDownloadProgressBinding.inflate(inflater, container, false)
        tvDownload = binding.tvDownload
        binding.ivDownloadCancel.setOnClickListener(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewLifecycleOwner = viewLifecycleOwner
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED, restarts when it returns, and
            // ends with the view's lifecycle.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.collectDownloadState(this@DownloadLoadingDialog)
            }
        }
    }

    fun showDownload(
        context: Context,
        isRemoveWatermark: Boolean,
        url: String?,
        isImage: Boolean
    ) {
        this.isImage = isImage
        // Only images get an initial text without a percentage; videos pass the nullable url to
        // toVideoUrl as an argument.
        val downloadUrl = if (isImage) {
            tvDownload?.text =
                context.getString(R.string.downloading) + "..."
            url.toImageUrl()
        } else {
            toVideoUrl(url)
        }
        // The context must be a FragmentActivity, or this cast throws.
        val supportFragmentManager = (context as FragmentActivity).supportFragmentManager
        show(supportFragmentManager, "DownloadLoadingDialog")
        ViewModelProvider(context)[DownloadDialogViewModel::class.java]
            .startDownload(context, downloadUrl, isRemoveWatermark, isImage)
    }

    internal fun showErrorToast() {
        showFailedToast(requireContext().getString(R.string.download_failed_for_play_detail))
    }

    internal fun showFinishToast() {
        showUpdatedToast(
            requireContext().getString(R.string.download_completed_for_play_detail)
        )
    }

    companion object
}
