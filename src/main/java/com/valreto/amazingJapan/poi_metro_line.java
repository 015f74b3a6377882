/*
 * Shows the metro lines of one city, named by the "title" extra, and lets the user search for a
 * station by name. onCreate scans the shared PoiInfo.metroStationList twice. The first scan picks
 * each line's starting entry for the grid and counts the city's station entries for the heading;
 * the second collects unique station names from every city for the autocomplete box. The "content"
 * extra is rendered as HTML, with drawable images scaled to the screen width. Tapping a line, or
 * searching a known station, opens poi_metro_detail with a "function" extra that marks which case
 * applies.
 */
package com.valreto.amazingJapan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class poi_metro_line extends Activity {
    String title, content;
    TextView titleView, contentView, backButton;
    private GridView gv_meotro_line;
    Context appContext;
    private BaseAdapter adapter = null;
    private AutoCompleteTextView mAutoCompleteTextView;
    Button btnsearch;
    /**
     * Entries for this city that start a line. The grid adapter and its click handler both index
     * into this list, so their positions match.
     */
    private List<PoiInfo> lineList = null;
    private List<PoiInfo> metro_station_list = null;
    private List<PoiInfo> station_city_list = null;
    /**
     * Unique station names across all cities. This list feeds the autocomplete and also decides
     * whether a search key is valid.
     */
    private List<String> station_name_list = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.poi_metro_line_list);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        titleView = (TextView) findViewById(R.id.txt_title);
        contentView = (TextView) findViewById(R.id.txt_content);
        gv_meotro_line = (GridView) findViewById(R.id.gv_meotro_line);
        mAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.atv_content);
        btnsearch = (Button) findViewById(R.id.btn_metro_station_search) ;
        backButton = (TextView) findViewById(R.id.btn_back);

        // When title is missing, everything below the null check is skipped, which leaves the
        // heading, the grid and the search without data or listeners.
        title = extras.getString("title");
        content = extras.getString("content");

        appContext = this.getApplicationContext();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


//根据地区获取地铁线名称
        lineList = new ArrayList<PoiInfo>();
        station_city_list = new ArrayList<PoiInfo>();
        if (title != null) {
            metro_station_list = PoiInfo.metroStationList;

            for (int i = 0; i < metro_station_list.size(); i++) {
                // Because && binds tighter than ||, an entry qualifies when its city equals title
                // and either its number is "1" or its description is "始". An entry that meets both
                // is still added only once, since the check runs once per entry.
                if ((title.equals(metro_station_list.get(i).getCity())) && "1".equals(metro_station_list.get(i).getNumber())||(title.equals(metro_station_list.get(i).getCity())) && "始".equals(metro_station_list.get(i).getDescription())) {

                    lineList.add(metro_station_list.get(i));//根据城市增减对应地铁线路
                }
//计算车站数量
                if ((title.equals(metro_station_list.get(i).getCity()))) {
                    station_city_list.add(metro_station_list.get(i)); //对应城市的所有车站信息
                }
            }

            int mStationNumber = station_city_list.size();
            int mLineNumber = lineList.size();
            // For example, 3 line entries and 40 station entries give title +
            // "地区共收录-3条线路,40个站点信息".
            titleView.setText(title + "地区共收录-" + mLineNumber+"条线路," + mStationNumber + "个站点信息");
            // Html.fromHtml folds plain newlines into spaces, so they become <br/> tags to keep
            // the text's line breaks.
            content = content.replace("\n", "<br/>");

            // Without LinkMovementMethod, links in the HTML would render but do nothing when
            // tapped.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());//设置内容可点击
            HtmlImageTagHandler imageTagHandler = new HtmlImageTagHandler(this);
            contentView.setText(Html.fromHtml(content, new Html.ImageGetter() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                public Drawable getDrawable(String source) {
                    // Each img src must be a drawable resource id written in decimal; any other
                    // text makes parseInt throw.
                    int imageID = Integer.parseInt(source);
                    // The two-argument getDrawable exists from API 21, which is why this method
                    // carries RequiresApi(LOLLIPOP).
                    Drawable drawable = getResources().getDrawable(imageID, null);

                    // The image is stretched to the full screen width and its height is scaled by
                    // the same ratio. A 600×400 drawable on a 1080 px wide screen gets
                    // scaledHeight 1080*400/600 = 720, so its bounds are (0, 3, 1080, 720).
                    int width = drawable.getIntrinsicWidth();
                    int height = drawable.getIntrinsicHeight();

                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int screenWidth = dm.widthPixels;
                    int screenheight = dm.heightPixels;
                    //set height according to img ratio instead of original or device
                    int scaledHeight = (screenWidth * height) / width;

                    // The top edge is 3 px, so the drawn height is scaledHeight - 3.
                    drawable.setBounds(0, 3, screenWidth, scaledHeight);
                    return drawable;
                }
            }, imageTagHandler));

            // The cast holds only because lineList was created as an ArrayList above.
            adapter = new MetroLineGridAdapter((ArrayList<PoiInfo>) lineList,appContext);
            gv_meotro_line.setAdapter(adapter);
            gv_meotro_line.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(poi_metro_line.this, poi_metro_detail.class);
                    // The line is identified by the place field of its starting entry, and the
                    // city is sent along with it.
                    intent.putExtra("line_name", lineList.get(position).getPlace());//线路id
                    intent.putExtra("function", "line");// 线路查看
                    intent.putExtra("city",  title);

                    startActivity(intent);
                }
            });

