/*
 * Shows saved POI entries in a grid with name, icon value, latitude and longitude, and lets the
 * user delete one. The constructor creates a database helper for "mypoi.db" at version 1. The
 * writable database is opened only when a delete button is clicked. A delete runs an SQL DELETE on
 * the mypoi table matched by name, then removeItem drops the entry from the in-memory list, shows
 * a toast and calls notifyDataSetChanged so the grid redraws.
 */
package com.valreto.amazingJapan;

import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class PoiAdapter extends BaseAdapter {
    /**
     * Created once in the constructor and kept for the adapter's lifetime.
     */
    private PoiDatabaseHelper dbHelper2; //创建db对象
    /**
     * Assigned on each delete click from dbHelper2.getWritableDatabase().
     */
    private SQLiteDatabase dbHelper; //创建db对象
    private Context context;
    private ArrayList<PoiInfo> items;


    private AlertDialog dialog = null;
    private AlertDialog.Builder dialogBuilder = null;

    public PoiAdapter(ArrayList<PoiInfo> items, Context context) {
        this.context = context;
        this.items = items;

        dbHelper2 = new PoiDatabaseHelper(this.context, "mypoi.db", null, 1);//初始化db
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // There is no holder cache, so every call looks up all child views again with
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_poi, parent, false);
        }

        //获取Listview对应的Item
        final PoiInfo data = (PoiInfo) getItem(position);


        ImageView imgicon = convertView.findViewById(R.id.img_icon);
        TextView Txtname = convertView.findViewById(R.id.editpoi_name);
        TextView Txtid = convertView.findViewById(R.id.editpoi_id);
        TextView Txtlat = convertView.findViewById(R.id.editpoi_lat);
        TextView Txtlon = convertView.findViewById(R.id.editpoi_lon);
        Button Btndelpoi = convertView.findViewById(R.id.btn_delpoi);


        // The id text view shows the icon value converted with String.valueOf, not a separate
        // record id.
        String txtid = String.valueOf(data.getIcon());
        String txtlat = String.valueOf(data.getLat());
        String txtlon = String.valueOf(data.getLon());

        Txtname.setText(data.getName());
        Txtid.setText(txtid);
        Txtlat.setText(txtlat);
        Txtlon.setText(txtlon);


        // A new listener is set on every bind and replaces any listener left on a reused view. It
        // captures the position of this bind.
        Btndelpoi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               dbHelper = dbHelper2.getWritableDatabase();
                // Rows are matched by name, so every row with that name is deleted. The list entry
                // is removed only after the SQL runs.
                dbHelper.execSQL("DELETE FROM mypoi WHERE name = ?", new String[]{items.get(position).getName()});
                removeItem(position);
           }
        });

        Txtlat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        return convertView;
    }

    /**
     * The position must be a valid index into items. After removal, later entries shift down by
     * one, and notifyDataSetChanged rebinds the visible cells.
     */
    public void removeItem(int position) {
        //检查数据集是否有效
        if(items != null){
            items.remove(position);
        }
        // The toast reports position+1, so deleting position 2 reports item 3.
        Toast.makeText(context, "第"+(position+1)+"条 POI 已删除", Toast.LENGTH_SHORT).show();
        notifyDataSetChanged();
    }
}
