/*
 * Menu screen offering two ways to create an anime. The text option opens TxtToVideoActivity, with
 * a start-type extra naming the text-to-anime flow. The photo option first makes sure the storage
 * permission group is granted, showing an explanation dialog before the system prompt, and then
 * continues in doAfterPermission. A successful activity result carries a list of MediaData, and
 * the first entry's path and ratio type are forwarded to MotionTxtToImageActivity.
 */
package com.dorvilio.ai.ui.hd

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.aleyn.mvvm.base.NoViewModel
import com.veltatix.base.bean.MediaData
import com.veltatix.base.utils.PermissionUtils
import com.veltatix.myvideo.event.MessageEvent
import com.dorvilio.ai.R
import com.dorvilio.ai.base.BaseResultActivity
import com.dorvilio.ai.databinding.ActivityCreateAnimeBinding
import com.dorvilio.ai.util.clickWithTrigger
import com.dorvilio.ai.util.showAccessPermissionsDialog
import com.dorvilio.ai.util.start

class CreateAnimeActivity : BaseResultActivity<NoViewModel, ActivityCreateAnimeBinding>() {
    /**
     * Goes straight on when storage is already granted; otherwise it asks through
     * requestPermission. The context is used only to show toasts.
     */
    private fun checkPermissions(start: Context) {
        if (!PermissionUtils.isGroupGranted("STORAGE")) {
            requestPermission(object : PermissionUtils.FullCallback {
                override fun onDenied(deniedForever: List<String>, denied: List<String>) {
                    try {
                        // Shows the toast only when some permission was permanently denied;
                        // ordinary denials pass silently.
                        if (deniedForever.isNotEmpty()) {
                            Toast.makeText(start, R.string.lack_of_authority, Toast.LENGTH_SHORT)
                                .show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onGranted(granted: List<String>) {
                    // Re-checks the whole group, so a partial grant still ends in the toast rather
                    // than continuing.
                    if (PermissionUtils.isGroupGranted("STORAGE")) {
                        doAfterPermission()
                        return
                    } else {
                        try {
                            Toast.makeText(start, R.string.lack_of_authority, Toast.LENGTH_SHORT)
                                .show()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            return
                        }
                    }
                    return
                }
            }, "STORAGE")
        } else {
            doAfterPermission()
            return
        }
    }

    private fun doAfterPermission() {
    }

    private fun requestPermission(
        callback: PermissionUtils.FullCallback,
        vararg permissions: String
    ) {
        // The system request runs only if the dialog reports "access_permissions_continue"; any
        // other dialog outcome does nothing further.
        if (!PermissionUtils.isGroupGranted(*permissions)) {
            showAccessPermissionsDialog {
                if (it == "access_permissions_continue") {
                    PermissionUtils.permission(*permissions)
                        .callback(callback)
                        .request()
                }
            }
            return
        }
        // Reached only when every requested permission is already granted; in that case it posts
        // event 1109 instead of prompting.
        MessageEvent.sendEvent(1109)
    }

    companion object {
        /**
         * Key and value let the launched activity tell that it was opened for text-to-anime.
         */
        const val START_TYPE = "start_type"
        const val START_TYPE_TEXT_TO_ANIME = "start_type_text_to_anime"
    }

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.run {
            includeToolbar.imgLeft.clickWithTrigger {
                finish()
            }
            imgTextToAnime.clickWithTrigger {
                start(TxtToVideoActivity::class.java, Bundle().apply {
                    putString(START_TYPE, START_TYPE_TEXT_TO_ANIME)
                })
            }
            imgPhotoToAnime.clickWithTrigger {
                checkPermissions(this@CreateAnimeActivity)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so every RESULT_OK result is handled the same way.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Only the first selected item is used; if the intent or the list is missing, null path
        // and ratio are put into the bundle.
        val mediaDataList = data?.getParcelableArrayListExtra<MediaData>("bundle.data")
        val bundle = Bundle()
        bundle.putString("image_url",mediaDataList?.get(0)?.path)
        bundle.putString("wh_ratio_type",mediaDataList?.get(0)?.ratioType)
        // Marks this launch as coming from the create flow.
        bundle.putString("launch_type","launch_type_create")
        start(MotionTxtToImageActivity::class.java, bundle)
    }

}
