/*
 * Collects popup options on a chained builder and passes them to a popup view in one step. Each
 * setter stores a value and returns the builder. asCustom hands all five values to the view's
 * setOptions and returns the same view without showing it. The defaults are dismiss on back,
 * dismiss on an outside touch, a shadow behind and zero offsets.
 */
package com.veltatix.third.pop;

import android.content.Context;

import com.veltatix.third.pop.core.BasePopupView;

/**
 * Builds popups: the options set on the builder go to the popup view that asCustom takes.
 */
public class XPopup {
    public static class Builder {
        private final Context context;
        private boolean dismissOnBackPressed = true;
        private boolean dismissOnTouchOutside = true;
        private boolean hasShadowBg = true;
        private int offsetX;
        private int offsetY;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnBackPressed(boolean dismiss) {
            dismissOnBackPressed = dismiss;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            dismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder hasShadowBg(boolean shadow) {
            hasShadowBg = shadow;
            return this;
        }

        public Builder offsetX(int offset) {
            offsetX = offset;
            return this;
        }

        public Builder offsetY(int offset) {
            offsetY = offset;
            return this;
        }

        /**
         * Call this before the popup's first show. show applies these options to the dialog only
         * when it builds it, so later calls leave an existing dialog unchanged.
         */
        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.setOptions(dismissOnBackPressed, dismissOnTouchOutside, hasShadowBg, offsetX, offsetY);
            return popupView;
        }
    }
}
