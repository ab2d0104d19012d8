package com.dorvilio.ai.start

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.TestBackend
import com.veltatix.base.bean.MediaData
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (not part of the test run): boots the app with the backend
 * replacement running, starts the manifest's launcher or -Dactivity (with -Dextras=k=v,k=v;
 * bundle.data=PATH hands the editor a video, bundle/KEY=V goes into the "bundle" extra that the legacy screens read),
 * follows the screens the app opens for a few seconds, then prints the screen reached and its
 * visible texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        println("Backend replacement at ${TestBackend.server.url}")
        val name = System.getProperty("activity").orEmpty()
        val intent = if (name.isEmpty()) app.packageManager.getLaunchIntentForPackage(app.packageName)!! else Intent().setClassName(app, name)
        System.getProperty("extras").orEmpty().split(',').filter { '=' in it }.forEach {
            val (key, value) = it.substringBefore('=') to it.substringAfter('=')
            // The editor's bundle.data is a list of media: here one video at the given path.
            if (key.startsWith("bundle/")) intent.putExtra("bundle", (intent.getBundleExtra("bundle") ?: android.os.Bundle()).apply { putString(key.removePrefix("bundle/"), value) })
            else if (key == "bundle.data") intent.putParcelableArrayListExtra(key, arrayListOf(MediaData().apply { type = 1; path = value }))
            else intent.putExtra(key, value)
        }
        var activity = launch(intent) ?: return
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            shadowOf(app).nextStartedActivity?.let { next -> launch(next)?.let { activity = it } }
        }
        val root = activity.window.decorView
        println("Screen: ${activity.javaClass.name}")
        println("Texts: " + texts(root).joinToString(" | "))
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${png.absolutePath}")
    }

    private fun launch(intent: Intent): Activity? {
        val component = intent.component ?: run {
            println("Opened outside the app: $intent")
            return null
        }
        val cls = try {
            Class.forName(component.className).asSubclass(Activity::class.java)
        } catch (e: ClassNotFoundException) {
            println("${component.className} is not in the build yet (README: Files not yet in the build)")
            return null
        }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
