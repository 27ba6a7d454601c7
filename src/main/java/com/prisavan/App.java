/*
 * Acts as the process-wide Application object. It holds user, session, course and configuration
 * state, mostly in static fields, keeps a list of open activities so they can be finished in bulk,
 * and starts the bundled SDKs. onCreate runs first and sets the API URLs, the encrypted
 * preferences, the Volley queue and image loader, and the singleton; initSdks and getInstance read
 * those, so they must run after it. The account is cached in memory and in preferences with a
 * three-hour lifetime, and a session refresh fires just before that window ends. Event upload and
 * session refresh each run on their own single-thread executor, which callers start and stop.
 */
package com.prisavan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import cn.udesk.UdeskSDKManager;

import com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.w_2;
import com.baijiayun.BJYPlayerSDK;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.TencentUpgradeActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.Account;
import com.prisavan.bean.BuyedCategory;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.TestPaperNew;
import com.prisavan.utils.ActivityEventBuilder;
import com.prisavan.utils.ActivityStack;
import com.prisavan.utils.ClientParamsUtils;
import com.prisavan.utils.EmptyUtils;
import com.prisavan.utils.EncryptedSharedPreferences;
import com.prisavan.utils.FileLogger;
import com.prisavan.utils.HotfixManager;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.OaidHelper;
import com.prisavan.utils.PackageWhitelist;
import com.cloudquestionbank_erjian.R;
import com.gensee.vod.VodSite;
import com.getui.gs.ias.core.GsConfig;
import com.getui.gs.sdk.GsManager;
import com.google.gson.Gson;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import base.ApiLogger;
import app.net.CloudApiClient;
import videocache.OfflineVideoCache;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

@SuppressLint("NewApi")
public class App extends ApiLogger implements Application.ActivityLifecycleCallbacks{

	public HomeSelectCourse homeSelectCourse;//首页选中的课程信息
	public HomeSelectCourse.CourseListBean firstCourse;//第一个课程信息
	public HomeSelectCourse.CourseListBean courseBean;
	public BuyedCategory.ListBean buyedCategoryBean;

	public static String selectedCategoryName;
	public static String manageApiUrl;//管理api接口
	public static String apiBaseUrl;//接口地址

	public static String userId;//用户id
	public static String userToken;//用户token
	public static String userPhone;//用户手机号
	public static String channelName = "a-yyb-ytku";
	public static int startMode = -1;
	public static boolean isOffline;

	public static boolean debugFlag = false;
	public static boolean showWelcome = true;
	public static boolean autoRefreshEnabled = true;
	public static String pendingAction = "";
	public static String userName;
	public static boolean loginPending = false;


	public TestPaperNew testPaper;//试卷
	public static JSONArray pendingUploadJson;

	public static String selectedFilter = "";
	public static String lastSelection = "";
	public static boolean forceUpdate = false;

	public static boolean isPaused = false;
	public static RequestQueue requestQueue;
	public static ImageLoader imageLoader;
	public static EncryptedSharedPreferences preferences;

	public static int retryCount = 0;
	public static boolean pushEnabled = true;
	public static boolean isInBackground = false;

	public ADMData admData;
	public static HomeSelectCourse.CourseListBean selectedCourse;
	public static BuyedCategory.ListBean selectedCategory;
	public int uploadIntervalSeconds = 30;
	public static boolean logEnabled = true;

	private static App instance;
	public static int launchCount = 0;
	/**
	 * Handle of the repeating session refresh; stopSessionRefresh cancels it and clears the field
	 * so a later start stores a fresh handle.
	 */
	private Future sessionRefreshTask;
	/**
	 * Handle of the repeating event upload, cancelled by stopUploadTimer and again in onTerminate.
	 */
	private Future uploadTask;
	public static boolean isFromLogin = false;
	public static int lastVersionCode = -1;
	public static int cachedUserType = -1;
	private static Account currentAccount;
	public static String pendingMessage = "";
	public static int themeId = 1;
	public static boolean isFirstRun = true;
	public static HashMap<String, Boolean> permissionMap = new HashMap<>();
	public static int uploadCount;
	public static int pageIndex = 0;
	public static String deviceId = "";
	public static boolean hasNetwork = false;
	/**
	 * 存储所有Activity的列表
	 */
	private static List<Activity> activityStack = new ArrayList<Activity>();

