/*
 * Holds announcement and interactive-message lists as LiveData and fills each one 500 ms after it
 * is requested, on the main thread. Each request sets isLoading to true right away and back to
 * false when its data arrives. Both requests share that single flag. A type code of 0 or 1 chooses
 * the list that clearAllMessages and markMessageAsRead change. Any other code does nothing.
 */
package com.dorvilio.ai.ui.message

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.aleyn.mvvm.base.BaseViewModel
import com.dorvilio.ai.network.bean.MessageData

class MessageViewModel : BaseViewModel() {

    /**
     * The handler is bound to the main looper, so its posted callbacks can assign LiveData.value,
     * which must happen on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val _announcementData = MutableLiveData<List<MessageData>>()
    val announcementData: LiveData<List<MessageData>> = _announcementData

    private val _interactiveMessageData = MutableLiveData<List<MessageData>>()
    val interactiveMessageData: LiveData<List<MessageData>> = _interactiveMessageData

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = _errorMessage

    fun requestAnnouncementData() {
        // The flag is set synchronously, so observers see the loading state before the delayed
        // result arrives.
        _isLoading.value = true

        // 模拟公告数据
        val mockAnnouncementData = listOf(
                MessageData(
                        id = "1",
                        title = "Hi，创作者们！",
                        content = "欢迎来到智小象AI！\n我们的最新更新可帮助您专注于您的创作流程。\n深入体验我们的全新改进界面，让您的创造力肆意挥洒。",
                        timestamp = System.currentTimeMillis(),
                        isRead = false,
                        type = 0,
                        null
                )
        )

        handler.postDelayed({
            // The list is published first and loading is cleared after it, so observers get the
            // data before isLoading turns false.
            _announcementData.value = mockAnnouncementData
            _isLoading.value = false
        }, 500)
    }

    fun requestInteractiveMessageData() {
        _isLoading.value = true

        // 模拟消息中心数据
        val mockMessageData = emptyList<MessageData>()

        handler.postDelayed({
            _interactiveMessageData.value = mockMessageData
            _isLoading.value = false
        }, 500)
    }

    // messageType: 0 为公告，1 为互动消息
    fun clearAllMessages(messageType: Int) {
        when (messageType) {
            0 -> {
                // Observers receive an empty list here, not null.
                _announcementData.value = emptyList()
            }

            1 -> {
                _interactiveMessageData.value = emptyList()
            }
        }
    }

    /**
     * Replaces the matching item with a copy marked read and publishes a new list instance.
     * Nothing is emitted if that list was never loaded or no id matches.
     */
    fun markMessageAsRead(messageId: String, messageType: Int) {
        when (messageType) {
            0 -> {
                val currentList = _announcementData.value?.toMutableList() ?: return
                // For the list [A(id "1"), B(id "2")] and messageId "2", index is 1 and only B is
                // replaced. An unknown id gives -1, and the list is left as it is.
                val index = currentList.indexOfFirst { it.id == messageId }
                if (index >= 0) {
                    currentList[index] = currentList[index].copy(isRead = true)
                    _announcementData.value = currentList
                }
            }

            1 -> {
                val currentList = _interactiveMessageData.value?.toMutableList() ?: return
                val index = currentList.indexOfFirst { it.id == messageId }
                if (index >= 0) {
                    currentList[index] = currentList[index].copy(isRead = true)
                    _interactiveMessageData.value = currentList
                }
            }
        }
    }
}
