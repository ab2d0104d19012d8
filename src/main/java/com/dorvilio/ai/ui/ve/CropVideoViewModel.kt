/*
 * Exports a section of a MeicamTimeline to a local mp4, uploads it, and asks the backend to
 * upscale it. compileNewMp4 registers an engine callback observer and starts the compile. On
 * successful completion the observer calls doVideoEnhance with the path held in videoPath. That
 * method fetches an upload token, uploads the file under a random UUID name, and passes the name
 * to requestVideoCreativeUpScaler, whose response reaches views through textToVideoData. The
 * observer unregisters itself on completion or failure, and compileNewMp4 also unregisters it when
 * the compile does not start.
 */
package com.dorvilio.ai.ui.ve

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.aleyn.mvvm.base.BaseViewModel
import com.aleyn.mvvm.extend.getOrThrow
import com.meicam.sdk.NvsTimeline
import com.veltatix.base.utils.FileUtils
import com.veltatix.base.utils.StringUtils
import com.veltatix.engine.EditorEngine
import com.veltatix.engine.EngineCallbackManager
import com.veltatix.engine.bean.MeicamTimeline
import com.veltatix.engine.observer.EngineCallbackObserver
import com.dorvilio.ai.R
import com.dorvilio.ai.data.ConfigRepository
import com.dorvilio.ai.network.InjectorUtil
import com.dorvilio.ai.network.bean.TextToVideoData
import com.dorvilio.ai.network.bean.VideoCreativeParams
import com.dorvilio.ai.network.bean.VideoCreativeUpscaler
import com.dorvilio.ai.util.gsonSerializeNulls
import com.dorvilio.ai.util.toRequestBody
import java.io.File
import java.util.UUID

class CropVideoViewModel : BaseViewModel() {
    val TAG = "CropVideoViewModel"
    /**
     * Lazy, so the repository is obtained from InjectorUtil only on the first network call.
     */
    private val configRepository: ConfigRepository by lazy { InjectorUtil.getConfigRepository() }
    //视频增强接口返回后的 MutableLiveData
    private val _textToVideoData = MutableLiveData<TextToVideoData>()
    //提供对外 View 访问的 LiveData
    val textToVideoData: LiveData<TextToVideoData> = _textToVideoData
    /**
     * Set just before each compile and read by the observer when that compile completes, so
     * starting another compile first changes which file gets uploaded.
     */
    var videoPath = ""
    /**
     * 请求视频增强 upScaler
     * @param whRatio String 视频的宽高比
     */
    private fun requestVideoCreativeUpScaler(whRatio: String, name: String) {
        // The error lambda toasts the error message, and isShowDialog = false keeps this request
        // from showing its own dialog.
        launchGo({

            // creative_id and draft_id are empty; whRatio fills both params.vhw_aspect_ratio and
            // video_aspect_ratio, and source_file_names carries the one uploaded name.
            val requests = VideoCreativeUpscaler(
                creative_id = "",
                params = VideoCreativeParams(vhw_aspect_ratio = whRatio),
                draft_id = "",
                source_file_names = name,
                video_aspect_ratio = whRatio

            )
            val data = gsonSerializeNulls.toJson(requests).toRequestBody()
            //3.发起网络请求
            val videoCreativeUpScaler = configRepository.requestVideoCreativeUpScaler(data).getOrThrow()

            //4.将网络请求结果，通过 MutableLiveData 传递给 View 层
            _textToVideoData.setValue(videoCreativeUpScaler)
            //打印日志
            Log.e(TAG, "requestVideoCreativeUpScaler: $videoCreativeUpScaler")
        }, {
            //B.接口请求失败、异常 回调处理
            defUI.toastEvent.value = it.errMsg
        }, isShowDialog = false)
    }

