/*
 * Shows one image full screen with zoom gestures, with an optional button to save it. The caller
 * sets the uri, and optionally whether the save text is visible, through setData before the view
 * is created. onCreateView attaches a PhotoViewAttacher whose tap listeners act as a back press,
 * and onActivityCreated asks ImageLoader to display the uri while toggling the progress bar. uri
 * and isShowDownload are written to the instance state and restored in onCreate, so they survive
 * recreation. The save click writes the image to a local path built from the URL and downloads
 * only when no non-empty file exists there.
 */
package com.dradario.rhy.XJSJ.v3.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragment;
import com.dradario.rhy.XJSJ.v3.util.FileUtil;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerFragment extends BaseFragment implements View.OnClickListener
{
    private PhotoView mImageView;
    /**
     * Adds zoom and tap handling to mImageView. It is told to update after the bitmap arrives.
     */
    private PhotoViewAttacher mAttacher;
    private ProgressBar progressBar;

    /**
     * Set by setData or restored in onCreate. It is used both to display the image and to derive
     * the save path.
     */
    private String uri;
    private TextView download_tv;
    private FragmentActivity activity;
    /**
     * Defaults to false, so the one-argument setData leaves the save text invisible.
     */
    private boolean isShowDownload;


    /**
     * A tap on the photo itself acts as a back press on the host activity.
     */
    private final PhotoViewAttacher.OnPhotoTapListener onPhotoTapClose = new PhotoViewAttacher.OnPhotoTapListener()
    {
        @Override
        public void onPhotoTap(View view, float x, float y)
        {
            getActivity().onBackPressed();
        }
    };

    /**
     * A tap on the view outside the photo also acts as a back press.
     */
    private final PhotoViewAttacher.OnViewTapListener onViewTapListener = new PhotoViewAttacher.OnViewTapListener()
    {
        @Override
        public void onViewTap(View view, float x, float y)
        {
            getActivity().onBackPressed();
        }
    };

    /**
     * Must be called before onActivityCreated, where uri is read for display.
     */
    public void setData(String uriString)
    {
        this.uri = uriString;
    }

    /**
     * isShowDownload must be set before onCreateView, where it decides the save text's visibility.
     */
    public void setData(String uriString, boolean isShowDownload)
    {
        this.uri = uriString;
        this.isShowDownload = isShowDownload;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment has a bundle. The restored values then replace anything set
        // through setData.
        if (savedInstanceState != null)
        {
            uri = savedInstanceState.getString("uri");
            isShowDownload = savedInstanceState.getBoolean("isShowDownload");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("uri", uri);
        outState.putBoolean("isShowDownload", isShowDownload);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        activity = getActivity();

        View v = inflater.inflate(R.layout.fragment_imagepager, container, false);
        mImageView = (PhotoView) v.findViewById(R.id.image);
        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        download_tv = (TextView) v.findViewById(R.id.download_tv);

        // INVISIBLE hides the save text but keeps its layout space.
        if (isShowDownload)
            download_tv.setVisibility(View.VISIBLE);
        else
            download_tv.setVisibility(View.INVISIBLE);
        mAttacher = new PhotoViewAttacher(mImageView);

        mAttacher.setOnPhotoTapListener(onPhotoTapClose);
        mAttacher.setOnViewTapListener(onViewTapListener);
        download_tv.setOnClickListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Loads uri with the shared MyApplication.option1_1 display options. The progress bar is
        // shown at start and hidden on failure or completion.
        ImageLoader.getInstance().displayImage(uri, mImageView, MyApplication.option1_1, new SimpleImageLoadingListener()
        {
            @Override
            public void onLoadingStarted(String imageUri, View view)
            {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
            {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
            {
                progressBar.setVisibility(View.GONE);
                // Lets the attacher recompute its scaling for the newly loaded drawable.
                mAttacher.update();
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.download_tv:
                final String pic_url = uri;
                final String pic_local = FileUtil.getSaveFilesRootPath()
                        + pic_url.replace("/", "").replace("http:", "");

                File file = new File(pic_local);
                // An existing non-empty file counts as already saved and only the path is shown. A
                // missing or zero-length file leads to a new download.
                if (file.exists() && file.length() > 0)
                {
                    Toast toast = Toast.makeText(activity, "已保存到" + pic_local, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                }
                else
                {
                    // The progress bar stays up until one of the download callbacks hides it.
                    showProgressBar(true);

                    // Downloads pic_url to pic_local and reports the saved path or a failure
                    // message in a bottom toast.
                    HttpUtil.addToDownloadFile(pic_url, pic_local, new
                            RequestCallBack()
                            {
                                @Override
                                public void onSuccess(ResponseInfo responseInfo)
                                {
                                    showProgressBar(false);
                                    Toast toast = Toast.makeText(activity, "已保存到" + pic_local, Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                                    toast.show();
                                }

                                @Override
                                public void onFailure(HttpException e, String s)
                                {
                                    showProgressBar(false);
                                    Toast toast = Toast.makeText(activity, "保存失败", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                                    toast.show();
                                }
                            });
                }
                break;
        }
    }
}
