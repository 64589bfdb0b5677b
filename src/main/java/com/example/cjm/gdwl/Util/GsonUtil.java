/*
 * Turns server JSON strings into model objects, with a fresh Gson per call. Each parser catches
 * JsonSyntaxException and returns null in that case, so callers get either a mapped object or
 * null. haveNext and canUse go one step further and reduce the parsed model to a boolean.
 */
package com.example.cjm.gdwl.Util;

import com.example.cjm.gdwl.model.CanUsed;
import com.example.cjm.gdwl.model.CarDetails;
import com.example.cjm.gdwl.model.CarUser;
import com.example.cjm.gdwl.model.CheckPlate;
import com.example.cjm.gdwl.model.ImageCode;
import com.example.cjm.gdwl.model.LoginUser;
import com.example.cjm.gdwl.model.PageModel;
import com.example.cjm.gdwl.model.havaNext;
import com.example.cjm.gdwl.model.loginModel;
import com.example.cjm.gdwl.model.phoneCheck;
import com.example.cjm.gdwl.model.registerModel;
import com.example.cjm.gdwl.model.sendMsgModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

public class GsonUtil {

    /**
     * UpLoadImgActivity uses this to read the reply of each addcarimg post and checks getNormal on
     * it.
     */
    public static registerModel getRegisterModel(String registerStr) {
        registerModel registerModel;
        Gson gson = new Gson();
        try {
            registerModel = gson.fromJson(registerStr, registerModel.class);
        } catch (JsonSyntaxException s) {
            registerModel = null;
        }
        return registerModel;
    }



    public static loginModel getLoginModel(String loginJson){
        loginModel lm;
        Gson gson = new Gson();
        try{
        lm = gson.fromJson(loginJson,loginModel.class);
        } catch (JsonSyntaxException s){
            lm = null;
        }
        return lm;
    }

    public static phoneCheck getPhoneCheck (String str){
        phoneCheck pc ;
        Gson gson = new Gson();
        try {
            pc = gson.fromJson(str,phoneCheck.class);
        }catch (JsonSyntaxException s){
            pc = null;
        }

        return pc;
    }

    public static sendMsgModel getSendMsg (String str){
        sendMsgModel sm ;
        Gson gson = new Gson();
        try {
            sm = gson.fromJson(str,sendMsgModel.class);
        }catch (JsonSyntaxException s){
            sm = null;
        }

        return sm;
    }

    /**
     * UpLoadImgActivity reads getOutFileName from this result after each big or small image
     * upload.
     */
    public static final ImageCode getImageCode(String str){
        ImageCode code ;
        Gson gson = new Gson();
        try {
            code = gson.fromJson(str,ImageCode.class);
        }catch (JsonSyntaxException s){
            code = null;
        }

        return code;
    }



    public static final LoginUser getLoginUser(String str){
        LoginUser login ;
        Gson gson = new Gson();
        try {
            login = gson.fromJson(str,LoginUser.class);
        }catch (JsonSyntaxException s){
            login = null;
        }

        return login;
    }

    public static final CheckPlate getCheckPlate(String str){
        CheckPlate code ;
        Gson gson = new Gson();
        try {
            code = gson.fromJson(str,CheckPlate.class);
        }catch (JsonSyntaxException s){
            code = null;
        }

        return code;
    }


    public static final havaNext gethaveNext(String str){
        havaNext hn ;
        Gson gson = new Gson();
        try {
            hn = gson.fromJson(str,havaNext.class);
        }catch (JsonSyntaxException s){
            hn = null;
        }

        return hn;
    }

    public static final CarDetails getCarDetails(String str){
        CarDetails cd ;
        Gson gson = new Gson();
        try {
            cd = gson.fromJson(str,CarDetails.class);
        }catch (JsonSyntaxException s){
            cd = null;
        }

        return cd;
    }


    public static final CarUser getCaruser (String str){
        CarUser cu ;
        Gson gson = new Gson();
        try {
            cu = gson.fromJson(str,CarUser.class);
        }catch (JsonSyntaxException s){
            cu = null;
        }

        return cu;
    }



    // true while the current page is not the last one
    public static final boolean haveNext (String str){
        // Only the nested page object is mapped to PageModel, e.g. pageCount 3 with pageIndex 2
        // gives true and pageIndex 3 gives false.
        PageModel pm ;
        JsonParser jp = new JsonParser();
        // Unlike the other parsers, this JsonParser call sits outside the try, so its exceptions
        // reach the caller.
        JsonObject jo = jp.parse(str).getAsJsonObject();
        JsonObject info = jo.getAsJsonObject("page");
        Gson gson = new Gson();
        try {
            pm = gson.fromJson(info.toString(),PageModel.class);
        }catch (JsonSyntaxException s){
            pm = null;
        }
        return (pm.getPageCount()!= pm.getPageIndex());
    }


    public static final boolean canUse(String str){
        CanUsed cu;
        Gson gson = new Gson();
        try{
        cu = gson.fromJson(str,CanUsed.class);
        }catch (JsonSyntaxException j){
            cu = null;
        }
        // True only when the mapped canUsed value equals 1; any other number gives false.
        return cu.getCanUsed()==1;
    }





}
