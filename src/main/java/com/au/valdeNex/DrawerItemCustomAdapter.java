/*
 * Renders a flat list of DataModel entries as drawer rows, each with a Roboto name label and a
 * Font Awesome icon drawn over a square background glyph. getView reads the entry at the given
 * position from the same list handed to the ArrayAdapter base, so that list and the adapter must
 * stay in step.
 */
package com.au.valdeNex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elmargomez.typer.Typer;

import info.androidhive.fontawesome.FontDrawable;

import java.util.ArrayList;

public class DrawerItemCustomAdapter extends ArrayAdapter<DataModel> {

    Context mContext;
    int layoutResourceId;
    ArrayList<DataModel> data;

    public DrawerItemCustomAdapter(Context mContext, int layoutResourceId, ArrayList<DataModel> data) {
        super(mContext, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.data = data;
    }

    /**
     * Inflates a new row on every call and does not reuse convertView. mContext must be an
     * Activity, or the cast throws ClassCastException.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem;

        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        listItem = inflater.inflate(layoutResourceId, parent, false);
        ImageView imageViewIcon = listItem.findViewById(R.id.fontAwesome);
        ImageView imageViewBackground = listItem.findViewById(R.id.fontAwesomeBackground);
        TextView textViewName = listItem.findViewById(R.id.tvName);

        Typer typer = Typer.set(getContext());
        Typeface typeface = typer.getFont("Roboto-Regular.ttf");
        textViewName.setTypeface(typeface);
        textViewName.setTextColor(Color.parseColor("#404040"));
        DataModel model = data.get(position);
        // The 32-unit square in the primary dark colour is set behind the 16-unit white icon.
        // model.icon goes in the same string-resource slot as R.string.fa_square, so it must name
        // a glyph string.
        FontDrawable iconDrawableBackground = new
                FontDrawable(getContext(), R.string.fa_square, true, false);
        iconDrawableBackground.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        iconDrawableBackground.setTextSize(32f);

        /** Create icon for the list item **/
        FontDrawable iconDrawable = new
                FontDrawable(getContext(), model.icon, true, false);
        iconDrawable.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        iconDrawable.setTextSize(16f);

        imageViewIcon.setImageDrawable(iconDrawable);

        imageViewBackground.setImageDrawable(iconDrawableBackground);

        textViewName.setText(model.name);

        return listItem;
    }
}
