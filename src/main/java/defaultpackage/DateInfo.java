package defaultpackage;

import java.util.Calendar;

/** The day the gallery's date sections are counted from ("today"): the start of that day. */
public class DateInfo {
    private final long timeMillis;

    public DateInfo() {
        this(System.currentTimeMillis());
    }

    public DateInfo(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        timeMillis = c.getTimeInMillis();
    }

    /** Midnight at the start of the day. */
    public long getTimeMillis() {
        return timeMillis;
    }
}
