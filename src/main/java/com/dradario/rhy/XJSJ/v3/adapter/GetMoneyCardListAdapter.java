/*
 * Lists bank cards as single-choice rows, each showing the bank logo, the bank name and the last
 * four card digits, with a tick on the chosen card. checkedPosition is the shared state. Each bind
 * shows the tick only on that position, and a row tap either clears it or moves it there. Each tap
 * reports the new state to the optional OnItemPositionClickListener before updating
 * checkedPosition.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.bean.BankCardBean;
import com.dradario.rhy.XJSJ.v3.interfaces.OnItemPositionClickListener;

import java.util.ArrayList;

public class GetMoneyCardListAdapter extends BaseArrayListAdapter {

    private ArrayList<BankCardBean> beans;
    private OnItemPositionClickListener onItemPositionClickListener;
    /**
     * The position of the ticked card, or -1 when none is: a tap on it unticks it, a tap on
     * another card moves the tick there.
     */
    private int checkedPosition = -1;

    public GetMoneyCardListAdapter(Context context, ArrayList<BankCardBean> beans) {
        super(context, beans);
        this.beans = beans;
    }


    /**
     * Optional: without a listener, taps still toggle the tick, but no callback is made.
     */
    public void setItemCallBackListener(OnItemPositionClickListener onItemPositionClickListener) {
        this.onItemPositionClickListener = onItemPositionClickListener;
    }

    @Override
    public int getContentView() {
        return R.layout.item_getmoney;
    }

    @Override
    public void onInitView(View view, final int position) {
        final BankCardBean bean = beans.get(position);

        ImageView getmoney_card_iv = get(view, R.id.getmoney_card_iv);
        final ImageView getmoney_choice = get(view, R.id.getmoney_choice);
        TextView getmoney_bank_name_tv = get(view, R.id.getmoney_bank_name_tv);

        MyApplication.getInstance().getImageLoader().displayImage(bean.getBankPic(), getmoney_card_iv, MyApplication.option1_1);
        // Visibility is set on every bind because rows are recycled. A view that showed the tick
        // for another position must drop it unless its new position is the checked one.
        getmoney_choice.setVisibility(position == checkedPosition ? View.VISIBLE : View.INVISIBLE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unticking hides only this row's mark and needs no list refresh, since at most
                // one row shows a tick at a time.
                if (position == checkedPosition) {
                    getmoney_choice.setVisibility(View.INVISIBLE);
                    if (onItemPositionClickListener != null) {
                        // The listener receives true when the tick is shown, false when it is
                        // hidden.
                        onItemPositionClickListener.onItemClick(false, position);
                    }
                    checkedPosition = -1;
                } else {
                    getmoney_choice.setVisibility(View.VISIBLE);
                    getmoney_choice.setImageResource(R.drawable.icon_gouxuan2x);
                    if (onItemPositionClickListener != null) {
                        onItemPositionClickListener.onItemClick(true, position);
                    }
                    checkedPosition = position;
                    // The refresh rebinds visible rows so the previously ticked card hides its
                    // mark. For example, with card 0 ticked, a tap on card 2 calls
                    // onItemClick(true, 2), sets checkedPosition to 2 and redraws row 0 without
                    // its tick.
                    notifyDataSetChanged();
                }
            }
        });

        String bankCardNo = bean.getBankCardNo();
        // Takes the final four characters, so "12345678" gives "5678". A number shorter than four
        // characters makes substring throw.
        String last4 = bankCardNo.substring(bankCardNo.length() - 4, bankCardNo.length());
        getmoney_bank_name_tv.setText(bean.getBankName() + "  (" + last4 + ")");
    }

}
