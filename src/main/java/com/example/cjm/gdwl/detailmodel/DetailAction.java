package com.example.cjm.gdwl.detailmodel;

import android.content.Context;

/**
 * 详情行为
 */
public interface DetailAction {
    /***
     * 请求服务器数据
     */
    void requestInfo(String id, DetailInfo detailInfo, Context context);
}
