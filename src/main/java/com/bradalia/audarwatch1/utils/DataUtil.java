/*
 * Builds each label list by stepping a Calendar forward from the oldest entry, so the last label
 * is today or the current week. TimelineView.startOf counts back from the last index, so the order
 * and the counts here set the time each label stands for.
 */
package com.bradalia.audarwatch1.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Labels for TimelineView, oldest first and ending now: the last 30 days as "MM-dd", and the last
 * 12 weeks (Monday to Sunday) as "MM-dd~MM-dd".
 */
public class DataUtil {

    private static final int DAYS = 30;
    private static final int WEEKS = 12;

    public static ArrayList<String> getDayTimeData(Context context) {
        SimpleDateFormat f = new SimpleDateFormat("MM-dd", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        // Going back 29 days makes the 30 labels end on today.
        cal.add(Calendar.DAY_OF_MONTH, -(DAYS - 1));
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < DAYS; i++) {
            list.add(f.format(cal.getTime()));
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    public static ArrayList<String> getWeekTimeData(Context context) {
        SimpleDateFormat f = new SimpleDateFormat("MM-dd", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(AppUtils.INSTANCE.getThisWeekMonday(System.currentTimeMillis()));
        // Going back 11 weeks from this Monday makes the 12 labels end on the current week.
        cal.add(Calendar.WEEK_OF_YEAR, -(WEEKS - 1));
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < WEEKS; i++) {
            String monday = f.format(cal.getTime());
            // Adding 6 days reaches Sunday for the label, then adding 1 moves to the next Monday.
            cal.add(Calendar.DAY_OF_MONTH, 6);
            list.add(monday + "~" + f.format(cal.getTime()));
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }
}
