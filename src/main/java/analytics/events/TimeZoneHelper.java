/*
 * Formats the default time zone's current UTC offset as a sign followed by a two-digit hour count.
 */
package analytics.events;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeZoneHelper {

    private static final String TAG = TimeZoneHelper.class.getSimpleName();

    public static String getUtcOffset() {
        TimeZone tz = TimeZone.getDefault();

        Calendar cal = GregorianCalendar.getInstance(tz);
        int offsetInMillis = tz.getOffset(cal.getTimeInMillis());

        // Integer division drops minutes: +5:30 is 19800000 ms, which gives 5 hours and "+05".
        String offset = String.format(Locale.getDefault(), "%02d", Math.abs(offsetInMillis / 3600000));

        offset = (offsetInMillis >= 0 ? "+" : "-") + offset;

        return offset;
    }

}
