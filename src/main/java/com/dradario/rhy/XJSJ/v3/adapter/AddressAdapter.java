/*
 * Fills address list rows from AddressBean entries and shows the default tag only for entries
 * whose isDefault flag is nonzero. A row view handed back for reuse is refilled, and child views
 * are found through ViewHolder.get. Deleting an address and changing the default are passed back
 * to the IAddressOperator by row position, and deletion first asks for confirmation in a dialog.
 * Tapping the edit icon opens EditAddressActivity with the row's bean in the intent under the
 * "address" key.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.activity.EditAddressActivity;
import com.dradario.rhy.XJSJ.v3.bean.AddressBean;
import com.dradario.rhy.XJSJ.v3.interfaces.IAddressOperator;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v4.adapter.BaseListAdapter2;
import com.dradario.rhy.XJSJ.v4.adapter.ViewHolder;

import java.util.List;

public class AddressAdapter extends BaseListAdapter2<AddressBean> {

	/**
	 * Must be an Activity, because the delete dialog casts it to one; it also starts the edit
	 * screen.
	 */
	private Context context;
	/**
	 * The same list the superclass receives; rows read from it by position, so its order decides
	 * which position is reported to the operator.
	 */
	private List<AddressBean> beans;
	private IAddressOperator addressOperator;

	public AddressAdapter(Context context, List<AddressBean> beans, IAddressOperator addressOperator) {
		super(context, beans);
		this.context = context;
		this.beans = beans;
		this.addressOperator = addressOperator;
	}
	
	@Override
	public View bindView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no reused view is supplied, and with a null parent.
			convertView = mInflater.inflate(R.layout.item_address_layout, null);
		}
		final LinearLayout ll_delete = ViewHolder.get(convertView, R.id.ll_delete);
		TextView tv_default = ViewHolder.get(convertView, R.id.tv_default);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_phone = ViewHolder.get(convertView, R.id.tv_phone);
		TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
		TextView tv_country = ViewHolder.get(convertView, R.id.tv_country);
		TextView tv_province = ViewHolder.get(convertView, R.id.tv_province);
		TextView tv_city = ViewHolder.get(convertView, R.id.tv_city);
		LinearLayout layout = ViewHolder.get(convertView, R.id.ll_edit);
		ImageView iv_edit=ViewHolder.get(convertView,R.id.iv_edit);
		// Final so the click listeners below keep this row's bean.
		final AddressBean addressBean = beans.get(position);
		tv_name.setText(addressBean.getLinkman());
		tv_phone.setText(addressBean.getPhone());
		tv_address.setText(addressBean.getAddressDet());
		tv_province.setText(addressBean.getProvianceName());
		tv_city.setText(addressBean.getCityName());
		// Zero means not default, and any other value shows the tag. For example, a list holding
		// one entry with flag 0 at position 0 calls changeDefaultAddress(0) every time that row is
		// bound, until the bean's flag changes.
		if (addressBean.getIsDefault() == 0) {
			// A single address is made the default automatically
			if(beans.size()==1){
				addressOperator.changeDefaultAddress(position);
			}
			tv_default.setVisibility(View.GONE);
		} else {
			tv_default.setVisibility(View.VISIBLE);
		}
		// The position handed to the operator is the one this row was last bound with.
		ll_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.e("---", "------");
				DialogUtil.showPublicDialog((Activity) context, "是否删除此地址信息？", true,
						new DialogUtil.DialogBack() {
							
							@Override
							public void clickOK() {
								// The delete runs only after OK and only when an operator was
								// given; NO does nothing.
								if(addressOperator!=null){
									addressOperator.deleteAddress(position);
								}
								
							}
							
							@Override
							public void clickNO() {
								
							}
						});
			}
		});
		iv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.e("---", "-----");
				Intent intent=new Intent(context, EditAddressActivity.class);
				// The bean must be storable as an intent extra for this overload to apply.
				intent.putExtra("address", addressBean);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
