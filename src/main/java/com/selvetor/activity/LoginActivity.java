/*
 * Drives the login screen: phone and password fields plus QQ, WeChat and Weibo sign-in all funnel
 * into one server login request. A successful login fills the MySelfInfo singleton, binds the push
 * alias, stores the credentials in the "login" preferences, starts the chat-server login and
 * requests the user's base info, whose reply finally picks the next screen. Third-party flows
 * first collect an id, nickname and icon from their SDK callbacks, keep the name and icon in
 * fields, and upload them after the server login succeeds. Returning from registration either
 * reuses the session already in MySelfInfo or starts the third-party login the register screen
 * asked for.
 */
package com.selvetor.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.selvetor.R;
import com.selvetor.constance.ServerApiConfig;
import com.selvetor.mix.jsmodel.MNWebViewActivity;
import com.selvetor.model.InitTitle;
import com.selvetor.model.MySelfInfo;
import com.selvetor.thirdlogin.AuthListener;
import com.selvetor.thirdlogin.BaseUiListener;
import com.selvetor.thirdlogin.ThirdInfoInterface;
import com.selvetor.utils.JsModelSaveValue;
import com.selvetor.widgets.MyEditText;
import com.selvetor.wxapi.WXEntryActivity;
import com.garrivo.objectutils.baseUtils.BaseActivity;
import com.garrivo.objectutils.netUtil.ApiNewPostService;
import com.garrivo.objectutils.other.SPUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Platform codes sent to the server as strings, so PHONE_LOGIN goes out as "1"; initData
	 * compares the stored value against the same "1".
	 */
	public static final int PHONE_LOGIN = 1, WEIXIN_LOGIN = 2, QQ_LOGIN = 3, WEIBO_LOGIN = 4;

	private InitTitle initTitle;
	private LinearLayout linear_qq, linear_weixin, linear_weibo;
	private Button btn_login;
	private MyEditText edit_phoneNumber, edit_password;
	private TextView tv_forgetPassword,tv_enterMain;
	/**
	 * Client type sent with every login request.
	 */
	private String client = "1";
	private IWXAPI api;
	private Tencent mTencent;
	private SsoHandler mSsoHandler;
	private AuthInfo mAuthInfo;
	/**
	 * Filled by a third-party callback just before login, then read in the success handler to
	 * upload the nickname and icon.
	 */
	private String userName, userIcon;
	/**
	 * Kind of login last started; set by each login entry point before any request and read again
	 * when saving the JS-side value in getBaseUserInfo.
	 */
	private int platform;
	private String platformId;
	/**
	 * Request code used to recognise the register screen's result in onActivityResult.
	 */
	private final int REGISTER_CODE = 1;
	/**
	 * "1" only when opened through jumpLoginActivity; then a finished login closes this screen
	 * instead of opening the main screen.
	 */
	private String  enterType="0";

	public LoginActivity() {
		super(R.layout.activity_login);
	}

	@Override
	public void initView() {
		initTitle();
		linear_qq = (LinearLayout) findViewById(R.id.linear_qq);
		linear_weixin = (LinearLayout) findViewById(R.id.linear_weixin);
		linear_weibo = (LinearLayout) findViewById(R.id.linear_weibo);
		btn_login = (Button) findViewById(R.id.btn_login);
		edit_phoneNumber = (MyEditText) findViewById(R.id.edit_phoneNumber);
		edit_password = (MyEditText) findViewById(R.id.edit_password);
		tv_forgetPassword = (TextView) findViewById(R.id.tv_forgetPassword);
		tv_enterMain=(TextView) findViewById(R.id.tv_enterMain);

		linear_qq.setOnClickListener(this);
		linear_weixin.setOnClickListener(this);
		linear_weibo.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_forgetPassword.setOnClickListener(this);
		tv_enterMain.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Null when the launching intent has no extra, which enterMainActivity handles by
		// comparing with "1".equals.
		enterType=getIntent().getStringExtra("enterType");
		platformId = SPUtil.getsharedPreferencesInfo(this, "login", "platformId", null, null);
		String loginType = SPUtil.getsharedPreferencesInfo(this, "login", "platform", null, null);
		// Prefills the account field only when the last saved login was a phone login, since for
		// other platforms the saved id is a third-party identifier.
		if ("1".equals(loginType)) {
			edit_phoneNumber.setText(platformId);
		}
	}

	public void initTitle() {
		initTitle = InitTitle.getInstance();
		initTitle.initTitle(this, getResources().getString(R.string.login));
		// The title bar's right text serves as the register entry; its clicks and the back arrow's
		// reach onClick by view id.
		initTitle.tv_right.setText(getResources().getString(R.string.register));
		initTitle.tv_right.setTextColor(getResources().getColor(R.color.table_bluecolor));
		initTitle.iv_leftBack.setOnClickListener(this);
		initTitle.tv_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Created for every click but used only by the branches that start another screen.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_forgetPassword:
			intent.setClass(this, MNWebViewActivity.class);
			intent.putExtra("title", "找回密码");
			intent.putExtra("url", "file:///android_asset/LequCircles/forgetPwd.html");
			intent.putExtra("titleType", 1);
			startActivity(intent);
			break;
		case R.id.btn_login:
			platform = PHONE_LOGIN;
			String phoneNumber = edit_phoneNumber.getText().toString();
			String password = edit_password.getText().toString();
			// Account must be exactly 11 characters; for example a 10-character entry shows the
			// account toast and sends no request.
			if (phoneNumber.length() != 11) {
				showToast("请输入正确的账号");
			} else if (password.equals("")) {
				showToast("请输入密码");
			} else {
				login("" + platform, phoneNumber,password, client);
			}

			break;
		case R.id.tv_enterMain:
			//免登录进入主页面
			intent.setClass(this, MainTableActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.iv_leftBack:
			finish();
			break;
		case R.id.tv_right:
			intent.setClass(this, RegisterActivity.class);
			// Started for a result so onActivityResult can continue the session or a third-party
			// login after registration.
			startActivityForResult(intent, REGISTER_CODE);
			break;
		case R.id.linear_qq:
			QQLogin();
			break;
		case R.id.linear_weixin:
			WeiXinLogin();
			break;
		case R.id.linear_weibo:
			WeiBoLogin();
			break;

		}
	}

	/**
	 * 登录接口
	 * 
	 * @param platform
	 *            平台类型（1：手机号，2：微信，3：QQ，4：微博）
	 * @param platformId
	 *            第三方平台唯一标识
	 * @param password
	 *            密码
	 * @param client
	 *            应用类型
	 */
	public void login(final String platform, final String platformId, String password, String client) {
		// Keys and values are parallel arrays posted to the login endpoint; third-party logins
		// pass the platform user id as platformId and an empty password.
		ApiNewPostService postService = new ApiNewPostService(new String[] { "platform", "platformId", "password",
				"client" }, new String[] { platform, platformId, password, client },
				new ApiNewPostService.OnCallBackForResponse() {

					@Override
					public void onSuccess(JSONObject jsonObj) {
						try {
							JSONObject userObj = jsonObj.getJSONObject("userObj");
							MySelfInfo.getInstance().initData(userObj);

							// Binds the push alias to the new user id; the result callback is
							// ignored.
							JPushInterface.setAlias(LoginActivity.this, MySelfInfo.getInstance().getUserId(),
									new TagAliasCallback() {
										public void gotResult(int code, String alias, Set<String> tags) {

										}
									});

							// Skipped if userObj is missing, because the JSONException jumps past
							// it; the preference save and chat login below still run.
							getBaseUserInfo(MySelfInfo.getInstance().getUserId());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// With key and value arrays this call records the platform, id and token
						// under "login", the same keys initData reads back on the next launch.
						SPUtil.getsharedPreferencesInfo(
								LoginActivity.this,
								"login",
								null,
								new String[] { "platform", "platformId", "token" },
								new String[] { platform, platformId, MySelfInfo.getInstance().getToken() });

						// Platform is a string here, so it is compared with "1"; only third-party
						// logins have a nickname and icon to upload.
						if (!platform.equals(PHONE_LOGIN + "")) {
							upLoadUserInfo(MySelfInfo.getInstance().getUserId(), userName, userIcon);
						}
						// The chat account uses the app user id as its name; chat login runs
						// alongside the base-info request and does not gate navigation.
						loginChat(MySelfInfo.getInstance().getUserId(), "111111");
					}

					@Override
					public void onFail(int errCode) {

					}
				});
		// The request shows a progress dialog on this activity while it runs.
		postService.isShowToast();
		postService.showDialog(this);
		postService.execute(new String[] { ServerApiConfig.LOGIN });
	}

	// 获取基本用户信息
	public void getBaseUserInfo(final String userId) {

		// Stores the user id and platform for the web pages' JS model before the request, so they
		// are set even if base info fails.
		JsModelSaveValue.saveValue("userId", MySelfInfo.getInstance().getUserId(), this);
		JsModelSaveValue.saveValue("platform", "" + platform, this);

		JSONArray jsonArray = new JSONArray();
		// The endpoint takes a JSON array of ids, here holding one, e.g. ["42"].
		jsonArray.put(userId);
		ApiNewPostService postService = new ApiNewPostService(new String[] { "userIds" },
				new String[] { jsonArray.toString() }, new ApiNewPostService.OnCallBackForResponse() {

					@Override
					public void onSuccess(JSONObject jsonObj) {

						try {
							JSONObject clientObj = jsonObj.getJSONObject("clientArr");
							// The reply's clientArr is keyed by user id, so the requested id
							// selects this user's entry.
							MySelfInfo.getInstance().setUserBaseInfo(clientObj.getJSONObject(userId));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs even when parsing failed, so a malformed reply still leaves the
						// login screen.
						enterMainActivity();
					}

					@Override
					public void onFail(int errCode) {

					}
				});
		postService.isShowToast();
		postService.showDialog(this);
		postService.execute(new String[] { ServerApiConfig.GETUSERBASEINFO });
	}

	// QQ登录
	public void QQLogin() {
		platform = QQ_LOGIN;
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		// The QQ listener resolves the profile and hands back id, name and icon, which feed the
		// shared login call.
		mTencent.login(this, "all", new BaseUiListener(this, mTencent, new ThirdInfoInterface() {
			@Override
			public void getUserInfo(String userId, String name, String iconUrl) {
				userName = name;
				userIcon = iconUrl;
				login("" + platform, userId, "", client);
			}
		}));

	}

	// 微信登录
	public void WeiXinLogin() {
		platform = WEIXIN_LOGIN;
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
		api.registerApp("YOUR_WEIXIN_APP_ID");

		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		// The authorisation request goes out first; the profile comes back through the callback
		// registered on WXEntryActivity below.
		api.sendReq(req);

		WXEntryActivity.getThirdInfo(new ThirdInfoInterface() {
			@Override
			public void getUserInfo(final String userId, final String name, final String iconUrl) {
				// Wrapped so the fields are set and login starts on the UI thread, whatever thread
				// the callback arrives on.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						userName = name;
						userIcon = iconUrl;
						login("" + platform, userId, "", client);
					}
				});
			}
		});

	}

	// 微博登录
	public void WeiBoLogin() {
		platform = WEIBO_LOGIN;
		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.weibo.com",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(this, mAuthInfo);
		// Completion of this authorisation depends on onActivityResult forwarding results to
		// mSsoHandler.
		mSsoHandler.authorize(new AuthListener(new ThirdInfoInterface() {
			@Override
			public void getUserInfo(final String userId, final String name, final String iconUrl) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						userName = name;
						userIcon = iconUrl;

						login("" + platform, userId, "", client);
					}
				});
			}
		}));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null) {
			// Forwards every result, including the register one, to the Weibo handler once a Weibo
			// login has been started.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (requestCode == REGISTER_CODE) {
			// Registration that already filled MySelfInfo continues that session directly instead
			// of logging in again.
			if (MySelfInfo.getInstance().isbHasData()) {

				loginChat(MySelfInfo.getInstance().getUserId(), "111111");
				getBaseUserInfo(MySelfInfo.getInstance().getUserId());
			} else {
				if (data != null) {
					// A missing extra defaults to PHONE_LOGIN, which falls to the default branch
					// and starts nothing.
					int LoginType = data.getIntExtra("LoginType", PHONE_LOGIN);

					switch (LoginType) {
					case WEIXIN_LOGIN:
						WeiXinLogin();
						break;

					case QQ_LOGIN:
						QQLogin();
						break;

					case WEIBO_LOGIN:
						WeiBoLogin();
						break;
					default:
						break;
					}
				}
			}
		}

	}

	public void enterMainActivity() {
		// Only an interests array that exists and is empty sends the user to choose interests; a
		// null array goes on to the normal exit.
		if (MySelfInfo.getInstance().interestsArr != null
				&& MySelfInfo.getInstance().interestsArr.length() == 0) {
			Intent intent = new Intent(this, ChooseInterestActivity.class);
			startActivity(intent);
			finish();
		} else {
			if("1".equals(enterType)){
				// When opened by jumpLoginActivity, finishing returns the user to the screen that
				// asked for login.
				finish();
			}else{
			Intent intent = new Intent(this, MainTableActivity.class);
			startActivity(intent);
			finish();
			}
		}
	}

	public void loginChat(String userName, String password) {
		EMChatManager.getInstance().login(userName, password, new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						// Groups and conversations are loaded into the chat client only after its
						// login succeeds; a failure is just logged.
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
					}
				});

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				Log.i("main--->", "登陆聊天服务器失败！");
			}
		});
	}

	// 第三方登录后，上传昵称和头像
	public void upLoadUserInfo(String userId, String userName, String userIcon) {
		JSONObject modObj = new JSONObject();
		try {
			// With org.json a null name or icon removes that key, so the upload then omits it.
			modObj.put("nickName", userName);
			modObj.put("icon", userIcon);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Sent with no dialog or toast and empty callbacks, so its outcome never affects the login
		// flow.
		ApiNewPostService postService = new ApiNewPostService(new String[] { "userId", "modData" }, new String[] {
				userId, modObj.toString() }, new ApiNewPostService.OnCallBackForResponse() {

			@Override
			public void onSuccess(JSONObject jsonObj) {

			}

			@Override
			public void onFail(int errCode) {

			}
		});
		postService.execute(new String[] { ServerApiConfig.MOD_CLIEBTOBJ });
	}

	// 跳转到登录界面
	public static void jumpLoginActivity(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		// Marks this launch so a completed login finishes back to the caller rather than opening
		// the main screen.
		intent.putExtra("enterType","1");
		activity.startActivity(intent);
	}

}
