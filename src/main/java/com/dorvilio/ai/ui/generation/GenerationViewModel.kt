/*
 * Tracks one batch of image uploads. prepareUploadImages must run first: it trims the upload cache
 * to the current selection, returns the images still to upload and resets the counters.
 * handleUploadResult then collects each result, and the two read methods return the collected
 * cells.
 */
package com.dorvilio.ai.ui.generation

import com.veltatix.base.bean.CropMediaData
import com.dorvilio.ai.base.BaseEventModel
import com.dorvilio.ai.viewmodel.BaseUploadMediaViewModel.Companion.BitmapCell
import com.dorvilio.ai.viewmodel.UploadMediaViewModel

class GenerationViewModel : BaseEventModel() {
    // 追踪上传状态
    private var totalUploadCount = 0
    private var completedUploadCount = 0
    private val uploadResultCells = mutableListOf<BitmapCell>()

    /**
     * 获取所有上传结果
     */
    fun getUploadResults(): List<BitmapCell> {
        return uploadResultCells.toList()
    }

    /**
     * With 3 pending images, the third call returns true, and any later call also returns true. If
     * nothing was pending, the total is 0, so the first call returns true.
     */
    fun handleUploadResult(bitmapCell: BitmapCell): Boolean {
        // 记录结果并更新已完成计数
        uploadResultCells.add(bitmapCell)
        completedUploadCount++

        // 当已完成数量达到总数时返回 true
        return completedUploadCount >= totalUploadCount
    }

    /**
     * 准备图像上传
     * @param selectedImages 选择的图像列表
     * @param uploadImageViewModel 上传模型
     * @return 需要上传的媒体列表和相应的索引
     */
    fun prepareUploadImages(
        selectedImages: List<CropMediaData>,
        uploadImageViewModel: UploadMediaViewModel
    ): List<Pair<Int, CropMediaData>> {
        // This returns before the cache or the counters are touched, so results from an earlier
        // batch stay in place.
        if (selectedImages.isEmpty()) {
            return emptyList()
        }

        // 移除失败的媒体记录
        uploadImageViewModel.clearFailedMedias("image")

        // 收集所有当前选择图片的 ID（已裁剪的取裁剪图 ID，否则取原图 ID）
        val selectedIds = selectedImages
            .mapNotNull { media -> if (media.isCrop) media.cropId else media.originId }
            .toSet()
        // 移除所有不在当前选择列表中的上传缓存
        uploadImageViewModel.getUploadedMediaUUIDs("image").forEach { uuid ->
            if (!selectedIds.contains(uuid)) {
                // This drops cached uploads whose IDs are no longer selected, for example the ID
                // of an image that was replaced or removed.
                uploadImageViewModel.removeMedia(uuid)
            }
        }

        // 返回尚未上传的图像及其索引
        val pairList = selectedImages.mapIndexedNotNull { index, media ->
            val id = if (media.isCrop) media.cropId else media.originId
            // Images with no ID are skipped and not counted in the total.
            if (id == null || uploadImageViewModel.isMediaUploaded(id)) {
                return@mapIndexedNotNull null
            }
            // The index is the image's position in selectedImages. For example, a selection of [A
            // uploaded, B pending] gives [(1, B)].
            index to media
        }

        // 重置上传计数和结果列表
        totalUploadCount = pairList.size
        completedUploadCount = 0
        uploadResultCells.clear()

        return pairList
    }

    /**
     * 处理上传结果的错误
     * @return 上传失败的媒体列表
     */
    fun processUploadResults(): List<BitmapCell> {
        // Only failed cells are returned, and getUploadResults still includes them.
        return uploadResultCells.filter { !it.isSucceed() }
    }
}
