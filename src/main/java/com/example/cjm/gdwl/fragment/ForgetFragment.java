/*
 * Runs the password-reset form. Each edit of the phone field is checked through uiAction, and a
 * valid number enables the code button. A click on that button starts a countdown and, while
 * isEmailState is true, requests a code and keeps it in valiNumber. The reset button checks the
 * entered code against valiNumber and that both passwords match, then calls reserPwd. A successful
 * reset stores the credentials in iUser and logs in automatically, and a successful login saves
 * the user and opens MainActivity2.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.example.cjm.gdwl.Activity.MainActivity2;
import com.example.cjm.gdwl.Application.Before;
import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.Util.GsonUtil;
import com.example.cjm.gdwl.model.LoginUser;
import com.example.cjm.gdwl.model.loginModel;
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

public class ForgetFragment extends Fragment {


    private View convertView;
    @ViewInject(R.id.forget_phone_edit)
    EditText forgetEdit;

    @ViewInject(R.id.forget_check_edit)
    EditText forgetCheck;
    @ViewInject(R.id.forget_count)
    Button forgetCount;
    @ViewInject(R.id.forget_secret)
    EditText forgetSecret;
    @ViewInject(R.id.forget_secret_again)
    EditText forgetSecretAgain;
    @ViewInject(R.id.forget_register_btn)
    Button forgetRegister;
    @ViewInject(R.id.popup_back)
    ImageView popupBack;
    /**
     * Created in onCreateView; the reset and login callbacks store the phone, password, load state
     * and logged-in user in it.
     */
    private IUser iUser;
    View.OnClickListener regisListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While isVolidat is false, a click does nothing, so the phone number must pass
            // validation first.
            if (isVolidat) {
                // valiNumber stays empty until a sendEmail response arrives, so until then every
                // entered code is rejected.
                String checkNum = forgetCheck.getText().toString().trim();
                //check verification code
                if (valiNumber.isEmpty() || !valiNumber.equals(checkNum)) {
                    Toast.makeText(getActivity(), "验证码不正确!", Toast.LENGTH_LONG).show();
                } else {
                    if (!forgetSecret.getText().toString().trim().equals(forgetSecretAgain.getText().toString().trim())) {
                        Toast.makeText(getActivity(), "两次密码不匹配,请重新输入!", Toast.LENGTH_LONG).show();
                    }
//                   set new psw
                    else {
                        uiAction.reserPwd(forgetEdit.getText().toString(), forgetSecret.getText().toString(), getActivity(), resetAction);
                    }
                }
            }
        }
    };
    NetAction<Integer> resetAction=new NetAction<Integer>(){
        @Override
        public void netAction(Integer model,String response) {
            Log.e("dd",response);
            // A model value of 1 marks a successful reset; any other value shows the msg field of
            // the raw response.
            if(model==1){
//                reset psw is ok;
                forgetEdit.setTextColor(getResources().getColor(R.color.colorAccent));
                forgetEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_btn_press));
                // The new credentials are kept in iUser and then used right away to log in,
                // together with the app version.
                iUser.setPhone(forgetEdit.getText().toString().trim());
                iUser.setPsw(forgetSecret.getText().toString().trim());
                uiAction.loginAction(forgetEdit.getText().toString().trim(),forgetSecret.getText().toString().trim(), VesionInit.getVersion(getActivity()), loginAction);
            }else{
                try {
                    // If the response is not JSON with a msg field, only the stack trace is
                    // printed; the field is still restyled below.
                    String error=new JSONObject(response).getString("msg");
                    Toast.makeText(getActivity(),error,Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                forgetEdit.setTextColor(getResources().getColor(R.color.huise));
                forgetEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.yello_btn_normal));
            }
        }
    };
    /**
     * Handles only responses whose normal value is 0; others are ignored. The msg text becomes the
     * load state, and only a value equal to LoginState.Success saves the user parsed from the
     * response's user object and opens MainActivity2. Any other msg is shown as a toast.
     */
    NetAction<loginModel> loginAction = new NetAction<loginModel>() {
        @Override
        public void netAction(loginModel model, String response) {
            Log.e("dd",response);
            Intent intent=new Intent(getActivity(), MainActivity2.class);
            if(model.getNormal()==0){
                String loadState=model.getMsg().toString();
                iUser.setLoadState(loadState);
                if(iUser.getLoadState().equals(LoginState.Success)){
                    //save logged-in user
                    JsonParser parser=new JsonParser();
                    JsonElement user=parser.parse(response).getAsJsonObject().get("user");
                    LoginUser loginUser= GsonUtil.getLoginUser(user.toString());
                    iUser.save(loginUser);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("LOGIN_SUCCESS","LOGIN_SUCCESS");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    getActivity().finish();
                }else{
                    //tips error
                    tips(iUser.getLoadState());
                }
            }
        }
    };
    UIAction uiAction;
    /**
     * Holds the code from the last sendEmail response and is compared in regisListener; it is
     * empty until a response arrives.
     */
    private String valiNumber = "";
    /**
     * Starts true and is rewritten by the countdown callback; the code is sent only while it is
     * true.
     */
    private Boolean isEmailState = true;
    View.OnClickListener countListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isVolidat) {
                Log.e("dd", "you click me");
                // The countdown callback writes each tick's text onto the button and updates
                // isEmailState, which decides whether the request below is sent.
                uiAction.limitTime(new TimerAction() {
                    @Override
                    public void timerAction(String time, Boolean isEmail) {
                        forgetCount.setText(time);
                        isEmailState = isEmail;
                    }
                });
                if (isEmailState) {
                    Log.e("dd", "发送短信");
                    uiAction.sendEmail(forgetEdit.getText().toString(), new NetAction<sendMsgModel>() {
                        @Override
                        public void netAction(sendMsgModel sendMsgModel, String response) {
                            // Keeps the returned code so the reset click can compare the user's
                            // input against it.
                            valiNumber = sendMsgModel.getNum();
                        }
                    });
                }
            }
        }
    };
    private Toast toast;
    /**
     * Set by textWatcher after every edit of the phone field; both click listeners do nothing
     * while it is false.
     */
    private Boolean isVolidat = false;
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Validation runs again after each edit; a failing number only disables the button and
            // keeps its last colors.
            isVolidat = uiAction.isVolidation(s.toString());
            if (isVolidat) {
                forgetCount.setTextColor(getResources().getColor(R.color.colorAccent));
                forgetCount.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_btn_press));
                forgetCount.setEnabled(true);
            } else {
                forgetCount.setEnabled(false);
            }
        }
    };

    @OnClick(R.id.popup_back)
    public void popupBack(View view){
        getActivity().finish();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.popup_forget_layout, null);
        ViewUtils.inject(this, convertView);
        iUser=UserFactory.createUser(getActivity());
        forgetEdit.addTextChangedListener(textWatcher);
        forgetCount.setOnClickListener(countListener);
        forgetRegister.setOnClickListener(regisListener);
        // The listeners use uiAction only when the user acts, which comes after it is assigned
        // here.
        uiAction = new RegisterAction();
        popupBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // One Toast is reused by tips, so a new message replaces the text of the same toast
        // instead of stacking new ones.
        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        return convertView;
    }

    @Override
    public void onDestroy() {
        // Cancels the queued requests whose tag is this uiAction object before the fragment goes
        // away.
        Before.getHttpQueues().cancelAll(uiAction);
        super.onDestroy();
    }

    private void tips(String txt){
        toast.setText(txt);
        toast.show();
    }
}
