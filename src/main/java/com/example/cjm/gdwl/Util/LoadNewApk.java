/*
 * Checks a server for a newer app build and, when one exists, offers to download it in a progress
 * dialog. checkAndLoad posts the current version from Version and parses a JSON reply. On state
 * "1" it stores the download address in the url field and calls downLoadApk, which shows the
 * dialog. The dialog's two buttons share the flag field: the first 确定 press starts a
 * VersionAsyncTask writing to writePath and keeps the dialog open, and 取消 then lets the dialog
 * close while the download runs on. The constructor runs initData first, because tip and getParams
 * use the toast and version it creates.
 */
package com.example.cjm.gdwl.Util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.cjm.gdwl.Application.Before;
import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.model.VersionModel;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

//检测版本更新
public class LoadNewApk {
    /**
     * Download state for this instance: NOT_ON until the first 确定 press, then ON for the rest of
     * the object's life, as nothing here sets it back.
     */
    private  int flag=NOT_ON;
    private static final int NOT_ON = 0;
    private  static final  int ON=1;
    private String downLoadPath;
    private URL url;
    private String writePath;
    private Version version;
    private Toast toast;
    private Context context;

    public  LoadNewApk(Context context){
        this.context=context;
        initData();
    }

    private void initData() {
        // Target file on external storage; for a root of /storage/emulated/0 this yields
        // /storage/emulated/0//freightApk/freight.apk, inside the same folder that onResponse
        // creates with mkdirs.
        writePath = Environment.getExternalStorageDirectory().getPath() + File.separator+"/freightApk"+File.separator+"freight.apk";
        version=new Version(context);
        Log.i("info",writePath);
        // One reusable Toast with empty text; tip swaps its text, so quick successive messages
        // replace one another instead of queuing.
        toast=Toast.makeText(context,"",Toast.LENGTH_SHORT);
    }

    public void checkAndLoad(){
        // The request goes through the shared Volley queue from Before, so checkAndLoad returns at
        // once and the listeners run when the reply arrives.
        StringRequest checkRequest= new StringRequest(Request.Method.POST, "http://www.freight-app.example/androidcheckversion.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("back",s);
                Gson gson=new Gson();
                // Only a reply that looks like a JSON object is parsed; any other body is reported
                // to the user as a connection problem.
                if(s.startsWith("{")){
                    VersionModel versionModel=gson.fromJson(s,VersionModel.class);
                    // State "1" means an update is needed; any other state only logs that the app
                    // is current.
                    if(versionModel.getState().equals("1")){
                        tip("需要版本升级");
                        File dirFile = new File(Environment.getExternalStorageDirectory()+"/freightApk");
                        // Creates the folder of writePath ahead of time so the download task can
                        // write freight.apk into it.
                        dirFile.mkdirs();
                        // getDownLoadUrl gives a path relative to the server root, which is
                        // appended to the host to form the full download address.
                        downLoadPath="http://www.freight-app.example/"+versionModel.getDownLoadUrl();
                        Log.i("ddd",versionModel.getDownLoadUrl());
                        try {
                            // If the address is malformed, the exception is only printed and url
                            // keeps its earlier value, which is what the dialog later hands to the
                            // task.
                            url = new URL(downLoadPath);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        downLoadApk();
                    }else{
                        Log.i("apkVersion","最新版本");
                    }
                } else{
                    tip("网络连接异常哦！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                tip("网络异常！");
                Log.i("check_error","请求错误！");
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String,String> hash=new HashMap<>();
                hash.put("curVersion",version.getInfo());
                Log.i("versionInfo",version.getInfo());
                return hash;
            }
        };
        Before.getHttpQueues().add(checkRequest);
    }

    private  void  downLoadApk(){
        // The inflated layout holds the progress bar that is passed to VersionAsyncTask.
        View view= LayoutInflater.from(context).inflate(R.layout.download_dialog,null);
        final ProgressBar prgBar= (ProgressBar)view.findViewById(R.id.prgBar);
        prgBar.setMax(9000);

        AlertDialog.Builder builder=new AlertDialog.Builder(context).setTitle("更新提醒").setMessage("客官，请稍后...").setView(view)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag guard makes repeated 确定 presses start at most one download.
                        if(flag==NOT_ON) {
                            flag = ON;
                            // Downloading needs mounted external storage; otherwise only a toast
                            // is shown, and because flag is already ON, later presses do nothing.
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                VersionAsyncTask up = new VersionAsyncTask(url, writePath, prgBar, context);
                                up.execute(url);
                                Log.i("normal", "SD卡正常");
                                try {
                                    // Reflection reaches Dialog's private mShowing field through
                                    // the AlertDialog's superclass. With the field false, the
                                    // automatic dismiss after this click sees the dialog as closed
                                    // and leaves it on screen with its progress bar. If the lookup
                                    // throws, the exception is printed and the dialog simply
                                    // closes.
                                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                    field.setAccessible(true);
                                    // 将mShowing变量设为false，表示对话框已关闭
                                    field.set(dialog, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.i("error", "SD卡异常");
                                tip("SD卡异常");
                            }
                        }
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only after a download has started must mShowing be set back, otherwise
                        // the dismiss below would skip the close; the task keeps running after the
                        // dialog goes.
                        if(flag==ON){
                            try {
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                // 将mShowing变量设为true，使对话框可以被关闭
                                field.set(dialog, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            tip("后台下载中。。。");
                            Log.i("","后台下载中。。。");

                        }
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Shows a short message on the shared toast.
     */
    private void  tip(String strInfo){
        toast.setText(strInfo);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }


}
