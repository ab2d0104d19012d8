package com.dorvilio.ai.ui.download

import com.dorvilio.ai.network.bean.HistorySubAssetVO

/** One result offered for download, and whether it is picked. */
data class DownloadThumbItem(val data: HistorySubAssetVO, var selected: Boolean = false)
