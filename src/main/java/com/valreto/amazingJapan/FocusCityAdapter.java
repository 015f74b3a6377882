/*
 * Feeds a grid or list with one row per PoiInfo, showing its name, description and image. The
 * platform asks for rows through getCount and getView. getView inflates item_grid_focus_city only
 * when it gets no recycled view, caches the three child views in a ViewHolder stored as the row's
 * tag, and then fills every field so a reused row shows no stale data.
 */
package com.valreto.amazingJapan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class FocusCityAdapter extends BaseAdapter{
    private ArrayList<PoiInfo> items;
    private Context context;

    /**
     * Keeps a reference to the caller's list rather than a copy.
     */
    public FocusCityAdapter(ArrayList<PoiInfo> items, Context context) {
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
        ViewHolder vh;
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_grid_focus_city,parent,false);
            vh = new ViewHolder();
            vh.iconView=(ImageView) convertView.findViewById(R.id.img_icon);
            vh.titleView=(TextView)convertView.findViewById(R.id.txt_title);
            vh.articleView=(TextView)convertView.findViewById(R.id.txt_artical);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder)convertView.getTag();
        }
        PoiInfo poi_station = (PoiInfo)getItem(position);
        vh.titleView.setText(poi_station.getName());
        vh.articleView.setText(poi_station.getDescription());
        // The image is set as the background, so it stretches to the view's bounds instead of
        // following a scale type.
        vh.iconView.setBackgroundResource(poi_station.getImageRes());
        return convertView;
    }
    private class ViewHolder{
    	ImageView iconView;
    	TextView titleView;
    	TextView articleView;
    }


}
