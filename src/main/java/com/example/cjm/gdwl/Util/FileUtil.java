/*
 * Resolves the local image file for uploads: a gdwl folder on external storage, created with mkdir
 * when that path is not a regular file, holding bigImg.jpeg.
 */
package com.example.cjm.gdwl.Util;

import android.os.Environment;

import java.io.File;

public class FileUtil {
    public static Boolean BIGIMG = true;
    public static Boolean SMALLIMG = false;

    public static File GainFile(boolean type) {
        File file_dir = new File(Environment.getExternalStorageDirectory().
                getAbsolutePath() + "/gdwl");
        if (!file_dir.isFile()) {
            file_dir.mkdir();
        }
        return new File(file_dir, "bigImg.jpeg");
    }

}
