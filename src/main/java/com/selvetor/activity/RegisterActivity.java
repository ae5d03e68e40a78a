/*
 * Shows the sign-up form. It checks the phone number, SMS code, password and optional promoter
 * number, then posts them to the register endpoint. A successful response fills the MySelfInfo
 * singleton and saves client, phone and token under the "login" preferences before closing.
 * Requesting a code starts a one-second Timer countdown that locks the code button and shares the
 * `time` counter with the UI thread through runOnUiThread. The QQ, WeChat and Weibo rows close the
 * screen with a result carrying a LoginType extra.
 */
package com.selvetor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.selvetor.R;
import com.selvetor.constance.ServerApiConfig;
import com.selvetor.model.InitTitle;
import com.selvetor.model.MySelfInfo;
import com.selvetor.widgets.MyEditText;
import com.garrivo.objectutils.baseUtils.BaseActivity;
import com.garrivo.objectutils.netUtil.ApiNewPostService;
import com.garrivo.objectutils.other.SPUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout linear_qq;
    private LinearLayout linear_weixin;
    private LinearLayout linear_weibo;
    private MyEditText edit_phoneNumber;
    private MyEditText edit_code;
    private MyEditText edit_password;
    private MyEditText edit_spread;
    private Button btn_getCode;
    private Button btn_register;
    private InitTitle initTitle;
    /**
     * Seconds left on the code-button countdown. The timer thread decrements it and resets it to
     * 60 when the countdown ends.
     */
    private int time = 60;
    private Timer timer;
    /**
     * Sent as the "type" parameter of the verification-code request.
     */
    private String type = "1";
    /**
     * Sent as "client" on registration and saved afterwards under the "platform" key.
     */
    private String clientType = "1";
    /**
     * Result code returned with the LoginType extra when a social-login row is tapped.
     */
    private final int RESULT_CODE = 2;

    public RegisterActivity(){
        super(R.layout.activity_register);
    }

    @Override
    public void initView() {
        // Sets up the title bar first, so its back arrow and right-hand text also route into
        // onClick.
        initTitle();
        linear_qq = (LinearLayout)findViewById(R.id.linear_qq);
        linear_weixin = (LinearLayout)findViewById(R.id.linear_weixin);
        linear_weibo = (LinearLayout)findViewById(R.id.linear_weibo);
        edit_phoneNumber = (MyEditText)findViewById(R.id.edit_phoneNumber);
        edit_code = (MyEditText)findViewById(R.id.edit_code);
        edit_password = (MyEditText)findViewById(R.id.edit_password);
        edit_spread = (MyEditText)findViewById(R.id.edit_spread);
        btn_getCode = (Button)findViewById(R.id.btn_getCode);
        btn_register = (Button)findViewById(R.id.btn_register);
        linear_qq.setOnClickListener(this);
        linear_weixin.setOnClickListener(this);
        linear_weibo.setOnClickListener(this);
        btn_getCode.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }
    /**
     * Fetches the shared InitTitle instance, sets the title and right-hand label, and registers
     * this activity as the click listener for the back arrow and that label.
     */
    public void initTitle(){
        initTitle = InitTitle.getInstance();
        initTitle.initTitle(this,getResources().getString(R.string.register));
        initTitle.tv_right.setText(getResources().getString(R.string.have_account));
        initTitle.iv_leftBack.setOnClickListener(this);
        initTitle.tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Built for every click, but only the three social-login cases put an extra in it and
        // return it.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.iv_leftBack:
                finish();
                break;
            case R.id.btn_getCode:
                getCode();
                break;
            case R.id.btn_register:
                String phoneNumber = edit_phoneNumber.getText().toString();
                String code = edit_code.getText().toString();
                String passWord = edit_password.getText().toString();
                String spread = edit_spread.getText().toString();
                // Checks run in order and stop at the first failure, so only one toast appears. A
                // 10-digit phone fails here even if every other field is empty.
                if(phoneNumber.length()!=11){
                    showToast("请输入正确的手机号码");
                }else if(code.equals("")){
                    showToast("请输入验证码");
                }else if(passWord.equals("")){
                    showToast("请输入密码");
                }else if(!"".equals(spread)&&spread.length()!=11){
                    showToast("推广人手机号码格式不正确");
                }else{
                    // The phone number goes in as platformId; the SMS code and the promoter field
                    // (possibly empty) go in unchanged.
                    register(phoneNumber,passWord,clientType,code,spread);
                }
                break;
            case R.id.tv_right:
                finish();
                break;
            case R.id.linear_qq:
                // Hands the chosen social-login constant back to the caller through setResult
                // before closing, so the caller can start that login.
                intent.putExtra("LoginType", LoginActivity.QQ_LOGIN);
                setResult(RESULT_CODE,intent);
                finish();
                break;
            case R.id.linear_weixin:
                intent.putExtra("LoginType",LoginActivity.WEIXIN_LOGIN);
                setResult(RESULT_CODE,intent);
                finish();
                break;
            case R.id.linear_weibo:
                intent.putExtra("LoginType", LoginActivity.WEIBO_LOGIN);
                setResult(RESULT_CODE,intent);
                finish();
                break;
        }
    }
    /**
     * Posts the five values under parallel key and value arrays, whose order must match. Success
     * handling runs in the callback, not here.
     */
    public void register(String platformId,String password,String client,String smsCode,String promotePhone){
        ApiNewPostService postService = new ApiNewPostService(new String[]{"platformId", "password", "client", "smsCode", "promotePhone"}, new String[]{platformId, password, client, smsCode, promotePhone}, new ApiNewPostService.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                try {
                    // Loads the "userObj" part of the response into the shared MySelfInfo. If the
                    // key is missing, the exception is only printed and the code below still runs.
                    JSONObject userObj = jsonObj.getJSONObject("userObj");
                    MySelfInfo.getInstance().initData(userObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //存到SharedPreferences中
                String[] keys = {"platform","platformId","token"};
                // Same order as keys. The token is read after initData, so it is the freshly
                // returned one when parsing succeeded. Otherwise it is whatever MySelfInfo already
                // held.
                String[] values = {client,platformId,MySelfInfo.getInstance().getToken()};
                SPUtil.getsharedPreferencesInfo(RegisterActivity.this,"login",null,keys,values);
                // Closes the sign-up screen only on success, returning to whatever started it.
                finish();
            }

            @Override
            public void onFail(int errCode) {

            }
        });
        postService.showDialog(this);
        postService.isShowToast();
        postService.execute(new String[]{ServerApiConfig.REGINSTER});
    }
    /**
     * Requires an 11-character phone number before anything is sent. Otherwise it only shows a
     * toast and no countdown starts.
     */
    public void getCode(){
        String phoneNumber = edit_phoneNumber.getText().toString();
        if(phoneNumber.length()!=11){
            showToast("请输入正确的手机号码");
        }else {
            // The countdown starts as soon as the length check passes, before the request is made,
            // so the button locks right away.
            waitCode();
            ApiNewPostService postService = new ApiNewPostService(new String[]{"mobile", "type"}, new String[]{phoneNumber,type}, new ApiNewPostService.OnCallBackForResponse() {
                @Override
                public void onSuccess(JSONObject jsonObj) {

                }

                @Override
                public void onFail(int errCode) {

                }
            });
            postService.showDialog(this);
            postService.isShowToast();
            postService.execute(new String[]{ServerApiConfig.GET_CODE});
        }
    }
    /**
     * Runs a one-second repeating task that shows the remaining seconds on the code button and
     * keeps it unclickable until the count passes zero.
     */
    public void waitCode(){
        // Drops any earlier Timer so two tasks never decrement `time` at once.
        if(timer!=null){
            timer.cancel();
        }
        timer = new Timer();
        // The first tick fires after one second, so the first label shown is 59.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Counts 60 → 59 → … → 0 → -1. The tick that reaches -1 is the 61st second.
                time--;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_getCode.setText("重新获取("+time+")");
                        btn_getCode.setClickable(false);
                    }
                });
                // On the -1 tick, the restore runnable is posted after the label update above, so
                // the final text is the plain "get code" label and the button is clickable again.
                if(time<0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btn_getCode.setClickable(true);
                            btn_getCode.setText("获取验证码");
                        }
                    });
                    // Resetting to 60 lets the next countdown start full. cancel() stops only this
                    // task; the Timer object stays until waitCode or onDestroy cancels it.
                    time = 60;
                    cancel();
                }
            }
        },1000,1000);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no further runnables touch the button after the activity is gone.
        if(timer!=null){
            timer.cancel();
        }
    }
    //注册环信
    private void registerChat(final String userName, final String pwd){
        new Thread(new Runnable() {
            public void run() {
                try {
                    //调用sdk注册方法
                    EMChatManager.getInstance().createAccountOnServer(userName, pwd);
                } catch (final EaseMobException e) {
                    final int errorCode=e.getErrorCode();
                    RegisterActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            if(errorCode==-1001){
                                Toast.makeText(getApplicationContext(), "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                            }else if(errorCode==-1015){
                                Toast.makeText(getApplicationContext(), "用户已存在！", Toast.LENGTH_SHORT).show();
                            }else if(errorCode==-1021){
                                Toast.makeText(getApplicationContext(), "注册失败，无权限！", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(getApplicationContext(), "注册失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }).start();
    }
}
