package com.valtetra.drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A magnifier (progress 0) that turns into a cross (progress 1): the handle grows into one bar
 * of the cross while the lens shrinks away and the other bar grows.
 */
public class SearchCrossDrawable extends ToggleDrawable {

    // one step along a diagonal, in x and in y
    private static final float DIAGONAL = (float) (1 / Math.sqrt(2));

    private final float crossLength;
    private final float searchLength;
    private final float searchRadius;

    public SearchCrossDrawable(Context context) {
        super(context, R.attr.searchCrossDrawableStyle, R.style.SearchCrossDrawable);
        TypedArray a = context.obtainStyledAttributes(null, R.styleable.SearchCrossToggle,
                R.attr.searchCrossDrawableStyle, R.style.SearchCrossDrawable);
        crossLength = a.getDimension(R.styleable.SearchCrossToggle_td_crossLength, 0);
        searchLength = a.getDimension(R.styleable.SearchCrossToggle_td_searchLength, 0);
        searchRadius = a.getDimension(R.styleable.SearchCrossToggle_td_searchRadius, 0);
        a.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        float p = getProgress();
        canvas.save();
        if (isSpin()) {
            canvas.rotate(180 * p, cx, cy);
        }
        // lens: centred half a handle up-left of the middle, so lens and handle together are centred
        float radius = searchRadius * (1 - p);
        if (radius > 0) {
            float d = -searchLength / 2 * (1 - p) * DIAGONAL;
            canvas.drawCircle(cx + d, cy + d, radius, paint);
        }
        // handle, going down-right from the lens, becomes the "\" bar
        float start = lerp(searchRadius - searchLength / 2, -crossLength / 2, p) * DIAGONAL;
        float end = lerp(searchRadius + searchLength / 2, crossLength / 2, p) * DIAGONAL;
        canvas.drawLine(cx + start, cy + start, cx + end, cy + end, paint);
        // the "/" bar
        float half = crossLength / 2 * p * DIAGONAL;
        if (half > 0) {
            canvas.drawLine(cx - half, cy + half, cx + half, cy - half, paint);
        }
        canvas.restore();
    }

    private static float lerp(float from, float to, float p) {
        return from + (to - from) * p;
    }
}
