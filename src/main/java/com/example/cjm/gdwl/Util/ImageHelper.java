/*
 * Static bitmap helper that draws a source image into a new square bitmap as a centred, scaled
 * circle.
 */
package com.example.cjm.gdwl.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 图片处理
 */
public class ImageHelper {

    /**
     * 把图片缩放并裁成size×size的圆形
     */
    public static Bitmap createCircleImage(Bitmap source, int size) {
        if (source == null) {
            return null;
        }
        // A non-positive size falls back to the source's shorter side.
        if (size <= 0) {
            size = Math.min(source.getWidth(), source.getHeight());
        }
        Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Scaling by the shorter side makes that side exactly fill size, so the longer side
        // overflows and is cropped. Example: 200×100 into size 50 gives scale 0.5 and a 100×50
        // image.
        float scale = (float) size / Math.min(source.getWidth(), source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centres the scaled image. For the example above, the x offset is (50 − 100)/2 = −25 and
        // y is 0.
        matrix.postTranslate((size - source.getWidth() * scale) / 2f, (size - source.getHeight() * scale) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        // Only pixels inside the circle of radius size/2 are drawn; the rest stay transparent.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return target;
    }
}
