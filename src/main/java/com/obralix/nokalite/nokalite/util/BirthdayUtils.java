/*
 * Converts birthdays between the server's pattern and the screen's by parsing with one
 * SimpleDateFormat and formatting with another. Empty input returns early before any parsing.
 */
package com.obralix.nokalite.nokalite.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Birthdays are yyyy-MM-dd on the server and dd/MM/yyyy on screen (DatePickerPop's form).
 */
public class BirthdayUtils {

    /** "" when no birthday is known. */
    public static String formatForDisplay(String birthday) {
        return TextUtils.isEmpty(birthday) ? "" : convert(birthday, "yyyy-MM-dd", "dd/MM/yyyy");
    }

    /** null (not sent) when no birthday is known. */
    public static String formatForUpload(String birthday) {
        return TextUtils.isEmpty(birthday) ? null : convert(birthday, "dd/MM/yyyy", "yyyy-MM-dd");
    }

    /** A date not in the from form is returned as it is. */
    private static String convert(String date, String from, String to) {
        try {
            // Fresh formatters on each call share no state between threads, and Locale.US keeps
            // the digits ASCII. Parsing is lenient, so an out-of-range day rolls over instead of
            // failing.
            return new SimpleDateFormat(to, Locale.US).format(new SimpleDateFormat(from, Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
