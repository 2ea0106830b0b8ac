/* Stand-in for the Notes back end: a date/time value. */
package lotus.domino.local;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTime implements lotus.domino.DateTime {
    static final String STORED = "yyyy-MM-dd'T'HH:mm:ss";

    private final Date date;

    public DateTime(Date date) {
        this.date = date;
    }

    public Date toJavaDate() {
        return date;
    }

    /**
     * Does nothing here, whereas Domino's recycle releases the back-end object.
     */
    public void recycle() {
    }

    public String toString() {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH).format(date);
    }
}
