/*
 * The constructor takes over the view's scale type, touch listener and pre-draw listener. Gestures
 * change only mSuppMatrix, while mBaseMatrix comes from the drawable size, the view size and
 * mScaleType. Every change ends in applyMatrix, which shows base followed by supp in the view.
 * onPreDraw compares the drawable and sizes cached by update with the current ones and calls
 * update when any of them differ, so a zoom never outlives a new image or layout.
 */
package com.talrozo.singcarsfb.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Pinch zoom, drag and double-tap zoom for a plain ImageView. The view is switched to a MATRIX
 * scale type: a base matrix places the image by the chosen scale type (FIT_CENTER unless set),
 * and the user's zoom and drag go into a second matrix on top of it. A new image or a new view
 * size resets the zoom.
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnPreDrawListener {

    /**
     * The scales are relative to the base placement, so 1.0 means no zoom.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 4.0f;

    private final ImageView mImageView;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * mDrawMatrix is reused for each frame's combined matrix to avoid allocating a new one.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final float[] mValues = new float[9];

    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;

    private Drawable mLastDrawable;
    /**
     * This snapshot from the last update lets onPreDraw spot a new image or a resize.
     */
    private int mLastDrawableWidth, mLastDrawableHeight, mLastViewWidth, mLastViewHeight;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mImageView.setOnTouchListener(this);
        // Before layout the view may still be 0x0, so the pre-draw listener is what later builds a
        // real base matrix.
        mImageView.getViewTreeObserver().addOnPreDrawListener(this);

        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = getScale();
                        float factor = detector.getScaleFactor();
                        // The requested scale is clamped and then turned back into a factor. For
                        // example, at scale 3.5 a pinch factor of 1.5 would give 5.25, which is
                        // clamped to 4, so the factor applied is 4/3.5 ≈ 1.143 around the focus
                        // point.
                        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                        factor = target / scale;
                        mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        applyMatrix();
                        return true;
                    }
                });

        mGestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        // Returning true from onDown is needed for the detector to keep delivering
                        // scroll and double-tap events.
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        // While a pinch is in progress, scrolls are ignored so the focus point
                        // does not also pan the image.
                        if (mScaleDetector.isInProgress()) return false;
                        // The distances are the previous position minus the current one, hence the
                        // negation.
                        mSuppMatrix.postTranslate(-distanceX, -distanceY);
                        applyMatrix();
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Below 2x a double tap zooms to exactly 2x around the tap point, and at
                        // 2x or more it returns to the base placement.
                        if (getScale() < MID_SCALE) {
                            float factor = MID_SCALE / getScale();
                            mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
                        } else {
                            mSuppMatrix.reset();
                        }
                        applyMatrix();
                        return true;
                    }
                });

        // Runs once with whatever drawable and size the view already has.
        update();
    }

    /**
     * Sets how the unzoomed image is placed in the view (MATRIX is not accepted) and resets the
     * zoom.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        // MATRIX would hand placement to the base matrix itself, so it and null are ignored.
        if (scaleType == null || scaleType == ImageView.ScaleType.MATRIX) return;
        mScaleType = scaleType;
        update();
    }

    /**
     * Recomputes the placement for the current image and view size, and resets the zoom.
     */
    public void update() {
        Drawable d = mImageView.getDrawable();
        mLastDrawable = d;
        mLastDrawableWidth = d == null ? 0 : d.getIntrinsicWidth();
        mLastDrawableHeight = d == null ? 0 : d.getIntrinsicHeight();
        mLastViewWidth = mImageView.getWidth();
        mLastViewHeight = mImageView.getHeight();

        updateBaseMatrix();
        mSuppMatrix.reset();
        applyMatrix();
    }

    @Override
    public boolean onPreDraw() {
        Drawable d = mImageView.getDrawable();
        // A new drawable, a changed intrinsic size or a changed view size triggers a full reset.
        if (d != mLastDrawable
                || (d != null && (d.getIntrinsicWidth() != mLastDrawableWidth || d.getIntrinsicHeight() != mLastDrawableHeight))
                || mImageView.getWidth() != mLastViewWidth || mImageView.getHeight() != mLastViewHeight) {
            update();
        }
        // Returning true lets the frame draw.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no drawable the event is not consumed, so the view's normal touch handling still
        // applies.
        if (mImageView.getDrawable() == null) return false;
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private float getScale() {
        mSuppMatrix.getValues(mValues);
        // sqrt(scaleX² + skewY²) is the length of the x axis, which stays a true scale even if the
        // matrix is rotated, and it measures the zoom alone.
        return (float) Math.sqrt(mValues[Matrix.MSCALE_X] * mValues[Matrix.MSCALE_X]
                + mValues[Matrix.MSKEW_Y] * mValues[Matrix.MSKEW_Y]);
    }

    private void updateBaseMatrix() {
        mBaseMatrix.reset();
        float viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        float viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        // When a size is unknown or zero the base stays identity until the next update.
        if (mLastDrawableWidth <= 0 || mLastDrawableHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) return;

        float dw = mLastDrawableWidth;
        float dh = mLastDrawableHeight;
        float widthScale = viewWidth / dw;
        float heightScale = viewHeight / dh;

        switch (mScaleType) {
            case CENTER:
                mBaseMatrix.postTranslate((viewWidth - dw) / 2f, (viewHeight - dh) / 2f);
                break;
            case CENTER_CROP: {
                // For example, a 200x100 drawable in a 400x400 view gives widthScale 2 and
                // heightScale 4. The scale is 4, the image is drawn at 800x400 and it is shifted
                // by (-200, 0).
                float scale = Math.max(widthScale, heightScale);
                mBaseMatrix.postScale(scale, scale);
                mBaseMatrix.postTranslate((viewWidth - dw * scale) / 2f, (viewHeight - dh * scale) / 2f);
                break;
            }
            case CENTER_INSIDE: {
                // CENTER_INSIDE never enlarges: the scale is capped at 1.
                float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
                mBaseMatrix.postScale(scale, scale);
                mBaseMatrix.postTranslate((viewWidth - dw * scale) / 2f, (viewHeight - dh * scale) / 2f);
                break;
            }
            default: {
                RectF src = new RectF(0, 0, dw, dh);
                RectF dst = new RectF(0, 0, viewWidth, viewHeight);
                // FIT_CENTER and any other type not listed above end up here as ScaleToFit.CENTER.
                Matrix.ScaleToFit fit = Matrix.ScaleToFit.CENTER;
                if (mScaleType == ImageView.ScaleType.FIT_START) fit = Matrix.ScaleToFit.START;
                else if (mScaleType == ImageView.ScaleType.FIT_END) fit = Matrix.ScaleToFit.END;
                else if (mScaleType == ImageView.ScaleType.FIT_XY) fit = Matrix.ScaleToFit.FILL;
                mBaseMatrix.setRectToRect(src, dst, fit);
                break;
            }
        }
    }

    /**
     * Shows base x zoom. Unzoomed, the image stays where the base matrix puts it; zoomed, it is
     * kept on screen, centred on an axis where it is smaller than the view.
     */
    private void applyMatrix() {
        // At or near 1x the zoom matrix is reset, so a drag on an unzoomed image is undone and the
        // image cannot be panned.
        if (getScale() <= MIN_SCALE + 0.001f) {
            mSuppMatrix.reset();
        } else if (mLastDrawableWidth > 0 && mLastDrawableHeight > 0) {
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            RectF rect = new RectF(0, 0, mLastDrawableWidth, mLastDrawableHeight);
            // The mapped rectangle is where the drawable would land on screen with the current
            // zoom.
            mDrawMatrix.mapRect(rect);
            float viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
            float viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();

            float dx = 0, dy = 0;
            // On an axis where the image is narrower than the view it is centred. Otherwise an
            // edge that has moved inward is pulled back to the view's edge. For example, a
            // 900-wide image with left 50 in an 800 view gets dx -50.
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            // The correction is added to mSuppMatrix so it persists into the next gesture.
            mSuppMatrix.postTranslate(dx, dy);
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }
}
