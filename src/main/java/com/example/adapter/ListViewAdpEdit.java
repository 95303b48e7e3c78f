/*
 * Adapter for an editable list of rows given as string arrays: index 1 is the title, index 3 the
 * content and index 0 the id sent when the row is deleted, with an optional thumbnail from a
 * parallel bitmap array. A delete tap shows a progress dialog, and del posts the id from a
 * background thread. The reply comes back through uphandler, which removes the row from the list
 * and the image array, refreshes the view and closes the dialog. The list and bitmap array are
 * shared with the caller and changed in place.
 */
package com.example.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chinazk_blw.R;
import com.example.data.Data;
import com.example.data.ParseJson;
import com.example.data.Settings;
import com.example.data.UploadUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListViewAdpEdit extends BaseAdapter implements View.OnClickListener {
	List<String[]> list;
	Context context;
	Bitmap allimg[] ;
	Boolean ifEdit = false;
	/**
	 * Built once when the adapter is created, so a later change to Settings.name does not affect
	 * it.
	 */
	String requestUpURL = "http://" + Settings.name + "/index.php?controller=getJson&type=mySupplyDel";
	Boolean ifImg;// 是否加载图片
	private ProgressDialog pdup;

	public ListViewAdpEdit(Context context, Bitmap allimg[], List<String[]> list, Boolean ifImg) {
		this.context = context;
		this.allimg = allimg;
		this.list = list;
		this.ifImg = ifImg;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String tem[] = list.get(position);
		// A new row is inflated on every call and convertView is ignored, so each redraw builds
		// fresh views and fresh delete tags.
		RelativeLayout v = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.list_cell_edit, null);
		if (tem != null) {
			ImageView im = (ImageView) v.findViewById(R.id.list_cell_img);
			// The thumbnail is a square one third of the screen width wide, e.g. 1080 px gives 360
			// x 360.
			RelativeLayout.LayoutParams paramsImg = new RelativeLayout.LayoutParams(Data.ScreenWidth / 3, Data.ScreenWidth / 3);
			im.setLayoutParams(paramsImg);
			if (!ifImg) {
				im.setVisibility(View.GONE);
			}
			TextView title = (TextView) v.findViewById(R.id.list_cell_title);
			title.setText(tem[1]);
			TextView content = (TextView) v.findViewById(R.id.list_cell_content);
			content.setText(tem[3]);
			content.setVisibility(View.VISIBLE);
			Button del = (Button) v.findViewById(R.id.del);
			// The tag stores the row position for onClick; it stays correct because
			// notifyDataSetChanged after a delete rebuilds every row with new positions.
			del.setTag(position);
			del.setOnClickListener(this);
			if (ifEdit) {
				del.setVisibility(View.VISIBLE);
			} else {
				del.setVisibility(View.GONE);
			}
			
			// The length check lets the image array be shorter than the list; rows without a
			// bitmap keep the layout's own image.
			if (allimg.length > position && allimg[position] != null && ifImg) {
				im.setImageBitmap(allimg[position]);
			}
		}
		return v;
	}

	public Bitmap[] getAllimg() {
		return allimg;
	}

	public void setAllimg(Bitmap allimg[]) {
		this.allimg = allimg;
	}

	public Boolean getIfEdit() {
		return ifEdit;
	}

	public void setIfEdit(Boolean ifEdit) {
		this.ifEdit = ifEdit;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.del) {
			int index = Integer.parseInt(v.getTag().toString());
			String supplyId = list.get(index)[0];
			// pdup must be set here before del starts, because uphandler dismisses it when the
			// reply arrives.
			pdup = ProgressDialog.show(context, "Loading", "正在删除...");
			del(supplyId,index);

		}
	}

	public void del(final String supplyId, final int index) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> word = new HashMap<String, String>();
				if(supplyId==null){
					word.put("supplyId","");
				}else{
					word.put("supplyId",supplyId);
				}

				word.put("supplyId",supplyId);
                Map<String, File> files = new HashMap<String, File>();
				// An empty file map is passed, so only the id field is posted.
				String request = UploadUtil.uploadFile(word, files, requestUpURL);
				ParseJson pj = new ParseJson();
				if(request!=null){

					// The delete counts as successful only when the first parsed value is "1".
					if(pj.ParseDel(request)[0].equals("1")){
						// The row index travels in msg.what; -1 is kept for failure, so row 0 is
						// still a valid success value.
						uphandler.sendEmptyMessage(index);
					}else{
						uphandler.sendEmptyMessage(-1);
					}
				}else{
					uphandler.sendEmptyMessage(-1);
				}
				Log.e("上传返回码", request+"");
			}
		});
		t.start();
	}

	/**
	 * A Handler built with no arguments uses the looper of the thread that creates the adapter, so
	 * construction on the UI thread is what lets handleMessage touch views.
	 */
	private Handler uphandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what!=-1){
				Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
				// remove(int) drops the row by index, because msg.what is an int.
				list.remove(msg.what);
				if (msg.what < allimg.length) {
					// Shifts later bitmaps down one slot so images stay aligned with rows, e.g.
					// length 5 and index 1 copies slots 2–4 into 1–3 and then clears slot 4.
					System.arraycopy(allimg, msg.what + 1, allimg, msg.what, allimg.length - msg.what - 1);
					allimg[allimg.length - 1] = null;
				}
				ListViewAdpEdit.this.notifyDataSetChanged();
			}else{
				Toast.makeText(context, "删除失败", Toast.LENGTH_LONG).show();
			}
			// Runs on both success and failure.
			pdup.dismiss();
		};
	};

}
