/*
 * Shows the guide detail screen for one sightseeing place, whose name and title come from the
 * launching intent. It picks every entry in PoiInfo.allPois whose place matches, renders the first
 * one's description as HTML and puts a marker on the map for each match. Clicking a marker swaps
 * the title and text for that entry, recentres the map and shows a popup info window whose click
 * opens a walking-navigation dialog; clicking a named label on the map adds a pin marker for it. A
 * location listener keeps currentLocation and each matched entry's distance text current, and
 * navigation and pin distances both depend on it. onCreate must set up the map before location and
 * markers, and the lifecycle methods pause, resume and release the map view, location client and
 * ads.
 */
package com.valreto.amazingJapan;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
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
import java.util.List;

/**
 * 游玩地标导览详情
 */
public class poi_guide_detail extends Activity {
    // 广告条
    private AdView adView;

    TextView titleView;  //文章标题
    TextView contentView;  //文章内容
    TextView findPoiView; //查找周边POI
    TextView backButton;

    /**
     * Name of the sightseeing place from the "poi_place" extra. loadPoiDetail keeps only the
     * entries whose getPlace() equals it exactly, and startNavigation passes it as the destination
     * name.
     */
    String poiPlace; //游玩地标

    /**
     * HTML source of the text in contentView. It holds the first matched entry's description after
     * loading and is overwritten on each marker click, with newlines already turned into <br/>.
     */
    String description;
    String title;

    /**
     * onCreate uses contentAnimator to slide titleView in. A marker click rebuilds both:
     * titleAnimator for the title and contentAnimator for the text.
     */
    ObjectAnimator contentAnimator;
    ObjectAnimator titleAnimator;

    /**
     * Created in onCreate and created again in initLocationAndAds when ads are shown. onPause and
     * onResume forward to it only when it is non-null.
     */
    private StartAppAd startAppAd;

    /**
     * Latest fix from LocationReceiver, in bd09ll coordinates. It stays null until the first fix,
     * which startNavigation and the pin distance text both check for.
     */
    public LatLng currentLocation;

    // 地理位置管理类。
    LocationClient locationClient;
    // 百度地图控制对象。
    private BaiduMap baiduMap;
    /**
     * Null until the first marker click. The marker listener sets it, and it anchors the info
     * window and is the navigation end point.
     */
    public LatLng selectedMarkerPosition = null;
    // 记录当前选中的marker所代表的地标。
    List<LatLng> markerPositions = new ArrayList<>();
    // 记录当前获得的LatLng群组。后面地图加载完成后用于设置地图新的中心和缩放。
    boolean firstMapLoad = true; //第一次加载完毕后，firstMapLoad为false
    // 记录是否第一次加载。

