/*
 * Carries one recognition result string across an Android Parcel.
 */
package com.veltatix.speaker.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RecognizerResult implements Parcelable {

    /**
     * The Parcel constructor, the only one, overwrites this default with whatever readString
     * returns.
     */
    private String resultString = "";


    public RecognizerResult(Parcel in) {
        resultString = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because the object holds no file descriptors.
        return 0;
    }

    public String getResultString() {
        return resultString;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resultString);
    }

    /**
     * Parcelable needs this static CREATOR, and the only field is read back in the order
     * writeToParcel wrote it.
     */
    public static final Creator<RecognizerResult> CREATOR = new Creator<RecognizerResult>() {

        @Override
        public RecognizerResult createFromParcel(Parcel in) {
            return new RecognizerResult(in);
        }

        @Override
        public RecognizerResult[] newArray(int size) {
            return new RecognizerResult[size];
        }
    };

}
