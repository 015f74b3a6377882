/*
 * Shows an article screen from three extras: a title, an HTML body whose img sources are drawable
 * resource ids, and a video url. The body's newlines become line breaks and the parser sizes its
 * images to screen width. Playback needs a surface: surfaceCreated makes the MediaPlayer, Play
 * sets the source and prepares it asynchronously, and onPrepared starts it and sizes the seek bar,
 * whose once-a-second loop runs while playing. The player is reset on pause and released on
 * destroy.
 */
package com.valreto.amazingJapan;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;

public class fb_eating_artical_detail extends Activity implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, View.OnClickListener {
    String title;
    String description;
    String url;
    TextView titleView;
    TextView contentView;
    ImageView iconView;
    TextView backView;
    ProgressBar progressBar;
    LinearLayout progressContainer, buttonContainer;
    private SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private SeekBar seekBar;
    /**
     * Main-thread handler that carries the delayed seek-bar updates; onDestroy clears it.
     */
    private Handler handler;
    Button playButton, pauseButton, stopButton, replyButton;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb_content_eating_detail);
        handler = new Handler();
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        surfaceHolder = surfaceView.getHolder();
        // Registering the callback lets surfaceCreated create the player once the surface is
        // ready.
        surfaceHolder.addCallback(this);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        progressContainer = (LinearLayout) findViewById(R.id.div_pgbar);
        buttonContainer = (LinearLayout) findViewById(R.id.lv_button);
        Bundle data = getIntent().getExtras();
        titleView = (TextView) findViewById(R.id.txt_title);
        contentView = (TextView) findViewById(R.id.txt_content);
        iconView = (ImageView) findViewById(R.id.img_icon);
        backView = (TextView) findViewById(R.id.btn_back);
        playButton = (Button) findViewById(R.id.play);
        pauseButton = (Button) findViewById(R.id.pause);
        stopButton = (Button) findViewById(R.id.stop);
        replyButton = (Button) findViewById(R.id.reply);

        title = data.getString("title");
        description = data.getString("des");
        url = data.getString("url");
        progressBar.setVisibility(View.INVISIBLE);

        // Without "http" in the url the seek bar and button row are hidden and the progress row is
        // shown instead.
        if (!url.contains("http")) {
            progressContainer.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.INVISIBLE);
            buttonContainer.setVisibility(View.INVISIBLE);
        }

        titleView.setText(title);
        // Html.fromHtml collapses plain newlines, so each becomes a br tag to keep the line
        // breaks.
        description = description.replace("\n", "<br/>");
        description = description.replace(" ", " ");

        // LinkMovementMethod is needed for links and clickable spans in the body to receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Each img src is a drawable resource id in text form; a non-numeric src throws
                // NumberFormatException.
                int id = Integer.parseInt(source);
                Drawable drawable = getResources().getDrawable(id, null);
                int imgwidth = drawable.getIntrinsicWidth();
                int imgheight = drawable.getIntrinsicHeight();
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int windowwidth = dm.widthPixels;
                int windowheight = dm.heightPixels;
                // Stretches the image to screen width and scales the height to match: a 400x300
                // image on a 1080-pixel-wide screen gets bounds from y 15 to 300*1080/400 = 810.
                drawable.setBounds(0, 15, windowwidth, imgheight * windowwidth / imgwidth);
                return drawable;
            }
        };

        HtmlImageTagHandler tagHandler = new HtmlImageTagHandler(this);
        Spanned spanned = Html.fromHtml(description, imgGetter, tagHandler);
        contentView.setText(spanned);
        backView.setOnClickListener(this);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play hides itself and shows the progress row until onPrepared hides it; a
                // failure below restores both.
                playButton.setVisibility(View.INVISIBLE);
                progressContainer.setVisibility(View.VISIBLE);
                try {
                    // Valid only while the player is idle, as after creation or a reset.
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.prepareAsync();
                    Log.e("Videoxy", mediaPlayer.getVideoWidth()+","+mediaPlayer.getVideoHeight());
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int screenHeight = dm.heightPixels;
                    int screenWidth = dm.widthPixels;
                    Log.e("screenx",String.valueOf(screenWidth));
                    Log.e("screeny",String.valueOf(screenHeight));
                    ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
                    lp.width = screenWidth;
                    // The surface is sized to screen width at 16:9: a 1080-pixel-wide screen gives
                    // height 1080*9/16 = 607.
                    lp.height = screenWidth *9/16;
                    surfaceView.setLayoutParams(lp);
                    mediaPlayer.setOnPreparedListener(fb_eating_artical_detail.this);
                }
                catch (IOException | IllegalArgumentException | SecurityException | IllegalStateException e) {
                    e.printStackTrace();
                    playButton.setVisibility(View.VISIBLE);
                    progressContainer.setVisibility(View.INVISIBLE);
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, so setProgress from updateSeekBar() does not feed back into
                // seekTo.
                if (mediaPlayer != null && fromUser) {
                    // Progress is in seconds and seekTo takes milliseconds, so progress 42 seeks
                    // to 42000 ms.
                    mediaPlayer.seekTo(progress * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles play and pause and flips the label to name the next action; resuming
                // restarts the seek-bar loop, which stopped when playback paused.
                if (mediaPlayer.isPlaying()) {
                    pauseButton.setText("播放");
                    mediaPlayer.pause();
                } else {
                    pauseButton.setText("暂停");
                    mediaPlayer.start();
                    updateSeekBar();
                }
            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // stop then reset brings the player back to idle, so Play, shown again here, can
                // load the source anew; the seek-bar loop ends at its next tick since nothing
                // plays.
                mediaPlayer.stop();
                mediaPlayer.reset();
                playButton.setVisibility(View.VISIBLE);
            }
        });

        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same play and pause toggle as the pause button, but leaves every label
                // unchanged.
                if (mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                }else{
                    mediaPlayer.start();
                    updateSeekBar();
                }
            }
        });
    }

    /**
     * Updates the seek bar once a second; the loop stops the first time the player is not playing,
     * and a resume starts it again.
     */
    public void updateSeekBar() {
        int position;
        try {
             // Milliseconds are turned into whole seconds to match the bar, e.g. 61500 ms gives
             // 61.
             position = mediaPlayer.getCurrentPosition() / 1000;
        } catch (IllegalStateException e) {
            // If the player's state rejects the position query, the bar falls back to 0.
            position = 0;
        }
        seekBar.setProgress(position);
        if (mediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                @Override
                public void run() {
                    updateSeekBar();
                }
            };
            // Each tick that finds playback running posts exactly one more tick a second later.
            handler.postDelayed(notification, 1000);
        }
    }

    @Override
    public void onClick(View view) {
        // The back view closes the screen like the system back button.
        this.onBackPressed();

    }


    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        progressContainer.setVisibility(View.INVISIBLE);
        this.mediaPlayer.start();
        // The bar's range is the duration in whole seconds: 125500 ms gives max 125.
        seekBar.setMax(this.mediaPlayer.getDuration()/1000);
        updateSeekBar();
    }
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // mediaPlayer stays null until the surface exists, and the null checks in the seek
        // listener and resetPlayer() rely on this. A later surface reuses the same player.
        if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
        // Sends the player's video output to this screen's surface.
        mediaPlayer.setDisplay(this.surfaceHolder);
    }
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Reset runs on both pause and destroy; reset keeps the object and returns it to idle.
        // Destroy then releases it.
        resetPlayer();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        resetPlayer();
        if (mediaPlayer != null) {
            // No seek-bar update may reach the released player.
            handler.removeCallbacksAndMessages(null);
            mediaPlayer.release();
        }
    }
    /**
     * The null check covers screens closed before any surface was created.
     */
    private void resetPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }
}
