/*
 * Turns a date or time string into a Date by trying SimpleDateFormat patterns in turn and
 * returning the first that parses. parseDate first builds patterns from the "dateFormats" plug-in
 * preference, anew on each call, and tries them. It then tries a fixed list that the static block
 * builds once and that all callers share. Each match and miss is logged at FINEST when that level
 * is enabled. Null, empty or unmatched input gives null.
 */
package com.ibm.notes.toolbox.provider.form;

import com.ibm.notes.toolbox.provider.Activator;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.logging.Level;

/**
 * Utility class to parse date string to a Date object
 *
 */
public class DateParser {

    /**
     * Patterns are tried in array order, and SimpleDateFormat.parse(String) succeeds as soon as a
     * leading part of the text fits, ignoring the rest, so longer patterns must come before their
     * shorter forms. For "4:30 PM", "h:mm:ss a" and "h:mm:ss" fail at the missing seconds and
     * "h:mm a" matches with the PM. Were "h:mm" tried first, it would match and give 4:30 in the
     * morning.
     */
    private static SimpleDateFormat[] dateFormats = null;

    static {
        // NB "EEE" means the locale in use. Use ENGLISH
        String[] formats = new String[] {
                "MM/dd/yy h:mm:ss a",
                "MM/dd/yy h:mm:ss",
                "MM/dd/yy h:mm a",
                "MM/dd/yy h:mm",
                "MM/dd/yy",
                "EEE, dd MMM yyyy HH:mm:ss z",
                "EEE, dd MMM yyyy HH:mm:ss",
                "yyyy-MM-dd'T'HHmmss.SSSz",
                "yyyy-MM-dd'T'HH:mm:ssZ",
                "yyyy-MM-dd'T'HH:mm:sszzzz",
                "yyyy-MM-dd'T'HH:mm:ss z",
                "yyyy-MM-dd'T'HH:mm:ssz",
                "yyyy-MM-dd'T'HH:mm:ss",
                "yyyy-MM-dd HH:mm:ss z",
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd",
                "dd MMM yyyy HH:mm:ss z",
                "h:mm:ss a",
                "h:mm:ss",
                "h:mm a",
                "h:mm"

        };

        dateFormats = new SimpleDateFormat[formats.length];

        for (int i=0; i<formats.length; i++) {
            dateFormats[i] = new SimpleDateFormat(formats[i], Locale.ENGLISH);
        }
    }

    public static Date parseDate(String date)
    {
        // Only null and "" are caught here. A blank string such as "  " trims to "", no pattern
        // parses it, and null comes back at the end.
        if (date == null || date.equals("")) {
            return null;
        }
        
        Date d = null;
        String dateString = date.trim();
        // Patterns are read from the preferences on every call, so a changed preference applies to
        // the next call. Patterns are separated by "|", e.g. "dd.MM.yyyy|yyyyMMdd" gives two
        // patterns; an empty preference gives none, and a malformed pattern is left out.
        String userFormatsStr = Activator.getDefault().getPluginPreferences()
                                                       .getString("dateFormats");
        StringTokenizer st = new StringTokenizer(userFormatsStr, "|");
        // Sized by token count. Slots for patterns that SimpleDateFormat rejects stay empty until
        // the copy below trims them.
        SimpleDateFormat[] userFormats = new SimpleDateFormat[st.countTokens()];
        int j = 0;
        while (st.hasMoreTokens()) {
            String fmt = st.nextToken();
            try {
                userFormats[j] = new SimpleDateFormat(fmt, Locale.ENGLISH);
                j++;
            } catch (IllegalArgumentException e) {
            }
        }
        // Drops the unfilled tail: with three tokens of which one is rejected, j ends at 2 and the
        // array shrinks from 3 to 2, so the loop below meets no null entry.
        userFormats = Arrays.copyOf(userFormats, j);

        // First try to match against the custom user specified formats
        for (int i=0; i< userFormats.length; i++) {
            try {
                // These instances were made on this call and no other thread sees them, so unlike
                // the defaults they are parsed without a lock.
                d = userFormats[i].parse(dateString);
                if (Activator.getLogger().isLoggable(Level.FINEST)) {
                    Object[] args = new Object[] { userFormats[i].toPattern(),
                                                   dateString
                                                 };
                    Activator.getLogger().log(Level.FINEST,
                                              "Date Format {0} matched {1}",
                                              args);
                }
                return d;
            } catch (Exception e) {
                // A miss is any exception, not only ParseException, and the loop goes on to the
                // next pattern.
                if (Activator.getLogger().isLoggable(Level.FINEST)) {
                    Object[] args = new Object[] { userFormats[i].toPattern(),
                                                   dateString,
                                                   e.getMessage()
                                                 };
                    Activator.getLogger().log(Level.FINEST,
                                        "Date Format {0} did not match {1}: {2}",
                                        args);
                }
            }
        }

        if (Activator.getLogger().isLoggable(Level.FINEST)) {
            if (userFormats.length > 0) {
                Object[] args = new Object[] { dateString };
                Activator.getLogger().log(Level.FINEST,
                                          "No custom date formats match {0}",
                                          args);
            }
        }

        // The custom formats didn't match, Try the default ones
        for (int i=0; i< dateFormats.length; i++) {
            try {
                // The default formats are shared by every caller, and a SimpleDateFormat may not
                // parse on two threads at once.
                synchronized (dateFormats[i]) {
                    d = dateFormats[i].parse(dateString);
                }
                if (Activator.getLogger().isLoggable(Level.FINEST)) {
                    Object[] args = new Object[] { dateFormats[i].toPattern(),
                                                   dateString
                                                 };
                    Activator.getLogger().log(Level.FINEST,
                                              "Date Format {0} matched {1}",
                                              args);
                }
                return d;
            } catch (Exception e) {
                if (Activator.getLogger().isLoggable(Level.FINEST)) {
                    Object[] args = new Object[] { dateFormats[i].toPattern(),
                                                   dateString,
                                                   e.getMessage()
                                                 };
                    Activator.getLogger().log(Level.FINEST,
                                        "Date Format {0} did not match {1}: {2}",
                                        args);
                }
            }
        }

        if (Activator.getLogger().isLoggable(Level.FINEST)) {
            Object[] args = new Object[] { dateString };
            Activator.getLogger().log(Level.FINEST,
                                      "No date formats match {0}",
                                      args);
        }

        // Reached only when every pattern failed. d is assigned only by a parse that succeeds and
        // then returns, so it is null here.
        return d;
    }
}
