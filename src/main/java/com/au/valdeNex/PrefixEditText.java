/*
 * Draws the view's tag string as a fixed prefix to the left of the typed text. On the first
 * measure it widens the left padding by the prefix's pixel width, and each draw paints the prefix
 * at the old padding on the first line's baseline. The tag must be a String before the first
 * measure.
 */
package com.au.valdeNex;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class PrefixEditText extends AppCompatEditText {


    /**
     * -1 means the padding has not been computed yet. Afterwards it holds the compound left
     * padding from before the prefix width was added, which is also the x where the prefix is
     * drawn.
     */
    float mOriginalLeftPadding = -1;

    public PrefixEditText(Context context) {
        super(context);
    }

    public PrefixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrefixEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        calculatePrefix();
    }

    private void calculatePrefix() {

        if (mOriginalLeftPadding == -1) {
            String prefix = (String) getTag();
            // Per-character widths are summed. For example, widths 10, 8 and 8 give 26 px, so a
            // left padding of 12 becomes 38.
            float[] widths = new float[prefix.length()];
            getPaint().getTextWidths(prefix, widths);
            float textWidth = 0;
            for (float w : widths) {
                textWidth += w;
            }
            mOriginalLeftPadding = getCompoundPaddingLeft();
            setPadding((int) (textWidth + mOriginalLeftPadding), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String prefix = (String) getTag();

        canvas.drawText(prefix,  mOriginalLeftPadding, getLineBounds(0, null), getPaint());
    }
}
