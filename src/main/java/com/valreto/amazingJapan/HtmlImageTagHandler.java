package com.valreto.amazingJapan;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import java.util.Locale;

import org.xml.sax.XMLReader;

public class HtmlImageTagHandler implements Html.TagHandler {

    private Context appContext;
    /**
     * Comma-terminated list of every image source seen, e.g. "7,8,", which VP splits back into "7"
     * and "8".
     */
    String htmlImageUrls="";
     public HtmlImageTagHandler(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void handleTag(boolean opening, final String tag, Editable output,XMLReader xmlReader) {
       if (tag.toLowerCase(Locale.getDefault()).equals("img"))
        {
            //We get the current length of out output content as we know that is the position of our <img /> tag
            int imgTagLocationIndex = output.length();
            /*Using the the location index we fetch the image span which we got using html form source.
            *  */
            ImageSpan[] imageSpans = output.getSpans(imgTagLocationIndex - 1, imgTagLocationIndex, ImageSpan.class);
            // Requires an ImageSpan covering the last character; with none, indexing the empty
            // array throws.
            ImageSpan image = imageSpans[0];
            String imageSource = image.getSource();
            // Sources accumulate across every tag this handler sees, so reusing one handler for
            // another text keeps the earlier images in the list.
            htmlImageUrls=htmlImageUrls+imageSource+",";
            //Adding a ClickableSpan in the position of the image
            output.setSpan(new ImageClickSpan(appContext, imageSource), imgTagLocationIndex - 1, imgTagLocationIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public class ImageClickSpan extends ClickableSpan {
        private String imageUrl;
        private Context context;

        public ImageClickSpan(Context context, String imageUrl){
            this.context=context;
            this.imageUrl = imageUrl;
        }

        @Override
        public void onClick(View view) {
            // htmlImageUrls is read at click time, so the viewer gets every image parsed, not only
            // those before this one.
            Intent intent=new Intent(appContext, VP.class);
            intent.putExtra("imgid",imageUrl);
            intent.putExtra("imgs",htmlImageUrls);
            // started from the application context, so a new task is required
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }
}
