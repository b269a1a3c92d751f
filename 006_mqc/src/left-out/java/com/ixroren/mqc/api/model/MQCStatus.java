/*
 * Holds status codes and a per-thread last-status slot. Zero means success and every negative
 * constant is an error. The static methods look up, or lazily create, one mutable status per
 * thread id. A call can record its outcome there, and a later caller on the same thread can read
 * it.
 */
package com.ixroren.mqc.api.model;

import com.ixroren.mqc.util.MQCPublicApi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MQCStatus implements MQCPublicApi {


    public static final int STATUS_OK = 0;
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_AUTHENTICATION_FAILED = -2;
    public static final int ERROR_CONNECTION_FAILED = -3;
    public static final int ERROR_PERMISSION_DENIED = -4;
    public static final int ERROR_INVALID_DATA = -5;
    public static final int ERROR_WEBSERVICE_FAILED = -6;


    private int code = STATUS_OK;


    private static Map<Long, MQCStatus> lastStatuses = new ConcurrentHashMap<Long, MQCStatus>();


    public MQCStatus() {
        this(STATUS_OK);
    }

    public MQCStatus(int code) {
        this.code = code;
    }


    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public boolean isSuccessful() {
        // Any non-negative code counts as success, not just STATUS_OK. For example, code 3 is
        // successful and -2 is an error.
        return (this.code < 0) ? false : true;
    }

    public boolean isError() {
        return (this.code < 0) ? true : false;
    }


    public static MQCStatus getLastStatus() {
        long threadId = Thread.currentThread().getId();
        MQCStatus status = lastStatuses.get(threadId);
        // Entries are keyed by thread id and never removed, so each thread that touches this keeps
        // its slot for the life of the map.
        if (status == null) {
            status = new MQCStatus();
            lastStatuses.put(threadId, status);
        }
        return status;
    }

    public static void clearLastStatus() {
        getLastStatus().setCode(STATUS_OK);
    }

    public static int getLastStatusCode() {
        return getLastStatus().getCode();
    }

    public static void setLastStatus(int code) {
        getLastStatus().setCode(code);
    }


    @Override
    public String toString() {
        return isSuccessful() ? "Success" : "Error #" + getCode();
    }
}
