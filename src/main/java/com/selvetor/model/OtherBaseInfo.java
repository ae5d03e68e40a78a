/*
 * Holds another user's profile as parsed from a server JSON object, and includes a static helper
 * that fetches one user's profile and shows the nickname and icon. initData copies the scalar
 * fields, turns the myVideo string into InstroVideoInfo entries in videoList, and parses seven
 * more list strings into JSONArray fields that stay unparsed for callers. getOtherBaseInfo posts a
 * single user id, builds a fresh instance from the reply and writes straight into the views it was
 * given.
 */
package com.selvetor.model;

import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetor.R;
import com.selvetor.constance.ServerApiConfig;
import com.selvetor.utils.OptionsUtils;
import com.garrivo.objectutils.netUtil.ApiNewPostService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装别人用户基础数据
 *
 */
public class OtherBaseInfo {
	private String userId;
	private String nickName;
	private String icon;
	private String pushId;
	private String gender;
	private String birthDay;
	private String roleName;
	private String creditPoint;
	private String sign;
	private String isTalk;
	private String isAttendtion;
	
	/**
	 * The parsed myVideo array; it is used only to build videoList inside initData.
	 */
	private JSONArray userVideoArr;
	public JSONArray interestsArr;
	public JSONArray focusActivitiesArr;
	public JSONArray focusUserIdArr;
	public JSONArray myJoinActivityArr;
	public JSONArray myCommentArr;
	public JSONArray myPostMessageArr;
	public JSONArray myReleaseActivityArr;
	/**
	 * Starts empty and is only appended to by initData, so calling initData twice on one object
	 * lists each video twice.
	 */
	private List<InstroVideoInfo> videoList = new ArrayList<InstroVideoInfo>();
	
