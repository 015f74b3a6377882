/*
 * Shows one point of interest passed in through extras (title, description HTML, image and url),
 * then adds what lies around it. That means guide entries from PoiInfo.guideList whose place is
 * this title, and metro stations from PoiInfo.metroStationList within 0.7 km. It also wires
 * buttons that open a map, web pages, an external viewer and an in-app purchase screen. Ad banners
 * are shown or hidden according to the "ads" boolean in PreferenceUtil, and the ad objects follow
 * the activity lifecycle. onCreate must fill poiList before loadNearbyStations runs, because that
 * method searches poiList for the point's coordinates.
 */
package com.valreto.amazingJapan;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valreto.amazingJapan.util.Inappbuy;
import com.valreto.amazingJapan.util.PreferenceUtil;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.List;

public class poi_page_detail extends Activity {
    private AdView adView;
    TextView titleView, contentView, backView, findPoiView;
    String title, description,url;
    int imageRes;
    ImageView iconView;
    GridView stationGrid,guideGrid;
    HorizontalScrollView scrollView;
    LinearLayout nearStationLayout,guideLayout;
    BaseAdapter stationAdapter;
    ObjectAnimator title_anim;
    Context appContext;
    Button currency_check_btn,weather_check_btn,hotel_btn,baidu_btn,google_btn,btn_remove_ads;//用于实时查询汇率及天气情况，跳转至酒店等
    List<PoiInfo> near_station_list= new ArrayList<PoiInfo>();//当前poi 附件的地铁站列表
    List<PoiInfo> near_station_poi= new ArrayList<PoiInfo>();//当前poi 附件的所有地铁站和相关poi
    List<PoiInfo> metro_station_list= new ArrayList<PoiInfo>();//地铁站列表
    List<PoiInfo> poi_station_list=new ArrayList<PoiInfo>();//自定义地铁站列表
    List<PoiInfo> hid_guide_list = new ArrayList<PoiInfo>();//隐藏的景点推荐列表，当近距离存在
    List<PoiInfo> poiList = new ArrayList<PoiInfo>();//所有评点
    private StartAppAd startAppAd;
    BaseAdapter adapter = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poi_detail);
        Intent intent = getIntent();
        // The title and des extras must be present, because both are used with no null check
        // below.
        Bundle extras = intent.getExtras();
        startAppAd = new StartAppAd(this);
        titleView = (TextView) findViewById(R.id.txt_title);
        contentView = (TextView) findViewById(R.id.txt_content);
        findPoiView=(TextView) findViewById(R.id.txt_find_poi);
        stationGrid= (GridView)findViewById(R.id.gv_metro_station);
        nearStationLayout=(LinearLayout)findViewById(R.id.lv_near_station);
        guideLayout=(LinearLayout)findViewById(R.id.lv_hid_guide);
        scrollView = (HorizontalScrollView)findViewById(R.id.horizontalscrollview);

        currency_check_btn=(Button)findViewById(R.id.btn_currency_check);
        weather_check_btn=(Button)findViewById(R.id.btn_weather_check);
        hotel_btn = (Button) findViewById(R.id.btn_hotel_check);
        baidu_btn = (Button) findViewById(R.id.btn_baidu_check);
        google_btn =(Button) findViewById(R.id.btn_google_check);
        btn_remove_ads=(Button) findViewById(R.id.btn_remove_ads);
        iconView = (ImageView) findViewById(R.id.img_icon);
        backView = (TextView) findViewById(R.id.btn_back);
        guideGrid=(GridView)findViewById(R.id.gv_travel_guide);

        title = extras.getString("title");
        description = extras.getString("des");
        imageRes = extras.getInt("img");
        url=extras.getString("url");

        titleView.setText(title);
        // The title starts 600 px to the left, overshoots 200 px to the right and settles at 0,
        // all within 600 ms.
        title_anim= ObjectAnimator.ofFloat(titleView, "translationX", -600, 0,200,0);  //预设一个动画方式
        title_anim.setDuration(600);
        title_anim.start();
        // Newlines become <br/> tags, because Html.fromHtml would otherwise fold them into spaces.
        description = description.replace("\n", "<br/>");
        description = description.replace(" ", " ");

        appContext = this.getApplicationContext();

        // Without LinkMovementMethod, links in the description would show but not react to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());//设置内容可点击

        HtmlImageTagHandler imageTagHandler = new HtmlImageTagHandler(this);
        contentView.setText(Html.fromHtml(description, new Html.ImageGetter() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public Drawable getDrawable(String source) {
                // Each img src must be a drawable resource id written in decimal; any other text
                // makes parseInt throw a NumberFormatException.
                int imageID = Integer.parseInt(source);
                Drawable drawable = getResources().getDrawable(imageID, null);

                // On a 1080 px wide screen, an 800×600 drawable gets scaledHeight 1080*600/800 =
                // 810, so the image fills the width at its own aspect ratio.
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();

                DisplayMetrics dm = getResources().getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                int screenheight = dm.heightPixels;
                //set height according to img ratio instead of original or device
                int scaledHeight = (screenWidth * height) / width;

                // The top edge is offset 10 px, so the drawn height is scaledHeight - 10.
                drawable.setBounds(0, 10, screenWidth, scaledHeight);
                return drawable;
            }
        }, imageTagHandler));

        // Set as a background, the image stretches to the view's bounds.
        iconView.setBackgroundResource(imageRes);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });

        findPoiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入地图模式，并显示gps
                Intent intent = new Intent(poi_page_detail.this, map_poi_japan.class);
                // The map screen receives the title, the url and the value "poi" under the key
                // "qurey_function". The map screen must read that key with exactly this spelling.
                intent.putExtra("poi_name", title);//景点title
                intent.putExtra("url", url);// 景点url
                intent.putExtra("qurey_function", "poi");// 景点功能分支查询
                startActivity(intent);
            }

        });


