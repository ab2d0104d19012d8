/*
 * One image of an ImageList input, written as an object with url.
 */
package com.dorvilio.ai.network.bean

data class ImageItem(val url: String?)
