/*
 * Hosts one of three fragments in login_register_container, chosen by swithCode: 1 shows
 * registration, 2 shows password recovery, and any other value shows login. The starting code
 * comes from the SWITCH_CODE intent extra and defaults to 0.
 */
package com.example.cjm.gdwl.Activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Window;

import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.fragment.ForgetFragment;
import com.example.cjm.gdwl.fragment.LoginFragment;
import com.example.cjm.gdwl.fragment.RegisterFragment;
import com.example.cjm.gdwl.fragment.SwitchAction;

/**
 * 登录、注册、找回密码页面，三个Fragment之间通过swithCode切换：0登录，1注册，2找回密码。
 */
public class LoginRegister2Activity extends Activity implements SwitchAction {
    public static final String SWITCH_CODE = "SWITCH_CODE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_register2);
        // A missing extra gives 0, so the screen opens on login.
        swithCode(getIntent().getIntExtra(SWITCH_CODE, 0));
    }

    @Override
    public void swithCode(int code) {
        Fragment fragment;
        switch (code) {
            case 1:
                fragment = new RegisterFragment();
                break;
            case 2:
                fragment = new ForgetFragment();
                break;
            default:
                // Only the login fragment receives this activity as its SwitchAction. So only the
                // login fragment can call back into swithCode to change screens.
                LoginFragment loginFragment = new LoginFragment();
                loginFragment.setSwitchAction(this);
                fragment = loginFragment;
                break;
        }
        // replace removes whatever fragment was showing, so switching never stacks screens. No
        // back-stack entry is added.
        getFragmentManager().beginTransaction().replace(R.id.login_register_container, fragment).commit();
    }
}
