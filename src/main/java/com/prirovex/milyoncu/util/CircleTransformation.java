/*
 * A Glide bitmap transformation that makes images circular. transform ignores the requested output
 * size and passes the source to createCircleBitmap. That method crops the largest centered square
 * and paints it through a shader onto a bitmap, taken from Glide's pool when one is available.
 * getId returns the class name, which serves as this transformation's cache identity.
 */
package com.prirovex.milyoncu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleTransformation extends BitmapTransformation {

    public CircleTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

        // outWidth and outHeight are unused, so the result's side length always equals the
        // source's shorter side.
        return createCircleBitmap(pool, toTransform);
    }

    // Crops the source to a centered square and draws it as a circle
    private static Bitmap createCircleBitmap(BitmapPool pool, Bitmap source) {
        Bitmap result = null;

        if (source == null)
            return result;

        // For a 300x200 source, size is 200, x is 50 and y is 0, which selects the middle 200x200
        // region.
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // A new bitmap is allocated only when the pool has none of the right size and config.
        result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The square and the result share the same dimensions, so the shader maps pixels one to
        // one. CLAMP would only affect drawing outside the square.
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // A circle of radius size/2 centered at (r, r) touches all four edges of the square.
        // Antialiasing smooths its border.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        // A constant ID means every instance shares one cache identity, which suits a
        // transformation that has no settings.
        return getClass().getName();
    }
}
