/*
 * Lists cities with metro information in a grid and opens poi_metro_line for the tapped one. It
 * filters the shared static PoiInfo.metroPois down to entries tagged "city" and binds the result
 * to a MetroCityGridAdapter. On a tap it passes that entry's name as the title and its description
 * as the content.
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
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class MyFragment_metro extends Fragment {

    private GridView metroGrid;
    private Context context;
    private BaseAdapter lineAdapter = null;
    private List<PoiInfo> cityList = new ArrayList<>();
    private List<PoiInfo> metroSource = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fb_content_metro, container,false);
        context = getActivity();
        metroSource = new ArrayList<>();
        // metroSource references the static list, so nothing here modifies it; only cityList is
        // owned by this fragment.
        metroSource =  PoiInfo.metroPois;
        cityList = new ArrayList<>();
        // Keeps entries whose tag equals "city" exactly. An entry with a null tag is skipped, and
        // if no entry matches, the grid is empty.
        for(int i=0;i<metroSource.size();i++){
            if("city".equals(metroSource.get(i).getTag())){
                cityList.add(metroSource.get(i));
            }
        }
        metroGrid = (GridView)view.findViewById(R.id.gv_metro);
        lineAdapter = new MetroCityGridAdapter((ArrayList<PoiInfo>) cityList,context);
        metroGrid.setAdapter(lineAdapter);
        metroGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0,
                                    View arg1, int arg2, long arg3) {
                Intent intent = new Intent(getActivity(),poi_metro_line.class);
                intent.putExtra("title",cityList.get(arg2).getName());
                intent.putExtra("content",cityList.get(arg2).getDescription());
                startActivity(intent);
            }
        });

        return view;
    }
}
