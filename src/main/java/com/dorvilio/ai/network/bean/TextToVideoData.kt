/*
 * Holds the task id that a text-to-video request returns, possibly null.
 */
package com.dorvilio.ai.network.bean

data class TextToVideoData(val taskId: String?)
