/*
 * Always returns a new UserImp bound to the given context.
 */
package com.example.cjm.gdwl.userFactory;

import android.content.Context;

public class UserFactory {
    public static IUser createUser(Context context){
        return new UserImp(context);
    }
}
