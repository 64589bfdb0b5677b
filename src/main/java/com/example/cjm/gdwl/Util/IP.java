/*
 * Holds the server base address and the endpoint names callers append to it, e.g. ADDRESS +
 * SEND_IMAGE for the image upload and ADDRESS + ADDCARIMG for attaching an image to a car.
 * GETIMAGE, CARIMAGE and CHECKIP are complete URLs instead of endpoint names. All fields are
 * compile-time constants inlined into the classes that use them, so changing one needs those
 * classes rebuilt.
 */
package com.example.cjm.gdwl.Util;

public class IP {
    /*ADDRESS*/
    public final static String ADDRESS = "http://www.freight-app.example/";
    /**
     * Endpoint names carry no leading slash because ADDRESS already ends with one.
     */
    public final static String REGISTER = "androidreg.action";
    public final static String LOGIN = "androidlogin.action";
    public final static String PHONE_CHECK = "phonecheck.action";
    public final static String SEND_MSG = "androidsendmsg.action";
    /**
     * CITY has the same value as GET_CITY, PROVINCE matches GET_PROVINCE, and FORGET matches
     * RESET_PWD.
     */
    public final static String CITY = "getcity.action";
    public final static String PROVINCE = "getprovince.action";

    /*检测版本*/
    public final static String GET_VERSION = "androidcheckversion.action";
    /**
     * A file name and a folder name rather than endpoints; neither is appended to ADDRESS.
     */
    public final static String apkName = "huiyun.apk";
    public final static String apkParentPath = "/huiyunApk";
    /*检测版本*/

    /*获取图片*/
    public final static String GETIMAGE = "http://www.freight-app.example/clientimg/";
    /*获取图片*/
    /*获取车辆图片*/
    public final static String CARIMAGE = "http://www.freight-app.example/";
    /*获取车辆图片*/
    /*获取用户头像*/
    public final static String IMG_USERPHOTO = "";

    /*获取用户头像*/
    /*发送图片地址*/
    public final static String SEND_IMAGE = "androiduserimg.action";
    /*发送图片地址*/
    /*检查域名*/
    public final static String CHECKIP = "http://www.freight-app.example/";
    /*检查域名*/
    public final static String CHECKPLATE = "checkplatenum.action";
    /*车辆状态*/
    public final static String CARDETAIL = "androidcarinfodetails.action";
    /**
     * DETAIL_ACTION has the same value as CARDETAIL.
     */
    public final static String DETAIL_ACTION = "androidcarinfodetails.action";
    public final static String LOCATION_INFO = "androidlocation.action";
    public final static String CARPERSON = "androidcarperson.action";
    public final static String VERIFTITEM = "verifyitempersonlist.action";


    /*添加车辆*/
    public final static String ADDCAR = "androidaddcar.action";
    public final static String BECOME = "androidbecar.action";
    public final static String ADDAUDIT = "addverifyitem.action";
    /**
     * Target of the per-image form post in UpLoadImgActivity, sent after the file itself went to
     * SEND_IMAGE.
     */
    public final static String ADDCARIMG = "addcarimg.action";
    /*添加车辆*/
    /*搜索车*/
    public final static String SEARCHCAR = "androidcarinfo.action";//androidcarinfo
    /*搜索车*/
    /*搜索评论*/
    public final static String GETCOMMENT = "androidcommentlist.action";
    /*搜索评论*/
    /*添加评论*/
    public final static String ADDCOMMENT = "androidaddcomment.action";
    /*添加评论*/
    /*忘记密码*/
    public final static String FORGET = "androidresetpsw.action";
    /*忘记密码*/
    /*获取市*/
    public final static String GET_CITY = "getcity.action";
    /*获取市*/
    /*获取路线*/
    public static final String GET_PERSONROADSLIST = "linepersonlist.action";
    /*获取路线*/
    /*重置密码*/
    public static final String RESET_PWD = "androidresetpsw.action";
    /*重置密码*/
    /*删除路线*/
    public static final String DELETE_ROAD = "androiddelline.action";
    /*删除路线*/
    /*添加路线*/
    public static final String ADD_CARROADS = "androidaddline.action";
    /*添加路线*/
    /*获取站内市列表*/
    public static final String GET_CITY_CODE = "getcitybycityname.action";
    /*获取站内市列表*/
    /*获取站内地址*/
    public static final String GET_PROVINCE = "getprovince.action";
    /*获取站内地址*/
    /*获取站内邮件*/
    public final static String GET_EMAIL_LIST = "mailpagelist.action";
    /*获取站内邮件*/
    public final static String GET_EMAIL_NUMBER = "mailchecknum.action";
    /*读取状态*/
    public static final String SEND_READ_STATE = "readmail.action";
    /*读取状态*/


}
