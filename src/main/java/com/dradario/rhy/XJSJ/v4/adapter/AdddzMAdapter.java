/*
 * Lists saved addresses with a delete action and an edit action on each row. A delete first shows
 * a confirmation dialog and then hands the row position to the IAddressOperator. An edit opens
 * AddAddressActivity with that row's AddressBean. The adapter only displays data and changes no
 * list itself.
 */
package com.dradario.rhy.XJSJ.v4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.dradario.rhy.XJSJ.v3.bean.AddressBean;
import com.dradario.rhy.XJSJ.v3.interfaces.IAddressOperator;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v4.activity.AddAddressActivity;

import java.util.List;

/**
 * Description：地址列表
 **/

public class AdddzMAdapter extends BaseArrayListAdapter {

	private List<AddressBean> beans;
	/**
	 * The constructor casts the given Context, so it must be a BaseFragmentActivity or
	 * construction throws ClassCastException.
	 */
	private BaseFragmentActivity context;
	/**
	 * When true, every row's delete icon is hidden. The value is fixed for each adapter, so
	 * recycled rows stay consistent.
	 */
	private final boolean isDelete;
	private IAddressOperator addressOperator;

	public AdddzMAdapter(Context fragmentActivity, List<AddressBean> beans, IAddressOperator operator,boolean isDelete) {
		super(fragmentActivity, beans);
		this.context = (BaseFragmentActivity) fragmentActivity;
		this.beans = beans;
		this.addressOperator=operator;
		this.isDelete=isDelete;
	}

	@Override
	public int getContentView() {
		return R.layout.item_selectordz_list;
	}

	@Override
	public void onInitView(View view, final int position) {

		TextView tv_name = get(view, R.id.tv_name);
		TextView tv_phone = get(view, R.id.tv_phone);
		TextView tv_address = get(view, R.id.tv_address);
		final TextView tv_is_default = get(view, R.id.tv_is_default);
		ImageView edit_tv = get(view, R.id.ll_edit);
		ImageView  iv_delete = get(view, R.id.iv_delete);
		if(isDelete){
			iv_delete.setVisibility(View.GONE);
		}
		final AddressBean addressBean = beans.get(position);
		tv_name.setText(addressBean.getLinkman());
		tv_phone.setText(addressBean.getPhone());
		tv_address.setText(addressBean.getAddressDet());

		// The position is captured on each bind, so confirming deletes the row that was tapped.
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogUtil.showPublicDialog(context, "是否删除此地址信息？", true, new DialogUtil.DialogBack() {
					@Override
					public void clickOK() {
						// With no operator set, confirming has no effect.
						if (addressOperator != null) {
							addressOperator.deleteAddress(position);
						}
					}
					@Override
					public void clickNO() {
					}
				});

			}
		});

		edit_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, AddAddressActivity.class);
				// The whole bean is sent as the "address" extra, so AddressBean must be
				// Serializable or Parcelable for putExtra to accept it.
				intent.putExtra("address", addressBean);
				context.startActivity(intent);
			}
		});
	}

}
