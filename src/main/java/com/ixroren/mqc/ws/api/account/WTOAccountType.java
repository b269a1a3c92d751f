/*
 * Names the account states as constants, each tied to an integer code, and lets callers check
 * whether a raw integer matches any of them. NOT_SET uses -1, apart from the codes 1 to 4 of the
 * other states.
 */
package com.ixroren.mqc.ws.api.account;

public enum WTOAccountType {

    //==========================================================================
    // Class Attributes
    //==========================================================================

    NOT_SET (-1),
    TRIAL (1),
    ACTIVE (2),
    INACTIVE (3),
    RA (4);


    //==========================================================================
    // Attributes
    //==========================================================================

    private int value;



    //==========================================================================
    // Class Methods
    //==========================================================================

    //------------------------------------------------------------------------
    public static boolean isValid(int type) {
        // Scans every constant in turn and compares the argument with each one's current value.
        // For example, isValid(2) returns true through ACTIVE and isValid(-1) returns true through
        // NOT_SET, while isValid(0) or isValid(5) returns false.
        WTOAccountType[] values = WTOAccountType.values();

        for (WTOAccountType value : values) {
            if (value.getValue() == type) {
                return true;
            }
        }
        return false;
    }



    //==========================================================================
    // Constructors
    //==========================================================================

    private WTOAccountType() {
        this.value = 0;
    }

    //------------------------------------------------------------------------
    private WTOAccountType(int type) {
        this.value = type;
    }



    //==========================================================================
    // Getters and Setters
    //==========================================================================

    public int getValue() {
        return value;
    }

    /**
     * Each constant is one shared instance, so a value set here is seen by every user of that
     * constant and by isValid.
     */
    public void setValue(int value) {
        this.value = value;
    }
}
