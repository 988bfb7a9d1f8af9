/*
 * Sets up the app's process-wide services when the process starts and holds state shared across
 * screens. onCreate stores the singleton and then sets up, in order: push registration, display
 * metrics, default SharedPreferences, the xUtils HTTP client, Universal Image Loader and crash
 * reporting. It then starts one of two IM stacks (Hyphenate or NetEase NIM), chosen through
 * AppHelper, with Hyphenate as the default when nothing is recorded. The logged-in user is kept in
 * memory and as JSON under the "userinfo" preference key. Shop info and a goods cache are kept in
 * memory only. attachBaseContext runs before onCreate and installs MultiDex.
 */
package com.dradario.rhy.XJSJ;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.redpacketsdk.RedPacket;
import com.dradario.rhy.XJSJ.v3.SplashActivity;
import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import com.dradario.rhy.XJSJ.v3.bean.GoodsPicBean;
import com.dradario.rhy.XJSJ.v3.bean.ShopInfo;
import com.dradario.rhy.XJSJ.v3.bean.UserInfo;
import com.dradario.rhy.XJSJ.v3.util.CookieUtil;
import com.dradario.rhy.XJSJ.v3.util.FileUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v4.enums.IMType;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chatuidemo.DemoHelper;
import com.lidroid.xutils.HttpUtils;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.avchat.AVChatProfile;
import com.netease.nim.demo.avchat.activity.AVChatActivity;
import com.netease.nim.demo.common.util.sys.SystemUtil;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.demo.contact.ContactHelper;
import com.netease.nim.demo.rts.activity.RTSActivity;
import com.netease.nim.demo.session.NimDemoLocationProvider;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.contact.core.query.PinYin;
import com.netease.nim.uikit.custom.DefalutUserInfoProvider;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStrings;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.rts.RTSManager;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.x;

/**
 * Android creates one instance per process before any activity. onCreate saves it in mApplication
 * so the static accessors can reach it from anywhere.
 */
public class MyApplication extends Application {

    public final String TAG = "MyApplication";
    private static MyApplication mApplication;
    private Handler handler;
    public static float sScale;
    public static int sWidthPix;
    public static int sHeightPix;
    private UserInfo userInfo;
    private boolean userInfoIsPlaceholder;
    private ShopInfo shopInfo;
    private HttpUtils mHttpUtils;
    private ImageLoader mImageLoader;
    public static DisplayImageOptions option1_1;
    public static DisplayImageOptions option1_2;
    public static SharedPreferences sp;
    /**
     * Created lazily by getCacheGoods. setCacheGoods(null) just makes the next getCacheGoods call
     * start a fresh empty map.
     */
    private HashMap<String, GoodsBean> cacheGoods;
    /**
     * Declared volatile so that threads reading it without a lock see the value written on the
     * main thread in onCreate.
     */
    public static volatile Context applicationContext;
    public static volatile Handler applicationHandler = null;
    public static Activity curActivity;
    public static ArrayList<GoodsPicBean> ad_pics = new ArrayList<GoodsPicBean>();
    public static String currentUserNick = "";
    /**
     * Kept in memory only, so it starts as false again in every new process.
     */
    private boolean isMainHas;
    /**
     * Broadcast after push registration, whether it succeeds or fails, so listeners can refresh
     * their push status either way.
     */
    public static final String UPDATE_STATUS_ACTION = "com.umeng.message.example.action.UPDATE_STATUS";

