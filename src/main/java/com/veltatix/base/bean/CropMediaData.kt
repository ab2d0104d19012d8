package com.veltatix.base.bean

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

/**
 * A picked picture with the original it came from: [originPath] under [originId], and, once
 * cropped, the cropped copy at [getPath] ([isCrop], identified by [cropId]). [credits] is the
 * price shown with it.
 */
class CropMediaData : MediaData {
    var originPath: String? = null
        private set
    var originId: String? = null
        private set
    var credits: Int = 0

    /** A copy other than the original has been made. */
    val isCrop: Boolean
        get() = path != null && originPath != null && path != originPath

    /** The cropped copy's id, the same for the same file. */
    val cropId: String?
        get() = if (isCrop) UUID.nameUUIDFromBytes(path.toByteArray()).toString() else null

    constructor() : super()

    /** A crop result: [path] cut from [originPath], [ratio] being its width over its height. */
    constructor(originPath: String?, path: String?, ratio: Float, credits: Int) : super() {
        this.originPath = originPath
        this.credits = credits
        setPath(path)
        setRatio(ratio.toString())
    }

    private constructor(parcel: Parcel) : super(parcel) {
        originPath = parcel.readString()
        originId = parcel.readString()
        credits = parcel.readInt()
    }

    fun setOriginPath(path: String?, id: String?): CropMediaData {
        originPath = path
        originId = id
        return this
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(originPath)
        dest.writeString(originId)
        dest.writeInt(credits)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CropMediaData> {
            override fun createFromParcel(parcel: Parcel) = CropMediaData(parcel)
            override fun newArray(size: Int) = arrayOfNulls<CropMediaData>(size)
        }
    }
}
