package com.ixroren.util.log;

import java.util.List;
import java.util.logging.Level;

/**
 * Headers, params, message and exception are held on the instance. The setters return it so calls
 * can chain before a log call.
 */
public interface MqcLogger {

    /**
     * This method adds the parameter to the list of headers
     * @param name parameter name
     * @param value parameter value
     * @return this instance for fluid use
     */
    public MqcLogger addHeader(String name, Object value);

    /**
     * This method adds the list of parameter pairs to the list of headers
     * ie: addHeaderList(new Object[][]{{paramName, paramValue}})
     * @param paramList list of parameter key value pairs in Object[][]
     * @return this instance for fluid use
     */
    public MqcLogger addHeaderList(Object[][] paramList);

    /**
     * This method adds the parameter to the list of parameters
     * @param name parameter name
     * @param value parameter value
     * @return this instance for fluid use
     */
    public MqcLogger addParam(String name, Object value);

    /**
     * This method adds the list of parameter pairs to the list of parameters
     * ie: addParamList(new Object[][]{{paramName, paramValue}})
     * @param paramList list of parameter key value pairs in Object[][]
     * @return this instance for fluid use
     */
    public MqcLogger addParamList(Object[][] paramList);

    /**
     * This method clears the parameters
     */
    public void clearParams();

    /**
     * This method clears the headers
     */
    public void clearHeaders();

    /**
     * Returns the main message to be logged
     * @return main message string
     */
    public String getMessage();

    /**
     * Sets the main message string for this logger.
     * @return this instance for fluid use
     */
    public MqcLogger setMessage(String message);

    /**
     * Returns exception this logger will log
     * @return Throwable
     */
    public Throwable getException();

    /**
     * Sets exception this logger will log.
     * @param exception Throwable
     * @return this instance for fluid use
     */
    public MqcLogger setException(Throwable exception);

    /**
     * This method validates if it's appropriately to using specified log level
     * @param level message level
     * @return boolean indicator
     */
    public Boolean isLoggable(Level level);

    /**
     * This method validates if it's appropriately to using Fine log level
     * @return boolean indicator
     */
    public Boolean isLoggableFine();

    /**
     * This method validates if it's appropriately to using Finer log level
     * @return boolean indicator
     */
    public Boolean isLoggableFiner();

    /**
     * Main method for performing the actual logging of an event.
     *
     * @param level        log class of the log message
     */
    public void log(Level level);
	/**
     * Main method for performing the actual logging of an event.
     *
     * @param level        log class of the log message
     * @param message      the string log message
     */
    public void log(Level level, String message);

    /**
     * logs a simple message followed by an exception
     * @param level
     * @param message
     * @param thrown
     */
    public void log(Level level, String message, Throwable thrown);

    /**
     * Main method for performing the actual logging of an event.
     *
     * @param level        log class of the log message
     * @param message      the string log message
     * @param paramName      the parameter name of the log message
     * @param paramValue     the parameter value of the log message
     * @param thrown       any throwable/exception
     */
    public void log(Level level, String message, String paramName, Object paramValue, Throwable thrown);

    /**
     * Main method for performing the actual logging of an event.
     *
     * @param level        log class of the log message
     * @param message      the string log message
     * @param paramList      the log message parameters represented as key value pairs
     * @param thrown       any throwable/exception
     */
    public void log(Level level, String message, Object[][] paramList, Throwable thrown);

    /**
     * Main method for performing the actual logging of an event.
     *
     * @param level        log class of the log message
     * @param message      the String log message
     * @param paramName      the parameter name of the log message
     * @param paramValue     the parameter value of the log message
     */
    public void log(Level level, String message, String paramName, Object paramValue);

    /**
     * Main method for performing the actual logging of an event.
     *
     * @param level        log class of the log message
     * @param message      the String log message
     * @param paramList      the log message parameters represented as key value pairs
     */
    public void log(Level level, String message, Object[][] paramList);

    /**
     * Main method for performing the actual logging of an list of objects
     *
     * @param level        log class of the log message
     * @param message      the String log message
     * @param paramName      the parameter name of the log message
     * @param paramList      the parameter value of the log message
     */
    public void logList(Level level, String message, String paramName, List<? extends Object> paramList);

    /* convenience methods, log the message at the named level */
    public void info();
    /**
     * Argument expressions are evaluated before the call even when the level is off. Guard costly
     * paramList construction with isLoggable, isLoggableFine or isLoggableFiner.
     */
    public void info(String message);
    public void info(String message, Throwable thrown);
    public void info(String message, String paramName, Object paramValue, Throwable thrown);
    public void info(String message, String paramName, Object paramValue);
    /**
     * Each paramList row is a {name, value} pair, the same shape addParamList takes.
     * paramName/paramValue is the one-pair form.
     */
    public void info(String message, Object[][] paramList);
    public void info(String message, Object[][] paramList, Throwable thrown);

    /**
     * The no-argument form passes no message, so it relies on what the logger already holds, such
     * as setMessage and setException.
     */
    public void fine();
    public void fine(String message);
    public void fine(String message, Throwable thrown);
    public void fine(String message, String paramName, Object paramValue, Throwable thrown);
    public void fine(String message, String paramName, Object paramValue);
    public void fine(String message, Object[][] paramList);
    public void fine(String message, Object[][] paramList, Throwable thrown);

    /**
     * Finer has its own check, isLoggableFiner, separate from isLoggableFine, so guard finer calls
     * with the matching one.
     */
    public void finer();
    public void finer(String message);
    public void finer(String message, Throwable thrown);
    public void finer(String message, String paramName, Object paramValue, Throwable thrown);
    public void finer(String message, String paramName, Object paramValue);
    public void finer(String message, Object[][] paramList);
    public void finer(String message, Object[][] paramList, Throwable thrown);

    /**
     * Every level repeats the same overload shapes. Add a new shape to all levels and to log
     * together so they stay in step.
     */
    public void warn();
    public void warn(String message);
    public void warn(String message, Throwable thrown);
    public void warn(String message, String paramName, Object paramValue, Throwable thrown);
    public void warn(String message, String paramName, Object paramValue);
    public void warn(String message, Object[][] paramList);
    public void warn(String message, Object[][] paramList, Throwable thrown);

    /**
     * The throwable is always the last argument in these overloads, as in log.
     */
    public void severe();
    public void severe(String message);
    public void severe(String message, Throwable thrown);
    public void severe(String message, String paramName, Object paramValue, Throwable thrown);
    public void severe(String message, String paramName, Object paramValue);
    public void severe(String message, Object[][] paramList);
    public void severe(String message, Object[][] paramList, Throwable thrown);

}
