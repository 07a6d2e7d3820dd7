/*
 * A TextView that shifts its drawing so its text and its right compound drawable sit centred
 * together as one block.
 */
package com.quasalor.zhulihui.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that centres its text together with its right drawable.
 */
public class RightDrawableCenterTextView extends TextView {
    public RightDrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Index 2 of getCompoundDrawables is the right drawable. Without one, drawing is left
        // unchanged.
        Drawable right = getCompoundDrawables()[2];
        if (right != null) {
            float content = getPaint().measureText(getText().toString()) + getCompoundDrawablePadding() + right.getIntrinsicWidth();
            // Shifts by half the free width. For example, width 300, no padding, text 100,
            // drawable padding 8 and icon 32 give content 140 and a shift of (300 − 140) / 2 = 80.
            canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - content) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
