/*
 * Drives the draft editor screen through Robolectric and checks each edit against the engine's
 * model rather than against the views. Every test opens the editor on the same 6 s sample video
 * through openEditor. It taps a menu entry, waits for lists and views to lay out, then replays
 * clicks, seek-bar drags and raw touches. Finally it reads the clip, its effects or the timeline
 * from EditorEngine's current timeline. Undo is pressed after several edits to check that they are
 * taken back in reverse order. Export, stickers, dictation and plug effects go through dialogs or
 * further screens, which the tests launch from the intents the editor starts.
 */
package com.veltatix.myvideo

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dorvilio.ai.ScreenTest
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.advanceUntil
import com.dorvilio.ai.findShownText
import com.dorvilio.ai.nextStartedScreen
import com.google.android.material.tabs.TabLayout
import com.dorvilio.ai.idleUntil
import com.veltatix.base.bean.MediaData
import com.veltatix.engine.EditorEngine
import com.veltatix.engine.asset.AssetsManager
import com.veltatix.engine.asset.bean.AssetInfo
import com.veltatix.engine.bean.MeicamStickerClip
import com.veltatix.myvideo.activity.AtomicActivity
import com.veltatix.myvideo.activity.CustomAnimateActivity
import com.veltatix.myvideo.activity.MaterialSingleSelectActivity
import com.veltatix.myvideo.fragment.StickerCustomFragment
import com.veltatix.myvideo.activity.DraftEditActivity
import com.veltatix.myvideo.view.MYEditorTimeLine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The draft editor's menus and undo, on a video opened as history's "edit video" opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class DraftEditorTest : ScreenTest() {
    /**
     * A getter, so it is read each time from ApplicationProvider; it is the StartApplication named
     * in the Config annotation.
     */
    private val app get() = ApplicationProvider.getApplicationContext<StartApplication>()

    /**
     * Builds the intent the editor reads: a one-item list of MediaData under "bundle.data",
     * pointing at the sample clip. The path is made absolute, so it resolves against the test's
     * working directory. The launched activity is returned for view lookups.
     */
    private fun openEditor(): DraftEditActivity {
        val video = MediaData().apply { type = 1; path = File("src/test/data/clip6s.mp4").absolutePath }
        return launch(DraftEditActivity::class.java, Intent(app, DraftEditActivity::class.java)
            .putParcelableArrayListExtra("bundle.data", arrayListOf(video)))
    }

    /**
     * A getter, not a stored value. Every read fetches the first clip of the first video track of
     * whatever timeline the engine holds at that moment, so it follows the timeline the editor has
     * just built.
     */
    private val clip get() = EditorEngine.getInstance().currentTimeline.getVideoTrack(0).getVideoClip(0)

    @Test
    fun aBlendMenuEditLandsOnTheClipAndUndoTakesItBack() {
        val editor = openEditor()
        // Held in a local so that the checks after each undo read the same clip object the edits
        // went to.
        val clip = clip

        editor.findViewById<View>(R.id.tv_mixed_mode)!!.performClick()
        val menu = editor.findViewById<View>(R.id.mixed_mode_menu)!!
        assertEquals(View.VISIBLE, menu.visibility)
        val modes = menu.findViewById<RecyclerView>(R.id.rv_menu)!!
        // findViewHolderForAdapterPosition stays null until the list has bound that row, so the
        // click has to wait for row 1 first.
        advanceUntil { modes.findViewHolderForAdapterPosition(1) != null }
        // Multiply, then the opacity dragged to 40.
        modes.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(1, clip.blendingMode)
        val opacity = menu.findViewById<SeekBar>(R.id.sb_opacity)!!
        // The drag is replayed by hand. Setting progress in code reports fromUser as false, so the
        // listener itself is called with true, and onStopTrackingTouch ends the drag as a lifted
        // finger would. Progress 40 reads back as opacity 0.4.
        val drag = shadowOf(opacity).onSeekBarChangeListener
        opacity.progress = 40
        drag.onProgressChanged(opacity, 40, true)
        drag.onStopTrackingTouch(opacity)
        assertEquals(0.4f, clip.opacity, 1e-6f)

        // Each undo takes back one operation, the last first.
        val undo = editor.findViewById<View>(R.id.tv_undo)!!
        // The first undo puts the opacity back to 1 while mode 1 stays. Only the second undo
        // returns the blending mode to 0.
        undo.performClick()
        assertEquals(1f to 1, clip.opacity to clip.blendingMode)
        undo.performClick()
        assertEquals(0, clip.blendingMode)
    }

    @Test
    fun theVolumeMenuSetsTheClipsVolumeAndItsFadeIn() {
        val editor = openEditor()
        editor.findViewById<View>(R.id.tv_volume_menu)!!.performClick()
        val volume = editor.findViewById<SeekBar>(R.id.sb_volume)!!
        // The slider opens at 100 for the untouched clip, and 50 reads back as a volume of 0.5.
        assertEquals(100, volume.progress)
        shadowOf(volume).onSeekBarChangeListener.onProgressChanged(volume, 50, true)
        assertEquals(0.5f, clip.volume, 1e-6f)

        // The fade tab; its fade in's handle dragged from the start to a fifth of the bar: a fifth of the 6 s clip.
        editor.findViewById<TabLayout>(R.id.tab_multi_bottom)!!.getTabAt(1)!!.select()
        val fade = editor.findViewById<View>(R.id.seek_bar)!!
        // The handle positions below depend on the bar's width, which is 0 until the bar is laid
        // out.
        advanceUntil { fade.width > 0 }
        // This is the handle's radius in pixels, 10 dp times the density. The usable track runs
        // from one radius in to one radius short of the far end. A fifth of it therefore sits at
        // the radius plus a fifth of (width minus two radii): at density 1 and a 500 px bar, that
        // is 10 + 480 / 5 = 106 px.
        val radius = 10 * editor.resources.displayMetrics.density
        val fifth = radius + (fade.width - 2 * radius) / 5
        // A down at the left end, a move to the fifth and an up there, all at mid-height, make one
        // drag gesture.
        listOf(MotionEvent.ACTION_DOWN to radius, MotionEvent.ACTION_MOVE to fifth, MotionEvent.ACTION_UP to fifth).forEach { (action, x) ->
            fade.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, fade.height / 2f, 0))
        }
        // Times are in microseconds, so a fifth of 6_000_000 is 1_200_000, with 2 ms of slack for
        // pixel rounding. The fade out is checked to stay 0.
        assertEquals(1_200_000.0, clip.fadeInDuration.toDouble(), 2_000.0)
        assertEquals(0L, clip.fadeOutDuration)
    }

    @Test
    fun theAdjustMenuSetsTheClipsBrightnessAndResetsIt() {
        val editor = openEditor()
        editor.findViewById<View>(R.id.tv_adjust)!!.performClick()
        val menu = editor.findViewById<View>(R.id.adjust_menu)!!
        val items = menu.findViewById<RecyclerView>(R.id.rv_menu)!!
        advanceUntil { items.findViewHolderForAdapterPosition(0) != null }
        // Brightness, untouched, stands in the middle; 70 brightens the clip by 0.4.
        items.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val slider = menu.findViewById<SeekBar>(R.id.sb_adjust)!!
        assertEquals(50, slider.progress)
        // The value read back is read from the "BasicImageAdjust" effect's "Brightness" item. It
        // matches the distance from the middle over half the range: (70 − 50) / 50 = 0.4.
        shadowOf(slider).onSeekBarChangeListener.onProgressChanged(slider, 70, true)
        assertEquals(0.4f, clip.getAdjustItemValue("BasicImageAdjust", "Brightness"), 1e-6f)

        // Reset sets the value back to 0 and moves the slider back to its middle.
        menu.findViewById<View>(R.id.tv_reset)!!.performClick()
        assertEquals(0f, clip.getAdjustItemValue("BasicImageAdjust", "Brightness"), 1e-6f)
        assertEquals(50, slider.progress)
    }

    @Test
    fun aPickedSpeedCurveDrivesTheClipAndItsThumbnailUntilUndone() {
        val editor = openEditor()
        // Kept as a pair so the undo can be checked against the curve string and its name at once.
        val before = clip.curveSpeed to clip.curveSpeedName
        editor.findViewById<View>(R.id.tv_speed_curve)!!.performClick()
        val curves = editor.findViewById<View>(R.id.speed_curve_menu)!!.findViewById<RecyclerView>(R.id.rv_menu)!!
        advanceUntil { curves.findViewHolderForAdapterPosition(1) != null }
        curves.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The curve string and the name land on the engine clip. The timeline's first main-track
        // clip then carries the same name, so the track view follows the model as well.
        assertEquals("(0,1)(0.3,3)(0.5,0.5)(0.7,3)(1,1)" to "Montage", clip.curveSpeed to clip.curveSpeedName)
        val track = editor.findViewById<MYEditorTimeLine>(R.id.editor_timeline)!!
        assertEquals("Montage", track.findMainTrackClip(0).speedInfo.speedName)

        // One undo restores both the clip's curve and the name shown on the timeline.
        editor.findViewById<View>(R.id.tv_undo)!!.performClick()
        assertEquals(before, clip.curveSpeed to clip.curveSpeedName)
        assertEquals(before.second, track.findMainTrackClip(0).speedInfo.speedName)
    }

    @Test
    fun theBeautyMenuWhitensTheClipAndSwitchesItsFaceShapeOnUntilUndone() {
        val editor = openEditor()
        editor.findViewById<View>(R.id.tv_beauty_shape)!!.performClick()
        // The clip's AR scene effect is fetched once, right after the beauty menu opens, and every
        // later check reads parameters from that same object.
        val shape = clip.arSceneFxEx
        val menu = editor.findViewById<View>(R.id.multi_bottom_view)!!
        // The beauty tab's first slider, whitening, at 40.
        val whitening = menu.findViewById<LinearLayout>(R.id.ll_beauty)!!.getChildAt(0).findViewById<SeekBar>(R.id.sb_beauty)!!
        // Whitening at 40 turns on the "Beauty Effect" flag and sets "Beauty Whitening" to 0.4.
        shadowOf(whitening).onSeekBarChangeListener.onProgressChanged(whitening, 40, true)
        assertEquals(true to 0.4f, shape.getBooleanVal("Beauty Effect") to shape.getFloatVal("Beauty Whitening"))

        // Tab 1 holds the shape controls, and the switch turns "Beauty Shape" on.
        menu.findViewById<TabLayout>(R.id.tab_multi_bottom)!!.getTabAt(1)!!.select()
        menu.findViewById<View>(R.id.cb_beauty_switch)!!.performClick()
        assertEquals(true, shape.getBooleanVal("Beauty Shape"))
        // Face size, selected with the switch, at rest in the middle; 75 enlarges it by half.
        val slider = menu.findViewById<SeekBar>(R.id.seek_bar)!!
        assertEquals(50, slider.progress)
        // Here progress is set before the listener is called, so the slider and the value agree:
        // (75 − 50) / 50 = 0.5.
        slider.progress = 75
        shadowOf(slider).onSeekBarChangeListener.onProgressChanged(slider, 75, true)
        assertEquals(0.5f, shape.getFloatVal("Face Mesh Face Size Degree"), 1e-6f)
        // Confirm closes the bottom menu. A single undo then clears the shape switch, the face
        // size and the whitening together, so the whole beauty session is taken back as one
        // operation.
        menu.findViewById<View>(R.id.iv_confirm)!!.performClick()
        assertEquals(View.GONE, menu.visibility)

        editor.findViewById<View>(R.id.tv_undo)!!.performClick()
        assertEquals(false, shape.getBooleanVal("Beauty Shape"))
        assertEquals(0f, shape.getFloatVal("Face Mesh Face Size Degree", 0f), 1e-6f)
        assertEquals(0f, shape.getFloatVal("Beauty Whitening", 0f), 1e-6f)
    }

    @Test
    fun aPickedStickerLandsAtThePlayheadOnAFreeStickerTrack() {
        // Registers a sticker asset with id and package "heart" in the asset database before the
        // editor opens, so the sticker grid has an entry at position 0.
        AssetsManager.get().updateDatabase(AssetInfo().apply { id = "heart"; type = 4; packageId = "heart" }, true)
        val editor = openEditor()
        editor.findViewById<View>(R.id.tv_sticker)!!.performClick()
        val grid = editor.findViewById<View>(R.id.multi_bottom_view)!!.findViewById<RecyclerView>(R.id.recyclerView)!!
        advanceUntil { grid.findViewHolderForAdapterPosition(0) != null }
        // Picked twice: the second overlaps the first, so it takes a second track.
        repeat(2) { grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
        val timeline = EditorEngine.getInstance().currentTimeline
        // Both stickers start at the playhead, 0, so they overlap and the second one goes onto a
        // new track, leaving two tracks.
        assertEquals(2, timeline.stickerCaptionTrackCount)
        val sticker = timeline.findStickCaptionTrack(1).getCaptionStickerClip(0) as MeicamStickerClip
        // The sticker on track 1 spans 0 to 4_000_000 µs, 4 s from the playhead.
        assertEquals(Triple("heart", 0L, 4_000_000L), Triple(sticker.packageId, sticker.inPoint, sticker.outPoint))
    }

    @Test
    fun aCustomStickerPickedOnTheCustomTabIsKeptAndLandsOnAStickerTrack() {
        // A blank 300 × 200 PNG in the cache directory becomes the only picture the media store
        // lists.
        val picture = File(app.cacheDir, "own.png").apply { outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // MediaPickerTest's provider keeps its rows in shared companion lists. They are emptied
        // and refilled here, before the provider is registered for MediaStore's authority.
        // READ_MEDIA_IMAGES is granted so the picker may query it.
        MediaPickerTest.Media.videos.clear()
        MediaPickerTest.Media.pictures.apply { clear(); add(picture.path) }
        Robolectric.setupContentProvider(MediaPickerTest.Media::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val editor = openEditor()
        editor.findViewById<View>(R.id.tv_sticker)!!.performClick()
        editor.findViewById<TabLayout>(R.id.tab_multi_bottom)!!.getTabAt(1)!!.select()
        // single() fails the test unless exactly one custom sticker fragment is attached.
        val custom = editor.supportFragmentManager.fragments.filterIsInstance<StickerCustomFragment>().single()
        val grid = custom.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        advanceUntil { grid.findViewHolderForAdapterPosition(0) != null }
        // Row 0 of the custom tab starts the single picker. The test launches that picker itself,
        // from the editor's next started intent.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val picker = launch(MaterialSingleSelectActivity::class.java, shadowOf(editor).nextStartedActivity)
        val pictures = picker.findViewById<RecyclerView>(R.id.recycler_view)!!
        advanceUntil { pictures.findViewHolderForAdapterPosition(0) != null }
        // Picking the one picture shows the next button, and its click starts the following
        // screen.
        pictures.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        picker.findViewById<View>(R.id.button_start_edit)!!.performClick()
        // The picker hands the picture on to the custom sticker screen by its action.
        val next = shadowOf(picker).nextStartedActivity
        // resolveActivity maps the implicit intent through the manifest's filters. This checks
        // which activity would receive it before the test launches that activity directly.
        assertEquals(CustomAnimateActivity::class.java.name, app.packageManager.resolveActivity(next, 0)!!.activityInfo.name)
        val screen = launch(CustomAnimateActivity::class.java, next)
        // The custom sticker screen gets two seconds of main looper time before its confirm is
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        screen.findViewById<View>(R.id.bt_confirm)!!.performClick()
        assertTrue(screen.isFinishing)

        // Kept in the custom sticker folder and listed after the add tile; a tap puts it on the timeline.
        advanceUntil { grid.adapter!!.itemCount == 2 && grid.findViewHolderForAdapterPosition(1) != null }
        // The tab ignores a tap within half a second (wall clock) of the one before.
        Thread.sleep(600)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val timeline = EditorEngine.getInstance().currentTimeline
        val sticker = timeline.findStickCaptionTrack(timeline.stickerCaptionTrackCount - 1).getCaptionStickerClip(0) as MeicamStickerClip
        // The sticker is read from the last sticker track. Its file must sit in
        // filesDir/customSticker and be non-empty.
        assertEquals(File(app.filesDir, "customSticker"), File(sticker.filePath).parentFile)
        assertTrue(File(sticker.filePath).length() > 0)
    }

    @Test
    fun captionsDictateTheClipsAndCloseOnTheRecognisersError() {
        val editor = openEditor()
        editor.findViewById<View>(R.id.tv_captions)!!.performClick()
        // Tapping captions shows a dialog, and done in that dialog starts the dictation.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.img_done)!!.performClick()
        // The device has no recogniser: the dictation ends with an error, the dialog closes.
        idleUntil { !dialog.isShowing }
        // The toast text is the only sign of the failure the test checks besides the closed
        // dialog.
        assertEquals("Speech could not be recognised", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun exportEstimatesTheSizeAndWritesTheVideoToTheMoviesFolder() {
        val editor = openEditor()
        editor.findViewById<View>(R.id.tv_export)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val size = dialog.findViewById<TextView>(R.id.tv_size)!!
        // The size text is filled in after the dialog shows, so the test waits for it.
        advanceUntil { size.text.isNotEmpty() }
        // 6 s at 720p and 30 fps, 512 KB a second: 3 MB.
        assertEquals("File size about 3 M", size.text.toString())
        // The estimate follows the picked resolution: 360p takes 0.65 of it, 1080p 1.2.
        val resolutions = dialog.findViewById<ViewGroup>(R.id.custom_resolution)!!
        // The resolution row is filled later, with five options. Child 0 gives 3072 × 0.65 ≈ 1997
        // KB, and the text expects 1 M, so the figure is cut down rather than rounded. Child 3
        // shows 3 M again.
        advanceUntil { resolutions.childCount == 5 }
        resolutions.getChildAt(0).performClick()
        assertEquals("File size about 1 M", size.text.toString())
        resolutions.getChildAt(3).performClick()
        assertEquals("File size about 3 M", size.text.toString())
        // Export closes the dialog at once. The file appears later in the app's external Movies
        // directory, matched by having exactly the source's length.
        dialog.findViewById<View>(R.id.button_export)!!.performClick()
        assertTrue(!dialog.isShowing)
        val movies = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES)!!
        val source = File("src/test/data/clip6s.mp4")
        advanceUntil { movies.listFiles()?.any { it.length() == source.length() } == true }
    }

    @Test
    fun aPlugPickedInTheCatalogueLandsOnTheClipAndItsParameterFollowsTheRuler() {
        val editor = openEditor()
        editor.findViewById<View>(R.id.tv_plug)!!.performClick()
        val menu = editor.findViewById<View>(R.id.atomic_edit_menu)!!
        assertEquals(View.VISIBLE, menu.visibility)
        menu.findViewById<View>(R.id.image_add_plug_menu)!!.performClick()
        // The add button starts the plug catalogue, and nextStartedScreen(app) supplies the intent
        // it is launched from.
        val catalogue = launch(AtomicActivity::class.java, nextStartedScreen(app))
        catalogue.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(1)!!.select()
        var vignette: View? = null
        // Waits until a view showing "Vignette" is on screen in tab 1, then taps it. The clip then
        // carries a "plugFx" effect named "Vignette", which fx holds for the rest of the test.
        advanceUntil { vignette = catalogue.window.decorView.findShownText("Vignette"); vignette != null }
        vignette!!.performClick()
        val fx = clip.getVideoFx("plugFx", "Vignette")!!

        // The clip's plug, then its parameter, then the ruler dragged to its middle: half degree.
        val plugs = menu.findViewById<RecyclerView>(R.id.plug_recyclerview)!!
        advanceUntil { plugs.findViewHolderForAdapterPosition(0) != null }
        plugs.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val params = menu.findViewById<RecyclerView>(R.id.recyclerview)!!
        advanceUntil { params.findViewHolderForAdapterPosition(0) != null }
        params.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val ruler = menu.findViewById<View>(R.id.scaleview)!!
        advanceUntil { ruler.isShown && ruler.width > 0 }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A down and an up at the ruler's horizontal middle, near its top. Half the width
            // reads back as Degree 0.5, within 0.01.
            ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, ruler.width / 2f, 1f, 0))
        }
        assertEquals(0.5f, fx.getFloatVal("Degree"), 0.01f)

        // Back to the clip's plugs; held, the plug's menu hides it, then deletes it.
        menu.findViewById<View>(R.id.iv_back)!!.performClick()
        // Two rounds over label-and-check pairs. Each round waits for the plug list, long-presses
        // row 0, finds the row in the dialog's list whose text equals the label, taps it and runs
        // the check. "Shown" must come first: it leaves the effect in place with intensity 0,
        // while "delete" removes the effect from the clip.
        for ((action, done) in listOf<Pair<String, () -> Boolean>>("Shown" to { fx.intensity == 0f },
                "delete" to { clip.getVideoFx("plugFx", "Vignette") == null })) {
            advanceUntil { plugs.isShown && plugs.findViewHolderForAdapterPosition(0) != null }
            plugs.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
            val actions = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerview)!!
            var item: View? = null
            advanceUntil {
                // Rows not yet bound give null holders and are skipped. The cast assumes every
                // bound row is a TextView.
                item = (0 until actions.adapter!!.itemCount).mapNotNull { actions.findViewHolderForAdapterPosition(it)?.itemView }
                    .firstOrNull { (it as TextView).text == action }
                item != null
            }
            item!!.performClick()
            assertTrue(action, done())
        }
    }
}
