/*
 * Draws a circular progress indicator: a thin outline circle, a filled inner circle scaled by
 * circleScale, and a thick round-capped arc whose sweep follows the progress. The setters for
 * progress, ring color and scale redraw through invalidateSelf, so ObjectAnimator can drive them
 * by property name. Instances come from the nested Builder.
 */
package com.welvatia.dialog.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RingProgressDrawable extends Drawable {

    protected int outlineColor;

    protected int ringColor;
    protected final int ringSize;
    /**
     * Stored in degrees, 0 to 360 for inputs 0 to 1.
     */
    protected float progress = 0;

    protected int fillColor;

    /**
     * Fraction of the outline radius that the inner fill covers.
     */
    protected float circleScale;
    protected boolean inverted;
    private final Paint paint;
    private int alpha = 255;

    protected final RectF arcBounds;

    RingProgressDrawable(int ringSize, float circleScale, int outlineColor, int ringColor, int fillColor) {
        this.outlineColor = outlineColor;
        this.ringColor = ringColor;
        this.fillColor = fillColor;
        paint = new Paint();
        paint.setAntiAlias(true);
        this.ringSize = ringSize;
        arcBounds = new RectF();
        this.circleScale = circleScale;
        inverted = false;
    }

    public float getCircleScale() {
        return circleScale;
    }

    public void setCircleScale(float circleScale) {
        this.circleScale = circleScale;
        invalidateSelf();
    }

    /**
     * Takes the share of the ring from 0 to 1; draw sweeps it as degrees.
     */
    public void setProgress(float progress) {
        this.progress = progress * 360;
        invalidateSelf();
    }

    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        // Example: bounds of 100x80 with ringSize 10 give a radius of 40 - 5 = 35, using integer
        // halves. The fillRadius is then 26.25 at scale 0.75, and offsets of 15 horizontal and 5
        // vertical center the 70-pixel square.
        final float radius = Math.min(bounds.height(), bounds.width()) / 2 - ringSize / 2;
        final float fillRadius = circleScale * radius;
        final float xOffset = bounds.width() - radius * 2;
        final float horizontalOffset = xOffset / 2;
        final float yOffset = bounds.height() - radius * 2;
        final float verticalOffset = yOffset / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(outlineColor);
        // setColor replaces the paint's alpha, so the stored alpha is applied again after every
        // color change.
        paint.setAlpha(alpha);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        paint.setAlpha(alpha);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), fillRadius, paint);
        int halfRingSize = ringSize / 2;
        paint.setColor(ringColor);
        paint.setAlpha(alpha);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringSize);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The arc rectangle is inset by half the stroke so the thick stroke's outer edge meets the
        // outline radius. With the numbers above it spans (20,10) to (80,70).
        arcBounds.set(horizontalOffset + halfRingSize, verticalOffset + halfRingSize, 2 * radius + horizontalOffset - halfRingSize, 2 * radius + verticalOffset - halfRingSize);
        // Inverted mode uses the progress as start angle of a fixed quarter arc
        if (inverted) {
            canvas.drawArc(arcBounds, progress, 90, false, paint);
        } else {
            // Angles run clockwise from three o'clock, so a start at 89 degrees begins near the
            // bottom. A progress of 0.5 sweeps 180 degrees up to the top.
            canvas.drawArc(arcBounds, 89, progress, false, paint);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Stored as well as set on the paint so draw can reapply it after each color change.
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    public static class Builder {

        int outlineColor;

        int ringColor;
        int ringSize;

        int fillColor;
        /**
         * The Builder has no setter for this, so every built drawable starts at 0.75.
         */
        float circleScale = 0.75f;

        public Builder setRingSize(int ringSize) {
            this.ringSize = ringSize;
            return this;
        }

        /**
         * Colors that were never set stay 0, which is fully transparent.
         */
        public RingProgressDrawable build() {
            return new RingProgressDrawable(ringSize, circleScale, outlineColor, ringColor, fillColor);
        }

        public Builder setOutlineColor(int outlineColor) {
            this.outlineColor = outlineColor;
            return this;
        }

        public Builder setRingColor(int ringColor) {
            this.ringColor = ringColor;
            return this;
        }

        public Builder setFillColor(int fillColor) {
            this.fillColor = fillColor;
            return this;
        }
    }
}
