/*
 * Shows a screen with three tabbed pages and an ad banner. onCreate configures the image loader,
 * builds the views and starts getJson, which fetches the ad list on a worker thread and posts
 * message 0. initview creates one button and one underline per tab label and a ViewPager of three
 * Activity2Frame fragments, each given its index. Page swipes call changeLine and tab clicks set
 * the pager item, so the buttons, the underline strip and the pager stay in step. When the ad JSON
 * arrives, the handler parses it into URL arrays, loads one ImageView per ad through Universal
 * Image Loader and binds them to the banner pager; ifDone, set in onDestroy, keeps a late response
 * from being posted.
 */
package com.example.chinazk_tongcheng;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.example.adapter.ListviewAdp;
import com.example.adapter.PagerAdapter;
import com.example.adapter.Vf2Adapter;
import com.example.data.Data;
import com.example.data.GetJson;
import com.example.data.MyListData;
import com.example.data.ParseJson;
import com.example.data.SaveBitmap;
import com.example.data.Settings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Activity2 extends FragmentActivity implements View.OnClickListener
{
    private PagerAdapter mPagerAdapter;
    ParseJson pj;
    String Jsontem;
    Vf2Adapter adapter;
    Vf2Adapter vpAdapter;
    ListviewAdp adapter1;

    List<View> list;
    List<View> adview;
    ViewPager vp;
    ViewPager ad;

    ExecutorService cachedThreadPool;
    List<List<String>> listviewData;

    SaveBitmap sb;
    Button menu1;
    Button menu2;

    HorizontalScrollView scrollview;
    List<View> LineList;
    LinearLayout taggroup;
    LinearLayout linegroup;

    List<MyListData> listviewlist;

    Bitmap[] adimg;
    List<String[]> listad;
    List<String> scrollurl;
    ProgressBar bar;
    LinearLayout alltitle;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The listener fades in an image only the first time its URI finishes loading, using a static
     * list shared by every instance.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    private String adUrl = "http://" + Settings.name + "/index.php?controller=getJson&type=adList";

    /**
     * The worker in getJson reads this flag before posting; onDestroy sets it.
     */
    Boolean ifDone = false;

    /**
     * The number of labels sets the number of tab buttons, underline views and fragment pages.
     */
    String[] tab =
            {"全部", "供应", "求购"};
    DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity2);
        // The stub drawable shows while an image loads, and beginx shows for an empty URI or a
        // failed load; results are cached in memory and on disk, and the rounded displayer uses
        // radius 0.
        this.options = new DisplayImageOptions.Builder().showStubImage(R.drawable.begins)
                .showImageForEmptyUri(R.drawable.beginx).showImageOnFail(R.drawable.beginx)
                .cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0)).build();
        // The loader must be initialised before the handler calls displayImage.
        this.imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // finish() does not return from onCreate, so the rest of this method still runs.
        if(Data.ifGo==0)
        {
            this.finish();
        }
        this.pj = new ParseJson();
        this.sb = new SaveBitmap();
        this.listad = new ArrayList<String[]>();
        this.adview = new ArrayList<View>();
        this.cachedThreadPool = Executors.newCachedThreadPool();
        this.vp = (ViewPager) this.findViewById(R.id.activity2_main_vp);
        this.ad = (ViewPager) this.findViewById(R.id.activity2_vpad);
        this.list = new ArrayList<View>();
        this.bar = (ProgressBar) this.findViewById(R.id.progressBar);
        this.scrollview = (HorizontalScrollView) this
                .findViewById(R.id.activity_1_scrollview);
        this.LineList = new ArrayList<View>();
        this.menu1 = (Button) this.findViewById(R.id.menu_2_1);
        this.menu1.setOnClickListener(this);
        this.menu2 = (Button) this.findViewById(R.id.menu_2_2);
        this.menu2.setOnClickListener(this);
        this.alltitle = (LinearLayout) this.findViewById(R.id.alltitle);
        this.alltitle.setBackgroundColor(Data.AllColor[Settings.color]);
        this.taggroup = (LinearLayout) this
                .findViewById(R.id.acitvity_1_taggroup);
        this.linegroup = (LinearLayout) this
                .findViewById(R.id.acitvity_1_linegroup);
        this.listviewData = new ArrayList<List<String>>();
        // getJson runs before initview, but its message is handled on the main thread only after
        // onCreate returns, so the banner adapter is set after initview has run.
        this.getJson();
        this.initview();
    }

    public void initview()
    {
        for (int i = 0; i < this.tab.length; i++)
        {
            // Each tab takes a third of the screen width; for example, 1080 gives 360 px, so the
            // three tabs fill one row.
            int width = Data.ScreenWidth / 3;

            Button tag = new Button(this);
            tag.setText(this.tab[i]);
            tag.setTextSize(14f);
            tag.setOnClickListener(this);
            // The index stored as the tag is read back in onClick to choose the pager page.
            tag.setTag(i);
            View line = new View(this);
            line.setTag(i);
            line.setBackgroundColor(Data.AllColor[Settings.color]);

            // The selected tab gets an alpha-0 (fully transparent) background, which changeLine
            // also uses, while the other tabs are white.
            if (i == 0)
                tag.setBackgroundColor(Color.argb(0, 200, 200, 200));
            else
                tag.setBackgroundColor(Color.WHITE);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            tag.setLayoutParams(params);

            ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(width,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            line.setLayoutParams(params1);
            this.taggroup.addView(tag);
            this.linegroup.addView(line);

        }

        LayoutInflater inflater = LayoutInflater.from(this);

        this.mPagerAdapter = new PagerAdapter(this);
        // Keeping up to three pages on each side of the current one means none of the three tab
        // fragments is destroyed while swiping.
        this.vp.setOffscreenPageLimit(3);
        for (int i = 0; i < this.tab.length; i++)
        {
            Bundle datatem = new Bundle();
            // Each fragment receives its tab index as a string under "num".
            datatem.putString("num", "" + i);

            this.mPagerAdapter.addTab(Activity2Frame.class, datatem);
        }

        this.adapter = new Vf2Adapter(this.list, this.listad, this);

        this.vp.setAdapter(this.mPagerAdapter);
        this.vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }

            @Override
            public void onPageSelected(int arg0)
            {
                Activity2.this.changeLine(arg0);
            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {

            }
        });
    }

    public void getJson()
    {
        new Thread()
        {
            @Override
            public void run()
            {
                System.gc();
                Activity2.this.Jsontem = GetJson
                        .connServerForResult(Activity2.this.adUrl);
                // A message is posted only when the response is not the "error" failure value and
                // the activity has not been destroyed; otherwise the banner stays empty.
                if (!Activity2.this.Jsontem.equals("error")
                        && !Activity2.this.ifDone)
                {
                    Activity2.this.handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Child i of each group is tab i because initview adds them in tab order; the underline of the
     * selected tab is scrolled into view when its on-screen x lies outside 0 to ScreenWidth.
     */
    public void changeLine(int num)
    {
        for (int i = 0; i < this.tab.length; i++)
        {
            View view = this.linegroup.getChildAt(i);
            Button button = (Button) this.taggroup.getChildAt(i);
            view.setBackgroundColor(Data.AllColor[Settings.color]);

            if (num == i)
            {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int x = location[0];
                if (x < 0 || x >= Data.ScreenWidth)
                    this.scrollview.scrollTo(view.getLeft(), 0);
                button.setBackgroundColor(Color.argb(0, 200, 200, 200));
            }
            else
                button.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.menu_2_1)
        {
            int page = MainActivity.horizontalMenuView.getCurrentPage();
            // The formula swaps pages 0 and 1: page 0 gives (0 - 1) * -1 = 1, and page 1 gives 0.
            MainActivity.horizontalMenuView.snapToScreen((page - 1) * -1, false);
        }
        else if (v.getId() == R.id.menu_2_2)
        {
            Intent in = new Intent(this, Activity2Sort.class);
            // A category id of 0 is passed to the sort screen.
            in.putExtra("cid", 0);
            this.startActivity(in);
        }
        else
        {
            // Only the tab buttons are left at this point; each one's tag holds its index.
            int tag = Integer.parseInt(v.getTag().toString());
            this.vp.setCurrentItem(tag);
        }
    }

    @Override
    protected void onDestroy()
    {
        ifDone = true;
        super.onDestroy();
    }

    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == 0)
            {
                // Each parsed entry holds the ad's image URL in element 0.
                Activity2.this.listad = Activity2.this.pj
                        .ParseActivity1ad(Activity2.this.Jsontem);
                // Only the length of adimg is used here, as the loop bound matching the number of
                // ads.
                Activity2.this.adimg = new Bitmap[Activity2.this.listad.size()];
                for (int i = 0; i < Activity2.this.adimg.length; i++)
                {
                    ImageView imgtem = new ImageView(Activity2.this);
                    imgtem.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The load is asynchronous; the stub image shows until the animate-first
                    // listener receives the bitmap.
                    Activity2.this.imageLoader.displayImage(
                            Activity2.this.listad.get(i)[0],
                            imgtem, Activity2.this.options,
                            Activity2.this.animateFirstListener);
                    // adview is never cleared, so each message 0 appends to the views already
                    // there.
                    Activity2.this.adview.add(imgtem);
                }
                Activity2.this.vpAdapter = new Vf2Adapter(Activity2.this.adview,
                        Activity2.this.listad, Activity2.this);

                Activity2.this.ad.setAdapter(Activity2.this.vpAdapter);
            }
        }
    };

    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener
    {

        /**
         * The synchronized wrapper lets the list be read and updated from loader callbacks; being
         * static, it remembers every URI already shown by any listener instance.
         */
        static final List<String>
                displayedImages =
                Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage)
        {
            if (loadedImage != null)
            {
                ImageView imageView = (ImageView) view;
                boolean
                        firstDisplay =
                        !AnimateFirstDisplayListener.displayedImages
                                .contains(imageUri);
                if (firstDisplay)
                {
                    // The fade lasts 500 ms, and the URI is recorded so that later loads of it
                    // appear without animation.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    AnimateFirstDisplayListener.displayedImages.add(imageUri);
                }
            }
        }
    }

    final static int MENU_MANUAL_REFRESH = 0;
    final static int MENU_DISABLE_SCROLL = 1;
    final static int MENU_SET_MODE = 2;
    final static int MENU_DEMO = 3;
}
