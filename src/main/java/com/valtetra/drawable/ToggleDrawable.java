package com.valtetra.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * An icon drawn with strokes that toggles between two shapes: progress 0 is the first shape,
 * 1 the second. Colour, spin, size and stroke come from the ToggleDrawable attributes of the
 * given style.
 */
public abstract class ToggleDrawable extends Drawable {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;
    private final boolean spin;
    private final int size;
    private float progress;
    private int alpha = 255;
    private ColorStateList tint;

    public ToggleDrawable(Context context, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(null, R.styleable.ToggleDrawable, defStyleAttr, defStyleRes);
        color = a.getColor(R.styleable.ToggleDrawable_td_color, Color.WHITE);
        spin = a.getBoolean(R.styleable.ToggleDrawable_td_spin, true);
        size = a.getDimensionPixelSize(R.styleable.ToggleDrawable_td_drawableSize, 0);
        paint.setStrokeWidth(a.getDimension(R.styleable.ToggleDrawable_td_stroke, 0));
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        updateColor();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidateSelf();
    }

    /**
     * Whether the shape turns while it changes.
     */
    public boolean isSpin() {
        return spin;
    }

    private boolean updateColor() {
        int newColor = tint == null ? color : tint.getColorForState(getState(), color);
        int newAlpha = Color.alpha(newColor) * alpha / 255;
        newColor = (newColor & 0x00ffffff) | (newAlpha << 24);
        if (paint.getColor() == newColor) {
            return false;
        }
        paint.setColor(newColor);
        return true;
    }

    @Override
    public void setTintList(ColorStateList tint) {
        this.tint = tint;
        updateColor();
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        return tint != null && tint.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return updateColor();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        updateColor();
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }
}
