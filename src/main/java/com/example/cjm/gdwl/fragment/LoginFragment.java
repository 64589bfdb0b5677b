/*
 * Runs the login form and forwards the register and forgot buttons to a host-supplied
 * SwitchAction. The login click copies the trimmed name and password into iUser and calls the
 * inline uiAction. That posts a Volley request with the user name, an MD5 hash of the password and
 * the app version, parses the reply into a loginModel, and passes it to a callback with the raw
 * text. On success the callback saves the user parsed from the reply and opens MainActivity2;
 * otherwise the server's msg is shown as a toast.
 */
package com.example.cjm.gdwl.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.cjm.gdwl.Activity.MainActivity2;
import com.example.cjm.gdwl.Application.Before;
import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.Util.GsonUtil;
import com.example.cjm.gdwl.Util.Md5Util;
import com.example.cjm.gdwl.model.LoginUser;
import com.example.cjm.gdwl.model.loginModel;
import com.example.cjm.gdwl.tool.VesionInit;
import com.example.cjm.gdwl.userFactory.IUser;
import com.example.cjm.gdwl.userFactory.UserFactory;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends Fragment {
    /**
     * Null until the host calls setSwitchAction, which must happen before the register or forgot
     * button is clicked.
     */
    private SwitchAction switchAction;
    private View convertView;
    @ViewInject(R.id.login_userName)
    EditText loginUserEd;
    @ViewInject(R.id.login_Password)
    EditText loginPassEd;
    @ViewInject(R.id.popup_login)
    Button popupLogin;
    @ViewInject(R.id.login_register_btn)
    Button loginRegister;
    @ViewInject(R.id.login_forget_btn)
    Button loginForget;
    @ViewInject(R.id.popup_back)
    ImageView popupBack;
    View.OnClickListener forgotListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The forgot button sends code 2 and the register button sends code 1; what each code
            // does is up to the SwitchAction supplied.
            switchAction.swithCode(2);
        }
    };
    View.OnClickListener regisListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchAction.swithCode(1);
        }
    };
    View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The credentials are stored in iUser before the request, so they stay there even when
            // login fails.
            iUser.setPhone(loginUserEd.getText().toString().trim());
            iUser.setPsw(loginPassEd.getText().toString().trim());
            uiAction.loginAction(iUser.getPhone(), iUser.getPsw(), new NetAction<loginModel>() {
                @Override
                public void netAction(loginModel model,String response) {

                    Intent intent = new Intent(getActivity(), MainActivity2.class);
                    // Only responses whose normal value is 0 are handled; any other value leaves
                    // the screen unchanged.
                    if (model.getNormal() == 0) {
                        String loadState = model.getMsg().toString();
                        iUser.setLoadState(loadState);
                        if (iUser.getLoadState().equals(LoginState.Success)) {
                            //save logged-in user
                            JsonParser parser = new JsonParser();
                            JsonElement user = parser.parse(response).getAsJsonObject().get("user");
                            LoginUser loginUser = GsonUtil.getLoginUser(user.toString());
                            iUser.save(loginUser);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("LOGIN_SUCCESS", "LOGIN_SUCCESS");
                            intent.putExtras(bundle);
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            //tips error
                            tips(iUser.getLoadState());
                        }
                    }
                }
            });
        }
    };



    UIAction uiAction = new UIAction() {

        @Override
        public void loginAction(final String loginName, final String password, final NetAction netAction) {
            String loginUrl="http://www.login-host.example/androidlogin.action?";
            Log.e("dd",loginUrl);
            // On a network error only a toast is shown and the NetAction is never called.
            StringRequest request=new StringRequest(Request.Method.POST, loginUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("BEFORE", response);
                    loginModel model = GsonUtil.getLoginModel(response);
                    netAction.netAction(model,response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    tips("网络异常");
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String,String> map=new HashMap<String, String>();
                    String stringPassword=Md5Util.MD5(password);
                    map.put("userName",loginName);
                    map.put("pswMd5",stringPassword);
                    map.put("version", VesionInit.getVersion(getActivity()));
                    Log.e("dd","userName="+loginName+"&version="+VesionInit.getVersion(getActivity()));
                    return map;
                }
            };
            // The "login" tag lets onDestroy cancel this request if it is still queued.
            request.setTag("login");
            Before.getHttpQueues().add(request);
        }
    };
    private Toast toast;
    private IUser iUser;
    @OnClick(R.id.popup_back)
    public void popupBack(View view){
        getActivity().finish();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.popup_login_layout, null);
        ViewUtils.inject(this, convertView);
        popupLogin.setOnClickListener(loginListener);
        loginRegister.setOnClickListener(regisListener);
        loginForget.setOnClickListener(forgotListener);
        toast=Toast.makeText(getActivity(),"",Toast.LENGTH_SHORT);
        iUser=UserFactory.createUser(getActivity());
        return convertView;
    }

    @Override
    public void onDestroy() {
        // Drops pending login requests so their callbacks don't run after the fragment is
        // destroyed.
        Before.getHttpQueues().cancelAll("login");
        super.onDestroy();
    }

    private void tips(String txt){
        toast.setText(txt);
        toast.show();
    }

    public void setSwitchAction(SwitchAction switchAction) {
        this.switchAction = switchAction;
    }

    /**
     * Lists only the login call that this fragment implements inline in uiAction.
     */
    private interface UIAction {
        void loginAction(String userName, String password, NetAction netAction);
    }

}
