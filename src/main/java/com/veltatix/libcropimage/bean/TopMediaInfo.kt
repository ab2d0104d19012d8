package com.veltatix.libcropimage.bean

/** The picture shown for cropping. */
class TopMediaInfo(val path: String)
