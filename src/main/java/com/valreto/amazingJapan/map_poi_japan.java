/*
 * Shows a map of points of interest in one of two modes chosen by the launching intent. In "city"
 * mode every PoiInfo.cityList entry in the given city is marked and listed in a horizontal grid;
 * in "poi" mode the cityList and poiList entries with a matching name are marked, together with
 * PoiInfo.stationList stations within 0.7 km of the first match. A location client updates
 * myLocation at a 10000 ms scan span, and the nearby search, distance texts, saving and navigation
 * all read it. Tapping a marker records selectedPoint and selectedName and shows a filled popup as
 * an info window; clicking that window offers walking or driving navigation in the external map
 * app. Saved places go into the mypoi table of a local SQLite database and can be drawn back onto
 * the map, while markerPoints and firstLoad let each drawing step frame its markers once the map
 * has loaded.
 */
package com.valreto.amazingJapan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valreto.amazingJapan.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is also the radius spinner's listener, so a new selection arrives in onItemSelected
 * below.
 */
public class map_poi_japan extends Activity implements Spinner.OnItemSelectedListener{
    /**
     * Stays null until initMap runs; the location listener drops fixes while it is null.
     */
    private MapView mapView=null;
    private BaiduMap baiduMap;
    private MapView backupMapView=null;
    private EditText searchEdit;
    private TextView locationText;
    private Button poiDetailButton, aroundButton, menuButton;
    private Spinner spinner;
    LinearLayout topLayout;
    HorizontalScrollView scrollView;
    private String emptyText="";
    /**
     * Search radius in kilometres, compared in searchNearby with DistanceUtil metres divided by
     * 1000; it starts at the spinner's preselected 3 and then follows onItemSelected.
     */
    private int radius;
    /**
     * Pixel width given to the grid, 142 dp per card; the delayed auto scroll in initPoiList also
     * uses it as its far target.
     */
    private int scrollWidth;
    private AdView adView;

    /**
     * Registered with the location client in initLocation; its callback is the only place that
     * assigns myLocation.
     */
    public LocationListener locationListener=new LocationListener();
    private class LocationListener implements  BDLocationListener{
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null fix, or a map that has not been set up yet, is ignored and leaves myLocation
            // and the distance texts as they were.
            if (bdLocation==null || mapView==null) {
                return;
            }
            else{
                // Accuracy is taken from the fix radius, while the heading is a fixed constant
                // rather than a value read from the fix.
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        .direction(100)
                        .latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude())
                        .build();
                baiduMap.setMyLocationData(locData);

