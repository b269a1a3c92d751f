/*
 * String error codes defined as constants for URL scheme handling.
 */
package com.ixroren.mqc.client.scheme;

public interface ErrorCodes {

   String INVALID_ACTION = "ERR_INVALID_ACTION";
   
   String BUSY = "ERR_BUSY";
   
   String AUTHENTICATION_REQUIRED = "ERR_AUTHENTICATION_REQUIRED";

}
