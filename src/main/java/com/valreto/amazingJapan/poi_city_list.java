/*
 * Shows a city page with a title, an image and an expandable description taken from intent extras,
 * plus four grids of points of interest whose url equals the city's url. The grids split those
 * points by type into places, shopping, entertainment and food. onCreate binds the views, reads
 * the extras and slides the title in, then starts an AsyncTask. Its background step filters the
 * shared static PoiInfo.poiList and builds one MetroIntroGridAdapter per category. Its
 * post-execute step, on the UI thread, renders the description as HTML and attaches each non-empty
 * adapter to its grid. Tapping a cell opens poi_page_detail for that entry, and a category with no
 * matches hides its section.
 */
package com.valreto.amazingJapan;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

public class poi_city_list extends Activity {

    private List<String> stringList = new ArrayList<String>();
    private Context appContext;
    /**
     * Replaced in the background step by a reference to PoiInfo.poiList.
     */
    private List<PoiInfo> allPois = new ArrayList<>();
    /**
     * placePois and the three lists below hold the filtered entries for one category each. They
     * are written in the background step and read in onPostExecute and in the click listeners.
     */
    private List<PoiInfo> placePois = new ArrayList<>();
    private List<PoiInfo> shoppingPois = new ArrayList<>();
    private List<PoiInfo> entertainmentPois = new ArrayList<>();
    private List<PoiInfo> foodPois = new ArrayList<>();
    private List<PoiInfo> hiddenPois = new ArrayList<>();
    private List<PoiInfo> filteredPois = new ArrayList<>();

    /**
     * The four category adapters are created in the background step and attached to their grids in
     * onPostExecute.
     */
    private BaseAdapter placeAdapter = null;
    private BaseAdapter shoppingAdapter = null;
    private BaseAdapter entertainmentAdapter = null;
    private BaseAdapter foodAdapter = null;
    private BaseAdapter spareAdapter = null;

    TextView titleView;
    ExpandableTextView expandTextView;
    ImageView iconView;
    TextView backView;
    GridView interestGrid;//创建GridView
    GridView shopGrid;
    GridView entertainmentGrid;
    GridView foodGrid;
    ObjectAnimator animator;
    PopupWindow popupWindow;

    /**
     * title, des, url and imgRes come from the intent extras in onCreate. The code calls
     * url.equals and des.replace, so both must be non-null.
     */
    String title;
    String des;
    String url;
    int imgRes;

