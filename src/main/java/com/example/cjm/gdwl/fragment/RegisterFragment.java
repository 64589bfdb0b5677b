/*
 * Drives the registration screen. A phone number that passes isVolidation enables the code button,
 * which starts the 60-second countdown and asks for a verification code kept locally. The register
 * button checks the typed code and that both passwords match before calling register. A successful
 * register logs in right away with the same phone and password, saves the returned user through
 * IUser and opens MainActivity2.
 */
package com.example.cjm.gdwl.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.cjm.gdwl.Activity.MainActivity2;
import com.example.cjm.gdwl.Application.Before;
import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.Util.GsonUtil;
import com.example.cjm.gdwl.model.LoginUser;
import com.example.cjm.gdwl.model.loginModel;
import com.example.cjm.gdwl.model.registerModel;
import com.example.cjm.gdwl.model.sendMsgModel;
import com.example.cjm.gdwl.tool.VesionInit;
import com.example.cjm.gdwl.userFactory.IUser;
import com.example.cjm.gdwl.userFactory.UserFactory;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面：手机号、验证码（倒计时）、两次密码，注册成功后直接登录。
 */
public class RegisterFragment extends Fragment {

    private View convertView;
    @ViewInject(R.id.register_phone_edit)
    EditText registerEdit;
    @ViewInject(R.id.register_check_edit)
    EditText registerCheck;
    @ViewInject(R.id.register_count)
    Button registerCount;
    @ViewInject(R.id.register_secret)
    EditText registerSecret;
    @ViewInject(R.id.register_secret_again)
    EditText registerSecretAgain;
    @ViewInject(R.id.register_btn)
    Button registerBtn;
    private IUser iUser;
    UIAction uiAction;
    /**
     * Code from the server's last reply; it is empty until a reply arrives, and an empty value
     * always fails the check.
     */
    private String valiNumber = "";
    /**
     * Mirrors the countdown callback's flag: true means a new code may be sent; it starts true so
     * the first tap sends.
     */
    private Boolean isEmailState = true;
    /**
     * Result of the last phone check; both buttons do nothing while it is false.
     */
    private Boolean isVolidat = false;
    private Toast toast;
    View.OnClickListener regisListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isVolidat) {
                String checkNum = registerCheck.getText().toString().trim();
                // Compares the trimmed input with the stored code; the code check comes first,
                // then the password match.
                if (valiNumber.isEmpty() || !valiNumber.equals(checkNum)) {
                    tips("验证码不正确!");
                } else if (!registerSecret.getText().toString().trim().equals(registerSecretAgain.getText().toString().trim())) {
                    tips("两次密码不匹配,请重新输入!");
                } else {
                    // Phone and password are read again from the fields here, so edits made after
                    // the code was sent are what gets registered.
                    uiAction.register(registerEdit.getText().toString().trim(), registerSecret.getText().toString().trim(), registerAction);
                }
            }
        }
    };
    NetAction<registerModel> registerAction = new NetAction<registerModel>() {
        @Override
        public void netAction(registerModel model, String response) {
            Log.e("dd", response);
            // normal 1 means registered; any other value shows the response's "msg", and a
            // response without one only prints the JSONException.
            if (model.getNormal() == 1) {
                iUser.setPhone(registerEdit.getText().toString().trim());
                iUser.setPsw(registerSecret.getText().toString().trim());
                uiAction.loginAction(registerEdit.getText().toString().trim(), registerSecret.getText().toString().trim(), VesionInit.getVersion(getActivity()), loginAction);
            } else {
                try {
                    tips(new JSONObject(response).getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    NetAction<loginModel> loginAction = new NetAction<loginModel>() {
        @Override
        public void netAction(loginModel model, String response) {
            Log.e("dd", response);
            // Only normal 0 is handled; other values leave the screen unchanged. The msg becomes
            // the load state, and comparing it with LoginState.Success decides between entering
            // the app and showing it as a tip.
            if (model.getNormal() == 0) {
                iUser.setLoadState(model.getMsg().toString());
                if (iUser.getLoadState().equals(LoginState.Success)) {
                    // The "user" object is taken from the raw response and turned back into text
                    // so GsonUtil can map it to LoginUser before saving.
                    JsonElement user = new JsonParser().parse(response).getAsJsonObject().get("user");
                    LoginUser loginUser = GsonUtil.getLoginUser(user.toString());
                    iUser.save(loginUser);
                    Intent intent = new Intent(getActivity(), MainActivity2.class);
                    // After starting MainActivity2, finishing the host activity takes the register
                    // screen off the back stack.
                    intent.putExtra("LOGIN_SUCCESS", "LOGIN_SUCCESS");
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    tips(iUser.getLoadState());
                }
            }
        }
    };
    View.OnClickListener countListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isVolidat) {
                // limitTime posts its first tick, so isEmailState below still holds the previous
                // state: true on the first tap and after a countdown ends, false during one, so
                // taps mid-countdown send nothing.
                uiAction.limitTime(new TimerAction() {
                    @Override
                    public void timerAction(String time, Boolean isEmail) {
                        registerCount.setText(time);
                        isEmailState = isEmail;
                    }
                });
                if (isEmailState) {
                    uiAction.sendEmail(registerEdit.getText().toString().trim(), new NetAction<sendMsgModel>() {
                        @Override
                        public void netAction(sendMsgModel sendMsgModel, String response) {
                            // The stored code is what regisListener compares against; a null parse
                            // result skips this callback entirely.
                            valiNumber = sendMsgModel.getNum();
                        }
                    });
                }
            }
        }
    };
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit. The enabled state follows each check, but the colours are set
            // only when the number is valid and are not reset here.
            isVolidat = uiAction.isVolidation(s.toString());
            if (isVolidat) {
                registerCount.setTextColor(getResources().getColor(R.color.colorAccent));
                registerCount.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_btn_press));
            }
            registerCount.setEnabled(isVolidat);
        }
    };

    @OnClick(R.id.popup_back)
    public void popupBack(View view) {
        getActivity().finish();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, then xUtils fills the @ViewInject fields and binds
        // @OnClick, so the listeners below can use those views.
        convertView = inflater.inflate(R.layout.popup_register_layout, null);
        ViewUtils.inject(this, convertView);
        iUser = UserFactory.createUser(getActivity());
        uiAction = new RegisterAction();
        registerEdit.addTextChangedListener(textWatcher);
        registerCount.setOnClickListener(countListener);
        registerBtn.setOnClickListener(regisListener);
        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        return convertView;
    }

    @Override
    public void onDestroy() {
        // Cancels requests tagged with uiAction before teardown so their callbacks do not reach
        // this fragment afterwards.
        Before.getHttpQueues().cancelAll(uiAction);
        super.onDestroy();
    }

    private void tips(String txt) {
        toast.setText(txt);
        toast.show();
    }
}
