/*
 * Shows every entry of the shared MyApplication.ad_pics list as a swipeable page with an image and
 * caption, and lets the user replace the current page's picture or edit its caption. init reads
 * the starting page, goods id and type from the intent, then initViewPage rebuilds all pages from
 * ad_pics. Each page loads either a remote URL asynchronously or decodes locally stored bytes. The
 * field pos tracks the visible page and is the index used by the replace, caption and upload
 * paths. Results from the picker or caption editor change ad_pics or reread it and rebuild the
 * pages, and every exit reports RESULT_OK to the caller.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.RHYBaseActivity;
import com.dradario.rhy.XJSJ.v3.bean.GoodsPicBean;
import com.dradario.rhy.XJSJ.v3.util.BitmapUtil;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.ScreenUtil;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.util.choosepic.ImageInfo;
import com.dradario.rhy.XJSJ.v3.util.choosepic.PhotoOperate;
import com.dradario.rhy.XJSJ.v3.util.choosepic.PhotoPickActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RHYGoodPreviewActivity extends RHYBaseActivity implements View.OnClickListener
{
    @ViewInject(R.id.good_img_vp)
    private ViewPager  good_img_vp;

    /**
     * Inflated page views, cleared and refilled by each initViewPage call; the adapter holds this
     * same list by reference.
     */
    List<View>         views;

    MyGoodsViewPager   myGoodsViewPager;
    /**
     * Index into ad_pics of the visible page; it is set from the intent and updated on every page
     * change, and the replace, caption and upload paths all read it.
     */
    int                pos     = 0;
    /**
     * Read from the intent and only passed on unchanged to RHYAddImageDescActivity.
     */
    int                type    = 0;

    @ViewInject(R.id.replace_tv)
    private TextView   replace_tv;
    String             goodsId;

    /**
     * Request code matched in onActivityResult; it differs from the 1 that onDesc uses for the
     * caption editor, so the two results can be told apart.
     */
    public static final int RESULT_REQUEST_PICK_PHOTO = 1003;                // 从相册选择

    /**
     * Built with this activity at construction; its scal produces the scaled file for a picked
     * photo.
     */
    PhotoOperate       photoOperate              = new PhotoOperate(this);

    @Override
    public void setContentView()
    {
        setContentView(R.layout.rhy_activity_goodpreview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init()
    {
        views = new ArrayList<View>();
        // Without a "pos" extra the pager starts on page 0; the value is not range-checked against
        // ad_pics.
        pos = this.getIntent().getIntExtra("pos", 0);
        goodsId = this.getIntent().getStringExtra("goodsId");
        type = this.getIntent().getIntExtra("type", 0);
        System.out.println("##### pos=" + pos);
        System.out.println("##### goodsId=" + goodsId);
        System.out.println("##### type=" + type);
        replace_tv.setOnClickListener(this);
        initViewPage();
    }

    public void initViewPage()
    {
        // Clearing first lets initViewPage be called again after each change without appending
        // duplicate pages.
        views.clear();
        LayoutInflater inflater = LayoutInflater.from(this);
        // With an empty ad_pics no page, title, adapter or page listener is set up at all.
        if (MyApplication.ad_pics.size() > 0)
        {
            for (int i = 0; i < MyApplication.ad_pics.size(); i++)
            {
                View view = inflater.inflate(R.layout.rhy_layout_goodspreview,
                        null);
                TextView desc_tv = (TextView) view.findViewById(R.id.desc_tv);
                final ImageView img_iv = (ImageView) view
                        .findViewById(R.id.img_iv);
                GoodsPicBean bean = MyApplication.ad_pics.get(i);
                // A non-empty URL takes priority over stored bytes, which is why the replace paths
                // set the URL to "" after storing a local bitmap.
                if (!TextUtils.isEmpty(bean.getGoodsPicUlr()))
                {
                    // Loading is asynchronous; img_iv is captured as final so each completion
                    // callback fills the page it was started for, even after the loop has moved
                    // on.
                    MyApplication.getInstance().getImageLoader()
                            .loadImage(bean.getGoodsPicUlr(),
                                    new ImageLoadingListener()
                                    {

                                        @Override
                                        public void onLoadingStarted(
                                                String imageUri, View view)
                                        {

                                        }

                                        @Override
                                        public void onLoadingFailed(
                                                String imageUri, View view,
                                                FailReason failReason)
                                        {

                                        }

                                        @Override
                                        public void onLoadingComplete(
                                                String imageUri, View view,
                                                Bitmap loadedImage)
                                        {
                                            onHandlerAdImage(loadedImage,
                                                    img_iv);
                                        }

                                        @Override
                                        public void onLoadingCancelled(
                                                String imageUri, View view)
                                        {

                                        }
                                    });
                } else if (bean.getGoodsFileBitmap() != null)
                {
                    // Stored bytes are decoded on the UI thread on every rebuild.
                    Bitmap temp = BitmapFactory.decodeByteArray(
                            bean.getGoodsFileBitmap(), 0, bean
                                    .getGoodsFileBitmap().length);
                    img_iv.setImageBitmap(temp);
                }

                if (bean.getSummary() != null)
                {
                    desc_tv.setText(bean.getSummary());
                }
                views.add(view);
            }

            // The title is the 1-based page over the total, e.g. pos 2 with 5 pages gives "3/5".
            initTopBarForLeft((pos + 1) + "/" + views.size());

            // A fresh adapter is attached on every rebuild so the pager picks up the new page
            // views.
            myGoodsViewPager = new MyGoodsViewPager(views);
            good_img_vp.setAdapter(myGoodsViewPager);
            // Called after setAdapter so the pager opens on the page given by pos.
            good_img_vp.setCurrentItem(pos);
            good_img_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageSelected(int position)
                {
                    initTopBarForLeft((position + 1) + "/" + views.size());
                    // Keeping pos in step with the pager makes replace, caption and upload act on
                    // the page the user is looking at.
                    pos = position;
                }

                @Override
                public void onPageScrolled(int position,
                        float positionOffset, int positionOffsetPixels)
                {
                }

                @Override
                public void onPageScrollStateChanged(int state)
                {
                }
            });
        }
    }

    /**
     * Scales a downloaded image against the screen width and a 210dp height through
     * BitmapUtil.scaleReferToHeight, then shows it centered without cropping.
     */
    private void onHandlerAdImage(Bitmap bitmap, ImageView imageView)
    {
        int[] screenPx = ScreenUtil.getSceen(this);
        int height = ScreenUtil.dp2px(this, 210);
        Bitmap temp = BitmapUtil.scaleReferToHeight(bitmap, screenPx[0],
                height);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(temp);
    }

    @Override
    public void onClick(View v)
    {
        if (v == replace_tv)
        {
            startPhotoPickActivity();
        }
    }

    private void startPhotoPickActivity()
    {
        Intent intent = new Intent(this, PhotoPickActivity.class);
        // Limits the picker to one photo, matching the result handler, which reads only the first
        // entry.
        intent.putExtra("EXTRA_MAX", 1);
        startActivityForResult(intent, RESULT_REQUEST_PICK_PHOTO);
    }

    @Override
    public void onBack(View view)
    {
        finish();
    }

    /**
     * Every way out, including onBack, sets RESULT_OK with an empty intent, so the caller always
     * receives a success result.
     */
    @Override
    public void finish()
    {
        Intent intent = new Intent();
        this.setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    /**
     * Opens the caption editor for the current page with request code 1, handing it pos, type and
     * goodsId.
     */
    public void onDesc(View view)
    {
        Intent intent = new Intent(this, RHYAddImageDescActivity.class);
        intent.putExtra("pos", pos);
        intent.putExtra("type", type);
        intent.putExtra("goodsId", goodsId);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results fall through untouched.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case 1:
                    // Rebuilds the pages from ad_pics so captions show as they now stand in the
                    // list.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            initViewPage();
                        }
                    });
                    break;

                case RESULT_REQUEST_PICK_PHOTO:
                    try
                    {
                        // The picker returns its selection under "data"; an empty list changes
                        // nothing.
                        ArrayList<ImageInfo> pickPhots = (ArrayList<ImageInfo>) data
                                .getSerializableExtra("data");

                        if (pickPhots.size() > 0)
                        {
                            GoodsPicBean bean = MyApplication.ad_pics
                                    .get(pos);

                            // The picked path is parsed as a Uri and photoOperate.scal writes a
                            // scaled copy, which is then decoded for display.
                            Uri uri = Uri.parse(pickPhots.get(0).path);

                            File outputFile = photoOperate.scal(uri);
                            Bitmap bitmap = BitmapFactory
                                    .decodeStream(new FileInputStream(
                                            outputFile));

                            // The bean is updated in place: the new file and bitmap are stored and
                            // the URL cleared, so the rebuild takes the local-bitmap branch for
                            // this page.
                            bean.setGoodsFile(outputFile);
                            bean.setGoodsFileBitmap(bitmap);
                            bean.setGoodsPicUlr("");

                            initViewPage();
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        showToast("缩放图片失败");
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Pager adapter over views that are already inflated; each page's key object is the view
     * itself, which is why isViewFromObject compares by identity.
     */
    class MyGoodsViewPager extends PagerAdapter
    {
        List<View> mList;

        public MyGoodsViewPager(List<View> list)
        {
            mList = list;
        }

        @Override
        public int getCount()
        {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {

            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The pre-built view for the position is attached as-is rather than inflated here.
            container.addView(mList.get(position));

            return mList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // The view is only detached from the container; it stays in mList so it can be
            // attached again when the user swipes back.
            container.removeView(mList.get(position));
        }
    }

    /**
     * Uploads picfile as multipart field "pic" along with the current page's goodsPicId and
     * goodsId, and on success shows the file locally on that page.
     */
    public void updataPicFile(final File picfile)
    {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        // Reads pos when the call is made, so the upload targets whichever page is current at that
        // moment.
        map.put("goodsPicId", MyApplication.ad_pics.get(pos)
                .getGoodsPicId());
        map.put("goodsId", goodsId);

        Map<String, File> fileMap = new HashMap<String, File>();
        fileMap.put("pic", picfile);

        HttpUtil.uploadFile(UrlsConstant.GOODS_UPDATE_PIC, map,
                fileMap, new RequestCallBack<String>()
                {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo)
                    {
                        showProgressBar(false);
                        LogUtil.e("替换商品图片返回信息",
                                responseInfo.result);
                        try
                        {
                            JSONObject info_json = new JSONObject(
                                    responseInfo.result);
                            // A missing status reads as 0 and ends in the generic branch: 1 means
                            // success, -91 shows the message and starts a re-login.
                            int status = info_json.optInt("status");
                            String msg = info_json.optString("msg",
                                    "无法连接，请检查网络设置");

                            if (status == 1)
                            {
                                JSONObject data = info_json
                                        .optJSONObject("data");
                                // On success the uploaded file is decoded and stored into the same
                                // bean as the picker path does, with the URL cleared before the
                                // pages are rebuilt.
                                Bitmap temp = BitmapFactory
                                        .decodeStream(new FileInputStream(
                                                picfile));
                                
                                MyApplication.ad_pics.get(pos).setGoodsFile(picfile);
                                MyApplication.ad_pics.get(pos).setGoodsFileBitmap(temp);
                                MyApplication.ad_pics.get(pos).setGoodsPicUlr("");
                                initViewPage();
                            } else if (status == -91)
                            {
                                showToast(msg);
                                PublicUtils.reLogin(
                                        RHYGoodPreviewActivity.this);
                            } else
                            {
                                showToast(msg);
                            }

                        } catch (JSONException e)
                        {
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String message)
                    {
                        // The progress bar is hidden on both the success and the failure path.
                        showProgressBar(false);
                        showToast("无法连接，请检查网络设置");
                        LogUtil.e("code=" + e.getExceptionCode());
                    }
                });
    }
}
