/*
 * Shows the saved points of interest in a grid. On creation it opens the local "mypoi.db" database
 * through PoiDatabaseHelper, reads every row of the mypoi table into PoiInfo objects with
 * loadPois, and hands that list to a PoiAdapter bound to the gv_editpoi grid. The load runs once,
 * on the main thread, before the adapter is set.
 */
package com.valreto.amazingJapan;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class Edit_poi extends Activity {

    GridView gridView;
    private SQLiteDatabase db;
    private  Context context;
    private PoiAdapter gridViewAdapter = null;
    private ArrayList<PoiInfo> pois = new ArrayList<PoiInfo>();
    private PoiDatabaseHelper dbHelper;
    private ArrayList<PoiInfo> tmppois = new ArrayList<PoiInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_poi);
        gridView = (GridView) findViewById(R.id.gv_editpoi);
        context = this.getApplicationContext();
        dbHelper = new PoiDatabaseHelper(context, "mypoi.db", null, 1);
        // The cast holds because loadPois always returns the pois field, which is an ArrayList.
        tmppois = (ArrayList<PoiInfo>) loadPois();
        gridViewAdapter = new PoiAdapter(tmppois, context);
        gridView.setAdapter(gridViewAdapter);


    }

    /**
     * Rebuilds pois on each call, with rows ordered by id. If anything throws, the error is logged
     * and the rows read so far are returned. If the database could not be opened at all, the
     * previous list is returned instead.
     */
    public List<PoiInfo> loadPois(){
        try {
            db = dbHelper.getReadableDatabase();
            pois = new ArrayList<PoiInfo>();
            Cursor cursor = db.rawQuery("SELECT * FROM mypoi ORDER BY id",
                    null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                Double lat = cursor.getDouble(cursor.getColumnIndex("lat"));
                Double lon = cursor.getDouble(cursor.getColumnIndex("lon"));
                String name = cursor.getString(cursor.getColumnIndex("name"));

                // Longitude is passed before latitude, the same order MyFragment_mapping uses.
                pois.add(new PoiInfo(lon, lat, id, name, "我的兴趣点", "0", "0", "计算中...", "x"));
                Log.e("mypoi", lat.toString() + "," + lon.toString());


            }
            cursor.close();
        }catch (Exception e){
            Log.e("error", e.toString());
        }
        return pois;
    }


}