    /**
     * If start is negative or the timeline is shorter than 4 * 1000 * 1000 duration units, the
     * whole timeline is exported: start -1 on a 10,000,000 timeline gives 0..10,000,000, and a
     * 3,500,000 timeline ignores start and end. end itself is never checked.
     */
    fun compileNewMp4(start: Long, end: Long, mTimeline: MeicamTimeline?,ratioType:String) {
        if(mTimeline == null){
            // Returning before showLoading means a null timeline leaves no loading dialog open.
            return
        }
        showLoading()
        var startTime = start
        var endTime = end
        if (startTime < 0 || mTimeline.duration < 4 * 1000 * 1000){
            startTime = 0L
            endTime = mTimeline.duration
        }
        val observer = object : EngineCallbackObserver() {

            override fun isActive(): Boolean {
                return true
            }


            override fun onCompileCompleted(nvsTimeline: NvsTimeline, isCanceled: Boolean) {
                super.onCompileCompleted(nvsTimeline, isCanceled)
                // One compile each: the next enhance registers its own observer.
                EngineCallbackManager.get().unregisterCallbackObserver(this)
                if (!isCanceled){
                    Log.e(TAG, "onCompileCompleted: 成功")
                    // Uses the videoPath field and the ratioType of this call; the loading dialog
                    // is not dismissed here because enhancement continues.
                    doVideoEnhance(videoPath,ratioType)
                }else{
                    Log.e(TAG, "onCompileCompleted: 取消了")
                    // A cancelled compile closes the dialog and skips upload and enhancement.
                    defUI.dismissDialog.postValue(null)
                }
            }

            override fun onCompileFailed(nvsTimeline: NvsTimeline) {
                super.onCompileFailed(nvsTimeline)
                EngineCallbackManager.get().unregisterCallbackObserver(this)
                Log.e(TAG, "onCompileFailed: 失败")
                defUI.dismissDialog.postValue(null)
                defUI.toastEvent.postValue(StringUtils.getString(R.string.compile_out_failed))
            }

            override fun onCompileProgress(nvsTimeline: NvsTimeline, progress: Int) {
                super.onCompileProgress(nvsTimeline, progress)
                Log.e(TAG, "onCompileProgress: $progress")
            }
        }
        EngineCallbackManager.get().registerCallbackObserver(observer)

        // A fresh output path is generated for every compile.
        videoPath = FileUtils.getExternalPath("mp4")
        val result = EditorEngine.getInstance().compileTimeline(
            mTimeline,
            startTime,
            endTime,
            videoPath,
            2,
            0,
            2,
            2336,
            null
        )
        // true only means the compile started; success or failure arrives later through the
        // observer.
        if (result) {
            Log.e(TAG, "onClick: show dialog")
        } else {
            // When the compile does not start, no callback will unregister the observer, so this
            // branch removes it, closes the dialog and shows the failure toast.
            EngineCallbackManager.get().unregisterCallbackObserver(observer)
            defUI.dismissDialog.postValue(null)
            defUI.toastEvent.postValue(StringUtils.getString(R.string.compile_out_failed))
        }
    }


    /**
     * 关于视频处理相关接口：上传视频、获取上传token、视频增强
     */
    fun doVideoEnhance(path:String,ratioType:String) {
        // Errors here are only logged; unlike the upscaler request, nothing is toasted.
        launchGo({

            // 1.获取上传视频token
            val uploadTokenData = configRepository.getUploadToken().getOrThrow()
            Log.e(TAG, "getUploadToken success: ${Thread.currentThread()}")

            // 2.真正上传视频
            val file = File(path)
            val body = file.toRequestBody("video")
            // A random UUID name keeps each upload distinct and is the name later sent as
            // source_file_names.
            val name = UUID.randomUUID().toString() + ".mp4"
            val uploadVideo = configRepository.uploadVideo(
                name,
                "Bearer $uploadTokenData", body
            )
            // The upload result is only logged and not passed through getOrThrow, so the upscaler
            // request follows whatever it returns.
            Log.e(TAG, "uploadVideo success dta: $uploadVideo  name: $name ")
            // 3.调用视频增强
            requestVideoCreativeUpScaler(ratioType,name)

        }, {
            Log.e(TAG, "doVideoEnhance error: $it")
        })
    }


}
