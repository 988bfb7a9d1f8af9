/*
 * Lists goods for one marketing category and lets the user add each one to that category or remove
 * it. actionType picks add or remove, and maketingType picks the category; together they choose
 * the button label and the server endpoint. Adding to the categories with maketingType 1 or 2
 * first opens a dialog for a discount or a price and posts to a fixed endpoint. Every other
 * combination posts only the goods id to the endpoint taken from the URL table. Every request
 * shows the activity's progress bar and hides it again in both callbacks. Status 1 in the JSON
 * reply means success, -91 sends the user back to log in, and any other status shows the server's
 * message.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import com.dradario.rhy.XJSJ.v3.util.Event.AddSalesEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 营销商品列表的适配器
 */
public class MarketingGoodsAdapter extends BaseArrayListAdapter {
	/**
	 * Indexed by actionType, so actionType must be 0 (remove) or 1 (add).
	 */
	private String[] actionName = new String[]{"移除","添加"};
	/**
	 * Rows are indexed by actionType (0 remove, 1 add) and columns by maketingType (0 to 3), so
	 * maketingType must stay within 0..3.
	 */
	private String[][] MAKETINING_URLS = new String[][]{
			{UrlsConstant.REMOVE_NEW_RECOMMEND_GOODS, UrlsConstant.REMOVE_SALES_GOODS, UrlsConstant.REMOVE_SALES_PRICE,UrlsConstant.REMOVE_SALES_SEND},
			{UrlsConstant.ADD_NEW_RECOMMEND_GOODS, UrlsConstant.ADD_SALES_GOODS, UrlsConstant.ADD_SALES_PRICE,UrlsConstant.ADD_SALES_SEND}
	};
	private List<GoodsBean> goodsList;
	private int maketingType;
	private int actionType;
	/**
	 * context is cast to BaseFragmentActivity throughout, so it must be one. goodsList keeps the
	 * list reference that was passed in, and handleMarketingGoods removes items from it.
	 */
	public MarketingGoodsAdapter(Context context, List list, int maketingType, int actionType) {
		super(context, list);
		this.goodsList = list;
		this.maketingType = maketingType;
		this.actionType = actionType;
	}
	@Override
	public int getContentView() {
		return R.layout.item_newgood;
	}

