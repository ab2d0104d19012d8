package com.dorvilio.ai.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The frame that holds the "me" tab's page pager. */
class ViewPager2Container @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs)
