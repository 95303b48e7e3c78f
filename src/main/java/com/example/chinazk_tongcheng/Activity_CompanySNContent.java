/*
 * Shows the detail of one supply entry whose id comes from the intent. It fetches JSON on a
 * background thread, parses it into a positional String array and, on message 0, fills the title,
 * time and view count, category, area, a company link and the HTML body. Then each non-empty image
 * URL gets an ImageView appended to the pager list and its own download thread. Finished bitmaps
 * land in `img` by pager position, and message 10 copies them into the views. Tapping the company
 * name opens `Activity3content` with the company id taken from the parsed data.
 */
package com.example.chinazk_tongcheng;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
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

import com.example.adapter.Vf1Adapter;
import com.example.data.Data;
import com.example.data.GetJson;
import com.example.data.MyViewPager;
import com.example.data.ParseJson;
import com.example.data.Settings;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Activity_CompanySNContent extends FragmentActivity{
	LinearLayout alltitle;
	TextView title,title1,sort,area,companytemp;
	TextView company;
	WebView wv;
	String companyId,
	supplyId,url,Jsontem;
	/**
	 * Fields used by position: 1 title, 2 company id, 3 company name, 7/9 area, 11/13 category,
	 * 14–16 image URLs, 17 view count, 18 HTML body, 19 time.
	 */
	String[] data;
	MyViewPager vp;// 图片滚动
	Vf1Adapter vpAdapter;
	List<View> list;
	ParseJson pj;
	Button exit;
	ProgressBar bar;
	/**
	 * Three slots, one per possible image, indexed by pager position rather than by data index.
	 */
	Bitmap[] img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.companysncontent);
		
		alltitle=(LinearLayout)findViewById(R.id.alltitle);
		alltitle.setBackgroundColor(Data.AllColor[Settings.color]);
		
		initview();
		getJson();
	}

	// 初始化
	public void initview() {
		pj = new ParseJson();
		bar=(ProgressBar)findViewById(R.id.progressBar);
		vp = (MyViewPager) findViewById(R.id.imgVp);
		title=(TextView)findViewById(R.id.title);
		title1=(TextView)findViewById(R.id.title1);
		sort=(TextView)findViewById(R.id.sort);
		area=(TextView)findViewById(R.id.area);
		company=(TextView)findViewById(R.id.company);
		company.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// companyId stays unset until message 0 arrives, so taps before the data loads do
				// nothing.
				if(companyId!=null&&!companyId.equals("")){
					Intent intent=new Intent(Activity_CompanySNContent.this,Activity3content.class);
					intent.putExtra("companyId", companyId);
					startActivity(intent);
				}
			}
		});
		companytemp=(TextView)findViewById(R.id.companytemp);
		wv=(WebView)findViewById(R.id.content);
		// 存储滚动栏中的图片
		list = new ArrayList<View>();
		supplyId=getIntent().getStringExtra("supplyId");
		url="http://"+Settings.name+"/index.php?controller=getJson&type=supplyInfo&supplyId="
				+supplyId;
		
		vpAdapter = new Vf1Adapter(list);
		vp.setAdapter(vpAdapter);
		
		exit=(Button)findViewById(R.id.menu_1_1);
		exit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Activity_CompanySNContent.this.finish();
			}
		});
	}
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 0 means data parsed and 10 means one image finished; any other code shows the
			// failure toast. The progress bar is hidden in every case.
			if(msg.what==0){
				title.setText(data[1]);
				title1.setText("发布时间:"+data[19]+"   浏览数:"+data[17]);
				sort.setText("分类:  "+data[11]+"-"+data[13]);
				area.setText("地区:  "+data[7]+"-"+data[9]);
				companytemp.setVisibility(View.VISIBLE);
				company.setText(data[3]);
				company.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				// Renders the HTML body as UTF-8 text with no base URL.
				wv.loadDataWithBaseURL(null, data[18],"text/html","utf-8", null);
				
				companyId=data[2];//获得公司ID
				getImg();
			}else if(msg.what==10){
				// Runs after each finished image and sets every bitmap present so far, not only
				// the new one.
				for (int i = 0; i < list.size(); i++) {
					if(img[i]!=null){
						((ImageView)list.get(i)).setImageBitmap(img[i]);
					}
				}
				vpAdapter.notifyDataSetChanged();
			}else{
				Toast.makeText(Activity_CompanySNContent.this, "获取数据失败", Toast.LENGTH_LONG).show();
			}
			bar.setVisibility(View.GONE);
		}
	};
	public void getJson(){
		Thread t=new Thread(){
			@Override
			public void run() {
				Jsontem=GetJson.connServerForResult(url);
				if(Jsontem!=null&&!Jsontem.equals("error")){
					Log.e("json",Jsontem);
					data=pj.ParseActivity2content(Jsontem);
					
					// Allocated before message 0 is sent, so the image threads started by getImg
					// have slots to fill.
					img=new Bitmap[3];
					handler.sendEmptyMessage(0);
				}else{
					handler.sendEmptyMessage(-1);
				}
			}
		};
		t.start();
	}
	
	public void getImg(){
		// Empty or null URLs are skipped, so pager positions close up: if index 14 is empty, 15
		// and 16 go to positions 0 and 1.
		for(int i=14;i<17;i++){
			Log.e("imgurl", data[i]+".");
			if(data[i]==null||data[i].equals(""))continue;
			Log.e("data", data[i]);
			ImageView imgtem = new ImageView(this);
			imgtem.setScaleType(ImageView.ScaleType.FIT_XY);
			// 把图片添加到list中，后面一一获取
			list.add(imgtem);
			// Each thread keeps its own pager slot in page, while its name carries the data index
			// of the URL.
			final int page = list.size() - 1;
			new Thread(i+""){
				@Override
				public void run() {
					int indextemp=Integer.parseInt(getName());
					SoftReference<Bitmap> soft=new SoftReference<Bitmap>(getHttpBitmap(data[indextemp]));
					// May store null when the download fails; message 10 is sent either way.
					img[page]=soft.get();
					handler.sendEmptyMessage(10);
				}
			}.start();
		}
	}
	
	/**
	 * 得到网络图片
	 */
	public static Bitmap getHttpBitmap(String url) {
		// 获取这个图片的URL
		URL myFileURL;
		// Returns null if the URL, the connection or the decode fails; the stream and connection
		// are closed in finally.
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			myFileURL = new URL(url);
			// 获得连接
			conn = (HttpURLConnection) myFileURL
					.openConnection();

			conn.setConnectTimeout(10000);// 设置超时时间为10秒
			conn.setDoInput(true);
			conn.setUseCaches(false);// 不缓存
			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			GetJson.close(is, conn);
		}
		return bitmap;
	}
}
