/*
 * Tests how TemplateSelectPicViewModel reads a template parsed by Gson, how it batch-uploads the
 * chosen photos through UploadMediaViewModel and merges them with the template's pictures, and how
 * it checks credits and login. The uploads and the login run on other threads against the backend
 * replacement that StartApplication points the app at, so the tests pump the main looper with
 * idleUntil until each asynchronous result shows up.
 */
package com.dorvilio.ai.template

import android.graphics.Bitmap
import androidx.test.core.app.ApplicationProvider
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.idleUntil
import com.dorvilio.ai.network.bean.AiAssetsData
import com.dorvilio.ai.network.bean.TradeInfoData
import com.dorvilio.ai.ui.template.TemplateSelectPicViewModel
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.viewmodel.BaseUploadMediaViewModel.Companion.BitmapCell
import com.dorvilio.ai.viewmodel.UploadMediaViewModel
import com.google.gson.Gson
import com.veltatix.base.bean.CropMediaData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The picture step's rules: what a template's inputs ask for, the batch upload, the credit check. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class TemplateRulesTest {
    private val app get() = ApplicationProvider.getApplicationContext<StartApplication>()

    /**
     * Wraps the given input entries in a template with uuid "tpl-hug" and generate_path "hug_v1";
     * later asserts compare against that path.
     */
    private fun template(inputs: String) = Gson().fromJson(
        """{"metadata":{"uuid":"tpl-hug"},"gen_params":{"generate_path":"hug_v1","inputs":[$inputs]}}""", AiAssetsData::class.java)

    private fun photo(name: String) = CropMediaData().setOriginPath("/p/$name", name).setPath("/p/$name") as CropMediaData

    @Test
    fun theInputsDecideThePhotoCountTheCropAndTheRatio() {
        val fixed = TemplateSelectPicViewModel().apply {
            // Of the three image slots, only the second has a usable URL: the empty URL and the
            // literal string "null" both count as slots the user fills, so two photos are
            // expected.
            initTemplateData(template("""{"key":"images","value_type":"array","value":[{"url":""},{"url":"https://x/a.png"},{"url":"null"}]},
                {"key":"output_wh_ratio","value_list":["3:4","1:1"]}"""))
        }
        assertEquals(2, fixed.num)
        assertFalse(fixed.needCrop)
        // An output_wh_ratio list turns the output-ratio choice on, and its first entry, "3:4", is
        // the default.
        assertTrue(fixed.outputWhRatioBool)
        assertEquals("3:4", fixed.outputWhRatioDefault)

        // With crop set, the wh_ratio list becomes the ratios offered for cropping.
        val cropped = TemplateSelectPicViewModel().apply {
            initTemplateData(template("""{"key":"crop","value_type":"bool","value":true},{"key":"wh_ratio","value_list":["9:16"]}"""))
        }
        assertTrue(cropped.needCrop)
        assertEquals(listOf("9:16"), cropped.valueList)
        val free = TemplateSelectPicViewModel().apply {
            initTemplateData(template("""{"key":"crop","value_type":"bool","value":true},{"key":"free_ratio","value_type":"bool","value":true}"""))
        }
        // free_ratio turns cropping back off even though crop is true.
        assertFalse(free.needCrop)
    }

    @Test
    fun theUsersUploadsGoBeforeTheTemplatesPicturesAndAFailedUploadStopsTheGeneration() {
        // Waits until the app reports a login, because uploads and the credit check both need one.
        idleUntil { AppConfig.isLogin() }
        val upload = UploadMediaViewModel(app)
        val vm = TemplateSelectPicViewModel().apply {
            initTemplateData(template("""{"key":"images","value_type":"array","value":[{"url":""},{"url":""},{"url":"https://x/a.png"}]}"""))
            updateSelectedPhotos(listOf(photo("b"), photo("c")))
        }
        // Each pending pair is a slot index and a photo. Photos b and c fill the two empty slots 0
        // and 1, and the slot with a URL is skipped.
        val pending = vm.prepareUploadImages(upload)
        assertEquals(listOf(0, 1), pending.map { it.first })
        // The upload names are built as "j_" plus the origin id, matching the names the cells
        // below are given.
        val names = pending.map { (_, p) -> "j_${p.originId}" }
        pending.forEach { (_, p) ->
            upload.uploadImage(BitmapCell(p.originId!!, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "j_${p.originId}"), null) {
                vm.handleUploadResult(it, upload)
            }
        }
        idleUntil { vm.needGenerateEffect.value != null }
        // The user's uploads come first, in slot order, followed by the template's own URL.
        assertEquals(names + "https://x/a.png", vm.needGenerateEffect.value!!.imageNames)
        assertEquals("hug_v1", vm.needGenerateEffect.value!!.generatePath)

        // Uploaded photos are not sent again; a new one is, and its failure is reported instead of generating.
        vm.clearGenerateEffect()
        vm.updateSelectedPhotos(listOf(photo("b"), photo("d")))
        // Photo b was already uploaded, so only d, in slot 1, is expected to be pending.
        val again = vm.prepareUploadImages(upload)
        assertEquals(listOf(1), again.map { it.first })
        val failed = BitmapCell("d", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "j_d")
        // This cell is handed straight to handleUploadResult without being uploaded, so it stands
        // for a failed upload: it must be reported as the error and no generation may start.
        vm.handleUploadResult(failed, upload)
        assertSame(failed, vm.uploadError.value)
        assertNull(vm.needGenerateEffect.value)
    }

    @Test
    fun generatingNeedsAnAccountWithAtLeastThePrice() {
        idleUntil { AppConfig.isLogin() }
        // The price is 20 credits.
        val vm = TemplateSelectPicViewModel().apply { updateInitialCredits(20.0) }
        AppConfig.putTradeInfoData(TradeInfoData(credits = 20, grade = 0))
        // A balance exactly equal to the price is enough, and grade 0 is not VIP.
        assertTrue(vm.canGenerate())
        assertFalse(vm.isVip())
        AppConfig.putTradeInfoData(TradeInfoData(credits = 19, grade = 1))
        // One credit short blocks generation even though grade 1 makes the account VIP.
        assertFalse(vm.canGenerate())
        assertTrue(vm.isVip())
        AppConfig.logout()
        assertFalse(vm.canGenerate())
    }
}
