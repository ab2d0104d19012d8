/*
 * Submits a text-to-image task built from the prompt and aspect ratio passed in the intent's
 * "bundle" extra, then polls for its results and shows them in a two-column grid. initData sends
 * the submission. The task observer stores the task id, shows four pending placeholders and starts
 * the first query. The result observer schedules another query while any sub-task has status 0 or
 * 2. The isRequestSuccess flag is shared by the observers and the retry button, which is blocked
 * until polling ends. Tapping a finished image (status 1) opens a preview, or a settings dialog
 * whose report option requires login.
 */
package com.dorvilio.ai.ui.hd

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.aleyn.mvvm.network.ERROR
import com.dorvilio.ai.R
import com.dorvilio.ai.base.BaseResultActivity
import com.dorvilio.ai.databinding.ActivityTxtToImageBinding
import com.dorvilio.ai.listener.OnItemClickListener
import com.dorvilio.ai.network.bean.SubTaskResult
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.clickWithTrigger
import com.dorvilio.ai.util.getImageUrlUuid
import com.dorvilio.ai.util.showPreviewImageSettingDialog
import com.dorvilio.ai.util.showReportDialog
import com.dorvilio.ai.util.start
import com.dorvilio.ai.util.startCountDown
import com.dorvilio.ai.util.toast
import com.dorvilio.ai.util.toastShowTopImage
import kotlinx.coroutines.Job
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter

