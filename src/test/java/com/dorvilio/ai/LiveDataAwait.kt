package com.dorvilio.ai

import android.os.Looper
import androidx.lifecycle.LiveData
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until this LiveData holds a value (the backend answers on other threads). */
fun <T> LiveData<T>.await(timeoutMs: Long = 5000): T {
    val end = System.currentTimeMillis() + timeoutMs
    while (value == null) {
        check(System.currentTimeMillis() < end) { "no value within $timeoutMs ms" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    return value!!
}
