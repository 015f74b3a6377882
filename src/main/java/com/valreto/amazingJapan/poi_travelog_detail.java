/*
 * Shows one travel log as a numbered route of points of interest: the title from the launching
 * intent picks an entry in PoiInfo.travelLogs, whose comma-separated place names are matched
 * against the primary and secondary place lists to build routePois. That list then feeds a
 * horizontal grid of route stops, an HTML description, and Baidu map markers joined by a polyline.
 * A Baidu location client updates currentLocation about every ten seconds and rewrites each route
 * stop's distance text, which the marker popup later shows. Tapping a marker opens a popup whose
 * click starts walking navigation from the current position to that marker.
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
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valreto.amazingJapan.util.PreferenceUtil;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Activity that keeps all screen state in fields: the stops built by loadTravelLog are read later
 * by the map drawing, the grid click handler, the location listener and the navigation dialog.
 */
public class poi_travelog_detail extends Activity {
    TextView titleView;
    TextView contentView;
    TextView findPoiView;
    TextView routeView;
    TextView backButton;
    GridView gridView;
    /**
     * Application context, not the activity; it is what the grid adapter receives.
     */
    Context context;
    ObjectAnimator titleAnimator;
    LocationClient locationClient;
    HorizontalScrollView scrollView;
    TravelogNaviAdapter adapter;
    private StartAppAd startAppAd;
    private AdView adView;
    /**
     * Name of the last tapped marker, used as the navigation end label.
     */
    String endPointName;
    /**
     * Starts as the travel log's text and is converted to HTML there; a marker tap later
     * overwrites it with that place's description.
     */
    String description;
    String title;
    String poiNamesText;
    RelativeLayout popupLayout;
    /**
     * Place names from the travel log split on commas, kept in their order; this order sets the
     * route numbering.
     */
    ArrayList<String> poiNameList;
    /**
     * Null until the first location fix arrives; navigation and pin distances check for that.
     */
    public LatLng currentLocation;
    /**
     * Set only when a route marker is tapped, so it holds the end point by the time the popup's
     * click opens navigation.
     */
    public LatLng selectedLocation = null;
    /**
     * Marker positions in route order; they become the polyline and the bounds the camera fits.
     */
    List<LatLng> pathPoints = new ArrayList<LatLng>();
    /**
     * True until the map finishes its first load; camera moves made before then are deferred to
     * the map-loaded callback.
     */
    boolean firstLoad = true;
    /**
     * Total pixel width given to the grid, also used as the scroll target that reveals its last
     * stop.
     */
    private int gridWidth;
    private List<PoiInfo> travelPois = new ArrayList<PoiInfo>();
    //定位相关
    UserLocationListener locationListener = new UserLocationListener();
    /**
     * Travel log entries whose name equals the title; only the first is used.
     */
    private List<PoiInfo> matchedPois = new ArrayList<PoiInfo>();
    /**
     * Primary places followed by secondary places, searched by name when building the route.
     */
    private List<PoiInfo> candidatePois = new ArrayList<PoiInfo>();
    /**
     * Ordered, numbered stops of the route; it is built once in loadTravelLog and shared by the
     * grid, markers, distance updates and clicks.
     */
    private List<PoiInfo> routePois = new ArrayList<PoiInfo>();
    private List<PoiInfo> secondaryPois = new ArrayList<PoiInfo>();
    private List<PoiInfo> primaryPois = new ArrayList<PoiInfo>();
    private MapView mapView = null;
    private AlertDialog dialog = null;
    private AlertDialog.Builder dialogBuilder = null;
    private BaiduMap baiduMap;
    /**
     * Route line overlay, kept in a field after each redraw.
     */
    OverlayOptions polylineOptions = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the map is set up before location starts because setupLocationAndAds
        // enables the location layer on baiduMap, and loadTravelLog needs the map to draw markers.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poi_travelog_detail);
        Bundle extras = getIntent().getExtras();
        titleView = (TextView) findViewById(R.id.txt_title);
        contentView = (TextView) findViewById(R.id.txt_content);
        findPoiView = (TextView) findViewById(R.id.txt_find_poi);
        gridView = (GridView) findViewById(R.id.gv_travel_log);
        scrollView = (HorizontalScrollView) findViewById(R.id.horizontalscrollview);
        backButton = (TextView) findViewById(R.id.btn_back);
        routeView = (TextView) findViewById(R.id.txt_route);
        // A missing extras bundle would throw here; a missing title only skips the travel log
        // lookup.
        title = extras.getString("title");
        context = getApplicationContext();