class TxtToImageActivity  :
    BaseResultActivity<TxtToImageViewModel, ActivityTxtToImageBinding>() {

    //是否请求成功
    private var isRequestSuccess = true;
    private var showFullScreenDialog: Dialog? = null

    /**
     * Default ratio, replaced in initView from the bundle. It is sent with every submission and
     * given to the item factory.
     */
    private var whRatioType: String = "9:16"

    /**
     * Backing list held by the adapter. It is cleared and refilled in place and followed by
     * notifyDataSetChanged, so the adapter never needs a new list.
     */
    private val list: MutableList<SubTaskResult> = mutableListOf()
    private var adapter: AssemblyRecyclerAdapter? = null

    /**
     * Handle for the pending poll. It is replaced on each reschedule and cancelled in onDestroy.
     */
    private var startCountDown: Job? = null
    private var taskId: String? = null
    private var prompt: String = ""

    companion object{
        const val SETTING_TYPE_IMAGE_PREVIEW = "setting_type_image_preview"
        const val SETTING_TYPE_REPORT_TO_IMAGE = "setting_type_report_to_image"
    }

    /**
     * Reports one image by its uuid from getImageUrlUuid. If no uuid can be taken from the url, it
     * shows a toast and opens no dialog. The reporting user id falls back to an empty string when
     * no login data exists.
     */
    private fun requestReport(imageUrl: String?) {
        val imageUuid = getImageUrlUuid(imageUrl)
        if (imageUuid.isNullOrEmpty()) {
            toast("Image url is empty")
            return
        }
        showReportDialog(this, layoutInflater) { reportBean ->
            // 第二个参数使用默认值
            viewModel.requestReport(
                content = reportBean.content,
                dutyUserId = AppConfig.getLoginData()?.id ?: "",
                images = listOf(imageUuid),
                reason = reportBean.reason
            )
        }
    }

    private fun requestTxtToImg() {
        viewModel.requestTxtToImg(prompt, whRatioType)
    }

    /**
     * Only the report choice is handled here. Any other value from the dialog does nothing, and
     * reporting sends users who are not logged in to login first.
     */
    private fun showPreviewImageSetting(imageUrl: String){
        showPreviewImageSettingDialog(this){
            if (it == SETTING_TYPE_REPORT_TO_IMAGE) {
                if (AppConfig.isLogin()) {
                    requestReport(imageUrl)
                } else {
                    goLogin()
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        requestTxtToImg()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initObserve() {
        super.initObserve()
        //文生图任务提交
        viewModel.txtToImgTaskData.observe(this) {
            // A submission counts only with a non-empty task id. It marks a request as running,
            // which blocks retry, and swaps the retry icon.
            if (it != null && it.task_id.isNotEmpty() == true) {
                taskId = it.task_id
                isRequestSuccess = false;
                mBinding.imgRetry.setImageResource(R.mipmap.ic_retry_n)
                list.clear()
                // Four placeholders with status 2 fill the grid with pending cells before the
                // first query returns.
                list.addAll(MutableList(4) { SubTaskResult(null, null, null, null, 0.0, 2, null) })
                adapter?.notifyDataSetChanged()
                taskId?.let { it1 -> viewModel.requestTxtToImgResults(it1) }
            }
        }

        //任务查询返回结果
        viewModel.txtToImgResultData.observe(this) {
            if (it != null) {
                //过滤出状态为0或2的子任务
                val sizeList: MutableList<SubTaskResult>? =
                    //如果子任务列表不为空
                    if (it.sub_task_results?.isNotEmpty() == true) {
                        it.sub_task_results?.filter {
                            it.task_status == 0 || it.task_status == 2
                        }?.toMutableList()
                    } else {
                        //子任务列表为空，初始化四个默认的
                        MutableList(4) {
                            SubTaskResult(null, null, null, null, 0.0, 2, null)
                        }
                    }
                //如果有状态为0或2的子任务，继续轮询
                if (sizeList?.isNotEmpty() == true) {
                    // For example, statuses [1,1,0,2] give two pending entries, so another query
                    // for taskId is scheduled through startCountDown with 2.
                    startCountDown = startCountDown(viewModel, 2) {
                        taskId?.let { it1 -> viewModel.requestTxtToImgResults(it1) }
                    }
                } else {
                    // Nothing is pending, so the run is finished and retry is allowed again.
                    isRequestSuccess = true;
                    mBinding.imgRetry.setImageResource(R.mipmap.ic_retry)
                }

                // The grid is rebuilt from the server's sub-tasks, or from the placeholders when
                // the server returned none.
                if (list.isNotEmpty()) {
                    list.clear()
                }
                // 子任务列表不为空时使用接口返回的数据
                if (it.sub_task_results?.isNotEmpty() == true) {
                    list.addAll(it.sub_task_results!!)
                } else if (sizeList?.isNotEmpty() == true) {
                    list.addAll(sizeList)
                }
                adapter?.notifyDataSetChanged()
                // The retry button becomes visible once any result has arrived.
                if(mBinding.imgRetry.visibility == View.INVISIBLE){
                    mBinding.imgRetry.visibility = View.VISIBLE
                }
            }

        }

        //网络错误
        viewModel.errorData.observe(this) {
            if (it != null) {
                // A timeout during polling re-queries at once if the current list still holds
                // pending items. Otherwise the run is treated as finished.
                if (it.code == ERROR.TIMEOUT_ERROR.code) {
                    if (!isRequestSuccess) {
                        val sizeList = list.let { it1 ->
                            it1.filter {
                                it.task_status == 0 || it.task_status == 2
                            }
                        }
                        if (sizeList.isNotEmpty()) {
                            taskId?.let { it1 -> viewModel.requestTxtToImgResults(it1) }
                        } else {
                            isRequestSuccess = true;
                            mBinding.imgRetry.setImageResource(R.mipmap.ic_retry)
                        }
                    }
                } else {
                    // Any other error ends the run so the user can retry.
                    isRequestSuccess = true;
                    mBinding.imgRetry.setImageResource(R.mipmap.ic_retry)
                }
            }
        }

        //举报结果
        viewModel.reportResultData.observe(this) {
            if (it == null) return@observe
            // The success toast appears only when the report result carries a non-empty id.
            if ((it.id?.length ?: 0) > 0) {
                toast(getString(com.dorvilio.ai.R.string.success))
            }
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        mBinding.includeToolbar.imgLeft.clickWithTrigger { finish() }
        mBinding.includeToolbar.title.text = getString(R.string.results)

        // Both the ratio and the prompt come from the same "bundle" extra. Missing values fall
        // back to "9:16" and an empty prompt.
        val bundle = this.intent.getBundleExtra("bundle")
        whRatioType = bundle?.getString("whRatio") ?: "9:16"
        val bundle1 = this.intent.getBundleExtra("bundle")
        prompt = bundle1?.getString("prompt") ?: ""

        mBinding.recyclerView.layoutManager = GridLayoutManager(this, 2)
        adapter = AssemblyRecyclerAdapter(list)
        adapter?.addItemFactory(TxtToImageItemFactory(object : OnItemClickListener {
            override fun onClickListener(any: Any, position: Int, tag: String?) {
                if (any is SubTaskResult) {
                    // Only completed items (status 1) with a url respond. The preview tag opens
                    // the settings dialog, and any other tag opens ImagePreviewActivity with the
                    // url and ratio.
                    if (any.task_status != null && any.task_status == 1) {
                        any.url?.let {
                            if (tag == SETTING_TYPE_IMAGE_PREVIEW) {
                                showPreviewImageSetting(it)
                            } else {
                                val bundle = Bundle()
                                bundle.putString(
                                    "image_url",
                                    it
                                )

                                bundle.putString("wh_ratio_type", whRatioType)
                                start(ImagePreviewActivity::class.java, bundle)
                            }
                        }
                    }
                }
            }
        }, whRatioType))
        mBinding.recyclerView.adapter = adapter

        mBinding.imgRetry.clickWithTrigger {
            // While a run is in progress, a retry shows an error image and sends nothing.
            if (!isRequestSuccess) {
                toastShowTopImage(this, R.mipmap.ic_error_try_again)
                return@clickWithTrigger
            }
            requestTxtToImg()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the pending poll stops a query from being scheduled after the screen is
        // destroyed.
        if (startCountDown != null) {
            startCountDown?.cancel()
        }

        if (showFullScreenDialog != null && showFullScreenDialog?.isShowing == true) {
            showFullScreenDialog?.dismiss()
            showFullScreenDialog = null
        }
    }
}
