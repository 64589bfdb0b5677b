/*
 * Declares the two click handlers each identity supplies for its buttons.
 */
package com.example.cjm.gdwl.role;

/**
 * 身份的左右两个按钮的点击动作，IRoleOper在此基础上增加图标和提示文字
 */
public interface IRoleAction {
    void leftClick();
    void rightClick();

}
