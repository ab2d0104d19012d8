/*
 * Hosts the announcements list inside the messages page as a child fragment tied to this
 * fragment's lifecycle.
 */
package com.dorvilio.ai.ui.message

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.dorvilio.ai.R

/**
 * The messages page: its announcements ([AnnouncementFragment], which shares this page's
 * MessageViewModel).
 */
class MessageFragment : Fragment(R.layout.fragment_message) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only on first creation: on recreation the child fragment manager brings back the
        // existing AnnouncementFragment with its state.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.announcement_container, AnnouncementFragment()).commit()
        }
    }
}
