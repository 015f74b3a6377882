/*
 * Shows PoiInfo entries as rows of name, description and number text from item_poi_japan_navi.
 * getView reuses a recycled row and reads its ViewHolder from the tag set when that row was first
 * inflated; with no recycled row it inflates and tags a new one. Either way it then writes all
 * three fields.
 */
package com.valreto.amazingJapan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class PoiNaviAdapter extends BaseAdapter{
    private ArrayList<PoiInfo> items;
    private Context context;

    public PoiNaviAdapter(ArrayList<PoiInfo> items, Context context) {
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

    /**
     * Ids are just positions, so they are not stable across changes to the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_poi_japan_navi,parent,false);
            vh = new ViewHolder();
            vh.nameView=(TextView)convertView.findViewById(R.id.poi_japan_name);
            vh.desView=(TextView)convertView.findViewById(R.id.poi_japan_des);
            vh.numberView=(TextView)convertView.findViewById(R.id.poi_japan_number);
            convertView.setTag(vh);
        }else{
            // Only rows inflated here carry a ViewHolder tag, so the cast relies on the list
            // returning rows made by this adapter.
            vh = (ViewHolder)convertView.getTag();
        }
        PoiInfo poi_navi = (PoiInfo)getItem(position);
        vh.nameView.setText(poi_navi.getName());
        vh.desView.setText(poi_navi.getDescription());
        vh.numberView.setText(poi_navi.getNumber());
        return convertView;
    }
    private class ViewHolder{
    	TextView nameView;
    	TextView desView;
        TextView numberView;
    }


}
