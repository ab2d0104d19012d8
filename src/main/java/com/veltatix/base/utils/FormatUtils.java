package com.veltatix.base.utils;

import java.util.Locale;

/**
 * Times as the editor shows them: "mm:ss", with hours in front ("h:mm:ss") from an hour on.
 */
public class FormatUtils {

    public static String microsecond2Time(long microseconds) {
        return sec2Time((int) (microseconds / 1_000_000L));
    }

    public static String sec2Time(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        int rest = seconds % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest)
                : String.format(Locale.US, "%02d:%02d", minutes, rest);
    }
}
