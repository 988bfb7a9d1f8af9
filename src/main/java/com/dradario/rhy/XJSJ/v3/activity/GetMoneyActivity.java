/*
 * Withdraws wallet money to one of the user's bank cards. On create it injects the views, binds
 * the card list adapter to the shared bankCardBeans list and fetches the cards, whose reply
 * refills that list in place. Tapping commit checks the amount and that a card is selected (isFlag
 * and usersBankId, set by the adapter callback). It then asks the server whether a pay password
 * exists: if not it opens the set-password screen, otherwise it shows the password dialog, and a
 * completed password entry sends the withdrawal. On success it opens the done screen, posts a
 * Deposit event carrying the amount and finishes; a KillEvent also finishes it.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.dradario.rhy.XJSJ.v3.adapter.GetMoneyCardListAdapter;
import com.dradario.rhy.XJSJ.v3.bean.BankCardBean;
import com.dradario.rhy.XJSJ.v3.interfaces.OnItemPositionClickListener;
import com.dradario.rhy.XJSJ.v3.util.Event.Deposit;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.PayPswdEditText;
import com.dradario.rhy.XJSJ.v4.activity.SetPayPwdActivity1;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 钱包提现页
 */
public class GetMoneyActivity extends BaseFragmentActivity implements View.OnClickListener{
	@ViewInject(R.id.money_count_et)
	private EditText money_count_et;
	@ViewInject(R.id.bankcards_lv)
	private ListView bankcards_lv;
	@ViewInject(R.id.commit_bt)
	private Button commit_bt;
	
	private Dialog dialog_password;
	
	private PayPswdEditText paypswd_pet;
	private ImageView close_iv;
	/**
	 * True while the adapter reports the clicked card as checked; commit is refused while it is
	 * false.
	 */
	private boolean isFlag = false;
	/**
	 * Id of the last card clicked in the list; only read once isFlag confirms a card is selected.
	 */
	private String usersBankId;
	
	private GetMoneyCardListAdapter adapter;
	/**
	 * Given to the list adapter, so the card fetch clears and refills this instance instead of
	 * replacing it.
	 */
	final ArrayList<BankCardBean> bankCardBeans = new ArrayList<>();

