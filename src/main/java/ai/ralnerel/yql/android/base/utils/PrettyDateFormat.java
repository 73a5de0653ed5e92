/*
 * Picks one of two SimpleDateFormat patterns by comparing the date with now through
 * DateUtils.isSameDate, and reads the localized words for today and yesterday from BaseModule's
 * context.
 */
package ai.ralnerel.yql.android.base.utils;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.BaseModule;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats today's and yesterday's dates with format, its "#" standing for the day's name, and
 * older dates with fullFormat.
 */
public class PrettyDateFormat {
    private final String format;
    private final String fullFormat;

    public PrettyDateFormat(String format, String fullFormat) {
        this.format = format;
        this.fullFormat = fullFormat;
    }

    public String format(Date date) {
        long time = date.getTime();
        long now = System.currentTimeMillis();
        String day = null;
        if (DateUtils.isSameDate(now, time)) {
            day = BaseModule.getContext().getString(R.string.date_today);
        } else if (DateUtils.isSameDate(now - 24 * 3600 * 1000L, time)) {
            day = BaseModule.getContext().getString(R.string.date_yesterday);
        }
        if (day == null) {
            return new SimpleDateFormat(fullFormat, Locale.getDefault()).format(date);
        }
        // Quotes around the day word make SimpleDateFormat print it literally: "# HH:mm" becomes
        // "'Today' HH:mm" and prints "Today 09:15".
        return new SimpleDateFormat(format.replace("#", "'" + day + "'"), Locale.getDefault()).format(date);
    }
}
