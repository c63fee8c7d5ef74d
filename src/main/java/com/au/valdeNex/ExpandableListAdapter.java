/*
 * Feeds a two-level menu to an ExpandableListView. Group rows come from the header list by
 * position, and each group's children are found by using that header DataModel as the key into the
 * TreeMap. Because the TreeMap compares keys with DataModel.compareTo, lookups match on name, so
 * headers and map keys must share names. Group and child rows draw the same Roboto label and
 * icon-on-square pair. Groups use the layout passed in and hide the arrow view, while children use
 * listview_child.
 */
package com.au.valdeNex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elmargomez.typer.Typer;

import info.androidhive.fontawesome.FontDrawable;

import java.util.List;
import java.util.TreeMap;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<DataModel> listDataHeader;
    private TreeMap<DataModel, List<DataModel>> listDataChild;
    int layoutResourceId;

    public ExpandableListAdapter(Context context, List<DataModel> listDataHeader,
                                 TreeMap<DataModel, List<DataModel>> listChildData, int layoutResourceId) {
        this.mContext = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listChildData;
        this.layoutResourceId = layoutResourceId;

    }

    /**
     * Throws if the group has no entry in the map, because get returns null. getChildrenCount
     * reports 0 for that case, so callers that stay within its count never reach this.
     */
    @Override
    public DataModel getChild(int groupPosition, int childPosititon) {
        return this.listDataChild.get(this.listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    /**
     * Ids are plain positions, which matches hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Unlike getGroupView, this reuses convertView when the list supplies one, so every value
     * below must be set on each bind to overwrite the recycled row.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final DataModel model = getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = ((Activity) mContext).getLayoutInflater();
            convertView = infalInflater.inflate(R.layout.listview_child, parent, false);

        }

        View listItem = convertView;

        ImageView imageViewIcon = listItem.findViewById(R.id.fontAwesome);
        ImageView imageViewBackground = listItem.findViewById(R.id.fontAwesomeBackground);
        TextView textViewName = listItem.findViewById(R.id.tvName);

        Typer typer = Typer.set(this.mContext);
        Typeface typeface = typer.getFont("Roboto-Regular.ttf");
        textViewName.setTypeface(typeface);
        textViewName.setTextColor(Color.parseColor("#404040"));

        try {

            textViewName.setText(model.name);

            // A failure while building or setting the icons is logged and swallowed, so the row
            // still shows its name.
            try {
                FontDrawable iconDrawableBackground = new
                        FontDrawable(this.mContext, R.string.fa_square, true, false);
                iconDrawableBackground.setTextColor(ContextCompat.getColor(this.mContext, R.color.colorPrimaryDark));
                // Child squares are 28 units against 32 for groups, so child tiles are drawn
                // smaller than their headers.
                iconDrawableBackground.setTextSize(28f);

                /** Create icon for the list item **/
                FontDrawable iconDrawable = new
                        FontDrawable(this.mContext, model.icon, true, false);
                iconDrawable.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
                iconDrawable.setTextSize(16f);

                imageViewIcon.setImageDrawable(iconDrawable);

                imageViewBackground.setImageDrawable(iconDrawableBackground);
            } catch (Exception e) {
                Log.d("API12345", "error in icon " + e.getLocalizedMessage());

            }

        } finally {
        }


        return convertView;
    }

    /**
     * A header with no entry in the map reports 0 children instead of throwing on the null list.
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        if (this.listDataChild.get(this.listDataHeader.get(groupPosition))==null){
            return 0;
        }else{
            return this.listDataChild.get(this.listDataHeader.get(groupPosition)).size();
        }

    }

    @Override
    public DataModel getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Inflates a fresh row from layoutResourceId on each call and ignores convertView. mContext
     * must be an Activity for the cast to succeed.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        View listItem;

        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        listItem = inflater.inflate(layoutResourceId, parent, false);

        ImageView imageViewIcon = listItem.findViewById(R.id.fontAwesome);
        ImageView imageViewBackground = listItem.findViewById(R.id.fontAwesomeBackground);
        TextView textViewName = listItem.findViewById(R.id.tvName);
        // The expand arrow is hidden for every group, whether expanded or not, since isExpanded is
        // never read.
        ImageView imageNotExpanded = listItem.findViewById(R.id.ivArrow);
        imageNotExpanded.setVisibility(View.GONE);

        Typer typer = Typer.set(this.mContext);
        Typeface typeface = typer.getFont("Roboto-Regular.ttf");
        textViewName.setTypeface(typeface);
        textViewName.setTextColor(Color.parseColor("#404040"));

        DataModel model = listDataHeader.get(groupPosition);

        textViewName.setText(model.name);


        try {

            try {
                FontDrawable iconDrawableBackground = new
                        FontDrawable(this.mContext, R.string.fa_square, true, false);
                iconDrawableBackground.setTextColor(ContextCompat.getColor(this.mContext, R.color.colorPrimaryDark));
                iconDrawableBackground.setTextSize(32f);

                /** Create icon for the list item **/
                FontDrawable iconDrawable = new
                        FontDrawable(this.mContext, model.icon, true, false);
                iconDrawable.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
                iconDrawable.setTextSize(16f);

                imageViewIcon.setImageDrawable(iconDrawable);

                imageViewBackground.setImageDrawable(iconDrawableBackground);
            }catch (Exception e){
                Log.d("API12345","error in icon "+e.getLocalizedMessage());
            }

        } finally {
        }

        return listItem;
    }

    /**
     * Returning false tells the list that ids may change when the data changes, which fits ids
     * that are only positions.
     */
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Every child can be selected, so child clicks reach the list's child click listener.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


}