	private final String TAG = "GetMoneyActivity";
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getmoney);
		initView();
		initData();
	}

	private void initView() {
		// Must run before initData, since the annotated view fields stay null until injected.
		ViewUtils.inject(this);
		initTopBarForLeft("钱包提现");
	}

	private void initData() {
		commit_bt.setOnClickListener(this);
		adapter = new GetMoneyCardListAdapter(this,bankCardBeans);
		bankcards_lv.setAdapter(adapter);
		adapter.setItemCallBackListener(new OnItemPositionClickListener() {
			
			@Override
			public void onItemClick(boolean isChek,int position) {
				// The checked state from the adapter decides whether commit may proceed, and the
				// position indexes the shared list to pick the card id.
				isFlag = isChek;
				BankCardBean bean = bankCardBeans.get(position);
				usersBankId = bean.getUsersBankId();
			}
		});
		// Runs after the adapter is set because its success callback calls
		// adapter.notifyDataSetChanged.
		getBankCardsInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_bt:
			String money_count = money_count_et.getText().toString().trim();
			if (TextUtils.isEmpty(money_count)) {
				showToast("请输入提现金额");
				return;
			}
			// Double.valueOf throws NumberFormatException on text that is not a number, such as
			// "." or "1.2.3"; such text is refused with the same prompt as an empty amount.
			double amount;
			try {
				amount = Double.valueOf(money_count);
			} catch (NumberFormatException e) {
				showToast("请输入提现金额");
				return;
			}
			// Text such as "0" or "0.00" parses to 0.0 and is refused here.
			if(amount==0){
				showToast("金额不能为0");
				return;
			}
			if(!isFlag){
				showToast("请先选择提现银行");
				return;
			}
			// Sends the trimmed text as typed, not the parsed number, so "12.50" stays "12.50".
			isHavePayPSWD(money_count,usersBankId);
			break;
		default:
			break;
		}
	}
	/*
	 * @param 提现 
	 * @price 提现金额
	 * @usersBankId 提现银行
	 */
	private void getMoney2Bank(String price,String usersBankId,String passwordPay) {
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("price", price);
		map.put("usersBankId", usersBankId);
		map.put("passwordPay", passwordPay);
		HttpUtil.doPostRequest(UrlsConstant.GET_MONEY_URL, map, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("提现返回信息",responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					// optInt yields 0 when status is missing, which falls to the final else
					// branch.
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg","无法连接，请检查网络设置");
					if(status == 1){
						// The dialog exists here because this request is only started from the
						// dialog's password input.
						dialog_password.dismiss();
						paypswd_pet.clearEdit();
						Intent intent = new Intent(GetMoneyActivity.this,GetMoneyDoneActivity.class);
						startActivity(intent);
						double deposit = 0;
						try {
							// If the price text cannot be parsed, the Deposit event carries 0.
							deposit = Double.parseDouble(price);
						} catch (NumberFormatException e) {
						}
						EventBus.getDefault().post(new Deposit(deposit));
						finish();
					}else if(status == -91){
						showToast(msg);
						PublicUtils.reLogin(GetMoneyActivity.this);
					}else{
						paypswd_pet.clearEdit();
						showToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				showProgressBar(false);
				showToast("无法连接，请检查网络设置");
				LogUtil.e("code=" + e.getExceptionCode());
			}
		});
	}
	
	public void dialog_Showpassword(final String price,final String usersBankId){
        // The dialog is built once and reused; paypswd_pet and close_iv are assigned only in this
        // branch, so later calls reuse the same views.
        if (dialog_password == null) {
        	dialog_password = new Dialog(this,
                    R.style.DefaultDialog);
        	dialog_password.setCancelable(true);
        	dialog_password.setCanceledOnTouchOutside(true);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
                            R.layout.dialog_pay_password, null);
            paypswd_pet = (PayPswdEditText) layout.findViewById(R.id.paypswd_pet);
            close_iv = (ImageView) layout.findViewById(R.id.close_iv);
            dialog_password.setContentView(layout);
        }
        // Listeners are set on every call so they capture the current price and usersBankId rather
        // than those of the first call.
        close_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_password.dismiss();
				paypswd_pet.clearEdit();
			}
		});
        paypswd_pet.setOnEditTextListener(new PayPswdEditText.OnEditTextListener() {
        	
        	/**
        	 * 输入完成
        	 */
        	@Override
        	public void inputComplete(int state,String password) {
        		// The request starts before the dialog closes; the password field is cleared later
        		// in the reply handler.
        		getMoney2Bank(price,usersBankId,password);
        		dialog_password.dismiss();
        	}
        });
        paypswd_pet.getSoftKeyBoard();
        dialog_password.show();
		
		// Width is applied after show, as the display width minus 20 pixels; for example, 1080
		// becomes 1060.
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog_password
				.getWindow().getAttributes();
		lp.width = (int) (display.getWidth()-20); // 设置宽度
		dialog_password.getWindow().setAttributes(lp);
    }
	/**
	 * 检查是否设置支付密码
	 */
	private void isHavePayPSWD(final String price,final String usersBankId) {
		// Sends no parameters; its callbacks hide the progress bar even though this method does
		// not show one.
		HttpUtil.doPostRequest(UrlsConstant.IS_HAVE_PAY_PSWD_URL, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("ME", "是否设置过支付密码" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg","无法连接，请检查网络设置");
                    if(status == 1){
                    	JSONObject data_json = info_json.optJSONObject("data");
                    	if(data_json != null){
                    		// A missing isSet reads as -1, which matches neither branch, so
                    		// nothing further happens.
                    		int isSet = data_json.optInt("isSet", -1);
                    		if(isSet == 0){
                    			startActivity(new Intent(GetMoneyActivity.this,SetPayPwdActivity1.class));
                    		}else if(isSet == 1){
                    			dialog_Showpassword(price,usersBankId);
                    		}
                    	}
                    }else{
                    	showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
				showProgressBar(false);
				showToast("无法连接，请检查网络设置");
				LogUtil.e("code=" + e.getExceptionCode());
			}
		});
	}
	/**
	 * popupwindow 选择银行
	 */
	private void bankListPopupWindow(View parent){
		//inflate xml view
		View popView = LayoutInflater.from(this).inflate(R.layout.intelligence_menu, null);
		
		// The popup takes the anchor view's measured width, so the anchor must already be laid
		// out.
		final PopupWindow category_pop = new PopupWindow(popView, parent.getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout intelligence_menu_rl = (LinearLayout) popView.findViewById(R.id.classify_menu_rl);
		ListView category_lv = (ListView) popView.findViewById(R.id.intelligence_menu_lv);
		BankListPopAdapter adapter = new BankListPopAdapter(this,bankCardBeans);
		category_lv.setAdapter(adapter);
		category_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				category_pop.dismiss();
				BankCardBean bean = bankCardBeans.get(position);
				usersBankId = bean.getUsersBankId();
				String cardNo = bean.getBankCardNo();
				if(cardNo.length()>4){
					cardNo.substring(cardNo.length() - 4);
				}
			}
		});
		
		category_pop.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));// 这一句可以实现点击空白处，popwindow自动消失
		category_pop.setOutsideTouchable(true);
		category_pop.setFocusable(true);
		category_pop.update();

		category_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				category_pop.dismiss();
			}
		});
		intelligence_menu_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				category_pop.dismiss();
			}
		});
		category_pop.showAsDropDown(parent);// 设置菜单显示的位置
	}
	
	//popupwindow
	class BankListPopAdapter extends BaseArrayListAdapter {
		/**
		 * Keeps its own reference to the shared card list to read each row's bean.
		 */
		private ArrayList<BankCardBean> bankCardBeans;
		public BankListPopAdapter(Context context,ArrayList<BankCardBean> bankCardBeans) {
			super(context, bankCardBeans);
			this.bankCardBeans = bankCardBeans;
		}

		@Override
		public int getContentView() {
			return R.layout.item_getmoney_banklist_pop;
		}

		@Override
		public void onInitView(View view, int position) {
			BankCardBean bean = bankCardBeans.get(position);
			TextView pop_bankname_tv = (TextView) get(view, R.id.pop_bankname_tv);
			String cardNo = bean.getBankCardNo();
			// Shows only the last four digits; for example, "12345678" becomes "5678", and numbers
			// of four characters or fewer are shown whole.
			if(cardNo.length()>4){
				cardNo = cardNo.substring(cardNo.length() - 4);
			}
			pop_bankname_tv.setText(bean.getBankName()+" (尾号"+cardNo+")");
		}
	}
	/**
	 * 获取银行卡列表
	 */
	private void getBankCardsInfo() {
		showProgressBar(true);
		HttpUtil.doPostRequest(UrlsConstant.BANKCAEDLIST_URL,null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("ME", "银行卡列表返回信息" + responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg","无法连接，请检查网络设置");
					if(status == 1){
						JSONArray data_json = info_json.optJSONArray("data");
						// If data is absent, optJSONArray returns null and this call throws, which
						// the final catch absorbs and the list stays unchanged.
						if(data_json.length() == 0){
							LogUtil.e("GetMoneyActivity","请求的数据为空");
						}
						// Parses the data field from its string form, falling back to "[]" when it
						// is missing.
						ArrayList<BankCardBean> newBeans = JsonUtil.json2beans(info_json.optString("data", "[]"), BankCardBean.class);
						// Clearing and adding keeps the same list instance that both adapters
						// hold.
						bankCardBeans.clear();
						bankCardBeans.addAll(newBeans);
						adapter.notifyDataSetChanged();
					}else if(status == -91){
						showToast(msg);
						PublicUtils.reLogin(GetMoneyActivity.this);
					}else{
						showToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				showProgressBar(false);
				showToast("无法连接，请检查网络设置");
				LogUtil.e("code=" + e.getExceptionCode());
			}
		});
	}

	 /*
	 * @param 接收Event通知
	 */
	public void onEventMainThread(KillEvent event){
		finish();
	}
}
