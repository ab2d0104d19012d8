package com.dorvilio.ai.viewmodel

import androidx.lifecycle.viewModelScope
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 在 IO 线程读取 [imgToText] 指向的完整文本内容（UTF-8），读取完成后回调给 [event]。
 */
internal fun BaseTxtToVideoViewModel.readHttpText(
    imgToText: String,
    event: (String) -> Unit
) {
    viewModelScope.launch {
        withContext(Dispatchers.IO) {
            // event runs on an IO dispatcher thread with the whole body in memory; a malformed URL
            // or read failure calls event with an empty string.
            val text = try {
                FirebasePerfUrlConnection.openStream(URL(imgToText)).use { inputStream ->
                    inputStream!!.bufferedReader(StandardCharsets.UTF_8).use { reader ->
                        reader.readText()
                    }
                }
            } catch (e: Exception) {
                ""
            }
            event.invoke(text)
        }
    }
}
