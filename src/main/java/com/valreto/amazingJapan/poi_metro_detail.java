/*
 * Shows metro stations on a horizontal grid and on a map, choosing what to list from the
 * "function" extra: one line ("line"), the line of a station picked by latitude ("point"), or
 * every station with a given name ("auto_search"). onCreate reads the extras, prepares the map and
 * location updates, then refreshStations fills stationList from the shared PoiInfo.allStations and
 * draws markers. Each marker carries its PoiInfo in a Bundle under "poi_point", which the marker
 * listener reads to open a detail page or an info window whose tap starts walking navigation. The
 * location listener keeps myLocation and the distance text of stationList current, and the
 * nearest-station, nearby and navigation actions wait for that first result. firstLoad decides
 * whether a camera move runs at once or waits for the map-loaded callback.
 */
package com.valreto.amazingJapan;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.valreto.amazingJapan.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Must be started with an extras Bundle holding "line_name", "function" and "city". onCreate calls
 * getString on that Bundle directly, so starting without extras throws.
 */
public  class  poi_metro_detail extends Activity {
    private  BaiduMap baiduMap;
    private MapView mapView=null;
    /**
     * Set by the marker click listener to the tapped marker's position, then read by
     * openNavigation as the route end point. It stays null until a marker is tapped.
     */
    public LatLng selectedLatLng=null;
    private AlertDialog dialog=null; //用于询问用户导航选择
    private AlertDialog.Builder dialogBuilder=null;
    /**
     * The meaning depends on the mode: a line name in "line" mode, a latitude written as text in
     * "point" mode, a station name in "auto_search" mode. openNavigation also uses it as the
     * destination label.
     */
    String lineName;
    /**
     * refreshStations acts only on "line", "point" or "auto_search". A tap on the line grid sets
     * it to "line". Any other value leaves the station grid and the map empty.
     */
    String function;
    /**
     * City filter for the spot lists in drawStationsOnMap. Only spots in this city are tested for
     * nearness to stations.
     */
    String city;
    TextView titleView,findPoiText,backView;
    ObjectAnimator titleAnimator;
    GridView stationGrid;
    private GridView lineGrid;
    Button searchButton,nearbyButton;
    LocationClient locationClient;
    /**
     * Points used for the polyline and for camera bounds. Each draw method assigns a new list, and
     * the deferred map-loaded callbacks read this field when they run, so they use the latest
     * drawing's points.
     */
    List<LatLng> pathPoints=new ArrayList<>();
    /**
     * True until the map reports it has loaded. While it is true, camera moves are registered as
     * the map-loaded callback rather than animated straight away.
     */
    boolean firstLoad=true;
    /**
     * Lets drawStationsOnMap install the marker and map click listeners only the first time it
     * finds a spot near a station.
     */
    boolean firstRender=true;
    /**
     * Popup inflated once and reused for every info window. fillPopup caches its child views in
     * the popup's tag.
     */
    RelativeLayout popupLayout;
    private Spinner radiusSpinner;
    Context appContext;
    MetroStationAdapter stationAdapter;
    private BaseAdapter firstStationAdapter=null;
    private BaseAdapter lineAdapter=null;
    /**
     * Radius in metres, compared directly with DistanceUtil results in searchNearby. It is kept in
     * step with the spinner selection.
     */
    private int searchRadius;
    private List<Integer> radiusOptions = new ArrayList<>();
    /**
     * Usually refers to PoiInfo.allStations itself, so setDistance on its elements changes the
     * shared objects.
     */
    private List<PoiInfo> allPois=new ArrayList<>();
    ScrollView verticalScroll; //用于定位垂直滚动条
    HorizontalScrollView horizontalScroll; //用于定位水平滚动条
    MyLocationListener locationListener = new MyLocationListener();
    /**
     * Stations shown in the station grid. focusStation indexes into it by grid position, and the
     * location listener writes distance text into these same shared objects.
     */
    private List<PoiInfo> stationList = new ArrayList<>();
    /**
     * One entry per line of the current city, shown in the line grid. A tap loads the line named
     * by the tapped entry.
     */
    private List<PoiInfo> lineStations = new ArrayList<>();
    private List<PoiInfo> nearbyList = new ArrayList<>();
    private List<PoiInfo> nearbySourceList=new ArrayList<>();
    private List<PoiInfo> sourceList = null;
    private List<PoiInfo> pointList =new ArrayList<>();
    private List<PoiInfo> extraPointList =new ArrayList<>();
    /**
     * Spots of the current city, gathered from both spot lists, that drawStationsOnMap tests
     * against each station.
     */
    private List<PoiInfo> candidateList=new ArrayList<>();
    /**
     * Filled in step with nearestStations. Each pair of a spot within 400 m and its station
     * appends one entry to both lists, so the same spot or station can appear more than once.
     */
    private List<PoiInfo> matchedPoints=new ArrayList<>();
    private List<PoiInfo> nearestStations=new ArrayList<>();
    /**
     * Null until the first location result reaches MyLocationListener. Every distance calculation
     * checks it or runs only after that result.
     */
    public LatLng myLocation;
    private AdView adView;
    OverlayOptions polylineOverlay=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Views are looked up before the extras are read, and the map is set up before
        // startLocation, because startLocation uses baiduMap.
        setContentView(R.layout.poi_metro_detail);
        Intent intent = getIntent();
        Bundle bundle=intent.getExtras();
        titleView=(TextView) findViewById(R.id.txt_title);
        verticalScroll=(ScrollView) findViewById(R.id.scroll_div);
        stationGrid=(GridView) findViewById(R.id.gv_metro_station);
        findPoiText=(TextView)findViewById(R.id.txt_find_poi);
        radiusSpinner=(Spinner) findViewById(R.id.spin_around);
        searchButton=(Button)findViewById(R.id.metro_btn_search);
        nearbyButton=(Button)findViewById(R.id.metro_btn_search_nearby);
        backView=(TextView)findViewById(R.id.btn_back);
        horizontalScroll=(HorizontalScrollView) findViewById(R.id.horizontalscrollview);
        appContext=this.getApplicationContext();
        lineGrid=(GridView)findViewById(R.id.gv_meotro_line);
        lineName= bundle.getString("line_name");
        function= bundle.getString("function");
        city=bundle.getString("city");
        // The permission request is asynchronous, so location updates start right after it whether
        // or not the user has granted anything yet.
        requestLocationPermissions();
        setupMap();
        startLocation();
        titleView.setText(lineName);
        // Slides the title in from 600 px left of its place to 0 over 700 ms.
        titleAnimator = ObjectAnimator.ofFloat(titleView, "translationX", -600,0);//标题动画，从左边到右边
        titleAnimator.setDuration(700);
        titleAnimator.start();
        //-----------------------按钮管理--------------------//
        nearbyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchNearby();
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              onBackPressed();
            }
        });
        //----------------------首次站点显示方式---------------//
        setupRadiusSpinner();
        refreshStations();
        //---------------------弹出窗口处理（单独页面）------//
        popupLayout =(RelativeLayout) LayoutInflater.from(this).inflate(R.layout.map_popup_metro_station, null);
        //---------------------广告播放-----------------//
        boolean adsRemoved=PreferenceUtil.getBoolean(this,"ads",false);
        adView=(AdView)findViewById(R.id.adView);
        if (!adsRemoved) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        else
        {
            adView.setVisibility(View.GONE);
        }

    }
    //------------------设置方圆下拉框------------//
    private void setupRadiusSpinner() {
        // Radius choices in metres, in the order the spinner lists them.
        radiusOptions.add(100) ;
        radiusOptions.add(300) ;
        radiusOptions.add(500) ;
        radiusOptions.add(700) ;
        radiusOptions.add(1000) ;
        radiusOptions.add(1500) ;
        radiusOptions.add(2000) ;
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this,
                android.R.layout.simple_spinner_item, radiusOptions);
        adapter.setDropDownViewResource(R.layout.custom_spiner_text_item);
        radiusSpinner.setAdapter(adapter);
        // Index 1 selects 300. The value is read back right away so searchRadius is set before any
        // selection event fires.
        radiusSpinner.setSelection(1);
        searchRadius=(Integer)radiusSpinner.getSelectedItem();
        radiusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // Each selection replaces searchRadius. The next press of the nearby button uses
                // the new radius.
                searchRadius=(Integer) adapterView.getItemAtPosition(pos);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }
    //------------------------地图开启定位---------------------//
    private void startLocation() {
        // Turns on the my-location layer so the data set in MyLocationListener is drawn on the
        // map.
        baiduMap.setMyLocationEnabled(true);
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Asks for coordinates in the bd09ll system, so they can be mixed with map positions
        // without conversion.
        option.setCoorType("bd09ll");
        // Requests a location update every 10000 ms, so myLocation and the station distances
        // refresh about every 10 seconds.
        option.setScanSpan(10000);
        option.setPriority(2);
        locationClient.setLocOption(option);
        // onResume calls start as well, so on first launch start runs here and again when the
        // activity resumes. onPause stops the client.
        locationClient.start();
    }
    //--------------------设置地图信息---------------//
    private void setupMap() {
        mapView=(MapView)findViewById(R.id.map_view);
        baiduMap=mapView.getMap();
        mapView.showScaleControl(false);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Clears firstLoad even when the first screen waits for nothing; a later wait replaces it.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            public void onMapLoaded() {
                firstLoad = false;
            }
        });
        // Touch listener on the map's first child view. It keeps the enclosing ScrollView from
        // taking over drags on the map.
        mapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A move disallows interception by the parents, and an up or cancel gives
                // interception back. Returning false lets the map handle the event as usual.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        //通知ScrollView取消拦截
                        mapView.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        //通知ScrollView恢复拦截事件
                        mapView.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;

            }
        });

    }
    //---------------------------一般显示--------------------//
    private void refreshStations() {
        stationList =new ArrayList<>();
        lineStations=new ArrayList<>();
        allPois=new ArrayList<>();
        sourceList =new ArrayList<>();
        // allPois now refers to the shared station list itself, so the fresh list made just above
        // is dropped.
        allPois= PoiInfo.allStations;
        if (function.equals("line")) {

            // Keeps, in list order, every station whose line name equals lineName. That order is
            // the grid order and the polyline order.
            for (int i = 0; i < allPois.size(); i++) {
                if (lineName.equals(allPois.get(i).getLineName())) {
                    stationList.add(allPois.get(i));
                }
            }
            // Needs at least one station on the line, because get(0) on an empty list throws here.
            // The city of the first station decides which lines appear in the line grid.
            String lineCity = stationList.get(0).getCity();
            sourceList = PoiInfo.allStations;
            for (int i = 0; i < sourceList.size(); i++) {
                // Since && binds tighter than ||, a station qualifies when it is in the same city
                // and either its number is "1" or its description equals the given marker text.
                // Each qualifying station becomes one line-grid entry.
                if (lineCity.equals(sourceList.get(i).getCity()) && "1".equals(sourceList.get(i).getNumber()) || lineCity.equals(sourceList.get(i).getCity()) && "始".equals(sourceList.get(i).getDescription())) {
                    lineStations.add(sourceList.get(i));
                }
            }
            // The casts hold because stationList and lineStations are always created as ArrayList
            // in this method.
            firstStationAdapter=new MetroStationAdapter((ArrayList<PoiInfo>) stationList, appContext);
            stationGrid.setAdapter(firstStationAdapter);
            // Width example: 10 stations at density 2.0 give 62 × 10 × 2 = 1240 px in total, with
            // 120 px columns. The extra 2 dp per column leaves room for the spacing.
            int size = stationList.size();//GridView显示的列数
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
            final int totalWidth = (int) (62 * size * density);
            // 按站点数设置列表的宽度
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    totalWidth,
                    LinearLayout.LayoutParams.FILL_PARENT);
            stationGrid.setLayoutParams(params);
            stationGrid.setColumnWidth((int) (60 * density));
            stationGrid.setHorizontalSpacing(2);
            stationGrid.setStretchMode(GridView.NO_STRETCH);
            // One column per station keeps the grid to a single row, and the HorizontalScrollView
            // scrolls it.
            stationGrid.setNumColumns(size);
            // With more than 7 stations the row is wider than it looks, so it scrolls to the end
            // after 3 s and back to the start after 5 s to show that more stations exist.
            if (size>7)
            {
                // The Handler is created on the UI thread, so both runnables run on the main
                // looper after their delays.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        horizontalScroll.smoothScrollTo(totalWidth, 0);
                    }
                }, 3000);//在3秒后向右滚动
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        horizontalScroll.smoothScrollTo(0, 0);
                    }
                }, 5000);//在5秒后滚回左侧
            }
            // Draws the line's polyline and nearby spots from stationList and city. It must run
            // after stationList is filled.
            drawStationsOnMap();
            lineAdapter=new MetroLineGridAdapter((ArrayList<PoiInfo>) lineStations,appContext);
            lineGrid.setAdapter(lineAdapter);
            // A line tap switches to line mode with the tapped line, rebuilds everything through a
            // recursive refreshStations call, and scrolls the page back to the top.
            lineGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String pickedLine=lineStations.get(position).getLineName();
                    function="line";
                    lineName=pickedLine;
                    titleView.setText(pickedLine);
                    refreshStations();
                    verticalScroll.smoothScrollTo(0,0);
                }
            });

        }
        // The latitude is parsed from lineName, so a non-numeric value throws
        // NumberFormatException.
        if (function.equals("point"))
        {
            Double latitude=Double.valueOf(lineName);
            showStationsByPoint(latitude);
        }
        if (function.equals("auto_search"))
        {
            showStationsByName(lineName);
        }
        // A grid tap focuses the station at that position. Since the adapter and stationList are
        // the same list, the position is also an index into stationList.
        stationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                     focusStation(position);
            }
        });

        // The search button looks for the station closest to the device. The listener is set again
        // on every refresh, replacing the previous one.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    searchNearestStation();
            }
        });

    }
    /**
     * Finds the station nearest to myLocation among all stations, focuses the map on it, and shows
     * its whole line in the grid. Nothing happens until the first location result.
     */
    private void searchNearestStation() {
           if (myLocation == null) {
               Toast.makeText(this, "正在定位，请稍后再试", Toast.LENGTH_SHORT).show();
               return;
           }
           allPois=PoiInfo.allStations;
           // Maps each distance to its index kept as text. If two stations are exactly the same
           // distance away, the later index replaces the earlier one.
           HashMap<Double,String> distanceMap=new HashMap<Double,String>();
           List<Double> walkingDistance=new ArrayList<>();
           double dis1;
           for (int i=0;i<allPois.size();i++)
           {
               LatLng stationPoint=new LatLng(allPois.get(i).getLatitude(),allPois.get(i).getLongitude());
               // In this class myLocation is assigned only by the location listener, so this
               // search waits for the first fix, checked above. Distances here are in kilometres
               // (metres / 1000).
               dis1= DistanceUtil.getDistance(myLocation,stationPoint)/1000;
               walkingDistance.add(dis1);
               distanceMap.put(dis1,String.valueOf(i));
           }
           // The smallest distance found, which is then used as a key to look up the station
           // index. Collections.min throws if the station list is empty.
           double minDistance=Collections.min(walkingDistance);
           String locationIndex=distanceMap.get(minDistance);
           // allPois points to PoiInfo.allStations here, so the index found above is also valid
           // inside focusPoi.
           focusPoi(Integer.parseInt(locationIndex));
           stationList =new ArrayList<>();
           allPois=new ArrayList<>();
           allPois= PoiInfo.allStations;
           // The grid is rebuilt with every station on the nearest station's line, in list order.
           String stationLine=allPois.get(Integer.parseInt(locationIndex)).getLineName();
        for (int i = 0; i < allPois.size(); i++) {
            if (stationLine.equals(allPois.get(i).getLineName())) {
                stationList.add(allPois.get(i));
            }
        }
           titleView.setText(allPois.get(Integer.parseInt(locationIndex)).getLineName());
           stationAdapter=new MetroStationAdapter((ArrayList<PoiInfo>) stationList, appContext);
           stationGrid.setAdapter(stationAdapter);
           // Grid sizing works the same way as in refreshStations: 62 dp per station and a single
           // row.
           int size = stationList.size();//GridView显示的列数
           DisplayMetrics dm = new DisplayMetrics();
           getWindowManager().getDefaultDisplay().getMetrics(dm);
           float density = dm.density;
           final int totalWidth = (int) (62 * size * density);
           // 按站点数设置列表的宽度
           LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                   totalWidth,
                   LinearLayout.LayoutParams.FILL_PARENT);
           stationGrid.setLayoutParams(params);
           stationGrid.setColumnWidth((int) (60 * density));
           stationGrid.setHorizontalSpacing(2);
           stationGrid.setStretchMode(GridView.NO_STRETCH);
           stationGrid.setNumColumns(size);
           // For rows longer than 7 stations, both delayed scrolls move the row to its end, first
           // at 3 s and again at 4 s.
           if (size>7)
           {
               final Handler handler = new Handler();
               handler.postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       horizontalScroll.smoothScrollTo(totalWidth, 0);
                   }
               }, 3000);//在3秒后向右滚动
               handler.postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       horizontalScroll.smoothScrollTo(totalWidth, 0);
                   }
               }, 4000);//在4秒后再次滚动到末尾
           }

    }

    //----------------------按标记点查找站点------------------//
    private void showStationsByPoint(Double latitude) {
        stationList=new ArrayList<>();
        allPois= PoiInfo.allStations;
        int focusIndex = 0;
        // The comparison is exact, with no tolerance. When several stations match, the last one
        // wins, and when none match, index 0 is used.
        for (int i=0;i<allPois.size();i++)
        {
            if(latitude.equals(allPois.get(i).getLatitude()))
            { focusIndex=i;}
        }
        // Sets the focused station's distance text if a location is known and puts a single marker
        // on the map.
        focusPoi(focusIndex);
        String stationLine=allPois.get(focusIndex).getLineName();
        for (int i=0;i<allPois.size();i++)
        {
            if (stationLine.equals(allPois.get(i).getLineName()))
            {
                stationList.add(allPois.get(i));
            }
        }
        titleView.setText(stationLine);
        stationAdapter=new MetroStationAdapter((ArrayList<PoiInfo>) stationList, appContext);
        stationGrid.setAdapter(stationAdapter);
        int size = stationList.size();//GridView显示的列数
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        final int totalWidth = (int) (62 * size * density);
        // 按站点数设置列表的宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                totalWidth,
                LinearLayout.LayoutParams.FILL_PARENT);
        stationGrid.setLayoutParams(params);
        stationGrid.setColumnWidth((int) (60 * density));
        stationGrid.setHorizontalSpacing(2);
        stationGrid.setStretchMode(GridView.NO_STRETCH);
        stationGrid.setNumColumns(size);
        // For rows longer than 7 stations the grid scrolls to its end after 3 s and back to the
        // start after 4 s.
        if (size>7)
        {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    horizontalScroll.smoothScrollTo(totalWidth, 0);
                }
            }, 3000);//在3秒后向右滚动
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    horizontalScroll.smoothScrollTo(0, 0);
                }
            }, 4000);//在4秒后复原
        }
    }
    //----按站名查找站点列表----//
    private void showStationsByName(String stationName) {
        stationList=new ArrayList<>();
        allPois= PoiInfo.allStations;
        for (int i=0;i<allPois.size();i++)
        {
            if(stationName.equals(allPois.get(i).getName()))
            {stationList.add(allPois.get(i));}
        }
        // Runs before the adapter is built, but both use the same stationList, so the marker
        // numbers match the grid order.
        drawStationMarkers();
        stationAdapter=new MetroStationAdapter((ArrayList<PoiInfo>) stationList, appContext);
        stationGrid.setAdapter(stationAdapter);
        int size = stationList.size();//GridView显示的列数
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        final int totalWidth = (int) (62 * size * density);
        // 按站点数设置列表的宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                totalWidth,
                LinearLayout.LayoutParams.FILL_PARENT);
        stationGrid.setLayoutParams(params);
        stationGrid.setColumnWidth((int) (60 * density));
        stationGrid.setHorizontalSpacing(2);
        stationGrid.setStretchMode(GridView.NO_STRETCH);
        stationGrid.setNumColumns(size);
        // For more than 7 results the grid scrolls to its end after 3 s and back after 4 s.
        if (size>7)
        {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    horizontalScroll.smoothScrollTo(totalWidth, 0);
                }
            }, 3000);//在3秒后向右滚动
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    horizontalScroll.smoothScrollTo(0, 0);
                }
            }, 4000);//在4秒后复原
        }
    }

   //------------------------地图绘制-----------------------//
    public void drawStationsOnMap() {
        // A new list rather than a cleared one, so a map-loaded callback from an earlier draw
        // reads these points when it runs.
        pathPoints=new ArrayList<>();
        baiduMap.clear();
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // One marker layout is inflated and reused. Its text is changed before each bitmap
        // snapshot, and viewToBitmap drops the old cache so each marker gets its own image.
        View guidelayout = inflater.inflate(R.layout.map_maker_guide,null );
        TextView MarkerTitle = (TextView) guidelayout.findViewById(R.id.marker_location_name);
        TextView MarkerIcon = (TextView) guidelayout.findViewById(R.id.marker_location_icon) ;
        //-----------加入图片项-----------------//
        LayoutInflater inflater_img = LayoutInflater.from(getApplicationContext());
        View guidelayoutImg = inflater_img.inflate(R.layout.map_maker_guide_img,null );
        try {
        for (int i = 0; i < stationList.size(); i++) {
                LatLng latLng = new LatLng(stationList.get(i).getLatitude(), stationList.get(i).getLongitude());
                pathPoints.add(latLng);
            }
                // A 10 px ARGB line with alpha 0xAA over red, through the stations in list order.
                polylineOverlay = new PolylineOptions().width(10).color(0xAAFF0000).points(pathPoints);
                baiduMap.addOverlay(polylineOverlay);
                matchedPoints=new ArrayList<>();
                extraPointList =new ArrayList<>();
                candidateList=new ArrayList<>();
                pointList=new ArrayList<>();
                nearestStations=new ArrayList<>();
                // Both spot lists are shared static lists. They are only read here, apart from
                // setDistance on the matching entries.
                pointList = PoiInfo.spots;
                extraPointList = PoiInfo.extraSpots;
                // Spots from the second list are added first, so they come before the first list's
                // spots in candidateList.
                for (int j=0;j<extraPointList.size();j++)
                {
                    if (city.equals(extraPointList.get(j).getCity()))
                    {candidateList.add(extraPointList.get(j));}
                }
                for (int j=0;j<pointList.size();j++)
                {
                    if (city.equals(pointList.get(j).getCity()))
                    {candidateList.add(pointList.get(j));}
                }
              // Every station is tested against every candidate spot, so the work grows as
              // stations × candidates.
              if(candidateList.size()>0) {
                  double dis1;
                  for (int i = 0; i < stationList.size(); i++) {
                      for (int j = 0; j < candidateList.size(); j++) {
                          LatLng walkTo = new LatLng(stationList.get(i).getLatitude(), stationList.get(i).getLongitude());
                          LatLng walkStart = new LatLng(candidateList.get(j).getLatitude(), candidateList.get(j).getLongitude());
                          dis1 = DistanceUtil.getDistance(walkTo, walkStart) / 1000;
                          // 0.4 km is 400 m. Example: 0.2567 km becomes 256.7 m, which is
                          // formatted as "257" followed by the metre suffix.
                          if (dis1 <= 0.4) {
                              double distanceToStop = dis1 * 1000;
                              String distanceAround = String.format("%.0f", distanceToStop);
                              distanceAround = distanceAround + "米";
                              // Writes into the shared spot object. If a spot is within 400 m of
                              // several stations, the text from the last of those stations in line
                              // order remains.
                              candidateList.get(j).setDistance("距离<"+stationList.get(i).getName() + ">\uD83D\uDEB6" + distanceAround);
                              // A station is appended once for each spot near it, so it can be
                              // drawn more than once at the same position.
                              nearestStations.add(stationList.get(i));
                              matchedPoints.add(candidateList.get(j));
                          }
                      }
                  }
              }
                if (matchedPoints.size() > 0) {
                    // The image layout was inflated in this call, so the holder is made here and
                    // then reused for each spot in the loop.
                    if (guidelayoutImg.getTag() == null) {
                        MarkerViewHolder holder = new MarkerViewHolder();
                        holder.nameView = (TextView) guidelayoutImg.findViewById(R.id.marker_location_name1);
                        holder.iconView = (TextView) guidelayoutImg.findViewById(R.id.marker_location_icon1);
                        holder.image = (ImageView) guidelayoutImg.findViewById(R.id.marker_location_img1);
                        guidelayoutImg.setTag(holder);
                    }
                    MarkerViewHolder holderImg = (MarkerViewHolder) guidelayoutImg.getTag();
                    for (int i = 0; i < matchedPoints.size(); i++) {
                        LatLng LatLng1 = new LatLng(matchedPoints.get(i).getLatitude(), matchedPoints.get(i).getLongitude());
                        holderImg.nameView.setText(matchedPoints.get(i).getName());
                        holderImg.iconView.setText(matchedPoints.get(i).getNumber());
                        // Decodes the spot's image resource near 200 × 100 px rather than at full
                        // size before taking the marker snapshot.
                        holderImg.image.setImageBitmap(decodeSampledBitmap(
                                getResources(), matchedPoints.get(i).getImageRes(), 200, 100));
                        BitmapDescriptor guideMarker = BitmapDescriptorFactory.fromBitmap(viewToBitmap(guidelayoutImg));//--连接自定义marker
                        //绑定数据
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("poi_point", matchedPoints.get(i));
                        OverlayOptions markerOption =
                                new MarkerOptions()//创建MarkerOptions对象
                                        .position(LatLng1)//marker显示的坐标
                                        .icon(guideMarker)//设置marker所用的图标
                                        .zIndex(20)//设置marker的堆叠顺序
                                        .draggable(true)//设置marker是否支持拖拽
                                        .extraInfo(bundle);//将数据绑定在Marker上
                        baiduMap.addOverlay(markerOption);
                    // Spot positions join the station points so the camera bounds include every
                    // spot that was drawn.
                    pathPoints.add(LatLng1);
                    }
                    for (int i = 0; i < nearestStations.size(); i++) {
                        LatLng latLng1 = new LatLng(nearestStations.get(i).getLatitude(), nearestStations.get(i).getLongitude());
                        MarkerTitle.setText(nearestStations.get(i).getName() );
                        MarkerIcon.setText(nearestStations.get(i).getNumber() );
                        BitmapDescriptor guideMarker = BitmapDescriptorFactory.fromBitmap(viewToBitmap(guidelayout));//--连接自定义marker
                        //绑定数据
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("poi_point", nearestStations.get(i));
                        OverlayOptions markerOption =
                                new MarkerOptions()//创建MarkerOptions对象
                                        .position(latLng1)//marker显示的坐标
                                        .icon(guideMarker)//设置marker所用的图标
                                        .zIndex(20)//设置marker的堆叠顺序
                                        .draggable(true)//设置marker是否支持拖拽
                                        .extraInfo(bundle);//将数据绑定在Marker上
                        baiduMap.addOverlay(markerOption);
                    }
                    // The click listeners are installed only on the first draw that finds a match.
                    // Later draws rely on the listeners already set.
                    if (firstRender){
                        firstRender=false;
                        setMarkerClickListener();
                        setMapClickListener();}
                }

           //---缩放视图---//
            if (firstLoad){
                // 回调函数，当地图加载完触发
                baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        firstLoad=false;
                        // MapBoundsHelper builds the camera update from pathPoints and mapView.
                        // pathPoints is read when the callback runs, not when it is registered.
                        MapStatusUpdate msu = new MapBoundsHelper().createBoundsUpdate(pathPoints,mapView);
                        baiduMap.animateMapStatus(msu);
                    }
                });
            }else {
                MapStatusUpdate msu = new MapBoundsHelper().createBoundsUpdate(pathPoints,mapView);
                baiduMap.animateMapStatus(msu);
            }
        }
             catch (Exception e){
                 Log.e("addinfomsg",e.toString());
               }
    }
    /**
     * Decodes a drawable resource in two passes: first only its size, then the pixels at a sample
     * size from calculateInSampleSize. This keeps memory low for large images.
     */
    public static Bitmap decodeSampledBitmap(Resources res, int resId,   int reqWidth, int reqHeight){
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and returns no
        // bitmap.
        BitmapFactory.decodeResource(res, resId,options);

        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth,reqHeight);

        // 使用获取到的InSampleSize再次解析图片
        options.inJustDecodeBounds = false;
        // The real decode. Each side is divided by the sample size, so a sample size of 2 gives a
        // quarter of the pixels.
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId,options);

        return bitmap;
    }
    //缩放
    public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        // When the image already fits within reqWidth x reqHeight, the sample size stays 1, so it
        // is decoded whole. Example: a 600 x 150 image against 200 x 100 gives ratios
        // round(1.5)=2 and round(3.0)=3, and 2 is used. An image just over the target, such as
        // 210 x 100, gets 1.
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float)reqHeight);
            final int widthRatio = Math.round((float) width / (float)reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize =heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
    //---------------------绘制地图-----------------------//
    public void drawStationMarkers() {
        pathPoints=new ArrayList<>();
        baiduMap.clear();
//---------------------连接Marker布局--------------------////////////
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // One marker layout reused for every station. Each snapshot is taken after its text is
        // set.
        View guidepin_layout = inflater.inflate(R.layout.map_maker_guide,null );
        TextView MarkerTitle = (TextView) guidepin_layout.findViewById(R.id.marker_location_name);
        TextView MarkerIcon = (TextView) guidepin_layout.findViewById(R.id.marker_location_icon) ;
        //----------标识点绘制-------------///
        try {
            for (int i=0;i<stationList.size();i++)
            {
                LatLng latLng = new LatLng(stationList.get(i).getLatitude(), stationList.get(i).getLongitude());
                // The label shows the line name, a line break, and the station number inside the
                // surrounding text. The badge shows the position in the list, starting at 1.
                MarkerTitle.setText(stationList.get(i).getLineName() +"\n第"+stationList.get(i).getNumber()+"站");
                MarkerIcon.setText(""+(i+1) );
                BitmapDescriptor guideMarker = BitmapDescriptorFactory.fromBitmap(viewToBitmap(guidepin_layout));//--连接自定义marker
                //绑定数据
                Bundle bundle = new Bundle();
                bundle.putSerializable("poi_point",stationList.get(i));
                OverlayOptions markerOption =
                        new MarkerOptions()//创建MarkerOptions对象
                                .position(latLng)//marker显示的坐标
                                .icon(guideMarker)//设置marker所用的图标
                                .zIndex(20)//设置marker的堆叠顺序
                                .draggable(true)//设置marker是否支持拖拽
                                .extraInfo(bundle);//将数据绑定在Marker上
                baiduMap.addOverlay(markerOption);
                pathPoints.add(latLng);}
            // Installs the marker and map listeners on every call, replacing any earlier ones.
            setMarkerClickListener();
            setMapClickListener();
            //---------正常地铁站绘制，绘制基准点，绘制范围-----// //
            //两个点以上时缩放到全部点，三个点以上绘制区域
            if(stationList.size()>1) {
                // The polygon joins the stations in list order, with a 5 px green outline and a
                // translucent yellow fill, both ARGB with alpha 0xAA.
                if (stationList.size() > 2) {
                    OverlayOptions areaOverlay = new PolygonOptions()
                            .points(pathPoints)
                            .stroke(new Stroke(5, 0xAA00FF00))
                            .fillColor(0xAAFFFF00);
                    baiduMap.addOverlay(areaOverlay);
                }
                if (firstLoad) {
                    // 回调函数，当地图加载完触发
                    baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            firstLoad = false;
                            MapStatusUpdate msu = new MapBoundsHelper().createBoundsUpdate(pathPoints, mapView);
                            baiduMap.animateMapStatus(msu);
                        }
                    });
                } else {
                    MapStatusUpdate msu = new MapBoundsHelper().createBoundsUpdate(pathPoints, mapView);
                    baiduMap.animateMapStatus(msu);
                }
            }
            if(stationList.size()==1)
            {
                if (firstLoad) {
                    // 回调函数，当地图加载完触发
                    baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            firstLoad = false;
                            // pathPoints.get(0) is the only station. It is read when the callback
                            // runs.
                            MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(pathPoints.get(0), 19f);
                            baiduMap.animateMapStatus(status);
                        }
                    });
                } else {
                    MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(pathPoints.get(0), 19f);
                    baiduMap.animateMapStatus(status);
                }
            }
        }
        catch (Exception e){
            Log.e("addinfomsg",e.toString());
        }
    }
    //---------------------聚焦地铁站--------------//
    public void focusStation(int stationNum) {
        baiduMap.clear();
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View guidepin_layout = inflater.inflate(R.layout.map_maker_guide,null );
        TextView MarkerTitle = (TextView) guidepin_layout.findViewById(R.id.marker_location_name);
        TextView MarkerIcon = (TextView) guidepin_layout.findViewById(R.id.marker_location_icon) ;
        try {
                // stationNum comes from the grid, whose adapter wraps stationList, so the index
                // refers to the same station.
                LatLng focusLocation = new LatLng(stationList.get(stationNum).getLatitude(),stationList.get(stationNum).getLongitude());
                MarkerTitle.setText(stationList.get(stationNum).getName() );
                MarkerIcon.setText(stationList.get(stationNum).getNumber() );
                BitmapDescriptor guideMarker = BitmapDescriptorFactory.fromBitmap(viewToBitmap(guidepin_layout));//--连接自定义marker
                //绑定数据
                Bundle bundle = new Bundle();
                bundle.putSerializable("poi_point",stationList.get(stationNum));
                OverlayOptions markerOption =
                        new MarkerOptions()//创建MarkerOptions对象
                                .position(focusLocation)//marker显示的坐标
                                .icon(guideMarker)//设置marker所用的图标
                                .zIndex(10)//设置marker的堆叠顺序
                                .draggable(true)//设置marker是否支持拖拽
                                .extraInfo(bundle);//将数据绑定在Marker上
                baiduMap.addOverlay(markerOption);
                MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(focusLocation, 18f);
                baiduMap.animateMapStatus(status);
                setMarkerClickListener();
                setMapClickListener();
        }
        catch (Exception e){
            Log.e("addinfomsg",e.toString());
        }
    }
    //---------------聚焦地点，一般用于附近搜索---------//
    public void focusPoi(int stationNum) {
        baiduMap.clear();
        double dis1;
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View guidepin_layout = inflater.inflate(R.layout.map_maker_guide,null );
        TextView MarkerTitle = (TextView) guidepin_layout.findViewById(R.id.marker_location_name);
        TextView MarkerIcon = (TextView) guidepin_layout.findViewById(R.id.marker_location_icon) ;
        try {
            LatLng focusLocation = new LatLng(allPois.get(stationNum).getLatitude(),allPois.get(stationNum).getLongitude());
            MarkerTitle.setText(allPois.get(stationNum).getName() );
            MarkerIcon.setText(allPois.get(stationNum).getNumber() );
            // In point mode this runs from onCreate, before the first fix arrives; the distance
            // text is then left to the location listener.
            if (myLocation != null) {
            dis1= DistanceUtil.getDistance(myLocation, focusLocation)/1000;
            String distanceFromUser;
            // Under 1 km the distance is shown in whole metres, otherwise in whole kilometres.
            // Example: 0.3456 km gives "346", and 2.6 km gives "3".
            if(dis1<1)//距离小于1000米取整数
            {
                distanceFromUser = String.format("%.0f", dis1*1000);
                distanceFromUser=distanceFromUser+"米";}
            else {
                distanceFromUser = String.format("%.0f", dis1);
                distanceFromUser=distanceFromUser+"公里";    }
            allPois.get(stationNum).setDistance("距离您"+distanceFromUser);
            }
            BitmapDescriptor guideMarker = BitmapDescriptorFactory.fromBitmap(viewToBitmap(guidepin_layout));//--连接自定义marker
            //绑定数据
            Bundle bundle = new Bundle();
            bundle.putSerializable("poi_point",allPois.get(stationNum));
            OverlayOptions markerOption =
                    new MarkerOptions()//创建MarkerOptions对象
                            .position(focusLocation)//marker显示的坐标
                            .icon(guideMarker)//设置marker所用的图标
                            .zIndex(20)//设置marker的堆叠顺序
                            .draggable(true)//设置marker是否支持拖拽
                            .extraInfo(bundle);//将数据绑定在Marker上
            baiduMap.addOverlay(markerOption);
            MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(focusLocation, 18f);
            baiduMap.animateMapStatus(status);
            setMarkerClickListener();
            setMapClickListener();
        }
        catch (Exception e){
            Log.e("addinfomsg",e.toString());
        }
    }
    //-------------显示附近地铁站--------------//
    public void searchNearby() {
        if (myLocation == null) {
            Toast.makeText(this, "正在定位，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View guidepin_layout = inflater.inflate(R.layout.map_maker_guide,null );
        TextView MarkerTitle = (TextView) guidepin_layout.findViewById(R.id.marker_location_name);
        TextView MarkerIcon = (TextView) guidepin_layout.findViewById(R.id.marker_location_icon) ;
        try {
            nearbySourceList=new ArrayList<>();
            nearbyList=new ArrayList<>();
            nearbySourceList= PoiInfo.allStations;

            for (int j=0;j<nearbySourceList.size();j++)
            {
                LatLng nearbyPoint=new LatLng(nearbySourceList.get(j).getLatitude(),nearbySourceList.get(j).getLongitude());
                // DistanceUtil returns metres, so the result is compared with searchRadius
                // directly, without the /1000 used elsewhere.
                double dis=DistanceUtil.getDistance(myLocation,nearbyPoint);
                if(dis <= searchRadius)
                {
                    nearbyList.add(nearbySourceList.get(j));
                }
            }
            // The map is cleared only when there are results, so an empty search keeps the earlier
            // drawing.
            if (nearbyList.size() > 0) {
                pathPoints = new ArrayList<>();
                baiduMap.clear();

                for (int i = 0; i < nearbyList.size(); i++) {
                    int num=i+1;
                    MarkerTitle.setText(nearbyList.get(i).getName());
                    MarkerIcon.setText(""+num);
                    titleView.setText("当前搜索" + searchRadius + "米内地铁站");
                    LatLng focusLocation = new LatLng(nearbyList.get(i).getLatitude(), nearbyList.get(i).getLongitude());
                    double dis1 = DistanceUtil.getDistance(myLocation, focusLocation) / 1000;
                    String distanceFromUser;
                    if (dis1 < 1)//距离小于1000米取整数
                    {
                        distanceFromUser = String.format("%.0f", dis1 * 1000);
                        distanceFromUser = distanceFromUser + "米";
                    } else {
                        distanceFromUser = String.format("%.0f", dis1);
                        distanceFromUser = distanceFromUser + "公里";
                    }
                    // Writes the distance text without the prefix that focusPoi and the location
                    // listener add. The next location update overwrites it only for stations that
                    // are also in stationList.
                    nearbyList.get(i).setDistance(distanceFromUser);
                    BitmapDescriptor guideMarker = BitmapDescriptorFactory.fromBitmap(viewToBitmap(guidepin_layout));//--连接自定义marker
                    //绑定数据
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("poi_point", nearbyList.get(i));
                    OverlayOptions markerOption =
                            new MarkerOptions()//创建MarkerOptions对象
                                    .position(focusLocation)//marker显示的坐标
                                    .icon(guideMarker)//设置marker所用的图标
                                    .zIndex(21)//设置marker的堆叠顺序
                                    .draggable(true)//设置marker是否支持拖拽
                                    .extraInfo(bundle);//将数据绑定在Marker上
                    baiduMap.addOverlay(markerOption);
                    pathPoints.add(focusLocation);
                }

                setMarkerClickListener();
                setMapClickListener();
                // Both branches add the device position to the points, so even one result is
                // framed together with the user rather than zoomed to a single point.
                if(nearbyList.size()>1){
                    pathPoints.add(myLocation);
                    if (firstLoad) {
                        // 回调函数，当地图加载完触发
                        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                            @Override
                            public void onMapLoaded() {
                                firstLoad = false;
                                MapStatusUpdate msu = new MapBoundsHelper().createBoundsUpdate(pathPoints, mapView);
                                baiduMap.animateMapStatus(msu);
                            }
                        });
                    } else {
                        MapStatusUpdate msu = new MapBoundsHelper().createBoundsUpdate(pathPoints, mapView);
                        baiduMap.animateMapStatus(msu);
                    }
                }
                if (nearbyList.size() == 1) {
                    pathPoints.add(myLocation);
                    if (firstLoad) {
                        // 回调函数，当地图加载完触发
                        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                            @Override
                            public void onMapLoaded() {
                                firstLoad = false;
                                MapStatusUpdate msu = new MapBoundsHelper().createBoundsUpdate(pathPoints, mapView);
                                baiduMap.animateMapStatus(msu);
                            }
                        });
                    } else {
                        MapStatusUpdate msu = new MapBoundsHelper().createBoundsUpdate(pathPoints, mapView);
                        baiduMap.animateMapStatus(msu);
                    }
                }
            }
            else
            {
                Toast toast = Toast.makeText(this, "未查到附近地铁站，请扩大搜索范围。\n暂不支持跨地区查询", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                TextView toastView = (TextView) toast.getView().findViewById(android.R.id.message);
                toastView.setTextColor(Color.RED);
                toast.show();
            }
        }
        catch (Exception e) {
            Log.e("addinfomsg", e.toString());
        }
    }
    //--------------设置地图布局监听器--------------------//
    public void setMarkerClickListener() {
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle extraInfo = marker.getExtraInfo();
                // Reads the PoiInfo that the drawing methods stored under "poi_point" in the
                // marker's extra info.
                final PoiInfo info = (PoiInfo) extraInfo.get("poi_point");
                if( null != info){
                    // Recorded before either branch, so openNavigation later routes to this
                    // marker.
                    selectedLatLng= marker.getPosition();
                    try {
                        MapStatusUpdate msu =  MapStatusUpdateFactory.newLatLng(selectedLatLng);
                        baiduMap.animateMapStatus(msu);
                        // The description length picks the action. More than 50 characters opens
                        // the detail page; up to 50 shows the info window.
                        if (info.getDescription().length()>50)
                        { //跳转至地点详情页
                            Intent intent_to_detail = new Intent(poi_metro_detail.this, fb_page_detail_from_metro.class);
                            // The detail page receives the image resource, the trimmed name, the
                            // description, and the city value under the key "url".
                            intent_to_detail.putExtra("img", info.getImageRes());
                            intent_to_detail.putExtra("title", info.getName().trim()); //cut off leading and trailing spaces
                            intent_to_detail.putExtra("des", info.getDescription());
                            intent_to_detail.putExtra("url", info.getCity());
                            startActivity(intent_to_detail);
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                     /* 以下为信息窗口设置
                    */
                    fillPopup(popupLayout,info);
                    InfoWindow.OnInfoWindowClickListener infoClickListener = new InfoWindow.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick() {
                            openNavigation();
                        }
                    };
                        InfoWindow mInfoWindow=null;
                    try {
                        // The window sits 47 px above the marker position, and a tap on it starts
                        // openNavigation.
                        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popupLayout), selectedLatLng, -47, infoClickListener);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    if (info.getDescription().length()<=50)
                    {
                        popupLayout.setVisibility(View.VISIBLE);
                        baiduMap.showInfoWindow(mInfoWindow);
                    }

                }

                // Returning true marks the tap as handled by this listener.
                return true;
            }
        });
    }
    /**
     * Replaces the map's click listener. A plain tap hides the popup and info window. A tap on a
     * labelled map POI drops a pin marker that carries its own PoiInfo.
     */
    private  void   setMapClickListener() {
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                popupLayout.setVisibility(View.GONE); //同时关闭信息窗口
                baiduMap.hideInfoWindow();

            }
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // POIs with an empty name are ignored, and the tap still returns false.
                if(!(mapPoi.getName().isEmpty()))
                {
                    PoiInfo pinInfo=new PoiInfo();
                    LayoutInflater inflater = LayoutInflater.from(poi_metro_detail.this);
                    View pinLayout =inflater.inflate(R.layout.map_maker_guidepin,null);
                    TextView MarkerTitle = (TextView) pinLayout.findViewById(R.id.marker_location_name);
                    TextView MarkerIcon = (TextView) pinLayout.findViewById(R.id.marker_location_icon) ;
                    String pinName=mapPoi.getName();
                    MarkerTitle.setText(pinName);
                    MarkerIcon.setText("");
                    String pinLatString=mapPoi.getPosition().latitude+"";
                    String pinLngString=mapPoi.getPosition().longitude+"";
                    // The POI name becomes the address, and the name becomes the label prefix
                    // followed by "latitude,longitude". The popup shows both.
                    pinInfo.setAddress(pinName);
                    pinInfo.setLatitude(mapPoi.getPosition().latitude);
                    pinInfo.setLongitude(mapPoi.getPosition().longitude);
                    pinInfo.setName("坐标："+pinLatString+","+pinLngString);
                    pinInfo.setImageRes(R.drawable.ic_pin_drop_40dp);
                    pinInfo.setNumber("22");
                    pinInfo.setLineName("12");
                    String uids=mapPoi.getUid();
                    // A uid longer than four characters is cut to its first four, e.g. "abcdefg"
                    // becomes "abcd". The short description keeps a tap on this pin on the
                    // info-window path of the marker listener, since it is at most 50 characters.
                    if (uids.length()>4) uids=uids.substring(0,4);
                    pinInfo.setDescription(uids);
                    LatLng locationLatLng=new LatLng(mapPoi.getPosition().latitude,mapPoi.getPosition().longitude);
                    // Before the first fix the pin has no distance text.
                    if (myLocation != null) {
                    double dis1= DistanceUtil.getDistance(myLocation, locationLatLng)/1000;
                    String distanceFromUser="";
                    if(dis1<1)//距离小于1000米取整数
                    {
                        distanceFromUser = String.format("%.0f", dis1*1000);
                        distanceFromUser=distanceFromUser+"米";}
                    else {
                        distanceFromUser = String.format("%.0f", dis1);
                        distanceFromUser=distanceFromUser+"公里";    }
                    distanceFromUser="距离您"+distanceFromUser;
                    pinInfo.setDistance(distanceFromUser);
                    }
                    // The pin marker is added on top of the current drawing without clearing the
                    // map.
                    BitmapDescriptor guideMarker = BitmapDescriptorFactory.fromBitmap(viewToBitmap(pinLayout));//--连接自定义marker
                    //绑定数据
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("poi_point", pinInfo);
                    OverlayOptions markerOption =
                            new MarkerOptions()//创建MarkerOptions对象
                                    .position(locationLatLng)//marker显示的坐标
                                    .icon(guideMarker)//设置marker所用的图标
                                    .zIndex(21)//设置marker的堆叠顺序
                                    .draggable(true)//设置marker是否支持拖拽
                                    .extraInfo(bundle);//将数据绑定在Marker上
                    baiduMap.addOverlay(markerOption);

                }
                // Returning false lets the map also handle the POI tap itself.
                return false;
            }
        });
    }
    //--------------填入信息----------------------//
    protected void fillPopup(RelativeLayout popup, PoiInfo info)
    {
        if (popup.getTag() == null) {
            PopupViewHolder holder = new PopupViewHolder();
            holder.image = (ImageView)popup.findViewById(R.id.metro_pop_location_img);
            holder.nameView = (TextView) popup.findViewById(R.id.metro_pop_location_name);
            holder.numView=(TextView) popup.findViewById(R.id.metro_pop_location_num);
            holder.addressView=(TextView) popup.findViewById(R.id.metro_pop_location_address);
            popup.setTag(holder);
        }
        PopupViewHolder holder = (PopupViewHolder)popup.getTag();
        holder.nameView.setText(info.getName());
        holder.image.setImageResource(info.getImageRes());
        holder.numView.setText(info.getNumber());
        holder.addressView.setText(info.getAddress());
    }
    //------------将布局转换为图片，传递bitmap格式供地图插入--------//
    public static Bitmap viewToBitmap(View view){
        // Drops the previous snapshot, because the same layout is reused across loop passes.
        // Without this, the next marker could get the old image.
        view.destroyDrawingCache();
        // Unspecified specs let the view take its wrap size. It is then laid out at the origin,
        // which is needed before drawing because the view has no parent.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap=view.getDrawingCache(true);
        return bitmap;
    }
    //------------------页面关闭指令--------------//
    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationClient.stop();
        locationClient.unRegisterLocationListener(locationListener);
        baiduMap.setMyLocationEnabled(false);
        baiduMap.clear();
        mapView.onDestroy();
        mapView = null;
        if (adView != null) {
            adView.destroy();
        }
    }
    @Override
    public void onPause(){
        mapView.onPause();
        super.onPause();
        locationClient.stop();
        if (adView != null) {
            adView.pause();
        }
    }
    @Override
    public  void onResume(){
        mapView.onResume();
        locationClient.start();
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
    //------------------打开导航页面---------------//
    public void openNavigation() {
        // Requires a tapped marker for selectedLatLng. Without a fix for myLocation the user is
        // asked to wait.
        if (myLocation == null) {
            Toast.makeText(this, "正在定位，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        // Starts at the last known device position and ends at the tapped marker. The end label is
        // lineName, whatever the current mode stored there.
        LatLng startPoint = new LatLng(myLocation.latitude, myLocation.longitude);
        LatLng endPoint = new LatLng(selectedLatLng.latitude, selectedLatLng.longitude);
        final NaviParaOption para = new NaviParaOption().startPoint(startPoint).endPoint(endPoint).startName("当前位置").endName(lineName);
        // Navigation opens only when the map app with this package name is installed. Otherwise
        // the user is offered an install.
        if (isAppInstalled(this, "com.baidu.BaiduMap")) {
            try {
                dialog = null;
                dialogBuilder = new AlertDialog.Builder(this);
                // The dialog cannot be cancelled by tapping outside or pressing back. It offers
                // only walking navigation or cancel.
                dialog = dialogBuilder.setIcon(R.drawable.map_marker_1).setTitle("导航方式选择").setCancelable(false).setMessage("请选择导航方式，请注意车辆，导航仅供参考。").setPositiveButton("步行", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Toast.makeText(poi_metro_detail.this, "步行路线搜索中...", Toast.LENGTH_SHORT).show();
                                try {
                                    // Hands the route to the installed app. If that app cannot
                                    // navigate, the exception is printed and nothing else happens.
                                    BaiduMapNavigation.openBaiduMapWalkNavi(para, poi_metro_detail.this);
                                } catch (BaiduMapAppNotSupportNaviException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                ).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(poi_metro_detail.this, "您取消了导航~", Toast.LENGTH_SHORT).show();
                    }
                }).create();
                dialog.show();

            } catch (BaiduMapAppNotSupportNaviException e) {
                e.printStackTrace();
            }
        } else {
            // 提示未安装百度地图app或app版本过低
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Lets the map library open its download page for the map app.
                    OpenClientUtil.getLatestBaiduMapApp(poi_metro_detail.this);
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
     * 检查程序是否已安装
     *
     * @param context 上下文
     * @param packageName 程序包名
     * @return 是否安装
     */
    private boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(packageName);

    }
    //-----------------定位服务---------------//
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Returns early for an empty result, or after onDestroy has set mapView to null.
            if (bdLocation == null || mapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())// 设置定位数据的精度信息，单位：米
                    .direction(100).latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            myLocation = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            for(int i=0;i<stationList.size();i++)
            {
                LatLng point=new LatLng(stationList.get(i).getLatitude(),stationList.get(i).getLongitude());
                double dis=DistanceUtil.getDistance(myLocation,point);
                dis=dis/1000;
                String distanceFromUser;
                // Example: 0.9996 km becomes 999.6 m, which prints as "1000" with the metre
                // suffix. 1.45 km prints as "1" with the kilometre suffix.
                if(dis<1)//距离小于1000米取整数
                {
                    distanceFromUser = String.format("%.0f", dis*1000);
                distanceFromUser=distanceFromUser+"米";}
                else {
                    distanceFromUser = String.format("%.0f", dis);
                    distanceFromUser=distanceFromUser+"公里";    }
                stationList.get(i).setDistance("距离您"+distanceFromUser);
            }
            }
    }
    //------启动动态请求权限------//
    private void requestLocationPermissions(){
        final int LOCATION_CODE = 101;
        String[] permissions = new String[]{};
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        //检测是否有ACCESS_FINE_LOCATION权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(this, permissions, LOCATION_CODE);
        }
        //检测是否有WRITE_EXTERNAL_STORAGE权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            ActivityCompat.requestPermissions(this, permissions, LOCATION_CODE);
        }
        //检测是否有READ_EXTERNAL_STORAGE权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE))
        {
            ActivityCompat.requestPermissions(this, permissions, LOCATION_CODE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101: {
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                }
            }
            break;
            case 102: {
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                }
            }
            break;
            case 103: {
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                }
            }
            break;
            case 104: {
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                }
            }
            break;

            default:
                break;
        }
    }
    // 弹出窗口视图缓存
    private class PopupViewHolder {
        ImageView image;
        TextView nameView;
        TextView numView;
        TextView addressView;
    }
    // 图片标记视图缓存
    private class MarkerViewHolder {
        ImageView image;
        TextView nameView;
        TextView iconView;
    }
}
