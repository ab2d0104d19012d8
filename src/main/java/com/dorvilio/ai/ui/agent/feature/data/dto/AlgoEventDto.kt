/*
 * Turns algorithm event codes into user-facing text, tells business errors apart from success, and
 * parses media result arrays leniently. parseAlgoMediaResultList first tries Gson's typed decoding
 * of the whole array. If that yields nothing renderable, it rebuilds each item by hand through
 * ConversationJsonUtils.
 */
package com.dorvilio.ai.ui.agent.feature.data.dto

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.dorvilio.ai.ui.agent.core.utils.ConversationJsonUtils

/**
 * Returns a fixed message only for the listed codes; a null or unlisted code gives null, so
 * callers can fall back to other text.
 */
fun algoErrorMessage(code: Int?): String? =
    when (code) {
        0 -> "成功"
        10000 -> "未知服务错误"
        10001 -> "内部服务错误"
        10002 -> "API未授权错误"
        20000 -> "提示词必须为非空字符串"
        20001 -> "宽高比必须是非空字符串"
        20002 -> "batch_size必须是整数"
        20003 -> "batch_size参数超出范围"
        20004 -> "image_key参数必须为非空字符串"
        20005 -> "提示词不合法，换一个试试吧。"
        20006 -> "图片不合法，换一个试试吧。"
        20007 -> "视频不合法，换一个试试吧。"
        20008 -> "输入视频不能为空"
        20009 -> "输入图片不能为空"
        20010 -> "文本内容不符合规范，请重新提交"
        20011 -> "图片内容不符合规范，请重新提交"
        20012 -> "视频内容不符合规范，请重新提交"
        20013 -> "输入内容不符合规范，请重新提交"
        30000 -> "MCP服务调用失败"
        30001 -> "服务繁忙，请稍后重试"
        30002 -> "生成失败"
        30003 -> "无法识别您的意图，换一个试试吧。"
        30004 -> "API调用失败"
        30005 -> "图像理解失败"
        30006 -> "视频合成失败"
        30007 -> "还没有理解您的意图"
        30008 -> "没有合适的工具"
        30010 -> "文本处理失败，请重新上传试试"
        30011 -> "图片处理失败，请重新上传试试"
        30012 -> "视频处理失败，请重新上传试试"
        30013 -> "输入内容处理失败，请重新上传试试"
        else -> null
    }

/**
 * The table wins over the server text. Because code 0 is in the table, a success event never shows
 * its own message. Code 99999 with a blank message yields null.
 */
fun AlgoEventDto.displayMessage(): String? = algoErrorMessage(code) ?: message?.takeIf { it.isNotBlank() }

/**
 * A missing code counts as 0, so events without a code are never treated as business errors.
 */
fun AlgoEventDto.isBusinessErrorEvent(): Boolean = (code ?: 0) != 0

/**
 * 解析媒体结果数组：先整体反序列化，若没有任何可渲染项，
 * 再逐项手动解析，丢弃非对象项及无可渲染内容的项。
 */
fun parseAlgoMediaResultList(element: JsonElement?): List<AlgoMediaResultDto> {
    if (element == null || !element.isJsonArray) return emptyList()
    
    val type = object : TypeToken<List<AlgoMediaResultDto>>() {}.type
    // Any Gson failure is swallowed into an empty list, which sends control to the manual pass.
    val direct = runCatching { Gson().fromJson<List<AlgoMediaResultDto>>(element, type) }.getOrDefault(emptyList())
    // If even one item is renderable, the whole decoded list is returned, non-renderable items
    // included.
    if (direct.any { it.hasRenderablePayload() }) return direct
    
    return ConversationJsonUtils.asSafeJsonArray(element)?.mapNotNull { item ->
        val obj = ConversationJsonUtils.asSafeJsonObject(item) ?: return@mapNotNull null
        AlgoMediaResultDto(
            boxId = ConversationJsonUtils.getAsStringOrNull(obj, "box_id"),
            historyId = ConversationJsonUtils.getAsLongOrNull(obj, "history_id"),
            taskId = ConversationJsonUtils.getAsStringOrNull(obj, "task_id"),
            subTaskId = ConversationJsonUtils.getAsStringOrNull(obj, "sub_task_id"),
            status = ConversationJsonUtils.getAsIntOrNull(obj, "status"),
            progress = ConversationJsonUtils.asSafeString(obj.get("progress"))?.toFloatOrNull(),
            url = ConversationJsonUtils.getAsStringOrNull(obj, "url"),
        ).takeIf { it.hasRenderablePayload() }
    }.orEmpty()
}

/**
 * An item counts as renderable when any single field is present; blank strings count as absent.
 */
private fun AlgoMediaResultDto.hasRenderablePayload(): Boolean =
    !boxId.isNullOrBlank() ||
        historyId != null ||
        !taskId.isNullOrBlank() ||
        !subTaskId.isNullOrBlank() ||
        status != null ||
        progress != null ||
        !url.isNullOrBlank()
