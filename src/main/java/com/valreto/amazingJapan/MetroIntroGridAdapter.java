/*
 * Shows each PoiInfo as an intro card: its title, an image that Picasso loads from the item's
 * resource id, and the description cut to 15 characters. The adapter reads only the list passed to
 * its constructor and keeps no other state. Cells are reused through a ViewHolder kept in the
 * view's tag.
 */
package com.valreto.amazingJapan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MetroIntroGridAdapter extends BaseAdapter {


    private Context context;
    private ArrayList<PoiInfo> items;

    public MetroIntroGridAdapter(ArrayList<PoiInfo> items, Context context) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            // attachToRoot is false, so the grid adds the row itself while the parent still
            // supplies layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_intro,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
            viewHolder.articalView = (TextView) convertView.findViewById(R.id.txt_artical);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PoiInfo mapping = (PoiInfo)getItem(position);
        String fullStr = mapping.getDescription();
        String subStr = "";
        int subLength = 15;
        // A 20-character description becomes its first 15 characters plus "...", while one of 15
        // or fewer is shown whole; a null description throws NullPointerException here.
        if (fullStr.length()>subLength){
             subStr = fullStr.substring(0,subLength )+"...";
        }else{
            subStr = fullStr;
        }

        viewHolder.titleView.setText(mapping.getTitle());
        //load the image resized and cropped, with a placeholder while loading
        Picasso.with(context).load(mapping.getImageId())
                .resize(150, 100)
                .centerCrop()
                .placeholder(R.mipmap.loading_01)
                .into(viewHolder.icon);
        // Only the truncated text is shown; the full description stays in the item.
        viewHolder.articalView.setText(subStr);
        return convertView;
    }

    /**
     * Holds the three child views found once per inflated cell.
     */
    private class ViewHolder{
        ImageView icon;
        TextView titleView;
        TextView articalView;
    }

}
