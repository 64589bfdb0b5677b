/*
 * Lets a screen get an image from the camera or the gallery and stores it as JPEG in
 * FileUtil.GainFile(true). onDialog offers both sources and starts the chosen one with flag as the
 * request code. The host activity must then pass the result code and intent from onActivityResult
 * to getImage. getImage takes the bitmap from the intent or from the camera's output file, shrinks
 * large images while decoding, and writes the file. Set the request code with setFlag before
 * calling onDialog.
 */
package com.example.cjm.gdwl.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选取图片，结果保存到FileUtil.GainFile(true)供上传
 */
public class GainUserImage {
    /**
     * Longest side allowed after downsampling in decode.
     */
    private static final int MAX_SIDE = 1280;
    private Activity activity;
    /* 为true时相机把原图写入FileUtil.GainFile(true)，否则只取相机返回的缩略图 */
    private boolean isBigImage;
    /**
     * Request code; it stays 0 unless setFlag is called.
     */
    private int flag = 0;

    public GainUserImage(Activity activity, boolean isBigImage) {
        this.activity = activity;
        this.isBigImage = isBigImage;
    }

    /**
     * Returns a fresh instance on each call; no object is shared.
     */
    public static GainUserImage getIstance(Activity activity, boolean isBigImage) {
        return new GainUserImage(activity, isBigImage);
    }

    /**
     * 设置startActivityForResult所用的requestCode
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void onDialog() {
        new AlertDialog.Builder(activity).setTitle("选择图片")
                .setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the first item (camera); any other index opens the gallery.
                        if (which == 0) {
                            takePhoto();
                        } else {
                            pickPhoto();
                        }
                    }
                }).show();
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (isBigImage) {
            // With EXTRA_OUTPUT the camera writes the full image to that file and may return no
            // "data" thumbnail. getImage handles that case by reading the file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtil.GainFile(true)));
        }
        activity.startActivityForResult(intent, flag);
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, flag);
    }

    /**
     * 取出onActivityResult返回的图片并写入FileUtil.GainFile(true)；取消或失败时返回null
     */
    public Bitmap getImage(int resultCode, Intent data) {
        // A cancelled or failed pick returns null without touching the file.
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        Bitmap bitmap = null;
        if (data != null) {
            Bundle extras = data.getExtras();
            // A thumbnail in the "data" extra is preferred. Failing that, a content URI such as a
            // gallery pick is decoded.
            if (extras != null && extras.get("data") instanceof Bitmap) {
                bitmap = (Bitmap) extras.get("data");
            } else if (data.getData() != null) {
                bitmap = decode(data.getData());
            }
        }
        // Falls back to the file the camera was told to write.
        if (bitmap == null && isBigImage) {
            bitmap = decode(Uri.fromFile(FileUtil.GainFile(true)));
        }
        if (bitmap == null) {
            return null;
        }
        // May overwrite the same file that was just decoded. Decoding has already finished, so the
        // read and the write do not overlap.
        File file = FileUtil.GainFile(true);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 80 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure, null is returned even though a bitmap was decoded.
            return null;
        } finally {
            close(out);
        }
        return bitmap;
    }

    /**
     * Reads the URI in two passes. The first reads only the dimensions; the second decodes with a
     * power-of-two sample size so each side is at most MAX_SIDE.
     */
    private Bitmap decode(Uri uri) {
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            // The first stream is used up by the bounds pass, so it is closed and a new one is
            // opened below.
            close(in);
            int sample = 1;
            // Example: for 4000×3000, sample 2 gives 2000 (still too big) and sample 4 gives
            // 1000×750, so inSampleSize is 4. If the bounds could not be read, the sizes are -1
            // and the loop keeps 1.
            while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
                sample *= 2;
            }
            // Fresh options leave inJustDecodeBounds false, so real pixels are decoded.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = activity.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the second stream; the first was already closed, and a null stream is
            // skipped.
            close(in);
        }
    }

    private void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
