/*
 * Lists the user roles with the integer codes UserImp stores; each code equals the constant's
 * declaration position.
 */
package com.example.cjm.gdwl.userFactory;

public enum UserTypeEnum {
    VISTOR(0),CAR(1),CARGO(2);
    private int value = 0;
    private UserTypeEnum(int value) {
        this.value = value;
    }
    public int getValue(){
        return value;
    }
}