                // myLocation is assigned only here. Every distance calculation depends on at least
                // one fix; before it, searchNearby, savePoi and navigateToPoi ask the user to wait.
                myLocation=new LatLng(bdLocation.getLatitude(),bdLocation.getLongitude());
                // Every fix rewrites the distance text of each visible point, so the texts follow
                // the user as they move.
                for (int i = 0; i < visiblePois.size(); i++) {
                    final LatLng currentLatLong = new LatLng(visiblePois.get(i).getLatitude(), visiblePois.get(i).getLongitude());
                    //计算当前位置和此POI的距离，
                    String distanceStr = new String();
                    // Metres divided by 1000 give kilometres; below 1 km the value is printed back
                    // as whole metres, e.g. 0.4567 km becomes "457米", and otherwise as whole
                    // kilometres, e.g. 2.6 km becomes "3公里", because %.0f rounds.
                    Double distanceDouble = DistanceUtil.getDistance(myLocation, currentLatLong)/1000;
                    if (distanceDouble < 1) {
                        distanceStr = String.format("%.0f", distanceDouble * 1000) + "米";
                    }
                    else {
                        distanceStr = String.format("%.0f" ,distanceDouble) + "公里";
                    }
                    visiblePois.get(i).setDistance("距您" + distanceStr);
                }
            }
        }
    }

    /**
     * Null until a marker is tapped; navigateToPoi uses it as the end point, and it is reached
     * only through the info window that such a tap opens.
     */
    public LatLng selectedPoint = null;
    String selectedName;
    /**
     * Coordinates of the markers currently drawn; the camera steps either zoom to its first entry
     * or pass the whole list to MapBoundsHelper.
     */
    List<LatLng> markerPoints = new ArrayList<LatLng>();
    LocationClient locationClient;
    /**
     * True until the map's first loaded callback runs; until then camera moves are deferred into
     * that callback, because animating before the map has loaded would not place the camera.
     */
    boolean firstLoad = true;
    LatLng myLocation;
    PopupWindow popupWindow;
    Integer imageRes;
    /**
     * Read from the intent extras in onCreate; queryFunction chooses between the "city" and "poi"
     * modes.
     */
    String poiName, cityName, queryFunction, description;
    /**
     * Inflated in initPoiList with a layout that depends on the mode, then reused for every info
     * window; bindPopup caches its child views in its tag.
     */
    RelativeLayout popupLayout;
    private List<Integer> radiusOptions = new ArrayList<Integer>();
    /**
     * Points shown in the grid and refreshed by each location fix; the drawing methods either
     * rebuild it or replace it with an empty list.
     */
    private List<PoiInfo> visiblePois = new ArrayList<PoiInfo>();
    private List<PoiInfo> cityPois = new ArrayList<PoiInfo>();
    private List<PoiInfo> poiPois = new ArrayList<PoiInfo>();
    private List<PoiInfo> savedPois = new ArrayList<PoiInfo>();
    private List<PoiInfo> dbPois = new ArrayList<PoiInfo>();
    private List<PoiInfo> allPois = new ArrayList<PoiInfo>();
    private List<PoiInfo> pendingPois = new ArrayList<PoiInfo>();
    private List<PoiInfo> radiusPois = new ArrayList<PoiInfo>();
    private List<PoiInfo> extraPois = new ArrayList<PoiInfo>();
    private List<PoiInfo> metroPois = new ArrayList<PoiInfo>();
    /**
     * Stations within 0.7 km of the matched point, appended to by showMetroStations.
     */
    private List<PoiInfo> nearbyPois = new ArrayList<PoiInfo>();

    /**
     * Navigation choice dialog and its builder, rebuilt on each call of navigateToPoi.
     */
    private AlertDialog dialog = null;
    private AlertDialog.Builder builder = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_eating);
        topLayout = (LinearLayout) findViewById(R.id.MyLayout_top);
        aroundButton = (Button) findViewById(R.id.btn_around);
        poiDetailButton = (Button) findViewById(R.id.btn_poi_detail);
        menuButton = (Button) findViewById(R.id.btn_menu);
        locationText = (TextView) findViewById(R.id.txt_location);

        spinner = (Spinner) findViewById(R.id.spin_around);
        gridView = (GridView) findViewById(R.id.gv_poi_japan);
        scrollView = (HorizontalScrollView) findViewById(R.id.horizontalscrollview);

        // The caller must supply these extras; a queryFunction other than "city" or "poi" makes
        // initPoiList draw nothing.
        Bundle bundle = getIntent().getExtras();
        queryFunction = bundle.getString("qurey_function");
        poiName = bundle.getString("poi_name");
        cityName = bundle.getString("city_name");
        description = bundle.getString("des");
        imageRes = bundle.getInt("img");

        // The application context outlives the activity and is shared by the database helper and
        // the grid adapters.
        context = this.getApplicationContext();
        // savePoi and loadPoisFromDb ask this helper for a database handle each time they run.
        dbHelper = new PoiDatabaseHelper(context, "mypoi.db", null, 1); //创建SQL database

        // Order matters: initMap assigns baiduMap, which initLocation and initPoiList both use,
        // and initRadiusSpinner must set radius before any nearby search reads it. The permission
        // request is answered asynchronously, so the location client starts without waiting for
        // it.
        checkPermissions();
        initMap();
        initLocation();
        initRadiusSpinner();
        initPoiList();

        aroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the current markers with the cityList points within radius of the user.
                searchNearby();
            }
        });
        poiDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this screen and returns to whatever launched it.
                onBackPressed();

            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchored to the menu button; the three items cover saving the current position,
                // opening the editor and listing saved places.
                PopupMenu popup = new PopupMenu(map_poi_japan.this,menuButton);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_pop,popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Unknown item ids do nothing, but the click is still reported as handled.
                        switch (item.getItemId()){
                            case R.id.save:
                                savePoi();
                                break;
                            case R.id.edit:
                                editPoi();
                                break;
                            case R.id.list:
                                showPoiList();
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        //ads
        adView = (AdView)findViewById(R.id.adView);

        //如果未去除广告，就加载广告。否则，让adView不显示
        if(PreferenceUtil.getBoolean(this,"ads",false)==false){
            AdRequest adRequest=new AdRequest.Builder().build();
            // 加载广告
            adView.loadAd(adRequest);
        }
        else{
            adView.setVisibility(View.GONE);
        }
    }

    GridView gridView;
    PoiNaviAdapter adapter;

    /**
     * Reloads the saved points only to decide whether the editor is worth opening; the editor is
     * started without extras. The reload also rewrites the header text when rows exist.
     */
    private void editPoi() {
        savedPois = new ArrayList<PoiInfo>();
        savedPois = loadPoisFromDb();
        if (savedPois.size() > 0) {
            Intent intent = new Intent(map_poi_japan.this, Edit_poi.class);
            startActivity(intent);
        }
        else{
            Toast toast = Toast.makeText(map_poi_japan.this, "无可编辑兴趣点，您还未记录任何位置", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            // The text colour is set by finding android.R.id.message inside the toast's default
            // view, so this depends on the platform toast layout containing that id.
            TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
            v.setTextColor(Color.BLACK);
            toast.show();
        }
    }

    private void showPoiList() {
        savedPois = new ArrayList<PoiInfo>();
        savedPois = loadPoisFromDb();

        if (savedPois.size() > 0) {
            // showSavedPois reads the savedPois field, so the reload above must run first.
            showSavedPois();
        }
        else{
            Toast toast = Toast.makeText(map_poi_japan.this, "您未曾记录任何位置,请先保存位置信息", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
            v.setTextColor(Color.BLACK);
            toast.show();
        }
    }

    /**
     * Replaces every overlay with numbered markers for savedPois, fills in distances when a fix
     * exists, empties the grid and frames the camera on the saved points.
     */
    public void showSavedPois() {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // One marker view is inflated and its two texts are rewritten for each point; each pass
        // renders it through viewToBitmap before the texts change again.
        final View layout = inflater.inflate(R.layout.map_maker_guide, null);
        final TextView txtLocationName = (TextView) layout.findViewById(R.id.marker_location_name);
        final TextView txtLocationIcon = (TextView) layout.findViewById(R.id.marker_location_icon);
        if (savedPois.size() > 0) {
            markerPoints = new ArrayList<LatLng>();
            // clear removes every overlay, so the saved points replace whatever the previous mode
            // had drawn.
            baiduMap.clear();
            //先清除地图上的所有兴趣点，然后赋值给它
            int count = savedPois.size();

            for (int i = 0; i < count; i++) {
                int naviPosition = i + 1;
                String markNumber = "" + naviPosition;
                String markName = savedPois.get(i).getName();
                txtLocationName.setText(markName);
                txtLocationIcon.setText(markNumber);
                // Labels run from "1" to n in database id order, matching the number drawn on each
                // marker.
                savedPois.get(i).setLabel(String.valueOf(naviPosition));

                final LatLng currentLatLong = new LatLng(savedPois.get(i).getLatitude(), savedPois.get(i).getLongitude());
                //计算当前位置和此POI的距离，
                // Before the first fix the saved points have no distance text.
                if (myLocation != null) {
                Double distanceDouble = DistanceUtil.getDistance(myLocation, currentLatLong)/1000;
                String distanceStr = new String();
                if (distanceDouble < 1) {
                    distanceStr = "距您" + String.format("%.0f", distanceDouble * 1000) + "米";
                }
                else {
                    distanceStr = "距您" + String.format("%.0f" ,distanceDouble) + "公里";

                }

                savedPois.get(i).setDistance(distanceStr);
                }

                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(viewToBitmap(layout));
                Bundle bundle = new Bundle();
                // The marker click listener reads the PoiInfo back under this "store" key.
                bundle.putSerializable("store", savedPois.get(i));
                MarkerOptions option = new MarkerOptions()
                        .position(currentLatLong)
                        .icon(bitmap)
                        .zIndex(15)
                        .draggable(true)
                        .extraInfo(bundle);
                baiduMap.addOverlay(option);
                markerPoints.add(currentLatLong);
                setMarkerListener();
                setMapClickListener();
                // visiblePois is replaced with an empty list, so the grid built after the loop
                // shows no cards and later fixes have no grid entries to update.
                visiblePois = new ArrayList<PoiInfo>();

            }
            adapter = new PoiNaviAdapter((ArrayList) visiblePois, context);
            gridView.setAdapter(adapter);

            //只有一个兴趣点
            if (savedPois.size() == 1) {

                // Before the map's first load the zoom waits for the loaded callback, which also
                // clears firstLoad; afterwards it is applied at once.
                if (firstLoad)baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback(){
                    //地图加载完成后
                    public void onMapLoaded() {
                        firstLoad = false;
                        MapStatusUpdate u = MapStatusUpdateFactory
                                .newLatLngZoom(markerPoints.get(0), 19.0f);
                        baiduMap.animateMapStatus(u);
                                }
                            });
                else {
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newLatLngZoom(markerPoints.get(0), 19.0f);
                    baiduMap.animateMapStatus(u);
                }
            }

            //当兴趣点多于1个，调整为合适的显示范围。
            if (savedPois.size() > 1) {

                if (firstLoad) {
                    baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            firstLoad = false;
                            baiduMap.animateMapStatus(new MapBoundsHelper().createBoundsUpdate(markerPoints,mapView));
                        }
                    });
                }
                else {
                    baiduMap.animateMapStatus(new MapBoundsHelper().createBoundsUpdate(markerPoints,mapView));
                }
            }


        }
        else {
            Toast.makeText(map_poi_japan.this, "兴趣点，加载异常。。。", Toast.LENGTH_SHORT).show();
        }

    }

    private void initRadiusSpinner() {
        // Radii are in kilometres; searchNearby compares them with distances divided by 1000.
        radiusOptions.add(1);
        radiusOptions.add(3);
        radiusOptions.add(5);
        radiusOptions.add(7);
        radiusOptions.add(10);
        radiusOptions.add(15);
        radiusOptions.add(20);
        radiusOptions.add(25);
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_dropdown_item, radiusOptions);
        spinner.setAdapter(adapter);
        // Index 1 preselects 3 km; radius is read directly because the listener is attached only
        // afterwards.
        spinner.setSelection(1);
        radius = (int)spinner.getSelectedItem();
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Builds the point list for the chosen mode, inflates the matching popup layout and draws the
     * markers; only city mode sets up the grid.
     */
    private void initPoiList() {
        cityPois = new ArrayList<PoiInfo>();
        visiblePois=new ArrayList<PoiInfo>();

        if (queryFunction.equals("city")) {
            // cityPois refers to the static list itself, not a copy, so the labels and distances
            // set later are written into those shared entries.
            cityPois = PoiInfo.cityList;
            for (int i = 0; i < cityPois.size(); i++) {
                // Keeps entries whose city equals cityName exactly; if none match, showPoisOnMap
                // shows the empty-region toast.
                if (cityPois.get(i).getCity().equals(cityName)) {
                    visiblePois.add(cityPois.get(i));
                }
            }
        int size = visiblePois.size();
        // E.g. twelve matches for Tokyo give "[Tokyo]>共有12个兴趣点".
        locationText.setText("[" + cityName + "]>" + "共有" + size + "个兴趣点");
            // A fresh list here keeps city-mode framing limited to this city's markers.
            markerPoints = new ArrayList<LatLng>();
            LayoutInflater inflater = LayoutInflater.from(map_poi_japan.this);
            popupLayout = (RelativeLayout) inflater.inflate(R.layout.map_pop_up_navi, null);
            // showPoisOnMap needs popupLayout and markerPoints in place before it runs.
            showPoisOnMap();

            adapter = new PoiNaviAdapter((ArrayList) visiblePois, context);
            gridView.setAdapter(adapter);

            //控制gridview显示的宽度。
            int count = visiblePois.size();
            // Each card is 140 dp wide with 2 px spacing, and the grid reserves 142 dp per card,
            // e.g. 5 cards at density 2.0 give 5 * 142 * 2 = 1420 px. One column per card keeps
            // the grid a single row that the HorizontalScrollView pans.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
            scrollWidth = (int) (count * 142 * density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(scrollWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(params);
            gridView.setColumnWidth((int) (140 * density));
            gridView.setHorizontalSpacing(2);
            gridView.setStretchMode(GridView.NO_STRETCH);
            gridView.setNumColumns(count);
            // A card click opens the detail screen for that point; its number is passed under the
            // "url" key.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                    Intent intent = new Intent(map_poi_japan.this, fb_page_detail_from_metro.class);
                    intent.putExtra("img", visiblePois.get(position).getImageRes());
                    intent.putExtra("title", visiblePois.get(position).getName());
                    intent.putExtra("des", visiblePois.get(position).getDescription());
                    intent.putExtra("url", visiblePois.get(position).getNumber());

                    startActivity(intent);
                }
            });

            // With more than three cards the row scrolls to its far end after 3 s and back to the
            // start 2 s later; the Handler is created on the UI thread, so both runnables run
            // there.
            if (visiblePois.size() > 3) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(scrollWidth, 0);
                    }
                }, 3000);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, 0);
                    }
                }, 5000);
            }

        }

