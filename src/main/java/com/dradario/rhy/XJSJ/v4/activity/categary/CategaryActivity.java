/*
 * A shop list for one shop class ("classId" extra), filtered by a category id (childId) and a sort
 * order (sorf), loaded page by page with pull-to-refresh. requestData posts class, category, page
 * and order. The gesture field tells its callback whether to replace the list (-1) or append to it
 * (0). Pull-down, onResume and any popup selection reset to page 1 and reload. Pull-up fetches the
 * next page. The category popup is built from a server request (requesClass), and the sort popup
 * from datautil.getSortData. Choosing an item stores the filter and reloads through onResume.
 */
package com.dradario.rhy.XJSJ.v4.activity.categary;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.activity.search.SearchShopActivity;
import com.dradario.rhy.XJSJ.v4.adapter.categary.CategaryAdapter;
import com.dradario.rhy.XJSJ.v4.adapter.categary.ClassAdapter;
import com.dradario.rhy.XJSJ.v4.base.BaseActivity;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallbackEditCategoryListener;
import com.dradario.rhy.XJSJ.v4.utils.Datautil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

public class CategaryActivity extends BaseActivity {
  /**
   * Bound by CategaryActivity_ViewBinding, which assigns these fields directly, so they are not
   * private.
   */
  @BindView(R.id.backs)
  TextView backs;
  @BindView(R.id.search_et)
  EditText searchEt;
  @BindView(R.id.tag_all)
  TextView tagAll;
  @BindView(R.id.all_layout)
  RelativeLayout allLayout;
  @BindView(R.id.centre_line)
  TextView centreLine;
  @BindView(R.id.tag_sort)
  TextView tagSort;
  @BindView(R.id.sort_layout)
  RelativeLayout sortLayout;
  @BindView(R.id.tag_layout)
  RelativeLayout tagLayout;
  @BindView(R.id.shop_list)
  PullToRefreshListView shopList;
  private CategaryAdapter adapter;
  private  PopupWindow mPopWindow;
  private ClassAdapter classAdapter;
  /**
   * Sent as "order"; set by parsing the id of the chosen sort popup item.
   */
  private  int sorf =0;
  /**
   * The next page to request: 1 after a reset, 2 once the first page arrives, then one more after
   * each non-null appended page.
   */
  private  int pagerCode = 1;
  /**
   * -1 makes the next response replace the list; 0 makes it append.
   */
  private int gesture = -1;
  private String childId="",groupId="",groupName="",className="",querStr ="";
  /**
   * Holds every loaded page; appended pages are added here and the whole array is passed back to
   * the adapter.
   */
  private JSONArray addArray;
  private Datautil datautil;

  @Override
  public int getLayoutId() {
    return R.layout.ac_categary;
  }