        checkPermissions();

        /*
        * 初始化地图所需的参数，展示地图
        * */
        initMap();
        setupLocationAndAds();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        loadTravelLog();

        // Inflated once and reused for every marker popup; bindPopup caches its child views in the
        // layout's tag.
        popupLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.map_pop_up_guide, null);
    }

    /**
     * Starts location updates and sets up the two ad views based on a stored preference.
     */
    private void setupLocationAndAds() {
        baiduMap.setMyLocationEnabled(true);
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll is the coordinate system the Baidu map expects, so fixes can be passed straight
        // to setMyLocationData and DistanceUtil.
        option.setCoorType("bd09ll");
        // Request a fix every 10000 ms, so route distances refresh about every ten seconds while
        // the client runs.
        option.setScanSpan(10000);
        option.setPriority(2);
        locationClient.setLocOption(option);
        locationClient.start();

        //ads
        Banner banner = (Banner) findViewById(R.id.startAppBanner);

        adView = (AdView) findViewById(R.id.adView);
        // With the "ads" preference false or unset, both banners are shown and a Google ad is
        // requested; when true, both are hidden.
        if (!PreferenceUtil.getBoolean(this, "ads", false)) {
            startAppAd = new StartAppAd(this);
            banner.showBanner();
            //google ad
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
            banner.hideBanner();
        }
    }

    /**
     * Gets the BaiduMap from the view and lets drags on the map pan it instead of scrolling a
     * parent container.
     */
    private void initMap() {
        mapView = (MapView) findViewById(R.id.map_view);
        baiduMap = mapView.getMap();
        mapView.showScaleControl(false);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // The listener is set on the map view's first child, the surface that receives the
        // touches.
        mapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Let parents intercept touches again once the finger lifts or the gesture
                        // is cancelled.
                        mapView.requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // During a drag, stop ancestor scroll views from taking the gesture so the
                        // map pans.
                        mapView.requestDisallowInterceptTouchEvent(true);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the map still gets it for
                // panning and zooming.
                return false;
            }
        });
    }

    /**
     * Builds routePois from the static PoiInfo lists, fills the title, route length, stop grid and
     * HTML description, then draws the map. If the title is null or matches no log, the views stay
     * unfilled and drawMarkersAndRoute runs on whatever routePois already holds.
     */
    private void loadTravelLog() {
        matchedPois = new ArrayList<PoiInfo>();
        travelPois = new ArrayList<PoiInfo>();
        if (title != null) {
            travelPois = PoiInfo.travelLogs;
            for (int i = 0; i < travelPois.size(); i++) {
                if (title.equals(travelPois.get(i).getName())) {
                    matchedPois.add(travelPois.get(i));
                }
            }
            if (matchedPois.size() > 0) {
                description = matchedPois.get(0).getDescription();
                poiNamesText = matchedPois.get(0).getPoiNames();
                // For example "A,B,C" gives three names; spaces around commas are kept, so " B"
                // would not match a place named "B".
                poiNameList = new ArrayList<String>(Arrays.asList(poiNamesText.split(",")));
                secondaryPois = new ArrayList<PoiInfo>();
                primaryPois = new ArrayList<PoiInfo>();
                candidatePois = new ArrayList<PoiInfo>();

                // These assignments point at the shared static lists, so the number set below is
                // written onto the shared PoiInfo objects.
                primaryPois = PoiInfo.primaryPois;
                secondaryPois = PoiInfo.secondaryPois;
                for (int i = 0; i < primaryPois.size(); i++) {
                    candidatePois.add(primaryPois.get(i));
                }
                for (int i = 0; i < secondaryPois.size(); i++) {
                    candidatePois.add(secondaryPois.get(i));
                }
                // Stops are numbered in travel log order, not list order: for names "A,B" and
                // candidates [B, A], A gets "1" and B gets "2". A name matching several candidates
                // adds each of them with its own number, and unmatched names are skipped.
                int navNo = 0;
                for (int i = 0; i < poiNameList.size(); i++) {
                    for (int j = 0; j < candidatePois.size(); j++) {
                        if (poiNameList.get(i).equals(candidatePois.get(j).getName())) {
                            navNo = navNo + 1;
                            candidatePois.get(j).setNumber(String.valueOf(navNo));
                            routePois.add(candidatePois.get(j));
                        }
                    }
                }
                // Sum of straight-line distances between consecutive stops in kilometres, so it is
                // the shortest total, not a road distance.
                Double distanceSum = 0.0;
                if (routePois.size() > 1) {
                    for (int i = 1; i < routePois.size(); i++) {
                        LatLng prevPoint = new LatLng(routePois.get(i - 1).getLatitude(), routePois.get(i - 1).getLongitude());
                        LatLng currPoint = new LatLng(routePois.get(i).getLatitude(), routePois.get(i).getLongitude());
                        // DistanceUtil returns metres, divided here to get kilometres.
                        Double distance = DistanceUtil.getDistance(currPoint, prevPoint) / 1000;
                        distanceSum = distanceSum + distance;
                    }
                    String formatDistance;
                    // Under 1 km it is shown in metres, otherwise in whole kilometres rounded:
                    // 0.45 km becomes "450米", 3.6 km becomes "4公里".
                    if (distanceSum < 1) {
                        formatDistance = String.format("%.0f", distanceSum * 1000) + "米";
                    } else {
                        formatDistance = String.format("%.0f", distanceSum) + "公里";
                    }
                    routeView.setText(title + "\n" + "线路行总程约(最短距离)" + formatDistance);
                    titleView.setText(title);
                    // The title slides in from 600 px left of its place over 700 ms.
                    titleAnimator = ObjectAnimator.ofFloat(titleView, "translationX", -600, 0);
                    titleAnimator.setDuration(700);
                    titleAnimator.start();
                } else {
                    titleView.setText(title);
                    titleAnimator = ObjectAnimator.ofFloat(titleView, "translationX", -600, 0);
                    titleAnimator.setDuration(700);
                    titleAnimator.start();
                }

                adapter = new TravelogNaviAdapter((ArrayList<PoiInfo>) routePois, context);
                gridView.setAdapter(adapter);
                // Gives the grid one column per stop and a fixed width so it runs sideways inside
                // the HorizontalScrollView.
                int n = routePois.size();
                int i_width = 76 * 2;
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                float density = dm.density;
                // Each column takes 152 dp; with 3 stops and density 2.0 the grid is 152*3*2 = 912
                // px wide, while columns are 150 dp (300 px), leaving room for the 2 px spacing.
                gridWidth = (int) ((i_width) * n * density);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                gridView.setLayoutParams(params);
                gridView.setColumnWidth((int) (75 * 2 * density));
                gridView.setHorizontalSpacing(2);
                gridView.setStretchMode(GridView.NO_STRETCH);
                gridView.setNumColumns(n);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Opens the detail page of the tapped stop; position indexes routePois
                        // because the adapter was built from that list.
                        Intent intent = new Intent(poi_travelog_detail.this, poi_page_detail.class);
                        intent.putExtra("img", routePois.get(position).getImageRes());
                        intent.putExtra("title", routePois.get(position).getName());
                        intent.putExtra("des", routePois.get(position).getDescription());
                        intent.putExtra("url", routePois.get(position).getIcon());
                        startActivity(intent);
                    }
                });
                // With more than two stops, the grid scrolls to its end after 3 s and back to the
                // start after 5 s to show that it scrolls.
                if (routePois.size() > 2) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            scrollView.smoothScrollTo(gridWidth, 0);
                        }
                    }, 3000);
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            scrollView.smoothScrollTo(0, 0);
                        }
                    }, 5000);
                }

                // Html.fromHtml ignores raw newlines, so they become <br/> tags to keep the line
                // breaks.
                description = description.replace("\n", "<br/>");    //换行
                contentView.setMovementMethod(LinkMovementMethod.getInstance());//加上方法才能触发超链接事件
                Html.ImageGetter imgGetter = new Html.ImageGetter() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public Drawable getDrawable(String source) {
                        // The img source must be a numeric drawable resource id; any other text
                        // makes parseInt throw.
                        int id = Integer.parseInt(source);
                        Drawable d = getResources().getDrawable(id, null);
                        int srcWidth = d.getIntrinsicWidth();
                        int srcHeight = d.getIntrinsicHeight();

                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        int pxW = dm.widthPixels;
                        //高度根据宽度缩放比例来设置
                        int pxH = dm.heightPixels;
                        int top = 10;
                        // The image fills the screen width and keeps its aspect ratio: a 400x200
                        // drawable on a 1080 px wide screen gets bounds 0,10 to 1080,540.
                        d.setBounds(0, top, pxW, srcHeight * pxW / srcWidth);
                        return d;
                    }
                };
                HtmlImageTagHandler htmlImageTagHandler = new HtmlImageTagHandler(poi_travelog_detail.this);

                contentView.setText(Html.fromHtml(description, imgGetter, htmlImageTagHandler));
            }
        }
        // Runs even when no log matched, so the map is always cleared and redrawn.
        drawMarkersAndRoute();
    }

    /**
     * 绘制路线
     */
    public void drawMarkersAndRoute() {
        baiduMap.clear();
        pathPoints = new ArrayList<LatLng>();

        View marker = LayoutInflater.from(getApplicationContext()).inflate(R.layout.map_maker_guide, null);
        TextView locationTitle = (TextView) marker.findViewById(R.id.marker_location_name);
        TextView iconLabel = (TextView) marker.findViewById(R.id.marker_location_icon);
        OverlayOptions option;

        try {
            for (int i = 0; i < routePois.size(); i++) {
                LatLng point = new LatLng(routePois.get(i).getLatitude(), routePois.get(i).getLongitude());
                locationTitle.setText(routePois.get(i).getName());
                iconLabel.setText(routePois.get(i).getIconText());
                // The bitmap is taken right after setting this stop's text, so each marker gets
                // its own label even though the view is shared.
                BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(viewToBitmap(marker));
                Bundle bundle = new Bundle();
                // The stop travels with the marker so the click listener can read it back under
                // the key "poi_point".
                bundle.putSerializable("poi_point", routePois.get(i));
                option = new MarkerOptions()
                        .position(point)
                        .icon(bd)
                        .zIndex(20)
                        .draggable(true)
                        .extraInfo(bundle);
                baiduMap.addOverlay(option);
                pathPoints.add(point);
                // The map holds one listener of each kind, so setting them in every loop turn
                // leaves one active pair.
                setMarkerClickListener();
                setMapClickListener();
            }
            polylineOptions = new PolylineOptions()
                    .width(15)
                    .color(0xAAFF0000)
                    .points(pathPoints);
            baiduMap.addOverlay(polylineOptions);
        } catch (Exception e) {
        }
        // Several stops: fit the camera to their bounds; before the first map load this waits for
        // the loaded callback, since bounds need the map view's size.
        if (routePois.size() > 1) {
            if (firstLoad) {
                baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        firstLoad = false;
                        baiduMap.animateMapStatus(new MapBoundsHelper().createBoundsUpdate(pathPoints, mapView));
                    }
                });
            } else {
                baiduMap.animateMapStatus(new MapBoundsHelper().createBoundsUpdate(pathPoints, mapView));
            }
        }
        // A single stop has no bounds to fit, so the camera centres on it at zoom 19; with no
        // stops the camera is not moved.
        if (routePois.size() == 1) {
            if (firstLoad) {
                baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        firstLoad = false;
                        MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(pathPoints.get(0), 19);
                        baiduMap.animateMapStatus(status);
                    }
                });
            } else {
                MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(pathPoints.get(0), 19);
                baiduMap.animateMapStatus(status);
            }
        }
    }


    /**
     * 设定marker点击监听器
     */
    public void setMarkerClickListener() {
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // getExtraInfo is read without a null check, so every marker added to this map is
                // expected to carry a bundle.
                PoiInfo poiInfo = (PoiInfo) marker.getExtraInfo().get("poi_point");
                InfoWindow infoWindow = null;
                if (poiInfo != null) {
                    // Stored in fields because the info window click reads them later in
                    // showNavigationDialog.
                    selectedLocation = marker.getPosition();
                    endPointName = poiInfo.getName();
                    //将地图移动到marker所在位置
                    try {
                        MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(selectedLocation);
                        baiduMap.animateMapStatus(status);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    description = poiInfo.getDescription();
                    titleView.setText("[" + poiInfo.getIconText() + "]" + poiInfo.getName());
                    // Fills the shared popup with this place's image, address, name and distance
                    // text before it is turned into the window bitmap.
                    bindPopup(popupLayout, poiInfo);
                    InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                        public void onInfoWindowClick() {
                            showNavigationDialog();
                        }
                    };
                    try {
                        // The window is drawn from a snapshot of the popup, raised 47 px above the
                        // marker; its click opens the navigation choice.
                        infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popupLayout), selectedLocation, -47, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    popupLayout.setVisibility(View.VISIBLE);
                    baiduMap.showInfoWindow(infoWindow);
                }
                // Returning true marks the tap as handled by this listener.
                return true;
            }

        });
    }


    /**
     * 地图的点击事件监听
     **/
    private void setMapClickListener() {
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                // Tapped places with an empty name get no pin.
                if (!poi.getName().isEmpty()) {
                    OverlayOptions option;
                    PoiInfo poiInfo = new PoiInfo();
                    View marker = LayoutInflater.from(poi_travelog_detail.this).inflate(R.layout.map_maker_guidepin, null);
                    TextView locationTitle = (TextView) marker.findViewById(R.id.marker_location_name);
                    TextView markerIcon = (TextView) marker.findViewById(R.id.marker_location_icon);
                    String name = poi.getName();
                    locationTitle.setText(name);
                    markerIcon.setText("");
                    String lat = poi.getPosition().latitude + "";
                    String lng = poi.getPosition().longitude + "";
                    poiInfo.setName(name);
                    poiInfo.setLatitude(poi.getPosition().latitude);
                    poiInfo.setLongitude(poi.getPosition().longitude);
                    // The address line is just the coordinates, for example "坐标：35.68,139.76".
                    poiInfo.setAddress("坐标：" + lat + "," + lng);
                    poiInfo.setImageRes(R.drawable.ic_pin_drop_40dp);
                    poiInfo.setIconText("22");
                    poiInfo.setCategory("12");
                    String poiUid = poi.getUid();
                    // Keeps at most the first four characters of the place uid as its number:
                    // "abcdef12" becomes "abcd", while "ab" stays "ab".
                    poiUid = poiUid.length() > 4 ? poiUid.substring(0, 4) : poiUid;
                    poiInfo.setNumber(poiUid);
                    LatLng point = new LatLng(poi.getPosition().latitude, poi.getPosition().longitude);
                    // Before the first fix the pin has no distance text.
                    if (currentLocation != null) {
                    // Same metre/kilometre text as the route stops, e.g. 850 m shows as "距离您850米".
                    Double distance = DistanceUtil.getDistance(currentLocation, point) / 1000;
                    String formatDistance = new String();
                    if (distance < 1) {
                        formatDistance = String.format("%.0f", distance * 1000) + "米";
                    } else {
                        formatDistance = String.format("%.0f", distance) + "公里";
                    }
                    poiInfo.setDistance("距离您" + formatDistance);
                    }
                    BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(viewToBitmap(marker));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("poi_point", poiInfo);
                    option = new MarkerOptions()
                            .position(point)
                            .icon(bd)
                            .zIndex(21)
                            .draggable(true)
                            .extraInfo(bundle);
                    baiduMap.addOverlay(option);
                }
                // Returning false leaves the tap unconsumed.
                return false;
            }

            @Override
            public void onMapClick(LatLng point) {
                popupLayout.setVisibility(View.GONE);
                baiduMap.hideInfoWindow();
            }
        });
    }


    /**
     * Writes a place into the popup; the child views are looked up once and cached in the layout's
     * tag so later calls skip findViewById.
     */
    protected void bindPopup(RelativeLayout popupLayout, PoiInfo poiInfo) {
        PopupHolder popupHolder;
        if (popupLayout.getTag() == null) {
            popupHolder = new PopupHolder();
            popupHolder.imageView = (ImageView) popupLayout.findViewById(R.id.pop_location_img);
            popupHolder.nameView = (TextView) popupLayout.findViewById(R.id.pop_location_name);
            popupHolder.detailView = (TextView) popupLayout.findViewById(R.id.pop_location_detail);
            popupHolder.addressView = (TextView) popupLayout.findViewById(R.id.pop_location_address);
            popupLayout.setTag(popupHolder);
        }
        popupHolder = (PopupHolder) popupLayout.getTag();
        popupHolder.imageView.setImageResource(poiInfo.getImageRes());
        popupHolder.addressView.setText(poiInfo.getAddress());
        popupHolder.nameView.setText(poiInfo.getName());
        // The detail line shows the distance text, which stays unset for a place until a location
        // fix has been received.
        popupHolder.detailView.setText(poiInfo.getDistance());
    }

    private class PopupHolder {
        ImageView imageView;
        TextView nameView;
        TextView detailView;
        TextView addressView;
    }


    /**
     * 将视图转换为图片
     */
    public static Bitmap viewToBitmap(View view) {
        //从新生成图片
        view.destroyDrawingCache();
        // Measuring with UNSPECIFIED lets the view take its natural size, since it is not attached
        // to any layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        // Destroying the cache first makes the bitmap show the view's current text, not an earlier
        // snapshot.
        return view.getDrawingCache(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location is stopped and its listener removed before the map is destroyed, which keeps
        // fixes from being applied to the destroyed map.
        locationClient.stop();
        locationClient.unRegisterLocationListener(locationListener);
        baiduMap.setMyLocationEnabled(false);
        baiduMap.clear();
        mapView.onDestroy();
        // The location listener returns early once mapView is null.
        mapView = null;
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onPause() {
        // Location stops while paused and restarts in onResume, so distance updates only run while
        // the screen is in front.
        mapView.onPause();
        super.onPause();
        locationClient.stop();
        if (adView != null) {
            adView.pause();
        }
        if (startAppAd != null) {
            startAppAd.onPause();
        }
    }

    @Override
    public void onResume() {
        mapView.onResume();
        locationClient.start();
        if (adView != null) {
            adView.resume();
        }
        if (startAppAd != null) {
            startAppAd.onResume();
        }
        super.onResume();
    }

    /**
     * Asks how to navigate from the current position to the last tapped marker, offering walking
     * navigation through the Baidu map app; if that app is absent, offers to get it.
     */
    public void showNavigationDialog() {
        /**
         * 导航进入详情页之前，初始化目的地，终点
         */
        if (currentLocation == null) {
            Toast.makeText(this, "正在定位，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        LatLng startPoint = new LatLng(currentLocation.latitude,currentLocation.longitude);
        // selectedLocation is set by the marker click that opened the info window whose click
        // calls this method.
        LatLng endPoint = new LatLng(selectedLocation.latitude,selectedLocation.longitude);
        final NaviParaOption naviOption = new NaviParaOption().startPoint(startPoint).endPoint(endPoint).
                startName("当前位置").endName(endPointName);
        // Navigation needs the Baidu map app installed under this package name.
        if (isPackageInstalled(this, "com.baidu.BaiduMap")) {
            try {
                dialog = null;
                dialogBuilder = new AlertDialog.Builder(poi_travelog_detail.this);
                dialog = dialogBuilder.setIcon(R.drawable.map_marker_1).setTitle("导航方式选择").setCancelable(false)
                        .setMessage("请选择导航方式，请注意车辆，导航仅供参考。")
                        .setPositiveButton("步行", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(poi_travelog_detail.this, "步行路线搜索中...", Toast.LENGTH_SHORT).show();
                                try {
                                    // Hands the route to the Baidu map app for walking navigation;
                                    // if the app cannot navigate, the exception is only printed.
                                    BaiduMapNavigation.openBaiduMapWalkNavi(naviOption, poi_travelog_detail.this);
                                } catch (BaiduMapAppNotSupportNaviException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(poi_travelog_detail.this, "您取消了导航~", Toast.LENGTH_SHORT).show();
                            }
                        }).create();

                dialog.show();
            } catch (BaiduMapAppNotSupportNaviException e) {
                e.printStackTrace();

            }


        } else {
            //提示未安装百度地图app或app版本过低
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The confirm button opens the way to get the latest Baidu map app.
            builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
            builder.setTitle("提示");
            builder.setPositiveButton("确认",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            OpenClientUtil.getLatestBaiduMapApp(poi_travelog_detail.this);
                        }
                    });

            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.create().show();
        }
    }

    /**
     * Returns whether a package with exactly this name is installed, by listing every installed
     * package and comparing names.
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        if (packageInfoList != null) {

            for (int i = 0; i < packageInfoList.size(); i++) {
                packageNames.add(packageInfoList.get(i).packageName);
            }
        }
        return packageNames.contains(packageName);
    }

    /**
     * Asks for location and storage permissions with request code 101, checking each one in turn.
     */
    private void checkPermissions() {
        String[] permissions = new String[]{};
        //检查定位和存储权限，没有就申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On JELLY_BEAN and later the array holds all three permissions, so any request asks
            // for all of them.
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,};
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // A request is only made when no rationale should be shown; the same array can be
            // requested up to three times in one call.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, permissions, 101);
            }
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, permissions, 101);
            }
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, permissions, 101);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                }
                return;
            }
            case 102: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                }
                return;
            }
            case 103: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                }
                return;
            }
            case 104: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                }
                return;
            }
        }
    }

    //-------------------------------------UserLocationListener ---------------------------------
    public class UserLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes arriving after onDestroy has set mapView to null are ignored.
            if (location == null || mapView == null) {
                return;
            }
            MyLocationData locationData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            baiduMap.setMyLocationData(locationData);
            currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
            for (int i = 0; i < routePois.size(); i++) {
                LatLng point = new LatLng(routePois.get(i).getLatitude(), routePois.get(i).getLongitude());
                // Straight-line distance from the user to the stop, shown in metres under 1 km and
                // in whole kilometres above, e.g. 1.4 km becomes "距离您1公里".
                Double distance = DistanceUtil.getDistance(currentLocation, point) / 1000;
                String formatDistance = new String();
                if (distance < 1) {
                    formatDistance = String.format("%.0f", distance * 1000) + "米";
                } else {
                    formatDistance = String.format("%.0f", distance) + "公里";
                }

                routePois.get(i).setDistance("距离您" + formatDistance);

            }
        }

    }
//----------------------------------------------------------------------------------------------
}
