/*
 * Lets the user edit an existing delivery address passed in the launching intent and save it to
 * the server. initData copies the AddressBean into the form and into six region fields, a code and
 * a name for each of province, city and district. The area dialog, onActivityResult and
 * updateAddress all read and overwrite these fields. chooseAera opens a bottom dialog that walks
 * province, city and district lists, which getLocationDataByid fetches into the shared areaBeans
 * list, with select[0] tracking the current level. updateAddress validates the form and posts it.
 * On success it broadcasts an AddressEvent carrying the returned id and closes the screen.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.bean.AddressBean;
import com.dradario.rhy.XJSJ.v3.bean.AreaBean;
import com.dradario.rhy.XJSJ.v3.util.Event.AddressEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.ClearEditText;
import com.dradario.rhy.XJSJ.v4.adapter.BaseListAdapter2;
import com.dradario.rhy.XJSJ.v4.adapter.ViewHolder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the region row and the save button itself; the picker dialog's listeners are
 * anonymous classes created inside chooseAera.
 */
public class EditAddressActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	@ViewInject(R.id.link_name_et)
	private ClearEditText link_name_et;
	@ViewInject(R.id.phone_et)
	private ClearEditText phone_et;
	@ViewInject(R.id.select_address_tv)
	private TextView select_address_tv;
	@ViewInject(R.id.select_address_ll)
	private LinearLayout select_address_ll;
	@ViewInject(R.id.address_detail_et)
	private ClearEditText address_detail_et;
	@ViewInject(R.id.location_img)
	private ImageView location_img;
	@ViewInject(R.id.set_default_ll)
	private LinearLayout set_default_ll;
	@ViewInject(R.id.set_default_chkbox)
	private CheckBox set_default_chkbox;
	@ViewInject(R.id.add_address_btn)
	private Button add_address_btn;
	
	/**
	 * Address being edited, read from the intent in initData; its userAddressId identifies the
	 * record in the update request, while its other fields only seed the form and region fields.
	 */
	private AddressBean addressBean;
	
	/**
	 * Mirrors the default checkbox through its change listener; updateAddress reads the checkbox
	 * itself rather than this field.
	 */
	private Boolean isDefault = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddress);
        initView();
        initData();
    }
	
	private void initView(){
		// Injection must run before initData, which dereferences the @ViewInject fields; calling
		// it later would leave them null there.
		ViewUtils.inject(this);
		initTopBarForLeft("编辑收货地址");
	}
	
	private void initData(){
		// Expects a parcelable extra named "address"; every following line dereferences it, so a
		// launch without that extra fails here.
		addressBean = getIntent().getParcelableExtra("address");
		link_name_et.setText(addressBean.getLinkman());
		phone_et.setText(addressBean.getPhone());
		// String concatenation turns the bean's region values into the text codes sent by the area
		// and update requests, e.g. a value 5 becomes "5".
		provinceCode = "" + addressBean.getProviance();
		cityCode = "" + addressBean.getCity();
		districtCode = "" + addressBean.getArea();
		provinceName = addressBean.getProvianceName();
		cityName = addressBean.getCityName();
		districtName = addressBean.getAreaName();
		select_address_tv.setText(provinceName+" "+cityName+" "+districtName);
		address_detail_et.setText(addressBean.getAddress());
	    location_img.setVisibility(View.GONE);
	    // An address that is already the default hides the toggle and stays checked, so this
	    // screen cannot unset the default; other addresses start unchecked.
	    if (addressBean.getIsDefault()==1) {
	    	set_default_ll.setVisibility(View.GONE);
	    	isDefault = true;
		}
	    set_default_chkbox.setChecked(isDefault);
		select_address_ll.setOnClickListener(this);
		set_default_chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isDefault = isChecked;
			}
		});
		add_address_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the picker at the district level: it requests the children of the current city and
		// sets select[0] to 2 before chooseAera builds the dialog over the same areaBeans list
		// that the response will fill.
		case R.id.select_address_ll:
			PublicUtils.hideSoftInput(EditAddressActivity.this);
            getLocationDataByid("", cityCode, "2");
			select[0] = 2;
			chooseAera();
			break;
		case R.id.add_address_btn:
			updateAddress();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created with the activity on the main thread, so the delayed finish after a successful
	 * update also runs on the main thread.
	 */
	private final Handler mHandler = new Handler();
	
	private void updateAddress(){
		String linkMan = link_name_et.getText().toString().trim();
		String phone = phone_et.getText().toString().trim();
		String address = address_detail_et.getText().toString().trim();
		// Checks run in the order name, phone, detail and stop at the first empty one with a
		// toast; trimming makes whitespace-only input count as empty.
		if(TextUtils.isEmpty(linkMan)){
			showToast("收货人姓名不能为空");
		}else if(TextUtils.isEmpty(phone)){
			showToast("手机号码不能为空");
		}else if(TextUtils.isEmpty(address)){
			showToast("详细地址不能为空");
		}else{
			showProgressBar(true);
			Map<String, String> map = new HashMap<String, String>();
			try {
				// If building the map throws, the entries put so far are kept and the request is
				// still sent with a partial map.
				map.put("userAddressId", addressBean.getUserAddressId());
				map.put("linkman", linkMan);
				map.put("phone", phone);
				// Region codes come from the fields as last set by initData, the dialog or
				// onActivityResult, not from the bean.
				map.put("proviance", provinceCode);
				map.put("city", cityCode);
				map.put("area", districtCode);
				map.put("address", address);
				// Sent as "1" or "0" straight from the checkbox state.
				map.put("isDefault", set_default_chkbox.isChecked() ? "1" : "0");
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.e("map:"+map.toString());
			HttpUtil.doPostRequest(UrlsConstant.UPDATE_ADDRESS, map, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					showProgressBar(false);
					LogUtil.e("UPDATEADDRESS", responseInfo.result);
					try {
						JSONObject info_json = new JSONObject(responseInfo.result);
						int status = info_json.optInt("status");
						String msg = info_json.optString("msg", "无法连接，请检查网络设置");
						// Status 1 is success, -91 shows the server message and sends the user to
						// log in again, and any other status only shows the message, which falls
						// back to the network text when msg is absent.
						if (status == 1) {
							JSONObject data = info_json.optJSONObject("data");
							String userAddressId = data.optString("userAddressId");
							showToast("修改成功");
							// Subscribers receive the id taken from the response's data object.
							EventBus.getDefault().post(new AddressEvent(userAddressId));
							// Finishing after 500 ms keeps the screen and its success toast
							// visible briefly instead of closing at once.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							}, 500);
						} else if (status == -91) {
							showToast(msg);
							PublicUtils.reLogin(EditAddressActivity.this);
						} else {
							showToast(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException e, String errorMsg) {
					// Transport failures hide the progress bar and show a fixed message; the form
					// stays filled so the user can submit again.
					showProgressBar(false);
					showToast("无法连接，请检查网络设置");
					LogUtil.e("code=" + e.getExceptionCode());
				}
			});
		}
	}

	/**
	 * Current region selection, shared by initData, the area dialog, onActivityResult and
	 * updateAddress; at each level the code and name are assigned together.
	 */
	private String provinceName, cityName, districtName;
	private String provinceCode, cityCode, districtCode;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e("ME","1");
        // Only a successful result with request code 100 is applied; it replaces all six region
        // fields from the intent extras and refreshes the label.
        if (resultCode == RESULT_OK) {  
        	LogUtil.e("ME","2");
            if (requestCode == 100) { // 选择结果  
            	LogUtil.e("ME","3");
                provinceName = data.getStringExtra("provinceName");
                provinceCode = data.getStringExtra("provinceCode");
                cityName = data.getStringExtra("cityName");
                cityCode = data.getStringExtra("cityCode");
                districtName = data.getStringExtra("districtName");
                districtCode = data.getStringExtra("districtCode");
                select_address_tv.setText(provinceName+" "+cityName+" "+districtName);
            }  
        }  
	}
	
	/**
	 * EventBus calls this on the main thread when a KillEvent is posted, provided this activity is
	 * registered with the bus; it closes the screen without saving.
	 */
	public void onEventMainThread(KillEvent event) {
		finish();
	}
	
	/**
	 * Level of the list shown in the picker: 0 is provinces, 1 is the cities of provinceCode, 2 is
	 * the districts of cityCode. Item clicks branch on it and advance it.
	 */
	final int[] select = { 0 };
	/**
	 * Single list shared by the adapter and the network callback; it is only cleared and refilled
	 * in place, so the adapter keeps seeing the same object.
	 */
	private ArrayList<AreaBean> areaBeans = new ArrayList<AreaBean>();
	MyAeraAdapter aeraAdapter;
	private void chooseAera() {
	    LayoutInflater inflater = LayoutInflater.from(this);
	    final View v = inflater.inflate(R.layout.dialog_select_area, null);
		final Dialog showdialog = new Dialog(this, R.style.DefaultDialog);
		showdialog.setContentView(v);
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams lp = showdialog.getWindow().getAttributes();
		// Fixed 800-pixel height with the full display width, anchored to the bottom of the screen
		// below.
		lp.height = 800;
		
		lp.width = d.getWidth();
		Window dialogwindow = showdialog.getWindow();
		dialogwindow.setAttributes(lp);
		dialogwindow.setWindowAnimations(R.style.ButtomInOutAnim);
		dialogwindow.setGravity(Gravity.BOTTOM);
		showdialog.setCanceledOnTouchOutside(true);
		// Snapshot of the six region fields taken when the dialog opens. Item clicks overwrite the
		// fields as the user drills down, so the dismiss listener restores this snapshot unless a
		// district was chosen. Example: when editing A/B/C, the user taps province D and then
		// closes the dialog; provinceCode briefly holds D's code and is reset to A's.
		final String[] saved = { provinceCode, provinceName, cityCode, cityName, districtCode, districtName };
		final boolean[] picked = { false };
		showdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!picked[0]) {
					provinceCode = saved[0];
					provinceName = saved[1];
					cityCode = saved[2];
					cityName = saved[3];
					districtCode = saved[4];
					districtName = saved[5];
				}
			}
		});
		ListView lv = (ListView) dialogwindow.findViewById(R.id.lv_aera);
		final ImageView iv_back = (ImageView) dialogwindow.findViewById(R.id.iv_back);
		TextView tv_select_aera = (TextView) dialogwindow.findViewById(R.id.tv_select_aera);
		final LinearLayout ll_province = (LinearLayout) dialogwindow.findViewById(R.id.ll_province);
		final LinearLayout ll = (LinearLayout) dialogwindow.findViewById(R.id.ll);
		final LinearLayout ll_selct_shi = (LinearLayout) dialogwindow.findViewById(R.id.ll_selct_shi);
		final LinearLayout ll_selct_qu = (LinearLayout) dialogwindow.findViewById(R.id.ll_selct_qu);
		final LinearLayout ll_select_sheng = (LinearLayout) dialogwindow.findViewById(R.id.ll_select_sheng);
		final TextView tv_select_sheng = (TextView) dialogwindow.findViewById(R.id.tv_select_sheng);
		final TextView tv_selct_shi = (TextView) dialogwindow.findViewById(R.id.tv_selct_shi);
		final TextView tv_selct_qu = (TextView) dialogwindow.findViewById(R.id.tv_selct_qu);
		final View v_select_sheng = dialogwindow.findViewById(R.id.v_select_sheng);
		final View v_selct_shi = dialogwindow.findViewById(R.id.v_selct_shi);
		final View v_selct_qu = dialogwindow.findViewById(R.id.v_selct_qu);
		// A new adapter is created on each opening, wrapping the same areaBeans list; the network
		// callback notifies whichever adapter is current at that moment.
		aeraAdapter = new MyAeraAdapter(this, areaBeans);

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showdialog.dismiss();

			}
		});
		// Both this label and the province tab return to level 0 and request the top-level list,
		// which sends no fid.
		tv_select_aera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				select[0] = 0;
				ll_province.setVisibility(View.VISIBLE);
				ll.setVisibility(View.GONE);
				getLocationDataByid("", "", "1");
			}
		});
		// Going back to the city tab reloads the cities of the province already chosen and sets
		// the level to 1, so the next tap picks a city.
		ll_selct_shi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ll_province.setVisibility(View.GONE);
				ll.setVisibility(View.VISIBLE);
				ll_selct_shi.setVisibility(View.VISIBLE);
				ll_selct_qu.setVisibility(View.GONE);
				v_select_sheng.setVisibility(View.GONE);
				v_selct_shi.setVisibility(View.VISIBLE);
				v_selct_qu.setVisibility(View.GONE);
				getLocationDataByid("", provinceCode, "2");

				aeraAdapter.notifyDataSetChanged();
				select[0] = 1;
				tv_selct_shi.setText("选择市");
				tv_selct_shi.setTextColor(getResources().getColor(R.color.text_red2));
			}
		});
		ll_select_sheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				select[0] = 0;
				ll_province.setVisibility(View.VISIBLE);
				ll.setVisibility(View.GONE);
				getLocationDataByid("", "", "1");
			}
		});
		aeraAdapter.notifyDataSetChanged();
		lv.setAdapter(aeraAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// At level 0 the tapped row becomes the province, the city list for it is
				// requested, and the level moves to 1. The row is read from areaBeans before the
				// response replaces that list.
				if (select[0] == 0) {
					ll_province.setVisibility(View.GONE);
					ll.setVisibility(View.VISIBLE);
					ll_selct_shi.setVisibility(View.VISIBLE);
					ll_selct_qu.setVisibility(View.GONE);
					v_select_sheng.setVisibility(View.GONE);
					v_selct_shi.setVisibility(View.VISIBLE);
					v_selct_qu.setVisibility(View.GONE);
					tv_select_sheng.setText(areaBeans.get(position).getName());
					provinceCode = areaBeans.get(position).getAreaId();
					provinceName = areaBeans.get(position).getName();
					getLocationDataByid("", provinceCode, "2");
					aeraAdapter.notifyDataSetChanged();
					select[0] = 1;
					tv_selct_shi.setText("选择市");
					tv_selct_shi.setTextColor(getResources().getColor(R.color.text_red2));
				} else if (select[0] == 1) {
					// At level 1 the tapped row becomes the city, its districts are requested, and
					// the level moves to 2.
					ll_province.setVisibility(View.GONE);
					ll.setVisibility(View.VISIBLE);
					ll_selct_shi.setVisibility(View.VISIBLE);
					v_select_sheng.setVisibility(View.GONE);
					v_selct_shi.setVisibility(View.GONE);
					v_selct_qu.setVisibility(View.VISIBLE);
					ll_selct_qu.setVisibility(View.VISIBLE);
					tv_selct_shi.setText(areaBeans.get(position).getName());
					cityCode = areaBeans.get(position).getAreaId();
					cityName = areaBeans.get(position).getName();
					getLocationDataByid("", cityCode, "2");
					aeraAdapter.notifyDataSetChanged();
					select[0] = 2;
					tv_select_sheng.setTextColor(getResources().getColor(R.color.text_new_black));
				} else if (select[0] == 2) {
					// At level 2 the tapped row is the district. The three names are shown in the
					// address row, and picked is set so the dismiss listener keeps the new fields.
					// The dialog then closes, though the request for the district's children still
					// fires and refills areaBeans.
					ll_province.setVisibility(View.GONE);
					ll.setVisibility(View.VISIBLE);
					ll_selct_shi.setVisibility(View.VISIBLE);
					ll_selct_qu.setVisibility(View.VISIBLE);
					v_select_sheng.setVisibility(View.GONE);
					v_selct_shi.setVisibility(View.GONE);
					v_selct_qu.setVisibility(View.VISIBLE);
					tv_selct_shi.setTextColor(getResources().getColor(R.color.text_new_black));
					tv_selct_shi.setText(areaBeans.get(position).getName());
					districtName = areaBeans.get(position).getName();
					districtCode = areaBeans.get(position).getAreaId();
					tv_select_sheng.setTextColor(getResources().getColor(R.color.text_new_black));
					getLocationDataByid("", districtCode, "2");
					aeraAdapter.notifyDataSetChanged();
					tv_selct_shi.setTextColor(getResources().getColor(R.color.text_new_black));
					
					select_address_tv.setText(provinceName+cityName+districtName);
					picked[0] = true;
					showdialog.dismiss();

				} else if (select[0] == 3) {
				}

			}
		});
		showdialog.show();
	}
	
	/**
	 * Row adapter for the picker list; each row shows only the area's name from the list passed
	 * in, which here is areaBeans.
	 */
	class MyAeraAdapter extends BaseListAdapter2<AreaBean> {

		public MyAeraAdapter(Context context, List<AreaBean> list) {
			super(context, list);
		}

		@SuppressLint("InflateParams")
		@Override
		public View bindView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given and inflates a new item_address_city view
			// only otherwise.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_address_city, null);
			}
			TextView tv_city = (TextView) ViewHolder.get(convertView, R.id.tv_city);
			
			AreaBean bean = list.get(position);
			tv_city.setText(bean.getName());
			
			return convertView;
		}

	}
	
	/**
	 * Loads the child areas for a picker level. Level "1" posts an empty map, which this code uses
	 * for the province list. Levels "2" and "3" send areaid as fid, e.g. fid set to provinceCode
	 * returns that province's cities. placeName is not sent.
	 */
	public void getLocationDataByid(String placeName, String areaid, String level) {
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		if (level.equals("1")) {

		} else if (level.equals("2")) {

			map.put("fid", areaid);

		} else if (level.equals("3")) {

			map.put("fid", areaid);

		}
		
		HttpUtil.doPostRequest(UrlsConstant.GET_ALLAREALIST_URL, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("获取地址列表返回信息", responseInfo.result);
				try {
					// If the body is not valid JSON, the exception is swallowed and the list keeps
					// its contents; the progress bar was already hidden above.
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					// On status 1 the data array, or an empty array when it is absent, replaces
					// the list contents and the adapter is refreshed. Status -91 is ignored here,
					// and other statuses show the server message.
					if (status == 1) {
						ArrayList<AreaBean> newBeans = JsonUtil.json2beans(info_json.optString("data", "[]"),AreaBean.class);
						areaBeans.clear();
						areaBeans.addAll(newBeans);
						LogUtil.e("areaBeans", areaBeans.size()+"---------------"+newBeans.size());
						aeraAdapter.notifyDataSetChanged();
					} else if (status == -91) {

					} else {
						showToast(msg);
					}
				} catch (JSONException e) {
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String errorMsg) {
				// On failure the list keeps its previous contents, and the user sees a fixed
				// network message.
				showProgressBar(false);
				showToast("无法连接，请检查网络设置");
				LogUtil.e("code=" + e.getExceptionCode());
			}
		});
	}
	
	private String selectLon,selectLat,Locationtag;
}
