/*
 * Shows the messages page by building a bare container in code and placing one MessageFragment in
 * it.
 */
package com.dorvilio.ai.ui.message

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.dorvilio.ai.R

/** Hosts the messages page, opened from the me tab's message icon. */
class MessageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.message_container })
        // After recreation the fragment manager restores the fragment itself, so adding another
        // one here would replace the restored one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.message_container, MessageFragment()).commit()
        }
    }
}
