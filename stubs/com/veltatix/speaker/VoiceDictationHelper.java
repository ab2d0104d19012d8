// Stand-in for the device's speech recogniser behind VoiceDictationHelper (a device service that a
// host JVM does not have): a dictation of the clips' sound answers, on the main looper, with the
// error that no recogniser is there.
package com.veltatix.speaker;

import android.os.Handler;
import android.os.Looper;

import com.veltatix.speaker.bean.Speech;
import com.veltatix.speaker.bean.SpeechError;
import com.veltatix.speaker.bean.VoiceParam;

import java.util.List;

public class VoiceDictationHelper {
    public static final int ERROR_NO_RECOGNISER = 20001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean listening;

    public interface SpeechListener {
        void onSampleResult(Speech speech);

        void onError(SpeechError error);
    }

    public void startDictation(List<VoiceParam> params, SpeechListener listener) {
        listening = true;
        handler.post(() -> {
            if (listening) {
                listening = false;
                listener.onError(new SpeechError(ERROR_NO_RECOGNISER, "no speech recogniser on this device"));
            }
        });
    }

    public void cancelDictation() {
        listening = false;
    }

    public boolean isListening() {
        return listening;
    }
}
