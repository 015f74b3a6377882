/*
 * Shows one food entry's detail page with title, image and description taken from intent extras.
 * The title gets a slide-in animation. The description is turned into HTML with line breaks,
 * clickable links and inline drawable images scaled to the screen width. The back view finishes
 * the page through onBackPressed.
 */
package com.valreto.amazingJapan;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class poi_food_detail extends Activity {
    String title;
    String des;
    String url;
    int imgRes;
    TextView titleView;
    TextView contentView;
    ImageView iconView;
    TextView backView;
    TextView findPoiView;
    ObjectAnimator animator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poi_detail_food);
        // The extras must carry title, des, img and url, and des must be non-null because it is
        // modified below.
        Bundle bundle = this.getIntent().getExtras();

        this.titleView = findViewById(R.id.txt_title);
        this.contentView = findViewById(R.id.txt_content);
        this.findPoiView = findViewById(R.id.txt_find_poi);
        this.iconView = findViewById(R.id.img_icon);
        backView = findViewById(R.id.btn_back);

        this.title = bundle.getString("title");
        this.des = bundle.getString("des");
        this.imgRes = bundle.getInt("img");
        this.url = bundle.getString("url");

        titleView.setText(title);

        // translationX passes through -600, 0, 200 and 0 over 600 ms: the title slides in from the
        // left, overshoots 200 px to the right and settles back.
        animator = ObjectAnimator.ofFloat(titleView, "translationX", -600, 0,200,0);
        animator.setDuration(600);
        animator.start();

        // Newlines become <br/> so that fromHtml keeps the line breaks.
        des = des.replace("\n", "<br/>");
        des = des.replace(" ", " ");
        contentView.setMovementMethod(LinkMovementMethod.getInstance());  //must be added to make link in html clickable!

        // Passed to fromHtml as the TagHandler for tags that Html does not handle itself.
        final HtmlImageTagHandler imageTagHandler = new HtmlImageTagHandler(poi_food_detail.this);
        contentView.setText(Html.fromHtml(des, new Html.ImageGetter() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public Drawable getDrawable(String source) {
                // The img src must be a numeric drawable resource id; any other text makes
                // parseInt throw NumberFormatException.
                int pic= Integer.parseInt(source);
                Drawable d= getResources().getDrawable(pic, null);
                int width = d.getIntrinsicWidth();
                int height = d.getIntrinsicHeight();
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int widthPixels = dm.widthPixels;
                int heightPixels = dm.heightPixels;
                // The image is scaled to screen width and keeps its aspect ratio, with the top
                // offset by 25 px. For example, a 300x150 drawable on a 1080 px wide screen gets
                // bounds (0, 25, 1080, 540).
                d.setBounds(0,25, widthPixels,widthPixels * height / width);
                return d;
            }
        }, imageTagHandler));

        iconView.setBackgroundResource(imgRes);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back view does the same as the system back action, which finishes this
                // activity by default.
                onBackPressed();
            }
        });
    }
}
