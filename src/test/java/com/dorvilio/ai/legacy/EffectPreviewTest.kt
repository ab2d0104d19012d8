/*
 * Walks from the legacy main screen's banner to the effect preview and through its use-template
 * action twice: once as a guest whose credits fall short, then again after the server record is
 * topped up. The plans screen and the photo picker are both started for a result, so the test
 * answers them with receiveResult, and the picker's answer is a real JPEG written to the cache
 * directory. The outcome is read from the shared backend: a live_portrait task whose input is a
 * key among the server's uploads.
 */
package com.dorvilio.ai.legacy

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dorvilio.ai.R
import com.dorvilio.ai.ScreenTest
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.TestBackend
import com.dorvilio.ai.advanceUntil
import com.dorvilio.ai.idleUntil
import com.dorvilio.ai.network.InjectorUtil
import com.dorvilio.ai.nextStartedScreen
import com.dorvilio.ai.ui.MainActivity
import com.dorvilio.ai.ui.mine.MineActivity
import com.dorvilio.ai.ui.pay.freeUserPopup.FreeUserPopupActivity
import com.dorvilio.ai.ui.wink.WinkPreviewActivity
import com.dorvilio.ai.util.AppConfig
import com.veltatix.base.bean.MediaData
import com.youth.banner.Banner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/** The effect preview from the legacy main screen's banner: the credit gate, then the picked photo made into the template's video. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class EffectPreviewTest : ScreenTest() {
    private val app get() = ApplicationProvider.getApplicationContext<StartApplication>()

    @Test
    fun withoutCreditsThePlansOpenAndWithThemThePickedPhotoIsUploadedAndQueued() {
        idleUntil { AppConfig.isLogin() }
        val main = launch(MainActivity::class.java, Intent(app, MainActivity::class.java))
        val banner = main.findViewById<Banner<*, *>>(R.id.banner)!!
        // Waits for both banner entries to arrive from the backend before paging.
        advanceUntil { banner.realCount == 2 }
        // Pages forward by one without animation, then lets a second of looper time pass so the
        // page is laid out before its view holder is looked up.
        banner.setCurrentItem(banner.currentItem + 1, false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        (banner.viewPager2.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(banner.currentItem)!!.itemView.performClick()
        val preview = launch(WinkPreviewActivity::class.java, nextStartedScreen(app))
        // Lets a second of looper time pass before tapping and drains the looper afterwards, so
        // any started activity is recorded before it is read.
        fun useTemplate() {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            preview.findViewById<View>(R.id.constraintLayout_use_template)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        // A guest's 20 credits are not enough: the plans open, and coming back paid checks again.
        useTemplate()
        // The plans screen is started for a result, so the preview is later answered through
        // receiveResult.
        val plans = shadowOf(preview).nextStartedActivityForResult
        assertEquals(FreeUserPopupActivity::class.java.name, plans.intent.component!!.className)
        // The server record goes to 40 credits, and the trade info that AppConfig keeps is fetched
        // again and stored, so the app's copy matches.
        TestBackend.server.userById(AppConfig.getUserId())!!.credits = 40
        AppConfig.putTradeInfoData(runBlocking { InjectorUtil.getConfigRepository().requestTradeInfo().result!! })
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Answering OK from the plans makes the preview check again and, now that the credits
        // suffice, start the picker.
        shadowOf(preview).receiveResult(plans.intent, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()

        // The picker's photo is uploaded and the template's motion over it queued; my space opens.
        val picker = shadowOf(preview).nextStartedActivityForResult
        // The picker is recognised by its request code.
        assertEquals(WinkPreviewActivity.SHEET_IMAGE_WINK, picker.requestCode)
        // A real 90 by 160 JPEG, in the same proportions as the 9:16 ratio given with it.
        val photo = File(app.cacheDir, "face.jpg").apply {
            outputStream().use { Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        val picked = arrayListOf(MediaData().setPath(photo.path).setRatioType("9:16"))
        // The picked list goes back as parcelable MediaData under "bundle.data".
        shadowOf(preview).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("bundle.data", picked))
        val user = TestBackend.server.userById(AppConfig.getUserId())!!
        // Uploading and queuing need looper time, so up to 20_000 is allowed.
        advanceUntil(20_000) { user.tasks.any { it["type"] == "live_portrait" } }
        val task = user.tasks.last()
        assertEquals("9:16", task["wh_ratio"])
        // The task's input is the key of an upload the server received, which ties the task to the
        // picked photo.
        assertEquals(true, TestBackend.server.uploads.containsKey(task["input"]))
        // Pops each started activity in turn until one is my space, since other screens may have
        // been started in between.
        advanceUntil { generateSequence { shadowOf(app).nextStartedActivity }.any { it.component?.className == MineActivity::class.java.name } }
    }
}
