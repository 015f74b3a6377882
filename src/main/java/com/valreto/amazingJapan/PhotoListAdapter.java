/*
 * List adapter that shows one remote photo per row. The caller's list is held by reference, so
 * count and item lookups follow later changes to it. getView reuses the row layout, has Picasso
 * load the URL into its image view, and attaches pinch-zoom handling whose tap callback is this
 * adapter.
 */
package com.valreto.amazingJapan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import com.squareup.picasso.Picasso;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoListAdapter extends BaseAdapter implements PhotoViewAttacher.OnPhotoTapListener {
    private Context context;
    private List<String> urls = new ArrayList<String>();

    public PhotoListAdapter(Context mcontext, List<String> imgUrls){
        urls = imgUrls;
        context = mcontext;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list order is.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = View.inflate(context,R.layout.listview_photo,null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.travel_pic);
        // Load progress and errors show the same placeholder; the result is resized to 1000 by 600
        // and center-cropped to fill that size.
        Picasso.with(context).load(urls.get(position))
                .placeholder(R.drawable.loading_1)
                .error(R.drawable.loading_1)
                .resize(1000, 600)
                .centerCrop()
                .into(image);

    // A new attacher is made on every call, including for recycled rows, with this adapter as its
    // photo-tap listener.
    PhotoViewAttacher photoView = new PhotoViewAttacher(image);
    photoView.setOnPhotoTapListener(this);

        return convertView;
    }

    /**
     * This photo-tap callback does nothing.
     */
    @Override
    public void onPhotoTap(View view, float v, float v1) {

    }
}
