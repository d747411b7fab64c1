/*
 * Draws the source through a shader into a rounded rectangle of the same size and recycles the
 * source.
 */
package com.talrozo.singcarsfb;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the corners of the image (shop picture), with a radius of
 * one tenth of its shorter side.
 */
public class RoundedCornersTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // For example, a 600x400 image gives a radius of 40 pixels.
        float radius = Math.min(width, height) / 10f;

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);

        // Picasso expects the source to be recycled whenever a different bitmap is returned.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // The fixed key lets Picasso cache this result apart from the untransformed image.
        return "rounded_corners";
    }
}