	@Override
	public void onInitView(View view, int position) {
		//商品图
		ImageView good_img_iv = (ImageView) get(view, R.id.good_img_iv);
		//商品名
		TextView good_name_tv = (TextView) get(view, R.id.good_name_tv);
		//商品价格
		TextView good_price_tv = (TextView) get(view, R.id.good_price_tv);
		//添加或移除按钮
		TextView action_tv = (TextView) get(view, R.id.action_tv);
		final GoodsBean goodsBean = goodsList.get(position);
		// Only the first picture is shown, so every goods item needs at least one entry in
		// getPics().
		MyApplication.getInstance().getImageLoader().displayImage(goodsBean.getPics().get(0).getPicUrl(), 
				good_img_iv, MyApplication.option1_1);
		good_name_tv.setText(goodsBean.getName());
		good_price_tv.setText("￥" + goodsBean.getPrice());
		action_tv.setText(actionName[actionType]);
		//添加或移除营销商品的点击操作
		action_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//如果点击“添加”N元价以及限时折扣，需要弹出相应的对话框以进行相应的设置
				if(actionType == 1 && maketingType == 2){
					showNYuanDialog(goodsBean.getGoodsId());
				}else if(actionType == 1 && maketingType == 1){
					showLimitSalesDialog(goodsBean.getGoodsId());
				}else{
					//执行添加或移除的具体操作
					handleMarketingGoods(goodsBean);
				}
			}
		});
	}
	
	/**
	 * 显示设置限时折扣的对话框
	 */
	private void showLimitSalesDialog(final String goodsId) {
		AlertDialog.Builder builder = new AlertDialog.Builder((BaseFragmentActivity)context);
		builder.setTitle("请设置商品折扣");
		View contentView = View.inflate(context, R.layout.dialog_view_limitsales, null);
		final EditText goods_sales_et = (EditText) contentView.findViewById(R.id.goods_sales_et);
		
		builder.setView(contentView);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// The input is trimmed, so a discount made only of spaces counts as empty: a toast
				// is shown and no request is sent.
				String goods_sales = goods_sales_et.getText().toString().trim();
				if(TextUtils.isEmpty(goods_sales)){
					((BaseFragmentActivity)context).showToast("折扣不能为空");
				}else{
					addGoodsAsLimitSales(goodsId, goods_sales);
				}
					
			}
		});
		builder.show();
		
	}
	
	/**
	 * 显示设置N元价的对话框
	 */
	private void showNYuanDialog(final String goodsId) {
		AlertDialog.Builder builder = new AlertDialog.Builder((BaseFragmentActivity)context);
		builder.setTitle("请设置商品价格");
		View contentView = View.inflate(context, R.layout.dialog_view_nyuan, null);
		final EditText goods_price_et = (EditText) contentView.findViewById(R.id.goods_price_et);
		
		builder.setView(contentView);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				  // Unlike the discount dialog, the price is not trimmed, so a value made only of
				  // spaces passes this check and is sent as entered.
				  if(TextUtils.isEmpty(goods_price_et.getText()))
				  	((BaseFragmentActivity)context).showToast("价格不能为空");
				  else 
					  addGoodsAsNYuan(goodsId, goods_price_et.getText().toString());
					
			}
		});
		builder.show();
	}
	
	/**
	 * 添加商品到N元价
	 * @param goodsId
	 * @param price
	 */
	private void addGoodsAsNYuan(String goodsId, String price){
		((BaseFragmentActivity)context).showProgressBar(true);
		Map<String, String> map = new HashMap<>();
		map.put("goodsId", goodsId);
		map.put("price", price);
		// Always posts to ADD_SALES_PRICE, which is the same entry as MAKETINING_URLS[1][2],
		// sending both the goods id and the entered price.
		HttpUtil.doPostRequest(UrlsConstant.ADD_SALES_PRICE,map,
				new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						((BaseFragmentActivity)context).showProgressBar(false);
						LogUtil.e("添加N元商品返回信息",responseInfo.result);
						try {
							JSONObject info_json = new JSONObject(responseInfo.result);
							// optInt returns 0 when "status" is missing, and 0 falls into the last
							// branch. optString uses the network-error text when "msg" is missing.
							int status = info_json.optInt("status");
							String msg = info_json.optString("msg", "无法连接，请检查网络设置");
							// On success the item stays in this list; posting AddSalesEvent lets
							// any subscribers react to the addition.
							if(status == 1){
								((BaseFragmentActivity)context).showToast("添加成功");
								//发送eventbus
								EventBus.getDefault().post(new AddSalesEvent());
							}else if(status == -91){
								((BaseFragmentActivity)context).showToast(msg);
								PublicUtils.reLogin(context);
							}else{
								((BaseFragmentActivity)context).showToast(msg);
							}
						} catch (JSONException e) {
							// A reply that is not valid JSON is only logged, and the progress bar
							// has already been hidden above.
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(HttpException e, String s) {
						((BaseFragmentActivity)context).showProgressBar(false);
						((BaseFragmentActivity)context).showToast("无法连接，请检查网络设置");
						// Network failures never reach the status checks; the user gets the
						// generic connection message.
						LogUtil.e("code="+e.getExceptionCode());
					}
				});
	}
	
	/**
	 * 添加商品到限时折扣
	 * @param goodsId
	 * @param sales
	 */
	private void addGoodsAsLimitSales(String goodsId, String sales){
		((BaseFragmentActivity)context).showProgressBar(true);
		Map<String, String> map = new HashMap<>();
		map.put("goodsId", goodsId);
		map.put("sales", sales);
		// Always posts to ADD_SALES_GOODS, which is MAKETINING_URLS[1][1], sending the discount
		// under the key "sales".
		HttpUtil.doPostRequest(UrlsConstant.ADD_SALES_GOODS, map, 
				new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						((BaseFragmentActivity)context).showProgressBar(false);
						LogUtil.e("添加限时折扣返回信息",responseInfo.result);
						try {
							JSONObject info_json = new JSONObject(responseInfo.result);
							int status = info_json.optInt("status");
							String msg = info_json.optString("msg", "无法连接，请检查网络设置");
							if(status == 1){
								((BaseFragmentActivity)context).showToast("添加成功");
								//发送eventbus
								EventBus.getDefault().post(new AddSalesEvent());
							}else if(status == -91){
								((BaseFragmentActivity)context).showToast(msg);
								PublicUtils.reLogin(context);
							}else{
								((BaseFragmentActivity)context).showToast(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(HttpException e, String s) {
						((BaseFragmentActivity)context).showProgressBar(false);
						((BaseFragmentActivity)context).showToast("无法连接，请检查网络设置");
						LogUtil.e("code="+e.getExceptionCode());
					}
				});
	}
	
	/**
	 * 添加、移除营销商品的具体操作	 
	 * @param goodsBean
	 */
	private void handleMarketingGoods(final GoodsBean goodsBean) {
		((BaseFragmentActivity)context).showProgressBar(true);
		Map<String, String> map = new HashMap<>();
		map.put("goodsId", goodsBean.getGoodsId());
		// Example: removing (actionType 0) from category 3 picks REMOVE_SALES_SEND, and adding
		// (actionType 1) to category 0 picks ADD_NEW_RECOMMEND_GOODS.
		String url = MAKETINING_URLS[actionType][maketingType];
		LogUtil.e("Url", url);
		HttpUtil.doPostRequest(url, map, 
				new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						((BaseFragmentActivity)context).showProgressBar(false);
						LogUtil.e("操作营销商品返回信息", responseInfo.result);
						try {
							JSONObject info_json = new JSONObject(responseInfo.result);
							int status = info_json.optInt("status");
							String msg = info_json.optString("msg", "无法连接，请检查网络设置");
							if(status == 1){
								((BaseFragmentActivity)context).showToast(actionType == 1 
										? "添加成功" : "移除成功");
								//从列表中移除该goodsBean对象
								goodsList.remove(goodsBean);
								notifyDataSetChanged();
								
								// Only additions post AddSalesEvent; a successful removal just
								// updates this list.
								if(actionType == 1){
									//发送eventbus
									EventBus.getDefault().post(new AddSalesEvent());
								}
							}else if(status == -91){
								((BaseFragmentActivity)context).showToast(msg);
								PublicUtils.reLogin(context);
							}else{
								((BaseFragmentActivity)context).showToast(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(HttpException e, String s) {
						((BaseFragmentActivity)context).showProgressBar(false);
						((BaseFragmentActivity)context).showToast("无法连接，请检查网络设置");
						LogUtil.e("code="+e.getExceptionCode());
					}
				});
	}

}
