/*
 * Lists PoiInfo entries as a route. Each row shows name, description and number from
 * item_poi_travelog_navi, and every name except the last gets a trailing arrow, so the rows read
 * as a chain of stops. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.valreto.amazingJapan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class TravelogNaviAdapter extends BaseAdapter{
    private ArrayList<PoiInfo> items;
    private Context context;

    public TravelogNaviAdapter(ArrayList<PoiInfo> items, Context context) {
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
            // This row layout is not PoiNaviAdapter's, but it uses the same view ids.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_poi_travelog_navi,parent,false);
            vh = new ViewHolder();
            vh.nameView=(TextView)convertView.findViewById(R.id.poi_japan_name);
            vh.desView=(TextView)convertView.findViewById(R.id.poi_japan_des);
            vh.numberView=(TextView)convertView.findViewById(R.id.poi_japan_number);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder)convertView.getTag();
        }
        PoiInfo poi_navi = (PoiInfo)getItem(position);
        // The arrow depends on the item's place in the whole list, not on which rows are visible.
        // With three items, positions 0 and 1 get "-->" and position 2 does not; a one-item list
        // shows no arrow.
        if(position==(items.size()-1)){
            vh.nameView.setText(poi_navi.getName());
        }else{
            vh.nameView.setText(poi_navi.getName()+"-->");
        }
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