// point which indulge the name e.g. Shinjuku station
        if (queryFunction.equals("poi")) {
            // Poi mode searches cityList and poiList together; allPois is a new list holding the
            // same entry objects, and every entry whose name equals poiName exactly is kept, so
            // several matches are possible.
            visiblePois = new ArrayList<PoiInfo>();
            cityPois = new ArrayList<PoiInfo>();
            allPois = new ArrayList<PoiInfo>();
            cityPois = PoiInfo.cityList;
            poiPois = new ArrayList<PoiInfo>();
            poiPois = PoiInfo.poiList;

            allPois.addAll(cityPois);
            allPois.addAll(poiPois);

            for (int i = 0; i < allPois.size(); i++) {
                if (allPois.get(i).getName().equals(poiName)) {
                    visiblePois.add(allPois.get(i));
                }
            }
            // The header is only set when something matched; otherwise it keeps its layout text.
            if (visiblePois.size() > 0) {
                String city = visiblePois.get(0).getCity();
                locationText.setText(city + ">" + poiName);
            }

            LayoutInflater inflater = LayoutInflater.from(map_poi_japan.this);
            // Poi mode uses the station popup layout, and bindPopup reads its metro_pop ids
            // whenever queryFunction is "poi".
            popupLayout = (RelativeLayout) inflater.inflate(R.layout.map_popup_metro_station, null);
            showPoisOnMap();
        // Poi mode never fills the grid, so the scrolling row is hidden.
        scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the map, draws visiblePois as numbered, drop-animated, non-draggable markers, then
     * adds nearby stations in poi mode or frames the camera in city mode.
     */
    public void showPoisOnMap() {
        baiduMap.clear();
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        final View layout = inflater.inflate(R.layout.map_maker_guide, null);
        final TextView txtLocationName = (TextView) layout.findViewById(R.id.marker_location_name);
        final TextView txtLocationIcon = (TextView) layout.findViewById(R.id.marker_location_icon);

        try {
            for (int i = 0; i < visiblePois.size(); i++) {
                int naviPosition = i + 1;
                String markNumber = "" + naviPosition;
                LatLng currentLatLong = new LatLng(visiblePois.get(i).getLatitude(), visiblePois.get(i).getLongitude());
                // Names are drawn only when there are at most five points; with more, the name
                // view keeps its inflated text and only its padding is zeroed.
                if (visiblePois.size() <= 5)
                    txtLocationName.setText(visiblePois.get(i).getName());
                else
                    txtLocationName.setPadding(0,0,0,0);
                txtLocationIcon.setText(markNumber);
                visiblePois.get(i).setLabel(String.valueOf(naviPosition));

                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(viewToBitmap(layout));
                Bundle bundle = new Bundle();
                bundle.putSerializable("store", visiblePois.get(i));
                MarkerOptions option = new MarkerOptions()
                        .position(currentLatLong)
                        .icon(bitmap)
                        .zIndex(17)
                        .draggable(false)
                        .extraInfo(bundle)
                        .animateType(MarkerOptions.MarkerAnimateType.drop);
                baiduMap.addOverlay(option);
                // markerPoints is not reset here; city mode receives a fresh list from
                // initPoiList, and showMetroStations appends its stations to the same list.
                markerPoints.add(currentLatLong);
            }
            setMarkerListener();
            setMapClickListener();

        } catch (Exception e) {
            Log.e("addinfomsg", e.toString());
        }
        // when the point is for station
        if (queryFunction.equals("poi")) {
            showMetroStations();
        }
        // when the point is for city
        if (queryFunction.equals("city")) {
            if (visiblePois.size() > 1) {
                // to bound all the points on the screen
                if (firstLoad) {
                    baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            firstLoad = false;
                            baiduMap.animateMapStatus(new MapBoundsHelper().createBoundsUpdate(markerPoints,mapView));
                        }
                    });
                }
                else {
                    baiduMap.animateMapStatus(new MapBoundsHelper().createBoundsUpdate(markerPoints,mapView));
                }
            }
            // only one point
            if (visiblePois.size() == 1) {
                // One city point is centred at zoom 18, deferred until the first map load when
                // needed.
                if (firstLoad) baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback(){
                    public void onMapLoaded() {
                        firstLoad = false;
                        MapStatusUpdate u = MapStatusUpdateFactory
                                .newLatLngZoom(markerPoints.get(0), 18.0f);
                        baiduMap.animateMapStatus(u);
                    }
                });
                else {
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newLatLngZoom(markerPoints.get(0), 18.0f);
                    baiduMap.animateMapStatus(u);
                }
            }

            //no point nearby
            if (visiblePois.size() == 0) {
                Toast.makeText(map_poi_japan.this, "😐 无该地区兴趣点，请换一个城市。。。", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Marks each station in PoiInfo.stationList whose straight-line distance from the first
     * matched point is at most 0.7 km, labels them 站1, 站2 and so on, then frames all the markers.
     */
    public void showMetroStations() {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        final View layout = inflater.inflate(R.layout.map_maker_guide, null);
        final TextView txtLocationName = (TextView) layout.findViewById(R.id.marker_location_name);
        final TextView txtLocationIcon = (TextView) layout.findViewById(R.id.marker_location_icon);

        try {
            metroPois = new ArrayList<PoiInfo>();
            metroPois = PoiInfo.stationList;

            // When nothing matched, get(0) throws an IndexOutOfBoundsException; the outer catch
            // logs it, so no stations are drawn and the camera does not move.
            String poiName = visiblePois.get(0).getName();
            LatLng blackCircleLocation = new LatLng(visiblePois.get(0).getLatitude(), visiblePois.get(0).getLongitude());

            for (int i = 0; i < metroPois.size(); i++) {
                LatLng currentLatLong = new LatLng(metroPois.get(i).getLatitude(), metroPois.get(i).getLongitude());
                //计算此POI和车站的距离，
                Double distanceDouble = DistanceUtil.getDistance(blackCircleLocation, currentLatLong)/1000;
                String distanceStr = new String();
                // The threshold is inclusive and in kilometres; e.g. 0.35 km gives "350米(直线距离)" on
                // a second line under the point's name.
                if (distanceDouble <= 0.7) {
                    if (distanceDouble < 1) {
                        distanceStr = "距<" + poiName + ">\n" + String.format("%.0f", distanceDouble * 1000) + "米(直线距离)";
                    }
                    else {
                        distanceStr = "距<" + poiName + ">\n" + String.format("%.0f" ,distanceDouble) + "公里(直线距离)";
                    }
                    // setDistance writes into the shared station entries, so the text names the
                    // point that was measured against.
                    metroPois.get(i).setDistance(distanceStr);
                    nearbyPois.add(metroPois.get(i));
                }
            }
        if (nearbyPois.size() > 0) {
            for (int i = 0; i < nearbyPois.size(); i++) {
                // Marker text puts the station's category in brackets on the first line and its
                // name on the second.
                String markerName = "[" + nearbyPois.get(i).getCategory() + "]" +  "\n" + nearbyPois.get(i).getName();
                String markNumber = "站" + (i + 1);

                txtLocationName.setText(markerName);
                txtLocationIcon.setText(markNumber);

                final LatLng currentLatLong = new LatLng(nearbyPois.get(i).getLatitude(), nearbyPois.get(i).getLongitude());
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(viewToBitmap(layout));
                Bundle bundle = new Bundle();
                bundle.putSerializable("store", nearbyPois.get(i));
                MarkerOptions option = new MarkerOptions()
                        .position(currentLatLong)
                        .icon(bitmap)
                        .zIndex(21)
                        .draggable(true)
                        .extraInfo(bundle);
                baiduMap.addOverlay(option);
                markerPoints.add(currentLatLong);
                setMarkerListener();
                setMapClickListener();
            }
            // markerPoints already holds the matched points, so the bounds include both the points
            // and the stations.
            if (markerPoints.size() > 1) {
                if (firstLoad)
                    baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            firstLoad = false;
                            baiduMap.animateMapStatus(new MapBoundsHelper().createBoundsUpdate(markerPoints,mapView));
                        }
                    });
                else {
                    baiduMap.animateMapStatus(new MapBoundsHelper().createBoundsUpdate(markerPoints,mapView));
                }
            }
        }
        //只有一个兴趣点
        else{
            if (firstLoad) {
            baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                //地图加载完成后
                public void onMapLoaded() {
                    firstLoad = false;
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newLatLngZoom(markerPoints.get(0), 18.0f);
                    baiduMap.animateMapStatus(u);
                }
            });
            }
            else {
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLngZoom(markerPoints.get(0), 18.0f);
                baiduMap.animateMapStatus(u);
            }
        }
        } catch (Exception e) {
            Log.e("addinfomsg", e.toString());
        }

    }

    /**
     * Keeps the cityList points within radius kilometres of myLocation, whatever their city,
     * redraws them as numbered markers with distance texts, and frames them together with the
     * user's position.
     */
    public void searchNearby() {
        if (myLocation == null) {
            Toast.makeText(this, "正在定位，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        final View layout = inflater.inflate(R.layout.map_maker_guide, null);
        final TextView txtLocationName = (TextView) layout.findViewById(R.id.marker_location_name);
        final TextView txtLocationIcon = (TextView) layout.findViewById(R.id.marker_location_icon);

        radiusPois = new ArrayList<PoiInfo>();
        // Like initPoiList, this refers to the static list, so labels and distances are written
        // into shared entries.
        cityPois = PoiInfo.cityList;
        for (int i = 0; i < cityPois.size(); i++) {
            LatLng startPoint = new LatLng(cityPois.get(i).getLatitude(), cityPois.get(i).getLongitude());
            Double distanceDouble = DistanceUtil.getDistance(myLocation, startPoint)/1000;
            // The comparison is inclusive; with radius 3 a point 2.9 km away is kept and one 3.1
            // km away is dropped.
            if (distanceDouble<= radius) {
                radiusPois.add(cityPois.get(i));
            }
        }
        if (radiusPois.size() > 0) {
            markerPoints = new ArrayList<LatLng>();
            baiduMap.clear();
            //先清除地图上的POI点，显示新计算出的点。
            int count = radiusPois.size();

            for (int i = 0; i < count; i++) {
                int naviPosition = i + 1;
                String markNumber = "" + naviPosition;
                // As in showPoisOnMap, names are drawn only for five or fewer results.
                if (radiusPois.size() <= 5)
                    txtLocationName.setText(radiusPois.get(i).getName());
                else
                    txtLocationName.setPadding(0,0,0,0);
                txtLocationIcon.setText(markNumber);
                radiusPois.get(i).setLabel(String.valueOf(naviPosition));

            // The header is written on every pass with the same text, e.g. "当前搜索3公里内POI".
            locationText.setText("当前搜索"+ radius + "公里内POI");

            final LatLng currentLatLong = new LatLng(radiusPois.get(i).getLatitude(), radiusPois.get(i).getLongitude());
            //计算当前位置和此POI的距离，
            Double distanceDouble = DistanceUtil.getDistance(myLocation, currentLatLong)/1000;
            String distanceStr = new String();
            if (distanceDouble < 1) {
                distanceStr = "距您" + String.format("%.0f", distanceDouble * 1000) + "米";
            }
            else {
                distanceStr = "距您" + String.format("%.0f" ,distanceDouble) + "公里";
            }
            radiusPois.get(i).setDistance(distanceStr);

            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(viewToBitmap(layout));
            Bundle bundle = new Bundle();
            bundle.putSerializable("store", radiusPois.get(i));
            MarkerOptions option = new MarkerOptions()
                    .position(currentLatLong)
                    .icon(bitmap)
                    .zIndex(13)
                    .draggable(true)
                    .extraInfo(bundle);

                baiduMap.addOverlay(option);
                markerPoints.add(currentLatLong);

                setMarkerListener();
                setMapClickListener();
                // The grid is emptied on every pass, so after a nearby search only the map markers
                // show the results.
                visiblePois = new ArrayList<PoiInfo>();
                adapter = new PoiNaviAdapter((ArrayList) visiblePois, context);
                gridView.setAdapter(adapter);
            }

            if (radiusPois.size() > 1) {
                // myLocation is added after the markers so that the framed bounds also contain the
                // user.
                markerPoints.add(myLocation); //add current location in the marker list to let it be in the boundary
                if (firstLoad){
                    baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            firstLoad = false;
                            baiduMap.animateMapStatus(new MapBoundsHelper().createBoundsUpdate(markerPoints,mapView));

                        }
                    });
                }
                else {
                    baiduMap.animateMapStatus(new MapBoundsHelper().createBoundsUpdate(markerPoints,mapView));
                }

            }
            if (radiusPois.size() ==1) {
                // A single result is framed with the user's position as well, rather than being
                // centred alone.
                markerPoints.add(myLocation); //add current location in the marker list to let it be in the boundary

                if (firstLoad) {
                    baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            firstLoad = false;
                            baiduMap.animateMapStatus(new MapBoundsHelper().createBoundsUpdate(markerPoints,mapView));
                        }
                    });
                }
                else {
                    baiduMap.animateMapStatus(new MapBoundsHelper().createBoundsUpdate(markerPoints,mapView));
                }
            }
        }

        else {
            Toast toast = Toast.makeText(map_poi_japan.this, "搜寻范围内无兴趣点，请扩大范围\n 不支持跨地区查询" , Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
            v.setTextColor(Color.BLACK);
            toast.show();
        }
    }

    /**
     * Enables the location layer on baiduMap, registers locationListener and starts fixes with GPS
     * on; "bd09ll" asks for coordinates in the map's own system, and the 10000 ms scan span makes
     * fixes repeat.
     */
    private void initLocation() {
    //    定位初始化
        baiduMap.setMyLocationEnabled(true);
        locationClient=new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption  option=new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(10000);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Tapping a named base-map POI drops a pin marker carrying a temporary PoiInfo, and tapping
     * blank map hides the popup and any open info window.
     */
    private void setMapClickListener() {
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // POIs with an empty name are ignored and no pin is dropped.
                if (!mapPoi.getName().isEmpty()) {
                    PoiInfo tempPoi = new PoiInfo();
                    LayoutInflater inflater = LayoutInflater.from(map_poi_japan.this);
                    final View layout = inflater.inflate(R.layout.map_maker_guidepin, null);
                    final TextView nameText = (TextView) layout.findViewById(R.id.marker_location_name);
                    final TextView iconText = (TextView) layout.findViewById(R.id.marker_location_icon);
                    String mapPoiName = mapPoi.getName();
                    nameText.setText(mapPoiName);
                    iconText.setText("");
                    String lati = mapPoi.getPosition().latitude + "";
                    String longi = mapPoi.getPosition().longitude + "";
                    // The POI's name is stored as the address, while the name field shows its
                    // coordinates, e.g. "坐标：35.68,139.76".
                    tempPoi.setAddress(mapPoiName);
                    tempPoi.setLatitude(mapPoi.getPosition().latitude);
                    tempPoi.setLongitude(mapPoi.getPosition().longitude);
                    tempPoi.setName("坐标：" + lati + "," + longi);
                    tempPoi.setImageRes(R.drawable.ic_pin_drop_40dp);
                    tempPoi.setNumber("22");
                    tempPoi.setCategory("12");
                    String label = mapPoi.getUid();
                    String mapPoiUid;
                    // Uids longer than four characters keep their first four, e.g. "abcdef"
                    // becomes "abcd".
                    if (label.length() > 4) {
                        mapPoiUid = label.substring(0,4);
                    }
                    else mapPoiUid = label;
                    tempPoi.setLabel(mapPoiUid);
                    LatLng location = new LatLng(mapPoi.getPosition().latitude, mapPoi.getPosition().longitude);
                    // Before the first fix the pin has no distance text.
                    if (myLocation != null) {
                    Double distance = DistanceUtil.getDistance(myLocation, location) / 1000;
                    String distanceStr = new String();
                    if (distance < 1) {
                        distanceStr = String.format("%.0f", distance * 1000) + "米";
                    } else {
                        distanceStr = String.format("%.0f", distance) + "公里";
                    }
                    tempPoi.setDistance("距离您" + distanceStr);
                    }

                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(viewToBitmap(layout));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("store", tempPoi);
                    MarkerOptions option = new MarkerOptions()
                            .position(location)
                            .icon(bitmap)
                            .zIndex(21)
                            .draggable(true)
                            .extraInfo(bundle);
                    baiduMap.addOverlay(option);
                }
                return false;
            }
            @Override
            public void onMapClick(LatLng latLng) {
                //当点击地图的时候隐藏布局
                popupLayout.setVisibility(View.GONE);
                //当点击地图的时候关闭
                baiduMap.hideInfoWindow();
            }
        });
    }

