/*
 * Lets the user view, add and delete up to five slide pictures kept on a server. On create it
 * checks a permission, binds views, sets the pager adapter and fetches the list. Every successful
 * fetch or delete rewrites slide_pics and calls reflash, which rebuilds the thumbnail strip, the
 * add button and the dot indicators, then tells the adapter to redraw. Adding goes through camera
 * or gallery, then a 2:1 crop; the cropped bitmap is written into headfile and uploaded, and the
 * list is fetched again. headfile is set when the user picks a source and is read by the later
 * activity results, so that order must hold.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.bean.SliderPicBean;
import com.dradario.rhy.XJSJ.v3.dialog.PhotoDialog;
import com.dradario.rhy.XJSJ.v3.permission.PermissionFail;
import com.dradario.rhy.XJSJ.v3.permission.PermissionSuccess;
import com.dradario.rhy.XJSJ.v3.permission.PermissionWen;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.FileUtil;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PixelUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.RoundImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that shows the slides in a pager and manages them through a thumbnail strip below it.
 */
public class SliderActivity extends BaseFragmentActivity{
	@ViewInject(R.id.slider_vp)
	private ViewPager slider_vp;
	
	@ViewInject(R.id.img_ll)
	private LinearLayout img_ll;
	@ViewInject(R.id.slide_empty_iv)
	private ImageView slide_empty_iv;
	


    /**
     * Created fresh when the user picks camera or album. The camera writes its photo here, and
     * setPicToView later overwrites it with the cropped JPEG before upload.
     */
    private File headfile;
    
    /**
     * These two codes, together with CROP_PICTURE, tell the steps apart in onActivityResult.
     */
    public static final int PIC_REQUESTCODE = 200;
    public static final int CAMERE_REQUESTCODE = 300;
	
	/**
	 * Source for both the pager and the thumbnail strip. A fetch replaces it wholesale and a
	 * delete removes one entry. Its size drives the dot count and whether the add button appears.
	 */
	private ArrayList<SliderPicBean> slide_pics = new ArrayList<SliderPicBean>();
	private ArrayList<FrameLayout> images_lls = new ArrayList<FrameLayout>();
	
