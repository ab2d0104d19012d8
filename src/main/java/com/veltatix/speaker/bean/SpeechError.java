package com.veltatix.speaker.bean;

/**
 * Why a dictation failed: a code and a description.
 */
public class SpeechError {
    private final int errorCode;
    private final String errorDescription;

    public SpeechError(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorDescription;
    }
}
