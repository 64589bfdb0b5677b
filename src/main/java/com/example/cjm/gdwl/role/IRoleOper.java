/*
 * Adds a role name and each button's icon resource and tip.
 */
package com.example.cjm.gdwl.role;

public interface IRoleOper extends IRoleAction{

    String getRoleName();

    int getLeftIcon();
    String  getLeftTip();

    int getRightIcon();
    String getRightTip();
}
