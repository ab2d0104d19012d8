/*
 * Hosts a CropFragment in a container built in code and turns its callbacks into this screen's
 * result. A successful cut sets RESULT_OK and finishes, and the fragment's return finishes with no
 * result. The container's generated id is saved with the instance state, so a recreated screen
 * finds and reuses the fragment the fragment manager restored instead of adding a second one.
 */
package com.veltatix.libcropimage

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.veltatix.libcropimage.bean.CropPictureInfo
import com.veltatix.libcropimage.bean.TopMediaInfo

/**
 * Crops the picture of "CropPath" to the first ratio of "whRatioData" ("w:h"; none keeps the
 * picture's own) and hands back the cut's path ("CropPath"), its width over height ("ratio") and
 * its "w:h" ("ratio_type"). Back returns nothing.
 */
class CropActivity : AppCompatActivity() {
    private var containerId = View.NO_ID

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // generateViewId can hand out a different id after recreation, so this saved id is what
        // lets onCreate look up the restored fragment.
        outState.putInt("containerId", containerId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val savedId = savedInstanceState?.getInt("containerId", View.NO_ID) ?: View.NO_ID
        val container = FrameLayout(this).apply { id = if (savedId != View.NO_ID) savedId else View.generateViewId() }
        containerId = container.id
        setContentView(container)
        // This is non-null only after recreation; the listener is set on it again because the
        // fragment's listener field is not restored.
        val restored = supportFragmentManager.findFragmentById(container.id) as? CropFragment
        // Only the first ratio is passed on; a missing or empty list gives null, and the frame
        // then keeps the picture's own ratio.
        val ratio = intent.getStringArrayListExtra("whRatioData")?.firstOrNull()
        val fragment = restored ?: CropFragment.newInstance(intent.getStringExtra("CropPath"), ratio, null, null, true, false, -1.0)
        fragment.setOnCropResultListener(object : CropFragment.CropResultListener {
            override fun onPreviewSuccess(topMediaInfo: TopMediaInfo?) {}
            override fun onCategoryChecked(tabIndex: Int) {}
            override fun onCropReturn() = finish()
            override fun onCropSuccess(cropPictureInfo: CropPictureInfo?) {
                // A null info returns early and leaves the screen open.
                val cut = cropPictureInfo ?: return
                setResult(RESULT_OK, Intent()
                    .putExtra("CropPath", cut.cropPicturePath)
                    .putExtra("ratio", (cut.cropPioctureWidth.toFloat() / cut.cropPioctureHeight).toString())
                    .putExtra("ratio_type", ratio ?: CropUtils.getImageWhRatio(cut.cropPicturePath)))
                finish()
            }
        })
        // Adding only when nothing was restored keeps exactly one crop fragment in the container.
        if (restored == null) supportFragmentManager.beginTransaction().add(container.id, fragment).commit()
    }
}
