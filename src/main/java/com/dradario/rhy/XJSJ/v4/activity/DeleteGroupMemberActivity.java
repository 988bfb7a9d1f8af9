/*
 * Shows a screen titled "群组成员" that holds a list view and a delete text view. Views are bound with
 * ButterKnife. Clicks on the delete view go to onClick through the @OnClick binding. An inner
 * adapter renders list rows from groupMemberBean items, setting each row's name text from the
 * bean.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;
import com.dradario.rhy.XJSJ.v3.view.ListViewForScrollView;
import com.dradario.rhy.XJSJ.v4.adapter.BaseListAdapter2;
import com.dradario.rhy.XJSJ.v4.adapter.ViewHolder;
import com.lidroid.xutils.ViewUtils;

import java.util.List;

public class DeleteGroupMemberActivity extends BaseFragmentActivity {

    @BindView(R.id.lv)
    ListViewForScrollView lv;
    @BindView(R.id.tv_delete)
    TextView tvDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deletecroupmember);
        // Binding must come after setContentView and before any use of lv or tvDelete.
        ButterKnife.bind(this);
        initData();
        // Runs after initData, so the top bar title is set only once initData returns.
        intiView();
    }

    private void intiView() {
        ViewUtils.inject(this);
        initTopBarForLeft("群组成员");
    }

    private void initData() {

    }

    @OnClick({R.id.tv_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delete:

                break;
            case R.id.lv:

                break;
            default:
                break;
        }
    }

    /**
     * List adapter over groupMemberBean items, built on BaseListAdapter2, which supplies the list
     * and mInflater.
     */
    class MyListAdapter extends BaseListAdapter2<groupMemberBean> {

        public MyListAdapter(Context context, List<groupMemberBean> list) {
            super(context, list);
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and item_group_member is inflated only when no view is
            // passed in.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_group_member, null);
            }
            CircleImageView view = ViewHolder.get(convertView, R.id.iv_item_memberpic);
            TextView tv_item_membername = ViewHolder.get(convertView, R.id.tv_item_membername);
            // position must be a valid index into the adapter's list; the bean's name becomes the
            // row text.
            groupMemberBean bean = (groupMemberBean) list.get(position);
            tv_item_membername.setText(bean.getName());
            return convertView;
        }
    }

    /**
     * Holds a member's picture string and display name; the adapter reads only the name.
     */
    class groupMemberBean {
        String pic;
        String name;

        public groupMemberBean(String pic, String name) {
            this.pic = pic;
            this.name = name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
