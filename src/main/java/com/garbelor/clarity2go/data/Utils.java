package com.garbelor.clarity2go.data;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

public class Utils {

    /**
     * Now, in milliseconds since the epoch.
     */
    public static long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }

    /**
     * The given time in the device's date and time format.
     */
    public static String getFormattedTimeStamp(long timeStamp, Context context) {
        Date date = new Date(timeStamp);
        return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
    }
}
