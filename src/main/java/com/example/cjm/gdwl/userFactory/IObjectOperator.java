/*
 * Declares how a logged-in user's data is persisted from a LoginUser.
 */
package com.example.cjm.gdwl.userFactory;

import com.example.cjm.gdwl.model.LoginUser;

public interface IObjectOperator {
    void save(LoginUser loginUser);
}
