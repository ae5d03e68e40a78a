/*
 * Shows prebuilt popups (an update notice, an authentication prompt, a discard confirmation, a
 * video source picker, a share menu, a date picker and a withdrawal-password pad), each a
 * MyBasePopuWindow anchored to a view the caller names by id. Every show method overwrites one
 * static popup reference that dismiss and isShowing read. The password pad tracks its steps in
 * static fields reset by payPassword. It ends in a server call that either changes the stored
 * password or requests a withdrawal, and each call dismisses the popup on success. The date picker
 * fills its wheels from generated label arrays and rebuilds the day wheel through getDayData when
 * the month changes.
 */
package com.selvetor.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jungly.gridpasswordview.GridPasswordView;
import com.selvetor.R;
import com.selvetor.constance.ServerApiConfig;
import com.selvetor.model.MySelfInfo;
import com.selvetor.model.VersionInfo;
import com.selvetor.myinterface.GetStringListener;
import com.selvetor.widgets.wheel.OnWheelChangedListener;
import com.selvetor.widgets.wheel.StrericWheelAdapter;
import com.selvetor.widgets.wheel.WheelView;
import com.garrivo.objectutils.netUtil.ApiNewPostService;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPopuWindow {
    /**
     * Holds the latest popup only; a new show call replaces it without dismissing the one before.
     * The password fields below are shared by every pad: passWordTimes counts steps 1 and 2 when a
     * first password is set, and 1 to 3 when one is changed.
     */
    private static MyBasePopuWindow basPopuWindow;

    // 支付密码设置
    //备份旧密码
    private static String passWordOne;
    //备份第一次输入的新密码
    private static String passWordTwo;
    //备份第二次输入的新密码
    private static String passWordThree;
    //标记输入次数
    private static int passWordTimes;

    /**
     * Does nothing when no popup has been created yet.
     */
    public static void dismiss() {
        if (basPopuWindow != null) {
            basPopuWindow.dismiss();
        }
    }

    /**
     * False before the first show; otherwise the state of the most recent popup.
     */
    public static boolean isShowing() {
        if (basPopuWindow == null) {
            return false;
        } else {
            return basPopuWindow.isShowing();
        }
    }

    /**
     * 版本更新
     */
    public static void versionUpdate(final Activity context, int resourseId, final VersionInfo versionInfo) {
        // resourseId only picks the anchor view; the layout is fixed, and canTouch false means a
        // touch outside does not close it.
        basPopuWindow = new MyBasePopuWindow(context, null, R.layout.pop_version_update,//设置layout
                false);
        basPopuWindow.setAnimationStyle(R.style.AnimAlpha);
        // The anchor must be in the activity's current layout, since showAtLocation attaches the
        // popup through that view's window.
        basPopuWindow.showAtLocation((View) context.findViewById(resourseId), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        View mMenuView = basPopuWindow.getmMenuView();

        TextView tv_updateContent = (TextView) mMenuView.findViewById(R.id.tv_updateContent);
        TextView tv_cancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
        TextView tv_update = (TextView) mMenuView.findViewById(R.id.tv_update);

        // The update text and the link below both come from the VersionInfo passed in.
        tv_updateContent.setText(versionInfo.getUpdateInfo());

        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPopuWindow.dismiss();
            }
        });

        tv_update.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the update URL with a generic view intent and lets the system pick a
                // handler; the popup stays open after this click.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(versionInfo.getUpdateUrl());
                intent.setData(content_url);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 此功能需要实名认证后才能使用
     */
    public static void VideoAuthentication(Activity context, int resourseId, OnClickListener clickListener) {
        // With canTouch false and no cancel button wired, closing this popup is left to the
        // caller's listener, for example through MyPopuWindow.dismiss.
        basPopuWindow = new MyBasePopuWindow(context, null, R.layout.pop_video_authentication,//设置layout
                false);
        basPopuWindow.setAnimationStyle(R.style.AnimAlpha);
        basPopuWindow.showAtLocation((View) context.findViewById(resourseId), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        View mMenuView = basPopuWindow.getmMenuView();

        TextView tv_sure = (TextView) mMenuView.findViewById(R.id.tv_sure);
        // The confirm button is the only view wired here.
        tv_sure.setOnClickListener(clickListener);
    }

    /**
     * 放弃发布视频提示
     */
    public static void giveUpVideo(final Activity context, int resourseId, String msg, OnClickListener clickListener) {
        basPopuWindow = new MyBasePopuWindow(context, null, R.layout.pop_giveup_video,//设置layout
                false);
        basPopuWindow.setAnimationStyle(R.style.AnimAlpha);
        basPopuWindow.showAtLocation((View) context.findViewById(resourseId), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        View mMenuView = basPopuWindow.getmMenuView();

        TextView tv_cancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) mMenuView.findViewById(R.id.tv_sure);
        TextView tv_hint = (TextView) mMenuView.findViewById(R.id.tv_hint);
        // The hint text comes from the caller; confirm goes to the caller's listener, while cancel
        // only dismisses.
        tv_hint.setText(msg);
        tv_sure.setOnClickListener(clickListener);

        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPopuWindow.dismiss();
            }
        });

    }

    /**
     * 选择视频
     */
    public static void chooseVideo(final Activity context, int resourseId, OnClickListener clickListener) {
        // canTouch true, so a release outside pop_layout closes it; the backdrop set below repeats
        // the constructor's.
        basPopuWindow = new MyBasePopuWindow(context, null, R.layout.pop_choosevideo,//设置layout
                true);
        basPopuWindow.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0x33000000); // 实例化一个ColorDrawable颜色为半透明
        basPopuWindow.setBackgroundDrawable(dw);
        basPopuWindow.showAtLocation((View) context.findViewById(resourseId), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        View mMenuView = basPopuWindow.getmMenuView();

        TextView tv_takeVideo = (TextView) mMenuView.findViewById(R.id.tv_takeVideo);
        TextView tv_localVideo = (TextView) mMenuView.findViewById(R.id.tv_localVideo);
        TextView tv_cancle = (TextView) mMenuView.findViewById(R.id.tv_cancle);

        // Both choices share one listener, which has to tell them apart by the view it receives.
        tv_takeVideo.setOnClickListener(clickListener);
        tv_localVideo.setOnClickListener(clickListener);

        tv_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPopuWindow.dismiss();
            }
        });
    }

    /**
     * 分享
     */
    public static void shareMenu(Activity context, int resourseId, OnClickListener clickListener) {
        // A transparent backdrop with showAsDropDown places this menu under the anchor view
        // instead of at the bottom of the screen.
        basPopuWindow = new MyBasePopuWindow(context, null, R.layout.pop_share_menu,//设置layout
                true);
        basPopuWindow.setAnimationStyle(R.style.AnimAlpha);
        ColorDrawable dw = new ColorDrawable(0x00000000); // 透明背景
        basPopuWindow.setBackgroundDrawable(dw);
        // 显示控件的位置,参数为要依附的控件
        basPopuWindow.showAsDropDown(context.findViewById(resourseId));
        View mMenuView = basPopuWindow.getmMenuView();

        LinearLayout liner_share = (LinearLayout) mMenuView.findViewById(R.id.liner_share);
        LinearLayout liner_report = (LinearLayout) mMenuView.findViewById(R.id.liner_report);

        // Share and report rows both go to the caller's listener and neither dismisses the menu
        // here.
        liner_share.setOnClickListener(clickListener);
        liner_report.setOnClickListener(clickListener);
    }


    /**
     * 选择时间
     */
    public static void chooseTime(Activity context, int resourseId, final String type, final GetStringListener getTime) {
        // Type "1" picks date and time, any other value picks the date only; the chosen text goes
        // to getTime, and the popup stays open after confirm.
        basPopuWindow = new MyBasePopuWindow(context, null, R.layout.pop_choosetime,//设置layout
                true);
        basPopuWindow.setAnimationStyle(R.style.AnimAlpha);
        basPopuWindow.showAtLocation((View) context.findViewById(resourseId), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        View mMenuView = basPopuWindow.getmMenuView();

        final Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        final Button btn_sure = (Button) mMenuView.findViewById(R.id.btn_sure);

        final WheelView year_wheelView = (WheelView) mMenuView.findViewById(R.id.year_wheelView);
        final WheelView mounth_wheelView = (WheelView) mMenuView.findViewById(R.id.mounth_wheelView);
        final WheelView day_wheelView = (WheelView) mMenuView.findViewById(R.id.day_wheelView);
        final WheelView hour_wheelView = (WheelView) mMenuView.findViewById(R.id.hour_wheelView);
        final WheelView min_wheelView = (WheelView) mMenuView.findViewById(R.id.min_wheelView);

        // Every wheel shows three rows and scrolls cyclically.
        year_wheelView.setVisibleItems(3);
        mounth_wheelView.setVisibleItems(3);
        day_wheelView.setVisibleItems(3);
        hour_wheelView.setVisibleItems(3);
        min_wheelView.setVisibleItems(3);
        year_wheelView.setCyclic(true);
        mounth_wheelView.setCyclic(true);
        day_wheelView.setCyclic(true);
        hour_wheelView.setCyclic(true);
        min_wheelView.setCyclic(true);

        year_wheelView.setLineColor(context.getResources().getColor(R.color.grey_out));
        mounth_wheelView.setLineColor(context.getResources().getColor(R.color.grey_out));
        day_wheelView.setLineColor(context.getResources().getColor(R.color.grey_out));
        hour_wheelView.setLineColor(context.getResources().getColor(R.color.grey_out));
        min_wheelView.setLineColor(context.getResources().getColor(R.color.grey_out));
        Calendar calendar = Calendar.getInstance();
        // 类型为1时显示时和分
        if ("1".equals(type)) {
            hour_wheelView.setVisibility(View.VISIBLE);
            min_wheelView.setVisibility(View.VISIBLE);
        }
        final int curYear = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added to get 1 to 12 before the value is used
        // as a wheel position below.
        final int curMonth = calendar.get(Calendar.MONTH) + 1;
        final int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        final int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        final int curMin = calendar.get(Calendar.MINUTE);

        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MyPopuWindow.dismiss();
            }
        });
        btn_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                String year = year_wheelView.getCurrentItemValue(); // 当前年
                String mounth = mounth_wheelView.getCurrentItemValue();// 当前月
                String day = day_wheelView.getCurrentItemValue();
                String hour = hour_wheelView.getCurrentItemValue();// 当前小时

                String min = min_wheelView.getCurrentItemValue();// 当前分钟

                // Every label ends in a one-character unit that substring drops, so "05分" becomes
                // "05". Month and day labels are not zero-padded while hour and minute labels are,
                // so month 3, day 7, 09时 and 05分 yield the year followed by "-3-7 09:05".
                if ("1".equals(type)) {
                    getTime.getString(year.substring(0, year.length() - 1) + "-" + mounth.substring(0, mounth.length() - 1)
                            + "-" + day.substring(0, day.length() - 1) + " " + hour.substring(0, hour.length() - 1) + ":"
                            + min.substring(0, min.length() - 1));
                } else {
                    getTime.getString(year.substring(0, year.length() - 1) + "-" + mounth.substring(0, mounth.length() - 1)
                            + "-" + day.substring(0, day.length() - 1));
                }
            }
        });
        // 年
        String[] year = new String[150];
        // 150 labels from "1900年" to "2049年"; index i holds year 1900 + i, which the year position
        // below relies on.
        for (int i = 0; i < year.length; i++) {
            year[i] = String.valueOf((1900 + i)) + "年";
        }
        year_wheelView.setAdapter(new StrericWheelAdapter(year));
        // 月
        String[] month = new String[12];
        for (int i = 0; i < month.length; i++) {
            month[i] = String.valueOf((1 + i)) + "月";
        }
        mounth_wheelView.setAdapter(new StrericWheelAdapter(month));

        // Rebuilds the day list from the year wheel's label with its 年 suffix removed; the year
        // wheel has no listener of its own.
        mounth_wheelView.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // 更新天数显示
                getDayData(Integer.valueOf(year_wheelView.getCurrentItemValue().replace("年", "")), mounth_wheelView, day_wheelView);
            }
        });

        // Builds the first day list from the current year and whatever month the month wheel holds
        // at this point, before its position is set below.
        getDayData(curYear, mounth_wheelView, day_wheelView);

        // 小时
        String[] hour = new String[24];
        // Hours below 10 get a leading zero, so labels run from "00时" to "23时"; minutes do the
        // same, from "00分" to "59分".
        for (int i = 0; i < hour.length; i++) {
            if (i < 10) {
                hour[i] = "0" + i + "时";
            } else {
                hour[i] = String.valueOf(i) + "时";
            }
        }
        hour_wheelView.setAdapter(new StrericWheelAdapter(hour));
        // 分钟
        String[] min = new String[60];
        for (int i = 0; i < min.length; i++) {
            if (i < 10) {
                min[i] = "0" + i + "分";
            } else {
                min[i] = String.valueOf(i) + "分";
            }
        }
        min_wheelView.setAdapter(new StrericWheelAdapter(min));
        // Positions index straight into the arrays above: year at curYear - 1900, month and day at
        // their one-based values minus one, hour and minute as they are.
        year_wheelView.setCurrentItem(curYear - 1900);
        mounth_wheelView.setCurrentItem(curMonth - 1);
        day_wheelView.setCurrentItem(curDay - 1);
        hour_wheelView.setCurrentItem(curHour);
        min_wheelView.setCurrentItem(curMin);
    }

    /**
     * 支付密码设置
     */
    public static void payPassword(final Activity context, int resourseId, final String accountNumber, final String userName, final String money, final String type) {
        // Resetting the shared step state on each call makes every pad start at step 1, even if an
        // earlier pad was left midway.
        passWordOne = "";
        passWordTwo = "";
        passWordThree = "";
        passWordTimes = 1;
        basPopuWindow = new MyBasePopuWindow(context, null, R.layout.pop_withdraw_cash,//设置layout
                true);
        // Focusable, unlike the base default, so the password grid can receive keyboard input.
        basPopuWindow.setFocusable(true);
        basPopuWindow.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0x33000000); // 实例化一个ColorDrawable颜色为半透明
        basPopuWindow.setBackgroundDrawable(dw);
        basPopuWindow.showAtLocation((View) context.findViewById(resourseId), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        View mMenuView = basPopuWindow.getmMenuView();
        final GridPasswordView gridPasswordView = (GridPasswordView) mMenuView.findViewById(R.id.gridPasswordView);
        final TextView tv_payPasswordHint = (TextView) mMenuView.findViewById(R.id.tv_payPasswordHint);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state, so it opens only if it was hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // An empty cached password means none has been set, so the set flow runs whatever type is.
        // Otherwise type "1" asks for the withdrawal password and "2" for the old one, and any
        // other type leaves the hint as the layout has it.
        if ("".equals(MySelfInfo.getInstance().getWithdrawalPassword())) {
            tv_payPasswordHint.setText("设置提现密码");
        } else {
            if ("1".equals(type)) {
                tv_payPasswordHint.setText("请输入提现密码");
            } else if ("2".equals(type)) {
                tv_payPasswordHint.setText("请输入旧密码");
            }
        }

        gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

            @Override
            public void onChanged(String psw) {
            }

            @Override
            public void onMaxLength(String psw) {
                // Runs once the grid is full, and every branch clears it for the next entry. In
                // the set flow a mismatch only shows a toast and stays at step 2, so each later
                // entry is compared with the first again: 111111, then 222222, then 111111
                // succeeds on the third entry.
                if ("".equals(MySelfInfo.getInstance().getWithdrawalPassword())) {//用户第一次设置支付密码
                    if (passWordTimes == 1) {//第一次输入
                        passWordOne = psw;
                        passWordTimes = 2;
                        gridPasswordView.clearPassword();
                        tv_payPasswordHint.setText("请再次输入提现密码");
                    } else if (passWordTimes == 2) {//第二次输入
                        passWordTwo = psw;
                        gridPasswordView.clearPassword();
                        if (passWordOne.equals(passWordTwo)) {// 两次输入一致，密码设置成功
                            changePassWord(passWordTwo, context);
                        } else {
                            Toast.makeText(context, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {//修改支付密码
                    // Each full entry is compared with the locally cached password, and only a
                    // match posts the withdrawal; a wrong entry just clears the grid, so retries
                    // are unlimited here.
                    if ("1".equals(type)) {//直接提现
                        passWordOne = psw;
                        gridPasswordView.clearPassword();
                        if (passWordOne.equals(MySelfInfo.getInstance().getWithdrawalPassword())) {
                            getMoney(userName, accountNumber, money, passWordOne, context);
                        } else {
                            Toast.makeText(context, "您输入的提现密码不正确", Toast.LENGTH_SHORT).show();
                        }
                    } else if ("2".equals(type)) {//修改提现密码
                        // Step 1 stays at 1 until the old password matches; step 2 takes the new
                        // one; step 3 must repeat it. A mismatch at step 3 stays at step 3, so
                        // later entries keep being compared with the step-2 value.
                        if (passWordTimes == 1) {//第一次输入
                            passWordOne = psw;
                            gridPasswordView.clearPassword();
                            if (passWordOne.equals(MySelfInfo.getInstance().getWithdrawalPassword())) {
                                tv_payPasswordHint.setText("请输入新的提现密码");
                                passWordTimes = 2;
                            } else {
                                Toast.makeText(context, "您输入的旧密码不正确", Toast.LENGTH_SHORT).show();
                            }
                        } else if (passWordTimes == 2) {//第二次输入
                            passWordTwo = psw;
                            passWordTimes = 3;
                            gridPasswordView.clearPassword();
                            tv_payPasswordHint.setText("请再次输入新的提现密码");
                        } else if (passWordTimes == 3) {//第三次输入
                            passWordThree = psw;
                            gridPasswordView.clearPassword();
                            if (passWordTwo.equals(passWordThree)) {
                                changePassWord(passWordTwo, context);
                            } else {
                                Toast.makeText(context, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                }

            }
        });

    }

    /**
     * Keys and values go in as parallel arrays, so their order must match; payPassword passes
     * userName, accountNumber and money into realName, alipay and balance. onFail is empty, which
     * leaves the pad open with no message from this code.
     */
    public static void getMoney(String realName, String alipay, String balance, String withdrawalPassword, final Context context) {
        ApiNewPostService postService = new ApiNewPostService(new String[]{"realName", "alipay", "balance", "withdrawalPassword"}, new String[]{realName, alipay, balance, withdrawalPassword}, new ApiNewPostService.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                Toast.makeText(context, "提现成功", Toast.LENGTH_SHORT).show();
                MyPopuWindow.dismiss();
            }

            @Override
            public void onFail(int errCode) {

            }
        });
        postService.isShowToast();
        postService.showDialog(context);
        // The endpoint constant is the argument to execute; the callbacks above receive its
        // response.
        postService.execute(new String[]{ServerApiConfig.GET_MONEY});
    }

    public static void changePassWord(final String passWord, final Context context) {
        // The new password is wrapped in a JSON object and sent as text in the modData field next
        // to the current user id; a JSONException is only printed.
        JSONObject modData = new JSONObject();
        try {
            modData.put("withdrawalPassword", passWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiNewPostService postService = new ApiNewPostService(new String[]{"userId", "modData"}, new String[]{MySelfInfo.getInstance().getUserId(), modData.toString()}, new ApiNewPostService.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                Toast.makeText(context, "提现密码设置成功", Toast.LENGTH_SHORT).show();
                // Updating the cached password makes later pads compare against the new value and
                // skip the set flow.
                MySelfInfo.getInstance().setWithdrawalPassword(passWord);
                MyPopuWindow.dismiss();
            }

            @Override
            public void onFail(int errCode) {

            }
        });
        // Unlike getMoney, no progress dialog is requested before the call.
        postService.isShowToast();
        postService.execute(new String[]{ServerApiConfig.MOD_CLIEBTOBJ});

    }


    /**
     * 更新天
     */
    public static void getDayData(int curYear, WheelView wheel_month, WheelView wheel_day) {
        // The month number is the label minus its last character, so "2月" gives 2 and "12月" gives
        // 12.
        int day = getDay(curYear, Integer.valueOf(wheel_month.getCurrentItemValue().substring(0, wheel_month.getCurrentItemValue().length() - 1)));
        String[] dayValues = new String[day];
        for (int i = 0; i < dayValues.length; i++) {
            dayValues[i] = String.valueOf((i + 1)) + "日";

        }
        // The selection goes back to the first day each time the list is rebuilt, for example from
        // day 31 to day 1 when moving to a 30-day month.
        wheel_day.setCurrentItem(0);
        wheel_day.setAdapter(new StrericWheelAdapter(dayValues));
    }

    /**
     * 获取天
     */
    private static int getDay(int year, int month) {
        // Leap years are decided by divisibility by 4 alone: a remainder of 0 gives February 29
        // days, any other remainder gives 28.
        boolean flag = false;
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        int day = 30;
        // Months 1, 3, 5, 7, 8, 10 and 12 give 31 and month 2 gives 28 or 29; any other value,
        // including ones outside 1 to 12, falls to 30.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;

        }
        return day;
    }


}
