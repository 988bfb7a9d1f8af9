/*
 * Bottom sheet offering take photo, pick from album, or cancel. The constructor stores the
 * context, and onCreate inflates dialog_photo and registers the dialog itself as click listener on
 * all three entries. onClick forwards a photo or album choice to the PhotoListener given through
 * setListener, then dismisses. Touching outside the sheet does not close it.
 */
package com.dradario.rhy.XJSJ.v3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;

/**
 * 拍照
 * 
 */
public class PhotoDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private LinearLayout take_photo_ll, my_album_ll;
	private TextView txtCancel;

	public PhotoDialog(Context context) {
		super(context, R.style.ActionSheetForTakePhoto);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		LinearLayout menu = (LinearLayout) ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_photo, null);
		// A minimum width larger than any screen makes the menu fill the dialog's full width.
		menu.setMinimumWidth(10000);

		take_photo_ll = (LinearLayout) menu.findViewById(R.id.take_photo_ll);
		take_photo_ll.setOnClickListener(this);
		my_album_ll = (LinearLayout) menu.findViewById(R.id.my_album_ll);
		my_album_ll.setOnClickListener(this);
		txtCancel = (TextView) menu.findViewById(R.id.cancel);
		txtCancel.setOnClickListener(this);
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		// Applies the changed gravity to the window so the sheet sits at the bottom.
		onWindowAttributesChanged(lp);
		setCanceledOnTouchOutside(false);
		setContentView(menu);
	}

	/**
	 * 拍照菜单接口
	 */
	public interface PhotoListener {
		/*** 拍照 */
		public void onTakePhoto();

		/*** 相册 */
		public void onMyAlbum();
	}

	/**
	 * Null until setListener is called; choices then only dismiss the dialog.
	 */
	PhotoListener listener = null;

	@Override
	public void onClick(View v) {
		// Views are compared by identity with the fields filled in init.
		if (v == take_photo_ll) {
			if (listener != null)
				listener.onTakePhoto();
			dismiss();
		} else if (v == my_album_ll) {
			if (listener != null)
				listener.onMyAlbum();
			dismiss();
		} else if (v == txtCancel) {
			dismiss();
		}
	}

	/**
	 * 设置拍照菜单监听
	 * 
	 * @param listener
	 *            PhotoListener
	 */
	public void setListener(PhotoListener listener) {
		this.listener = listener;
	}
}