	/**
	 * A missing key or unparsable list string throws JSONException, which is caught and printed.
	 * Everything set before that point stays, and everything after keeps its old value. For
	 * example, a record without myVideo has its eleven scalar fields set but no videos and all
	 * seven array fields null.
	 */
	public void initData( JSONObject obj ){
		try {
			setUserId( obj.getString("userId") );
			setNickName( obj.getString("nickName") );
			setIcon( obj.getString("icon") );
			setPushId( obj.getString("pushId") );
			setSign( obj.getString("sign") );
			setIsTalk(obj.getString("isTalk") );
			setIsAttendtion(obj.getString("isAttendtion") );
			setCreditPoint( obj.getString("creditPoint") );
			setRoleName( obj.getString("roleName") );
			setGender( obj.getString("gender"));
			setBirthDay( obj.getString("birthDay"));
			
			// myVideo holds a JSON array as text, so it is parsed again; each element must be an
			// object, or getJSONObject throws and ends the loop and the method.
			String myVideo = obj.getString("myVideo");
			userVideoArr = new JSONArray(myVideo);
			if( null != userVideoArr){
				for ( int i=0 ; i<userVideoArr.length(); i++ ) {
					InstroVideoInfo instroVideoInfo = new InstroVideoInfo();
					instroVideoInfo.initData( userVideoArr.getJSONObject(i) );
					videoList.add(instroVideoInfo);
				}
			}
			// These seven keys also hold arrays as text. Each is parsed into a public JSONArray,
			// and its elements are left as raw JSON for callers to read.
			interestsArr = new JSONArray (obj.getString("interests"));
			focusActivitiesArr = new JSONArray (obj.getString("focusActivities"));
			focusUserIdArr = new JSONArray (obj.getString("focusUserId"));
			myJoinActivityArr = new JSONArray (obj.getString("myJoinActivity"));
			myCommentArr = new JSONArray (obj.getString("myComment"));
			myPostMessageArr = new JSONArray (obj.getString("myPostMessage"));
			myReleaseActivityArr = new JSONArray (obj.getString("myReleaseActivity"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	//请求其他人的基础信息
	public static void getOtherBaseInfo(final String userId, final ImageView userIcon, final TextView userName) {
		// The server takes a JSON array of ids even for one user, so a single id such as 42 is
		// sent as the text ["42"] in the userIds field.
		JSONArray arrayUserId = new JSONArray();
		arrayUserId.put( userId );
		
		ApiNewPostService apiNewPostService = new ApiNewPostService(
				new String[] { "userIds" },
				new String[] { arrayUserId.toString() },
				new ApiNewPostService.OnCallBackForResponse() {

					@Override
					public void onSuccess(JSONObject jsonObj) {
						try {
							// The reply's clientArr object is keyed by user id, so the profile is
							// looked up with the same id that was sent.
							JSONObject userObj = jsonObj.getJSONObject("clientArr");
							OtherBaseInfo otherBaseInfo = new OtherBaseInfo();
							otherBaseInfo.initData( userObj.getJSONObject(userId) );	
							Log.i("---DDD->", "----");
							// Only the nickname and icon from the fetched profile are used; the
							// instance is dropped once the views are filled.
							userName.setText( otherBaseInfo.getNickName() );
							// The icon URL is shown through the shared ImageLoader, with
							// icon_user_icon passed in the display options built by OptionsUtils.
							ImageLoader.getInstance().displayImage(otherBaseInfo.getIcon(), userIcon, OptionsUtils.getOptions(R.drawable.icon_user_icon));

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// On failure nothing happens, so the views keep whatever they showed before.
					@Override
					public void onFail(int errCode) {}
				});

		apiNewPostService.execute(new String[] { ServerApiConfig.GETUSERBASEINFO });
	}
	

	public String getBirthDay() {
		return birthDay;
	}
	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getRoleName() {
		return roleName;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public String getCreditPoint() {
		return creditPoint;
	}
	public void setCreditPoint(String creditPoint) {
		this.creditPoint = creditPoint;
	}

	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getIsTalk() {
		return isTalk;
	}
	public void setIsTalk(String isTalk) {
		this.isTalk = isTalk;
	}
	public String getIsAttendtion() {
		return isAttendtion;
	}


	public void setIsAttendtion(String isAttendtion) {
		this.isAttendtion = isAttendtion;
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public JSONArray getInterestsArr() {
		return interestsArr;
	}

	public void setInterestsArr(JSONArray interestsArr) {
		this.interestsArr = interestsArr;
	}

	public JSONArray getFocusActivitiesArr() {
		return focusActivitiesArr;
	}

	public void setFocusActivitiesArr(JSONArray focusActivitiesArr) {
		this.focusActivitiesArr = focusActivitiesArr;
	}

	public JSONArray getFocusUserIdArr() {
		return focusUserIdArr;
	}

	public void setFocusUserIdArr(JSONArray focusUserIdArr) {
		this.focusUserIdArr = focusUserIdArr;
	}

	public JSONArray getMyJoinActivityArr() {
		return myJoinActivityArr;
	}

	public void setMyJoinActivityArr(JSONArray myJoinActivityArr) {
		this.myJoinActivityArr = myJoinActivityArr;
	}

	public JSONArray getMyCommentArr() {
		return myCommentArr;
	}

	public void setMyCommentArr(JSONArray myCommentArr) {
		this.myCommentArr = myCommentArr;
	}


	public JSONArray getMyPostMessageArr() {
		return myPostMessageArr;
	}


	public void setMyPostMessageArr(JSONArray myPostMessageArr) {
		this.myPostMessageArr = myPostMessageArr;
	}


	public JSONArray getMyReleaseActivityArr() {
		return myReleaseActivityArr;
	}


	public void setMyReleaseActivityArr(JSONArray myReleaseActivityArr) {
		this.myReleaseActivityArr = myReleaseActivityArr;
	}


	public String getPushId() {
		return pushId;
	}


	public void setPushId(String pushId) {
		this.pushId = pushId;
	}


	/**
	 * Returns the list object itself, so changes made by the caller show up in this instance.
	 */
	public List<InstroVideoInfo> getVideoList() {
		return videoList;
	}


	public void setVideoList(List<InstroVideoInfo> videoList) {
		this.videoList = videoList;
	}

	
	
}
