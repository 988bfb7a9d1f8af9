/*
 * Shows a two-level picker: a list of shop groups and, for the chosen group, its categories, and
 * returns the chosen group and category to the caller. onCreate reads any earlier choice from the
 * intent, injects the views, then builds shared margins, wires the commit button and requests the
 * groups. Each group loaded gets a TextView whose click highlights it, stores its id and name, and
 * requests that group's categories. Each category loaded gets its own TextView whose click stores
 * the category. After each load one item is clicked by code, so a group and a category are chosen
 * without user input.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.FlowLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择店铺分组和分类的界面
 */
public class GetShopTypeActivity extends BaseFragmentActivity {

	@ViewInject(R.id.class_fl)
	private FlowLayout class_fl;
	@ViewInject(R.id.type_fl)
	private FlowLayout type_fl;
	@ViewInject(R.id.commit_bt)
	private Button commit_bt;//提交信息
	/**
	 * One margin object shared by every group and category TextView, so changing it affects all of
	 * them; built in initData before the first request, because the callbacks read it.
	 */
	private ViewGroup.MarginLayoutParams lp;
	@ViewInject(R.id.current_class_tv)
	private TextView current_class_tv;
	@ViewInject(R.id.current_type_tv)
	private TextView current_type_tv;
	
	/**
	 * These and the category fields hold the current choice: they start from the intent extras,
	 * may be null, and the click listeners overwrite them.
	 */
	private String className;//分组名称
	private String classId;//分组ID
	private String typeName;//分类名称
	private String typeId;//分类ID
	
