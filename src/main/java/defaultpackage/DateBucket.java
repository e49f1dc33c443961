package defaultpackage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** A media item's date against the gallery's reference day, deciding its date section. */
public class DateBucket {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final long time;

    public DateBucket(long time) {
        this.time = time;
    }

    /** On or after the start of other's day. */
    public boolean isNotBefore(DateBucket other) {
        return time >= new DateInfo(other.time).getTimeMillis();
    }

    /** On the day before other's day. */
    public boolean isYesterday(DateBucket other) {
        long start = new DateInfo(other.time).getTimeMillis();
        return time < start && time >= start - DAY;
    }

    /** Within the `days` days before other's day. */
    public boolean isWithinWeekAfter(DateBucket other, int days) {
        return time >= new DateInfo(other.time).getTimeMillis() - days * DAY;
    }

    public boolean isSameMonth(DateBucket other) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(time);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(other.time);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    public String toMonthDayString() {
        return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date(time));
    }

    public String toYearMonthString() {
        return new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(new Date(time));
    }
}