  @Override
  public void initViews() {

  }
  @Override
  public void init(Bundle savedInstanceState) {
    childId = getIntent().getStringExtra("childId");
    groupId = getIntent().getStringExtra("classId");
    groupName = getIntent().getStringExtra("groupName");
    className = getIntent().getStringExtra("className");
    // The literal "全部" is shown as "全部分类" in the category tab; any other name is shown as given.
    if (className.equals("全部")){
      tagAll.setText("全部分类");
    }else {
      tagAll.setText(className);
    }
    backs.setText(groupName);
    // A transparent selector hides the row press highlight.
    Drawable drawable = getResources().getDrawable(R.color.transparent);
    shopList.getRefreshableView().setSelector(drawable);
    // BOTH enables pull-down (reset) and pull-up (next page).
    shopList.setMode(PullToRefreshBase.Mode.BOTH);
    shopList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        gesture = -1;
        pagerCode  = 1;
        requestData();
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pagerCode is left as is, so this requests the page after the last one loaded.
        gesture = 0;
        requestData();
      }
    });
    requestData();
  }


  @Override
  public void initWindows() {

  }

  @Override
  public void initEvent() {

  }

  @Override
  public void responseOnclick(View v) {
    super.responseOnclick(v);
    switch (v.getId()) {
      case R.id.backs:
          finish();
        break;
      case R.id.search_et:
        goActivity(SearchShopActivity.class);
        break;
      case R.id.all_layout:
        // The category list needs a server call first; the sort list comes from local data.
        requesClass();
          break;
      case R.id.sort_layout:
        showPopupWindow(1,datautil.getSortData());
          break;
    }
  }

  /**
   * 显示分类（type为0）或排序的弹出列表
   */
  @SuppressWarnings("deprecation")
  private void showPopupWindow(int type,JSONArray parmsArray) {

    // 利用layoutInflater获得View
    View contentView= LayoutInflater.from(mActivity).inflate(R.layout.pop_layout,null);
    ListView classList = (ListView)contentView.findViewById(R.id.class_list);
    // A new adapter and popup are built on each open, replacing the previous classAdapter and
    // mPopWindow.
    classAdapter =new  ClassAdapter(parmsArray,mActivity);
    classList.setAdapter(classAdapter);

    mPopWindow=new PopupWindow(contentView,
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,true);


    mPopWindow.setContentView(contentView);

    // Dims the activity window to 0.8 while the popup is up; both onDismiss and the selection
    // callback restore it to 1.
    backgroundAlpha(0.8f);
    mPopWindow.showAsDropDown(tagLayout,0, 0);
    mPopWindow.showAtLocation(tagLayout, Gravity.BOTTOM, 0, 0);
    // 设置popWindow的显示和消失动画
    mPopWindow.setAnimationStyle(R.style.AnimTools);
    mPopWindow.setOutsideTouchable(true);
    mPopWindow.setFocusable(true);
    mPopWindow.setBackgroundDrawable(new BitmapDrawable());
    mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

      @Override
      public void onDismiss() {
        backgroundAlpha(1f);
      }
    });
    classAdapter.setCallBackInfoListener(new OnItemCallbackEditCategoryListener() {
      @Override
      public void getSlectedCallbackInfo(int position, String content,String childId) {
      // Type 0 stores the item's id as the category filter. Otherwise the id is parsed as the sort
      // order; e.g. id "2" gives sorf = 2 and a reload with order=2. A non-numeric id makes
      // Integer.parseInt throw.
      if (type ==0){
        CategaryActivity.this.childId = childId;
        tagAll.setText(content);
      }else {
        sorf = Integer.parseInt(childId);
        tagSort.setText(content);
      }

        mPopWindow.dismiss();
        backgroundAlpha(1f);
        // Calling onResume directly reuses its reset to page 1 and its reload with the new filter.
        onResume();
      }
    });
  }

  /**popupWindow
   *设置添加屏幕的背景透明度
   * @param bgAlpha
   */
  public void backgroundAlpha(float bgAlpha) {
    // Changes the alpha of the whole activity window, not only the list.
    WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
    lp.alpha = bgAlpha;
    mActivity.getWindow().setAttributes(lp);
  }

  /**
   * 获取附近商家列表
   */
  private void requestData() {

    Map<String, String> map = new HashMap<>();
    map.put("shopClassId", groupId);
    map.put("shopCategoryId",childId);
    map.put("page", String.valueOf(pagerCode));
    map.put("order", String.valueOf(sorf));
    HttpUtil.doPostRequest(UrlsConstant.GET_NEAR_MERCHANT_URL, map, new RequestCallBack<String>() {
      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        shopList.onRefreshComplete();
        LogUtil.e("onSuccess", responseInfo.result);
        // "data" may be absent, giving a null parmsArray.
        JSONObject parms = JSONObject.parseObject(responseInfo.result);
        JSONArray parmsArray = parms.getJSONArray("data");
        // Replace path: page 1 is now loaded, so the next pull-up asks for page 2. Example: a
        // pull-down loads page 1 (pagerCode 2), a pull-up loads page 2, and a non-null result
        // makes it 3.
        if (gesture == -1){
          pagerCode = 2;
          addArray = parmsArray;
          adapter = new CategaryAdapter(parmsArray,mActivity);
          shopList.setAdapter(adapter);
        }else {
          // Null data leaves pagerCode unchanged, so the next pull-up retries the same page. An
          // empty array still advances it.
          if (parmsArray != null ){
            pagerCode++;
            // Appends into the shared array, then hands the whole list to the adapter.
            addArray.addAll(parmsArray);
            adapter.upateData(addArray);
          }
        }

      }

      @Override
      public void onFailure(HttpException e, String s) {
        // Stops the refresh indicator; paging state is untouched, so the same page is requested
        // again next time.
        shopList.onRefreshComplete();
        LogUtil.e("code=" + e.getExceptionCode());
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Each return to the foreground restarts from page 1 with the current filters.
    gesture = -1;
    pagerCode  = 1;
    requestData();
  }

  /**请求分类数据
   *
   */
  private void requesClass(){
    Map<String, String> map = new HashMap<>();
    map.put("shopClassId", groupId);
    HttpUtil.doPostRequest(UrlsConstant.BASE_URL + "getshopcategorylist", map, new RequestCallBack<String>() {
      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        shopList.onRefreshComplete();
        LogUtil.e("onSuccess", responseInfo.result);
        JSONObject parms = JSONObject.parseObject(responseInfo.result);
        JSONArray parmsArray = parms.getJSONArray("data");
        // Type 0 makes the popup's selection set the category filter.
        showPopupWindow(0,parmsArray);
      }

      @Override
      public void onFailure(HttpException e, String s) {
        shopList.onRefreshComplete();
        LogUtil.e("code=" + e.getExceptionCode());
      }
    });
  }
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Drops list data and adapter references when the activity is destroyed.
    addArray = null;
    adapter= null;
    classAdapter =null;
  }
}
