package com.soldalio.dvbt2.lmeplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomNoScrollGridView extends GridView {
    public CustomNoScrollGridView(Context context) {
        super(context);
    }

    public CustomNoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with the largest possible height so all rows are laid out without scrolling
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST));
    }
}