//根据当前poi 查询其他推荐景点 并显示
        poiList = new ArrayList<PoiInfo>();
        hid_guide_list= new ArrayList<PoiInfo>();
        // poiList now refers to the shared guide list itself, so the empty list created just above
        // is dropped. loadNearbyStations later reads this same list.
        poiList = PoiInfo.guideList;

        for (int i = 0; i < poiList.size(); i++) {
            // A guide qualifies only when its place equals this title and its number is "1"; a
            // match on place alone is not enough.
            if ((title.equals(poiList.get(i).getPlace())&& "1".equals(poiList.get(i).getNumber())) ) {
                hid_guide_list.add(poiList.get(i));
            }
        }
        // The guide section is made visible only when at least one guide matches, so a point with
        // no guides shows no empty section.
        if(hid_guide_list.size()>0){
            guideLayout.setVisibility(View.VISIBLE);
            adapter = new PoiGridAdapter((ArrayList<PoiInfo>) hid_guide_list,appContext);
            guideGrid.setAdapter(adapter);

            guideGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(poi_page_detail.this, poi_guide_detail.class);
                    // The tapped position indexes hid_guide_list directly, the same list the
                    // adapter was built from, so the right guide's fields are passed on.
                    intent.putExtra("img", hid_guide_list.get(position).getImageRes());
                    intent.putExtra("title", hid_guide_list.get(position).getName());
                    intent.putExtra("des", hid_guide_list.get(position).getDescription());
                    intent.putExtra("poi_place", hid_guide_list.get(position).getPlace());
                    startActivity(intent);

                }
            });
        }

//网络查询
        currency_check_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each web button opens web_view with a fixed address in the "url" extra.
                Intent intent = new Intent(appContext, web_view.class);
                intent.putExtra("url", "https://www.huilv.cc/JPY_CNY/");
                startActivity(intent);
            }
        });

        weather_check_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, web_view.class);
                intent.putExtra("url", "http://www.weather.com.cn/weather/103010100.shtml");
                startActivity(intent);
            }
        });

        hotel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, web_view.class);
                intent.putExtra("url", "http://www.app-site.example/agoda_auto_japan1.htm");
                startActivity(intent);
            }
        });

        baidu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, web_view.class);
                intent.putExtra("url", "http://www.baidu.com");
                startActivity(intent);
            }
        });

        google_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, this one hands the address to whatever app handles
                // ACTION_VIEW instead of to web_view.
                Uri uri = Uri.parse("http://www.app-site.example/agoda_auto_japan1.htm");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });
        btn_remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "ads" preference defaults to false, so the purchase screen opens until a
                // purchase is recorded. Once the preference is true, the button only shows a
                // dialog confirming the purchase.
                boolean adsRemoved = PreferenceUtil.getBoolean(poi_page_detail.this, "ads", false);
                if(!adsRemoved){
                    Intent intent= new Intent(poi_page_detail.this,Inappbuy.class);
                    startActivity(intent);
                }else {
                    AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(poi_page_detail.this);
                    alertdialogbuilder.setTitle("您已购买去广告");
                    alertdialogbuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int which) {
                            arg0.dismiss();
                        }
                    });
                    alertdialogbuilder.create().show();                }
            }
        });

        // Any exception from the nearby-station search is logged under "addinfomsg" and swallowed,
        // so the ad set-up below still runs.
        try {  //加载地铁自定义poi等信息
            loadNearbyStations();
        }catch (Exception e1){
            Log.e("addinfomsg", e1.toString());
        }
