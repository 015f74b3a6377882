/*
 * Builds a page of three image grids and a row of link buttons. It reads the shared static lists
 * PoiInfo.foodPois, guidePois and travelogPois, filters each one by tag into a list this fragment
 * owns, binds each filtered list to a grid adapter, and on a tap sends the tapped item's fields to
 * a detail activity. The buttons open fixed web pages, mostly inside web_view. The remove-ads
 * button uses a saved preference to choose between the purchase screen and a notice. All setup
 * happens in onCreateView, so it is redone each time the view is recreated.
 */
package com.valreto.amazingJapan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.valreto.amazingJapan.util.Inappbuy;
import com.valreto.amazingJapan.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class MyFragment_eating extends Fragment {

    /**
     * Holds the host activity from onCreateView and serves as the Context for the adapters, the
     * web_view intents and the dialog.
     */
    private Context context;
    private BaseAdapter foodAdapter = null;
    private BaseAdapter guideAdapter = null;
    private BaseAdapter travelogAdapter = null;
    private BaseAdapter metroAdapter = null;
    private BaseAdapter mappingAdapter = null;
    private BaseAdapter spareAdapterA = null;
    private BaseAdapter spareAdapterB = null;
    /**
     * onCreateView replaces the source lists below with references to static PoiInfo lists, so
     * they are shared with every other reader and are not modified here. The filtered lists are
     * new for each view.
     */
    private List<PoiInfo> allPlaces =new ArrayList<>();
    private List<PoiInfo> foodList = new ArrayList<>();
    private List<PoiInfo> guideSource = new ArrayList<>();
    private List<PoiInfo> guideList = new ArrayList<>();
    private List<PoiInfo> travelogSource = new ArrayList<>();
    private List<PoiInfo> travelogList = new ArrayList<>();
    Button currencyButton;
    Button weatherButton;
    Button hotelButton;
    Button baiduButton;
    Button googleButton;
    Button removeAdsButton;
    ImageView iconView;
    private GridView foodGrid, guideGrid,travelogGrid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fg_content_travelog, container,false);
        context =getActivity();
        ExpandableTextView expandableTextView = (ExpandableTextView) view.findViewById(R.id.expand_text_view);
        iconView = (ImageView)view.findViewById(R.id.img_icon);
        guideGrid = (GridView)view.findViewById(R.id.gv_travel_guide);
        foodGrid = (GridView)view.findViewById(R.id.gv_japan_food);
        travelogGrid = (GridView)view.findViewById(R.id.gv_travel_travelog);
        allPlaces = new ArrayList<>();
        allPlaces =  PoiInfo.foodPois;
        guideSource = new ArrayList<>();
        guideSource = PoiInfo.guidePois;

        foodList = new ArrayList<>();
        travelogSource = new ArrayList<>();
        travelogSource = PoiInfo.travelogPois;
        travelogList  = new ArrayList<>();

        currencyButton = (Button)view.findViewById(R.id.btn_currency_check);
        weatherButton = (Button)view.findViewById(R.id.btn_weather_check);
        hotelButton = (Button)view.findViewById(R.id.btn_hotel_check);
        baiduButton = (Button)view.findViewById(R.id.btn_baidu_check);
        googleButton = (Button)view.findViewById(R.id.btn_google_check);
        removeAdsButton = (Button)view.findViewById(R.id.btn_remove_ads);

        // Keeps every food entry whose tag is not "intro", and an entry with a null tag also
        // passes. For example, entries tagged intro, a and b give two items.
        for(int i=0;i<allPlaces.size();i++){
            if(!"intro".equals(allPlaces.get(i).getTag())){
                foodList.add(allPlaces.get(i));
            }
        }

        guideList = new ArrayList<>();

        // Only guide entries tagged exactly "1" are shown; entries with other tags, including
        // null, are dropped.
        for(int j = 0;j<guideSource.size();j++){
            if("1".equals(guideSource.get(j).getTag())){
                guideList.add(guideSource.get(j));
            }
        }

        // Applies the same exact "1" rule as the guide filter, this time to travelogs.
        for(int k = 0; k<travelogSource.size(); k++ ){
            if("1".equals(travelogSource.get(k).getTag())){
                travelogList.add(travelogSource.get(k));
            }
        }

        // The casts hold because guideList, foodList and travelogList are each assigned a new
        // ArrayList above.
        guideAdapter = new PoiGridAdapter((ArrayList<PoiInfo>) guideList,context);
        guideGrid.setAdapter(guideAdapter);
        guideGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // arg2 is the tapped position. It indexes guideList directly because the adapter was
            // built from that list in the same order, so the list has to stay unchanged while it
            // is shown.
            public void onItemClick(AdapterView<?> arg0,
                                    View arg1, int arg2, long arg3) {
                Intent intent = new Intent(getActivity(),poi_guide_detail.class);
                intent.putExtra("img",guideList.get(arg2).getImageId());
                intent.putExtra("title",guideList.get(arg2).getTitle());
                intent.putExtra("des",guideList.get(arg2).getDescription());
                intent.putExtra("poi_place",guideList.get(arg2).getPlace());
                startActivity(intent);
            }
        });

        foodAdapter = new MetroIntroGridAdapter((ArrayList<PoiInfo>) foodList,context);
        foodGrid.setAdapter(foodAdapter);
        foodGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0,
                                    View arg1, int arg2, long arg3) {
                Intent intent = new Intent(getActivity(),poi_food_detail.class);
                intent.putExtra("img",foodList.get(arg2).getImageId());
                intent.putExtra("title",foodList.get(arg2).getTitle());
                intent.putExtra("des",foodList.get(arg2).getDescription());
                // The tag is sent under the "url" key. Because "intro" entries were filtered out,
                // the value sent is whatever other tag the food entry carries.
                intent.putExtra("url",foodList.get(arg2).getTag());
                startActivity(intent);
            }
        });

        travelogAdapter = new MetroIntroGridAdapter((ArrayList<PoiInfo>) travelogList,context);
        travelogGrid.setAdapter(travelogAdapter);
        travelogGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0,
                                    View arg1, int arg2, long arg3) {
                Intent intent = new Intent(getActivity(),poi_travelog_detail.class);
                intent.putExtra("img",travelogList.get(arg2).getImageId());
                intent.putExtra("title",travelogList.get(arg2).getTitle());
                intent.putExtra("des",travelogList.get(arg2).getDescription());
                // For travelogs, the name field, not the place, is sent under "place_array".
                intent.putExtra("place_array",travelogList.get(arg2).getName());
                startActivity(intent);
            }
        });

        // Each button opens a fixed address. Most of them start web_view with the address in the
        // "url" extra, while googleButton hands its address to any app that handles ACTION_VIEW.
        currencyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, web_view.class);
                intent.putExtra("url", "http://www.superrich1965.com/en_currency_rate.html");
                startActivity(intent);
            }
        });

        currencyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, web_view.class);
                intent.putExtra("url", "https://www.huilv.cc/JPY_CNY/");
                startActivity(intent);
            }
        });

        weatherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, web_view.class);
                intent.putExtra("url", "http://www.weather.com.cn/weather/103010100.shtml");
                startActivity(intent);
            }
        });

        hotelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, web_view.class);
                intent.putExtra("url", "http://www.travelsite.example/agoda_auto_japan1.htm");
                startActivity(intent);
            }
        });

        baiduButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, web_view.class);
                intent.putExtra("url", "http://www.baidu.com");
                startActivity(intent);
            }
        });

        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, this one leaves the app. startActivity throws
                // ActivityNotFoundException if no installed app can handle the link.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.travelsite.example/agoda_auto_japan1.htm"));
                startActivity(intent);
            }
        });

        removeAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "ads" preference, read with false as the fallback argument, decides the
                // path. When it is false, the Inappbuy purchase screen starts. When it is true, a
                // dialog says ad removal was already bought, and its only button just dismisses
                // it.
                if (!PreferenceUtil.getBoolean(context, "ads", false)) {
                    Intent intent = new Intent(context, Inappbuy.class);
                    startActivity(intent);

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("您已购买去广告");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                }
            }
        });

        return view;
    }

}
