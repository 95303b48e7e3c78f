/*
 * Shows one news item: onCreate reads "newsID" from the launching intent, and getJson fetches that
 * item's JSON on a worker thread, then posts message 0 to the handler. On the main thread the
 * handler parses the response into a string array, fills the title, the view count and time line,
 * and the HTML body, then calls getImg. getImg downloads the picture whose URL is in element 2 on
 * a second thread and posts message 1 so the handler can show it. The fields Jsontem and bmp carry
 * each worker's result to the handler, and onDestroy recycles the downloaded bitmap.
 */
package com.example.chinazk_tongcheng;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.data.Data;
import com.example.data.GetJson;
import com.example.data.ParseJson;
import com.example.data.Settings;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class Activity1content extends FragmentActivity
{

    TextView title;
    TextView title1;
    WebView wv;
    /**
     * The news id is appended directly to this query string in getJson.
     */
    String url = "http://" + Settings.name + "/index.php?controller=getJson&type=newsInfo&newsId=";
    String newsID;
    String[] data;
    String Jsontem;
    Button exit;
    ImageView img;
    Bitmap bmp;
    ProgressBar bar;
    LinearLayout alltitle;

    ParseJson pj;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity1content);
        this.alltitle = (LinearLayout) this.findViewById(R.id.alltitle);
        // The title bar colour comes from the shared palette, indexed by the colour setting.
        this.alltitle.setBackgroundColor(Data.AllColor[Settings.color]);
        this.bar = (ProgressBar) this.findViewById(R.id.progressBar);
        Intent in = getIntent();
        this.newsID = in.getStringExtra("newsID");
        // This array is replaced by the parser's result before initview reads it.
        this.data = new String[3];
        this.pj = new ParseJson();
        this.exit = (Button) this.findViewById(R.id.menu_1_1);
        this.exit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Activity1content.this.finish();
            }
        });
        // The request starts at once; the content views are looked up later, in initview, after a
        // response arrives.
        this.getJson();
    }

    /**
     * Called only from the handler, after parsing returned a non-empty array; element 0 is the
     * title, 1 the HTML body, 3 the view count and 4 the publish time, while element 2 (the image
     * URL) is read by getImg.
     */
    public void initview()
    {
        this.title = (TextView) this.findViewById(R.id.title);
        this.title1 = (TextView) this.findViewById(R.id.title1);
        this.wv = (WebView) this.findViewById(R.id.content);
        this.img = (ImageView) this.findViewById(R.id.img);

        this.title.setText(this.data[0]);
        this.title1.setText("浏览数:" + this.data[3] + "   发布时间:" + this.data[4]);
        this.wv.loadDataWithBaseURL(null,this.data[1], "text/html", "utf-8", null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Data.ScreenWidth / 3 * 2, Data.ScreenWidth / 3 * 2);
        this.img.setLayoutParams(params);
        // This placeholder stays until message 1 delivers a downloaded bitmap.
        this.img.setImageResource(R.drawable.begins);

    }

    public void getJson()
    {
        this.Jsontem = null;
        new Thread()
        {
            @Override
            public void run()
            {
                Activity1content.this.Jsontem = GetJson
                        .connServerForResult(Activity1content.this.url
                                + Activity1content.this.newsID);
                // A null result posts nothing, so the progress bar stays visible; the "error"
                // result is still posted and handled as a network failure.
                if (Activity1content.this.Jsontem != null)
                {
                    Activity1content.this.handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    private void getImg()
    {
        new Thread()
        {
            public void run()
            {
                SoftReference<Bitmap> soft = new SoftReference<Bitmap>(
                        Activity1content.getHttpBitmap(data[2]));

                bmp = soft.get();
                // Message 1 is sent even when the download failed; the handler checks bmp for null
                // before using it.
                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * Returns null when any exception occurs, after logging it; the finally block passes the
     * stream and connection to GetJson.close whether or not decoding succeeded.
     */
    public static Bitmap getHttpBitmap(String url)
    {
        URL myFileURL;
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try
        {
            Log.e("夹在图片", "");
            myFileURL = new URL(url);
            conn = (HttpURLConnection) myFileURL
                    .openConnection();
            conn.setConnectTimeout(10000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            is = conn.getInputStream();

            bitmap = BitmapFactory.decodeStream(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } finally {
            GetJson.close(is, conn);
        }
        return bitmap;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so the
     * view updates in handleMessage run on the UI thread.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == 0)
            {
                if (Activity1content.this.Jsontem.equals("error"))
                {
                    Toast.makeText(Activity1content.this, "您的网络不稳定，请检查网络！",
                            Toast.LENGTH_LONG).show();
                }
                else
                {
                    Activity1content.this.data = Activity1content.this.pj
                            .ParseActivity1content(Activity1content.this.Jsontem);
                    // A null or empty parse result leaves the content views unfilled and starts no
                    // image download, but the progress bar is still hidden below.
                    if (Activity1content.this.data != null
                            && Activity1content.this.data.length != 0)
                    {
                        Activity1content.this.initview();
                        Activity1content.this.getImg();
                    }
                }
                Activity1content.this.bar.setVisibility(View.GONE);
            }
            else
            {
                if (Activity1content.this.bmp != null)
                    Activity1content.this.img.setImageDrawable(new BitmapDrawable(
                            Activity1content.this.bmp));
            }
        }
    };

    /**
     * Recycling frees the bitmap's pixel memory; bmp is set to null so no later code touches the
     * recycled bitmap.
     */
    protected void onDestroy()
    {
        if (this.bmp != null)
        {
            this.bmp.recycle();
            this.bmp = null;
        }
        super.onDestroy();
    }
}
