/*
 * Shows a progress dialog, fetches a list of image URLs on a background thread through
 * ImageUrlFetcher.fetchImageUrls, and then, back on the UI thread, either binds them to the list
 * with PhotoListAdapter or shows a network error toast. The dialog is dismissed once the result
 * has been handled.
 */
package com.valreto.amazingJapan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class fb_travelling_photo  extends Activity {
    private ProgressDialog progressDialog;
    private List<String> photos = new ArrayList<String>();
    ListView photoList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poi_city_detail);
        photoList = (ListView) findViewById(R.id.lv_photo);
        loadPhotos();
    }
    private void loadPhotos() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在获取信息");
        progressDialog.show();
        // The fetch runs off the main thread; every view change is therefore posted back with
        // runOnUiThread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // photos is replaced from the worker thread and read only inside the posted
                // runnable, which runs after this assignment.
                photos = ImageUrlFetcher.fetchImageUrls();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result shows the network error toast instead of an adapter; the
                        // dialog is dismissed in both cases.
                        if (photos.size() > 0){
                            photoList.setAdapter(new PhotoListAdapter(fb_travelling_photo.this, photos));
                        }else{
                            Toast.makeText(fb_travelling_photo.this, "网络出错", Toast.LENGTH_LONG).show();
                        }
                        progressDialog.dismiss();
                    }
                });
            }
        }).start();
    }

}
