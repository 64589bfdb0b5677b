/*
 * Stores the current user's profile in the private "user" SharedPreferences file, one key per
 * field. Each setter writes and commits immediately. Each getter returns a fixed default when its
 * key is missing, so reads succeed even before anything is saved. save copies a LoginUser field by
 * field through these setters.
 */
package com.example.cjm.gdwl.userFactory;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.example.cjm.gdwl.model.LoginUser;

public class UserImp implements IUser {
    private Context context;
    private SharedPreferences sp;

    public UserImp(Context context) {
        this.context=context;
        // Every UserImp built on the same context reads and writes the same file, so values
        // written through one instance are seen by the others.
        this.sp=context.getSharedPreferences("user",Context.MODE_PRIVATE);
    }
    @Override
    public String getPsw() {
        return sp.getString("psw","000000");
    }

    @Override
    public void setPsw(String psw) {
        // commit writes synchronously on the calling thread and returns whether it succeeded, and
        // that result is ignored here.
        sp.edit().putString("psw",psw).commit();
    }

    @Override
    public void setVersion(String version) {
        sp.edit().putString("version",version).commit();
    }

    @Override
    public String getVersion() {
        return sp.getString("version","1");
    }

    @Override
    public UserTypeEnum getType() {
        // The enum's value is stored but read back as an index into values(). The round trip holds
        // only while VISTOR, CAR and CARGO keep values 0, 1 and 2 equal to their positions. An
        // unset key gives 0, which is VISTOR.
        int  i=sp.getInt("type",0);
        return UserTypeEnum.values()[i];
    }

    @Override
    public void setType(UserTypeEnum userTypeEnum) {
        sp.edit().putInt("type",userTypeEnum.getValue()).commit();
    }

    @Override
    public void setUserImg(String imgPath) {
        sp.edit().putString("userImg",imgPath).commit();
    }

    @Override
    public String getUserImg() {
        return sp.getString("userImg","userImg");
    }

    @Override
    public void setVehicleLisence(String VihicleLisencePath) {
        sp.edit().putString("vehicleLisence",VihicleLisencePath).commit();
    }

    @Override
    public String getVehicleLisence() {
        return sp.getString("vehicleLisence","vehicleLisence");
    }

    @Override
    public void setUserId(int id) {
        sp.edit().putInt("userID",id).commit();
        Log.e("dd","userID:set"+id);
    }

    @Override
    public int getUserId() {
        // -1 means no user id has been saved yet.
        int id=sp.getInt("userID",-1);
        Log.e("dd","userID:get"+id);
        return id;
    }

    @Override
    public void setTrueName(String trueName) {
        sp.edit().putString("trueName",trueName).commit();
    }

    @Override
    public String getTrueName() {
        return sp.getString("trueName","trueName");
    }

    @Override
    public void setPhone(String userPhone) {
        sp.edit().putString("phone",userPhone).commit();
        Log.e("dd","phone:set"+userPhone);
    }

    @Override
    public String getPhone() {
        // An unset phone falls back to a display placeholder rather than null.
        String phoneN=sp.getString("phone","游客");
        Log.e("dd","phone:get"+phoneN);
        return phoneN;
    }

    @Override
    public void setLevel(int level) {
        sp.edit().putInt("level",level).commit();
    }

    @Override
    public int getLevel() {
        // -1 when no level has been saved.
        return sp.getInt("level",-1);
    }
    @Override
    public void setLoadState(String loadState) {
        sp.edit().putString("state",loadState).commit();
    }

    @Override
    public String getLoadState() {
        return sp.getString("state","state");
    }

    @Override
    public void save(LoginUser loginUser) {
        setUserImg(loginUser.getUserImg());
        setVehicleLisence(loginUser.getVihicleLisencePath());
        Log.e("dd","id:"+loginUser.getId());
        setUserId(loginUser.getId());
        setTrueName(loginUser.getTrueName());
        setPhone(loginUser.getPhone());
        setLevel(loginUser.getLevel());
        // Maps server type ids to constants: 0 becomes VISTOR, 1 becomes CAR, 3 becomes CARGO, and
        // any other id, including 2, falls back to VISTOR.
        switch (loginUser.getUserTypeId()){
            case 0:
                setType(UserTypeEnum.VISTOR);
                break;
            case 1:
                setType(UserTypeEnum.CAR);
                break;
            case 3:
                setType(UserTypeEnum.CARGO);
                break;
            default:
                setType(UserTypeEnum.VISTOR);
                break;
        }
    }
}
