/*
 * Reads this app's own versionName from the PackageManager.
 */
package com.example.cjm.gdwl.Util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 当前应用的版本名
 */
public class Version {
    private Context context;

    public Version(Context context) {
        this.context = context;
    }

    /**
     * Looks up the context's own package with no flags; on NameNotFoundException it prints the
     * trace and returns an empty string.
     */
    public String getInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
