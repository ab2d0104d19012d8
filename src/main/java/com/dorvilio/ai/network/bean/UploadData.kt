package com.dorvilio.ai.network.bean

/** Where an uploaded file can be fetched, and its uuid. */
data class UploadData(val uuid: String?, val url: String?)