	private HotfixManager hotfixManager;

	public Activity currentActivity;

	//lru图片缓存
	public final static LruCache<String, Bitmap> bitmapCache = new LruCache<>(100);
	public static boolean isUpgrading = false;
	public static boolean isDialogShown = false;
	public static boolean isPlayerReady = false;
	public static boolean ad1 = false;
	public static int jumpCourseId = -1;
	public static String selectedCourseId;
	public String recordSource;
	public String recordUserId;

	/**
	 * Returns the singleton assigned at the end of onCreate, so it must not be called before then.
	 * If isEmpty2 reports homeSelectCourse empty, the method first restores it from the Gson JSON
	 * under "App_category". When the restored course list has at least one entry, index 0 becomes
	 * firstCourse. An empty list leaves firstCourse as it was.
	 */
	public static App getInstance() {
	    if (EmptyUtils.isEmpty2(instance.homeSelectCourse)) {
			String selectCourse = preferences.getString("App_category", null);
			if (!EmptyUtils.isEmpty2(selectCourse)) {
				instance.homeSelectCourse = new Gson().fromJson(selectCourse, HomeSelectCourse.class);
				if (instance.homeSelectCourse != null
						&& instance.homeSelectCourse.getCourseList() != null
						&& instance.homeSelectCourse.getCourseList().size() > 0) {
					//设置第一个课程
					instance.firstCourse = instance.homeSelectCourse.getCourseList().get(0);
				}
			}
        }
		return instance;
	}

	/**
	 * 结束所有Activity
	 */
	public static void finishAllActivities() {
		// Null entries are skipped; finish() only asks each activity to close, and the list itself
		// changes only through addActivity and removeActivity.
		for (Activity activity : activityStack) {
			if (null != activity) {
				activity.finish();
			}
		}
	}

