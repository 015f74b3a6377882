/*
 * Shows PoiInfo records in the detail-page station grid. It fills the same icon, name, number and
 * type fields as MetroStationAdapter, plus a distance field. getView inflates the detail layout
 * only when no view is offered for reuse, caches the five child views in a ViewHolder set as the
 * view's tag, and reads that holder back on later calls. The list is kept by reference.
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

public class MetroStationDetailAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PoiInfo> items;

    public MetroStationDetailAdapter(ArrayList<PoiInfo> items, Context context) {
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
        // The id is the position, so ids are not stable across insertions or removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // This layout must contain all five ids looked up below; a missing id leaves a null
            // holder field, and setting its text throws a NullPointerException.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_metro_station_pagedetail,parent,false);

            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.metro_station_icon);
            holder.name = convertView.findViewById(R.id.metro_station_name);
            holder.number = convertView.findViewById(R.id.metro_station_number);
            holder.line = convertView.findViewById(R.id.metro_station_line);
            holder.distance = convertView.findViewById(R.id.metro_station_distance);
            convertView.setTag(holder);
        } else {
            // The tag was set when this view was inflated, so the holder's fields already point at
            // this view's children.
            holder = (ViewHolder) convertView.getTag();
        }
        // Reused cells keep old content, so every field is rewritten for the current position.
        PoiInfo poi = (PoiInfo) getItem(position);
        holder.icon.setBackgroundResource(poi.getIcon());
        holder.name.setText(poi.getName());
        holder.number.setText(poi.getNumber());
        holder.line.setText(poi.getType());
        // Distance is the only field this adapter fills beyond what MetroStationAdapter fills.
        holder.distance.setText(poi.getDistance());
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView name;
        TextView number;
        TextView line;
        TextView distance;
    }
}
