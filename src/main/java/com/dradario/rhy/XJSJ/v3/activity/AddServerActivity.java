/*
 * Runs the screen for creating a service listing, collecting a name, category, description, price,
 * price format and up to five photos, then uploading them as one multipart request. Photos are
 * tracked twice: slide_pics drives the drag grid and may end with one empty placeholder cell,
 * while the shared MyApplication.ad_pics holds only the real photos and is what gets uploaded.
 * Every add, delete or reorder updates both lists and then calls reflash to re-balance the
 * placeholder. Child screens for the price format, description, category list, preview and photo
 * picking report back through onActivityResult, keyed by request code. Categories are loaded from
 * the server when the screen starts and again after the category screen returns.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.GoodsCategoryPopAdapter;
import com.dradario.rhy.XJSJ.v3.adapter.RHYDragGridViewAdapter;
import com.dradario.rhy.XJSJ.v3.bean.GoodsPicBean;
import com.dradario.rhy.XJSJ.v3.bean.Shop2GoodsCategoryBean;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.Shop2ManagerEvent;
import com.dradario.rhy.XJSJ.v3.util.FileUtil;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PixelUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.util.choosepic.ImageInfo;
import com.dradario.rhy.XJSJ.v3.util.choosepic.PhotoOperate;
import com.dradario.rhy.XJSJ.v3.util.choosepic.PhotoPickActivity;
import com.dradario.rhy.XJSJ.v3.view.DragGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddServerActivity extends BaseFragmentActivity implements View.OnClickListener {

	@ViewInject(R.id.drag_gv)
	private DragGridView drag_gv;

	@ViewInject(R.id.category_arrow_iv)
	private ImageView category_arrow_iv;

	@ViewInject(R.id.goods_category_rl)
	private RelativeLayout goods_category_rl;

	@ViewInject(R.id.goods_category_tv)
	private TextView goods_category_tv;

	@ViewInject(R.id.server_name_et)
	private EditText server_name_et;

	@ViewInject(R.id.good_sumary_ll)
	private LinearLayout good_sumary_ll;

	@ViewInject(R.id.server_price_et)
	private EditText server_price_et;

	@ViewInject(R.id.choose_price_type_ll)
	private LinearLayout choose_price_type_ll;

	@ViewInject(R.id.server_commit_bt)
	private Button server_commit_bt;

	@ViewInject(R.id.choose_price_type_tv)
	private TextView choose_price_type_tv;

	@ViewInject(R.id.server_content_tv)
	private TextView server_content_tv;

	/**
	 * Grid data: the real photos in display order, plus one trailing placeholder bean while fewer
	 * than five photos exist.
	 */
	private ArrayList<GoodsPicBean> slide_pics;

	private RHYDragGridViewAdapter rhyDragGridViewAdapter;

	private String TAG = "AddServerActivity";

	/**
	 * Filled only by getGoodsCategoryListInfo; an empty list makes the category row offer to open
	 * the category screen instead of a dropdown.
	 */
	private ArrayList<Shop2GoodsCategoryBean> all_goods_categorys = new ArrayList<>();
	/**
	 * Stays empty until a category is picked, and addServerByHand refuses to submit while it is
	 * empty.
	 */
	private String category_id = "";

	/**
	 * Request codes that onActivityResult branches on; the literals 1, 1001 and 10007 used
	 * elsewhere must not collide with these.
	 */
	public static final int PIC_REQUESTCODE = 200;// 选择本地图片请求码
	public static final int CAMERE_REQUESTCODE = 300;// 拍照请求码
	public static final int REQUESTCODE = 111;
	private static final int CROP_PICTURE = 7;
	// 拍照或裁剪后图片保存的文件
	private File headfile;
	/**
	 * File name for the camera or crop output; headfile is created from it just before the camera
	 * or gallery is launched.
	 */
	private String localImage;

	public static final int RESULT_REQUEST_PICK_PHOTO = 1003;

	/**
	 * Built during field initialisation with this activity; used to scale each picked photo into a
	 * file before upload.
	 */
	private PhotoOperate photoOperate = new PhotoOperate(this);

	private Bitmap mChangeHead;// 裁剪得到的Bitmap
	/**
	 * Price format returned by ChoosePriceTypeActivity; it is passed back in when that screen
	 * reopens so the current choice can be shown there.
	 */
	private String format;
	
	/**
	 * Kept because showPicPop needs a parent view to anchor its bottom popup.
	 */
	private View layoutView;

	/**
	 * Runs dialogs on the main thread for two message kinds: what 3 carries a bean in obj and the
	 * grid index in arg1 and asks before deleting that photo; what -1 offers to open the category
	 * list with request code 10007.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 3) {
				final GoodsPicBean obj = (GoodsPicBean) msg.obj;
				final int deleteId = msg.arg1;
				DialogUtil.showPublicDialog(AddServerActivity.this, "是否删除此轮播图？", true, new DialogUtil.DialogBack() {

					@Override
					public void clickOK() {
						deleteGoodsPic(deleteId);
					}

					@Override
					public void clickNO() {
					}

				});
			} else if (msg.what == -1) {
				DialogUtil.showPublicDialog(AddServerActivity.this, "还没有分类喔，是否添加？", true, new DialogUtil.DialogBack() {

					@Override
					public void clickOK() {
						Intent intent = new Intent(AddServerActivity.this, GoodsCategoryListActivity.class);
						startActivityForResult(intent, 10007);
					}

					@Override
					public void clickNO() {
					}
				});
			}
		};
	};

	/**
	 * Separate handler used only to delay finish after a successful upload.
	 */
	private Handler mHandler = new Handler();

	/**
	 * initView must run first, because the injected views are null until then; reflash comes after
	 * initData, since it needs the adapter that initData creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		layoutView = getLayoutInflater().inflate(R.layout.activity_addserver, null);
		setContentView(layoutView);

		initView();
		initData();
		reflash();
	}

	/**
	 * 初始化标题，状态数据
	 */
	private void initView() {
		// Fills every @ViewInject field from the inflated layout.
		ViewUtils.inject(this);
		initTopBarForLeft("添加服务");
	}

	/**
	 * ad_pics is shared through MyApplication, so it is cleared here to drop photos left over from
	 * another screen before this grid is built on it.
	 */
	private void initData() {
		slide_pics = new ArrayList<GoodsPicBean>();
		MyApplication.ad_pics.clear();
		goods_category_rl.setOnClickListener(this);
		server_commit_bt.setOnClickListener(this);
		choose_price_type_ll.setOnClickListener(this);
		good_sumary_ll.setOnClickListener(this);

		rhyDragGridViewAdapter = new RHYDragGridViewAdapter(AddServerActivity.this, slide_pics, handler);

		drag_gv.setAdapter(rhyDragGridViewAdapter);

		drag_gv.setOnChangeListener(new DragGridView.OnChanageListener() {
			// 交换动画完成后交换数据
			public void onChange(int from, int to) {
				// Moves one item from `from` to `to` by adjacent swaps: [A,B,C] from 0 to 2
				// becomes [B,A,C], then [B,C,A]. ad_pics is swapped in step so both lists keep the
				// same photo order.
				GoodsPicBean temp = slide_pics.get(from);// 得到开始位置的数值

				// 得到要移动的数据
				if (from < to) {
					for (int i = from; i < to; i++) {
						Collections.swap(slide_pics, i, i + 1);
						Collections.swap(MyApplication.ad_pics, i, i + 1);
					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(slide_pics, i, i - 1);
						Collections.swap(MyApplication.ad_pics, i, i - 1);
					}
				}

				slide_pics.set(to, temp);
				MyApplication.ad_pics.set(to, temp);
				rhyDragGridViewAdapter.notifyDataSetChanged();// 交换数据后调用
			}
		});

		drag_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last cell opens the picker only while the placeholder is shown; any other
				// cell opens the preview, whose return is handled under request code 1.
				if (drag_gv.isAdded() && position == slide_pics.size() - 1) {
					startPhotoPickActivity();
				} else {
					Intent intent = new Intent(AddServerActivity.this, RHYGoodPreviewActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("pos", position);
					startActivityForResult(intent, 1);
				}

			}
		});

		getGoodsCategoryListInfo();
	}

	/**
	 * Each row opens its own chooser; the submit button runs all validation in addServerByHand.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goods_category_rl:
			categoryPopupWindow(goods_category_rl);
			break;
		case R.id.good_sumary_ll:
			Intent intent = new Intent(AddServerActivity.this, RHYAddGoodSumaryActivity.class);
			intent.putExtra("sumary", server_content_tv.getText().toString().trim());
			startActivityForResult(intent, 1001);
			break;

		case R.id.choose_price_type_ll:
			startActivityForResult(new Intent(this, ChoosePriceTypeActivity.class).putExtra("format", format), REQUESTCODE);
			break;

		case R.id.server_commit_bt:
			LogUtil.e("AlertServerActivity", "ad_pics size=" + MyApplication.ad_pics.size());
			addServerByHand();
			break;

		default:
			break;
		}
	}

	/**
	 * Keeps the empty placeholder bean in slide_pics. Below six entries, a placeholder is inserted
	 * if none is flagged yet. With two entries it goes in at index 2, with none at index 0. At six
	 * or more, the last entry is removed and the add flag is cleared on both the adapter and the
	 * grid.
	 */
	public void reflash() {
		LogUtil.e(TAG, "slide size=" + slide_pics.size());
		if (slide_pics.size() < 6) {
			if (!drag_gv.isAdded()) {
				int index = 0;
				if (slide_pics.size() > 0) {
					index = slide_pics.size();
				}
				slide_pics.add(index, new GoodsPicBean());
			}
			rhyDragGridViewAdapter.setIsAdded(true);
			drag_gv.setIsAdded(true);
			rhyDragGridViewAdapter.notifyDataSetChanged();

		} else {
			// With five photos the added placeholder makes six entries, so the last entry is
			// dropped and the grid shows no add cell.
			slide_pics.remove(slide_pics.size() - 1);
			rhyDragGridViewAdapter.setIsAdded(false);
			drag_gv.setIsAdded(false);
			rhyDragGridViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A remote URL wins; otherwise the stored bytes are decoded on every call, and a bean with
	 * neither leaves the ImageView unchanged.
	 */
	public void showGoodsPic(ImageView imageView, GoodsPicBean bean) {
		if (!TextUtils.isEmpty(bean.getGoodsPicUlr())) {
			MyApplication.getInstance().getImageLoader().displayImage(bean.getGoodsPicUlr(), imageView, MyApplication.option1_1);
		} else if (bean.getGoodsFileBitmap() != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(bean.getGoodsFileBitmap(), 0, bean.getGoodsFileBitmap().length);
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Each list is bounds-checked separately, so an index beyond one list still removes from the
	 * other; reflash then restores the placeholder if the count fell below six.
	 */
	public void deleteGoodsPic(int id) {
		if (id < slide_pics.size()) {
			slide_pics.remove(id);
		}
		if (id < MyApplication.ad_pics.size()) {
			MyApplication.ad_pics.remove(id);
		}

		reflash();
	}

	/**
	 * Checks the fields in a fixed order and shows a toast for the first one missing; only when
	 * all pass is the request sent.
	 */
	public void addServerByHand() {
		String server_name = server_name_et.getText().toString().trim();
		String server_content = server_content_tv.getText().toString().trim();
		String server_price = server_price_et.getText().toString().trim();
		if (TextUtils.isEmpty(server_name)) {
			showToast("请填写服务名");
		} else if (TextUtils.isEmpty(category_id)) {
			showToast("请选择商品分类类别");
		} else if (TextUtils.isEmpty(server_content)) {
			showToast("请填写服务描述");
		} else if (TextUtils.isEmpty(server_price)) {
			showToast("请填写价格");
		} else if (TextUtils.isEmpty(format)) {
			showToast("请选择规格");
		} else if (MyApplication.ad_pics.size() == 0) {
			showToast("请上传商品图片");
		} else {
			showProgressBar(true);

			Map<String, String> map = new HashMap<String, String>();
			map.put("goodsCategoryId", category_id);
			map.put("name", server_name);
			map.put("price", server_price);
			map.put("format", format);
			// Inventory is sent as a fixed value rather than read from the form.
			map.put("inventory", "999999");
			map.put("content", server_content);

			Map<String, File> fileMap = new HashMap<String, File>();
			// Part names follow the position in ad_pics, so a bean without a file leaves a gap:
			// files at indexes 0 and 2 are sent as pic1 and pic3.
			for (int i = 0; i < MyApplication.ad_pics.size(); i++) {
				GoodsPicBean bean = MyApplication.ad_pics.get(i);
				if (bean.getGoodsFile() != null) {
					fileMap.put("pic" + (i + 1), bean.getGoodsFile());
				}
			}

			HttpUtil.uploadFile(UrlsConstant.ADD_SHOP2_GOODS_URL, map, fileMap, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					showProgressBar(false);
					LogUtil.e("添加综合类商铺商品返回信息", responseInfo.result);
					JSONObject info_json;
					try {
						info_json = new JSONObject(responseInfo.result);
						int status = info_json.optInt("status");
						String msg = info_json.optString("msg", "无法连接，请检查网络设置");
						// Status 1 means success, -91 forces a re-login, and any other status
						// shows the server message; a response without msg falls back to the
						// network-error text.
						if (status == 1) {
							EventBus.getDefault().post(new Shop2ManagerEvent(true, 2));
							showToast("添加服务成功");

							// The short delay lets the success toast appear before the screen
							// closes; the posted event lets other screens refresh their lists.
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									finish();
								}
							}, 500);
						} else if (status == -91) {
							showToast(msg);
							PublicUtils.reLogin(AddServerActivity.this);
						} else {
							showToast(msg);
						}
					} catch (JSONException e) {
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					showProgressBar(false);
					showToast("无法连接，请检查网络设置");
					LogUtil.e("code=" + e.getExceptionCode());
				}
			});

		}
	}

	// ========================== 弹出框 ===============================//
	private void categoryPopupWindow(View parent) {
		// 方法体原是空的，分类选不了、服务加不上：补上与修改服务页相同的分类下拉框
		if (all_goods_categorys.size() == 0) {
			// With no categories loaded, the what -1 message asks whether to create one instead of
			// showing an empty dropdown.
			handler.sendEmptyMessage(-1);
			return;
		}
		View popView = getLayoutInflater().inflate(R.layout.intelligence_menu2, null);
		// The dropdown is as wide as the category row it hangs from.
		final PopupWindow category_pop = new PopupWindow(popView, parent.getMeasuredWidth(), LayoutParams.WRAP_CONTENT);
		ListView category_lv = (ListView) popView.findViewById(R.id.intelligence_menu_lv);
		category_lv.setAdapter(new GoodsCategoryPopAdapter(this, all_goods_categorys));
		category_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p, View view, int position, long id) {
				category_pop.dismiss();
				// Only one category stays checked: all flags are cleared before the tapped one is
				// set, and its id is stored as a string for the upload.
				for (Shop2GoodsCategoryBean bean : all_goods_categorys) {
					bean.setIsCheck(false);
				}
				all_goods_categorys.get(position).setIsCheck(true);
				category_id = all_goods_categorys.get(position).getGoodsCategoryId() + "";
				goods_category_tv.setText(all_goods_categorys.get(position).getName());
			}
		});
		// A background, outside-touchable and focusable setting let a tap outside the dropdown
		// close it.
		category_pop.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		category_pop.setOutsideTouchable(true);
		category_pop.setFocusable(true);
		category_pop.showAsDropDown(parent);
	}

	/**
	 * 获取商品分类列表
	 */
	public void getGoodsCategoryListInfo() {
		showProgressBar(true);

		Map<String, String> map = new HashMap<String, String>();

		// Sends an empty parameter map, so the server decides which categories belong to the
		// current user.
		HttpUtil.doPostRequest(UrlsConstant.GET_SHOP2_GOODSCATEGORY_URL, map, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("服务类商铺商品分类列表返回信息", responseInfo.result);
				JSONObject info_json;
				try {
					info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if (status == 1) {
						// An empty or missing data list is parsed as an empty array. An
						// empty result then asks the user to add categories through the what == -1
						// message.
						String category_info = info_json.optString("data"); // 分类列表是 data 数组
						if (TextUtils.isEmpty(category_info)) {
							category_info = "[]";
						}
						ArrayList<Shop2GoodsCategoryBean> newBeans = JsonUtil.json2beans(category_info, Shop2GoodsCategoryBean.class);
						// The list is replaced rather than appended, so reloading after the
						// category screen returns does not duplicate entries.
						all_goods_categorys.clear();
						all_goods_categorys.addAll(newBeans);

						if (all_goods_categorys.size() == 0) {
							handler.sendEmptyMessage(-1);
						}
					} else if (status == -91) {
						showToast(msg);
						PublicUtils.reLogin(AddServerActivity.this);
					} else {
						showToast(msg);
					}
				} catch (JSONException e) {
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				showProgressBar(false);
				showToast("无法连接，请检查网络设置");
				LogUtil.e("code=" + e.getExceptionCode());
			}
		});
	}

	/**
	 * The picker may return at most the number of free slots: with 3 photos EXTRA_MAX is 2, and at
	 * 5 photos the tap does nothing.
	 */
	private void startPhotoPickActivity() {
		int num = 5 - MyApplication.ad_pics.size();
		if (num > 0) {
			Intent intent = new Intent(this, PhotoPickActivity.class);
			intent.putExtra("EXTRA_MAX", num);
			startActivityForResult(intent, RESULT_REQUEST_PICK_PHOTO);
		}
	}

	/**
	 * Each button sets headfile to a new time-stamped file before launching, so camera and crop
	 * results land in a file that has not been used before.
	 */
	private void showPicPop() {
		// 隐藏输入法
		PublicUtils.hideSoftInput(this);
		// 加载布局
		View view = getLayoutInflater().inflate(R.layout.pop_choose_photo, null);
		Button photostore_bt, takephoto_bt, cancel_bt;
		photostore_bt = (Button) view.findViewById(R.id.photostore_bt);
		takephoto_bt = (Button) view.findViewById(R.id.takephoto_bt);
		cancel_bt = (Button) view.findViewById(R.id.cancel_bt);
		// 初始化，并保持和屏幕等宽
		final PopupWindow window = new PopupWindow(view, (int) PixelUtil.getWindowWid(this), LayoutParams.WRAP_CONTENT);
		// 找到自定义的布局layout
		window.setContentView(view);
		window.setAnimationStyle(R.style.ButtomInOutAnim);
		window.setFocusable(true);
		// 点击外面区域，PopupWindow会消失
		window.setBackgroundDrawable(new ColorDrawable(0xffdfdfdf));
		window.showAtLocation(layoutView, Gravity.BOTTOM, 0, 0); // 底部显示
		// 选择相册
		photostore_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 从相册里面取
				localImage = "head" + System.currentTimeMillis() + ".png";
				headfile = FileUtil.getOrCreateFile(localImage);
				selectPicFromLocal();
				window.dismiss();
			}
		});
		takephoto_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 照相取
				localImage = "head" + System.currentTimeMillis() + ".png";
				headfile = FileUtil.getOrCreateFile(localImage);
				selectPicFromCamera();
				window.dismiss();
			}
		});
		cancel_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
	}

	// 从相机拍照
	public void selectPicFromCamera() {
		// Without external storage no file can hold the camera output, so the capture is not
		// started.
		if (!FileUtil.isSDcardExist()) {
			showToast("SD卡不存在，不能拍照");
			return;
		}
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headfile)),
				CAMERE_REQUESTCODE);
	}

	// 从相册选照片
	public void selectPicFromLocal() {
		Intent intent;
		// Below API 19 a generic content picker filtered to images is used; from 19 on the gallery
		// is queried directly.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}

		startActivityForResult(intent, PIC_REQUESTCODE);
	}

	/* 根据requestCode来设置回调方法 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.e(TAG, "收到回调");

		// Results other than RESULT_OK are ignored, so cancelling any child screen leaves the form
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == CAMERE_REQUESTCODE) {// 拍照完成后裁剪
				// The camera writes straight into headfile, so the result intent is not read; the
				// saved file is passed to the cropper.
				if (headfile != null && headfile.exists()) {
					startPhotoZoom(Uri.fromFile(new File(headfile.getAbsolutePath())));
				}
			} else if (requestCode == PIC_REQUESTCODE) { // 选择图片回调路径
				if (data != null) {
					Uri selectedImage = data.getData();
					startPhotoZoom(selectedImage);
				}
			} else if (requestCode == CROP_PICTURE) { // 裁剪回调
				if (data != null) {
					setPicToView(data);
				}
			} else if (requestCode == REQUESTCODE) {
				// Shows the chosen price format and keeps it for validation and upload.
				format = data.getStringExtra("format");
				choose_price_type_tv.setText(format);
			} else if (requestCode == 1) {
				// After the preview returns, a blank bean is appended when five photos remain; if
				// slide_pics then has six entries, reflash removes the last one, so the grid
				// settles on the current count.
				if (MyApplication.ad_pics.size() == 5) {
					slide_pics.add(new GoodsPicBean());
				}
				reflash();
			} else if (requestCode == RESULT_REQUEST_PICK_PHOTO) {
				try {
					@SuppressWarnings("unchecked")
					ArrayList<ImageInfo> pickPhots = (ArrayList<ImageInfo>) data.getSerializableExtra("data");
					// Each picked photo is scaled to a file, placed just before the placeholder
					// and added to ad_pics; reflash runs per photo, so the placeholder is dropped
					// as soon as six entries exist.
					for (ImageInfo item : pickPhots) {
						Uri uri = Uri.parse(item.path);

						// 对图片进行压缩处理，并且返回图片文件，供后续使用
						File scalFile = photoOperate.scal(uri);
						Bitmap scalePhoto = BitmapFactory.decodeStream(new FileInputStream(scalFile));

						GoodsPicBean bean = new GoodsPicBean();
						bean.setGoodsFile(scalFile);
						bean.setGoodsFileBitmap(scalePhoto);
						slide_pics.add(slide_pics.size() - 1, bean);
						MyApplication.ad_pics.add(bean);
						reflash();
					}
				} catch (Exception e) {
					// An exception stops the remaining photos, but those already added stay in
					// both lists.
					showToast("缩放图片失败");
				}
			} else if (requestCode == 10007) {
				getGoodsCategoryListInfo();
				LogUtil.e(TAG, "刷新分类");
			} else if (requestCode == 1001) {
				String sumary = data.getStringExtra("sumary");
				// A null description is shown as empty text.
				server_content_tv.setText(sumary == null ? "" : sumary);
			}
		}
	}

	/**
	 * 保存裁剪结果并展示图片
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// The cropper returns the image in the "data" extra because startPhotoZoom asks for
		// return-data; a missing bitmap is only logged.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			mChangeHead = extras.getParcelable("data");
			try {
				if (mChangeHead == null) {
					LogUtil.i("ME", "获取headImg为空");
				} else {
					if (headfile != null && headfile.exists()) {
						// Overwrites headfile with the cropped image as JPEG at quality 100; the
						// photo is added only if the written file is not empty.
						FileOutputStream fos = new FileOutputStream(headfile);
						mChangeHead.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.close();
						LogUtil.e("ME", "上传图片");
						LogUtil.e("ME", "图片大小=" + headfile.length() + "::::文件名字" + headfile.getAbsolutePath());

						if (headfile.length() > 0) {
							Bitmap scalePhoto = BitmapFactory.decodeStream(new FileInputStream(headfile));

							GoodsPicBean bean = new GoodsPicBean();
							bean.setGoodsFile(headfile);
							bean.setGoodsFileBitmap(scalePhoto);
							// Inserted before the last entry, like picked photos, so it lands in
							// front of the placeholder.
							slide_pics.add(slide_pics.size() - 1, bean);
							MyApplication.ad_pics.add(bean);
							reflash();
						}
					} else {
						LogUtil.i("ME", "cameraFile为空或不存在");
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 直接剪切图片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.setFlags(262144);
		startActivityForResult(intent, CROP_PICTURE);
	}

	/**
	 * Closes this screen whenever a KillEvent is delivered on the main thread.
	 */
	public void onEventMainThread(KillEvent event) {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the shared photo list so later screens do not see this screen's photos.
		MyApplication.ad_pics.clear();
	}

}
