/*
 * Wraps a java.util.logging Logger with a chainable API that collects name=value entries and sends
 * them as record parameters. Headers stay across log calls until clearHeaders, while params are
 * cleared after every log call. getLogParams joins headers and then params into the array handed
 * to Logger.log. An exception set on the instance is logged as a second record with the same level
 * and message, then dropped. The level-named methods only pick a Level and delegate to the log
 * overloads.
 */
package com.ixroren.util.log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MqcLoggerBasic implements MqcLogger {
    private Logger logger;
    /**
     * Formatted entries sent with every record this instance logs; only clearHeaders removes them.
     */
    private final List<String> headerList = new ArrayList<String>();
    /**
     * Formatted entries for the next record only; every log call clears this list after logging.
     */
    private final List<String> paramList = new ArrayList<String>();
    private String message;
    /**
     * Pending throwable for the next log call, set back to null once it has been logged.
     */
    private Throwable exception;

    public MqcLoggerBasic(Logger logger) {
        this.logger = logger;
    }

    /**
     * Each inner array is read as {name, value}. An empty array gives name "" and value "", and a
     * one-element array gives value "". Elements past the second are ignored, and a null name
     * becomes "null" through String.valueOf.
     */
    public MqcLoggerBasic(Logger logger, Object[][] paramList) {
        this.logger = logger;
        for (Object[] entry : paramList) {
            addHeader(String.valueOf(entry.length > 0 ? entry[0] : ""), entry.length > 1 ? entry[1] : "");
        }
    }

    /**
     * Builds "name=value". A Calendar is rendered as day, abbreviated month, two-digit year and
     * unpadded hour, minute and second, while other values use string concatenation, so null gives
     * "name=null". Overriding this changes headers and params alike, including those added by the
     * constructor.
     */
    protected String formatEntry(String name, Object value) {
        String logEntry = name + "=";
        if (value instanceof Calendar) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy H:m:s");
            logEntry += sdf.format(((Calendar) value).getTime());
        } else {
            logEntry += value;
        }
        return logEntry;
    }

    /**
     * Declared final, so the array constructor's calls to it cannot be overridden, though the
     * formatEntry it calls can be.
     */
    final public MqcLogger addHeader(String name, Object value) {
        headerList.add(formatEntry(name, value));
        return this;
    }

    public MqcLogger addHeaderList(Object[][] paramList) {
        for (Object[] entry : paramList) {
            addHeader(String.valueOf(entry.length > 0 ? entry[0] : ""), entry.length > 1 ? entry[1] : "");
        }
        return this;
    }

    public MqcLogger addParam(String name, Object value) {
        paramList.add(formatEntry(name, value));
        return this;
    }

    public MqcLogger addParamList(Object[][] paramList) {
        for (Object[] entry : paramList) {
            addParam(String.valueOf(entry.length > 0 ? entry[0] : ""), entry.length > 1 ? entry[1] : "");
        }
        return this;
    }

    public void clearParams() {
        paramList.clear();
    }

    public void clearHeaders() {
        headerList.clear();
    }

    public String getMessage() {
        return message;
    }

    public MqcLogger setMessage(String message) {
        this.message = message;
        return this;
    }

    public Throwable getException() {
        return exception;
    }

    public MqcLogger setException(Throwable exception) {
        this.exception = exception;
        return this;
    }

    /**
     * Headers come first, then params, so a header user=x and a param id=5 reach the formatter as
     * [user=x, id=5].
     */
    private Object[] getLogParams() {
        List<Object> allParams = new ArrayList<>(headerList.size() + paramList.size() );
        if (headerList.size() > 0)
            Collections.addAll(allParams, headerList);
        if (paramList.size() > 0)
            Collections.addAll(allParams, paramList);
        return allParams.toArray();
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
     * Uses the message field from setMessage, unlike the other overloads, which take the message
     * as an argument.
     */
    @Override
    public void log(Level level) {
        logger.log(level, getMessage(), getLogParams());
        // if exception is set in our object, lets log it to the logger
        if (exception != null) {
            // The throwable goes in its own record because the Logger.log overloads used here take
            // either a parameter array or a Throwable, not both.
            logger.log(level, getMessage(), getException());
            exception = null;
        }
        clearParams();
    }
    /**
     * Logger.log drops records for a disabled level, but the exception and params are still
     * cleared here. Entries queued for a suppressed call therefore do not carry over to the next
     * one.
     */
    @Override
    public void log(Level level, String message) {
        logger.log(level, message, getLogParams());
        // if exception is set in our object, lets log it to the logger
        if (exception != null) {
            logger.log(level, message, getException());
            exception = null;
        }
        clearParams();
    }

    /**
     * A null thrown clears any exception set earlier with setException, so it will not be logged.
     */
    @Override
    public void log(Level level, String message, Throwable thrown) {
        setException(thrown);
        log(level, message);
    }

    @Override
    public void log(Level level, String message, String paramName, Object paramValue, Throwable thrown) {
        log(level, message, new Object[][]{{paramName, paramValue}}, thrown);
    }

    /**
     * These entries join any params already queued with addParam, and all go out in one record
     * before being cleared.
     */
    @Override
    public void log(Level level, String message, Object[][] paramList, Throwable thrown) {
        setException(thrown);
        for (Object[] entry : paramList) {
            this.addParam(String.valueOf(entry.length > 0 ? entry[0] : ""), entry.length > 1 ? entry[1] : "");
        }
        log(level, message);
    }

    @Override
    public void log(Level level, String message, String paramName, Object paramValue) {
        this.addParam(paramName, paramValue);
        log(level, message);
    }

    @Override
    public void log(Level level, String message, Object[][] paramList) {
        for (Object[] entry : paramList) {
            this.addParam(String.valueOf(entry.length > 0 ? entry[0] : ""), entry.length > 1 ? entry[1] : "");
        }
        log(level, message);
    }

    /**
     * Checks the level first, so nothing is iterated when it is disabled. With paramName id, a
     * list [x, y] yields three records: listSize=2, then index=0 with id=x, then index=1 with
     * id=y, each also carrying the headers. Params are cleared between records, so index entries
     * do not pile up. A pending exception is logged after the first record.
     */
    @Override
    public void logList(Level level, String message, String paramName, List<? extends Object> paramList) {
        if (this.isLoggable(level)) {
            if (paramList == null) {
                log(level, message, paramName, "List is null");
            } else if (paramList.isEmpty()) {
                log(level, message, paramName, "List is empty");
            } else {
                log(level, message, "listSize", paramList.size());
                Integer i = 0;
                for (Object obj : paramList) {
                    log(level, message, new Object[][]{{"index", i++}, {paramName, obj}});
                }
            }
        }
    }

    /**
     * These methods differ only in the Level they pass, and each maps to the log overload with
     * matching arguments.
     */
    public void info() {
        log(Level.INFO);
    }
    public void info(String message) {
        log(Level.INFO, message);
    }
    public void info(String message, Throwable thrown){
        log(Level.INFO, message, thrown);
    }
    public void info(String message, String paramName, Object paramValue, Throwable thrown) {
        log(Level.INFO, message, paramName, paramValue, thrown);
    }
    public void info(String message, String paramName, Object paramValue){
        log(Level.INFO, message, paramName, paramValue);
    }
    public void info(String message, Object[][] paramList){
        log(Level.INFO, message, paramList);
    }
    public void info(String message, Object [][] paramList, Throwable thrown){
        log(Level.INFO, message, paramList, thrown);
    }

    public void fine() {
        log(Level.FINE);
    }
    public void fine(String message){
        log(Level.FINE, message);
    }
    public void fine(String message, Throwable thrown){
        log(Level.FINE, message, thrown);
    }
    public void fine(String message, String paramName, Object paramValue, Throwable thrown) {
        log(Level.FINE, message, paramName, paramValue, thrown);
    }
    public void fine(String message, String paramName, Object paramValue){
        log(Level.FINE, message, paramName, paramValue);
    }
    public void fine(String message, Object[][] paramList){
        log(Level.FINE, message, paramList);
    }
    public void fine(String message, Object [][] paramList, Throwable thrown){
        log(Level.FINE, message, paramList, thrown);
    }

    public void finer() {
        log(Level.FINER);
    }
    public void finer(String message){
        log(Level.FINER, message);
    }
    public void finer(String message, Throwable thrown){
        log(Level.FINER, message, thrown);
    }
    public void finer(String message, String paramName, Object paramValue, Throwable thrown) {
        log(Level.FINER, message, paramName, paramValue, thrown);
    }
    public void finer(String message, String paramName, Object paramValue){
        log(Level.FINER, message, paramName, paramValue);
    }
    public void finer(String message, Object[][] paramList){
        log(Level.FINER, message, paramList);
    }
    public void finer(String message, Object [][] paramList, Throwable thrown){
        log(Level.FINER, message, paramList, thrown);
    }

    public void warn() {
        log(Level.WARNING);
    }
    public void warn(String message){
        log(Level.WARNING, message);
    }
    public void warn (String message, Throwable thrown){
        log(Level.WARNING, message, thrown);
    }
    public void warn (String message, String paramName, Object paramValue, Throwable thrown) {
        log(Level.WARNING, message, paramName, paramValue, thrown);
    }
    public void warn (String message, String paramName, Object paramValue){
        log(Level.WARNING, message, paramName, paramValue);
    }
    public void warn (String message, Object[][] paramList){
        log(Level.WARNING, message, paramList);
    }
    public void warn (String message, Object [][] paramList, Throwable thrown){
        log(Level.WARNING, message, paramList, thrown);
    }

    public void severe() {
        log(Level.SEVERE);
    }
    public void severe(String message){
        log(Level.SEVERE, message);
    }
    public void severe(String message, Throwable thrown) {
        log(Level.SEVERE, message, thrown);
    }
    public void severe(String message, String paramName, Object paramValue, Throwable thrown) {
        log(Level.SEVERE, message, paramName, paramValue, thrown);
    }
    public void severe(String message, String paramName, Object paramValue){
        log(Level.SEVERE, message, paramName, paramValue);
    }
    public void severe(String message, Object[][] paramList){
        log(Level.SEVERE, message, paramList);
    }
    public void severe(String message, Object [][] paramList, Throwable thrown){
        log(Level.SEVERE, message, paramList, thrown);
    }
}
