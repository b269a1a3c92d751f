/*
 * Holds one integer error code for a manager or caller, with named constants for the known codes
 * from -1 to 25. The code starts at MQCErrorNone. setError either takes a raw code or copies the
 * code from another MQCError, and clearError puts it back to none.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.util.MQCPublicApi;

public class MQCError implements MQCPublicApi
{
  public static final int MQCErrorUnknown = -1;
	public static final int MQCErrorNone = 0;
	public static final int MQCErrorNoConnection = 1;
	public static final int MQCErrorAuthenticationFailed = 2;
	public static final int MQCErrorAppUnavailable = 3;
	public static final int MQCErrorUnknownService = 4;
	public static final int MQCErrorServiceUnavailable = 5;
	public static final int MQCErrorInvalidUser = 6;
	public static final int MQCErrorAccountExpired = 7;
	public static final int MQCErrorSessionLocked = 8;
	public static final int MQCErrorSessionUnavailable = 9;
	public static final int MQCErrorInvalidTool = 10;
	public static final int MQCErrorNotAuthorized = 11;
	public static final int MQCErrorMaxUserLimitReached = 12;
	public static final int MQCErrorMaxAppLimitReached = 13;
	public static final int MQCErrorInvalidInfo = 14;
	public static final int MQCErrorDuplicateUser = 15;
	public static final int MQCErrorDuplicateEmail = 16;
	public static final int MQCErrorDuplicateAccount = 17;
	public static final int MQCErrorMultipleTrials = 18;
	public static final int MQCErrorConnectionFailed = 19;
	public static final int MQCErrorHostNotAvailable = 20;
	public static final int MQCErrorDeviceNotSupported = 21;
	public static final int MQCErrorInvalidPassword = 22;
	public static final int MQCErrorDisabledUser = 23;
	public static final int MQCErrorDisabledApp = 24;
	public static final int MQCErrorNotSignedIn = 25;
	
	/**
	 * setError(int) stores any int without checking it against the constants, so values outside
	 * -1..25 can be held.
	 */
	private int errorCode = MQCErrorNone;
	
	public int getError() {return (errorCode);}
	public void setError(int code) {errorCode = code;}
	public void setError(MQCError e) {errorCode = e.getError();}
  public void clearError() {errorCode = MQCErrorNone;}
  
  /**
   * Renders only the number, so code 19 logs as "19". The manager log lines print this form.
   */
  public String toString() {return ("" + getError());}
}
