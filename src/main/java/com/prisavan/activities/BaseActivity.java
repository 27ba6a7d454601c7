/*
 * Supplies the shared behaviour for the app's screens: lifecycle bookkeeping, deep-link handling,
 * dialogs and toasts, page-view events, and a request pipeline with two transports. onCreate (or
 * initOnCreate) registers the activity with App, sets context and pageName and registers the
 * screen-state receiver; onDestroy undoes this. A request goes through CloudApiClient when
 * App.loginPending is set and the URL contains App.apiBaseUrl, and through HttpUtil otherwise.
 * Both paths answer into the inner RequestCallback, which reads errcode and then calls the
 * onStringResponse hook chain, calls shouldInterceptSession, or posts a what=1000 message that
 * handler turns into a dialog. Subclasses get results by overriding the empty protected hooks.
 */
package com.prisavan.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.cloudapi.sdk.enums.HttpMethod;
import com.alibaba.cloudapi.sdk.enums.ParamPosition;
import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.SelectionHolder;
import com.prisavan.loginandregister.AdvertisementOneActivity;
import com.prisavan.loginandregister.PassWordLoginActivity;
import com.prisavan.loginandregister.SplashActivity;
import com.prisavan.utils.ActivityEventBuilder;
import com.prisavan.utils.ActivityStack;
import com.prisavan.utils.AppInitializer;
import com.prisavan.utils.EncryptedSharedPreferences;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.KeyboardUtils;
import com.prisavan.utils.LiveEntryLauncher;
import com.prisavan.utils.Logger;
import com.prisavan.utils.PermissionUtils;
import com.prisavan.utils.TryLoginDialogHelper;
import com.prisavan.view.BaseDialog;
import com.prisavan.view.CustomToast;
import com.prisavan.view.LoadingDialog;
import com.prisavan.view.TextDialogBuilder;
import app.net.CloudApiClient;
import app.prefs.AppPreferences;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity
{

	/**
	 * Set to this in initBaseState and null before it, so dialogs, toasts and preference reads
	 * need onCreate or initOnCreate to have run first.
	 */
	public Context context;

	/**
	 * Simple class name of the concrete subclass. It is used as the log tag, passed to
	 * HttpUtil.sendApiRequest and recorded as the page in page-view events.
	 */
	public String pageName;

	/**
	 * Wall-clock millis set in initBaseState; recordPageEvent subtracts it from endTime to get the
	 * stay time.
	 */
	public long startTime;

	/**
	 * Set at the start of onDestroy, before recordPageEvent reads it.
	 */
	public long endTime;

	/**
	 * 屏幕是否亮着
	 */
	protected boolean screenOn = true;

	/**
	 * 判断屏幕是否锁屏
	 */
	private BroadcastReceiver screenReceiver = new BroadcastReceiver()
	{
		// Only SCREEN_ON and SCREEN_OFF are registered, so screenOn becomes true on screen-on and
		// false on screen-off.
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Forwards the broadcast to the VdsAgent tracking hook before the state is updated.
			VdsAgent.onBroadcastReceiver(this, context, intent);
			screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
		}
	};

	/**
	 * Created during construction, so it posts to the main looper. Messages with what == 1000 are
	 * reserved for server errors, with the errcode in arg1 and the message text in obj; every
	 * other what goes to onHandlerMessage.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1000) {
				onHandlerMessage(msg);
				return;
			}

			// For 40052 the server text is shown as it is, and confirming leads to login. For
			// 40006 a re-login prompt is appended. Any other code gets a plain alert with no
			// follow-up action.
			if (msg.arg1 == 40052) {
				showConfirmDialog(String.valueOf(msg.obj), (which, view) -> redirectToLogin(which, view));
			} else if (msg.arg1 == 40006) {
                showConfirmDialog(msg.obj + ",请重新登录", (which, view) -> redirectToLoginAfterError(which, view));
			} else {
                showAlert(String.valueOf(msg.obj));
            }
		}

        // Opens the password login screen, then finishes every activity App tracks, so back cannot
        // return to the old session. redirectToLoginAfterError does the same.
        private void redirectToLogin(int i, View view) {
            ((BaseActivity) BaseActivity.this).context.startActivity(new Intent(((BaseActivity) BaseActivity.this).context, PassWordLoginActivity.class));
            App.finishAllActivities();
        }

        private void redirectToLoginAfterError(int i, View view) {
            ((BaseActivity) BaseActivity.this).context.startActivity(new Intent(((BaseActivity) BaseActivity.this).context, PassWordLoginActivity.class));
            App.finishAllActivities();
        }
    };

	/**
	 * Replaced on each send, so this field refers only to the latest request; earlier callbacks
	 * still run because each was handed to its client.
	 */
	private RequestCallback callback;

	/**
	 * Created lazily by showLoadingDialog and then reused, so at most one loading dialog exists
	 * per activity.
	 */
	private LoadingDialog loadingDialog;
	private int retryCount = 0;

	/**
	 * 微信相关参数
	 */
	public static String wxOriginalId = "YOUR_WX_ORIGINAL_ID";
	/**
	 * Static, so the WeChat state below is shared by all activities. wxAuthCode is filled by
	 * onWechatResponse on success, and wxAuthPending is cleared there on any outcome.
	 */
	public static IWXAPI wxApi;
	public static String wxAuthCode = "";
	public static String wxAppId;
	public static String wxAppSecret;
	public static String wxAuthScope;
	public static boolean wxAuthPending;
	private TextDialogBuilder alertDialog;
	/**
	 * Both send methods set this before sending, and RequestCallback.onResponse checks it to
	 * decide how to read the cloud response body.
	 */
	private String requestTag;
	/**
	 * One reused dialog for showAlert and showConfirmDialog, so repeated errors update one dialog
	 * instead of stacking new ones.
	 */
	private TextDialogBuilder confirmDialog;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the account in the saved state so App can restore it in onRestoreInstanceState if
		// the process was killed.
		App.saveAccountToBundle(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		App.restoreAccountFromBundle(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// themeId 2 marks deep-link content that is still waiting to open, and 1 marks it as
		// opened. Example: a link opened while logged out sets 2 and shows the try-login dialog.
		// After login, the next onResume of a non-splash screen sees 2 with login_state true, sets
		// 1 and calls reloadVideo.
		if (App.themeId == 2) {
			EncryptedSharedPreferences spEncry = new EncryptedSharedPreferences(context, null, 0);
			boolean loginState = spEncry.getBoolean("login_state", false);

			if (loginState) {
				if (context instanceof SplashActivity || context instanceof AdvertisementOneActivity) {
					// The flag stays 2 on the splash and ad screens, so the content opens on the
					// first ordinary screen after them.
					App.themeId = 2;
				} else {
					// 已登录，打开链接指定的内容
					App.themeId = 1;
					new LiveEntryLauncher((BaseActivity) context, App.userToken, App.userId, App.userName, App.userPhone).reloadVideo();
				}
			}
		} else {
			// 处理DeepLink
			handleViewIntent();
		}
	}

	/**
	 * Handles only ACTION_VIEW intents that carry a URI. The four App fields are overwritten from
	 * the query even when the later checks fail. Content opens only when fromHtml equals "1" and
	 * all four values are present.
	 */
	private void handleViewIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			String action = intent.getAction();
			if (action != null && Intent.ACTION_VIEW.equals(action)) {
				Uri uri = intent.getData();
				if (uri != null) {
					String fromHtml = uri.getQueryParameter("fromHtml");
					App.userToken = uri.getQueryParameter("ChannelNumber");
					App.userId = uri.getQueryParameter("Type");
					App.userName = uri.getQueryParameter("CourseId");
					App.userPhone = uri.getQueryParameter("Title");
					// 链接参数只处理一次
					intent.setData(null);

					if (fromHtml != null && App.userToken != null && App.userId != null && App.userName != null && App.userPhone != null) {
						if (fromHtml.equals("1")) {
							// At splash time only the flag is set; onResume of a later screen acts
							// on it.
							if (context instanceof SplashActivity) {
								// 启动页中只做标记，稍后处理
								App.themeId = 2;
							} else {
								EncryptedSharedPreferences spEncry = new EncryptedSharedPreferences(context, null, 0);
								boolean loginState = spEncry.getBoolean("login_state", false);

								if (loginState) {
									// 用户已登录，直接打开
									App.themeId = 1;
									new LiveEntryLauncher((BaseActivity) context, App.userToken, App.userId, App.userName, App.userPhone).reloadVideo();
								} else {
									// 未登录，显示试用登录弹窗
									App.themeId = 2;
									TryLoginDialogHelper.showTryLoginDialog(context);
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * AppInitializer runs before the activity is registered. A selected index of -1 sends the user
	 * back to SplashActivity and finishes every tracked activity. This happens after the receiver
	 * is registered, so onDestroy still has a registration to remove.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppInitializer.init(this, App.getInstance());
		ActivityStack.addActivity(this);
		App.addActivity(this);
		initBaseState();
		if (SelectionHolder.getInstance().getSelectedIndex() == -1) {
			startActivity(new Intent(this, SplashActivity.class));
			finish();
			App.finishAllActivities();
			return;
		}
	}

	/**
	 * 精简的onCreate，子类可在自己的onCreate中调用
	 * @param savedInstanceState
	 */
	protected void initOnCreate(Bundle savedInstanceState) {
		// Calls FragmentActivity.onCreate directly and so skips this class's onCreate. That means
		// AppInitializer.init and ActivityStack.addActivity are not run on this path, while App
		// registration and initBaseState are.
		super.onCreate(savedInstanceState);
		App.addActivity(this);
		initBaseState();
		if (SelectionHolder.getInstance().getSelectedIndex() == -1) {
			startActivity(new Intent(this, SplashActivity.class));
			finish();
			App.finishAllActivities();
			return;
		}
	}

	/**
	 * The same receiver is registered twice, once per filter. A single unregisterReceiver in
	 * onDestroy removes both registrations.
	 */
	private void initBaseState() {
		pageName = this.getClass().getSimpleName();
		context = this;
		// 注册监听屏幕开关广播
		IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenReceiver, screenStateFilter);
		screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, screenStateFilter);
		startTime = System.currentTimeMillis();
	}

	@Override
	public void setContentView(int layoutId) {
		super.setContentView(layoutId);
		applyStatusBarStyle();
		bindBackButton();
	}

	/**
	 * 绑定界面的返回键，存在的情况下
	 */
	public void bindBackButton() {
		// The view gobcak_iv is optional; layouts without it get no handler.
		View back = findViewById(R.id.gobcak_iv);
		if (back != null)
			back.setOnClickListener(this::onBackClicked);
	}

	/**
	 * The keyboard is hidden before finish so it does not stay up over the previous screen. When
	 * AppPreferences.takePushHave returns true, MainActivity is also started with showtag 1.
	 */
	private void onBackClicked(View view) {
		VdsAgent.lambdaOnClick(view);
		KeyboardUtils.hideKeyboard(this);
		finish();
		if (AppPreferences.getInstance().takePushHave(this.context))
			startActivity(new Intent(context, MainActivity.class).putExtra("showtag", 1));
	}

	/**
	 * Appends one event to the shared App.pendingUploadJson array, creating it when null. The stay
	 * time is whole seconds, truncated: for example, startTime 1000 and endTime 4750 give 3750 ms,
	 * which becomes 3.
	 */
	public void recordPageEvent(String level, String event, String subject, String course, String chapter, String type, String questionIds, String vipTypes, String tags, String fullTag, String repeatMostWrong) {
		//获取对象信息
		if (App.pendingUploadJson == null) {
			App.pendingUploadJson = new JSONArray();
		}
		long stayTime = (endTime - startTime) / 1000L;
		JSONObject activityObj = ActivityEventBuilder.build(context, level, event, pageName, String.valueOf(stayTime), subject, course, chapter, type, questionIds, vipTypes, tags, fullTag, repeatMostWrong, "");
		App.pendingUploadJson.put(activityObj);
	}

	/**
	 * 设置状态栏颜色等属性设置
	 */
	public void applyStatusBarStyle() {
		// Turns off light status-bar mode and makes the bar transparent. If light mode is not
		// supported, it falls back to a translucent black bar colour: ARGB 0x55000000, alpha 0x55.
		PermissionUtils.setStatusBarLightMode(this, false);
		PermissionUtils.setStatusBarTransparent(this);
		if (!PermissionUtils.isStatusBarLightModeSupported(this, true))
			PermissionUtils.setStatusBarColor(this, 0x55000000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		endTime=System.currentTimeMillis();
		// 非首次打开时记录页面浏览
		boolean isFirstOpen = new EncryptedSharedPreferences(context, null, 0).getBoolean("isFirstOpen", true);
		if (!isFirstOpen) {
			String level = "INFO", event = "PageView";
			// 设置默认参数
			String subject = "", course = "", chapter = "", type = "", questionIds = "",
					vipTypes = "", tags = "",  fullTag = "", repeatMostWrong = "";
			recordPageEvent(level, event, subject, course, chapter, type, questionIds, vipTypes,
					tags, fullTag, repeatMostWrong);
		}

		// Undoes the registrations made in initBaseState.
		unregisterReceiver(screenReceiver);
		dismissLoading();
		// 清除handler中的消息
		if (handler != null)
			handler.removeCallbacksAndMessages(null);

		// 提示框
		if (alertDialog != null)
			alertDialog.dismiss();

		// Finishes App's other instances of the same activity, then removes this one from both
		// tracking lists.
		App.finishSameActivities(this);
		App.removeActivity(this);
		ActivityStack.removeActivity(this);
	}

	/**
	 * 显示不带文字的加载框
	 *
	 * @param cancelable
	 */
	public void showLoading(boolean cancelable) {
		showLoadingDialog("", cancelable);
	}

	/**
	 * 显示加载对话框
	 *
	 * @param message    要显示的提示文字
	 */
	public void showLoadingWithMessage(String message) {
		showLoadingDialog(message, true);
	}

	public void showLoadingDialog(String message, boolean cancelable) {
		// A dialog should not be shown on an activity that is finishing.
		if (isFinishing()) {
			return;
		}

		// If the dialog is already showing, it is shown again and the method returns, so the new
		// message is not applied.
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.create(context);
		} else if (loadingDialog.isShowing()) {
			// 显示加载框
			loadingDialog.show();
			VdsAgent.showDialog(loadingDialog);
			return;
		}
		// 设置信息显示
		if (!TextUtils.isEmpty(message)) {
			loadingDialog.setMessage(message);
		}

		loadingDialog.setMessage(message);
		if (loadingDialog == null)
			return;

		loadingDialog.show();
		VdsAgent.showDialog(loadingDialog);
		// 设置是否可以取消
		loadingDialog.setCancelable(true);
	}

	/**
	 * 关闭加载框
	 */
	public void dismissLoading() {
		// Does nothing when no dialog exists or it is hidden, so the callbacks and error listeners
		// can each call it without checking.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}


	/**
	 * 显示资源字符串的提示框
	 *
	 * @param messageKeyId
	 */
	public void showLoadingWithResource(int messageKeyId) {
		// Looks up the resource string and shows it in the shared confirm dialog rather than in a
		// loading dialog.
		showAlert(getString(messageKeyId));
	}

	public void showAlert(String msg) {
		showConfirmDialog(msg, null);
	}

	/**
	 * 显示对话框
	 */
	public void showConfirmDialog(String msg, BaseDialog.DialogButtonListener listener) {
		// A null or empty message does nothing. If the dialog is already showing, its text and
		// listener are replaced without showing it again.
		if (!TextUtils.isEmpty(msg)) {
			if (confirmDialog == null) {
				confirmDialog = TextDialogBuilder.create(context);
			}

			confirmDialog.setTitleAndMessage(null, msg,
					Gravity.CENTER | Gravity.CENTER_HORIZONTAL).setPositiveButton("确定", listener);

			if (!confirmDialog.isShowing())
				confirmDialog.show();
		}
	}

	/**
	 * 展示Toast
	 * @param resId
	 */
	public void showToastResource(int resId) {
		String msg = getString(resId);
		if (!TextUtils.isEmpty(msg)) {
			CustomToast toast = CustomToast.createToast(context, msg, Toast.LENGTH_SHORT);
			toast.show();
			VdsAgent.showToast(toast);
		}
	}

    public static void showNetworkErrorToast(Context context) {
        // A static variant for callers that have only a Context.
        CustomToast toast = CustomToast.createToast(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

	public void showNetworkErrorToastInstance() {
		CustomToast toast = CustomToast.createToast(context, getString(R.string.network_error), Toast.LENGTH_SHORT);
		toast.show();
		VdsAgent.showToast(toast);
    }

	/**
	 * 显示单个按钮内容的对话框
	 * @param title                 标题
	 * @param content               内容
	 * @param positiveString        按钮
	 */
	public void showSingleButtonDialog(String title, String content, String positiveString, BaseDialog.DialogButtonListener listener) {
		// Builds a new dialog on every call; it is not kept, so onDestroy does not dismiss it.
		TextDialogBuilder.create(context)
				.setTitleAndMessage(title, content, Gravity.CENTER | Gravity.CENTER_HORIZONTAL)
				.setPositiveButton(positiveString, listener)
				.show();
	}

	/**
	 * 显示两个按钮的对话框
	 * @param title                 标题
	 * @param content               内容
	 * @param positiveString        右边按钮
	 * @param negativeString        左边按钮
	 */
	public void showTwoButtonDialog(String title, String content, String positiveString,
									BaseDialog.DialogButtonListener positiveListener, String negativeString, BaseDialog.DialogButtonListener negativeButtonListener) {
		TextDialogBuilder.create(context)
				.setTitleAndMessage(title, content, Gravity.CENTER | Gravity.CENTER_HORIZONTAL)
				.setPositiveButton(positiveString, positiveListener)
				.setNegativeButton(negativeString, negativeButtonListener)
				.show();
	}

	/**
	 * 显示两个按钮的对话框，可设置是否可取消，页面销毁时关闭
	 * @param cancelable 是否可取消
	 */
	public void showCancelableDialog(String title, String content, String positiveString,
									 BaseDialog.DialogButtonListener positiveListener, String negativeString, BaseDialog.DialogButtonListener negativeButtonListener, boolean cancelable) {
		 // Overwrites the stored reference, so only the most recent dialog from this method is
		 // dismissed in onDestroy.
		 alertDialog = TextDialogBuilder.create(context);
		 alertDialog
				.setTitleAndMessage(title, content, Gravity.CENTER | Gravity.CENTER_HORIZONTAL)
				.setPositiveButton(positiveString, positiveListener)
				.setNegativeButton(negativeString, negativeButtonListener)
				 .setCancelable(cancelable)
				.show();
	}

	/**
	 * 带map形式的参数的请求
	 * @param url
	 * @param methodName
	 * @param params
	 */
	public void requestWithMap(String url, String methodName, HashMap<String, String> params) {
		// Uses request code 0; results reach the hooks with that code.
		requestWithCode(url, methodName, params, 0);
	}

	/**
	 * 带请求码的带map形式的请求
	 * @param url
	 * @param methodName
	 * @param params
	 * @param requestCode
	 */
	public void requestWithCode(String url, String methodName, HashMap<String, String> params, int requestCode) {
		// Shows the loading dialog and dismisses it when the response is handled.
		sendRequest(url, methodName, params, requestCode, true, true);
	}

	public void requestWithTag(String url, String methodName, HashMap<String, String> params, int requestCode, String interceptTag) {
		sendRequestWithTag(url, methodName, params, requestCode, true, true, interceptTag);
	}

	/**
	 * Send request to server.
	 *
	 * @param showLoadingDialog Show the loading dialog or not.
	 */
	public void sendRequest(String url, String methodName, HashMap<String, String> params, final int requestCode,
							final boolean showLoadingDialog, final boolean dismissOnFinished) {
		// Shows a loading dialog that the user cannot cancel.
		if (showLoadingDialog)
			this.showLoading(false);

		requestTag = "ytkapi";
		callback = new RequestCallback(requestCode, dismissOnFinished);
		// The cloud path rewrites the full URL into a path and ignores methodName. Example: with
		// apiBaseUrl "B", the url "B/user/info" becomes the path "/user/info". The HttpUtil path's
		// error listener shows a network toast, dismisses loading and calls onRetry on the UI
		// thread.
		if(App.loginPending && url.contains(App.apiBaseUrl)) {
			if(TextUtils.equals(requestTag, "ytkapi")) {
				ApiRequest apiRequest = buildApiRequest(params, url);
				CloudApiClient.getInstance().sendWithDefaults(apiRequest, callback);
			}
		} else {
			HttpUtil.sendApiRequest(context, this.pageName, url, methodName, params, callback, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(final VolleyError arg0) {
					BaseActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Logger.debug(BaseActivity.this.pageName, arg0.getMessage());
							BaseActivity.this.showToastResource(R.string.network_error);
							BaseActivity.this.dismissLoading();
							BaseActivity.this.onRetry(requestCode);
						}
					});
				}
			});
		}

	}

	/**
	 * Every entry becomes a form field in the POST body. params must not be null, because its
	 * entrySet is read. The second argument is the full URL, and the base prefix is removed from
	 * it.
	 */
	private ApiRequest buildApiRequest(HashMap<String, String> params, String methodName) {
		methodName = methodName.replace(App.apiBaseUrl, "");
		ApiRequest apiRequest = new ApiRequest(HttpMethod.POST_FORM, methodName);
		for (Map.Entry<String,String> item : params.entrySet()) {
			apiRequest.addParam(item.getKey(), item.getValue(), ParamPosition.BODY, false);
		}
		return apiRequest;
	}

	/**
	 * Works like sendRequest; on the HttpUtil path the error toast is built with
	 * createToastWithKey and a fixed no-network message.
	 */
	public void sendRequestWithTag(String url, String methodName, HashMap<String, String> params, final int requestCode,
								   final boolean showLoadingDialog, final boolean dismissOnFinished, String interceptTag) {
		if (showLoadingDialog)
			this.showLoading(false);

		requestTag = "ytkapi";
		callback = new RequestCallback(requestCode, dismissOnFinished);
		if(App.loginPending && url.contains(App.apiBaseUrl)) {
			if(TextUtils.equals(requestTag, "ytkapi")) {
				ApiRequest apiRequest = buildApiRequest(params, url);
				CloudApiClient.getInstance().sendWithDefaults(apiRequest, callback);
			}
		} else {
			HttpUtil.sendApiRequest(context, this.pageName, url, methodName, params, callback, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(final VolleyError arg0) {
					BaseActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Logger.debug(BaseActivity.this.pageName, arg0.getMessage());
							CustomToast toast = CustomToast.createToastWithKey(context, "无网络连接，请检查网络设置~", Toast.LENGTH_SHORT, "");
							toast.show();
							VdsAgent.showToast(toast);
							BaseActivity.this.dismissLoading();
							BaseActivity.this.onRetry(requestCode);
						}
					});
				}
			});
		}

	}

	/**
	 * The error dialog is only queued and appears after the current message finishes. onErrorCode
	 * runs at once, so subclass hooks see the error before the dialog appears.
	 */
	protected void postErrorMessage(int requestCode, int errcode, String errmsg) {
        Message loginErrorMessage = handler.obtainMessage(1000, errmsg);
		loginErrorMessage.arg1 = errcode;
		loginErrorMessage.sendToTarget();
		onErrorCode(requestCode, errcode);
	}

	protected void onErrorCode(int requestCode, int errcode) {
		// By default an error ends the request the same way a finish does; overriding this can add
		// per-code handling.
		onRequestFinished(requestCode);
	}

	protected void onStringResponse(String responseText, int requestCode) throws Exception {
		onStringResponseWithExtra(responseText, requestCode, null);
	}

	/**
	 * URL-decodes the body as UTF-8 and keeps the raw text if decoding throws. Note that '+'
	 * becomes a space: "a%20b+c" decodes to "a b c". With a null extra, JSON errors are logged and
	 * swallowed; with an extra, a JSONException reaches the caller.
	 */
	protected void onStringResponseWithExtra(String responseText, int requestCode, Object extra) throws Exception {
		String response = responseText;
		try{
			response=URLDecoder.decode(responseText,"utf-8");
		}catch (Exception e){
			e.printStackTrace();
		}
		Logger.info(pageName, "response URLDecoder.decode:" + response);

		if (extra == null) {
			try {
				onJsonResponse(new JSONObject(response), requestCode);
			} catch (JSONException e) {

				e.printStackTrace();
			}
		} else {
			onJsonResponseWithExtra(new JSONObject(response), requestCode, extra);
		}
	}

	/**
	 * Forwards with a null extra, so a subclass that overrides onJsonResponseWithExtra receives
	 * both kinds of call.
	 */
	protected void onJsonResponse(JSONObject json, int requestCode) {
		onJsonResponseWithExtra(json, requestCode, null);
	}

	/**
	 * Empty by default; subclasses override it to consume successful responses.
	 */
	protected void onJsonResponseWithExtra(JSONObject json, int requestCode, Object extra) {

	}

	/**
	 * Receives the decoded body of a non-zero errcode on the cloud path, after onRetry.
	 */
	protected void onJsonError(JSONObject json, int requestCode) {

	}

	/**
	 * Called after a Volley network error, and after a non-zero errcode on the cloud path.
	 */
	protected void onRetry(int requestCode) {

	}

	/**
	 * Called when a cloud response cannot be read or parsed.
	 */
	protected void onApiFailure(ApiRequest apiRequest, ApiResponse apiResponse, int requestCode) {
		this.dismissLoading();
	}

	protected void onRequestFinished(int requestCode) {
	}

	protected void onHandlerMessage(Message msg) {
	}

	public void onWechatResponse(BaseResp baseResp) {

		// Cleared before anything else, so every outcome, including a null response, ends the
		// pending state.
		wxAuthPending = false;
		if (baseResp != null) {

			switch (baseResp.errCode) {
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					CustomToast toast = CustomToast.createToast(context, "用户授权被拒，错误信息：" + baseResp.errStr, Toast.LENGTH_SHORT);
					toast.show();
					VdsAgent.showToast(toast);
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					CustomToast toastCancel = CustomToast.createToast(context, "用户取消授权", Toast.LENGTH_SHORT);
					toastCancel.show();
					VdsAgent.showToast(toastCancel);
					break;
				case BaseResp.ErrCode.ERR_OK:
					CustomToast wxAuth = CustomToast.createToast(context, "页面刷新中，请稍候..", Toast.LENGTH_SHORT);
					wxAuth.show();
					VdsAgent.showToast(wxAuth);
					// ERR_OK is cast to SendAuth.Resp, so this method expects responses to WeChat
					// auth requests.
					wxAuthCode = ((SendAuth.Resp) baseResp).code;
					break;
				default:
					CustomToast customToast = CustomToast.createToast(context, "用户授权失败，错误码：" + baseResp.errCode, Toast.LENGTH_SHORT);
					customToast.show();
					VdsAgent.showToast(customToast);
					break;
			}
		} else {
			CustomToast toastCancel = CustomToast.createToast(context, "用户授权失败，错误信息：微信响应失败", Toast.LENGTH_SHORT);
			toastCancel.show();
			VdsAgent.showToast(toastCancel);
		}
	}

	/**
	 * 设置沉浸式模式
	 *
	 * @param enabled
	 */
	public void setFullScreen(boolean enabled) {
		// Sets or clears both the fullscreen attribute and FLAG_LAYOUT_NO_LIMITS, so switching off
		// restores the normal layout.
		if (enabled) {
			WindowManager.LayoutParams lp = this.getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			this.getWindow().setAttributes(lp);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams lp = this.getWindow().getAttributes();
			lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.getWindow().setAttributes(lp);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * errcode为40051时以当前会话id调用，子类可重写
	 *
	 */
	public boolean shouldInterceptSession(String sessionId) {
		return false;
	}


	/**
	 * Implements both the Volley string listener and the cloud ApiCallback, so one object serves
	 * either transport and carries the requestCode back to the hooks.
	 */
	class RequestCallback implements ApiCallback, Response.Listener<String> {

		private int requestCode;
		private boolean dismissOnDone;

		public RequestCallback(int requestCode, boolean dismissOnDone) {
			this.requestCode = requestCode;
			this.dismissOnDone = true;
		}

		@Override
		public void onResponse(String response) {
			handleResponse(response);
		}

		/**
		 * Volley delivers this on the main thread. optInt returns 0 when errcode is missing, so a
		 * body of "{}" counts as success. A parse failure, or an exception from the hooks, shows
		 * the unknown_json alert.
		 */
		public void handleResponse(String response) {
			JSONObject json;
			try {
				json = new JSONObject(response);
				int errcode = json.optInt("errcode");
				String errmsg = json.optString("errmsg");
				if (errcode == 0) {
					onStringResponse(response, requestCode);
				} else if (40051 == errcode) {
					// errcode 40051 skips the error dialog and only calls shouldInterceptSession
					// with the current session id.
					shouldInterceptSession(App.getAccount(context).getSessionid());
				} else {
					postErrorMessage(requestCode, errcode, errmsg);
				}
			} catch (Exception e) {
				Logger.error(pageName, e.getMessage());
				BaseActivity.this.showLoadingWithResource(R.string.unknown_json);
			}
			if (dismissOnDone)
				BaseActivity.this.dismissLoading();
		}

		@Override
		public void onFailure(ApiRequest request, Exception e) {
			BaseActivity.this.dismissLoading();
			BaseActivity.this.handler.post(new Runnable() {

				@Override
				public void run() {
					if (dismissOnDone) {

						Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
						toast.show();
						VdsAgent.showToast(toast);
					}
					BaseActivity.this.onRequestFinished(requestCode);
				}
			});
		}

		@Override
		public void onResponse(final ApiRequest request, final ApiResponse response) {
			// Moves to the UI thread, then posts the hook dispatch to handler again. This way the
			// hooks run after this runnable finishes, including its own dismissLoading.
			BaseActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						BaseActivity.this.dismissLoading();
						String responseText;
						if(TextUtils.equals(requestTag, "ytkapi")) {
							responseText = CloudApiClient.readResponseText(response, request);
						} else {
							responseText = null;
						}
						JSONObject json = new JSONObject(responseText);
						final int errcode = json.optInt("errcode");
						final String errmsg = json.optString("errmsg");
						final String bodyRespons = responseText;
						BaseActivity.this.handler.post(new Runnable() {

							@Override
							public void run() {
								if (errcode == 0) {
									try {
										onStringResponse(bodyRespons, requestCode);
									} catch (Exception e) {
										Logger.debug(pageName, e.getMessage());
									}
								} else if (40051 == errcode) {
									BaseActivity.this.shouldInterceptSession(App.getAccount(context).getSessionid());
								} else {
									// Queues the error dialog, then calls onRetry and
									// onStringError. A failure in either is logged and does not
									// stop the other steps.
									Message loginErrorMessage = BaseActivity.this.handler.obtainMessage(1000, errmsg);
									loginErrorMessage.arg1 = errcode;
									loginErrorMessage.sendToTarget();
									try {
										BaseActivity.this.onRetry(requestCode);
										onStringError(bodyRespons, requestCode);
									} catch (Exception e) {
										Logger.debug(pageName, e.getMessage());
									}

								}
							}
						});
					} catch (Exception e) {
						Logger.debug(pageName, e.getMessage());
						BaseActivity.this.handler.post(new Runnable() {

							@Override
							public void run() {
								// Read or parse failures show the unknown_json alert, then call
								// onApiFailure, which dismisses loading by default.
								BaseActivity.this.showLoadingWithResource(R.string.unknown_json);
								BaseActivity.this.onApiFailure(request, response, requestCode);
							}
						});
					}

					if (dismissOnDone)
						BaseActivity.this.dismissLoading();
				}
			});
		}
	}

	/**
	 * Dismisses loading, URL-decodes the body the same way as the success path, then hands the
	 * parsed JSON to onJsonError. A JSONException reaches the caller, which logs it.
	 */
	protected void onStringError(String bodyRespons, int requestCode) throws Exception {
		dismissLoading();
		String response = bodyRespons;
		try {
			response = URLDecoder.decode(bodyRespons, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		JSONObject json = new JSONObject(response);
		onJsonError(json, requestCode);
	}
}