//根据地铁站点获取查询站点
            station_name_list = new ArrayList<String>();
            // Unlike the line scan, this scan is not filtered by city, so the autocomplete
            // suggests stations from every city.
            metro_station_list = PoiInfo.metroStationList;

            for (int i = 0; i < metro_station_list.size(); i++) {
                String station = metro_station_list.get(i).getName();
                // List.contains is a linear scan, so de-duplication keeps first-seen order at a
                // cost that grows quadratically with the list.
                if (!station_name_list.contains(station)) {
                    station_name_list.add(metro_station_list.get(i).getName());//去重后返回站点名称List<String>
                }
            }
            ArrayAdapter<String> map_adapter = new ArrayAdapter<String>(
                    poi_metro_line.this,
                    android.R.layout.simple_dropdown_item_1line,
                    station_name_list);
            mAutoCompleteTextView.setAdapter(map_adapter);

            btnsearch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String key = "";
                    // Empty input shows a centred red warning toast and starts nothing.
                    if ("".equals(mAutoCompleteTextView.getText().toString())) {  //输入为空时提示
                        Toast toast = Toast.makeText(poi_metro_line.this, "请输入名称", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        TextView v1 = (TextView) toast.getView().findViewById(android.R.id.message);
                        v1.setTextColor(Color.RED);     //设置toast显示的文本颜色
                        toast.show();
                    } else {
                        key = mAutoCompleteTextView.getText().toString();
                        // Only an exact, case-sensitive match with a known station name passes.
                        // Partial text typed without picking a suggestion is rejected with a
                        // warning.
                        if (!station_name_list.contains(key)) {
                            Toast toast = Toast.makeText(poi_metro_line.this, "请选择有效站点名称，并点击搜索", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            TextView v1 = (TextView) toast.getView().findViewById(android.R.id.message);
                            v1.setTextColor(Color.RED);     //设置toast显示的文本颜色
                            toast.show();
                        } else {
                            Intent intent = new Intent(poi_metro_line.this, poi_metro_detail.class);
                            // Here line_name carries a station name rather than a line id, marked
                            // by the function value "auto_search". Unlike a line tap, this path
                            // sends no city extra.
                            intent.putExtra("line_name", key);//站点id
                            intent.putExtra("function", "auto_search");// 站点查询
                            startActivity(intent);
                        }
                    }
                }
            });

        }
    }
}
