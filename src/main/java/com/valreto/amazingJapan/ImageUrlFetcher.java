package com.valreto.amazingJapan;

import android.util.Log;

import java.util.ArrayList;

import org.a.c_2;

public class ImageUrlFetcher {

    /**
     * Never returns null: any exception is logged, and the list keeps whatever was collected
     * before it.
     */
    public static ArrayList<String> fetchImageUrls(){
        ArrayList<String> imgUrls=new ArrayList<>();
        try {
            String url = "http://bbs.fengniao.com/forum/1594879.html";
            String USER_AGENT = "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:23.0) Gecko/20100101 Firefox/23.0";
            org.a.e.c as = c_2.a(url).a("Accept-Encoding", "gzip, deflate")
                    .b(USER_AGENT).b(0).a(10000).a()
                    .a("img.thread-img");
            if(as.size()>0) {
                for (org.a.c.h e : as) {
                    imgUrls.add(e.f("src"));
                }
            }
        }catch(Exception e){
            e.printStackTrace();
         }

    Log.e("url_checkkkk",imgUrls.toString());

    return imgUrls;
    }
}
