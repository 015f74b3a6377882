/*
 * Downloads one forum page with Jsoup and returns the src attribute of each img element with class
 * thread-img, in page order. Any failure is printed and leaves the list as filled so far, so
 * callers get a list, never null.
 */
package com.valreto.amazingJapan;

import android.util.Log;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ImageUrlFetcher {

    public static ArrayList<String> fetchImageUrls(){
        ArrayList<String> imgUrls=new ArrayList<>();
        try {
            // The setting "photo.page" gives the forum page; the forum's thread is the default.
            String url = System.getProperty("photo.page", "http://bbs.fengniao.com/forum/1594879.html");
            String USER_AGENT = "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:23.0) Gecko/20100101 Firefox/23.0";
            // maxBodySize(0) lifts the body size cap so long threads are read whole; the timeout
            // is 10000 ms.
            Elements as = Jsoup.connect(url).header("Accept-Encoding", "gzip, deflate")
                    .userAgent(USER_AGENT).maxBodySize(0).timeout(10000).get()
                    .select("img.thread-img");
            if(as.size()>0) {
                for (Element e : as) {
                    imgUrls.add(e.attr("src"));
                }
            }
        }catch(Exception e){
            e.printStackTrace();
         }

    Log.e("url_checkkkk",imgUrls.toString());

    return imgUrls;
    }
}
