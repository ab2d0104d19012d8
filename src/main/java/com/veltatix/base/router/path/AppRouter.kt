/*
 * Holds route names as nested constants and parses the launch arguments of the template feed
 * screen. Args.fromIntent reads every value from one bundle and fills defaults for missing keys,
 * so callers get a complete object from any intent.
 */
package com.veltatix.base.router.path

import android.content.Intent

/** The app's route names. */
object AppRouter {
    object Main {
        object MainPage {
            const val path = "main"
        }
    }

    object WinkPlay {
        object WinkPlayActivity {
            /** The template feed's launch arguments, from the intent's extras or its "bundle" extra. */
            data class Args(
                val index: Int,
                val tagName: String,
                val fromWhere: String,
                val contentIdsStr: String?,
                val contentIds: List<String>,
                val fromForReport: String,
                val mediaSource: String,
                val campaign: String,
                val country: String,
            ) {
                companion object {
                    fun fromIntent(intent: Intent): Args {
                        // A nested "bundle" extra wins over the intent's own extras; with neither,
                        // an empty bundle gives every field its default.
                        val extras = intent.getBundleExtra("bundle") ?: intent.extras ?: android.os.Bundle()
                        // Missing strings become empty or a fixed default rather than null, except
                        // contentIdsStr; e.g. an intent with only index 3 yields index 3,
                        // fromWhere "launch_template" and fromForReport "feed_slide".
                        return Args(
                            index = extras.getInt("index", 0),
                            tagName = extras.getString("tag_name").orEmpty(),
                            fromWhere = extras.getString("launch_player_type") ?: "launch_template",
                            contentIdsStr = extras.getString("uuids"),
                            contentIds = extras.getStringArrayList("content_ids").orEmpty(),
                            fromForReport = extras.getString("FROM_FOR_REPORT") ?: "feed_slide",
                            mediaSource = extras.getString("AF_MEDIA_SOURCE").orEmpty(),
                            campaign = extras.getString("AF_CAMPAIGN").orEmpty(),
                            country = extras.getString("AF_COUNTRY").orEmpty(),
                        )
                    }
                }
            }
        }
    }
}
