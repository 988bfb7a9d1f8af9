/*
 * Search entry screen that keeps a local history of typed keywords in a SQLite "records" table and
 * loads hot-search words from the server as clickable tags. Three paths pick a keyword: Enter in
 * the box, a tap on a history row, or a tap on a hot tag. Each one writes the keyword into the
 * shared bundle bd under "conetnt" and opens SearchResultActivity. init must create mInflater,
 * loading and bd before requestHotLis and initEvents run, because the network callback and the
 * listeners use them. The delete view empties the table, and the history list is then queried
 * again.
 */
package com.dradario.rhy.XJSJ.v4.activity.search;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.base.BaseActivity;
import com.dradario.rhy.XJSJ.v4.sql.SearchRecordSQLiteOpenHelper;
import com.dradario.rhy.XJSJ.v4.weiget.FlowLayout;
import com.dradario.rhy.XJSJ.v4.weiget.IconCenterEditText;
import com.dradario.rhy.XJSJ.v4.weiget.NestListView;
import com.dradario.rhy.XJSJ.v4.weiget.dialog.ShowLoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

public class SearchShopActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.search_content)
    IconCenterEditText searchContent;
    @BindView(R.id.hist_list)
    NestListView histList;
    @BindView(R.id.dlete_btn)
    TextView dleteBtn;
    @BindView(R.id.mflowLayout)
    FlowLayout mflowLayout;
    @BindView(R.id.everybody_title)
    TextView everybodyTitle;
    @BindView(R.id.history_title)
    TextView historyTitle;

    private LayoutInflater mInflater;
    private ShowLoadingDialog loading;
    /**
     * One bundle is reused for every launch; each path overwrites "conetnt" just before calling
     * goActivity, so an earlier keyword never leaks into a later launch.
     */
    private Bundle bd;
    /**
     * The last keyword searched from the box or a history row. afterTextChanged also uses it as
     * the history filter, so the list is filtered by this value rather than by the text being
     * typed.
     */
    private String querStr = "";
    private SimpleCursorAdapter adapter;
    /**
     * Built at field initialisation with this activity as context; every insert, query and delete
     * opens the database through it.
     */
    private SearchRecordSQLiteOpenHelper helper = new SearchRecordSQLiteOpenHelper(this);
    private SQLiteDatabase db;

    @Override
    public void initWindows() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_search_shop;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void init(Bundle savedInstanceState) {

        mInflater = LayoutInflater.from(mActivity);
        loading = new ShowLoadingDialog(mActivity);
        bd = new Bundle();
        // An empty filter becomes the pattern "%%", which matches every row, so the whole history
        // shows at start.
        queryDatas("");
        requestHotLis();
        initEvents();
    }

    private void initEvents() {
        //内容搜索
        searchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.e("initEvent", "initEvent1");
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏键盘
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS
                    );
                    // A keyword is inserted only when no row has exactly that name, so each name
                    // is stored once. The list is then reloaded so the new entry shows at the top.
                    // An empty box gives "", which is checked and stored the same way.
                    boolean hasData = hasData(searchContent.getText().toString().trim());
                    if (!hasData) {
                        insertData(searchContent.getText().toString().trim());
                        queryDatas("");
                    }
                    querStr = searchContent.getText().toString().trim();
                    bd.putString("conetnt", querStr);
                    // The result screen opens whether or not the keyword was new to the history.
                    goActivity(SearchResultActivity.class, bd);
                }
                Log.e("initEvent", "initEvent");
                return false;
            }
        });
        //编辑框内容改变事件
        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This title is set from whether the box is empty, but queryDatas right after sets
                // it again from whether any history row matches, so that second choice is what
                // stays on screen.
                if (s.toString().trim().length() == 0) {
                    historyTitle.setText("暂无搜索历史");
                } else {
                    historyTitle.setText("搜索历史");
                }
                // Filters by querStr, the last searched keyword, not by the edited text s.
                queryDatas(querStr);
            }
        });
    }

    @Override
    public void initEvent() {
    }

    private void requestHotLis() {
        // The dialog shown here is hidden again in both onSuccess and onFailure.
        loading.showorhideDialog(true);
        Map<String, String> map = new HashMap<>();
        HttpUtil.doPostRequest(UrlsConstant.GET_HOTSEARCHWORD_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loading.showorhideDialog(false);
                LogUtil.e("onSuccess", "得到热搜关键词返回信息=" + responseInfo.result);
                JSONObject respondJson = JSONObject.parseObject(responseInfo.result);
                // The null check covers an empty body; only status 1 loads tags.
                if (respondJson != null && respondJson.getIntValue("status") == 1) {
                    // Expects "data" to be an object that holds the "hotSearchList" array.
                    JSONArray hostArray = respondJson.getJSONObject("data").getJSONArray("hotSearchList");

                    loadTagview(hostArray);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loading.showorhideDialog(false);
            }
        });


    }

    //加载热搜词
    private void loadTagview(JSONArray array) {
        // One tag per array element. Inflating with mflowLayout as parent but attachToRoot false
        // takes layout params from the flow layout, while addView below does the attaching.
        for (int i = 0; i < array.size(); i++) {
            final TextView tagConetnt = (TextView) mInflater.inflate(R.layout.serch_tag_view, mflowLayout, false);
            tagConetnt.setText(array.getJSONObject(i).getString("name"));
            // Copied into a final local for each tag, so each click listener sends its own word.
            final String querStrs = tagConetnt.getText().toString().trim();
            tagConetnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bd.putString("conetnt", querStrs);
                    goActivity(SearchResultActivity.class, bd);
                }
            });
            mflowLayout.addView(tagConetnt);
        }

    }

    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.dlete_btn:
                // Querying after the delete refreshes the list to empty, which hides the delete
                // button and shows the no-history title.
                deleteData();
                queryDatas("");
                break;
        }
    }

    //插入数据
    private void insertData(String tempName) {
        db = helper.getWritableDatabase();
        // The name is bound to the ? placeholder, so quotes in a keyword are stored as text and do
        // not change the SQL.
        db.execSQL("insert into records(name) values(?)", new Object[]{tempName});
        db.close();
    }

    //模糊查询数据
    private void queryDatas(String tempName) {
        // The id is aliased to _id because SimpleCursorAdapter needs a _id column. Rows come out
        // highest id first. The pattern matches substrings: a filter of "ea" matches both "tea"
        // and "bean", and a % or _ inside the filter also acts as a wildcard.
        Cursor cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from records where name like ? order by id desc ", new String[]{"%" + tempName + "%"});
        // moveToFirst returns false only when the query has no rows, which selects the
        // empty-history title and the hidden delete button.
        if (!cursor.moveToFirst()) {
            historyTitle.setText("暂无搜索历史");
            dleteBtn.setVisibility(View.GONE);
        } else {
            historyTitle.setText("搜索历史");
            dleteBtn.setVisibility(View.VISIBLE);
        }

        // The adapter is built over this cursor; with FLAG_REGISTER_CONTENT_OBSERVER it watches
        // the cursor for content changes.
        adapter = new SimpleCursorAdapter(this, R.layout.ad_history_layout, cursor, new String[]{"name"}, new int[]{R.id.history_txt}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        //装载适配器
        histList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        //设置每一项监听事件
        histList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Reads the keyword from the row's own text view, so the search uses exactly what
                // the row shows.
                TextView textView = (TextView) view.findViewById(R.id.history_txt);
                querStr = textView.getText().toString();

                bd.putString("conetnt", querStr);
                goActivity(SearchResultActivity.class, bd);
            }
        });
    }

    //查询数据库是否有这一条数据
    private boolean hasData(String tempName) {
        Cursor cursor = helper.getReadableDatabase().
                rawQuery("select id as _id,name from records where name =?", new String[]{tempName});
        // True when at least one row's name equals tempName exactly, since moveToNext on a new
        // cursor only succeeds when a first row exists.
        return cursor.moveToNext();

    }

    //删除表中所有数据
    private void deleteData() {
        db = helper.getWritableDatabase();
        // Removes every row but keeps the table, so later inserts still work.
        db.execSQL("delete from records");
        db.close();
    }
}