	/**
	 * There are five dot views, one per possible slide, which matches the five-slide limit used in
	 * reflash.
	 */
	@ViewInject(R.id.dot1_iv)
	private ImageView dot1_iv;
	@ViewInject(R.id.dot2_iv)
	private ImageView dot2_iv;
	@ViewInject(R.id.dot3_iv)
	private ImageView dot3_iv;
	@ViewInject(R.id.dot4_iv)
	private ImageView dot4_iv;
	@ViewInject(R.id.dot5_iv)
	private ImageView dot5_iv;
	
	
	/**
	 * Created only after the permission check passes, so it stays null when the activity finishes
	 * early.
	 */
	private MyViewpagerAdapter adapter;
	/**
	 * Replaced by a new dialog each time showPicPop runs.
	 */
	PhotoDialog photoDialog =null;
	private LinearLayout layout_ll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initView, so ViewUtils.inject can find the annotated views in
		// it.
		layout_ll = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_slider, null);
		this.setContentView(layout_ll);
		// Without the permission the activity finishes at once, and the adapter and views are
		// never set up.
		if (!PublicUtils.isHavePremission(5)) {
			showToast("没有权限");
			finish();
		}else{
			adapter = new MyViewpagerAdapter();
			// getAllSlidePics shows the bar again, and its callbacks hide it when the response
			// arrives.
			showProgressBar(true, "加载中...");
			initView();
			initData();
		}
	}
	
	private void initView() {
		// Injection must run before initData, which uses the injected pager and dot views.
		ViewUtils.inject(this);
		initTopBarForLeft("轮播图设置");
	}
	private void initData() {
		// All dots stay hidden until the list arrives and reflash sets the real count.
		dotGone(0);
		slider_vp.setAdapter(adapter);
		slider_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Every dot is reset to unselected, then the dot for the selected page is
				// highlighted. A position above 4 highlights the first dot.
				allDotHine();
				switch (position) {
				case 0:
					dot1_iv.setImageResource(R.mipmap.dot_1);
					break;
				case 1:
					dot2_iv.setImageResource(R.mipmap.dot_1);
					break;
				case 2:
					dot3_iv.setImageResource(R.mipmap.dot_1);
					break;
				case 3:
					dot4_iv.setImageResource(R.mipmap.dot_1);
					break;
				case 4:
					dot5_iv.setImageResource(R.mipmap.dot_1);
					break;
				default:
					dot1_iv.setImageResource(R.mipmap.dot_1);
					break;
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// The fetch starts after setAdapter, so the notifyDataSetChanged call in reflash reaches a
		// pager that already has its adapter.
		getAllSlidePics();
	}
	
	/**
	 * Sets all five dots to the unselected image and is called before the current page is
	 * highlighted.
	 */
	public void allDotHine() {
		dot1_iv.setImageResource(R.mipmap.dot_0);
		dot2_iv.setImageResource(R.mipmap.dot_0);
		dot3_iv.setImageResource(R.mipmap.dot_0);
		dot4_iv.setImageResource(R.mipmap.dot_0);
		dot5_iv.setImageResource(R.mipmap.dot_0);
	}
	
	/** 显示图片数量的点 */
	public void dotGone(int count) {
		// Hides all five dots, then shows the first count of them. A count of 3 shows dot1 to
		// dot3. A count of 0, or any value outside 1 to 5, leaves all dots hidden.
		dot1_iv.setVisibility(View.GONE);
		dot2_iv.setVisibility(View.GONE);
		dot3_iv.setVisibility(View.GONE);
		dot4_iv.setVisibility(View.GONE);
		dot5_iv.setVisibility(View.GONE);

		if (count == 0) {

		} else if (count == 1) {
			dot1_iv.setVisibility(View.VISIBLE);

		} else if (count == 2) {
			dot1_iv.setVisibility(View.VISIBLE);
			dot2_iv.setVisibility(View.VISIBLE);

		} else if (count == 3) {
			dot1_iv.setVisibility(View.VISIBLE);
			dot2_iv.setVisibility(View.VISIBLE);
			dot3_iv.setVisibility(View.VISIBLE);

		} else if (count == 4) {
			dot1_iv.setVisibility(View.VISIBLE);
			dot2_iv.setVisibility(View.VISIBLE);
			dot3_iv.setVisibility(View.VISIBLE);
			dot4_iv.setVisibility(View.VISIBLE);

		} else if (count == 5) {
			dot1_iv.setVisibility(View.VISIBLE);
			dot2_iv.setVisibility(View.VISIBLE);
			dot3_iv.setVisibility(View.VISIBLE);
			dot4_iv.setVisibility(View.VISIBLE);
			dot5_iv.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Pager adapter over slide_pics. Each page is inflated fresh and shows one slide image.
	 */
	class MyViewpagerAdapter extends PagerAdapter {
		/**
		 * 返回要滑动的VIEW的个数
		 */

		@Override
		public int getCount() {
			// Besides returning the size, this switches between the pager and the empty image. An
			// empty or null list shows slide_empty_iv, hides the pager and returns 0.
			int count = 0;
			if (slide_pics != null && slide_pics.size() > 0) {
				slider_vp.setVisibility(View.VISIBLE);
				slide_empty_iv.setVisibility(View.GONE);
				count = slide_pics.size();
			} else {
				slide_empty_iv.setVisibility(View.VISIBLE);
				slider_vp.setVisibility(View.GONE);
			}
			return count;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key is the view returned from instantiateItem, so a page matches only its
			// own view.
			return view == object;
		}
		/**
		 * Remove a page for the given position. The adapter is responsible
		 * for removing the view from its container, although it only must ensure
		 * this is done by the time it returns from finishUpdate(ViewGroup).
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		/**
		 * Create the page for the given position. The adapter is responsible
		 * for adding the view to the container given here, although it only must ensure
		 * this is done by the time it returns from finishUpdate(ViewGroup).
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view is inflated with attachToRoot false and added below, so it enters the
			// container exactly once.
			final View channelView = LayoutInflater.from(SliderActivity.this).inflate(R.layout.item_slider_viewpager, container, false);
			
			ImageView mImageView = (ImageView) channelView.findViewById(R.id.slide_iv);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The slide URL is loaded asynchronously through the application's shared image
			// loader.
			MyApplication.getInstance().getImageLoader().displayImage(slide_pics.get(position).getPic(),mImageView,MyApplication.option1_1);
			container.addView(channelView);
			return channelView;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager destroy and recreate every page on
			// notifyDataSetChanged. Without it, deleting a middle slide would leave stale pages on
			// screen.
			return POSITION_NONE;
		}
	}
	
	public void reflash(){
		// The strip is cleared before rebuilding; otherwise each refresh would append a second set
		// of thumbnails.
		img_ll.removeAllViews();
		slider_vp.removeAllViews();
		int count = slide_pics.size();
		for (int i = 0; i < count; i++) {
			View view = new View(this);
			// A 5 by 5 pixel spacer goes before each thumbnail, and another before the add button.
			view.setLayoutParams(new LinearLayout.LayoutParams(5, 5));
			img_ll.addView(view);
			// Captures the loop index for the click handlers. For example, the third thumbnail
			// gets item 2 and jumps the pager to page 2.
			final int item = i;
			FrameLayout slide_down_ll = (FrameLayout) LayoutInflater.from(SliderActivity.this).inflate(R.layout.slidedown_ll2, null);
			RoundImageView slide_down_iv = (RoundImageView) slide_down_ll.findViewById(R.id.slide_down_iv);
			ImageView slide_delete_iv = (ImageView) slide_down_ll.findViewById(R.id.slide_delete_iv);
			slide_down_iv.setBackgroundResource(R.drawable.shape_slideiv);
			slide_down_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each thumbnail gets the id i+1 and its picture URL as its tag.
			slide_down_iv.setId(i+1);
			slide_down_iv.setTag(slide_pics.get(i).getPic());
			slide_down_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					slider_vp.setCurrentItem(item);
				}
			});
			slide_delete_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtil.showPublicDialog(SliderActivity.this, "是否删除此轮播图？", true, new DialogUtil.DialogBack() {
						@Override
						public void clickOK() {
							// The index captured at build time still matches slide_pics, because
							// every change to the list is followed by reflash, which rebuilds
							// these listeners.
							delete_Slide_pic(item,slide_pics.get(item).getShopSlideId());
						}
						@Override
						public void clickNO() {
						}
					});
				}
			});
			// A placeholder shows until the loader finishes fetching the real picture.
			slide_down_iv.setImageResource(R.mipmap.empty_photo1_1);
			MyApplication.getInstance().getImageLoader().displayImage(slide_pics.get(i).getPic(), slide_down_iv,MyApplication.option1_1);
			images_lls.add(slide_down_ll);
			img_ll.addView(slide_down_ll);
		}
		//****************“+”
		if (slide_pics.size()<5) {
			View view = new View(this);
			view.setLayoutParams(new LinearLayout.LayoutParams(5, 5));
			img_ll.addView(view);
			Button bt_add = new Button(this);
			// The button is 105 by 81 units, scaled by PixelUtil.getMyScale. A scale of 2 gives
			// 210 by 162 pixels.
			bt_add.setLayoutParams(new LinearLayout.LayoutParams((int)(105*PixelUtil.getMyScale(this)), (int)(81 * PixelUtil.getMyScale(this))));
			bt_add.setBackgroundResource(R.mipmap.add_slide_empty);
			bt_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The limit is checked again at click time and shows a toast when five slides
					// already exist.
					if (slide_pics.size()==5) {
						Toast.makeText(SliderActivity.this, "最多只能上传5张轮播图", 0).show();
					}else{
						showPicPop();
					}
				}
			});
			img_ll.addView(bt_add);
		}
		// After the strip is rebuilt, the pager redraws its pages and the dots are resized to the
		// new count.
		adapter.notifyDataSetChanged();
		dotGone(slide_pics.size());
	}
	
	
	/**
	 * Offers camera or album through PhotoDialog, and each choice prepares headfile first.
	 */
	private void showPicPop() {
		photoDialog = new PhotoDialog(this);
		photoDialog.setListener(new PhotoDialog.PhotoListener() {
			
			@Override
			public void onTakePhoto() {
				// Each choice creates a new file named head plus the current milliseconds plus
				// .png.
				localImage = "head" + System.currentTimeMillis() + ".png";
				headfile = FileUtil.getOrCreateFile(localImage);
				// The camera path first asks for the CAMERA permission under request code 100.
				// onPermissionSuccess then launches the camera. The album path needs no such
				// request.
				PermissionWen.needPermission(SliderActivity.this, 100,
						Manifest.permission.CAMERA);
			
			}
			
			@Override
			public void onMyAlbum() {
				localImage = "head" + System.currentTimeMillis() + ".png";
				headfile = FileUtil.getOrCreateFile(localImage);
				selectPicFromLocal();
			}
		});
		photoDialog.show();
		
	}
	
	/**
	 * Runs for request code 100 once the CAMERA request succeeds, after the result is passed on in
	 * onRequestPermissionsResult.
	 */
	@PermissionSuccess(requestCode = 100)
	private void onPermissionSuccess() {
		selectPicFromCamera();
	}

	@PermissionFail(requestCode = 100)
	private void onPermissionFail() {
		showToast("获取权限失败");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// The system result is passed to PermissionWen so the annotated success and fail methods
		// for code 100 get called.
		PermissionWen.onRequestPermissionsResult(this, requestCode, permissions,
				grantResults);
	}

	public void selectPicFromCamera() {
		// Without an SD card the camera is not started, and a toast explains why.
		if (!FileUtil.isSDcardExist()) {
			showToast("SD卡不存在，不能拍照");
			return;
		}
		// EXTRA_OUTPUT makes the camera write into headfile, so the camera branch of
		// onActivityResult reads that file rather than the result intent.
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(headfile)),
				CAMERE_REQUESTCODE);
	}

	public void selectPicFromLocal() {
		Intent intent;
		// Below API 19 the album uses ACTION_GET_CONTENT with an image type. From 19 on it uses
		// ACTION_PICK on external images.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);

		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, PIC_REQUESTCODE);
	}
    /**
     * Holds the cropped bitmap taken from the crop result.
     */
    private Bitmap mChangeHead;
    private String localImage;
	/** 拍照、相册与裁剪的返回结果 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are ignored. Camera and gallery results go on to
		// cropping, and the crop result goes on to saving and uploading.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == CAMERE_REQUESTCODE) {
				if (headfile != null && headfile.exists()) {
					startPhotoZoom(Uri.fromFile(new File(headfile.getAbsolutePath())));
				}
			} else if (requestCode == PIC_REQUESTCODE) {
				// The gallery returns the chosen image's Uri in data, and that Uri goes straight
				// to the cropper.
				if (data != null) {

					Uri selectedImage = data.getData();
					startPhotoZoom(selectedImage);
				}
			}else if (requestCode == CROP_PICTURE) {
				if (data!=null) {
					setPicToView(data);
				}
			}
		}
	}
	/**
	 * The crop was requested with return-data, so the bitmap arrives in the "data" extra. If it is
	 * missing, the method logs and stops.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			mChangeHead = extras.getParcelable("data");
			try {
				if (mChangeHead == null) {
					LogUtil.i("ME", "获取headImg为空");
					return;
				}
		        // headfile must still exist from showPicPop. The bitmap is written as JPEG at
		        // quality 100, replacing the camera output, even though the name ends in .png.
		        if(headfile != null && headfile.exists()){      
		        	FileOutputStream fos = new FileOutputStream(headfile);
			        mChangeHead.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
					LogUtil.e("ME", "上传图片");
					LogUtil.e("ME", "图片大小=" + headfile.length() + "::::文件名字" + headfile.getAbsolutePath());
					// The upload runs only if bytes were written. Any exception in this block is
					// printed and the upload is skipped.
					if (headfile.length()>0) {
						addSlidePic(headfile);
					}
			        } else{      
			        	LogUtil.i("ME", "cameraFile为空或不存在");
			        }
				}
				catch(Exception e) {
					e.printStackTrace();		
					}
			}
	}

	//裁剪图片标记
	private static final int CROP_PICTURE = 7;
	/**
	 * Starts the crop activity with a 2:1 aspect ratio and a 500 by 250 output. The bitmap comes
	 * back inside the result intent, under CROP_PICTURE.
	 */
	public void startPhotoZoom(Uri uri) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			//设置裁剪
			intent.putExtra("crop", "true");
			//aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 2);
			intent.putExtra("aspectY", 1);
			//outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", 500);
			intent.putExtra("outputY", 250);
			intent.putExtra("return-data", true);
	        intent.setFlags(262144);
			startActivityForResult(intent, CROP_PICTURE);
	}

    
    /** 获取所有轮播图列表 */
    public void getAllSlidePics(){
    	// Shows the progress bar, which both callbacks hide.
    	showProgressBar(true);
    	Map<String,String> map = new HashMap<String,String>();
    	HttpUtil.doPostRequest(UrlsConstant.GET_ALL_SLIDER_PICS_URL, map, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("店铺设置获取轮播图列表返回信息", responseInfo.result);
				try {
					try {
						JSONObject info_json = new JSONObject(responseInfo.result);
						// Status 1 is success. Status -91 shows the message and calls
						// PublicUtils.reLogin, and any other status only shows the message. msg
						// falls back to the network text when the field is absent.
						int status = info_json.optInt("status");
						String msg = info_json.optString("msg","无法连接，请检查网络设置");
						if (status == 1) {
							JSONObject data_json = info_json.optJSONObject("data");
							String shopSlideList_info = data_json.optString("shopSlideList");
							// A missing or empty list is treated as "[]", so slide_pics ends up
							// empty and getCount shows the empty image.
							if(TextUtils.isEmpty(shopSlideList_info))
								shopSlideList_info = "[]";
							ArrayList<SliderPicBean> newSliderBeans = (ArrayList<SliderPicBean>) JsonUtil.json2beans(shopSlideList_info, SliderPicBean.class);
							// The list is refilled in place because the adapter and click handlers
							// read this same object.
							slide_pics.clear();
							slide_pics.addAll(newSliderBeans);
							reflash();
						}else if(status == -91){
							showToast(msg);
							PublicUtils.reLogin(SliderActivity.this);
						}else{
							showToast(msg);
						}
					} catch (JSONException e) {
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException e, String msg) {
				showProgressBar(false);
				showToast("无法连接，请检查网络设置");
				LogUtil.e("code="+e.getExceptionCode());
			}
		});
    }
    
	/** 添加轮播图 */
	public void addSlidePic(File file){
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		Map<String, File> fileMap = new HashMap<String, File>();
		// The picture is sent as a file part named "pic", with no other parameters.
		fileMap.put("pic", file);
		HttpUtil.uploadFile(UrlsConstant.ADD_SLIDER_PIC_URL, map, fileMap, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("店铺设置添加轮播图返回信息", responseInfo.result);
				try {
					try {
						JSONObject info_json = new JSONObject(responseInfo.result);
						int status = info_json.optInt("status");
						String msg = info_json.optString("msg","无法连接，请检查网络设置");
						// After a successful upload the whole list is fetched again rather than
						// added to locally, so the new slide arrives with its shopSlideId, which
						// delete needs.
						if (status == 1) {
							//上传后刷新
							getAllSlidePics();
						}else if(status == -91){
							showToast(msg);
							PublicUtils.reLogin(SliderActivity.this);
						}else{
							showToast(msg);
						}
					} catch (JSONException e) {
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException e, String msg) {
				showProgressBar(false);
				showToast("无法连接，请检查网络设置");
				LogUtil.e("code="+e.getExceptionCode());
			}
		});
	}
    /** 删除轮播图 */
    public void delete_Slide_pic(final int item,String shopSlideId){
    	showProgressBar(true);
    	Map<String,String> map = new HashMap<String,String>();
    	// The server deletes by shopSlideId, while item is only the local index used after
    	// success.
    	map.put("shopSlideId", shopSlideId);
    	HttpUtil.doPostRequest(UrlsConstant.DELETE_SLITER_PIC_URL, map, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("店铺设置 删除轮播图列表返回信息", responseInfo.result);
				try {
					try {
						JSONObject info_json = new JSONObject(responseInfo.result);
						int status = info_json.optInt("status");
						String msg = info_json.optString("msg","无法连接，请检查网络设置");
						if (status == 1) {
							// On success the entry is removed by its local index and the strip is
							// rebuilt without fetching the list again.
							slide_pics.remove(item);
							reflash();
						}else if(status == -91){
							showToast(msg);
							PublicUtils.reLogin(SliderActivity.this);
						}else{
							showToast(msg);
						}
					} catch (JSONException e) {
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException e, String msg) {
				showProgressBar(false);
				showToast("无法连接，请检查网络设置");
				LogUtil.e("code="+e.getExceptionCode());
			}
		});
    }
	/**
	 * Closes this screen when a KillEvent is delivered to this handler.
	 */
	public void onEventMainThread(KillEvent events) {
		finish();
	}

}
