package com.dorvilio.ai.network.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.JsonAdapter

/**
 * A template as the content API gives it: its id and media type, what it shows, how it is
 * generated and what it costs. It travels between screens as its JSON.
 */
data class AiAssetsData(
    val metadata: Metadata? = null,
    val display: Display? = null,
    val gen_params: GenParams? = null,
    val commerce: Commerce? = null,
    val tagCategory: Map<String, Any?>? = null,
) : Parcelable {
    data class Metadata(val uuid: String? = null, val media_type: String? = null)
    data class Display(val config: Config? = null, val media_set: MediaSet? = null)
    data class Config(val title: String? = null)
    data class MediaSet(val cover: Media? = null, val detail: Media? = null)
    data class Media(val cover_url: String? = null, val main_url: String? = null, val wh_ratio: String? = null)
    data class GenParams(
        val algo_type: String? = null,
        val params: ModeParams? = null,
        @JsonAdapter(GenInputListAdapter::class) val inputs: List<GenInput>? = null,
        val generate_path: String? = null,
    )
    data class ModeParams(val params: Mode? = null) {
        fun toJsonString(): String = Gson().toJson(this)
    }
    data class Mode(val mode: String? = null)
    data class Commerce(val strategyid: String? = null)

    /** An item without a media type plays as a video. */
    @get:JvmName("isImageContentValue")
    val isImageContent: Boolean get() = metadata?.media_type == "image"

    @get:JvmName("isVideoContentValue")
    val isVideoContent: Boolean get() = !isImageContent

    fun isImageContent(): Boolean = isImageContent

    fun isVideoContent(): Boolean = isVideoContent

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AiAssetsData> {
        override fun createFromParcel(source: Parcel): AiAssetsData =
            Gson().fromJson(source.readString(), AiAssetsData::class.java)

        override fun newArray(size: Int): Array<AiAssetsData?> = arrayOfNulls(size)
    }
}
