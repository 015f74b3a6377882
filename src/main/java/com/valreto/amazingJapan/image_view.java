/*
 * Shows one drawable full screen with pinch zoom. The drawable's resource id arrives as the string
 * extra "imgid", and the title as "title". A tap goes back, and a long press opens a popup
 * offering save or cancel. Saving decodes the resource and writes it as a JPEG into an
 * "amazingjapan" folder on external storage. It then adds the file to the MediaStore image
 * collection, broadcasts a media scan, and shows a toast with the result.
 */
package com.valreto.amazingJapan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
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

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class image_view extends Activity implements View.OnClickListener, View.OnLongClickListener, PhotoViewAttacher.OnViewTapListener{
    String title;
    /**
     * Kept as a string and parsed with Integer.parseInt both on display and on save; a non-numeric
     * extra throws NumberFormatException.
     */
    String imageId;
    TextView titleView;
    PopupWindow popup;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view);

        Bundle bundle = getIntent().getExtras();
        titleView = (TextView) findViewById(R.id.img_enlarge_title);
        title = bundle.getString("title");
        titleView.setText(title);
        imageId = bundle.getString("imgid");
        context = getApplicationContext();

        PhotoView photoview = (PhotoView)findViewById(R.id.img_enlarge);
        photoview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The attacher supplies zoom handling and routes taps and long presses to this activity's
        // listener methods.
        PhotoViewAttacher mAttacher = new PhotoViewAttacher(photoview);
        mAttacher.setOnViewTapListener(this);
        mAttacher.setOnLongClickListener(this);
        //Set Image
        photoview.setImageResource(Integer.parseInt(imageId));
        Log.e("img_click",imageId);

    }



    @Override
    public void onViewTap(View view, float x, float y) {
        onBackPressed();

    }



    @Override
    public boolean onLongClick(View v) {
        //show the save image popup
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View menuView = layoutInflater.inflate(R.layout.popup_saveimg, null);
        // The popup fills the screen and is focusable, so the back key and touches go to it while
        // it is open.
        popup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);


        TextView saveButton = (TextView) menuView.findViewById(R.id.pup_save_img);
        TextView cancelButton = (TextView) menuView.findViewById(R.id.pup_cancel_img);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        popup.showAtLocation(menuView, Gravity.CENTER, 0, 0);

    // Returning false reports the long press as not consumed.
    return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pup_save_img:
                //picture save in local device
                int resId = Integer.parseInt(imageId);
                // The image is decoded again from the resource rather than read from the view, so
                // the saved file does not depend on the current zoom.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),resId);
                saveImage(context,bitmap);
                popup.dismiss();
                break;
            case R.id.pup_cancel_img:
                popup.dismiss();
                break;
            default:
                break;

        }


    }
    public void saveImage(Context context, Bitmap bmp) {
        //保存在外部存储
        File appDir = new File(Environment.getExternalStorageDirectory(), "amazingjapan");
        String msg = "图片保存成功";
        if (!appDir.exists()) {
            // mkdir creates only the last directory level, and its result is not checked.
            appDir.mkdir();
        }
        // The name comes from the current time in milliseconds, so two saves within the same
        // millisecond would share a file name.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // When the file cannot be opened, fos stays null, so the compress, flush and close
            // steps below are skipped.
            msg = "图片保存失败";
        }
        if (fos != null) {
            // JPEG at quality 100, the highest setting Bitmap.compress takes.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        }
        // Flush and close sit in separate try blocks, so a failed flush still attempts the close.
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
            // This also runs when opening the stream failed; it then throws FileNotFoundException,
            // which is caught and printed.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        //保存图片后发送广播通知更新数据库
        Uri uri = Uri.fromFile(file);
        // The scan broadcast asks the media scanner to index the new file so gallery apps can see
        // it.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        // The message reports failure only when the stream could not be opened; errors while
        // compressing, flushing, closing or inserting leave the success text.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }


}