//poi图标的点击 -
    public void setMarkerListener(){
        // Tapped markers without a "store" PoiInfo are ignored. Otherwise selectedPoint and
        // selectedName are updated, which navigateToPoi then uses as its destination.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                //获取绑定的数据
                PoiInfo info = (PoiInfo) marker.getExtraInfo().get("store");
                if (info != null) {
                    selectedPoint = marker.getPosition();
                    selectedName = info.getName();

                    try { //adjust the view window when user select a poi
                        String poiNumber = info.getNumber();
                        // Only numbers of one to three characters are treated as a card position;
                        // a non-numeric one throws in parseInt, the catch below logs it, and the
                        // popup is still shown.
                        if (!poiNumber.isEmpty() && poiNumber.length() < 4) {
                            int poiNum = Integer.parseInt(info.getNumber());

                            DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);
                            float density = dm.density;
                            int width_screen = dm.widthPixels;
                            int height_screen = dm.heightPixels;

                            if (poiNum > 2) {
                                poiNum--;
                                // Moves the card one third of a screen in from the left edge, e.g.
                                // number "5" on a 1080 px screen at density 3: poiNum becomes 4
                                // and scrollX = 4 * 140 * 3 - 360 = 1320.
                                int scrollX = (int) (poiNum * 140 * density - width_screen/3);
                                MapStatusUpdate u = MapStatusUpdateFactory
                                        .newLatLng(selectedPoint);
                                baiduMap.animateMapStatus(u);
                                scrollView.smoothScrollTo(scrollX, 0);
                            }
                            else {
                                // Numbers 1 and 2 recentre the map and return the row to its
                                // start.
                                MapStatusUpdate u = MapStatusUpdateFactory
                                        .newLatLng(selectedPoint);
                                baiduMap.animateMapStatus(u);
                                scrollView.smoothScrollTo(0, 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //将数据填入弹出布局
                    bindPopup(popupLayout, info);
                    InfoWindow mInfoWindow = null;
                //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
                    InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                            public void onInfoWindowClick() {
                               navigateToPoi();
                            }
                        };
                    try {
                        // The window sits 47 px above the point; if building it fails, mInfoWindow
                        // stays null and the show call below fails and is logged.
                        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popupLayout), selectedPoint, -47, listener);
                    } catch (Exception exp) {
                        Log.e("errormsg", exp.toString());
                    }
                    //显示InfoWindow
                    try {
                        popupLayout.setVisibility(View.VISIBLE);
                        baiduMap.showInfoWindow(mInfoWindow);
                    } catch (Exception exp) {
                        Log.e("errormsg", exp.toString());
                    }
                }
                // The click is reported as handled, whether or not a popup was shown.
                return true;
            }
        });
    }

    /**
     * Holder for the popup's child views, stored in the layout's tag so that findViewById runs
     * only on the first bind.
     */
    private class PopupViews{
        ImageView imageView;
        TextView nameView;
        TextView addressView;
        TextView numView;
    }

    /**
     * The tag cache holds views from whichever layout was bound first, which is correct because
     * popupLayout is inflated once per activity with the layout for its mode.
     */
    protected void bindPopup(RelativeLayout layout, PoiInfo info) {
        //显示布局上内容
        if ("poi".equals(queryFunction)) {
            //绘制布局
            if (layout.getTag() == null) {
                PopupViews views = new PopupViews();
                views.imageView = (ImageView) layout.findViewById(R.id.metro_pop_location_img);
                views.nameView = (TextView) layout.findViewById(R.id.metro_pop_location_name);
                views.numView = (TextView) layout.findViewById(R.id.metro_pop_location_num);
                views.addressView = (TextView) layout.findViewById(R.id.metro_pop_location_address);
                layout.setTag(views);
            }
            PopupViews views = (PopupViews) layout.getTag();
            views.nameView.setText(info.getName());
            views.imageView.setImageResource(info.getImageRes());
            views.numView.setText(info.getNumber());
            views.addressView.setText(info.getAddress());
        }
        else {
            //绘制布局
            if (layout.getTag() == null) {
                PopupViews views = new PopupViews();
                views.imageView = (ImageView) layout.findViewById(R.id.pop_location_img);
                views.nameView = (TextView) layout.findViewById(R.id.pop_location_name);
                views.numView = (TextView) layout.findViewById(R.id.pop_location_num);
                views.addressView = (TextView) layout.findViewById(R.id.pop_location_address);
                layout.setTag(views);
            }
            PopupViews views = (PopupViews) layout.getTag();
            views.imageView.setImageResource(info.getImageRes());
            views.addressView.setText(info.getAddress());
            views.nameView.setText(info.getName());
            views.numView.setText(info.getNumber());
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only stores the new radius; the search runs again when the button is pressed.
        radius = (int) parent.getItemAtPosition(position);
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
//将View转换成Bitmap的方法，使用了Android的view绘制知识
    public static Bitmap viewToBitmap(View view) {
        // Dropping the old cache makes the returned bitmap show the current texts rather than an
        // earlier rendering.
        view.destroyDrawingCache();
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache(true);
        return bitmap;
    }

    /**
     * Binds the map view, hides the scale control and sets the normal map type; baiduMap must be
     * assigned here before any other set-up step uses it.
     */
    private void initMap() {
        searchEdit = (EditText) findViewById(R.id.et_around);
        mapView=(MapView)findViewById(R.id.map_view);
        baiduMap=mapView.getMap();
        mapView.showScaleControl(false);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL); // 普通地图
        // Clears firstLoad even when the first screen has nothing to show; a later wait replaces it.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            public void onMapLoaded() {
                firstLoad = false;
            }
        });
    }

