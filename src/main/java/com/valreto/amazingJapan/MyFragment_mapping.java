/*
 * Shows a fixed grid of six Japanese cities and opens map_poi_japan for the tapped one. The list
 * is built in code each time the view is created and is bound to a MappingGridAdapter. A tap sends
 * the city's name and description together with the query mode "city".
 */
package com.valreto.amazingJapan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

public class MyFragment_mapping extends Fragment {
    private GridView cityGrid;
    private Context context;
    private MappingGridAdapter adapter = null;
    private ArrayList<PoiInfo> cities = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fb_content_map, container,false);
        TextView text = (TextView)view.findViewById(R.id.txt_content);
        cityGrid = (GridView)view.findViewById(R.id.gv_mapping);


        context = getActivity();
        cities = new ArrayList<>();
        // Arguments run longitude, then latitude, then a mipmap resource id, followed by the text
        // fields, matching the order Edit_poi uses when it builds PoiInfo.
        cities.add(new PoiInfo(139.754193, 35.683905, R.mipmap.tokyo_large, "东京", "东京", "东京", "东京", "0米", "x"));
        cities.add(new PoiInfo(100.552518, 13.805287, R.mipmap.osaka_large, "大阪", "大阪", "大阪", "大阪", "0米", "x"));
        cities.add(new PoiInfo(100.552518, 13.805287, R.mipmap.kyoto_large, "京都", "京都", "京都", "京都", "0米", "x"));
        cities.add(new PoiInfo(100.552518, 13.805287, R.mipmap.kobe_large, "神户", "神户", "神户", "神户", "0米", "x"));
        cities.add(new PoiInfo(100.552518, 13.805287, R.mipmap.poi_travel_21_yogohama1, "横滨", "横滨", "横滨", "神户", "0米", "x"));
        cities.add(new PoiInfo(100.552518, 13.805287, R.mipmap.fuji_large, "富士山", "富士山", "富士山", "富士山", "0米", "x"));

        adapter = new MappingGridAdapter(cities, context);
        cityGrid.setAdapter(adapter);
        // arg2 indexes cities in insertion order, so the grid position and the list order have to
        // stay aligned.
        cityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0,
                                    View arg1, int arg2, long arg3) {
                Intent intent = new Intent(getActivity(),map_poi_japan.class);
                // Only the mode string, the description and the name travel in the intent; the
                // coordinates stay in this fragment.
                intent.putExtra("qurey_function","city");
                intent.putExtra("des",cities.get(arg2).getDescription());
                intent.putExtra("city_name",cities.get(arg2).getName());
                startActivity(intent);
            }
        });

        return view;
    }
}