//替换google gms+banner广告显示方式
        adView = (AdView) findViewById(R.id.adView);
        Banner startAppBanner = (Banner) findViewById(R.id.startAppBanner);

        // The preference is checked once, at creation. A purchase made while this screen is open
        // takes effect on its banners only when the activity is created again.
        boolean adsRemoved = PreferenceUtil.getBoolean(poi_page_detail.this, "ads", false);
        if(!adsRemoved){
            startAppAd = new StartAppAd(this);  //start app 广告

            startAppBanner.showBanner();

            AdRequest adRequest = new AdRequest.Builder().addTestDevice("467E93DC1E17BCE60CF4562DC3126802").build();
            adView.loadAd(adRequest);
        }else {
            // With ads removed, both banners are hidden rather than left empty.
            adView.setVisibility(View.GONE);
            startAppBanner.hideBanner();
        }


    }


    /**
     * Finds this POI's coordinates among guides and places. Every metro station within nearDistance
     * km then gets a distance label and is shown in a horizontal grid.
     */
    private void loadNearbyStations() {
        // The threshold is in kilometres; at 0.7, every station within 700 m is listed.
        double nearDistance = 0.7;//单位公里 判断是否近站距离
        String poi_key = title;
        // Fresh lists are made on each call, so repeated calls do not stack results. The station
        // and place lists are then pointed at the shared PoiInfo lists.
        near_station_poi= new ArrayList<PoiInfo>();
        near_station_list = new ArrayList<PoiInfo>();
        metro_station_list = new ArrayList<PoiInfo>();//避免每次触发不停增加阵列叠加
        poi_station_list=  new ArrayList<PoiInfo>();
        metro_station_list = PoiInfo.metroStationList;//地铁站列表
        poi_station_list = PoiInfo.placeList;

        // Guides are added first and places second, so the name search below covers both sources.
        for(int j=0;j<poiList.size();j++){
            near_station_poi.add(poiList.get(j));
        }
        for(int k=0;k<poi_station_list.size();k++){
            near_station_poi.add(poi_station_list.get(k));
        }
        LatLng ll_poi = null;
        // The loop has no break, so with duplicate names the last match wins, and a place entry
        // overrides a guide of the same name.
        for(int m=0;m<near_station_poi.size();m++) {
            if (near_station_poi.get(m).getName().equals(poi_key)) {
                ll_poi = new LatLng(near_station_poi.get(m).getLatitude(), near_station_poi.get(m).getLongitude());
            }//获得当前poi的坐标
        }
        // A title found nowhere has no coordinates, so no station is near it.
        if (ll_poi == null) return;
        for (int i = 0; i < metro_station_list.size(); i++) {
            LatLng ll_station=  new LatLng(metro_station_list.get(i).getLatitude(), metro_station_list.get(i).getLongitude());
            Double dis=DistanceUtil.getDistance(ll_poi, ll_station);
            // DistanceUtil gives metres, and dividing by 1000 gives kilometres to compare with
            // nearDistance.
            Double distance=dis/1000;

            if (distance<= nearDistance) {
                String distanceStr="";
                // Because nearDistance is 0.7, every station reaching this point is under 1 km, so the
                // label is always in metres. For example, 0.4321 km becomes "432米".
                if(distance<1){
                    distanceStr=String.format("%.0f", distance*1000)+"米";
                }else {
                    distanceStr=String.format("%.0f", distance)+"公里";
                }

                // setDistance writes into the shared station objects in PoiInfo.metroStationList.
                // The label stays on them after this screen closes, and stations out of range keep
                // any label set earlier.
                metro_station_list.get(i).setDistance(distanceStr);
                near_station_list.add(metro_station_list.get(i));//记录符合近站距离的地铁站内容
            }
        }
        if(near_station_list.size()>0) {

            nearStationLayout.setVisibility(View.VISIBLE);
            stationAdapter = new MetroStationDetailAdapter((ArrayList<PoiInfo>) near_station_list,appContext);
            stationGrid.setAdapter(stationAdapter);
            //设置网格视图的内容适配器
            int allWidth=near_station_list.size()*62;
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density  = dm.density;
            int allWidthInPx = (int)(allWidth * density);//网格的总长度
            /**根据实际地铁站个数，设置网格的宽度以及数量，当原始地铁站个体大于6个时启用左右滑屏*/
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidthInPx, LinearLayout.LayoutParams.MATCH_PARENT);
            stationGrid.setLayoutParams(params);//设置网格的宽度
            stationGrid.setColumnWidth((int)(60 * density));//设置每列的宽度
            stationGrid.setHorizontalSpacing(2);//设置各列之间的间隔
            stationGrid.setStretchMode(GridView.NO_STRETCH);
            // One column per station keeps every station in one row.
            stationGrid.setNumColumns(near_station_list.size());// 设置列数量=列表集合数
            // With more than 6 stations, the row scrolls to its end after 3 s and back to the
            // start after 5 s. Both posts go to a Handler created on the main thread, so they run
            // there.
            if(near_station_list.size()>6) {                    //当原始地铁站个体大于6个时启用左右滑屏
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    public void run() {
                        // allWidthInPx lies beyond the end of the row; smoothScrollTo clamps it to
                        // the furthest scroll position.
                        scrollView.smoothScrollTo(allWidthInPx, 0);// 通过坐标滚动
                    }
                }, 3000);
                handler2.postDelayed(new Runnable() {
                    public void run() {
                        scrollView.smoothScrollTo(0, 0);// 通过坐标滚动
                    }
                }, 5000);
            }
        }
    }



    /**
     * Each ad object is resumed here, paused in onPause and, for the AdView, destroyed in
     * onDestroy. The null checks cover any object that was never assigned.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) { adView.resume(); }
        if(startAppAd!=null) {
            startAppAd.onResume();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        if(startAppAd!=null) {
            startAppAd.onPause();
        }
    }
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
