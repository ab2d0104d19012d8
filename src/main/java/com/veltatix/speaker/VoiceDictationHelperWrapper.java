/*
 * Runs dictation over a list of parameter groups one group at a time, using a fresh
 * VoiceDictationHelper for each group, and gathers each group's Speech into one list for the
 * caller. The public startDictation fires onBeginOfSpeech, then start() builds a single callback
 * that, on each group's result or error, moves on to the next group. mCurrentVoiceDictationHelper
 * and mIndex live on the shared instance returned by get(), so one run at a time is tracked, and a
 * second start resets the index.
 */
package com.veltatix.speaker;

import com.veltatix.base.utils.CommonUtils;
import com.veltatix.base.utils.LogUtils;
import com.veltatix.speaker.bean.Speech;
import com.veltatix.speaker.bean.SpeechError;
import com.veltatix.speaker.bean.VoiceParam;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description :语音听写工具类封装
 */
public class VoiceDictationHelperWrapper {

    /**
     * Helper for the group now being dictated, or null between runs; isListening and
     * cancelDictation act only on this one.
     */
    private VoiceDictationHelper mCurrentVoiceDictationHelper;
    /**
     * Index of the group being dictated, read and advanced by the shared callback so its checks
     * match the group that answered.
     */
    private int mIndex;

    private VoiceDictationHelperWrapper() {
    }

    /**
     * The instance is created once, when Holder is first loaded by this call.
     */
    public static VoiceDictationHelperWrapper get() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        private static final VoiceDictationHelperWrapper INSTANCE = new VoiceDictationHelperWrapper();

        private Holder() {
        }
    }

    /**
     * When CommonUtils.isEmpty reports the list empty, returns without calling any listener
     * method.
     */
    public void startDictation(List<List<VoiceParam>> paramsList, SpeechWrapListener listener) {
        if (CommonUtils.isEmpty(paramsList)) {
            return;
        }
        if (listener != null) {
            listener.onBeginOfSpeech();
        }
        start(paramsList, listener);
    }

    /**
     * Resets mIndex and builds one callback that is reused for every group, with resultList
     * gathering results across groups.
     */
    private void start(List<List<VoiceParam>> paramsList, SpeechWrapListener listener) {
        final int count = paramsList.size();
        mIndex = 0;
        final List<Speech> resultList = new ArrayList<>();
        startDictation(paramsList, 0, new VoiceDictationHelper.SpeechListener() {
            @Override
            public void onSampleResult(Speech speech) {
                LogUtils.d("onSampleResult: index = " + mIndex);
                if (speech != null) {
                    resultList.add(speech);
                    // With three groups count is 3, so results at index 0 and 1 start the next
                    // group and only the one at index 2 delivers the whole list.
                    if (mIndex == count - 1) {
                        if (listener != null) {
                            listener.onSampleResult(resultList);
                        }
                        // Clearing the helper after the last group makes isListening return false
                        // once the run has finished.
                        if (mCurrentVoiceDictationHelper != null) {
                            mCurrentVoiceDictationHelper = null;
                        }
                    } else {
                        if (mCurrentVoiceDictationHelper != null) {
                            mCurrentVoiceDictationHelper = null;
                        }
                        // Pre-increment so the new group and later callbacks both see the advanced
                        // index.
                        startDictation(paramsList, ++mIndex, this);
                    }
                }
            }

            @Override
            public void onError(SpeechError error) {
                LogUtils.e("onError: index = " + mIndex);
                // Only an error on the last group reaches the caller, as onError without the
                // results gathered so far.
                if (mIndex == count - 1) {
                    if (listener != null) {
                        listener.onError(error);
                    }
                    cancelDictation();
                } else {
                    // An error on an earlier group is only logged, and that group adds no Speech
                    // before the next one starts.
                    if (mCurrentVoiceDictationHelper != null) {
                        mCurrentVoiceDictationHelper = null;
                    }
                    startDictation(paramsList, ++mIndex, this);
                }

            }
        });
    }


    /**
     * Replaces the current helper with a new one for paramsList.get(index), which throws if index
     * is out of range.
     */
    private void startDictation(List<List<VoiceParam>> paramsList, int index, VoiceDictationHelper.SpeechListener listener) {
        mCurrentVoiceDictationHelper = new VoiceDictationHelper();
        mCurrentVoiceDictationHelper.startDictation(paramsList.get(index), listener);
    }

    /**
     * Does nothing when no group is running; otherwise stops the helper and drops it.
     */
    public void cancelDictation() {
        if (mCurrentVoiceDictationHelper != null) {
            mCurrentVoiceDictationHelper.cancelDictation();
            mCurrentVoiceDictationHelper = null;
        }
    }

    public boolean isListening() {
        return mCurrentVoiceDictationHelper != null && mCurrentVoiceDictationHelper.isListening();
    }

    /**
     * Callbacks for a whole run across all groups, not for each group.
     */
    public interface SpeechWrapListener {

        List<List<VoiceParam>> onPrepare(int backGroundAudioOrder);

        void onSampleResult(List<Speech> speeches);

        void onBeginOfSpeech();

        void onError(SpeechError error);

    }
}