/**
 * Stops the location client, then releases the ad and the map view before the superclass call.
 */
@Override
protected void onDestroy(){
if(locationClient.isStarted()){
    locationClient.stop();
}

if(adView!=null){
        adView.destroy();
    }

    mapView.onDestroy();
    super.onDestroy();
}
/**
 * Location updates stop while paused, and onResume starts them again.
 */
@Override
    public void onPause(){
    mapView.onPause();
    if(locationClient.isStarted()){
        locationClient.stop();
    }

    if(adView!=null){
        adView.pause();
    }
    super.onPause();
}

@Override
    public void onResume() {
    mapView.onResume();
    // Starts the client on every resume, including the first one right after onCreate.
    locationClient.start();
    if(adView!=null){
        adView.resume();
    }

    super.onResume();
}

private Context context;
private PoiDatabaseHelper dbHelper;
/**
 * Holds the most recent handle obtained by savePoi or loadPoisFromDb.
 */
private SQLiteDatabase database;
public void navigateToPoi() {
// The start point is the last location fix and the end point is the last tapped marker. Without a
// fix the user is asked to wait.
if (myLocation == null) {
    Toast.makeText(this, "正在定位，请稍后再试", Toast.LENGTH_SHORT).show();
    return;
}
LatLng startPoint = new LatLng(myLocation.latitude, myLocation.longitude);
LatLng endPoint = new LatLng(selectedPoint.latitude, selectedPoint.longitude);
    // The start point is labelled 当前位置 and the end point is labelled with the name of the tapped
    // marker.
    final NaviParaOption para = new NaviParaOption().startPoint(startPoint).
            endPoint(endPoint).startName("当前位置").endName(selectedName);

    // The external map app must be installed before its navigation can be opened; otherwise the
    // user is offered an install.
    if (isAppInstalled(this, "com.baidu.BaiduMap")) {
        try {
            dialog = null;
            builder = new AlertDialog.Builder(map_poi_japan.this);
            // The positive button starts walking navigation, the negative one driving, and the
            // neutral one only reports cancellation; the dialog cannot be dismissed in any other
            // way.
            dialog = builder.
                    setIcon(R.drawable.location_mark).
                    setTitle("导航方式选择").
                    setCancelable(false).
                    setMessage("请选择导航方式，请注意车辆，导航仅供参考。").
                    setPositiveButton("步行", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(map_poi_japan.this, "步行路线搜索中...", Toast.LENGTH_SHORT).show();
                            try {
                                // If the installed app cannot navigate, the exception is only
                                // printed and nothing further happens.
                                BaiduMapNavigation.openBaiduMapWalkNavi(para, map_poi_japan.this);
                            } catch (BaiduMapAppNotSupportNaviException e) {
                                e.printStackTrace();
                            }
                        }
                    }).
                    setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(map_poi_japan.this, "您取消了导航~", Toast.LENGTH_SHORT).show();
                        }
                    }).
                    setNegativeButton("驾驶", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(map_poi_japan.this, "驾驶路线搜索中...", Toast.LENGTH_SHORT).show();
                            try {
                                BaiduMapNavigation.openBaiduMapNavi(para, map_poi_japan.this);
                            } catch (BaiduMapAppNotSupportNaviException e) {
                                e.printStackTrace();
                            }
                        }
                    }).
                    create();
            dialog.show();
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
        }

    } else {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The SDK helper opens a way to get the latest map app.
                OpenClientUtil.getLatestBaiduMapApp(map_poi_japan.this);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    }

    /**
     * Shows a focusable popup at the top of the screen asking for a name; Save stores the current
     * fix under that name unless the name is empty, no fix exists yet, or the name is already
     * taken.
     */
    public void savePoi() {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.poipopup, null);
            // Passing focusable as true lets the EditText receive the keyboard.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
            final EditText poiName = (EditText) view.findViewById(R.id.txt_poi_name);
            Button saveButton = (Button) view.findViewById(R.id.btn_poi_save);


            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the exact empty string is refused, so a name made of spaces is
                    // accepted.
                    if ("".equals(poiName.getText().toString())) {
                        Toast.makeText(map_poi_japan.this, "请输入名称...", Toast.LENGTH_SHORT).show();
                    }
                    else if (myLocation == null) {
                        Toast.makeText(map_poi_japan.this, "正在定位，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        try {
                            database = dbHelper.getWritableDatabase();
                            // Names are compared exactly, and the bound parameter keeps quotes in
                            // a name from affecting the SQL.
                            Cursor cursorDup = database.rawQuery("SELECT * FROM mypoi WHERE name = ?", new String[]{poiName.getText().toString()});

                            // 避免兴趣点名称重复问题
                            cursorDup.moveToFirst();
                            int dupCount = cursorDup.getCount();
                            if (dupCount > 0) {
                                Toast.makeText(map_poi_japan.this, "兴趣点名称不能重复...", Toast.LENGTH_SHORT).show();
                                cursorDup.close();
                            }
                            else {
                                cursorDup.close();
                                database = dbHelper.getWritableDatabase();
                                // Latitude and longitude are bound as strings; loadPoisFromDb
                                // reads them back with getDouble.
                                database.execSQL("INSERT INTO mypoi(name,lat,lon) values(?,?,?)",
                                new String[]{poiName.getText().toString(), String.valueOf(myLocation.latitude), String.valueOf(myLocation.longitude)});
                                popupWindow.dismiss();
                                Toast.makeText(map_poi_japan.this, "当前位置添加成功！.", Toast.LENGTH_SHORT).show();
                                // After saving, the list reloads and the map is redrawn with every
                                // saved point, including the new one.
                                showPoiList();
                            }

                        } catch (Exception exception) {
                            // A database failure is only logged, and the popup stays open so the
                            // user can try again.
                            Log.e("error", exception.toString());
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
}
 /**
  * Counts the rows to update the header, then reads every row in id order into new PoiInfo
  * objects. On an error it returns what it had read so far, and if opening the database fails,
  * dbPois is not reset and its earlier contents are returned.
  */
 public List<PoiInfo> loadPoisFromDb() {
        try {
            database = dbHelper.getReadableDatabase();
            dbPois = new ArrayList<PoiInfo>();

            Cursor cursor = database.rawQuery("SELECT * FROM mypoi", null);
            cursor.moveToFirst();
            int count = cursor.getCount();
            // With zero rows the header is left unchanged.
            if (count>0) {
                locationText.setText("您已收录" + count + "个兴趣点（POI）");
            }
            cursor.close();

            Cursor newCursor = database.rawQuery("SELECT * FROM mypoi ORDER BY id", null);
            while(newCursor.moveToNext()){
                Double lati = newCursor.getDouble(newCursor.getColumnIndex("lat"));
                Double longi = newCursor.getDouble(newCursor.getColumnIndex("lon"));
                String name = newCursor.getString(newCursor.getColumnIndex("name"));
                dbPois.add(new PoiInfo(longi, lati, R.mipmap.poi_mypoint_logo,
                        name, "我的兴趣点----" + name,
                        "兴趣点", "景点", "计算中...", "x"));
            }
            newCursor.close();

        }catch (Exception e) {
            Log.e("error", e.toString());
        }
    return dbPois;
}

    /**
     * Scans the full list of installed packages for an exact package name; a null list counts as
     * not installed.
     */
    private boolean isAppInstalled(Context context,String packagename) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null){
            for (int i = 0; i < pinfo.size(); i++) {
                String packName = pinfo.get(i).packageName;
                pName.add(packName);
            }
        }
        return pName.contains(packagename);
    }


    /**
     * Each of the three checks that finds its permission missing, with no rationale due, sends the
     * same request for all three with code 101. Below Jelly Bean the list is empty.
     */
    private void checkPermissions() {
        String[] permissions = {};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissions = new String[] {
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE };
        }

        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            // 申请ACCESS_FINE_LOCATION权限
            ActivityCompat.requestPermissions(this, permissions, 101);
        }

        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // 申请WRITE_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(this, permissions, 101);
        }

        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // 申请READ_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(this, permissions, 101);
        }
    }
    /**
     * The results are only inspected: every branch returns without acting, so a denial changes
     * nothing here and the location client keeps running as started.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            case 102:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            case 103:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            case 104:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
        }
    }


}