    /**
     * The description with newlines turned into <br/>, built in the background and rendered in
     * showPoiLists.
     */
    String htmlDes;
    LinearLayout placeLayout;
    LinearLayout foodLayout;
    LinearLayout entertainmentLayout;
    LinearLayout shoppingLayout;

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poi_city_detail);

        // The extras bundle must exist and carry the keys title, des, img and url; a null bundle
        // throws on the first getString.
        Bundle bundle = this.getIntent().getExtras();

        this.titleView = findViewById(R.id.txt_title);
        this.expandTextView = findViewById(R.id.expand_text_view);
        this.iconView = findViewById(R.id.img_icon);
        backView = findViewById(R.id.btn_back);
        interestGrid = findViewById(R.id.gv_interest); //获取gridview
        shopGrid = findViewById(R.id.gv_shop);
        entertainmentGrid = findViewById(R.id.gv_entertainment);
        foodGrid = findViewById(R.id.gv_food);
        placeLayout = findViewById(R.id.lv_hid_place);
        shoppingLayout = findViewById(R.id.lv_hid_shopping);
        entertainmentLayout = findViewById(R.id.lv_hid_entertainment);
        foodLayout = findViewById(R.id.lv_hid_food);


        this.title = bundle.getString("title");
        this.des = bundle.getString("des");
        this.imgRes = bundle.getInt("img");
        this.url = bundle.getString("url");

        titleView.setText(title);
        iconView.setBackgroundResource(imgRes);
        appContext = getApplicationContext();
        popupWindow = new PopupWindow();

        // translationX goes from -1000 to 0 over 800 ms, so the title slides in from the left.
        animator = ObjectAnimator.ofFloat(titleView, "translationX", -1000, 0);
        animator.setDuration(800);
        animator.start();

        // doInBackground runs off the UI thread and onPostExecute on it, so view updates happen
        // only in showPoiLists. The anonymous task holds a reference to this activity, and the
        // lint warning about that is suppressed on onCreate.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPostExecute(Void result) {
                showPoiLists(result);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                return loadPoiLists(voids);
            }

            protected Void loadPoiLists(Void... voids) {
                // The new list is immediately replaced, so allPois ends up as the same object as
                // PoiInfo.poiList, not a copy.
                allPois = new ArrayList<PoiInfo>();
                allPois = PoiInfo.poiList;
                // HTML treats plain newlines as spaces, so they are turned into <br/> to keep line
                // breaks once fromHtml renders the text.
                htmlDes =des.replace("\n", "<br/>");

                // Filtering runs only if the source has entries and all four category lists are
                // still empty, so the lists are filled at most once per activity instance.
                if (allPois.size() > 0 &&placePois.size() == 0 && shoppingPois.size() == 0 && entertainmentPois.size() == 0 && foodPois.size() == 0) {
                    // An entry is added only when its type equals a category's type string and its
                    // url equals this page's url. For example, an entry with the food type and
                    // this url goes only into foodPois. Entries with any other type are skipped.
                    for (int i = 0; i < allPois.size(); i++) {
                        if ("景点".equals(allPois.get(i).getType()))
                           if(url.equals(allPois.get(i).getUrl()))
                            placePois.add(allPois.get(i));
                        if ("购物".equals(allPois.get(i).getType()))
                            if(url.equals(allPois.get(i).getUrl()))
                            shoppingPois.add(allPois.get(i));
                        if ("娱乐".equals(allPois.get(i).getType()))
                            if(url.equals(allPois.get(i).getUrl()))
                            entertainmentPois.add(allPois.get(i));
                        if ("美食".equals(allPois.get(i).getType()))
                            if(url.equals(allPois.get(i).getUrl()))
                            foodPois.add(allPois.get(i));
                    }
                }

                // The casts hold because the category fields were created as ArrayList. The
                // adapters get the application context.
                placeAdapter = new MetroIntroGridAdapter((ArrayList<PoiInfo>) placePois, appContext);
                shoppingAdapter = new MetroIntroGridAdapter((ArrayList<PoiInfo>)shoppingPois, appContext);
                entertainmentAdapter = new MetroIntroGridAdapter((ArrayList<PoiInfo>)entertainmentPois, appContext);
                foodAdapter = new MetroIntroGridAdapter((ArrayList<PoiInfo>)foodPois, appContext);
                return null;
            }

            protected void showPoiLists(Void voids){
                expandTextView.setText(des);
                // Passed to fromHtml as the TagHandler for tags that Html does not handle itself.
                final HtmlImageTagHandler imageTagHandler = new HtmlImageTagHandler(appContext);
                expandTextView.setText(Html.fromHtml(htmlDes, new Html.ImageGetter() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public Drawable getDrawable(String source) {
                        // The img src must be a numeric drawable resource id; any other text makes
                        // parseInt throw NumberFormatException.
                        int pic= Integer.parseInt(source);
                        // getDrawable with a Theme argument needs API 21, which matches the
                        // TargetApi annotation.
                        Drawable d= getResources().getDrawable(pic, null);
                        int width = d.getIntrinsicWidth();
                        int height = d.getIntrinsicHeight();
                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        int widthPixels = dm.widthPixels;
                        int heightPixels = dm.heightPixels;
                        // The image is scaled to screen width and keeps its aspect ratio. For
                        // example, a 400x200 drawable on a 1080 px wide screen gets bounds (0, 5,
                        // 1080, 540), so its top is offset by 5 px.
                        d.setBounds(0,5, widthPixels,widthPixels * height / width);
                        return d;
                    }
                }, imageTagHandler));
                    // INVISIBLE hides an empty category's section but still keeps its space in the
                    // layout.
                    if (placePois.size() > 0) {//显示数据
                        interestGrid.setAdapter(placeAdapter);          //将适配器中的数据显示在此gridview上
                        interestGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The position indexes placePois directly, which matches the grid
                                // because placeAdapter was built from that same list.
                                Intent intent=new Intent(poi_city_list.this,poi_page_detail.class);
                                intent.putExtra("img",placePois.get(position).getIcon());
                                intent.putExtra("title",placePois.get(position).getName());
                                intent.putExtra("des",placePois.get(position).getDescription());
                                intent.putExtra("url",placePois.get(position).getUrl());
                                startActivity(intent);
                            }
                        });
                    }else {
                        placeLayout.setVisibility(View.INVISIBLE);
                    }

                    // Same pattern for shopping: attach the adapter and open the detail page on
                    // tap, or hide the section when the list is empty.
                    if (shoppingPois.size() > 0) {//显示数据
                        shopGrid.setAdapter(shoppingAdapter);          //将适配器中的数据显示在此gridview上
                        shopGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent=new Intent(poi_city_list.this,poi_page_detail.class);
                                intent.putExtra("img",shoppingPois.get(position).getIcon());
                                intent.putExtra("title",shoppingPois.get(position).getName());
                                intent.putExtra("des",shoppingPois.get(position).getDescription());
                                intent.putExtra("url",shoppingPois.get(position).getUrl());
                                startActivity(intent);
                            }
                        });
                    }else {
                        shoppingLayout.setVisibility(View.INVISIBLE);
                    }

                    // Same pattern for entertainment, indexing entertainmentPois by the tapped
                    // position.
                    if (entertainmentPois.size() > 0) {//显示数据
                        entertainmentGrid.setAdapter(entertainmentAdapter);          //将适配器中的数据显示在此gridview上
                        entertainmentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent=new Intent(poi_city_list.this,poi_page_detail.class);
                                intent.putExtra("img",entertainmentPois.get(position).getIcon());
                                intent.putExtra("title",entertainmentPois.get(position).getName());
                                intent.putExtra("des",entertainmentPois.get(position).getDescription());
                                intent.putExtra("url",entertainmentPois.get(position).getUrl());
                                startActivity(intent);
                            }
                        });
                    }else {
                        entertainmentLayout.setVisibility(View.INVISIBLE);
                    }

                    // Same pattern for food, indexing foodPois by the tapped position.
                    if (foodPois.size() > 0) {//显示数据
                        foodGrid.setAdapter(foodAdapter);          //将适配器中的数据显示在此gridview上
                        foodGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent=new Intent(poi_city_list.this,poi_page_detail.class);
                                intent.putExtra("img",foodPois.get(position).getIcon());
                                intent.putExtra("title",foodPois.get(position).getName());
                                intent.putExtra("des",foodPois.get(position).getDescription());
                                intent.putExtra("url",foodPois.get(position).getUrl());
                                startActivity(intent);
                            }
                        });
                    }else {
                        foodLayout.setVisibility(View.INVISIBLE);
                    }

            }
        }.execute();


    }
}