	/**
	 * Starts the third-party SDKs in a fixed order and then resolves the device id. initBugly
	 * reads preferences, so this must run after onCreate. The channel read from the UMENG_CHANNEL
	 * meta-data becomes Bugly's app channel, and GrowingIO starts only when PackageWhitelist
	 * accepts the app.
	 */
	public void initSdks() {

		String channel = getChannelFromManifest(this);

		//腾讯Bugly自动更新
		initBugly(channel);

		//xUtils3
		initXUtils();
		//阿里云API
		initAliApi();
		//在线客服初始化
		initUdesk();

		onStartupReady(channel);

		initImSdk();

		//初始化Gensee点播sdk
		VodSite.init(getApplicationContext(), null);
		//初始化百家云播放sdk
		initBjyPlayer();

		if (PackageWhitelist.isWhitelistedApp()) {
			//初始化GrowingIo
			initGrowingIO();
		}

		//初始化个推
		PushManager.getInstance().initialize(this.getApplicationContext());

		PushManager.getInstance().setDebugLogger(getApplicationContext(), new IUserLoggerInterface() {
			@Override
			public void log(String s) {
				FileLogger.logError("个推数据", s);
			}
		});

//		getui GS
		GsManager.getInstance().init(this.getApplicationContext());
		GsConfig.setDebugEnable(false);

//		Wechat
		initWechat();

		OfflineVideoCache.getInstance().init(this);

		// 禁用 hidden API 反射限制弹窗
		disableHiddenApiWarning();

		// 获取设备ID
		EncryptedSharedPreferences sp = new EncryptedSharedPreferences(App.this, null, Context.MODE_PRIVATE);
		// A cached id is reused when it is non-empty and free of "0000" (as saveDeviceId stores it);
		// otherwise a fresh OAID lookup runs.
		String id = sp.getString("deviceid", "");

		if (id != null && id.length() > 0 && !id.contains("0000")) {
			deviceId = id;
		} else {
			// 获取OAID
			fetchDeviceId(this);
		}

		// The double negative means the two w_2 calls run only when READ_PHONE_STATE is already
		// granted; this method never requests it.
		if (!(androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
			w_2.a(this);
			w_2.b(this);
		}
	}

	/**
	 * Copies the WeChat ids from string resources into BaseActivity statics. The shared API object
	 * is created only once, but the app id is registered on every call.
	 */
	public void initWechat() {

		BaseActivity.wxAppId = getString(R.string.wx_app_id);
		BaseActivity.wxAppSecret = getString(R.string.wx_secret);
		BaseActivity.wxAuthScope = getString(R.string.wx_templt_id);

        if (BaseActivity.wxApi == null) {
        	BaseActivity.wxApi = WXAPIFactory.createWXAPI(this, BaseActivity.wxAppId);
        }

        // 将该app注册到微信
        BaseActivity.wxApi.registerApp(BaseActivity.wxAppId);
    }

	/**
	 * 结束指定类名Activity以外的所有Activity
	 *
	 */
	public static void finishOthersExcept(Class except) {
		// Compares fully qualified class names, so only activities whose exact class is except
		// stay open; instances of its subclasses are finished.
		for (Activity activity : activityStack) {
			if (!activity.getClass().getName().equals(except.getName()))
				activity.finish();
		}
	}

	/**
	 * 结束指定类名的Activity
	 *
	 */
	public static void finishActivitiesOf(Class activity) {
		// Finishes every listed instance whose exact class matches; subclasses do not match.
		for (Activity ac : activityStack) {
			if (activity.getName().equals(ac.getClass().getName()))
				ac.finish();

		}
	}

	/**
	 * True as soon as one listed instance has exactly this class; an empty list gives false.
	 */
	public static boolean isActivityOpen(Class activity) {
		for (Activity ac : activityStack) {
			if (activity.getName().equals(ac.getClass().getName()))
				return true;
		}
		return false;
	}

	/**
	 * 初始化IM SDK
	 */
	private void initImSdk() {
		// The IM SDK is set up only when SessionWrapper.isMainProcess reports true for this
		// process.
		if (SessionWrapper.isMainProcess(getApplicationContext())) {
			// SDKAppID 占位
			TIMSdkConfig config = new TIMSdkConfig(0);

			// 初始化 SDK
			TIMManager.getInstance().init(getApplicationContext(), config);
		}
	}

	/**
	 * 初始化阿里api SDK
	 */
	private void initAliApi() {
		// 配置正式环境Key和Secret
		HttpClientBuilderParams httpClientBuilderParams = new HttpClientBuilderParams();

		// Key and secret come from string resources and go into the builder params unchanged.
		String appKey = getApplicationContext().getResources().getString(R.string.AliAPIAppKey);
		String appSecret = getApplicationContext().getResources().getString(R.string.AliAPIAppSecret);

		httpClientBuilderParams.setAppKey(appKey);
		httpClientBuilderParams.setAppSecret(appSecret);

		// 使用系统默认的证书校验
		X509TrustManager xtm;

		SSLContext ctx = null;
		try {
			// A null KeyStore makes the factory use the platform's default trust anchors. The
			// first trust manager is taken as the X509 one, which serves both the socket factory
			// and the client params.
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			xtm = (X509TrustManager) tmf.getTrustManagers()[0];
			ctx = SSLContext.getInstance("SSL");
			ctx.init(null, new TrustManager[] { xtm }, new SecureRandom());
		} catch (NoSuchAlgorithmException e) {
			// Each of these failures aborts with a RuntimeException, so ctx and xtm are always set
			// once the socket factory is built below.
			throw new RuntimeException(e);
		} catch (KeyManagementException e) {
			throw new RuntimeException(e);
		} catch (KeyStoreException e) {
			throw new RuntimeException(e);
		}

		HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

		httpClientBuilderParams.setSslSocketFactory(ctx.getSocketFactory());
		httpClientBuilderParams.setX509TrustManager(xtm);
		httpClientBuilderParams.setHostnameVerifier(hostnameVerifier);

		// 初始化
		CloudApiClient.getInstance().init(httpClientBuilderParams);

	}

	/**
	 * 结束之前的同名Activity
	 *
	 */
	public static void finishSameActivities(Activity activity) {
		// Keeps the given instance and finishes every other listed instance of exactly its class;
		// the given one is recognised by reference.
		for (Activity ac : activityStack) {
			if (ac != activity && activity.getClass().getName()
					.equals(ac.getClass().getName()))
				ac.finish();
		}
	}

	/**
	 * 栈中移除某个Activity
	 *
	 */
	public static void removeActivity(Activity activity) {
		// Activity does not override equals, so removal is by identity; removing an unlisted
		// activity does nothing.
		activityStack.remove(activity);
	}

	/**
	 * 添加Activity进栈
	 *
	 */
	public static void addActivity(Activity activity) {
		// Duplicates are not checked: adding the same activity twice lists it twice, and one
		// removeActivity drops only one entry.
		activityStack.add(activity);
	}

	/**
	 * 获取account对象
	 *
	 * @param context
	 * @return
	 */
	public static Account getAccount(Context context) {
		// While currentAccount is set it is returned without reading preferences.
		if (currentAccount == null) {
			//创建sp工具类
			EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, null, Context.MODE_PRIVATE);
			//获取account缓存时间
			long accountTime = sp.getLong("app_account_time", 0);
			long nowTime = System.currentTimeMillis();
			//缓存未过期，获取account对象
            if (nowTime - accountTime < 180 * 60 * 1000) { //3小时
				String sessionInfo = sp.getString("app_account", null);
				// Inside the window but with no stored JSON, currentAccount stays null, null is
				// returned, and the next call checks preferences again.
				if (!TextUtils.isEmpty(sessionInfo)) {
					currentAccount = new Gson().fromJson(sessionInfo, Account.class);
				}
			} else {
				currentAccount = new Account();
			}
		}
		return currentAccount;
	}