	/**
	 * The m-th TextView's listener reads the m-th bean, so each text list is filled in the same
	 * order as its bean list.
	 */
	private ArrayList<ClassBean> classBeans = new ArrayList<>();
	private ArrayList<TextView> classTexts = new ArrayList<>();
	private ArrayList<TypeBean> typeBeans = new ArrayList<>();
	private ArrayList<TextView> typeTexts = new ArrayList<>();
	/**
	 * Set from the intent to preselect a category, and replaced by each category click; it is
	 * empty when the loaded group has no categories.
	 */
	private String categoryId;//分类Id
	private String categoryName;//分类名称
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getshoptype);
		className = getIntent().getStringExtra("className");
		classId = getIntent().getStringExtra("classId");
		typeName = getIntent().getStringExtra("typeName");
		typeId = getIntent().getStringExtra("typeId");
		categoryId = getIntent().getStringExtra("categoryId");
		categoryName = getIntent().getStringExtra("categoryName");
		// initView must run first: ViewUtils.inject fills commit_bt and the other views, which
		// initData and the callbacks use.
		initView();
		initData();
		LogUtil.e("category", "传递的="+categoryId);
	}
	
	private void initData() {
		// With an sScale of 2.0, each margin is (int)(5*2.0) = 10 px.
		lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	lp.leftMargin = (int)(5*MyApplication.sScale);
    	lp.topMargin = (int)(5*MyApplication.sScale);
    	lp.rightMargin = (int)(5*MyApplication.sScale);
    	lp.bottomMargin = (int)(5*MyApplication.sScale);
	
		commit_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// classId and categoryId are set only by clicks or the intent, so both are checked
				// before returning.
				if(TextUtils.isEmpty(classId)){
					showToast("尚未选择分组");
				}else if(TextUtils.isEmpty(categoryId)){
					showToast("尚未选择分类");
				}else{
					// The result carries group name and id plus category id and name; typeName and
					// typeId are not returned.
					setResult(RESULT_OK,new Intent().putExtra("className", className).putExtra("classId", classId).putExtra("categoryId", categoryId).putExtra("categoryName", categoryName));
					finish();
				}
			}
		});

		getNormalShopClassInfo();
	}

	private void initView() {
		ViewUtils.inject(this);
		initTopBarForLeft("店铺类型");
	}
	/**
	 * 获取普通店铺的大分类信息
	 */
	public void getNormalShopClassInfo(){
		showProgressBar(true);
		Map<String ,String > map = new HashMap<>();
		// typeId comes only from the intent and is sent as the shopTypeId filter; it may be null.
		map.put("shopTypeId",typeId);
		HttpUtil.doPostRequest(UrlsConstant.GET_NORMAL_TYPE_URL, map, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("获取店铺分组返回信息",responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					// Status 1 means success and -91 means the session must be renewed. Any other
					// status shows msg, or the network-error text when msg is missing.
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if(status == 1){
						// A missing "data" array throws NullPointerException, which the Exception
						// handler below catches, so the list stays as it was.
						JSONArray shopClassList_array = info_json.optJSONArray("data");
						classTexts.clear();
						class_fl.removeAllViews();
						for(int i=0;i<shopClassList_array.length();i++){
							JSONObject shopClass_json = (JSONObject) shopClassList_array.get(i);
							ClassBean bean = new ClassBean();
							bean.setShopClassId(shopClass_json.optString("shopClassId"));
							bean.setName(shopClass_json.optString("name"));
							bean.setPic(shopClass_json.optString("pic"));
							bean.setSort(shopClass_json.optString("sort"));
							classBeans.add(bean);
							//动态添加分组TextView
							TextView class_tv = new TextView(GetShopTypeActivity.this);
							class_tv.setLayoutParams(lp);
							class_tv.setText(bean.getName());
							class_tv.setTextColor(Color.parseColor("#666666"));
							class_tv.setBackgroundResource(R.drawable.shape_box_grey);
							class_tv.setPadding((int)(10*MyApplication.sScale), (int)(5*MyApplication.sScale), (int)(10*MyApplication.sScale), (int)(5*MyApplication.sScale));				
							class_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							class_fl.addView(class_tv);
							classTexts.add(class_tv);
						}
						// Listeners are attached only after the loop, when classTexts is complete
						// and every index m is valid.
						initClassTextClick();
						if(classTexts.size()>0){
							// Only a group whose id equals classId is clicked; if none matches,
							// nothing is selected and the categories stay unloaded. With no
							// classId, the first group is clicked.
							if(!TextUtils.isEmpty(classId)){
								for(int i=0;i<classBeans.size();i++){
									if(classBeans.get(i).getShopClassId().equals(classId)){
										classTexts.get(i).performClick();
										break;
									}
								}
							}else{
								classTexts.get(0).performClick();
							}
						}
					}else if(status == -91){
						// reLogin sends the user to sign in again after the toast.
						showToast(msg);
						PublicUtils.reLogin(GetShopTypeActivity.this);
					}else{
						showToast(msg);
					}
				} catch (JSONException e) {
				}catch (Exception e) {
					// A JSONException is caught above without output; other exceptions, including
					// a NullPointerException from missing fields, are only printed.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// The spinner is hidden on failure too, so it never stays up after a request ends.
				showProgressBar(false);
				showToast("无法连接，请检查网络设置");
				LogUtil.e("code="+e.getExceptionCode());
			}
		});
	}
	
	/**
	 * 获取普通店铺分组下的分类信息
	 */
	public void getNormalShopTypeInfo(String shopClassId){
		showProgressBar(true);
		Map<String ,String > map = new HashMap<>();
		// Called from each group click, so clicking another group replaces the category list.
		map.put("shopClassId",shopClassId);
		HttpUtil.doPostRequest(UrlsConstant.GET_SHOP_CATEGORY_URL, map, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("获取店铺分组下的分类返回信息",responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if(status == 1){
						// Both "data" and its "category" array are required; if either is missing,
						// the NullPointerException lands in the Exception handler.
						JSONArray categorys_array = info_json.optJSONObject("data").optJSONArray("category");
						// The label drops the old category name until a category click sets it
						// again.
						current_type_tv.setText("当前分类： ");
						typeTexts.clear();
						typeBeans.clear();
						type_fl.removeAllViews();
						// Categories are flattened: two entries with 3 and 2 shopCategorySub items
						// give 5 TextViews at indices 0 to 4, all in one FlowLayout.
						for(int i=0;i<categorys_array.length();i++){
							JSONObject category_json = (JSONObject) categorys_array.get(i);
							JSONArray shopCategorySub_array = category_json.optJSONArray("shopCategorySub");
							for(int m=0;m<shopCategorySub_array.length();m++){
								JSONObject shopCategorySub_json = (JSONObject) shopCategorySub_array.get(m);
								TypeBean bean = new TypeBean();
								bean.setShopCategoryId(shopCategorySub_json.optString("shopCategoryId"));
								bean.setName(shopCategorySub_json.optString("name"));
								typeBeans.add(bean);
								//动态添加分类TextView
								TextView type_tv = new TextView(GetShopTypeActivity.this);
								type_tv.setLayoutParams(lp);
								type_tv.setText(bean.getName());
								type_tv.setTextColor(Color.parseColor("#666666"));
								type_tv.setBackgroundResource(R.drawable.shape_box_grey);
								type_tv.setPadding((int)(10*MyApplication.sScale), (int)(5*MyApplication.sScale), (int)(10*MyApplication.sScale), (int)(5*MyApplication.sScale));				
								type_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
								type_fl.addView(type_tv);
								typeTexts.add(type_tv);
							}
						}
						// The listeners index typeBeans, which is cleared together with typeTexts
						// above, so index m points at the matching bean.
						initTypeTextClick();
						if(typeTexts.size()>0){
							// The category from the intent is kept only if the new group contains
							// it. If it does not, the first category is chosen instead, so a stale
							// id from another group is not returned.
							if(!TextUtils.isEmpty(categoryId)){
								boolean isSelected = false;
								for(int i=0;i<typeBeans.size();i++){
									if(typeBeans.get(i).getShopCategoryId().equals(categoryId)){
										typeTexts.get(i).performClick();
										LogUtil.e("category", "选择的="+typeBeans.get(i).getShopCategoryId());
										isSelected = true;
										break;
									}
								}
								if(!isSelected){
									typeTexts.get(0).performClick();
								}
							}else{
								typeTexts.get(0).performClick();
							}
						}else{
							// An empty group clears the choice, so commit then reports that no
							// category is chosen.
							categoryId = "";
							categoryName = "";
						}
					}else if(status == -91){
						showToast(msg);
						PublicUtils.reLogin(GetShopTypeActivity.this);
					}else{
						showToast(msg);
					}
				} catch (JSONException e) {
				}catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				showProgressBar(false);
				showToast("无法连接，请检查网络设置");
				LogUtil.e("code="+e.getExceptionCode());
			}
		});
	}
	
	
	
	
	/**
	 * 分组TextView的点击事件
	 */
	public void initClassTextClick(){
		// Each listener captures its index in m, because the loop variable i cannot be read inside
		// the anonymous class.
		for(int i=0;i<classTexts.size();i++){
			final int m = i;
			classTexts.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// All groups are greyed first, so only the clicked one ends up highlighted in
					// white on blue.
					allClassTextGrey();
					TextView type_tv = classTexts.get(m);
					type_tv.setTextColor(Color.parseColor("#FFFFFF"));
					type_tv.setBackgroundResource(R.drawable.shape_smallcorner_blue_button);
					classId = classBeans.get(m).getShopClassId();
					className = classBeans.get(m).getName();
					current_class_tv.setText("当前分组： "+className);
					// The group click triggers the category request, so a performClick by code
					// starts the second load as well.
					getNormalShopTypeInfo(classId);
				}
			});
		}
	}
	
	/**
	 * Returns every group TextView to the unselected grey style that the loader also uses.
	 */
	public void allClassTextGrey(){
		for(int i=0;i<classTexts.size();i++){
			classTexts.get(i).setTextColor(Color.parseColor("#666666"));
			classTexts.get(i).setBackgroundResource(R.drawable.shape_box_grey);
		}
	}
	
	/**
	 * 分类的点击事件
	 */
	public void initTypeTextClick(){
		for(int i=0;i<typeTexts.size();i++){
			final int m = i;
			typeTexts.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same single-highlight approach as the group listener; no request follows,
					// only the chosen category is stored.
					allTypeTextGrey();
					TextView type_tv = typeTexts.get(m);
					type_tv.setTextColor(Color.parseColor("#FFFFFF"));
					type_tv.setBackgroundResource(R.drawable.shape_smallcorner_blue_button);
					// These values are what commit returns, together with the group fields.
					categoryId = typeBeans.get(m).getShopCategoryId();
					categoryName = typeBeans.get(m).getName();
					current_type_tv.setText("当前分类： "+categoryName);
				}
			});
		}
	}
	
	/**
	 * Resets every category TextView to the unselected grey style.
	 */
	public void allTypeTextGrey(){
		for(int i=0;i<typeTexts.size();i++){
			typeTexts.get(i).setTextColor(Color.parseColor("#666666"));
			typeTexts.get(i).setBackgroundResource(R.drawable.shape_box_grey);
		}
	}
	
	/**
	 * One parsed group; only the id and name are read in this activity, while pic and sort are
	 * stored.
	 */
	class ClassBean{//分组
		private String shopClassId;
		private String name;
		private String pic;
		private String sort;
		
		public void setShopClassId(String shopClassId) {
			this.shopClassId = shopClassId;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setPic(String pic) {
			this.pic = pic;
		}
		public String getShopClassId() {
			return shopClassId;
		}
		public String getName() {
			return name;
		}
		public String getPic() {
			return pic;
		}
		public String getSort() {
			return sort;
		}
		public void setSort(String sort) {
			this.sort = sort;
		}
		
		
	}
	
	/**
	 * One selectable category, taken from a shopCategorySub item.
	 */
	class TypeBean{//分组下的分类
		private String shopCategoryId;
		private String name;
		
		public void setShopCategoryId(String shopCategoryId) {
			this.shopCategoryId = shopCategoryId;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getShopCategoryId() {
			return shopCategoryId;
		}
		public String getName() {
			return name;
		}
		
		
	}
	
	//订阅事件
	public void onEventMainThread(KillEvent ev){
		// Under the event bus naming convention, this runs on the main thread when a KillEvent is
		// posted and closes the screen without a result.
		finish();
	}

}
