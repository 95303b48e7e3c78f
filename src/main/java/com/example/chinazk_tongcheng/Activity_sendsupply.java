/*
 * Lets a company fill in and post an entry, either a new one or, when started with a supplyId
 * extra, one loaded from the server for editing. Loading runs on a worker thread that hands the
 * parsed fields to downhandler on the main thread, which fills the form and starts a second thread
 * for the old pictures. The category, the area and new pictures come back through
 * onActivityResult. Sending validates the form, then posts the fields and picture files with
 * UploadUtil on another thread and reports the outcome through handler.
 */
package com.example.chinazk_tongcheng;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.data.Data;
import com.example.data.GetJson;
import com.example.data.ParseJson;
import com.example.data.ParseText;
import com.example.data.Settings;
import com.example.data.UploadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Publishes a supply entry, or edits one when started with the extra "supplyId".
 * Activity_sendneed reuses it with its own layout and cid, and without pictures.
 */
public class Activity_sendsupply extends FragmentActivity implements
		View.OnClickListener {
	/** Set by a subclass in its constructor. */
	int layout = R.layout.send_supply;
	/**
	 * Sent as the cid field on every post. A subclass constructor runs after this initializer, so
	 * a value set there replaces this one.
	 */
	String cid = "1";

	/**
	 * The upload method picked in choosePic's dialog: 0 is the gallery, 1 the camera.
	 */
	int select;
	LinearLayout alltitle;
	Button back, send, area, sort;
	EditText title, content, date1, date2, contacts, phone;
	/** null entries when the layout has no pictures */
	ImageView[] img;
	private ProgressDialog pd, pddown;
	ParseJson pj;
	ParseText pt;
	String supplyId;
	/**
	 * These stay null until the pickers answer or an edited entry loads, and send refuses to post
	 * while any of them is null.
	 */
	String bcid, scid, provinceId, cityId;
	String Jsontem;
	/**
	 * Written by the download thread and read on the main thread only after that thread's message
	 * arrives.
	 */
	String[] data;
	/** the loaded entry's picture names, sent back as supplyPic1_old..supplyPic3_old */
	String[] picOld = { "", "", "" };
	/** scaled copies of the picked pictures, uploaded as supplyPic1..supplyPic3 */
	File[] file = new File[3];
	Bitmap[] pic = new Bitmap[3];
	/**
	 * The picture thread checks this before each picture and before posting, so it posts nothing
	 * to a closed screen.
	 */
	boolean ifDone = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// layout is read here, after any subclass constructor has run, so the need screen gets its
		// own layout.
		setContentView(layout);

		alltitle = (LinearLayout) findViewById(R.id.alltitle);
		alltitle.setBackgroundColor(Data.AllColor[Settings.color]);
		initview();

		supplyId = getIntent().getStringExtra("supplyId");
		if (supplyId != null && !supplyId.equals("")) {
			pj = new ParseJson();
			// The dialog is shown after the thread starts. downhandler runs on this main thread,
			// which is busy in onCreate until then, so pddown always exists before a message
			// dismisses it.
			getJson();
			pddown = ProgressDialog.show(Activity_sendsupply.this, "Loading",
					"正在获取数据…");
		} else {
			// send posts an empty id for a new entry.
			supplyId = "";
		}
	}

	public void initview() {
		pt = new ParseText();
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		sort = (Button) findViewById(R.id.sort);
		sort.setOnClickListener(this);
		area = (Button) findViewById(R.id.area);
		area.setOnClickListener(this);
		send = (Button) findViewById(R.id.send);
		send.setOnClickListener(this);

		title = (EditText) findViewById(R.id.title);
		content = (EditText) findViewById(R.id.content);
		date1 = (EditText) findViewById(R.id.date1);
		date2 = (EditText) findViewById(R.id.date2);
		contacts = (EditText) findViewById(R.id.contacts);
		phone = (EditText) findViewById(R.id.phone);

		// findViewById gives null for an id that the current layout lacks.
		img = new ImageView[] { (ImageView) findViewById(R.id.img1),
				(ImageView) findViewById(R.id.img2),
				(ImageView) findViewById(R.id.img3) };
		for (int i = 0; i < img.length; i++) {
			if (img[i] != null) {
				img[i].setOnClickListener(this);
			}
		}
	}

	public void getJson() {
		final String url = "http://" + Settings.name
				+ "/index.php?controller=getJson&type=mySupplyInfo&supplyId="
				+ supplyId;
		new Thread() {
			public void run() {
				Jsontem = GetJson.connServerForResult(url);
				// GetJson reports failure as the string "error", so only a real reply is parsed. A
				// failed parse leaves data null and ends in message -1.
				if (Jsontem != null && !Jsontem.equals("error")) {
					data = pj.ParseActivityNeedContent(Jsontem);
				}
				if (data != null) {
					downhandler.sendEmptyMessage(0);
				} else {
					downhandler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	Handler downhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Without the entry there is nothing to edit, so the screen closes after the toast.
			if (msg.what == -1) {
				Toast.makeText(Activity_sendsupply.this, "数据获取失败",
						Toast.LENGTH_LONG).show();
				pddown.dismiss();
				finish();
			} else if (msg.what == 0) {
				pddown.dismiss();
				// Field order: see ParseJson.ParseActivityNeedContent.
				title.setText(data[1]);
				// The ids are kept for posting, and the names go onto the buttons as province-city
				// and category-subcategory.
				provinceId = data[6];
				cityId = data[8];
				area.setText(data[7] + "-" + data[9]);
				bcid = data[10];
				scid = data[12];
				sort.setText(data[11] + "-" + data[13]);
				content.setText(data[17]);
				date1.setText(data[18]);
				date2.setText(data[19]);
				contacts.setText(data[20]);
				phone.setText(data[21]);
				// Example: a value ending in /pics/a.jpg gives a.jpg. A value with no slash stays
				// whole, because lastIndexOf returns -1 and the substring starts at 0. An empty
				// value stays empty.
				for (int i = 0; i < 3; i++) {
					// the reply holds picture URLs, the server wants their file names back
					picOld[i] = data[14 + i].substring(data[14 + i]
							.lastIndexOf('/') + 1);
				}
				if (img[0] != null) {
					getImg();
				}
			} else if (msg.what == 10) {
				for (int i = 0; i < 3; i++) {
					// a picture picked meanwhile is not replaced by the loaded one
					if (pic[i] != null && file[i] == null) {
						img[i].setImageBitmap(pic[i]);
					}
				}
			}
		}
	};

	private void getImg() {
		new Thread() {
			public void run() {
				for (int i = 0; i < 3; i++) {
					// An empty picture field means the slot has none, so nothing is fetched for
					// it.
					if (!ifDone && !data[14 + i].equals("")) {
						Bitmap bmp = ActivityCompanyInfo
								.getHttpBitmap(data[14 + i]);
						if (bmp != null) {
							// A failed download leaves the slot null, so its view keeps whatever
							// it showed.
							pic[i] = ActivityCompanyInfo.smallsave(bmp);
						}
					}
				}
				if (!ifDone) {
					downhandler.sendEmptyMessage(10);
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sort:
			Intent sortIntent = new Intent(Activity_sendsupply.this,
					ActivityUserSort.class);
			startActivityForResult(sortIntent, 9);
			break;
		case R.id.area:
			Intent areaIntent = new Intent(Activity_sendsupply.this,
					ActivityUserArea.class);
			startActivityForResult(areaIntent, 10);
			break;
		case R.id.img1:
			choosePic(1);
			break;
		case R.id.img2:
			choosePic(2);
			break;
		case R.id.img3:
			choosePic(3);
			break;
		case R.id.send:
			// The checks run in this order and only the first failure is reported. The dates are
			// not checked.
			if (title.getText().toString().equals("")) {
				Toast.makeText(Activity_sendsupply.this, "标题不能为空",
						Toast.LENGTH_LONG).show();
			} else if (bcid == null || scid == null) {
				Toast.makeText(Activity_sendsupply.this, "请选择分类",
						Toast.LENGTH_LONG).show();
			} else if (provinceId == null || cityId == null) {
				Toast.makeText(Activity_sendsupply.this, "请选择区域",
						Toast.LENGTH_LONG).show();
			} else if (content.getText().toString().equals("")) {
				Toast.makeText(Activity_sendsupply.this, "内容不能为空",
						Toast.LENGTH_LONG).show();
			} else if (contacts.getText().toString().equals("")) {
				Toast.makeText(Activity_sendsupply.this, "联系人不能为空",
						Toast.LENGTH_LONG).show();
			} else if (phone.getText().toString().equals("")) {
				Toast.makeText(Activity_sendsupply.this, "电话不能为空",
						Toast.LENGTH_LONG).show();
			} else if (!pt.checkPhone(phone.getText().toString())) {
				Toast.makeText(Activity_sendsupply.this, "电话格式不正确",
						Toast.LENGTH_LONG).show();
			} else {
				send();
			}
			break;
		}
	}

	/**
	 * Picture n (1 to 3) is picked with request code n*10+1 from the gallery or n*10+2 from the
	 * camera.
	 */
	private void choosePic(final int n) {
		// Reset because the dialog opens with the first choice checked, so confirming without a
		// tap picks the gallery.
		select = 0;
		new AlertDialog.Builder(this)
				.setTitle("请选择上传方式")
				.setSingleChoiceItems(new String[] { "相册上传", "拍照上传" }, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								select = which;
							}
						})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (select == 0) {
							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							// For picture 2 the code is 21; onActivityResult splits it back into 2
							// and 1.
							startActivityForResult(intent, n * 10 + 1);
						} else {
							Intent intent = new Intent(getApplicationContext(),
									TakePhotoActivity.class);
							startActivityForResult(intent, n * 10 + 2);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	public void send() {
		pd = ProgressDialog.show(Activity_sendsupply.this, "上传数据", "正在上传…");
		final String url = "http://" + Settings.name
				+ "/index.php?controller=getJson&type=mySupplyMd";
		// Every text field goes into one map, including empty dates and, for a new entry, the
		// empty supplyId.
		final Map<String, String> word = new HashMap<String, String>();
		word.put("supplyId", supplyId);
		word.put("companyId", Data.companyId);
		word.put("cid", cid);
		word.put("supplyTitle", title.getText().toString());
		word.put("bcid", bcid);
		word.put("scid", scid);
		word.put("provinceId", provinceId);
		word.put("cityId", cityId);
		word.put("supplyContent", content.getText().toString());
		word.put("startDate", date1.getText().toString());
		word.put("endDate", date2.getText().toString());
		word.put("contacts", contacts.getText().toString());
		word.put("tel", phone.getText().toString());
		final Map<String, File> files = new HashMap<String, File>();
		for (int i = 0; i < 3; i++) {
			// Every slot sends its old name, which is empty when nothing was loaded. A file part
			// goes only with a newly picked picture.
			word.put("supplyPic" + (i + 1) + "_old", picOld[i]);
			if (file[i] != null) {
				files.put("supplyPic" + (i + 1), file[i]);
			}
		}

		new Thread(new Runnable() {
			public void run() {
				String request = UploadUtil.uploadFile(word, files, url);
				Log.e("上传返回码", request + "");
				String[] result = null;
				// A null reply and a reply that does not parse both leave result null and end in
				// message -1.
				if (request != null) {
					result = new ParseJson().ParseAllMsg(request);
				}
				if (result != null) {
					handler.sendMessage(handler.obtainMessage(0, result));
				} else {
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pd.dismiss();
			if (msg.what == 0) {
				String[] result = (String[]) msg.obj;
				Toast.makeText(Activity_sendsupply.this, result[1],
						Toast.LENGTH_LONG).show();
				// The server's message is always shown, but only a result code of "1" closes the
				// screen. Otherwise the form stays open for another try.
				if (result[0].equals("1")) {
					finish();
				}
			} else {
				Toast.makeText(Activity_sendsupply.this, "上传失败",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// tens digit: which picture (1 to 3); last digit: 1 gallery, 2 camera
		int type = requestCode / 10;
		int code = requestCode % 10;
		// Example: request 21 gives type 2 and code 1, a gallery pick for the second picture.
		// Requests 9 and 10 decode to types 0 and 1 with code 0, and the picker answers are
		// matched below by their result codes 9 and 11.
		if (resultCode == RESULT_OK && type >= 1 && type <= 3 && data != null) {
			Bitmap bmp = null;
			if (code == 1 && data.getData() != null) {
				try {
					InputStream is = getContentResolver().openInputStream(
							data.getData());
					// A stream that is not an image decodes to null, which leads to the alert.
					bmp = BitmapFactory.decodeStream(is);
					is.close();
				} catch (Exception e) {
					Log.e("异常1", "" + e);
				}
			} else if (code == 2) {
				// TakePhotoActivity returns the photo's path in this extra, not the image itself.
				String picPath = data.getStringExtra("photo_path");
				Log.i("uploadImage", "最终选择的图片路径=" + picPath);
				if (picPath != null) {
					bmp = BitmapFactory.decodeFile(picPath);
				}
			}
			if (bmp != null) {
				Bitmap bm = ActivityCompanyInfo.smallsave(bmp);
				// The file is saved before the preview is shown, so the preview and the upload
				// come from the same bitmap. A new pick replaces the slot's earlier file.
				File f = saveBitmap(bm, type);
				if (f != null) {
					file[type - 1] = f;
					img[type - 1].setImageBitmap(bm);
				} else {
					Toast.makeText(Activity_sendsupply.this, "图片保存失败",
							Toast.LENGTH_LONG).show();
				}
			} else {
				alert();
			}
		} else if (resultCode == 9) {
			sort.setText(data.getStringExtra("bcidName") + "-"
					+ data.getStringExtra("scidName"));
			bcid = data.getStringExtra("bcid");
			scid = data.getStringExtra("scid");
		} else if (resultCode == 11) {
			area.setText(data.getStringExtra("provinceName") + "-"
					+ data.getStringExtra("cityName"));
			provinceId = data.getStringExtra("provinceId");
			cityId = data.getStringExtra("cityId");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void alert() {
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您选择的不是有效的图片").setPositiveButton("确定", null)
				.create().show();
	}

	/**
	 * Writes picture n (1 to 3) to the app's cache directory for upload; returns the file, or
	 * null when it cannot be written.
	 */
	public File saveBitmap(Bitmap bmp, int n) {
		// Each slot has a fixed file name, so picking again overwrites that slot's earlier file.
		File f = new File(getCacheDir(), "supplyPic" + n + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(f);
			// When compress returns false the file is not returned, and the caller shows the
			// save-failed toast.
			boolean ok = bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			if (ok) {
				return f;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void onDestroy() {
		// Read by getImg's thread, which then skips the remaining pictures and posts no message.
		ifDone = true;
		super.onDestroy();
	}

}