	/**
	 * 保存account对象并产生本地有效期缓存
	 *
	 * @param context
	 * @param account
	 */

	public static void saveAccount(Context context, Account account) {
		// Memory is updated first, so getAccount returns this account at once; the stored time
		// restarts the three-hour window.
		currentAccount = account;
		//创建sp工具类
		EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, null, Context.MODE_PRIVATE);
		EncryptedSharedPreferences.EncryptedEditor editor = sp.createEditor();
		editor.putLong("app_account_time", System.currentTimeMillis());
		editor.putString("app_account", new Gson().toJson(account, Account.class));
		//提交登录信息至sp
		editor.commit();
	}

	/**
	 * Serializes whatever account is in memory; Gson writes a null account as the text "null".
	 */
	public static void saveAccountToBundle(Bundle bundle) {

        if (bundle != null)
        	bundle.putString("ACCOUNT_INFO", new Gson().toJson(currentAccount));

    }

	public static void restoreAccountFromBundle(Bundle bundle) {

        // A bundle without ACCOUNT_INFO yields null from getString, and Gson turns that into a
        // null account. The next getAccount then reloads from preferences.
        if (bundle != null)
        	currentAccount = new Gson().fromJson(bundle.getString("ACCOUNT_INFO"), Account.class);

    }

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {

    }

	@Override
	public void onActivityStarted(Activity activity) {

    }

	@Override
	public void onActivityResumed(Activity activity) {

    }

	@Override
	public void onActivityPaused(Activity activity) {

    }

	@Override
	public void onActivityStopped(Activity activity) {

    }

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
		// Only save-state and destroy events are forwarded to ActivityStack; the other callbacks
		// do nothing.
		ActivityStack.onSaveInstanceState(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		ActivityStack.onDestroyed(activity);
	}

	/**
	 * App 启动时创建应用程序时调用
	 */
	@Override
    public void onCreate() {
		super.onCreate();

		// Registered first so lifecycle events of every activity reach this object.
		registerActivityLifecycleCallbacks(this);

		try {
			ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

			// BANGKAO_CHANNEL replaces the default "a-yyb-ytku", and "ytk" is used when the key is
			// absent. If the package lookup fails, the field default stays.
			channelName = appInfo.metaData.getString("BANGKAO_CHANNEL", "ytk");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		apiBaseUrl = "https://api.example";
		manageApiUrl = "http://manage.example:8084";
		//初始化SP工具类
		preferences = new EncryptedSharedPreferences(getApplicationContext(), null, Context.MODE_PRIVATE);
		//初始化Volley
		requestQueue = Volley.newRequestQueue(
				getApplicationContext());
		//设置图片缓存
		imageLoader = new ImageLoader(requestQueue, imageCache);
		// instance is assigned last, after preferences, the request queue and the image loader
		// exist. The imageCache field was initialised during construction, so it is already
		// non-null when handed to ImageLoader.
		instance = this;
    }

	private void disableHiddenApiWarning() {
		// Returns at once below API 28 (P). Otherwise it sets ActivityThread's
		// mHiddenApiWarningShown through reflection, and any failure is printed and startup
		// continues.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;

		try {
			Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
			Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
			currentActivityThread.setAccessible(true);
			Object activityThread = currentActivityThread.invoke(null);
			Field mHiddenApiWarningShown = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化growingIO SDK
	 */
	private void initGrowingIO() {
		// 方法调用请放在主线程，避免导致应用启动白屏

		GrowingIO.startWithConfiguration(this, new Configuration()
				// 启用全埋点
				.trackAllFragments()
				// 关闭圈选测试模式
				.setTestMode(false)
				// 关闭调试模式
				.setDebugMode(false)
				// 设置 App Channel (用于区分下载渠道)
				.setChannel(channelName)
				// 设置 DeepLink 回调
				.setDeeplinkCallback(App::onDeepLink));

	}

	/**
	 * Only error code 0 is logged, together with the received params; other codes are ignored.
	 */
	static private void onDeepLink(Map params, int error, long delayInSec){
		if (error == 0) {
			// API 调用成功
			FileLogger.logDebug("TestApplication", "DeepLink 参数获取成功，params" + params.toString());
		}
	}

	/**
	 * 初始化Udesk SDK
	 */
	private void initUdesk() {
		UdeskSDKManager.getInstance().initApiKey(getApplicationContext(),
				getResources().getString(R.string.udeskDomain),
				getResources().getString(R.string.udesk_app_key),
				getResources().getString(R.string.udesk_app_id));
	}

	/**
	 * Returns null for a null context. The meta-data value is concatenated to "", so a missing
	 * UMENG_CHANNEL key gives the text "null" and a number becomes its digits. "Unknown" is
	 * returned only when the package or its meta-data bundle cannot be read, or when the value is
	 * empty.
	 */
	public static String getChannelFromManifest(Context context) {
    	if (context == null) {
    		return null;
    	}

    	String channelName = null;
    	try {
    		PackageManager pm = context.getPackageManager();
    		if (pm != null) {
    			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
    			if (appInfo != null && appInfo.metaData != null) {
					channelName = "" + appInfo.metaData.get("UMENG_CHANNEL");
				}
    		}
    	} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

        if (TextUtils.isEmpty(channelName)) {
        	channelName = "Unknown";
		}

    	return channelName;
    }

	/**
	 * 获取oaid 状态码
	 */
	public void fetchDeviceId(Context context) {
		// deviceId changes only when OaidHelper invokes this callback, which hands the OAID to
		// saveDeviceId.
		OaidHelper helper = new OaidHelper(oaid -> {
			saveDeviceId(context, oaid);
		});

		helper.getSupportCode(this);
	}

	/**
	 * 保存oaid到SharedPreferences
	 */
	private static void saveDeviceId(Context context, String oaid) {
		// An empty OAID, or one containing "0000", is replaced by ClientParamsUtils' device id.
		// Only a non-empty result is written under "deviceid", the key initSdks checks on the next
		// start.
		if (!oaid.isEmpty() && !oaid.contains("0000")) {
			deviceId = oaid;
		} else {
			deviceId = ClientParamsUtils.getDeviceId(context);
		}

		// 获取设备ID
		EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, null, Context.MODE_PRIVATE);

		if (deviceId.length() > 0) {
			String newId = deviceId;
			EncryptedSharedPreferences.EncryptedEditor editor = sp.createEditor();
			editor.putString("deviceid", newId);
			editor.apply();
		}
	}

	/**
	 * 获取设备ID
	 */
	public static String getDeviceId(Context context) {
		// Applies the same filter as saveDeviceId but does not store the fallback, so each call
		// while deviceId is empty asks ClientParamsUtils again.
		if (!deviceId.isEmpty() && !deviceId.contains("0000")) {
			return deviceId;
		} else {
			return ClientParamsUtils.getDeviceId(context);
		}
	}

	/**
	 * 初始化百家云播放sdk
	 */
	private void initBjyPlayer() {
		//请务必在使用播放、直播、回放等功能前调用初始化函数
		BJYPlayerSDK.Builder builder = new BJYPlayerSDK.Builder(this)
				//开启开发者模式
				.setDevelopMode(true)
				.setCustomDomain(getApplicationContext().getResources().getString(R.string.BJYhost))
				.setEncrypt(true);
		//调用build()方法完成配置
		builder.build();
	}

	private void initBugly(String channelName) {

		String buglyAppId = getApplicationContext().getResources().getString(R.string.buglyappid);
		String buglyAppKey = getApplicationContext().getResources().getString(R.string.buglyappkey);
		/*******初始化Bugly的相关配置*********/
		Beta.autoCheckUpgrade = true; //启动时自动检测更新
		Beta.initDelay = 8000; // 延迟8s检测更新info
		Beta.appChannel = channelName; //设置渠道
		Beta.largeIconId = R.mipmap.applog; //设置頂部圖标
		Beta.smallIconId = R.mipmap.applog; //設置頂部圖标（小圖标）
		Beta.defaultBannerId = R.mipmap.applog; //设置彈窗顶部圖片

		Beta.showInterruptedStrategy = true; //开启显示打断策略
		Beta.canShowUpgradeActs.add(MainActivity.class);

		//设置自定义升级对话框UI布局
		Beta.upgradeDialogLayoutId = R.layout.null_act;

		Beta.enableHotfix = false; //关闭热更新
		// Read once here and captured by the listener, so a later change to the stored flag does
		// not affect this run. While it is true, every upgrade callback is ignored.
		boolean isFirstOpen = preferences.getBoolean("isFirstOpen", true);

		Beta.upgradeListener = new UpgradeListener() {
			@Override
			public void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilent) {
				if (isFirstOpen) {
					return;
				}
				if (strategy != null) {
					Intent it = new Intent();
					it.setClass(getApplicationContext(), TencentUpgradeActivity.class);
					// NEW_TASK is required because the activity is started from the application
					// context rather than from an activity.
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					App.this.startActivity(it);
				}
			}
		};

		Bugly.init(getApplicationContext(), buglyAppId, false);
	}

	private void initXUtils() {
		// 初始化xUtils3
		x.Ext.init(this);
		x.Ext.setDebug(false); //输出debug日志
	}

	/**
	 * Posts the session id with from=androidapp to apiBaseUrl + "/userInfo/refreshSession". Both
	 * outcomes are only logged; nothing in memory changes.
	 */
	public void refreshSession(String sessionid) {
		FileLogger.logInfo("App", "刷新会话有效期");
		HashMap<String, String> params = new HashMap<>();
		params.put("sessionid", sessionid);
		params.put("from", "androidapp");

		String tag = this.getClass().getSimpleName();
		String url = App.apiBaseUrl + "/userInfo/refreshSession";
		String requestName = "【登录_注册】刷新会话有效期";
		HttpUtil.sendApiRequest(App.this, tag, url, requestName, params,
				response -> {
					parseRefreshResponse(response);
				}, error -> {
					onRefreshError(error);
				});
	}

	private static void parseRefreshResponse(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// optInt returns 0 when errcode is missing or not a number, so such a reply is logged
			// as success; malformed JSON is printed and otherwise ignored.
			int errocode = json.optInt("errcode");
			if (errocode == 0) {
				FileLogger.logInfo("App", "刷新会话有效期成功");
			} else {
				FileLogger.logInfo("App", "刷新会话有效期失败，错误信息：" + json.optString("errmsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void onRefreshError(VolleyError error) {
		FileLogger.logWarn("App", error.getMessage());
	}

	public static boolean  pageLoaded = false;

	/**
	 * Each call creates a new single-thread executor. 10,700,000 ms is about 2 h 58 min, which is
	 * 100,000 ms less than the 10,800,000 ms account window in getAccount. The first run comes
	 * after the same delay.
	 */
	public void startSessionRefresh() {
		//定时刷新会话有效期，约3小时执行一次
		sessionRefreshTask = new ScheduledThreadPoolExecutor(1).scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// currentAccount is read at each run, so the session id sent is that of whichever
				// account is in memory at that moment.
				refreshSession(currentAccount.getSessionid());
			}
		}, 10700000, 10700000, TimeUnit.MILLISECONDS);
	}

	// 结束定时刷新会话
	public void stopSessionRefresh() {
		if (sessionRefreshTask != null) {
			// cancel(true) also interrupts a refresh that is already running.
			sessionRefreshTask.cancel(true);
            sessionRefreshTask = null;
		}
	}

	// 开启定时自动上传
	public void startUploadTimer() {

		// The interval is read once here. With 30 seconds, the first upload comes after 30,000 ms
		// and then every 30,000 ms. Changing uploadIntervalSeconds later has no effect until the
		// timer is stopped and started again.
		uploadTask = new ScheduledThreadPoolExecutor(1).scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// Each tick does nothing while no events are queued.
				if (pendingUploadJson != null && pendingUploadJson.length() > 0) {
					try {
						ActivityEventBuilder.uploadEvents(pendingUploadJson);
					} catch (Exception e) {
						// Exceptions are caught inside run because one escaping a fixed-rate task
						// would stop all later runs.
						e.printStackTrace();
					}
				}
			}
		}, uploadIntervalSeconds * 1000, uploadIntervalSeconds * 1000, TimeUnit.MILLISECONDS);

	}

	// 结束定时自动上传
	public void stopUploadTimer() {
		if (uploadTask != null) {
			uploadTask.cancel(true);
            uploadTask = null;
		}
	}

	public void initHotfix(BaseActivity activity) {
		// Only one manager is created; later calls are ignored until stopHotfix clears it.
		if (hotfixManager == null) {
			hotfixManager = new HotfixManager(activity);
			hotfixManager.start();
		}
	}

	public void stopHotfix() {
		if (hotfixManager != null) {
			hotfixManager.stop();
			hotfixManager = null;
		}
	}

	public ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            // bitmapCache is static and keyed by request URL. LruCache's default size counts each
            // entry as 1, so it keeps at most 100 bitmaps and evicts the least recently used
            // first.
            bitmapCache.put(url, bitmap);
        }

        @Override
        public Bitmap getBitmap(String url) {
			return bitmapCache.get(url);
        }
    };

	private void onStartupReady(String env) {
    }

	@Override
	public void onTerminate() {
		// onTerminate is invoked only in emulated processes, not on production devices, so this
		// cleanup cannot be relied on there.
		super.onTerminate();
		stopUploadTimer();

		//结束IM SDK
		TIMManager.getInstance().logout(null);
		//Gensee点播sdk结束
		VodSite.release();
	}

	//    全局异常捕获----------
	public boolean isHomeLoaded = false;

    /**
     * Exposes handleUncaughtException as a handler object that can be installed on threads.
     */
    public Thread.UncaughtExceptionHandler crashHandler = App::handleUncaughtException;

    /**
     * Writes the stack trace of e and then of each nested cause in turn into one string, logs it
     * under tag "sss", finishes every listed activity and kills the current process.
     */
    private static void handleUncaughtException (Thread thread, Throwable e) {
		//收集错误日志
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		e.printStackTrace(printWriter);
		Throwable cause = e.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.flush();
		printWriter.close();
		String result = stringWriter.toString();

		Log.i("sss", result);

		finishAllActivities();
		Process.killProcess(Process.myPid());
	}
}
