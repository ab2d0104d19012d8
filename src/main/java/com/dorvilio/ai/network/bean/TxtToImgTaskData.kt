/*
 * Holds the non-null task_id of a started text-to-image task.
 */
package com.dorvilio.ai.network.bean

data class TxtToImgTaskData(val task_id: String)
