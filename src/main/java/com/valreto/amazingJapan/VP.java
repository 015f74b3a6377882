/*
 * Full-screen image viewer started with two string extras: the tapped image and a comma-separated
 * list of images, each a drawable resource id in text form. onCreate builds one zoomable page per
 * id, opens at the tapped one, and shows a position counter that the scroll callback keeps
 * current. Tapping a page closes the viewer; a long press opens a popup whose save button writes
 * the current image as a JPEG to external storage and the gallery.
 */
package com.valreto.amazingJapan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class VP extends AppCompatActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, View.OnLongClickListener, PhotoViewAttacher.OnViewTapListener {
    private MyViewPager viewPager;
    private List<View> pageViews = new ArrayList<View>();
    /**
     * imgId tracks the image on screen and is what a save decodes; imgList is the raw extra.
     */
    String imgId, imgList;
    ArrayList<String> img_Ids;
    /**
     * currentPosition is the zero-based start page and max is the page count shown after the
     * slash.
     */
    int currentPosition, max;
    TextView vf1p_num;
    PopupWindow popupWindow;
    Context context;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager);
        viewPager = (MyViewPager) findViewById(R.id.view_pager);

        vf1p_num = (TextView) findViewById(R.id.vf1p_num);
        context = this;

        Bundle data = getIntent().getExtras();
        imgId = data.getString("imgid");
        imgList = data.getString("imgs");
        // split drops trailing empty strings, so an extra such as "12,34," gives the two ids 12
        // and 34.
        img_Ids = new ArrayList<>(Arrays.asList(imgList.split(",")));
        currentPosition = 0;
        max = img_Ids.size();
        for (int i = 0; i < img_Ids.size(); i++) {
            // If the tapped id appears more than once, the last match sets the start page; if it
            // never appears, the viewer opens on page 0.
            if (imgId.equals(img_Ids.get(i)))
                currentPosition = i;
            PhotoView view = new PhotoView(getApplicationContext());

            // Each id is parsed as an int resource id; a non-numeric entry throws
            // NumberFormatException and onCreate fails.
            view.setImageResource(Integer.parseInt(img_Ids.get(i)));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            PhotoViewAttacher mAttacher = new PhotoViewAttacher(view);
            mAttacher.setOnViewTapListener(this);
            mAttacher.setOnLongClickListener(this);
            pageViews.add(view);
        }

        // PhotoView drops its attacher's touch listener when detached, so every page stays attached
        // to keep its tap and long press.
        viewPager.setOffscreenPageLimit(max);
        viewPager.setAdapter(new VPAdapter());
        // The listener is registered after the jump to the start page, so the counter for the
        // first page is set directly below.
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(this);
        vf1p_num.setText((currentPosition + 1) + "/" + max);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // While settling, getCurrentItem already holds the target page, so imgId follows the page
        // that a save will use.
        if (arg0 == ViewPager.SCROLL_STATE_SETTLING) {
            int current = viewPager.getCurrentItem() + 1;
            imgId = img_Ids.get(current - 1);
            // Example: settling onto the third of five pages gives current 3, imgId from index 2
            // and the text 3/5.
            vf1p_num.setText((current) + "/" + max);
        }
    }

    public class VPAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup arg0, int arg1) {
            // Since getCount equals the list size, the modulo leaves valid positions unchanged.
            final int index = arg1 % pageViews.size();
            // A view can have only one parent, so a page still held by another container is
            // detached first; addView would otherwise throw.
            if (pageViews.get(index).getParent() != null) {
                ((ViewGroup) pageViews.get(index).getParent()).removeView(pageViews.get(index));
            }
            arg0.addView(pageViews.get(index));
            // The page view itself is the key, which isViewFromObject compares by identity.
            return pageViews.get(index);
        }

        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
            arg1 = arg1 % pageViews.size();
            arg0.removeView(pageViews.get(arg1));
        }
    }

    @Override
    public void onViewTap(View view, float v, float v1) {
        // Any view tap closes the viewer.
        onBackPressed();
    }

    @Override
    public boolean onLongClick(View v) {
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_saveimg, null);
        // The popup covers the whole screen and is focusable, so it takes key and touch input
        // until dismissed.
        popupWindow = new PopupWindow(
                popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        TextView btn_saveImg = (TextView) popupView.findViewById(R.id.pup_save_img);
        TextView btn_cancelImg = (TextView) popupView.findViewById(R.id.pup_cancel_img);
        btn_saveImg.setOnClickListener(this);
        btn_cancelImg.setOnClickListener(this);
        popupWindow.showAtLocation(popupView,
                Gravity.CENTER, 0, 0);
        // Returning false reports the long press as not consumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Save decodes the resource named by imgId, which onPageScrollStateChanged keeps on
            // the visible page, then closes the popup.
            case R.id.pup_save_img:
                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), Integer.parseInt(imgId));
                saveBitmap(context, bitmap);
                popupWindow.dismiss();
                break;
            case R.id.pup_cancel_img:
                popupWindow.dismiss();
                break;
        }
    }

    //保存bitmap
    public void saveBitmap(Context context, Bitmap bitmap) {
        // mkdir makes only the last directory level; the file lands in an amazingjapan folder at
        // the external storage root.
        File appDir = new File(Environment.getExternalStorageDirectory(), "amazingjapan");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The current time in milliseconds names the file, so saves a millisecond or more apart
        // never overwrite each other.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        try {
            if (fos != null) {
                fos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (fos != null) {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Registers the saved image in the gallery with fileName as its title; the scan
            // broadcast below asks the media scanner to index the file itself.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(),
                    fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(file)));
        // A file that cannot be opened ends the save above with a failure toast; later errors
        // are only logged.
        Toast.makeText(context, "图片保存成功", Toast.LENGTH_SHORT).show(); //将图片保存后提示
    }
}
