/*
 * Stand-in for info.androidhive:fontawesome's FontDrawable, which no registry here serves.
 * It draws the text of a string resource (stubs/res: fa_* glyphs) centred in its bounds, in the
 * colour and size that are set; isSolid and isBrand pick no other font here.
 */
package info.androidhive.fontawesome;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class FontDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final float density;
    private ColorStateList colors = ColorStateList.valueOf(0xFF000000);

    public FontDrawable(Context context, int iconRes, boolean isSolid, boolean isBrand) {
        text = context.getString(iconRes);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16f);
        setTextColor(colors);
    }

    public void setTextColor(int color) {
        setTextColor(ColorStateList.valueOf(color));
    }

    public void setTextColor(ColorStateList colors) {
        this.colors = colors;
        onStateChange(getState());
        invalidateSelf();
    }

    /** Size in dp, as the glyph's height and width. */
    public void setTextSize(float size) {
        paint.setTextSize(size * density);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float baseline = bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(text, bounds.exactCenterX(), baseline, paint);
    }

    @Override
    public boolean isStateful() {
        return colors.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        int color = colors.getColorForState(state, colors.getDefaultColor());
        if (color == paint.getColor()) {
            return false;
        }
        paint.setColor(color);
        return true;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) paint.getTextSize();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) paint.getTextSize();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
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
}
