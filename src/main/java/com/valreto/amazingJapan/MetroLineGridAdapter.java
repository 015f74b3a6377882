/*
 * Shows each metro line item as a grid cell with its icon, the line name and the number of
 * stations on it. The line name is the item's place, not its title. Each getView call scans all of
 * PoiInfo.stationList and counts the entries whose place equals that name. The list fields are
 * replaced on every call and reflect only the last cell drawn.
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

public class MetroLineGridAdapter extends BaseAdapter {


    private Context context;
    private ArrayList<PoiInfo> items;
    private ArrayList<PoiInfo> lineStations;
    private ArrayList<PoiInfo> allStations;

    public MetroLineGridAdapter(ArrayList<PoiInfo> items, Context context) {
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
        if (convertView == null) {
            // The row is inflated against the parent for layout params but not attached to it.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_metro_line, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
            viewHolder.articalView = (TextView) convertView.findViewById(R.id.txt_artical);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PoiInfo mapping = (PoiInfo) getItem(position);

        // A null place would throw at the equals call in the loop below.
        String lineName = mapping.getPlace();
        lineStations = new ArrayList<PoiInfo>();
        allStations = new ArrayList<>();
        // This is the shared list, scanned in full for each cell.
        allStations = PoiInfo.stationList;

        for (int i = 0; i < allStations.size(); i++) {
            // Stations match on exact place equality; for example, 12 stations sharing the line's
            // place give a stationCount of 12, displayed as "共有[12]站".
            if (lineName.equals(allStations.get(i).getPlace())) {
                lineStations.add(allStations.get(i));
            }
        }

        int stationCount = lineStations.size();

        // getImageId is used as a drawable resource id for the background.
        viewHolder.icon.setBackgroundResource(mapping.getImageId());

        // The title shows the place, the same key used for counting.
        viewHolder.titleView.setText(mapping.getPlace());
        viewHolder.articalView.setText("共有[" + stationCount + "]站");

        return convertView;
    }

    /**
     * Child views cached per inflated cell.
     */
    private class ViewHolder {
        ImageView icon;
        TextView titleView;
        TextView articalView;
    }

}
