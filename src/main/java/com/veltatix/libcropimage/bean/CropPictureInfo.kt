package com.veltatix.libcropimage.bean

/** A finished crop: the cropped file, its size in pixels, and the picture it was cut from. */
class CropPictureInfo(
    val cropPicturePath: String,
    val cropPioctureWidth: Int,
    val cropPioctureHeight: Int,
    val originalPicturePath: String?,
)
