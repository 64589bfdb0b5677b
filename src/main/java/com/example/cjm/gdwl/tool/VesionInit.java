/*
 * Reads the running app's versionName from the PackageManager, looking the app up by its own
 * package name.
 */
package com.example.cjm.gdwl.tool;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 获取应用的版本名
 */
public class VesionInit {
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package is not found, the caller gets an empty name instead of an exception.
            return "";
        }
    }
}
