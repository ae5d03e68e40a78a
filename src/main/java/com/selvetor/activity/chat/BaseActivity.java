/*
 * Base FragmentActivity that registers itself with ActivityCollector for its lifetime and offers
 * shared UI helpers. These are a short toast, a cancellable progress dialog, a bottom popup for
 * taking a photo from the album or the camera, and a centred confirm dialog with a callback. Each
 * helper keeps its latest window in a field (pd, iconSelectPop, dialog), so the matching close
 * method can find it. Calling a show method again replaces that field.
 */
package com.selvetor.activity.chat;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.R;
import com.selvetor.utils.ActivityCollector;
import com.selvetor.utils.PhotoManager;

public class BaseActivity extends FragmentActivity {
	/**
	 * Set true by showProgressDialog and false when the user cancels the dialog;
	 * dismissProgressDialog acts only while it is true.
	 */
	protected boolean progressShow; 
	/**
	 * 进度加载框
	 */
	public ProgressDialog pd;
	
	private PopupWindow iconSelectPop;
	
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Paired with removeActivity in onDestroy, which runs before super, so the collector holds
		// this instance only while it is alive.
		ActivityCollector.addActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}
	
	public void toastInfo(String info){
		Toast.makeText(this,info, Toast.LENGTH_SHORT).show();
	}
	
	public void showProgressDialog(String message){
		progressShow = true;
		// A new dialog is created on each call, and one still on screen from an earlier call is no
		// longer reachable through pd.
		pd = new ProgressDialog(BaseActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
		// A tap outside does not close it, but the back key can still cancel it, which runs the
		// listener below and clears progressShow.
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage(message);
		pd.show();
	}
	
	public void  dismissProgressDialog(){
		if (pd != null && pd.isShowing() && progressShow) 
			pd.dismiss();
	}
	
	/**
	 * fragLayout serves only as the anchor for showAtLocation. isCrop picks PhotoManager.openAlbum
	 * with 512 over PhotoManager.ablum for the album entry, while the camera entry is the same
	 * either way. Every entry closes the popup before starting its action.
	 */
	public void showIconSelect(View fragLayout, final boolean isCrop){
		View view = LayoutInflater.from(this).inflate(R.layout.pop_icon_select, null);
		TextView select_from_photo = (TextView) view.findViewById(R.id.select_from_photo);
		select_from_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeIconSelectPop();
				if(isCrop){
					PhotoManager.openAlbum(BaseActivity.this, 512);
				}else{
					PhotoManager.ablum(BaseActivity.this);
				}
			}
		});
		TextView select_from_camera = (TextView) view.findViewById(R.id.select_from_camera);
		select_from_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeIconSelectPop();
				PhotoManager.carema(BaseActivity.this);
			}
		});
		TextView select_canel = (TextView) view.findViewById(R.id.select_canel);
		select_canel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeIconSelectPop();
			}
		});
		iconSelectPop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		iconSelectPop.setFocusable(true);
		iconSelectPop.setOutsideTouchable(true);
		// On older Android versions a PopupWindow closes on an outside tap only when it has a
		// background, so an empty BitmapDrawable is set to go with setOutsideTouchable.
		iconSelectPop.setBackgroundDrawable(new BitmapDrawable());
		iconSelectPop.showAtLocation(fragLayout, Gravity.BOTTOM , 0, 0);
		iconSelectPop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}
	
	public void closeIconSelectPop(){
		if(iconSelectPop!=null && iconSelectPop.isShowing()){
			iconSelectPop.dismiss();
		}
	}
	
	public void dismissDialog(){
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	/**
	 * Stores a fresh dialog in the shared field on each call, so dismissDialog closes only the
	 * latest one. The sure button dismisses and then calls sureResponse if it is not null, while
	 * the other button only dismisses.
	 */
	public void showSureDialog(String content, final DialogSureResponse sureResponse){
		dialog = new Dialog(this, R.style.CustomProgressDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_sure_or_not, null);
		TextView dialog_sureornot_show_content = (TextView) view.findViewById(R.id.dialog_sureornot_show_content);
		dialog_sureornot_show_content.setText(content);
		Button dialog_sure_btn = (Button) view.findViewById(R.id.dialog_sure_btn);
		dialog_sure_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
				if(sureResponse!=null){
					sureResponse.responseDialogSure();
				}
			}
		});
		Button dialog_unsure_btn = (Button) view.findViewById(R.id.dialog_unsure_btn);
		dialog_unsure_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		dialog.setContentView(view);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * Callback run after the confirm dialog's sure button has closed the dialog.
	 */
	public interface DialogSureResponse{
		public void responseDialogSure();
	}

}
