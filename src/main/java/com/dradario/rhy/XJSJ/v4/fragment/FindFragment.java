/*
 * Hosts the messaging tab. When a user id is present it places a conversation-list child fragment
 * and wires search, friend-circle, contacts and a plus popup menu whose items add a friend, start
 * a group chat or scan a code. While resumed it listens for Hyphenate chat messages. When the
 * NetEase IM is selected it observes other logged-in clients and the connection status, showing or
 * hiding a multiport bar and a status bar. Observers are registered in onViewCreated and released
 * in onDestroy, and the message listener is added in onResume and removed in onPause.
 */
package com.dradario.rhy.XJSJ.v4.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dradario.rhy.XJSJ.AppHelper;
import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragment;
import com.dradario.rhy.XJSJ.v3.activity.LoginActivity;
import com.dradario.rhy.XJSJ.v3.fragment.HomeFragment;
import com.dradario.rhy.XJSJ.v3.pengyouquan.FreshThingsActivity;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v4.activity.ContactListActivity;
import com.dradario.rhy.XJSJ.v4.chat.MyFriendListActivity;
import com.dradario.rhy.XJSJ.v4.enums.IMType;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.ui.AddContactActivity;
import com.hyphenate.chatuidemo.ui.ConversationListFragment;
import com.hyphenate.chatuidemo.ui.NewGroupActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.login.LogoutHelper;
import com.netease.nim.demo.main.activity.MultiportActivity;
import com.netease.nim.uikit.common.ui.popupmenu.NIMPopupMenu;
import com.netease.nim.uikit.common.ui.popupmenu.PopupMenuItem;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment implements
		View.OnClickListener {

	private ConversationListFragment conversationListFragment;
	private View view;
	@ViewInject(R.id.search_edit)
	private EditText searchEdit;
	@ViewInject(R.id.item_friends_circle)
	private ImageButton item_friends_circle;
	@ViewInject(R.id.item_contacts)
	private ImageButton item_contacts;
	@ViewInject(R.id.item_plus)
	private ImageButton item_plus;
	@ViewInject(R.id.status_notify_bar)
	private View notifyBar;
	@ViewInject(R.id.status_desc_label)
	private TextView notifyBarText;
	@ViewInject(R.id.multiport_notify_bar)
	private View multiportBar;
	/**
	 * Latest list from clientsObserver, handed to MultiportActivity when the multiport bar is
	 * clicked; null until the first event arrives.
	 */
	private List<OnlineClient> onlineClients;

	/**
	 * Tags given to the popup items in getMoreMenuItems and matched in listener.onItemClick.
	 */
	private static final int ACTION_ADD_FRIEND = 0;
	private static final int ACTION_NEW_GROUP = 1;
	private static final int ACTION_SCAN = 2;
	/**
	 * Static, so one popup and item list are shared by every FindFragment instance. The popup is
	 * built with the current host activity and this fragment's listener, and dropped in onDestroy.
	 */
	private static NIMPopupMenu popupMenu;
	private static List<PopupMenuItem> menuItemList;

	/**
	 * Active only between onResume and onPause, which add and remove it.
	 */
	EMMessageListener msgListener = new EMMessageListener() {

		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			// 收到消息
			Log.e("onMessageReceived", "success");
			EMMessage message = messages.get(0);
			// Calls onResume directly rather than through the lifecycle, so super.onResume runs
			// again and msgListener is added again.
			FindFragment.this.onResume();
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
			// 收到透传消息
		}

		@Override
		public void onMessageRead(List<EMMessage> messages) {
			// 收到已读回执
		}

		@Override
		public void onMessageDelivered(List<EMMessage> message) {
			// 收到已送达回执
			Log.e("onMessageReceived", "success");
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
			// 消息状态变动
		}
	};

	/**
	 * Takes no arguments; the user id is read from MyApplication when the view is created.
	 */
	public static FindFragment newInstance() {
		FindFragment fragment = new FindFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_find, container, false);

		// Without a user id the bare layout is returned and no child fragment is placed, so
		// refresh has nothing to forward to.
		if (MyApplication.getInstance().getUserInfo().getUsersId() == null) {
			return view;
		} else {
			// The child fragment is kept across view recreation. Its arguments are set only while it
			// is not added, and its container placement is redone.
			if (conversationListFragment == null) {
				conversationListFragment = new ConversationListFragment();
			}
			Bundle args = new Bundle();
			args.putString("uid", MyApplication.getInstance().getUserInfo()
					.getUsersId());
			if (!conversationListFragment.isAdded()) {
				conversationListFragment.setArguments(args);
			}
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.replace(R.id.messages_fragment,
					conversationListFragment);
			try {
				// commitAllowingStateLoss avoids the exception a plain commit throws after state
				// is saved; any other failure is printed so the view is still returned.
				transaction.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	/**
	 * Forwards to the child only when the id is non-empty and the child exists; getUsersId must
	 * not be null here since isEmpty is called on it.
	 */
	public void refresh() {
		if (MyApplication.getInstance().getUserInfo().getUsersId().isEmpty()) {

		} else {
			if (conversationListFragment != null) {
				conversationListFragment.refresh();
			}

		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.e("onViewCreated", "onViewCreated");
		// initViews must run before registerObservers, because the observers write to the injected
		// notifyBar, notifyBarText and multiportBar.
		initViews();
		registerObservers(true);
	}

	// 初始化界面控件并设置
	private void initViews() {
		// Injection happens before the user-id check, so the views are bound even when the method
		// returns early for re-login.
		ViewUtils.inject(this, view);
		if (MyApplication.getInstance().getUserInfo().getUsersId() == null) {
			PublicUtils.reLogin(myactivity);
			return;
		} else {

			// Both bars start hidden; only clientsObserver and userStatusObserver make them
			// visible.
			notifyBar.setVisibility(View.GONE);
			multiportBar.setVisibility(View.GONE);

			// 朋友按钮
			item_friends_circle.setOnClickListener(this);

			// 联系人
			item_contacts.setOnClickListener(this);

			// 加号按钮
			item_plus.setOnClickListener(this);

			// 搜索编辑行
			searchEdit.setOnClickListener(this);

			multiportBar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes whatever onlineClients holds at click time, which is null if no
					// client event has arrived yet.
					MultiportActivity.startActivity(getActivity(),
							onlineClients);
				}
			});

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("Tab3", "onResume");
		// 注册消息监听
		EMClient.getInstance().chatManager().addMessageListener(msgListener);
	}

	@Override
	public void onPause() {
		super.onPause();
		EMClient.getInstance().chatManager().removeMessageListener(msgListener);
	}

	// onClick事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击搜索联系人
		case R.id.search_edit:
			// Only the search entry checks isAdded; the contacts entry starts its activity without
			// that check.
			if (isAdded())
				ContactListActivity.start(getActivity());

			break;
		// 朋友按钮
		case R.id.item_friends_circle:

			// Friend circle is gated on isLogin, while the popup items below check for an empty
			// user id instead.
			if (!MyApplication.getInstance().isLogin()) {
				PublicUtils.reLogin(myactivity);
			} else {
				Intent pengyouquanIntent = new Intent(myactivity,
						FreshThingsActivity.class);
				startActivity(pengyouquanIntent);
			}

			break;
		// 联系人
		case R.id.item_contacts:
			Intent intent = new Intent(getActivity(), MyFriendListActivity.class);
			startActivity(intent);
			break;
		// 加号
		case R.id.item_plus:

			// Built once with the activity and listener of the instance that first reaches here,
			// and reused until onDestroy clears it.
			if (popupMenu == null) {
				menuItemList = new ArrayList<PopupMenuItem>();
				popupMenu = new NIMPopupMenu(getActivity(), menuItemList,
						listener);

			}
			// The shared list is cleared and refilled on every click, then notifyData makes the
			// popup show the new contents.
			menuItemList.clear();
			menuItemList.addAll(getMoreMenuItems());
			popupMenu.notifyData();
			popupMenu.show(v);

			break;
		}
	}

	/**
	 * Returns a fresh list of three items in fixed order: tags 0, 1 and 2.
	 */
	private List<PopupMenuItem> getMoreMenuItems() {
		List<PopupMenuItem> moreMenuItems = new ArrayList<PopupMenuItem>();
		moreMenuItems.add(new PopupMenuItem(ACTION_ADD_FRIEND,
				R.drawable.im_plus_action_add_friends, "添加好友"));
		moreMenuItems.add(new PopupMenuItem(ACTION_NEW_GROUP,
				R.drawable.im_plus_action_new_group, "发起群聊"));
		moreMenuItems.add(new PopupMenuItem(ACTION_SCAN,
				R.drawable.im_plus_action_scan, "扫一扫"));

		return moreMenuItems;
	}

	/**
	 * Each action first checks isAdded so getActivity and startActivity are not used on a detached
	 * fragment; an empty user id sends add-friend and new-group to LoginActivity.
	 */
	private NIMPopupMenu.MenuItemClickListener listener = new NIMPopupMenu.MenuItemClickListener() {
		@Override
		public void onItemClick(PopupMenuItem item) {
			switch (item.getTag()) {
			case ACTION_ADD_FRIEND:

				if (MyApplication.getInstance().getUserInfo().getUsersId()
						.isEmpty()) {
					if (FindFragment.this.isAdded()) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), LoginActivity.class);
						startActivity(intent);
					}

				} else {
					if (FindFragment.this.isAdded()) {
						startActivity(new Intent(myactivity,
								AddContactActivity.class));
					}

				}

				break;
			case ACTION_NEW_GROUP:
				if (MyApplication.getInstance().getUserInfo().getUsersId()
						.isEmpty()) {
					if (FindFragment.this.isAdded()) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), LoginActivity.class);
						startActivity(intent);
					}

				} else {

					if (FindFragment.this.isAdded()) {
						// Request code 0 matches no branch in onActivityResult, so this result
						// only reaches super.
						startActivityForResult(new Intent(myactivity,
								NewGroupActivity.class), 0);
					}

				}

				break;
			case ACTION_SCAN:
				if (FindFragment.this.isAdded()) {
					cameraTask();
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			LogUtil.e("FIND onHiddenChanged");
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters with the same observers registered in onViewCreated; clearing the static
		// popup lets the next instance build one with its own activity and listener.
		registerObservers(false);
		popupMenu = null;
		super.onDestroy();
	}

	private void registerObservers(boolean register) {
		// For the Hyphenate IM type nothing is registered here, so both bars stay hidden.
		if (AppHelper.whichIMUse() == IMType.IM_HX) {

		} else if (AppHelper.whichIMUse() == IMType.IM_NETEASE) {
			StatusCode statusCode = NIMClient.getStatus();
			System.out.println("~~~~~~ statusCode=" + statusCode.name());
			// The same flag both subscribes and unsubscribes, so calling with false undoes a call
			// with true.
			NIMClient.getService(AuthServiceObserver.class)
					.observeOtherClients(clientsObserver, register);
			NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(
					userStatusObserver, register);
		}

	}

	/**
	 * 监听其他端的登录信息，主要用于 统计多端
	 */
	Observer<List<OnlineClient>> clientsObserver = new Observer<List<OnlineClient>>() {
		@Override
		public void onEvent(List<OnlineClient> onlineClients) {
			FindFragment.this.onlineClients = onlineClients;
			// True only for a non-null, non-empty list.
			boolean isLogin = onlineClients != null && onlineClients.size() != 0;

			if (isLogin) {
				multiportBar.setVisibility(View.VISIBLE);

				TextView multiportDescLabel = (TextView) multiportBar
						.findViewById(R.id.multiport_desc_label);

				// Only the first client is described. For example, a client type of 4 sets the
				// label to multiport_logging followed by computer_version, while an unlisted type
				// hides the bar.
				final OnlineClient client = onlineClients.get(0);
				// 客户端类型: 1/2 手机, 4 电脑, 16 网页
				switch (client.getClientType()) {
				case 4:
					multiportDescLabel.setText(getString(R.string.multiport_logging)
							+ getString(R.string.computer_version));
					break;
				case 2:
				case 1:
					multiportDescLabel.setText(getString(R.string.multiport_logging)
							+ getString(R.string.mobile_version));
					break;
				case 16:
					multiportDescLabel.setText(getString(R.string.multiport_logging)
							+ getString(R.string.web_version));
					break;
				default:
					multiportBar.setVisibility(View.GONE);
					break;
				}
			} else {
				multiportBar.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 监听用户登录状态变化
	 */
	Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
		@Override
		public void onEvent(StatusCode code) {
			// States that will not log in again on their own go to kickOut; of the rest, four
			// connecting or offline states show the bar with a message and any other state hides
			// it.
			if (code.wontAutoLogin()) {
				kickOut(code);
			} else {
				if (code == StatusCode.NET_BROKEN) {
					notifyBar.setVisibility(View.VISIBLE);
					notifyBarText.setText(R.string.net_broken);
				} else if (code == StatusCode.UNLOGIN) {
					notifyBar.setVisibility(View.VISIBLE);
					notifyBarText.setText(R.string.nim_status_unlogin);
				} else if (code == StatusCode.CONNECTING) {
					notifyBar.setVisibility(View.VISIBLE);
					notifyBarText.setText(R.string.nim_status_connecting);
				} else if (code == StatusCode.LOGINING) {
					notifyBar.setVisibility(View.VISIBLE);
					notifyBarText.setText(R.string.nim_status_logining);
				} else {
					notifyBar.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Clears the saved token before logging out; a password error also shows a toast, other causes
	 * are only logged.
	 */
	private void kickOut(StatusCode code) {
		Preferences.saveUserToken("");

		if (code == StatusCode.PWD_ERROR) {
			com.netease.nim.uikit.common.util.log.LogUtil.e("Auth",
					"user password error");
			Toast.makeText(getActivity(), R.string.login_failed,
					Toast.LENGTH_SHORT).show();
		} else {
			com.netease.nim.uikit.common.util.log.LogUtil.i("Auth",
					"Kicked!");
		}

		LogoutHelper.logout();
	}

	private void cameraTask() {
		Bundle bundle = new Bundle();

		// The bundled value 520 is separate from the 1314 request code that onActivityResult
		// checks.
		bundle.putInt("requestCode", 520);

		Intent intent = new Intent(MyApplication.getApplication(),
				CaptureActivity.class);

		intent.putExtras(bundle);
		startActivityForResult(intent, 1314);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes HomeFragment.REQUEST_CODE rather than the received code, so the scan result is
		// handled the same way as a scan started from HomeFragment.
		if (requestCode == 1314) {
			HomeFragment.scanResult(this, HomeFragment.REQUEST_CODE, data);
		}
	}

}
