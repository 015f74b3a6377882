/*
 * Shows each area item as a grid cell with its title, an image and a summary line counting how
 * many entries of PoiInfo.spotList and PoiInfo.guideList have an area equal to the item's title.
 * Each getView call rescans both shared lists in full and recomputes the counts. The list fields
 * are overwritten on every call, so they only ever hold the results for the last cell drawn.
 * Inflated views are reused through a ViewHolder kept in the view's tag.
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

public class MappingGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PoiInfo> items;
    private ArrayList<PoiInfo> areaSpots;
    private ArrayList<PoiInfo> spotCatalog;
    private ArrayList<PoiInfo> shoppingSpots;
    private ArrayList<PoiInfo> allSpots;

    public MappingGridAdapter(ArrayList<PoiInfo> items, Context context) {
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
            // Inflating with the parent but attachToRoot false gives the row correct layout params
            // while leaving it to the grid to attach the view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mapping_grid, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mapImage = (ImageView) convertView.findViewById(R.id.map_img);
            viewHolder.mapText = (TextView) convertView.findViewById(R.id.map_text);
            viewHolder.desText = (TextView) convertView.findViewById(R.id.des_txt);
            // Storing the holder as the tag is what lets the else branch reuse a recycled view
            // without repeating the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        PoiInfo mapping = (PoiInfo) getItem(position);

        String areaName = mapping.getTitle();
        areaSpots = new ArrayList<>();
        spotCatalog = new ArrayList<>();
        // The shared lists are referenced, not copied.
        spotCatalog = PoiInfo.spotList;

        // The match is an exact, case-sensitive equals of the spot's area against the item title,
        // so a null title throws NullPointerException; e.g. three spots with area equal to the
        // title give spotCount 3.
        for (int i = 0; i < spotCatalog.size(); i++) {
            if (areaName.equals(spotCatalog.get(i).getArea())) {
                areaSpots.add(spotCatalog.get(i));
            }
        }

        int spotCount = areaSpots.size();

        shoppingSpots = new ArrayList<>();
        allSpots = new ArrayList<>();
        String areaSpot = mapping.getTitle();
        allSpots = PoiInfo.guideList;
        for (int i = 0; i < allSpots.size(); i++) {
            if (areaSpot.equals(allSpots.get(i).getArea())) {
                shoppingSpots.add(allSpots.get(i));
            }
        }
        int shoppingSpotCount = shoppingSpots.size();
        // With a spotCount of 3 and 2 guides, the line shows both counts plus the hint to look in
        // the guide section; with no guides only the spot count is shown.
        if (shoppingSpotCount > 0) {
            viewHolder.mapText.setText(mapping.getTitle());
            viewHolder.desText.setText("共收录" + spotCount + "个景点，" + shoppingSpotCount + "个购物坐标(在攻略选项中查看)");
        } else {
            viewHolder.mapText.setText(mapping.getTitle());
            viewHolder.desText.setText("共收录" + spotCount + "个景点");
        }

        // getImageId must be a drawable resource id because it is applied directly as the
        // background.
        viewHolder.mapImage.setBackgroundResource(mapping.getImageId());
        return convertView;
    }

    private class ViewHolder {
        ImageView mapImage;
        TextView mapText;
        TextView desText;

    }

}
