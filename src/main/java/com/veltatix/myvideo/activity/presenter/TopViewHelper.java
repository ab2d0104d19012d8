/*
 * Shows and removes a dictation caption view in a TopContainer. Before recognition ends it adds a
 * new IdentifyCaptionView unless one is already shown, and that view's dismiss cancels dictation.
 * Once recognition ends it marks the view complete and dismisses it either at once or after 500
 * ms.
 */
package com.veltatix.myvideo.activity.presenter;

import com.veltatix.myvideo.view.IdentifyCaptionView;
import com.veltatix.myvideo.view.TopContainer;
import com.veltatix.speaker.VoiceDictationHelperWrapper;

/**
 * Top view 帮助类
 */
public class TopViewHelper {

    private TopContainer mTopView;

    public TopViewHelper(TopContainer mTopContainer) {
        this.mTopView = mTopContainer;
    }

    /**
     * Show identify view
     * @param delayDismiss delayDismiss
     * @param identifyEnd identifyEnd
     */
    public void showIdentifyView(final boolean delayDismiss, boolean identifyEnd) {
        if (identifyEnd) {
            // If the identify view is no longer shown when recognition ends, nothing happens.
            if (mTopView.getShowView() instanceof IdentifyCaptionView) {
                ((IdentifyCaptionView) mTopView.getShowView()).showIdentifyComplete();
                if (delayDismiss) {
                    mTopView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTopView.dismissView();
                        }
                    }, 500);
                } else {
                    mTopView.dismissView();
                }
                return;
            }
        } else {
            // While the view is showing, further calls leave it as it is, so repeated progress
            // calls don't stack views.
            if (!(mTopView.getShowView() instanceof IdentifyCaptionView)) {
                IdentifyCaptionView identifyCaptionView = new IdentifyCaptionView(mTopView.getContext());
                identifyCaptionView.setEventListener(new IdentifyCaptionView.EventListener() {
                    @Override
                    public void onDismiss() {
                        VoiceDictationHelperWrapper.get().cancelDictation();
                        mTopView.dismissView();
                    }
                });
                identifyCaptionView.showIdentify();
                mTopView.showView(identifyCaptionView);
                return;
            }
        }
    }
}
