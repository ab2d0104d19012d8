/*
 * Declares a view model that adds nothing to the behavior it inherits from BaseEventModel.
 */
package com.dorvilio.ai.ui.pay.freeUserPopup

import com.dorvilio.ai.base.BaseEventModel

class FreeUserPopupViewModel : BaseEventModel()
