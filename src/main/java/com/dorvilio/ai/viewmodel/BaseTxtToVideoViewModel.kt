package com.dorvilio.ai.viewmodel

import com.dorvilio.ai.base.BaseEventModel

/** The text-to-video screens' view model base; readHttpText reads a result's text on it. */
open class BaseTxtToVideoViewModel : BaseEventModel()
