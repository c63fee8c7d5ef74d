/*
 * Renders one drawer row through DrawerItemCustomAdapter and checks its name, its text colour and
 * the colours of its two icon layers. Each drawable is drawn into a bitmap, and colour takes its
 * most opaque pixel so that anti-aliased edges don't decide the result. The row at position 1 is
 * the one rendered.
 */
package com.au.valdeNex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes drawing produce real pixels, which colour reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerItemCustomAdapterTest {

    @Test
    public void aRowShowsItsNameAndItsIconOnAColouredSquare() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ArrayList<DataModel> rows = new ArrayList<>();
        // The two rows differ in their last flag; only the row at position 1 is rendered and
        // checked.
        rows.add(new DataModel(R.string.fa_globe, "Our website", "website", "https://northwind.example/", true));
        rows.add(new DataModel(R.string.fa_home, "Home", "home", "family-app/home", false));

        // A null convertView makes the adapter inflate a new row, and the FrameLayout serves only
        // as its parent for inflation.
        View row = new DrawerItemCustomAdapter(activity, R.layout.listview_row_item, rows)
                .getView(1, null, new FrameLayout(activity));

        TextView name = row.findViewById(R.id.tvName);
        assertEquals("Home", name.getText().toString());
        assertEquals(Color.parseColor("#404040"), name.getCurrentTextColor());
        int square = colour(((ImageView) row.findViewById(R.id.fontAwesomeBackground)).getDrawable());
        assertEquals(activity.getColor(R.color.colorPrimaryDark), square);
        Drawable icon = ((ImageView) row.findViewById(R.id.fontAwesome)).getDrawable();
        assertEquals(Color.WHITE, colour(icon));
        // The background square is twice the icon's intrinsic width.
        assertEquals(2 * icon.getIntrinsicWidth(), ((ImageView) row.findViewById(R.id.fontAwesomeBackground))
                .getDrawable().getIntrinsicWidth());
    }

    /** The colour that the drawable paints, drawn at its own size: its most opaque pixel. */
    private static int colour(Drawable drawable) {
        // The drawable is drawn as a square of its intrinsic width; createBitmap throws if that
        // width is not positive.
        int size = drawable.getIntrinsicWidth();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(bitmap));
        // Starting from 0, which has alpha 0, a pixel replaces the current one only if its alpha
        // is strictly higher. An edge pixel with alpha 128 therefore gives way to a solid one with
        // alpha 255, and among ties the first pixel found is kept.
        int colour = 0;
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                colour = Color.alpha(bitmap.getPixel(x, y)) > Color.alpha(colour) ? bitmap.getPixel(x, y) : colour;
            }
        }
        return colour;
    }
}
