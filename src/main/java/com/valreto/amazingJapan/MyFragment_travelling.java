/*
 * Builds the travel tab: it inflates the layout and fills a grid with PoiInfo.focusCityList
 * through FocusCityAdapter. It then wires two taps. A grid tap copies that city's name,
 * description, picture id and url into an intent for poi_city_list. The photo button opens
 * fb_travelling_photo. The adapter and the click handler read the same list, so a tapped position
 * always names the city shown at that position.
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
import android.widget.Button;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * Travel tab: the focus cities in a grid, each opening its city page, and a button to the travel
 * photos.
 */
public class MyFragment_travelling extends Fragment {
    private GridView cityGrid;
    private Context context;
    private ArrayList<PoiInfo> cities = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fb_content_travelling, container, false);
        // The host activity is taken here, while the fragment is attached, and is kept for the
        // adapter and the photo button's intent.
        context = getActivity();
        // A reference to the shared static list, not a copy, so the grid and the click handler
        // index the same entries.
        cities = PoiInfo.focusCityList;
        cityGrid = (GridView) view.findViewById(R.id.gv_focus_city);
        cityGrid.setAdapter(new FocusCityAdapter(cities, context));
        cityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0,
                                    View arg1, int arg2, long arg3) {
                // poi_city_list reads "title", "des", "img" and "url"; the url keys the city's POIs.
                Intent intent = new Intent(getActivity(), poi_city_list.class);
                intent.putExtra("title", cities.get(arg2).getName());
                intent.putExtra("des", cities.get(arg2).getDescription());
                intent.putExtra("img", cities.get(arg2).getImageRes());
                intent.putExtra("url", cities.get(arg2).getUrl());
                startActivity(intent);
            }
        });
        Button photoButton = (Button) view.findViewById(R.id.btn_travel_photo);
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, fb_travelling_photo.class));
            }
        });
        return view;
    }
}
