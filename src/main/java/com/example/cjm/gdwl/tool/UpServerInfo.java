/*
 * Collects request parameters for one URL and sends them as a POST with xUtils HttpUtils,
 * reporting the outcome through the given callback.
 */
package com.example.cjm.gdwl.tool;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class UpServerInfo {
    HttpUtils httpUtils;
    String url;
    RequestParams rParams;

    public UpServerInfo(String url) {
        this.httpUtils = new HttpUtils();
        this.rParams = new RequestParams();
        this.url = url;
    }
    /**
     * Text values go into the query string, not the body, even though the request is a POST.
     */
    public void setText(String key,String value){
        rParams.addQueryStringParameter(key,value);
    }
    public void  setFile(String key,File file){
        rParams.addBodyParameter(key, file);
    }
    /**
     * Call this after every setText and setFile call; the send is asynchronous and uses whatever
     * parameters have been collected so far.
     */
    public void setRequest(RequestCallBack request){
        Log.e("dd",rParams.getQueryStringParams().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST,url,rParams,request);
    }
}
