package com.ixroren.mqc.core.socket;

/**
* List of possible error codes for network operation.
*/
public enum ErrorCode {

    /**
     * No error
     */
    E_NONE,

    /**
     * Unknown error
     */
    E_UNKNOWN,

    /**
     * SSL error
     */
    E_SSL,

    /**
     * I/O exception error
     */
    E_IOEXCEPTION,

    /**
     * Security exception error
     */
    E_SECURITY
}
