/*
 * Update prompt built from an AppMsg that cannot be cancelled. onCreate inflates dialog_update and
 * shows the app name, the short version and the changelog. Cancel and install clicks are routed to
 * onClick. Install calls the OnInstallClickListener before dismissing, so
 * setOnInstallClickListener must be called before the user can tap install.
 */
package com.dradario.rhy.XJSJ.v3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.update.AppMsg;
import com.dradario.rhy.XJSJ.v3.util.PixelUtil;

/** 更新弹窗 */
public class UpdateDialog extends Dialog implements View.OnClickListener {
	Context mContext;
	AppMsg appMsg;
	View view;
	LayoutInflater inflater;
	private TextView install_tv, cancel_tv, version_tv, changelog_tv;
	OnInstallClickListener clickListener;

	public UpdateDialog(Context context, AppMsg appMsg) {
		super(context, R.style.update_dialog);
		mContext = context;
		this.appMsg = appMsg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		inflater = LayoutInflater.from(mContext);
		view = inflater.inflate(R.layout.dialog_update, null);
		cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
		cancel_tv.setOnClickListener(this);
		install_tv = (TextView) view.findViewById(R.id.install_tv);
		install_tv.setOnClickListener(this);
		version_tv = (TextView) view.findViewById(R.id.version_tv);
		changelog_tv = (TextView) view.findViewById(R.id.changelog_tv);

		// E.g. a short version "2.1" gives the app name followed by "v2.1更新日志:".
		version_tv.setText(mContext.getResources().getString(R.string.app_name)
				+ "v" + appMsg.getVersionShort() + "更新日志:");
		changelog_tv.setText(appMsg.getChangelog());
		// The back key cannot close it; only the two buttons dismiss it.
		this.setCancelable(false);
		// The width is PixelUtil's window width minus 200, and the height fills the parent.
		this.setContentView(view, new LinearLayout.LayoutParams((int)PixelUtil.getWindowWid(mContext)-200,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onClick(View v) {
		if (v == cancel_tv) {
			this.dismiss();
		} else if (v == install_tv) {
			// Tapping install with no listener set throws instead of closing the dialog.
			if (clickListener == null) {
				throw new NullPointerException("listener is null");
			}
			clickListener.onInstall();
			this.dismiss();
		}
	}

	public void setOnInstallClickListener(OnInstallClickListener listener) {
		this.clickListener = listener;
	}

	public interface OnInstallClickListener {
		void onInstall();
	}
}
