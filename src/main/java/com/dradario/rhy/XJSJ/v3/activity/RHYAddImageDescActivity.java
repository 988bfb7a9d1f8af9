/*
 * Lets the user edit the caption of one picture in the shared MyApplication.ad_pics list, chosen
 * by the "pos" extra, and prefills the text box with that picture's current summary. The right
 * top-bar button either posts the text to the server first (type 1) and stores it locally only
 * when the reply status is 1, or stores it locally at once (type 2). Both paths end in
 * onFinishDesc, which returns RESULT_OK. Any other type makes the right button do nothing.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.RHYBaseActivity;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RHYAddImageDescActivity extends RHYBaseActivity {
	@ViewInject(R.id.desc_et)
	private EditText desc_et;
	String goodsId;
	int pos;
	/**
	 * Defaults to 0 when the caller sends no "type" extra, and onRight ignores 0.
	 */
	int type=0;
	@Override
	public void setContentView() {
		setContentView(R.layout.rhy_activity_addimagedesc);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {
		initTopBarForLeft("添加图片描述");
		goodsId = getIntent().getStringExtra("goodsId");
		type=getIntent().getIntExtra("type", 0);
		// -1 marks that no picture position was passed, and onFinishDesc then skips the local
		// update.
		pos = getIntent().getIntExtra("pos", -1);
		// Prefilling needs a non-empty shared list and a passed position; a null summary leaves
		// the box empty.
		if (MyApplication.ad_pics.size() > 0 && pos != -1) {
			String desc = MyApplication.ad_pics.get(pos).getSummary();
			if (desc!=null) {
				desc_et.setText(desc);
			}
		}
	}
		
	@Override
	public void onRight(View view) {
		super.onRight(view);
		if (type==1) {
			updateGoodsSummary();
		}else if (type==2) {
			onFinishDesc();
		}
	}
	/**
	 * Reads ad_pics at pos directly, so it expects pos to be a valid index and goodsId to have
	 * come from the intent.
	 */
	public void updateGoodsSummary() {
		showProgressBar(true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("goodsId", goodsId);
		params.put("goodsPicId", MyApplication.ad_pics.get(pos).getGoodsPicId());
		params.put("picSummary", desc_et.getText().toString());
		HttpUtil.doPostRequest(UrlsConstant.GOODS_UPDATE_SUMMARY, params,
			new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> info) {
					showProgressBar(false);
					LogUtil.e("返回信息=" + info.result.toString());
					try {
						JSONObject info_json = new JSONObject(info.result);
						int status = info_json.optInt("status");
						String msg = info_json.optString("msg", "无法连接，请检查网络设置");
						// On status 1 the new text is written to the shared picture and the screen
						// closes; on -91 the message is shown and the user goes through
						// PublicUtils.reLogin; any other status only shows the server message.
						if (status == 1) {
							MyApplication.ad_pics.get(pos).setSummary(desc_et.getText().toString());
							onFinishDesc();
						} else if (status == -91) {
							showToast(msg);
							PublicUtils.reLogin(RHYAddImageDescActivity.this);
						} else {
							showToast(msg);
						}
					} catch (Exception e) {
					}
				}

			@Override
				public void onFailure(HttpException arg0, String arg1) {
					showProgressBar(false);
					showToast("无法连接，请检查网络设置");
				}
		});
	}
	private void onFinishDesc() {
		Intent intent = new Intent();
		// Type 1 already stored the summary in onSuccess, so only type 2 writes it here. The
		// result intent carries no data, so the caller must read the new caption from ad_pics.
		if (pos != -1&&type==2) {
			MyApplication.ad_pics.get(pos).setSummary(desc_et.getText().toString());
		}
		setResult(RESULT_OK, intent);
		this.finish();
	}
	@Override
	public void finish() {
		super.finish();
	}
}
