/*
 * RecyclerView that caps its own height: each measure pass replaces the parent's height spec with
 * an AT_MOST limit of 200 dp in pixels, so the list wraps its content up to that size; the width
 * spec passes through unchanged.
 */
package br.com.dravotro.taxi.drivermachine.util;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {

    private Context ctx;

    public RecyclerView(Context context) {
        super(context);
        this.ctx = context;
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.ctx = context;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {

        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec((int) Util.dpsToPixels(ctx, 200), MeasureSpec.AT_MOST));
    }
}
