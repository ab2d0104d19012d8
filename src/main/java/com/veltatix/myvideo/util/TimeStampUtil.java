/*
 * Colors the elapsed part of an elapsed/total time label white so it stands out from the total.
 */
package com.veltatix.myvideo.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TimeStampUtil {
    //eg:00:02/09:45
    public static SpannableString modifyTimeStamp(String oral) {
        // Java's split drops trailing empty parts, so "00:02/" yields one part and comes back
        // unstyled, as does any text without a slash.
        String[] result = oral.split("/");
        if(result.length < 2){
            return new SpannableString(oral);
        }
        SpannableString ss = new SpannableString(oral);
        String timeStampStr = result[0];
        // highlight the current position unless it is still at zero
        if(!timeStampStr.equals("00:00")){
            // For "00:02/09:45" the span covers indices 0 to 5, which is just "00:02".
            int boldTextLength = timeStampStr.length();
            ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, boldTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
    public static void updateTextView(TextView textView,String oral){
        textView.setText(modifyTimeStamp(oral));
    }
}
