package com.valreto.amazingJapan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class PhotoListAdapter extends BaseAdapter implements uk.co.senab.photoview.d.d_2 {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their inflated layout; only the image is loaded again for the new
        // position.
        if(convertView == null){
            convertView = View.inflate(context,R.layout.listview_photo,null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.travel_pic);
        com.d.a.t.a(context).a(urls.get(position))
                .a(R.drawable.loading_1)
                .b(R.drawable.loading_1)
                .a(1000, 600)
                .b()
                .a(image);

    // A new d wrapper is made on every call, including for recycled rows, with this adapter passed
    // to a.
    uk.co.senab.photoview.d photoView = new uk.co.senab.photoview.d(image);
    photoView.a(this);

        return convertView;
    }

    /**
     * This d.d_2 callback does nothing.
     */
    @Override
    public void a(View view, float v, float v1) {

    }
}
