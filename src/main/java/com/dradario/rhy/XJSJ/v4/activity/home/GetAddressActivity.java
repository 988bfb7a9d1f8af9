/*
 * Lets the user pick a city and an area within it. Start-up posts stored or default coordinates to
 * find the current city's areaId, then loads that city's areas, then the full city list that fills
 * the lettered ListView. Tapping a city restarts the area load with its areaId. The area popup,
 * opened from choose_aerea, saves the chosen area's coordinates, posts a ChooseCityEvent and
 * closes the screen. At the same time an AMap location client writes the located city into
 * nowAddress. The letter bar and the list scroll keep each other in step through positions in
 * wordList.
 */
package com.dradario.rhy.XJSJ.v4.activity.home;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.util.Event.ChooseCityEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.adapter.categary.CityAdapter;
import com.dradario.rhy.XJSJ.v4.adapter.home.GetAddressAdapter;
import com.dradario.rhy.XJSJ.v4.base.BaseActivity;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallBackChatInfoListener;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallbackAddressInfoListener;
import com.dradario.rhy.XJSJ.v4.view.NavigationIndext;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class GetAddressActivity extends BaseActivity implements NavigationIndext.onWordsChangeListener, AbsListView.OnScrollListener {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.center_txt)
    TextView centerTxt;
    @BindView(R.id.city_lists)
    ListView cityLists;
    @BindView(R.id.index)
    NavigationIndext index;
    @BindView(R.id.choose_city)
    TextView chooseCity;
    @BindView(R.id.now_address)
    TextView nowAddress;
    @BindView(R.id.choose_aerea)
    TextView chooseAerea;

    private GetAddressAdapter adapter;
    private Handler handler;

    /**
     * Twenty-six letter headers. A letter's index here is used directly as a list row, so "A" maps
     * to row 0 and "C" to row 2, both when scrolling and when a letter is touched.
     */
    private String[] wordList = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private JSONArray addArray;
    private String aresStr = "";//传入的区域名称
    private PopupWindow mPopWindow;

    private CityAdapter mAdapter;
    /**
     * Areas of the current city from GET_ALLAREALIST_URL. It is null until that request succeeds
     * and is handed to CityAdapter each time the popup opens.
     */
    private JSONArray toArray;
    private String areaId ="";//获取到该城市的ID

    @Override
    public int getLayoutId() {
        return R.layout.ac_get_address;
    }

    /**
     * Name of the current city. It starts as the intent's "city" extra, is replaced when a city
     * row is tapped, and is compared with area names so the same name is not shown twice.
     */
    private String cityStr = "";

    @Override
    public void init(Bundle savedInstanceState) {
        // initViews calls cityStr.equals, so it relies on the "city" extra being present.
        aresStr = getIntent().getStringExtra("area");
        cityStr = getIntent().getStringExtra("city");
        requestCityData();//根据经纬度获取当前城市及区域列表
        location();
    }

    @Override
    public void initViews() {
        // If city and area have the same name, say both are "X", the label shows "X" once.
        // Otherwise it shows the city, a tab, then the area.
        if(cityStr.equals(aresStr)){
            chooseCity.setText("当前城市:\t"+cityStr);
        }else{
            chooseCity.setText("当前城市:\t"+cityStr+"\t"+aresStr);
        }
    }

    @Override
    public void initWindows() {

    }

    @Override
    public void initEvent() {
        // The handler must exist before the first wordsChange, because updateWord posts its hide
        // task on it.
        handler = new Handler();
        index.setOnWordsChangeListener(this);
        cityLists.setOnScrollListener(this);
    }


    /**
     * Picks coordinates in order: the city keys saved by the area popup, then the general
     * latitude/longitude keys, then a fixed default point. The reply's data.city.areaId is stored
     * and starts the chain requestData, then requeastData.
     */
    private void requestCityData(){

        String longitude = MyApplication.sp.getString("citylongitude",MyApplication.sp.getString("longitude", "113.88953688826156"));
        String latitude = MyApplication.sp.getString("citylatitude",MyApplication.sp.getString("latitude", "22.560045872900677"));
        Map<String,String> map = new HashMap<>();
        map.put("longitude",longitude);
        map.put("latitude",latitude);
        Log.e("map",longitude+"--------------"+latitude);
        HttpUtil.doPostRequest(UrlsConstant.PUBLIC_GET_DODE_BY_ADDRESS, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("经纬度得到省市区信息地址信息", responseInfo.result);
                JSONObject json = JSONObject.parseObject(responseInfo.result).getJSONObject("data");
                json.getJSONObject("area");
                JSONObject cityJson = json.getJSONObject("city");
                areaId = cityJson.getString("areaId");
                requestData(areaId);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * Loads the areas under the given parent id into toArray, then asks for the whole city list.
     * Each call, including one from a city tap, rebuilds the list adapter.
     */
    private void requestData(String areaId){
        Map<String,String> map = new HashMap<>();
        map.put("fid",areaId);
        HttpUtil.doPostRequest(UrlsConstant.GET_ALLAREALIST_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("onSuccess",""+responseInfo.result);
                JSONObject respondJson = JSONObject.parseObject(responseInfo.result);
                toArray = respondJson.getJSONArray("data");
                requeastData();

            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });

    }

    private void requeastData(){
        // Sends no parameters; the data object is given whole to GetAddressAdapter.
        HttpUtil.doPostRequest(UrlsConstant.GET_ALLCITY_URL, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("onSuccess",responseInfo.result);//所有省市区地址
                JSONObject parmJson = JSONObject.parseObject(responseInfo.result).getJSONObject("data");
                adapter = new GetAddressAdapter(parmJson, mActivity);
                cityLists.setAdapter(adapter);

                // A tapped city becomes cityStr and updates both labels. requestData then runs
                // with its areaId, which refreshes toArray for the next popup.
                adapter.setOnItemOnclickListner(new OnItemCallBackChatInfoListener() {
                    @Override
                    public void callInfoCallBack(JSONObject parmsJson) {
                        Log.e("callInfoCallBack",""+parmsJson);
                        cityStr = parmsJson.getString("name");

                        nowAddress.setText(cityStr);
                        chooseCity.setText("当前城市:\t"+cityStr);
                        requestData(parmsJson.getString("areaId"));

                    }
                });

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("onFailure",s);
            }
        });

    }


    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.choose_aerea:

                showPopupWindow();
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Highlights the letter at the first visible row's index. With firstVisibleItem 3 the bar
        // shows "D".
        index.setTouchIndex(wordList[firstVisibleItem]);

    }

    @Override
    public void wordsChange(String words) {
        Log.e("wordsChange",words);
        // Scrolls the list first, then shows the letter briefly in the centre label.
        updateListView(words);
        updateWord(words);
    }

    private void updateListView(String words) {
        // Searches the 26 letters in order. A word that matches none leaves the list where it is.
        for (int i = 0; i < wordList.length; i++) {
            String headerWord = wordList[i];
            if (words.equals(headerWord)) {
                Log.e("setSelection",""+i);
                cityLists.setSelection(i);
                break;
            }

        }

    }

    private void updateWord(String words) {
        centerTxt.setText(words);
        centerTxt.setVisibility(View.VISIBLE);
        // Removing pending tasks restarts the 500 ms timer, so quick letter changes keep the label
        // visible until 500 ms after the last one.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                centerTxt.setVisibility(View.GONE);
            }
        }, 500);

    }


    /**
     * Starts a high-accuracy AMap client with address lookup that repeats every 2000 ms. The
     * listener stops it after the first non-null result, whether that result is a success or an
     * error.
     */
    public void location(){

        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(new AMapLocationListener() {
                                                @Override
                                                public void onLocationChanged(AMapLocation amapLocation) {
                                                    if (amapLocation != null) {
                                                        // Error code 0 is a successful fix. Only the city
                                                        // name reaches nowAddress.
                                                        if (amapLocation.getErrorCode() == 0) {
                                                            //可在其中解析amapLocation获取相应内容。
                                                            String latitude = "" + amapLocation.getLatitude();//获取纬度
                                                            String longtitude = "" + amapLocation.getLongitude();//获取经度
                                                            String address = amapLocation.getCity();//城市

                                                            nowAddress.setText(address);

                                                        } else {
                                                            //失败信息
                                                            LogUtil.e("location高德定位失败",
                                                                "location Error, ErrCode:"
                                                                + amapLocation.getErrorCode() + ", errInfo:"
                                                                + amapLocation.getErrorInfo());
                                                        }


                                                        // This runs outside the error check, so a failed fix
                                                        // also stops further updates.
                                                        stopLocationListener();

                                                    }

                                                }

                                            }
        );

        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();

    }

    /**
     * Does nothing when the client was never created or is not running.
     */
    public void stopLocationListener(){


        if(mLocationClient!=null){
            if (mLocationClient.isStarted()) {
                mLocationClient.stopLocation();

            }
        }

    }


    /**
     * Assigned in location() and read by stopLocationListener.
     */
    private AMapLocationClient mLocationClient = null;

    private void showPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_city_layout, null);
        GridView cityList = (GridView) contentView.findViewById(R.id.city_list);


        // Built from toArray each time the popup opens. If the area request has not returned yet,
        // CityAdapter gets null.
        mAdapter = new CityAdapter(toArray, this);
        cityList.setAdapter(mAdapter);


        // The popup is focusable and takes outside touches, and it has an empty BitmapDrawable
        // background, so a tap outside closes it. On close, the dismiss listener restores full
        // window alpha.
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        // Dims the activity window to 0.8 while the popup is shown.
        backgroundAlpha(0.8f);

        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.showAsDropDown(chooseAerea, 0, 25);
        // The animation style is set after the popup is shown, and update() then applies the
        // changed settings to it.
        mPopWindow.setAnimationStyle(R.style.AnimTools);
        mPopWindow.update();
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });


        mAdapter.setCallBackInfoListener(new OnItemCallbackAddressInfoListener() {
            @Override
            public void getCallbackInfo(String names,String longitude ,String latitude) {

                // Uses the same rule as initViews: an area named like the city is not repeated.
                if(cityStr.equals(names)){
                    chooseCity.setText("当前城市:\t"+cityStr);
                }else{
                    chooseCity.setText("当前城市:\t"+cityStr+"\t"+names);
                }

                // Saves the area's coordinates as latitude/longitude, then copies them into the
                // city keys that requestCityData reads first next time. commit() writes at once.
                MyApplication.sp.edit().putString("latitude", latitude).putString("longitude", longitude).commit();
                MyApplication.sp.edit().putString("citylatitude", MyApplication.sp.getString("latitude","")).putString("citylongitude", MyApplication.sp.getString("longitude","")).commit();
                // An empty name shows a toast and keeps the screen open. Otherwise subscribers
                // receive the area and city names and the screen closes.
                if(TextUtils.isEmpty(names)){
                    toast("当前定位失败");
                }else{
                    EventBus.getDefault().post(new ChooseCityEvent(names,cityStr));
                    finish();
                }
            }
        });

    }

    /**
     * Sets the alpha of the whole activity window; 1 is fully opaque and 0.8 dims it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


}
