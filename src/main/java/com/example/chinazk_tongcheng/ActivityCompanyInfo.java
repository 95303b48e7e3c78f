/*
 * Lets a member edit and submit a company profile. When a company id is known, onCreate starts a
 * background fetch, and downhandler fills the form from the parsed string array and then starts a
 * second background load for the stored logo. The user picks a category and an area in child
 * screens, and a logo from the gallery or a camera screen; onActivityResult scales the chosen
 * image, writes it to a fixed file and records its path. Tapping send runs the form checks in
 * order and, if all pass, posts the fields and that file from a worker thread, and handler reports
 * the outcome.
 */
package com.example.chinazk_tongcheng;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ActivityCompanyInfo extends FragmentActivity implements
		View.OnClickListener {
	private static int START_YEAR = 1990;
	private static int END_YEAR = 2100;
	/**
	 * Upload source chosen in the logo dialog, 0 for gallery and 1 for camera.
	 */
	int select;
	LinearLayout alltitle, logoButton;
	Button back, send, area, sort;
	EditText companyName, contacts, companyTel, companyFax, companyEmail,
			companyAddress, postcode, companyIntro, companyContent;
	ImageView logo;
	private static String requestUpURL = "http://" + Settings.name
			+ "/index.php?controller=getJson&type=companyMd";
	/**
	 * Built with each screen, so the URL carries the member logged in now.
	 */
	private String requestDownURL = "http://" + Settings.name
			+ "/index.php?controller=getJson&type=companyInfoMb&companyId="
			+ Data.companyId;
	/**
	 * Path of the image chosen on this screen. send uses it only as a flag that a new logo exists,
	 * because the file it attaches is the scaled copy at /sdcard/dam/logo.jpg.
	 */
	private String picPath;
	/**
	 * Ids of the category pair and the province/city pair, filled from the download or from the
	 * child screens; send refuses to submit while any of them is null.
	 */
	String bcid, scid, provinceId, cityId;
	File file;
	private Dialog dialog;
	private ProgressDialog pd, pddown;
	ParseJson pj;
	ParseText pt;
	String Jsontem;
	/**
	 * Parsed profile, null until a download succeeds. Index 2 holds the stored logo file name,
	 * used both to build the logo URL and as logo_old on upload, and the form reads indices 1 and
	 * 3 to 18.
	 */
	String[] data;
	Bitmap logoimg;
	String imgUrl = "http://" + Settings.name + "//Upload//";
	/**
	 * Set in onDestroy so that a logo download finishing later skips scaling into logoimg.
	 */
	boolean ifDone = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_companyinfo);

		alltitle = (LinearLayout) findViewById(R.id.alltitle);
		alltitle.setBackgroundColor(Data.AllColor[Settings.color]);
		initview();

		// Without a company id nothing is fetched, so data stays null and send will demand a new
		// logo.
		if (Data.companyId != null) {
			pj = new ParseJson();
			getJson();
			// Assigning pddown after the thread starts still works: downhandler was created on the
			// main thread, so its messages are handled only after onCreate returns.
			pddown = ProgressDialog.show(ActivityCompanyInfo.this, "Loading",
					"正在获取数据…");
		}
	}

	public void getJson() {
		new Thread() {
			public void run() {
				// Runs off the main thread; a null reply and the literal "error" both count as
				// failure and send -1.
				Jsontem = GetJson.connServerForResult(requestDownURL);
				if (Jsontem != null && !Jsontem.equals("error")) {
					data = pj.ParseActivityCompanyInfo(Jsontem);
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
			// Failure closes the screen, since there is nothing to edit.
			if (msg.what == -1) {
				Toast.makeText(ActivityCompanyInfo.this, "数据获取失败", Toast.LENGTH_LONG)
						.show();
				pddown.dismiss();
				finish();
			} else if (msg.what == 0) {
				pddown.dismiss();
				companyName.setText(data[1]);
				contacts.setText(data[3]);
				companyTel.setText(data[4]);
				companyFax.setText(data[5]);
				companyEmail.setText(data[6]);
				companyAddress.setText(data[7]);
				postcode.setText(data[8]);
				companyIntro.setText(data[9]);
				companyContent.setText(data[10]);
				// Keeping the downloaded ids lets an unchanged profile pass the category and area
				// checks without reopening the pickers.
				bcid = data[11];
				scid = data[12];
				provinceId = data[13];
				cityId = data[14];
				area.setText(data[15] + "-" + data[16]);
				sort.setText(data[17] + "-" + data[18]);
				// The logo load starts only after data is set, because getImg reads data[2].
				getImg();
			} else if (msg.what == 10) {
				if (logoimg != null) {
					logo.setImageDrawable(new BitmapDrawable(logoimg));
				}
			}
		}
	};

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
		logoButton = (LinearLayout) findViewById(R.id.logoButton);
		logoButton.setOnClickListener(this);

		companyName = (EditText) findViewById(R.id.companyName);
		contacts = (EditText) findViewById(R.id.contacts);
		companyTel = (EditText) findViewById(R.id.companyTel);
		companyFax = (EditText) findViewById(R.id.companyFax);
		companyEmail = (EditText) findViewById(R.id.companyEmail);
		companyAddress = (EditText) findViewById(R.id.companyAddress);
		postcode = (EditText) findViewById(R.id.postcode);
		companyIntro = (EditText) findViewById(R.id.companyIntro);
		companyContent = (EditText) findViewById(R.id.companyContent);

		logo = (ImageView) findViewById(R.id.logo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sort:
			Intent sortIntent = new Intent(ActivityCompanyInfo.this,
					ActivityUserSort.class);
			startActivityForResult(sortIntent, 9);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.logoButton:
			// Matches the dialog's preselected first item, so confirming without touching the list
			// chooses the gallery.
			select = 0;
			new AlertDialog.Builder(this)
					.setTitle("请选择上传方式")
					.setSingleChoiceItems(new String[] { "相册上传", "拍照上传" },
							0,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									select = which;
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Log.e("which", "" + select);
									if (select == 0) {
										Intent intent = new Intent();
										intent.setType("image/*");
										intent.setAction(Intent.ACTION_GET_CONTENT);
										// The codes 11 and 12 decide how onActivityResult routes
										// the reply, so changing them changes which branch runs.
										startActivityForResult(intent, 11);
									} else {
										Intent intent = new Intent(
												getApplicationContext(),
												TakePhotoActivity.class);
										startActivityForResult(intent, 12);
									}
								}
							}).setNegativeButton("取消", null).show();
			break;
		case R.id.area:
			Intent areaIntent = new Intent(ActivityCompanyInfo.this,
					ActivityUserArea.class);
			startActivityForResult(areaIntent, 10);
			break;
		case R.id.send:
			// Checks run in order and only the first failing one is reported. A logo is required
			// unless the downloaded profile already has a non-empty logo name in data[2].
			if (companyName.getText().toString().equals("")) {
				Toast.makeText(ActivityCompanyInfo.this, "公司名称不能为空",
						Toast.LENGTH_LONG).show();
			} else if ((picPath == null || picPath.equals(""))
					&& (data == null || data[2].equals(""))) {
				Toast.makeText(ActivityCompanyInfo.this, "请上传公司logo图片",
						Toast.LENGTH_LONG).show();
			} else if (contacts.getText().toString().equals("")) {
				Toast.makeText(ActivityCompanyInfo.this, "联系人不能为空",
						Toast.LENGTH_LONG).show();
			} else if (companyTel.getText().toString().equals("")) {
				Toast.makeText(ActivityCompanyInfo.this, "电话不能为空",
						Toast.LENGTH_LONG).show();
			} else if (companyAddress.getText().toString().equals("")) {
				Toast.makeText(ActivityCompanyInfo.this, "地址不能为空",
						Toast.LENGTH_LONG).show();
			} else if (companyIntro.getText().toString().equals("")) {
				Toast.makeText(ActivityCompanyInfo.this, "主营业务不能为空",
						Toast.LENGTH_LONG).show();
			} else if (companyContent.getText().toString().equals("")) {
				Toast.makeText(ActivityCompanyInfo.this, "简介不能为空",
						Toast.LENGTH_LONG).show();
			} else if (bcid == null || scid == null) {
				Toast.makeText(ActivityCompanyInfo.this, "请选择分类",
						Toast.LENGTH_LONG).show();
			} else if (provinceId == null || cityId == null) {
				Toast.makeText(ActivityCompanyInfo.this, "请选择区域",
						Toast.LENGTH_LONG).show();
			} else if (!pt.checkPhone(companyTel.getText().toString())) {
				Toast.makeText(ActivityCompanyInfo.this, "电话格式不正确",
						Toast.LENGTH_LONG).show();
			} else if (!ParseText.checkPostcode(postcode.getText().toString())
					&& !postcode.getText().toString().equals("")) {
				Toast.makeText(ActivityCompanyInfo.this, "邮编格式不正确",
						Toast.LENGTH_LONG).show();
			} else if (!ParseText.checkMail(companyEmail.getText().toString())
					&& !companyEmail.getText().toString().equals("")) {
				Toast.makeText(ActivityCompanyInfo.this, "邮箱格式不正确",
						Toast.LENGTH_LONG).show();
			} else {
				send();
			}

			break;
		}
	}

	public void send() {
		Log.e("开始上传", "ing");
		pd = ProgressDialog.show(ActivityCompanyInfo.this, "上传数据", "正在上传…");
		// Cleared first so that a previous send's file is not attached again when no new image was
		// chosen.
		file = null;
		if (picPath != null) {
			file = new File("/sdcard/dam/logo.jpg");
		}

		new Thread(new Runnable() {
			public void run() {

				Map<String, String> word = new HashMap<String, String>();

				word.put("provinceId", provinceId);
				Log.e("data", "" + Data.companyId);
				word.put("cityId", cityId);
				word.put("bcid", bcid);
				word.put("scid", scid);
				word.put("companyName", companyName.getText().toString());
				// Sends the current logo name, or an empty string when no profile was downloaded.
				word.put("logo_old", data != null ? data[2] : "");
				word.put("contacts", contacts.getText().toString());
				word.put("companyTel", companyTel.getText().toString());
				word.put("companyFax", companyFax.getText().toString());
				word.put("companyEmail", companyEmail.getText().toString());
				word.put("companyAddress", companyAddress.getText().toString());
				word.put("postcode", postcode.getText().toString());
				word.put("companyIntro", companyIntro.getText().toString());
				word.put("companyContent", companyContent.getText().toString());
				word.put("companyId", Data.companyId);

				Map<String, File> files = new HashMap<String, File>();

				if (file != null) {
					files.put("logo", file);
				}
				String request = UploadUtil
						.uploadFile(word, files, requestUpURL);
				Log.e("上传返回码", request + "");
				// Any non-null reply from uploadFile counts as success; its content is not
				// inspected.
				if (request != null) {

					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				Toast.makeText(ActivityCompanyInfo.this, "上传完成", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(ActivityCompanyInfo.this, "上传失败", Toast.LENGTH_LONG)
						.show();
			}

			pd.dismiss();
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// the last digit of the request code tells the source: 1 gallery, 2 camera
		int type = requestCode / 10;
		int code = requestCode % 10;
		if (resultCode == RESULT_OK) {

			if (code == 1) {

				Uri uri = data.getData();
				try {
					String[] pojo = { MediaStore.Images.Media.DATA };
					// Resolves the picked content URI to a file path through the MediaStore data
					// column. The path is used only for the extension test and as picPath, while
					// the pixels are read from the URI itself.
					Cursor cursor = managedQuery(uri, pojo, null, null, null);
					if (cursor != null) {
						ContentResolver cr = this.getContentResolver();
						int colunm_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(colunm_index);
						// The suffix test is case-sensitive, so a path ending in "JPG" goes to
						// alert.
						if (path.endsWith("jpg") || path.endsWith("png")) {
							InputStream in = cr.openInputStream(uri);
							SoftReference<Bitmap> soft;
							try {
								soft = new SoftReference<Bitmap>(
										BitmapFactory.decodeStream(in));
							} finally {
								in.close();
							}
							// Both copies come from one decode: a 20% preview for the ImageView,
							// and a copy fitted within 350 pixels that saveBitmap writes as the
							// upload file.
							Bitmap bitmap = small(soft.get());
							saveBitmap(smallsave(soft.get()));
							logo.setImageBitmap(bitmap);
							picPath = path;
						} else {
							alert(type);
						}
					} else {
						alert(type);
					}
				} catch (Exception e) {
					Log.e("异常1", "" + e);
					picPath = null;
				}

			} else if (code == 2) {
				// The camera screen's result carries the photo path in the photo_path extra.
				picPath = data.getStringExtra("photo_path");
				Log.i("uploadImage", "最终选择的图片路径=" + picPath);
				SoftReference<Bitmap> soft = new SoftReference<Bitmap>(
						BitmapFactory.decodeFile(picPath));
				Bitmap bm = small(soft.get());
				try {
					saveBitmap(smallsave(soft.get()));
				} catch (IOException e) {
					e.printStackTrace();
					picPath = null;
				}
				logo.setImageBitmap(null);
				logo.setImageBitmap(bm);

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

	/**
	 * Applies a fixed 0.2 scale for the preview; a 1000x800 image becomes 200x160.
	 */
	private Bitmap small(Bitmap bmp) {
		Matrix matrix = new Matrix();
		matrix.postScale(0.2f, 0.2f);
		Bitmap temp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix, true);
		return temp;
	}

	/**
	 * Pressing OK clears picPath, so send again requires a logo unless the downloaded profile has
	 * one.
	 */
	private void alert(int type) {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您选择的不是有效的图片")

				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						picPath = null;
					}
				}).create();

		dialog.show();
	}

	/**
	 * Fetches the stored logo by joining imgUrl and data[2] off the main thread, fits it within
	 * 350 pixels and posts message 10 for display.
	 */
	private void getImg() {
		new Thread() {
			public void run() {
				SoftReference<Bitmap> soft = new SoftReference<Bitmap>(
						getHttpBitmap(imgUrl + data[2]));
				if (!ifDone && soft.get() != null) {
					logoimg = smallsave(soft.get());
				}
				downhandler.sendEmptyMessage(10);
			}
		}.start();
	}

	/**
	 * Returns null on any exception, including a connect timeout after 10 seconds, and also when
	 * the body is not an image, because decodeStream then yields null.
	 */
	public static Bitmap getHttpBitmap(String url) {
		URL myFileURL;
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			Log.e("夹在图片", "");
			myFileURL = new URL(url);
			conn = (HttpURLConnection) myFileURL
					.openConnection();
			conn.setConnectTimeout(10000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			GetJson.close(is, conn);
		}
		return bitmap;
	}

	/**
	 * Writes bmp as a JPEG at quality 100 to the one file /sdcard/dam/logo.jpg, creating the
	 * directory first, so each new pick replaces the last. Errors are printed and rethrown so that
	 * callers can clear picPath.
	 */
	public void saveBitmap(Bitmap bmp) throws IOException {
		File filetem = new File("/sdcard/dam/");
		if (!filetem.exists()) {
			filetem.mkdirs();
		}

		File file = new File("/sdcard/dam/logo.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			if (bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				out.flush();
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Fits bmp inside a 350x350 box while keeping its aspect ratio, by taking the smaller of the
	 * two scales. Example: 700x1400 gives 0.5 and 0.25, so 0.25 is used and the result is 175x350.
	 * Images smaller than the box are enlarged.
	 */
	static Bitmap smallsave(Bitmap bmp) {
		Matrix matrix = new Matrix();
		float scaleW = 350f / bmp.getWidth();
		float scaleH = 350f / bmp.getHeight();

		float scale = scaleW > scaleH ? scaleH : scaleW;
		matrix.postScale(scale, scale);
		Bitmap temp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix, true);
		return temp;
	}

	/**
	 * Frees the downloaded logo bitmap and raises ifDone, so a getImg thread that has not yet
	 * reached its check skips storing a new one.
	 */
	protected void onDestroy() {
		if (logoimg != null && !logoimg.isRecycled()) {
			logoimg.recycle();
			logoimg = null;
		}
		ifDone = true;
		super.onDestroy();
	}

}
