/*
 * Collects named values around a java.util.logging.Logger and emits them as the parameters of a
 * log record. Callers add headers and params, and optionally a message and a throwable, then call
 * a log variant. getLogParams turns both maps into "name=value" strings, headers first, and prints
 * Calendar values in GMT. Params and any pending throwable are cleared after each emitted record,
 * while headers stay until clearHeaders is called. The level-named methods only fix the Level and
 * forward to the matching log overload.
 */
package com.ixroren.util.log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MqcLoggerDynamic implements MqcLogger {
    private final Logger logger;
    /**
     * Kept across log calls; only clearHeaders empties it. A repeated name replaces the earlier
     * value.
     */
    private final Map<String, Object> headers = new HashMap<String, Object>();
    /**
     * Emptied at the end of every log(Level) and log(Level, String) call, so each record carries
     * only the params added since the previous one.
     */
    private final Map<String, Object> params = new HashMap<String, Object>();
    /**
     * Read only by log(Level); overloads that take a message log theirs and leave this field
     * unchanged.
     */
    private String message;
    /**
     * When non-null, the next log call writes a second record carrying it and then resets it to
     * null, so each throwable is reported once.
     */
    private Throwable exception;

    private static final String SEPARATOR = "=";
    /**
     * One instance serves every logger, and SimpleDateFormat keeps mutable state, hence the lock
     * in formatEntry. Hour, minute and second are unpadded, so 09:07:03 prints as "9:7:3", and the
     * month abbreviation follows the default locale.
     */
    private static final SimpleDateFormat DATETIME_FORMAT = new SimpleDateFormat("dd-MMM-yy H:m:s");

    static {
        // Fixes the zone so the printed time does not depend on the JVM default.
        DATETIME_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public MqcLoggerDynamic(final Logger logger) {
        this.logger = logger;
    }

    /**
     * Header strings come before param strings, but within each map the order is HashMap iteration
     * order, not insertion order.
     */
    private Object[] getLogParams() {
        final List<String> all = new ArrayList<String>(headers.size() + params.size());
        for (Map.Entry<String, Object> header : headers.entrySet()) {
            all.add(formatEntry(header.getKey(), header.getValue()));
        }
        for (Map.Entry<String, Object> param : params.entrySet()) {
            all.add(formatEntry(param.getKey(), param.getValue()));
        }
        return all.toArray();
    }

    /**
     * A null value appends "null" through StringBuilder; a Calendar is turned into its Date and
     * formatted while holding the shared lock.
     */
    private String formatEntry (String name, Object value) {
        final StringBuilder formattedEntry = new StringBuilder();
        formattedEntry.append(name).append(SEPARATOR);

        if (value instanceof Calendar){
            synchronized (DATETIME_FORMAT) {
                formattedEntry.append(DATETIME_FORMAT.format(((Calendar)value).getTime()));
            }
        } else {
            formattedEntry.append(value);
        }

        return formattedEntry.toString();
    }

    public MqcLogger addHeader(String name, Object value) {
        headers.put(name, value);
        return this;
    }

    /**
     * Rows that are null or not exactly two elements long are skipped silently; the first element
     * is cast to String, so a non-String key throws ClassCastException.
     */
    public MqcLogger addHeaderList(Object[][] headers) {
        for (Object[] header : headers) {
            if (null != header && 2 == header.length) {
                this.headers.put((String) header[0], header[1]);
            }
        }
        return this;
    }

    public MqcLogger addParam(String name, Object value) {
        params.put(name, value);
        return this;
    }

    /**
     * Same row rules as addHeaderList, applied to params.
     */
    public MqcLogger addParamList(Object[][] params) {
        for (Object[] param : params) {
            if (null != param && 2 == param.length) {
                this.params.put((String) param[0], param[1]);
            }
        }
        return this;
    }

    public void clearHeaders() {
        headers.clear();
    }

    public void clearParams() {
        params.clear();
    }

    public Throwable getException() {
        return exception;
    }

    public MqcLogger setException(Throwable exception) {
        this.exception = exception;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public MqcLogger setMessage(String message) {
        this.message = message;
        return this;
    }

    public Boolean isLoggable(Level level) {
        return logger.isLoggable(level);
    }

    public Boolean isLoggableFine() {
        return isLoggable(Level.FINE);
    }

    public Boolean isLoggableFiner() {
        return isLoggable(Level.FINER);
    }

    /**
     * java.util.logging.Logger has no log overload taking both a parameter array and a throwable,
     * so the throwable goes in a second record with the same message.
     */
    public void log(Level level) {
        logger.log(level, getMessage(), getLogParams());
        if (exception != null) {
            logger.log(level, getMessage(), getException());
            exception = null;
        }
        clearParams();
    }

    /**
     * Same two-record sequence as log(Level), using the given message instead of the stored one.
     */
    public void log(Level level, String message) {
        logger.log(level, message, getLogParams());
        if (exception != null) {
            logger.log(level, message, getException());
            exception = null;
        }
        clearParams();
    }

    /**
     * Stores the throwable so log(Level, String) emits it as the second record and then clears it.
     */
    public void log(Level level, String message, Throwable thrown) {
        setException(thrown);
        log(level, message);
    }

    public void log(Level level, String message,
                    String paramName, Object paramValue, Throwable thrown) {
        log(level, message, new Object[][]{
                new Object[]{paramName, paramValue}
        }, thrown);
    }

    /**
     * Rows are lenient: a missing name or value becomes "", a null name becomes the key "null"
     * through String.valueOf, and elements past the second are ignored. Example: {{"id", 7},
     * {"x"}} adds id=7 and x=.
     */
    public void log(Level level, String message, Object[][] params, Throwable thrown) {
        setException(thrown);
        for (final Object[] param : params) {
            addParam(
                    String.valueOf(param.length > 0 ? param[0] : ""),
                    param.length > 1 ? param[1] : "");
        }
        log(level, message);
    }

    public void log(Level level, String message, String paramName, Object paramValue) {
        addParam(paramName, paramValue);
        log(level, message);
    }

    public void log(Level level, String message, Object[][] params) {
        for (final Object[] param : params) {
            addParam(
                    String.valueOf(param.length > 0 ? param[0] : ""),
                    param.length > 1 ? param[1] : "");
        }
        log(level, message);
    }

    /**
     * Checks the level first, so nothing is built when it is disabled. Example: list [a, b] gives
     * three records: listSize=2, then index=0 with paramName=a, then index=1 with paramName=b. A
     * null or empty list gives one record with paramName set to a note.
     */
    public void logList(Level level, String message, String paramName, List<? extends Object> paramList) {
        if (isLoggable(level)) {
            if (paramList == null) {
                log(level, message, paramName, "List is null");
            } else if (paramList.isEmpty()) {
                log(level, message, paramName, "List is empty");
            } else {
                // A throwable set beforehand is emitted with this record and then cleared, so the
                // element records carry none.
                log(level, message, "listSize", Integer.valueOf(paramList.size()));

                // Every inner log call clears params, so each element record holds only its own
                // index and value plus the headers.
                Integer index = 0;
                for (Object object : paramList) {
                    log(level, message, new Object[][]{
                            new Object[]{"index", index++},
                            new Object[]{paramName, object}
                    });
                }
            }
        }
    }

    /**
     * Emits the stored message at INFO with the collected params; the other INFO variants pass
     * their arguments straight to the matching log overload.
     */
    public void info() {
        log(Level.INFO);
    }

    public void info(String message) {
        log(Level.INFO, message);
    }

    public void info(String message, Throwable thrown) {
        log(Level.INFO, message, thrown);
    }

    public void info(String message, String paramName, Object paramValue, Throwable thrown) {
        log(Level.INFO, message, paramName, paramValue, thrown);
    }

    public void info(String message, String paramName, Object paramValue) {
        log(Level.INFO, message, paramName, paramValue);
    }

    public void info(String message, Object[][] params) {
        log(Level.INFO, message, params);
    }

    public void info(String message, Object[][] params, Throwable thrown) {
        log(Level.INFO, message, params, thrown);
    }

    public void fine() {
        log(Level.FINE);
    }

    public void fine(String message) {
        log(Level.FINE, message);
    }

    public void fine(String message, Throwable thrown) {
        log(Level.FINE, message, thrown);
    }

    public void fine(String message, String paramName, Object paramValue, Throwable thrown) {
        log(Level.FINE, message, paramName, paramValue, thrown);
    }

    public void fine(String message, String paramName, Object paramValue) {
        log(Level.FINE, message, paramName, paramValue);
    }

    public void fine(String message, Object[][] params) {
        log(Level.FINE, message, params);
    }

    public void fine(String message, Object[][] params, Throwable thrown) {
        log(Level.FINE, message, params, thrown);
    }

    public void finer() {
        log(Level.FINER);
    }

    public void finer(String message) {
        log(Level.FINER, message);
    }

    public void finer(String message, Throwable thrown) {
        log(Level.FINER, message, thrown);
    }

    public void finer(String message, String paramName, Object paramValue, Throwable thrown) {
        log(Level.FINER, message, paramName, paramValue, thrown);
    }

    public void finer(String message, String paramName, Object paramValue) {
        log(Level.FINER, message, paramName, paramValue);
    }

    public void finer(String message, Object[][] params) {
        log(Level.FINER, message, params);
    }

    public void finer(String message, Object[][] params, Throwable thrown) {
        log(Level.FINER, message, params, thrown);
    }

    /**
     * The warn family maps to Level.WARNING.
     */
    public void warn() {
        log(Level.WARNING);
    }

    public void warn(String message) {
        log(Level.WARNING, message);
    }

    public void warn(String message, Throwable thrown) {
        log(Level.WARNING, message, thrown);
    }

    public void warn(String message, String paramName, Object paramValue, Throwable thrown) {
        log(Level.WARNING, message, paramName, paramValue, thrown);
    }

    public void warn(String message, String paramName, Object paramValue) {
        log(Level.WARNING, message, paramName, paramValue);
    }

    public void warn(String message, Object[][] params) {
        log(Level.WARNING, message, params);
    }

    public void warn(String message, Object[][] params, Throwable thrown) {
        log(Level.WARNING, message, params, thrown);
    }

    public void severe() {
        log(Level.SEVERE);
    }

    public void severe(String message) {
        log(Level.SEVERE, message);
    }

    public void severe(String message, Throwable thrown) {
        log(Level.SEVERE, message, thrown);
    }

    public void severe(String message, String paramName, Object paramValue, Throwable thrown) {
        log(Level.SEVERE, message, paramName, paramValue, thrown);
    }

    public void severe(String message, String paramName, Object paramValue) {
        log(Level.SEVERE, message, paramName, paramValue);
    }

    public void severe(String message, Object[][] params) {
        log(Level.SEVERE, message, params);
    }

    public void severe(String message, Object[][] params, Throwable thrown) {
        log(Level.SEVERE, message, params, thrown);
    }
}