    // 消息框弹窗
    RelativeLayout popupLayout;
    // 记录复用Popup View
    private List<PoiInfo> poiList = new ArrayList<>();
    // 所有POI列表。
    LocationReceiver locationListener = new LocationReceiver();
    // 监听定位信息并设置定位层的内部类
    private List<PoiInfo> nearbyPoiList = new ArrayList<>();
    // 与游玩地标匹配的POI列表
    private MapView mapView = null;
    // 地图页面布局。
    private AlertDialog naviDialog = null;
    /**
     * Both are rebuilt on every startNavigation call that finds the map app installed.
     */
    private AlertDialog.Builder naviDialogBuilder = null;
    // 弹出对话框，供用户选择导航方式。


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before the findViewById calls below, or they would return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poi_guide_detail);
        // The extras are read without a null check, so the intent must carry them. If "title" is
        // missing, string concatenation shows "[1]null".
        Bundle posBundle = this.getIntent().getExtras(); //获取传递过来的Bundle
        startAppAd = new StartAppAd(this);

        titleView   = (TextView) findViewById(R.id.txt_title) ;
        contentView = (TextView) findViewById(R.id.txt_content);
        findPoiView = (TextView) findViewById(R.id.txt_find_poi);
        backButton = (TextView)findViewById(R.id.btn_back);

        // When this is null, loadPoiDetail matches nothing, leaves contentView as it is and
        // showPoiMarkers only clears the map.
        poiPlace = posBundle.getString("poi_place");
        title = posBundle.getString("title");
        // The bracketed prefix follows the same "[text]name" form that a marker click writes into
        // titleView.
        title="[1]"+title;
		/*
		 *申请手机权限，申请位置权限，申请读取本地SD卡的文件权限
		 */
        requestLocationPermissions();

        // Must run before initLocationAndAds and loadPoiDetail, because both use baiduMap, which
        // is assigned here.
        initMapView();         // 初始化地图界面
        initLocationAndAds(); // 初始化位置和广告

        titleView.setText(title);

        // Slides the title in from 600 px left of its resting place over 700 ms.
        contentAnimator = ObjectAnimator.ofFloat(titleView, "translationX",-600f,0);
        contentAnimator .setDuration(700);
        contentAnimator.start();


        // The back button delegates to onBackPressed, so it behaves like the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Fills nearbyPoiList, sets the first entry's text and draws the markers. Location fixes
        // arriving later update the same entries' distance text.
        loadPoiDetail();//加载POI地标

        // Inflated once and reused by every marker click; bindPopup caches its children in its
        // tag. It is assigned after loadPoiDetail registers the marker listener, which only reads
        // it when a marker is clicked.
        LayoutInflater inflater = LayoutInflater.from(this);
        // 获取自定义布局文件map_pop_up_guide的视图
        popupLayout = (RelativeLayout) inflater.inflate(
                R.layout.map_pop_up_guide, null);

    }








    //====================================地图代码开始=================================================================

    /*
	 * 初始化位置和广告
	 */
    private void initLocationAndAds() {
        // Enables the my-location layer, so the setMyLocationData calls in LocationReceiver draw
        // the user's position on the map.
        baiduMap.setMyLocationEnabled(true);
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        // 注册定位服务。
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll is the SDK's own coordinate type. It matches the LatLng values given to the map,
        // DistanceUtil and the navigation options.
        option.setCoorType("bd09ll");
        option.setScanSpan(10000);
        option.setPriority(2);
        locationClient.setLocOption(option);
        // 打开GPS定位，进行百度坐标类型的定位。设定定位间隔为10秒钟。
        locationClient.start(); // 准备百度定位服务。
        // 广告条
        adView = (AdView) findViewById(R.id.adView);
        Banner startAppBanner = (Banner)findViewById(R.id.startAppBanner);
        // The "ads" preference defaults to false, so both banners show unless it was stored as
        // true.
        boolean dontShow = PreferenceUtil.getBoolean(this, "ads", false);
        if (!dontShow) {
            // Replaces the instance made in onCreate, so the lifecycle callbacks reach this one.
            startAppAd = new StartAppAd(this);
            startAppBanner.showBanner();
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }else {
            // With ads turned off, the AdMob view is removed from layout and the StartApp banner
            // is hidden.
            adView.setVisibility(View.GONE);
            startAppBanner.hideBanner();

        }
    }

    /*
	 * 初始化地图界面
	 */
    private void initMapView() {
        // The map view must come from the inflated layout; every later map call goes through
        // baiduMap, taken from it here.
        mapView = (MapView) findViewById(R.id.map_view);
        baiduMap = mapView.getMap();

        mapView.showScaleControl(false); // 关闭地图比例尺按钮
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);


        // Child 0 is the map's drawing surface. While a finger moves on it, mapView's parents are
        // told not to intercept, so the drag pans the map; UP or CANCEL hands interception back.
        // Returning false lets the map still handle every event.
        mapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mapView.requestDisallowInterceptTouchEvent(true);// 通知父控件不要干扰
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mapView.requestDisallowInterceptTouchEvent(false);// 允许父控件拦截
                        break;
                    case MotionEvent.ACTION_UP:
                        mapView.requestDisallowInterceptTouchEvent(false);// 允许父控件拦截
                        break;

                }
                return false;
            }
        });
    }// end initMapView

    /*
	 * 加载POI地标 in the map
	 */
    private void loadPoiDetail() {

        // Both lists are recreated on each call, so reloading never adds duplicates to
        // nearbyPoiList.
        nearbyPoiList = new ArrayList<>(); // 与该游玩地标对应的地点列表。
        poiList = new ArrayList<>();

        //以游玩地的名字来寻找对应的POI地点
        if (poiPlace != null){
            // poiList now refers to the shared PoiInfo.allPois list itself, not a copy. Matching
            // is by String.equals, so it is exact and case-sensitive, and an entry with a null
            // place never matches.
            poiList = PoiInfo.allPois;
            for (int i = 0; i < poiList.size(); i++) {
                if (poiPlace.equals(poiList.get(i).getPlace())) {
                    nearbyPoiList.add(poiList.get(i));
                }
            }
            // Only the first match supplies the text. With no match, contentView keeps whatever it
            // already showed.
            if (nearbyPoiList.size()>0){
                description = nearbyPoiList.get(0).getDescription(); //获取地标的描述，作为第一个地标的描述
                // HTML collapses plain newlines, so each one becomes a <br/> to keep the
                // description's line breaks.
                description = description.replace("\n","<br/>");
                // LinkMovementMethod makes the links in the rendered HTML respond to taps.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());

                HtmlImageTagHandler htmlImageTagHandler = new HtmlImageTagHandler(this);
                contentView.setText(Html.fromHtml(description, new Html.ImageGetter() {
                    // getDrawable(int, Theme) exists only from API 21, which is why this getter
                    // carries the Lollipop annotation.
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public Drawable getDrawable(String source) {
                        // Each img src must be a decimal drawable resource id; anything else makes
                        // parseInt throw NumberFormatException while the HTML is parsed.
                        int id =Integer.parseInt(source);
                        Drawable drawable=getResources().getDrawable(id, null);
                        int intrinsicWidth = drawable.getIntrinsicWidth();
                        int intrinsicHeight = drawable.getIntrinsicHeight();
                        DisplayMetrics  dm = getResources().getDisplayMetrics();
                        int width = dm.widthPixels;    //屏幕宽度
                        int height =dm.heightPixels;   //屏幕高度
                        // Stretches the image to the screen width and keeps its aspect ratio. A
                        // 200x100 drawable on a 1080 px wide screen gets bounds (0,10,1080,540),
                        // so its bottom is 100*1080/200 and it is drawn 530 px tall.
                        drawable.setBounds(0, 10, width , intrinsicHeight*width/intrinsicWidth);                  //按屏幕宽度等比缩放
                        return drawable;
                    }
                }, htmlImageTagHandler));
            }

        }


        // Runs even when nothing matched, in which case it just clears the map.
        showPoiMarkers();
    } // end loadPoiDetail

	/*
	 * 显示系统Poi markers。
	 */
    public void showPoiMarkers() {
        // clear also removes pins added by label clicks. markerPositions is reset so that it holds
        // exactly the markers added below.
        baiduMap.clear();
        markerPositions = new ArrayList<>();
        // One marker layout is inflated and reused. Each pass sets its texts and snapshots it into
        // a new bitmap, so every marker gets its own image.
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View poiLayout = inflater.inflate(R.layout.map_maker_guide, null);
        TextView poiLocationName = (TextView) poiLayout
                .findViewById(R.id.marker_location_name);
        TextView poiLocationIcon = (TextView) poiLayout
                .findViewById(R.id.marker_location_icon);
        try {
            for (int i = 0; i < nearbyPoiList.size(); i++) { // add all POI markers of system.
                LatLng ll = new LatLng(nearbyPoiList.get(i).getLatitude(), nearbyPoiList
                        .get(i).getLongitude());
                poiLocationName.setText(nearbyPoiList.get(i).getName());
                poiLocationIcon.setText(nearbyPoiList.get(i).getIconText());
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromBitmap(viewToBitmap(poiLayout));
                Bundle dataBundle = new Bundle();
                // The marker click listener reads this entry back under "poi_point", so PoiInfo
                // must be Serializable.
                dataBundle.putSerializable("poi_point", nearbyPoiList.get(i));
                // 将POI信息加入到dataBundle，标识地图上的marker。
                MarkerOptions options = new MarkerOptions().position(ll)
                        .icon(bitmap).zIndex(20).draggable(true)
                        .extraInfo(dataBundle);
                // zIndex 20 keeps these markers below the label pins, which use 21.
                baiduMap.addOverlay(options);
                markerPositions.add(ll);
            }
            // If any pass of the loop throws, the catch below ends it and neither listener is
            // registered.
            setMarkerClickListener(); // 设置当用户点击marker时候的监听器。
            setMapClickListener(); // 设置当用户点击地图上的POI marker时候的监听器。
        } catch (Exception e) {
        }
        // With two or more markers, the camera fits all of them using mapView's size. On the first
        // load this waits for the map-loaded callback; later calls animate at once.
        if (nearbyPoiList.size() > 1) {
            if (firstMapLoad) {

                baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        // Cleared so that later calls to showPoiMarkers move the camera directly
                        // instead of waiting again.
                        firstMapLoad = false;
                        // 按照markerPositions的地点以及MapView的大小设置地图一个合适的中心和缩放级别
                        baiduMap.animateMapStatus(new MapBoundsHelper().createBoundsUpdate(markerPositions, mapView));
                    }
                });
            } else {
                // 按照markerPositions的地点以及MapView的大小设置地图一个合适的中心和缩放级别
                baiduMap.animateMapStatus(new MapBoundsHelper().createBoundsUpdate(markerPositions, mapView));
            }
        }
        // A single marker is centred at zoom level 19. With no markers, the camera is left where
        // it is.
        if (nearbyPoiList.size() == 1) {
            if (firstMapLoad) {
                baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        firstMapLoad = false;
                        // 以唯一的地点为中心，缩放级别19
                        MapStatusUpdate status =  MapStatusUpdateFactory.newLatLngZoom(markerPositions.get(0), 19);
                        baiduMap.animateMapStatus(status);
                    }
                });
            } else {
                MapStatusUpdate status =  MapStatusUpdateFactory.newLatLngZoom(markerPositions.get(0), 19);
                // 以唯一的地点为中心，缩放级别19
                baiduMap.animateMapStatus(status);
            }
        }
    } // end showPoiMarkers.

	/*
	 * 设置点击地图上面marker的事件监听器。
	 */
    public void setMarkerClickListener() {
        // 对Marker的点击
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Every marker this activity adds carries a bundle with "poi_point". If that entry
                // is missing, the click is consumed and nothing else happens.
                Bundle dataBundle = marker.getExtraInfo();
                PoiInfo poi = (PoiInfo) dataBundle.get("poi_point");
                if (poi == null)
                    return true;
                // Stored because the info window anchor below and startNavigation both read it.
                selectedMarkerPosition =marker.getPosition();
                try {
                    MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(selectedMarkerPosition);
                    baiduMap.animateMapStatus(status);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                description = poi.getDescription(); //获取地标的详细描述
                // Keeps at most the first four characters. For example, "ABCDEF" becomes "ABCD"
                // and the title reads "[ABCD]name"; a pin's empty icon text gives "[]name".
                String chr = poi.getIconText(); //获取地标的地名文字，最多4个字
                if (chr.length() > 4)
                    chr = chr.substring(0, 4);
                titleView.setText("["+chr+"]"+poi.getName()); //标题变更为marker的名字[地名坐标字]
                // Same rendering as loadPoiDetail: newlines become <br/> and links become
                // tappable.
                description = description.replace("\n","<br/>");
                contentView.setMovementMethod(LinkMovementMethod.getInstance());

                HtmlImageTagHandler htmlImageTagHandler = new HtmlImageTagHandler(poi_guide_detail.this);
                contentView.setText(Html.fromHtml(description, new Html.ImageGetter() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public Drawable getDrawable(String source) {
                        // Same width-fitted scaling as in loadPoiDetail, except that the top
                        // offset here is 15 instead of 10.
                        int id =Integer.parseInt(source);
                        Drawable drawable=getResources().getDrawable(id, null);
                        int intrinsicWidth = drawable.getIntrinsicWidth();
                        int intrinsicHeight = drawable.getIntrinsicHeight();

                        DisplayMetrics  dm = getResources().getDisplayMetrics();
                        int width = dm.widthPixels;    //屏幕宽度
                        int height =dm.heightPixels;   //屏幕高度
                        drawable.setBounds(0, 15, width , intrinsicHeight*width/intrinsicWidth);                  //按屏幕宽度等比缩放
                        return drawable;
                    }
                }, htmlImageTagHandler));

                // The title slides in from 600 px left over 400 ms.
                titleAnimator = ObjectAnimator.ofFloat(titleView, "translationX",-600f,0);
                titleAnimator .setDuration(400);
                titleAnimator.start();

                // The content slides in from 1000 px right over 500 ms, on contentView rather than
                // titleView.
                contentAnimator = ObjectAnimator.ofFloat(contentView, "translationX",1000f,0);
                contentAnimator .setDuration(500);
                contentAnimator.start();

                // 创建InfoWindow展示的view
                bindPopup(popupLayout, poi);
                // InfoWindow中点击事件监听
                InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick() {
                        // 启动导航
                        startNavigation();
                    }
                };
                // 定义用于显示该InfoWindow的坐标点
                LatLng pt = selectedMarkerPosition;
                BitmapDescriptor bd = null;
                InfoWindow mInfoWindow = null;
                try {
                    // fromView snapshots popupLayout as it is right now, so bindPopup has to run
                    // before this. -47 is the window's y offset from pt.
                    bd = BitmapDescriptorFactory.fromView(popupLayout);
                    mInfoWindow = new InfoWindow(bd, pt, -47, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The popup is hidden again by a plain map click.
                popupLayout.setVisibility(View.VISIBLE); // 设置Popup可见
                baiduMap.showInfoWindow(mInfoWindow); //显示详情信息窗
                // Returning true marks the click as handled by this listener.
                return true;
            }
        });
    } // end setMarkerClickListener

	/*
	 * 设置点击地图界面的事件监听器。
	 */
    private void setMapClickListener() {
        // Any click on empty map hides the popup and closes the info window opened by a marker
        // click.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                popupLayout.setVisibility(View.GONE); // 设置Popup消失。
                baiduMap.hideInfoWindow(); //关闭信息窗。
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                //动态添加marker
                if (mapPoi.getName().isEmpty()) {
                    // Labels with an empty name are ignored, and no marker is added for them.
                    return false;
                }
                // Builds a PoiInfo for the clicked label, so that clicking its new pin goes
                // through the same marker listener as the matched entries.
                PoiInfo info = new PoiInfo();
                LayoutInflater inflater = LayoutInflater.from(poi_guide_detail.this);
                // Uses the pin layout instead of the one used for matched entries.
                View poiLayout = inflater.inflate(R.layout.map_maker_guidepin, null);
                TextView poiLocationName = (TextView) poiLayout
                        .findViewById(R.id.marker_location_name);
                TextView poiLocationIcon = (TextView) poiLayout
                        .findViewById(R.id.marker_location_icon);
                String name = mapPoi.getName();
                poiLocationName.setText(name); // 标题为marker的名字
                poiLocationIcon.setText(""); // marker的地理图标选空。
                BitmapDescriptor bitmap;
                MarkerOptions options;
                // Coordinates become text through string concatenation, for the coordinate text
                // set below.
                String lat = "" + mapPoi.getPosition().latitude;
                String lng = "" + mapPoi.getPosition().longitude;

                info.setName(name);
                // The marker click reads both; the pin's marker shows no icon text and it has no
                // description.
                info.setIconText("");
                info.setDescription("");
                info.setLatitude(mapPoi.getPosition().latitude);
                info.setLongitude(mapPoi.getPosition().longitude);

                info.setCoordinateText("坐标：" + lat + "," + lng);
                info.setImageResId(R.drawable.ic_pin_drop_40dp);

                info.setNumber("22");
                info.setCategory("12");

                // Only the first four characters of the label's uid are kept.
                String uid = mapPoi.getUid();
                if(uid.length()>4)
                    uid = uid.substring(0,4);
                info.setUid(uid);

                String detail;
                LatLng ll = new LatLng(mapPoi.getPosition().latitude, mapPoi.getPosition().longitude);
                // DistanceUtil gives metres, and this turns them into kilometres. For example, 850
                // m gives 0.85 and shows "850米", while 2600 m gives 2.6 and "%.0f" rounds it to
                // "3公里".
                // Before the first fix the pin has no distance text.
                if (currentLocation != null) {
                // Computes the distance from the latest fix to the pin, in kilometres.
                Double distance = DistanceUtil.getDistance(currentLocation, ll) / 1000;
                detail = new String(); // 获取POI信息的详细描述。
                if (distance < 1) {
                    detail = "距离您"
                            + String.format("%.0f", distance * 1000) + "米";
                }
                else {
                    detail = "距离您" + String.format("%.0f", distance)
                            + "公里";
                }
                info.setDistanceText(detail);
                }
                //获取marker的位置

                bitmap = BitmapDescriptorFactory.fromBitmap(viewToBitmap(poiLayout));
                // The pin carries its PoiInfo under the same "poi_point" key that the marker click
                // listener reads.
                Bundle dataBundle = new Bundle();
                dataBundle.putSerializable("poi_point", info);
                // 将POI信息加入到dataBundle，标识地图上的marker。
                options = new MarkerOptions().position(ll)
                        .icon(bitmap).zIndex(21).draggable(true)
                        .extraInfo(dataBundle);
                // zIndex 21 draws pins above the matched markers. Each label click adds a new pin,
                // even if that label already has one, until showPoiMarkers clears the map.
                baiduMap.addOverlay(options); // 将该POI点加入到baiduMap中。
                // Returning false lets the map handle the label click too.
                return false;
            }
        });
    }

	/*
	 * 设置popup View
	 */
    protected void bindPopup(RelativeLayout popupLayout, PoiInfo info) {
        // The first call finds the four child views and stores them as popupLayout's tag. Later
        // calls reuse them instead of searching the layout again.
        PopupViewHolder viewHolder;
        if (popupLayout.getTag() != null) {
            viewHolder = (PopupViewHolder) popupLayout.getTag();
        } else {
            viewHolder = new PopupViewHolder();
            viewHolder.imageView = (ImageView) popupLayout
                    .findViewById(R.id.pop_location_img);
            viewHolder.nameView = (TextView) popupLayout
                    .findViewById(R.id.pop_location_name);
            viewHolder.detailView = (TextView) popupLayout
                    .findViewById(R.id.pop_location_detail);
            viewHolder.addressView = (TextView) popupLayout
                    .findViewById(R.id.pop_location_address);
            popupLayout.setTag(viewHolder);
        }
        // All four fields are set on every bind, so nothing from a previously clicked marker stays
        // visible.
        viewHolder.imageView.setImageResource(info.getImageResId());
        viewHolder.addressView.setText(info.getAddress());
        viewHolder.nameView.setText(info.getName());
        // Reads getDistance, not the distance text set by LocationReceiver and the pin code.
        viewHolder.detailView.setText(info.getDistance());
    } // end bindPopup

	/*
	 * View转成成Bitmap
	 */
    public static Bitmap viewToBitmap(View view) {
        // Drops the old cache so the snapshot shows the texts just set. The inflated views are
        // never attached to a window, so measure and layout are done by hand.
        view.destroyDrawingCache();
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // With UNSPECIFIED specs, the view takes its own preferred size; a view wanting 180x60 px
        // is laid out at (0,0,180,60), and the cache bitmap has that size.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        // The returned bitmap comes from the view's own drawing cache, and the next call on the
        // same view destroys that cache.
        Bitmap bitmap = view.getDrawingCache(true);

        return bitmap;
    } // end viewToBitmap

    /**
     * PopViewHolder
     */
    private class PopupViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView detailView;
        TextView addressView;
    } // end class PopViewHolder.

    /*
     * 释放地图资源
     */
    @Override
    protected void onDestroy() {
        // Location updates are stopped and the listener is unregistered before the map is torn
        // down.
        super.onDestroy();
        locationClient.stop();
        locationClient.unRegisterLocationListener(locationListener);
        baiduMap.setMyLocationEnabled(false);
        baiduMap.clear(); // 清除所有的标记文字覆盖等
        mapView.onDestroy();

        // Any fix that still arrives sees mapView as null and is dropped by LocationReceiver.
        mapView = null;
        if (adView != null) {
            adView.destroy();
        }
    }

    /*
	 * 暂停地图activity
	 */
    @Override
    public void onPause() {
        // The map view has to be told about pause, and location stops, so no fixes arrive while
        // the screen is hidden.
        mapView.onPause(); //暂停地图
        super.onPause();
        // onResume starts location again.
        locationClient.stop(); //停止定位
        if (adView != null) {
            adView.pause();
        }
        if (startAppAd != null) {
            startAppAd.onPause();
        }
    }

    /*
	 * 返回时恢复地图activity
	 */
    @Override
    public void onResume() {
        // onResume also runs right after onCreate, so on first display the location client is
        // started both here and in initLocationAndAds.
        mapView.onResume(); //恢复地图

        // Restarts the fixes that onPause stopped.
        locationClient.start(); //启动定位
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        if (startAppAd != null) {
            startAppAd.onResume();
        }
    }
	/*
	 * 启动导航服务，弹出框让用户选择使用百度地图导航的方式。
	 */
    public void startNavigation() {
        // Needs a location fix, because currentLocation is only set in onReceiveLocation; without
        // one the user is asked to wait. It also needs a selected marker. It is reached only from
        // the info window, which exists only after a marker click has set selectedMarkerPosition.
        if (currentLocation == null) {
            Toast.makeText(this, "正在定位，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        // Navigation goes from the latest fix to the last clicked marker.
        LatLng startLatLng = new LatLng(currentLocation.latitude, currentLocation.longitude);
        LatLng endLatLng = new LatLng(selectedMarkerPosition.latitude, selectedMarkerPosition.longitude);

        // For every marker, the end name is the place name from the intent, not the marker's own
        // name.
        final NaviParaOption naviOption = new NaviParaOption().startPoint(startLatLng).endPoint(endLatLng).
                startName("当前位置").endName(poiPlace);
        //设置导航参数，从当前位置到地图上选中的marker。

        if (this.isPackageInstalled(this, "com.baidu.BaiduMap")) {
            // 如果用户系统上安装了百度地图app.
            try {
                naviDialog =null;
                naviDialogBuilder = new AlertDialog.Builder(this);
                // The dialog offers only walking and cancel. setCancelable(false) means it closes
                // only through one of its buttons.
                naviDialog = naviDialogBuilder.setIcon(R.drawable.map_marker_1) // 图标
                        .setTitle("导航方式选择") // 对话框标题
                        .setCancelable(false)
                        .setMessage("请选择导航方式，请注意车辆，导航仅供参考。")
                        .setPositiveButton("步行", new DialogInterface.OnClickListener() { // 设置确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 显示文字

                                Toast.makeText(poi_guide_detail.this, "步行路线搜索中...",
                                        Toast.LENGTH_SHORT).show();
                                try {
                                    // Opens walking navigation in the installed map app. If the
                                    // app cannot navigate, the exception is printed and nothing
                                    // else happens.
                                    BaiduMapNavigation.openBaiduMapWalkNavi(naviOption,
                                            poi_guide_detail.this);
                                } catch (BaiduMapAppNotSupportNaviException e) {
                                    e.printStackTrace();
                                }
                            }

                        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // 显示文字
                                Toast.makeText(poi_guide_detail.this, "您取消了导航~",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }).create();
                naviDialog.show();
            } catch (BaiduMapAppNotSupportNaviException e) {
                e.printStackTrace();
            }
        } else {
            //如果用户系统上没有安装百度地图app或者app版本过低
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Without the map app, a dialog asks whether to install it; confirming hands over to
            // OpenClientUtil.
            builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    OpenClientUtil.getLatestBaiduMapApp(poi_guide_detail.this);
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
	/*
	 * 监测是否安装百度地图apk。
	 */
    private boolean isPackageInstalled(Context context, String pkgName) {
        // Gathers every installed package name and checks for an exact match. A null or empty
        // package list gives false.
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> packList = manager.getInstalledPackages(0);
        List<String> apkNames = new ArrayList<>();
        if (packList != null) {
            for (int i = 0; i < packList.size(); i++) {
                apkNames.add(packList.get(i).packageName);
            }
        }
        return apkNames.contains(pkgName);
    }


 // 自定义定位服务，监听位置信息的变化。
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes are ignored.
            if (location != null) {
                // Fixes that arrive after onDestroy has cleared mapView are dropped.
                if (mapView == null)
                    return;
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius()).direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                baiduMap.setMyLocationData(locData);
                // Stored for startNavigation and pin distance text; each fix replaces the previous
                // one.
                currentLocation =  new LatLng(location.getLatitude(), location.getLongitude());
                //更新周边地标的距离
                for (int i = 0; i < nearbyPoiList.size(); i++) {
                    LatLng ll = new LatLng(nearbyPoiList.get(i).getLatitude(), nearbyPoiList
                            .get(i).getLongitude());
                    // Metres to kilometres. For example, 999.6 m gives 0.9996, which is under 1,
                    // so the text is "1000米"; 1500 m gives 1.5, which rounds to "2公里".
                    Double distance = DistanceUtil.getDistance(currentLocation, ll) / 1000;
                    String detail; // 获取POI信息的详细描述。
                    if (distance < 1) {
                        detail = "距离您"
                                + String.format("%.0f", distance * 1000) + "米";
                    }
                    else {
                        detail = "距离您" + String.format("%.0f", distance)
                                + "公里";
                    }
                    // These are the same objects held in PoiInfo.allPois, so the new text shows
                    // wherever that list is read. Markers already drawn are not redrawn.
                    nearbyPoiList.get(i).setDistanceText(detail);
                }
            }
        }
    }

	/*
	 * 申请手机权限，申请位置权限，申请读取本地SD卡的文件权限
	 */
private void requestLocationPermissions() {
    // From API 16 the array holds all three permissions; below that it is empty.
    String permissions[];
if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
    permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
} else {
    permissions = new String[]{};
}

    // Each of the three checks can send the whole array with code 101, so one call may make up to
    // three requests. A request is sent only when the system reports that no rationale needs to be
    // shown.
    if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION))
            ActivityCompat.requestPermissions(this, permissions, 101);
    }

    if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE))
            ActivityCompat.requestPermissions(this, permissions, 101);
    }

    if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE))
            ActivityCompat.requestPermissions(this, permissions, 101);
    }
}


    //申请手机权限的回调函数
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 101 is ever requested here. Every branch ignores the result, so the activity
        // carries on whether or not permission was granted.
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0&& grantResults[0]== PackageManager.PERMISSION_GRANTED) {

                }
                break;
            case 102:
                if (grantResults.length > 0&& grantResults[0]== PackageManager.PERMISSION_GRANTED) {

                }
                break;
            case 103:
                if (grantResults.length > 0&& grantResults[0]== PackageManager.PERMISSION_GRANTED) {

                }
                break;
            case 104:
                if (grantResults.length > 0&& grantResults[0]== PackageManager.PERMISSION_GRANTED) {

                }
                break;
            default:
                break;
        }
    }

    //====================================地图代码结束=================================================================
}