    {

        // 微信
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    /**
     * Returns null until onCreate has run and assigned mApplication. getApplication returns the
     * same field.
     */
    public static MyApplication getInstance() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PushAgent mPushAgent = PushAgent.getInstance(this);
        ZXingLibrary.initDisplayOpinion(this);
        // The singleton and the context are published before the null check below. This makes
        // getInstance usable even if the rest of setup is skipped.
        mApplication = this;
        applicationContext = getApplicationContext();

        // Returning here skips every step below, so handler, the screen metrics, sp, the HTTP
        // client, the image loader and both IM SDKs all stay uninitialized.
        if (applicationContext == null) {
            return;
        }
        // 初始化handler
        handler = new Handler();
        // 屏幕参数初始化
        sScale = getResources().getDisplayMetrics().density;
        // Width and height are read once here, in physical pixels for the orientation at startup.
        // sScale is the density factor, for example 3.0 on an xxhdpi screen, so 100dp maps to
        // 300px.
        sWidthPix = getResources().getDisplayMetrics().widthPixels;
        sHeightPix = getResources().getDisplayMetrics().heightPixels;
        // Must be assigned before getUserInfo, setUserInfo or isLogin is called, because all three
        // read or write "userinfo" through sp.
        sp = PreferenceManager.getDefaultSharedPreferences(this);

        mPushAgent.setNotificationPlaySound(1);

        // Registration is asynchronous. The device token arrives later on the callback, and it is
        // only logged, not stored.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.e("onSuccess", "" + deviceToken);
                MyApplication.this.sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("onFailure", "" + s + "------" + s1);
                MyApplication.this.sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }
        });

        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        //开启debug模式，方便定位错误
        Config.DEBUG = true;
        //获取SocialShareManager
        UMShareAPI.get(this);
        // 利用XUtils获得HttpUtils对象
        initXUtils();
        // ImageLoader
        initImageLoader(this);

        // 初始化Bugly崩溃上报
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        // 未记录IM类型时默认使用环信
        if (AppHelper.whichIMUse() == IMType.UNKNOWN)
            AppHelper.setCurrentIMUsed(IMType.IM_HX);

        /**
         * SDK初始化（启动后台服务，若已经存在用户登录信息， SDK 将完成自动登录）
         */
        // 注册网易云信
        if (AppHelper.whichIMUse() == IMType.IM_NETEASE) {
            // The context is stored in DemoCache first because getLoginInfo and the incoming-call
            // handlers read from DemoCache. NIM init sits outside the inMainProcess check, so it
            // runs in every process that starts this class, while the UIKit setup below runs only
            // in the main process.
            DemoCache.setContext(this);
            NIMClient.init(this, getLoginInfo(), getOptions());
        }

        //初始化
        if (inMainProcess()) {
            // 如果IM使用的是环信
            if (AppHelper.whichIMUse() == IMType.IM_HX) {
                //初始化chatserver
                EMOptions options = new EMOptions();
                //初始化
                DemoHelper.getInstance().init(applicationContext);
                //初始化红包sdk
                RedPacket.getInstance().initContext(applicationContext);
                // 开启debug模式
                RedPacket.getInstance().setDebugMode(true);
                // Added after DemoHelper has initialized the Hyphenate client. Disconnect codes
                // are rebroadcast as described on MyConnectionListener.
                EMClient.getInstance().addConnectionListener(new MyConnectionListener());
            }

            // Checked separately from the Hyphenate branch. Only one of the two branches matches
            // for a given IM type.
            if (AppHelper.whichIMUse() == IMType.IM_NETEASE) {
                // 初始化拼音检索工具
                PinYin.init(this);
                PinYin.validate();

                // 初始化UIKit模块
                initUIKit();

                // 注册交互消息拦截器
                registerIMMessageFilter();


                // 注册语言变化监听
                registerLocaleReceiver(true);
            }

        }

    }

    private void initRegist() {

    }


    /**
     * Creates the disk cache folder first, because UnlimitedDiskCache writes into that directory.
     * mkdirs also creates any missing parent folders.
     */
    public void initImageLoader(Context context) {
        // This configuration tuning is custom.

        File cacheDir = new File(FileUtil.TOTAl);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        mImageLoader = ImageLoader.getInstance();

        // LIFO order loads the most recently requested image first, which suits fast-scrolling
        // lists. Limiting to one decoded size per URI keeps memory down. The LRU memory cache
        // holds 1024*1024*4 = 4,194,304 bytes (4 MB). Disk file names are hashes of the image URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(4)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new LruMemoryCache((int) (1024 * 1024 * 4)))
                .memoryCacheSize((int) (1024 * 1024 * 4))
                .memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(300)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .diskCacheFileCount(1000)
                .build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);

        // RGB_565 uses 2 bytes per pixel instead of 4, so a 1000×1000 image takes 2,000,000 bytes
        // instead of 4,000,000. EXACTLY scales the image to the target view size.
        option1_1 = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.empty_photo1_1)
                .showImageForEmptyUri(R.mipmap.empty_photo1_1).showImageOnFail(R.mipmap.empty_photo1_1)
                // Uri为空或是错误的时候显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)//需要内存
                .cacheOnDisk(true) // 是否保存到SD卡中
                .resetViewBeforeLoading(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY).build();

        // Same settings as option1_1. The only difference is the placeholder drawable used for the
        // stub, empty-URI and failure cases.
        option1_2 = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.empty_photo1_2)
                .showImageForEmptyUri(R.mipmap.empty_photo1_2).showImageOnFail(R.mipmap.empty_photo1_2)
                // Uri为空或是错误的时候显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)//需要内存
                .cacheOnDisk(true) // 是否保存到SD卡中
                .resetViewBeforeLoading(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    /**
     * Each request is retried up to 5 times and reads time out after 50*1000 = 50,000 ms. Up to 10
     * requests run at once, and response text is decoded as UTF-8. This runs after sp has been
     * assigned in onCreate.
     */
    private void initXUtils() {
        mHttpUtils = new HttpUtils();
        mHttpUtils.configRequestRetryCount(5);
        mHttpUtils.configSoTimeout(50 * 1000);              // 设置读取超时时间50秒
        mHttpUtils.configRequestThreadPoolSize(10);         // 设置客户端允许的最大并发请求数
        mHttpUtils.configResponseTextCharset("utf-8");
        // 设置Cookie
        CookieUtil.getCookieFromSP();
        // 初始化x工具
        x.Ext.init(this);
    }

    public boolean isMainHas() {
        return isMainHas;
    }

    public void setIsMainHas(boolean isMainHas) {
        this.isMainHas = isMainHas;
    }


    public static MyApplication getApplication() {

        return mApplication;
    }

    /**
     * 获取HttpUtils对象
     *
     * @return HttpUtils对象
     */
    public HttpUtils getHttpUtils() {
        // Returns null if called before onCreate reaches initXUtils.
        return mHttpUtils;
    }

    /**
     * 获取ImageLoader对象
     *
     * @return ImageLoader对象
     */
    public ImageLoader getImageLoader() {
        // Returns null if called before onCreate reaches initImageLoader.
        return mImageLoader;
    }

    /**
     * Loads the user lazily from the "userinfo" JSON once and then keeps it in memory. If the key
     * is empty or parsing throws, an empty UserInfo is returned and flagged as a placeholder.
     * Because of that, this method only returns null if json2pojo itself returns null, never on an
     * empty key or a parse failure.
     */
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            String userInfoStr = sp.getString("userinfo", "");
            if (!TextUtils.isEmpty(userInfoStr)) {
                try {
                    userInfo = JsonUtil.json2pojo(userInfoStr, UserInfo.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (userInfo == null) {
                userInfo = new UserInfo();
                userInfoIsPlaceholder = true;
            }
        }

        return userInfo;
    }

    /**
     * Writes with commit(), which saves to disk synchronously before returning. The next process
     * start therefore finds this user even if the process dies right after.
     */
    public void setUserInfo(UserInfo userInfo) {
        String user_text = JsonUtil.obj2json(userInfo);
        LogUtil.e(TAG, "sp_userinfo=" + user_text);
        sp.edit().putString("userinfo", user_text).commit();
        this.userInfo = userInfo;
        userInfoIsPlaceholder = false;
        LogUtil.e(TAG, "userInfo=" + this.userInfo);
    }

    /**
     * Not persisted, so it is null again after the process restarts until setShopInfo is called.
     */
    public ShopInfo getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(ShopInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    /**
     * This returns true when a saved or set UserInfo object is held in memory. The empty
     * placeholder that getUserInfo creates when nothing is saved does not count, so calling
     * getUserInfo first does not make this return true.
     */
    public boolean isLogin() {
        // Example: with nothing saved, a first isLogin call leaves userInfo null and returns
        // false. If getUserInfo runs first, it creates a placeholder, and isLogin then takes the
        // else branch and returns !true, which is false.
        boolean flag = false;
        if (userInfo == null) {
            String userInfoStr = sp.getString("userinfo", "");
            if (!TextUtils.isEmpty(userInfoStr)) {
                try {
                    // If parsing fails, userInfo stays null and flag stays false. A later
                    // getUserInfo call will then create the placeholder.
                    userInfo = JsonUtil.json2pojo(userInfoStr, UserInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (userInfo != null) {
                flag = true;
            }

        } else {
            flag = !userInfoIsPlaceholder;
        }
        return flag;
    }

    /**
     * Always returns the same map instance until setCacheGoods replaces it. Callers add and remove
     * entries on it directly.
     */
    public HashMap<String, GoodsBean> getCacheGoods() {
        if (cacheGoods == null) {
            cacheGoods = new HashMap<String, GoodsBean>();
        }
        return cacheGoods;
    }

    public void setCacheGoods(HashMap<String, GoodsBean> cacheGoods) {
        this.cacheGoods = cacheGoods;
    }


    /**
     * Relays Hyphenate connection events to the rest of the app through broadcasts.
     */
    private class MyConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(final int error) {
            LogUtil.e(TAG, "监测环信账号返回码=" + error);
            Intent intent = new Intent();
            intent.setAction("myAction");
            intent.putExtra("data", "" + error);
            sendBroadcast(intent);
        }
    }


    /**
     * 网易云信相关：判断当前是否为主进程
     *
     * @return 当前进程名与包名相同时返回 true
     */

    public boolean inMainProcess() {
        // Helper processes of the same app usually have names like the package name plus a
        // ":suffix", so they return false. A null process name also gives false, because
        // equals(null) is false.
        String packageName = getPackageName();
        String processName = SystemUtil.getProcessName(this);
        return packageName.equals(processName);
    }


    // 没有保存的账号和令牌时返回 null
    private LoginInfo getLoginInfo() {
        String account = AppHelper.getUserAccount();
        String token = AppHelper.getUserToken();

        LoginInfo loginInfo = null;
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            // The account is stored in lowercase in DemoCache, while LoginInfo gets it in its
            // original case.
            DemoCache.setAccount(account.toLowerCase());
            loginInfo = new LoginInfo(account, token);
        }

        return loginInfo;
    }

    private SDKOptions getOptions() {
        SDKOptions options = new SDKOptions();

        // 如果将新消息通知提醒托管给 SDK 完成，需要添加以下配置。
        StatusBarNotificationConfig config = loadStatusBarNotificationConfig();
        // A config already saved in UserPreferences takes precedence. On the first run nothing is
        // saved, so the defaults from loadStatusBarNotificationConfig are saved and used.
        StatusBarNotificationConfig configCopy = UserPreferences.getStatusConfig();
        if (configCopy == null) {
            configCopy = config;
            UserPreferences.setStatusConfig(config);
        }
        options.statusBarNotificationConfig = configCopy;

        // 配置保存图片，文件，log 等数据的目录
        String sdkPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim";
        // A folder named after the package, under external storage, holds the SDK's images, files
        // and logs.
        options.sdkStorageRootPath = sdkPath;

        // 数据库加密密钥
        options.databaseEncryptKey = "YOUR_DATABASE_ENCRYPT_KEY";

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;

        // 配置附件缩略图的尺寸大小
        options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge();

        // 用户信息提供者
        options.userInfoProvider = new DefalutUserInfoProvider(this);
        // This field initializer runs when the object is constructed, before onCreate. The
        // customization is therefore non-null when getOptions reads it here.
        options.messageNotifierCustomization = messageNotifierCustomization;
        // Turns on the SDK's session read-receipt support.
        options.sessionReadAck = true;

        return options;
    }

    private StatusBarNotificationConfig loadStatusBarNotificationConfig() {
        // Each call builds a new config and overwrites the one held in DemoCache. Tapping a
        // notification opens SplashActivity.
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = SplashActivity.class;
        config.notificationSmallIconId = R.mipmap.ic_launcher;
        // 配置led灯颜色
        config.ledARGB = Color.GREEN;
        // Led灯闪烁的频率（ms）
        config.ledOnMs = 1000;
        // Led灯熄灭的频率（ms）
        config.ledOffMs = 1500;
        // 保存config的选项
        DemoCache.setNotificationConfig(config);
        return config;
    }


    // 消息过滤器，当前未注册任何过滤规则
    private void registerIMMessageFilter() {
    }

    private void enableAVChat() {
        registerAVChatIncomingCallObserver(true);
    }

    private void registerAVChatIncomingCallObserver(boolean register) {
        // Passing true subscribes the observer and passing false removes it. Each call creates a
        // new anonymous observer.
        AVChatManager.getInstance().observeIncomingCall(new Observer<AVChatData>() {
            @Override
            public void onEvent(AVChatData data) {
                String extra = data.getExtra();
                Log.e("MyApplicationExtra", "Extra Message->" + extra);
                // The chatting flag is set before the call screen is launched, so code that checks
                // AVChatProfile sees that a call is in progress.
                AVChatProfile.getInstance().setAVChatting(true);
                AVChatActivity.launch(DemoCache.getContext(), data, 0);
            }
        }, register);
    }

    private void enableRTS() {
        registerRTSIncomingObserver(true);
    }

    private void registerRTSIncomingObserver(boolean register) {
        RTSManager.getInstance().observeIncomingSession(new Observer<RTSData>() {
            @Override
            public void onEvent(RTSData rtsData) {
                // Opens the incoming real-time session screen using the context stored in
                // DemoCache.
                RTSActivity.incomingSession(DemoCache.getContext(), rtsData, 0);
            }
        }, register);
    }

    /**
     * 语言切换监听
     */

    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only matches ACTION_LOCALE_CHANGED. The check also guards against the
            // receiver being triggered directly with some other action.
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                updateLocale();
            }
        }
    };

    private void registerLocaleReceiver(boolean register) {
        if (register) {
            // Runs once right away so the strings match the current locale before any change event
            // arrives. Calling with false when the receiver was never registered makes
            // unregisterReceiver throw IllegalArgumentException.
            updateLocale();
            IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
            registerReceiver(localeReceiver, filter);
        } else {
            unregisterReceiver(localeReceiver);
        }
    }

    private void updateLocale() {
        // Reads each status-bar text again from resources on every call, so a locale change gives
        // the new language's strings.
        NimStrings strings = new NimStrings();
        strings.status_bar_multi_messages_incoming = getString(R.string.nim_status_bar_multi_messages_incoming);
        strings.status_bar_image_message = getString(R.string.nim_status_bar_image_message);
        strings.status_bar_audio_message = getString(R.string.nim_status_bar_audio_message);
        strings.status_bar_custom_message = getString(R.string.nim_status_bar_custom_message);
        strings.status_bar_file_message = getString(R.string.nim_status_bar_file_message);
        strings.status_bar_location_message = getString(R.string.nim_status_bar_location_message);
        strings.status_bar_notification_message = getString(R.string.nim_status_bar_notification_message);
        strings.status_bar_ticker_text = getString(R.string.nim_status_bar_ticker_text);
        strings.status_bar_unsupported_message = getString(R.string.nim_status_bar_unsupported_message);
        strings.status_bar_video_message = getString(R.string.nim_status_bar_video_message);
        strings.status_bar_hidden_message_content = getString(R.string.nim_status_bar_hidden_msg_content);
    }

    private MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            return null; // 采用SDK默认文案
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            return null; // 采用SDK默认文案
        }
    };

    /**
     * Each step below depends on NimUIKit.init having run first.
     */
    private void initUIKit() {

        // 初始化
        NimUIKit.init(this);

        // 设置地理位置提供者。如果需要发送地理位置消息，必须实现。
        NimUIKit.setLocationProvider(new NimDemoLocationProvider());

        // 会话窗口的定制初始化。
        SessionHelper.init();

        // 通讯录列表定制初始化
        ContactHelper.init();
    }

    /**
     * The platform only calls onTerminate in emulated process environments, never on real devices,
     * so it is not a place for cleanup.
     */
    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        // 低内存的时候执行
        super.onLowMemory();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so that classes from the secondary dex files can be
        // loaded before any of the SDK setup in onCreate runs.
        MultiDex.install(this);
    }
}
