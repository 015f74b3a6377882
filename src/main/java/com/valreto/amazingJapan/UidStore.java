/*
 * Saves and reads one string under the key "uid" in the app-private preferences file "mysp". The
 * no-argument constructor leaves mContext null, so both methods work only on an instance built
 * with a Context.
 */
package com.valreto.amazingJapan;

import android.content.Context;
import android.content.SharedPreferences;

public class UidStore {
    private Context mContext;
    public UidStore(){}
    public UidStore(Context context){
        mContext = context;
    }
    public void setUid(String rndUid){
        SharedPreferences spPref = mContext.getSharedPreferences("mysp",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spPref.edit();
        editor.putString("uid",rndUid);
        // apply writes to disk in the background, but a getUid call made right afterwards already
        // sees the new value from the in-memory copy.
        editor.apply();
    }
    public String getUid(){
        SharedPreferences spPref = mContext.getSharedPreferences("mysp",Context.MODE_PRIVATE);
        // When nothing has been stored yet, the empty-string default is returned.
        String uid = spPref.getString("uid","");
        return uid;

    }

}
