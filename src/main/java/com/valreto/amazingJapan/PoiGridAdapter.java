/*
 * Shows each guide item as a card. The title is the item's place followed by the number of
 * PoiInfo.guideList entries that share that place. The image is loaded by Picasso, resized to 150
 * by 100 and center-cropped, and the text is the description cut to 30 characters. The fields
 * stations and sameCoordinates are package-visible and reassigned on every getView call, so they
 * only ever hold the last cell's scan.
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
import java.util.List;

public class PoiGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PoiInfo> items;
    /**
     * After the first getView this refers to the shared PoiInfo.guideList itself, not a separate
     * list.
     */
    List<PoiInfo> stations = new ArrayList<PoiInfo>();
    List<PoiInfo> sameCoordinates = new ArrayList<PoiInfo>();

    public PoiGridAdapter(ArrayList<PoiInfo> items, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_intro, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
            viewHolder.articalView = (TextView) convertView.findViewById(R.id.txt_artical);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PoiInfo mapping = (PoiInfo) getItem(position);

        String fullStr = mapping.getDescription();
        String subStr = "";
        int subLength = 30;
        // For example, a 45-character description shows its first 30 characters plus "...", and
        // one of 30 or fewer is shown whole; a null description throws here.
        if (fullStr.length() > subLength) {
            subStr = fullStr.substring(0, subLength) + "...";
        } else {
            subStr = fullStr;
        }
        String place = mapping.getPlace();
        int walkPathCount = 0;
        stations = new ArrayList<>();
        sameCoordinates = new ArrayList<PoiInfo>();
        stations = PoiInfo.guideList;
        for (int i = 0; i < stations.size(); i++) {
            // Exact equality on place. When the items themselves come from guideList, as in the
            // metro detail screen, every item matches at least itself, so the count is at least 1.
            if (place.equals(stations.get(i).getPlace())) {
                sameCoordinates.add(stations.get(i));
            }
        }

        walkPathCount = sameCoordinates.size();

        // With four guide entries at the item's place, the title reads as the place followed by
        // "(4个坐标)".
        viewHolder.titleView.setText(mapping.getPlace() + "(" + walkPathCount + "个坐标)");
        //load the image resized and cropped, with a placeholder while loading
        Picasso.with(context).load(mapping.getImageId())
                .resize(150, 100)
                .centerCrop()
                .placeholder(R.mipmap.loading_01)
                .into(viewHolder.icon);
        viewHolder.articalView.setText(subStr);
        return convertView;
    }

    /**
     * Caches the cell's child views for reuse.
     */
    private class ViewHolder {
        ImageView icon;
        TextView titleView;
        TextView articalView;
    }

}
