/*
 * Holds shared constants: the msg strings a login reply may carry, compared against the stored
 * load state, and int codes for the kinds of local user.
 */
package com.example.cjm.gdwl.fragment;

public class LoginState {

    // login state with server
    public static final String Success = "success";
    public static final String NoPower = "noPower";
    public static final String PswError = "pswError";
    public static final String NoUser = "noUser";
    public static final String FbLogin = "fbLogin";

    //login user state with local
    public static final int Vistor=-1;
    public static final int RegularUser=0;
    public static final int CarOwner=1;

}
