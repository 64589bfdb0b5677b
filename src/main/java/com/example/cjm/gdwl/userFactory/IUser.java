/*
 * Describes the current user's stored profile as paired getters and setters. It also inherits save
 * from IObjectOperator, which copies a whole LoginUser in one call; UserImp backs it with
 * SharedPreferences.
 */
package com.example.cjm.gdwl.userFactory;

public interface IUser extends IObjectOperator {
    void setPsw(String psw);
    String getPsw();
    String getPhone();
    void setType(UserTypeEnum userTypeEnum);
    UserTypeEnum getType();
    void setUserId(int id);
    int getUserId() ;
    void setUserImg(String imgPath);
    String getUserImg();
    void setVehicleLisence(String VihicleLisencePath);
    String getVehicleLisence();
    void setTrueName(String trueName);
    String getTrueName();
    void setPhone(String userPhone);
    void setLevel(int level);
    int getLevel();
    void setLoadState(String loadState);
    String getLoadState();
    void setVersion(String version);
    String getVersion();
}
