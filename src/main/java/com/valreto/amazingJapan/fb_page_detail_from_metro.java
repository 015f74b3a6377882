/*
 * A detail screen for a place. It reads the extras title, des and img, slides the title in with an
 * animation, and renders the description as HTML, where each img tag's source is a drawable
 * resource id scaled to the screen width. It then collects the PoiInfo.guideList entries whose
 * place equals the title and whose flag is "1" and shows them in a grid; tapping one opens
 * poi_guide_detail for it. Fixed buttons open preset web pages, either in web_view through its
 * "url" extra or in an external viewer. The activity must be started with extras, or reading them
 * throws.
 */
package com.valreto.amazingJapan;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class fb_page_detail_from_metro extends Activity {
    String title;
    String description;
    String url;
    int imageId;
    TextView titleView;
    TextView contentView;
    TextView findPoiView;
    ImageView iconView;
    Button btnGoogle;
    GridView metroStationGrid;
    GridView travelGuideGrid;
    HorizontalScrollView scrollView;
    ObjectAnimator animator;
    LinearLayout nearStationLayout;
    LinearLayout hiddenGuideLayout;
    Context appContext;
    TextView backView;
    List<PoiInfo> metroList = new ArrayList<PoiInfo>();
    List<PoiInfo> guideList = new ArrayList<PoiInfo>();
    List<PoiInfo> hiddenList = new ArrayList<PoiInfo>();
    /**
     * The same list object is handed to the grid adapter, so a clicked position indexes the same
     * entry the cell showed.
     */
    List<PoiInfo> nearbyPois = new ArrayList<PoiInfo>();
    List<PoiInfo> allPois = new ArrayList<PoiInfo>();
    BaseAdapter adapter = null;
    Button currencyButton;
    Button weatherButton;
    Button hotelButton;
    Button baiduButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poi_detail);

        Bundle bundle = getIntent().getExtras();

        titleView = (TextView) findViewById(R.id.txt_title);
        contentView = (TextView) findViewById(R.id.txt_content);
        findPoiView = (TextView) findViewById(R.id.txt_find_poi);
        metroStationGrid = (GridView) findViewById(R.id.gv_metro_station);
        nearStationLayout = (LinearLayout) findViewById(R.id.lv_near_station);
        hiddenGuideLayout = (LinearLayout) findViewById(R.id.lv_hid_guide);
        scrollView = (HorizontalScrollView) findViewById(R.id.horizontalscrollview);
        iconView = (ImageView) findViewById(R.id.img_icon);
        backView = (TextView) findViewById(R.id.btn_back);
        travelGuideGrid = (GridView) findViewById(R.id.gv_travel_guide);
        currencyButton = (Button) findViewById(R.id.btn_currency_check);
        weatherButton = (Button) findViewById(R.id.btn_weather_check);
        hotelButton = (Button) findViewById(R.id.btn_hotel_check);
        baiduButton = (Button) findViewById(R.id.btn_baidu_check);
        btnGoogle = (Button) findViewById(R.id.btn_google_check);

        // A missing "title" or "des" extra leaves a null that throws later, at the animation text
        // match or at the replace calls.
        title = bundle.getString("title");
        description = bundle.getString("des");
        imageId = bundle.getInt("img");
        url = bundle.getString("url");
        titleView.setText(title);


        //title slide-in animation
        animator = ObjectAnimator.ofFloat(
                titleView, "translationX", -600.00f, 0f, 200f, 0f
        );
        // The keyframes -600, 0, 200, 0 over 600 ms slide the title in from the left, overshoot
        // 200 pixels to the right, then settle at its place.
        animator.setDuration(600);
        animator.start();

        // Html.fromHtml collapses plain newlines, so they are turned into br tags to keep the line
        // breaks.
        description = description.replace("\n", "<br/>");
        description = description.replace(" ", " ");

        appContext = this.getApplicationContext();
        // LinkMovementMethod makes the links in the rendered HTML respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        //img tags carry drawable resource ids; scale them to the screen width
        HtmlImageTagHandler htmlImageTagHandler = new HtmlImageTagHandler(this);
        // Each img tag goes through the ImageGetter below, and other tags go to
        // htmlImageTagHandler.
        contentView.setText(Html.fromHtml(
                description,
                new Html.ImageGetter() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public Drawable getDrawable(String s) {
                        // The img source must be a decimal integer; anything else throws
                        // NumberFormatException.
                        int id = Integer.parseInt(s);
                        // getDrawable with a theme argument needs API 21, which is why the getter
                        // carries the RequiresApi annotation.
                        Drawable drawable = getResources().getDrawable(id, null);
                        int drawableWidth = drawable.getIntrinsicWidth();
                        int drawableHeight = drawable.getIntrinsicHeight();
                        DisplayMetrics dis = getResources().getDisplayMetrics();
                        int winWidth = dis.widthPixels;
                        int winHeight = dis.heightPixels;
                        // The image fills the screen width and keeps its aspect ratio: a 400×300
                        // drawable on a 1080-pixel-wide screen gets bounds from top 10 to bottom
                        // 1080*300/400 = 810. The multiplication comes before the division so
                        // integer rounding happens only once, and a zero intrinsic width throws
                        // ArithmeticException.
                        drawable.setBounds(0, 10, winWidth, winWidth * drawableHeight / drawableWidth);
                        return drawable;
                    }
                },
                htmlImageTagHandler));


        iconView.setBackgroundResource(imageId);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen the same way as the system back key.
                onBackPressed();
            }
        });


        // INVISIBLE hides the view but keeps its space in the layout, unlike GONE.
        findPoiView.setVisibility(View.INVISIBLE);
        /*
  collect the guides placed at this title and flagged "1",
  and show them in the hidden guide grid.
 */
        allPois = new ArrayList<PoiInfo>();
        nearbyPois = new ArrayList<PoiInfo>();
        allPois = PoiInfo.guideList;

        // Both conditions must hold: an entry at this place whose flag is anything other than "1"
        // is left out.
        for (int i = 0; i < allPois.size(); i++) {
            if (title.equals(allPois.get(i).getPlace())
                    && "1".equals(allPois.get(i).getFlag())) {
                nearbyPois.add(allPois.get(i));
            }
        }

        // The guide section is switched on only when something matched; otherwise it keeps
        // whatever visibility the layout gives it.
        if (nearbyPois.size() > 0) {
            hiddenGuideLayout.setVisibility(View.VISIBLE);
            // The cast holds because nearbyPois was built as an ArrayList above; the adapter
            // inflates its cells with the application context.
            adapter = new PoiGridAdapter((ArrayList<PoiInfo>) nearbyPois, appContext);
            travelGuideGrid.setAdapter(adapter);
            travelGuideGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The four extras passed here are the ones the guide detail screen is given
                    // for the tapped entry.
                    Intent intent = new Intent(fb_page_detail_from_metro.this, poi_guide_detail.class);
                    intent.putExtra("img", nearbyPois.get(position).getImageId());
                    intent.putExtra("title", nearbyPois.get(position).getTitle());
                    intent.putExtra("des", nearbyPois.get(position).getDescription());
                    intent.putExtra("poi_place", nearbyPois.get(position).getPlace());
                    startActivity(intent);
                }
            });

        }

        currencyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each web button passes its page in the "url" extra, the same key this screen
                // reads from its own extras.
                Intent intent = new Intent(appContext, web_view.class);
                intent.putExtra("url", "https://www.huilv.cc/JPY_CNY/");
                startActivity(intent);
            }
        });
        weatherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, web_view.class);
                intent.putExtra("url", "http://www.weather.com.cn/weather/103010100.shtml");
                startActivity(intent);
            }
        });
        hotelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, web_view.class);
                intent.putExtra("url", "http://www.travelguide.example/agoda_auto_japan1.htm");
                startActivity(intent);
            }
        });
        baiduButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, web_view.class);
                intent.putExtra("url", "http://www.baidu.com");
                startActivity(intent);
            }
        });
        btnGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, this one hands its page to whatever app handles
                // ACTION_VIEW instead of opening web_view.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.travelguide.example/agoda_auto_japan1.htm"));
                startActivity(intent);
            }
        });

    }

    /**
     * The lifecycle overrides below only call their super implementations.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
