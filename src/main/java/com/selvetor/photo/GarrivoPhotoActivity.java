/*
 * Photo picker that a caller starts for a result. It loads every image path from the media store
 * into a grid and returns the selected paths on confirm. The photo list is shared by reference
 * with the adapter, so refilling it and notifying the adapter refreshes the grid. The confirm
 * button is handed to the adapter so its label can show the running count.
 */
package com.selvetor.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.selvetor.R;

import java.util.ArrayList;

public class GarrivoPhotoActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code the caller matches in onActivityResult; jumpToGarrivoPhotoForResult always uses
	 * it.
	 */
	public static final int requestCode = 100;

	private RelativeLayout garrivo_photo_back_container;
	private Button garrivo_photo_confirm;
	private GridView garrivo_photo_gv;
	private GarrivoPhotoAdapter adapter;

	private ArrayList<GarrivoPhotoEntity> listForPhotos = new ArrayList<GarrivoPhotoEntity>();

	/** 最多可选图片数 **/
	private int maxNum;

	public static void jumpToGarrivoPhotoForResult(Activity activity) {
		Intent intent = new Intent(activity, GarrivoPhotoActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_garrivo_photo);

		Intent intent = getIntent();
		// Falls back to 9 when the caller sends no maxNum extra, which jumpToGarrivoPhotoForResult
		// never sends.
		maxNum = intent.getIntExtra("maxNum", 9);

		initView();
	}

	private void initView() {

		garrivo_photo_back_container = (RelativeLayout) findViewById(R.id.garrivo_photo_back_container);
		garrivo_photo_back_container.setOnClickListener(this);

		garrivo_photo_confirm = (Button) findViewById(R.id.garrivo_photo_confirm);
		garrivo_photo_confirm.setOnClickListener(this);

		garrivo_photo_gv = (GridView) findViewById(R.id.garrivo_photo_gv);

		adapter = new GarrivoPhotoAdapter(GarrivoPhotoActivity.this, listForPhotos,
				garrivo_photo_confirm, maxNum);
		garrivo_photo_gv.setAdapter(adapter);

		initPhotoData();
	}

	private void initPhotoData() {
		// Cleared and refilled in place rather than reassigned, because the adapter holds this
		// same list instance.
		listForPhotos.clear();
		listForPhotos.addAll(AlbumHelper.getAllPhotos(GarrivoPhotoActivity.this));
		adapter.notifyDataSetChanged();
		if (!listForPhotos.isEmpty()) {
			Log.d("123123123", listForPhotos.get(0).getImagePath());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.garrivo_photo_back_container:
			finish();
			break;

		case R.id.garrivo_photo_confirm:
			Log.i("----DD-->", adapter.getAddressList().toString());
			Intent intent = new Intent();
			// The addressList extra holds the selected absolute paths in grid order; leaving
			// through the back container finishes without setting any result.
			intent.putStringArrayListExtra("addressList",
					(ArrayList<String>) adapter.getAddressList());
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}

}
