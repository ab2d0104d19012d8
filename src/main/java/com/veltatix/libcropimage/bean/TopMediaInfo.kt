package com.veltatix.libcropimage.bean

/** The picture shown for cropping, with its size in pixels. */
class TopMediaInfo(val path: String, val width: Int, val height: Int)
