/*
 * Keeps one list of VideoData in a LiveData inside a ViewModel, so every screen that gets the same
 * model instance can observe it. setVideo replaces the whole list, and observers receive the new
 * list.
 */
package com.dorvilio.ai.ui.model

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dorvilio.ai.network.bean.VideoData

class SharedVideoListModel(application: Application) : AndroidViewModel(application) {

    private val TAG = SharedVideoListModel::class.java.simpleName

    private val _videoData = MutableLiveData<List<VideoData>>()
    /**
     * 被共享的数据对象实体
     */
    val videoData: MutableLiveData<List<VideoData>> get() = _videoData

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * 设置视频出来数据
     * @param video 视频处理数据
     */
    fun setVideo(video: List<VideoData>) {
        // Assigning value swaps in the list reference as a whole; LiveData requires this setter to
        // run on the main thread.
        _videoData.value = video
    }

}
