/*
 * Holds one integer result code for an operation and turns codes into short text labels. Callers
 * read the code with getError, overwrite it with either setError form, and reset it to
 * MQCErrorNone with clearError. A new object starts at MQCErrorNone, so it reports success until a
 * setter changes it. getErrorLabel is static and accepts any integer. toString gives the raw
 * number, so log lines built from an instance show digits rather than labels.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.util.MQCPublicApi;

public class MQCError implements MQCPublicApi {

   /**
    * Codes run from -1 to 26. Zero alone means success; every other value is a kind of failure
    * that callers compare against these constants.
    */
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
   public static final int MQCErrorMaxLimitReached = 26;

   /**
    * The current code. Only the setters and clearError change it, and nothing checks that a value
    * passed in is one of the constants above.
    */
   private int m_iError = MQCErrorNone;

   ////////////////////////////////////////////////////
   public int getError() {
      return m_iError;
   }

   ////////////////////////////////////////////////////
   public void setError(int iError) {
      m_iError = iError;
   }

   ////////////////////////////////////////////////////
   public void setError(MQCError pError) {
      // Copies the other object's code at this moment, so later changes to pError do not reach
      // this one. A null argument throws NullPointerException.
      m_iError = pError.getError();
   }

   ////////////////////////////////////////////////////
   public void clearError() {
      m_iError = MQCErrorNone;
   }

   ////////////////////////////////////////////////////
   public static String getErrorLabel(int iError) {
      // Each known code is tested in turn, and a code with no branch falls through to "Unknown".
      // That covers MQCErrorUnknown (-1), MQCErrorMaxLimitReached (26) and any out-of-range number
      // such as 99. Zero maps to "Success", not "None".
      if (iError == MQCErrorNone) {
         return "Success";
      } else if (iError == MQCErrorNoConnection) {
         return "NoConnection";
      } else if (iError == MQCErrorAuthenticationFailed) {
         return "AuthenticationFailed";
      } else if (iError == MQCErrorAppUnavailable) {
         return "AppUnavailable";
      } else if (iError == MQCErrorUnknownService) {
         return "UnknownService";
      } else if (iError == MQCErrorServiceUnavailable) {
         return "ServiceUnavailable";
      } else if (iError == MQCErrorInvalidUser) {
         return "InvalidUser";
      } else if (iError == MQCErrorAccountExpired) {
         return "AccountExpired";
      } else if (iError == MQCErrorSessionLocked) {
         return "SessionLocked";
      } else if (iError == MQCErrorSessionUnavailable) {
         return "SessionUnavailable";
      } else if (iError == MQCErrorInvalidTool) {
         return "InvalidTool";
      } else if (iError == MQCErrorNotAuthorized) {
         return "NotAuthorized";
      } else if (iError == MQCErrorMaxUserLimitReached) {
         return "MaxUserLimitReached";
      } else if (iError == MQCErrorMaxAppLimitReached) {
         return "MaxAppLimitReached";
      } else if (iError == MQCErrorInvalidInfo) {
         return "InvalidInfo";
      } else if (iError == MQCErrorDuplicateUser) {
         return "DuplicateUser";
      } else if (iError == MQCErrorDuplicateEmail) {
         return "DuplicateEmail";
      } else if (iError == MQCErrorDuplicateAccount) {
         return "DuplicateAccount";
      } else if (iError == MQCErrorMultipleTrials) {
         return "MultipleTrials";
      } else if (iError == MQCErrorConnectionFailed) {
         return "ConnectionFailed";
      } else if (iError == MQCErrorHostNotAvailable) {
         return "HostNotAvailable";
      } else if (iError == MQCErrorDeviceNotSupported) {
         return "DeviceNotSupported";
      } else if (iError == MQCErrorInvalidPassword) {
         return "InvalidPassword";
      } else if (iError == MQCErrorDisabledUser) {
         return "DisabledUser";
      } else if (iError == MQCErrorDisabledApp) {
         return "DisabledApp";
      } else if (iError == MQCErrorNotSignedIn) {
         return "NotSignedIn";
      }
      return "Unknown";
   }

   ////////////////////////////////////////////////////
   public String toString() {
      // Gives the decimal code, not the label: an instance holding MQCErrorAuthenticationFailed
      // prints "2". Pass getError() to getErrorLabel to get "AuthenticationFailed".
      return "" + getError();
   }

}
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
