/*
 * Shows a list of PoiInfo records as grid cells, each with an icon plus name, number and type
 * text. getView inflates the cell layout only when the grid offers no view to reuse. It then
 * caches the four child views in a ViewHolder stored as the view's tag, so a reused cell reads the
 * holder back instead of searching the view tree again. The list is kept as given, not copied.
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

public class MetroStationAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PoiInfo> items;

    public MetroStationAdapter(ArrayList<PoiInfo> items, Context context) {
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
        // The id is just the position, so an item's id changes if earlier items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_metro_station,parent,false);

            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.metro_station_icon);
            holder.name = convertView.findViewById(R.id.metro_station_name);
            holder.number = convertView.findViewById(R.id.metro_station_number);
            holder.line = convertView.findViewById(R.id.metro_station_line);
            convertView.setTag(holder);
        } else {
            // A reused view was tagged with its holder when it was first inflated, so this cast
            // always finds the four cached views.
            holder = (ViewHolder) convertView.getTag();
        }
        // A reused cell still shows its previous item, so every field below is overwritten on each
        // call.
        PoiInfo poi = (PoiInfo) getItem(position);
        holder.icon.setBackgroundResource(poi.getIcon());
        holder.name.setText(poi.getName());
        holder.number.setText(poi.getNumber());
        // The line text is filled from getType, so it shows whatever type string the record
        // carries.
        holder.line.setText(poi.getType());

        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView name;
        TextView number;
        TextView line;
    }
}
