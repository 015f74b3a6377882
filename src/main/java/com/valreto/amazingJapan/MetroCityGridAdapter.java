/*
 * Shows each city item as a grid cell with its title and an intro line computed from
 * PoiInfo.stationList. One pass over the shared station list gives two counts for the city: every
 * station whose area equals the title, and the stations that start a line. When either count is
 * zero, the item's own description is shown in their place. A null title skips all counting, and
 * only the title text is set.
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

public class MetroCityGridAdapter extends BaseAdapter {


    private Context context;
    private ArrayList<PoiInfo> items;
    private ArrayList<PoiInfo> lineStations;
    private ArrayList<PoiInfo> allStations;
    private ArrayList<PoiInfo> cityStations;

    public MetroCityGridAdapter(ArrayList<PoiInfo> items, Context context) {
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
            // The parent is passed for layout params only; the grid attaches the returned view
            // itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_metro_city, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
            viewHolder.articalView = (TextView) convertView.findViewById(R.id.txt_artical);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PoiInfo mapping = (PoiInfo) getItem(position);
        // This finds the same view the holder already caches.
        TextView lineIntro = (TextView) convertView.findViewById(R.id.txt_artical);

        String cityName = mapping.getTitle();
        // cityName is the receiver of every equals call below, so this guard is what keeps a null
        // title from throwing.
        if (cityName != null) {
            lineStations = new ArrayList<PoiInfo>();
            allStations = new ArrayList<>();
            cityStations = new ArrayList<>();
            // This is the shared list, not a copy.
            allStations = PoiInfo.stationList;

            //a line is counted by its station flagged "1" or marked "始"
            for (int i = 0; i < allStations.size(); i++) {
                // The two clauses are joined by OR, so a station that is both flagged "1" and
                // marked "始" is still added only once; e.g. a city with 3 stations, one flagged
                // and one marked, gives lineCount 2.
                if ((cityName.equals(allStations.get(i).getArea()) && "1".equals(allStations.get(i).getFlag()))
                        || (cityName.equals(allStations.get(i).getArea()) && "始".equals(allStations.get(i).getDescription()))) {
                    lineStations.add(allStations.get(i));
                }
                // Every station in the city is counted here whatever its flags, so stationCount is
                // never smaller than lineCount.
                if (cityName.equals(allStations.get(i).getArea())) {
                    cityStations.add(allStations.get(i));
                }

            }
            int stationCount = cityStations.size();
            int lineCount = lineStations.size();
            // Both counts must be positive: a city whose stations exist but none starts a line
            // falls back to the item's description.
            if (lineCount > 0 && stationCount > 0) {
                lineIntro.setText(cityName + "地区共收录-" + lineCount + "条线路," + stationCount + "个站点信息");
            } else {
                lineIntro.setText(mapping.getDescription());
            }

        }
        viewHolder.titleView.setText(mapping.getTitle());
        return convertView;
    }

    /**
     * Caches the cell's child views so recycled cells skip findViewById.
     */
    private class ViewHolder {
        ImageView icon;
        TextView titleView;
        TextView articalView;
    }

}
