/*
 * Maps user kinds to integer codes, where -1 marks an unset type, and checks raw integers against
 * them.
 */
package com.ixroren.mqc.ws.api.account.user;

public enum WTOUserType {
    NOT_SET(-1),
    MQC_USER(0),
    MQC_ADMIN(1);

    private int value;

    /**
     * Compares against every constant's current code, so isValid(-1) is true and isValid(2) is
     * false.
     */
    public static boolean isValid(int type) {
        for(WTOUserType valueType : WTOUserType.values()) {
            if (valueType.getValue() == type) {
                return true;
            }
        }
        return false;
    }

    WTOUserType() {
        value = 0;
    }

    WTOUserType(int type) {
        value = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
