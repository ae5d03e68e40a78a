/*
 * Binds a list of RedPeopleInfo users into rows with an avatar, a nickname and a follow button,
 * and sends follow or unfollow requests from that button. The button's icon depends on whether the
 * row's user id is in the focusUserIdArr held by MySelfInfo. The button itself is shown only when
 * the item's attention flag is "0". A tap picks follow or unfollow by the same membership test,
 * and attentionUser posts the request; its success handler replaces that shared array and rebinds
 * the list, so every row reads the new state.
 */
package com.selvetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.R;
import com.selvetor.constance.ServerApiConfig;
import com.selvetor.model.MySelfInfo;
import com.selvetor.model.RedPeopleInfo;
import com.selvetor.utils.OptionsUtils;
import com.garrivo.objectutils.custonView.MyImageView;
import com.garrivo.objectutils.netUtil.ApiNewPostService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红人Adatper
 */
public class RedPeopleAdatper extends BaseAdapter {
	/**
	 * Stores the given list reference; getCount and getView read it on every call, so changes to
	 * it appear after notifyDataSetChanged.
	 */
	public RedPeopleAdatper(Context context, List<RedPeopleInfo> infosList) {
		this.context = context;
		this.infosList = infosList;
	}

	private Context context;
	private List<RedPeopleInfo> infosList;

	@Override
	public int getCount() {
		return infosList.size();
	}

	@Override
	public Object getItem(int position) {
		return infosList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is final so the click listener, and the network callback it leads to, can
		// still reach this row's button after getView returns.
		final ViewHolder holder;
		// A row is inflated only when the ListView has none to recycle. A recycled row brings its
		// holder in the tag and is fully rebound below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_redpeople, null);
			holder.iv_userheard = (MyImageView) convertView
					.findViewById(R.id.iv_userheard);
			holder.tv_userName = (TextView) convertView
					.findViewById(R.id.tv_userName);
			holder.iv_add_attention = (ImageView) convertView
					.findViewById(R.id.iv_add_attention);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(infosList.get(position).getIcon(),
				holder.iv_userheard, OptionsUtils.getOptions(R.drawable.icon_user_icon));
		holder.tv_userName.setText(infosList.get(position).getNickName());
		// Icon and visibility are set on every bind, because a recycled row still carries the
		// state of the user it showed last.
		if (MySelfInfo.getInstance().isAttentionId(infosList.get(position).getUserId(),
				MySelfInfo.getInstance().focusUserIdArr)) {
			holder.iv_add_attention.setImageResource(R.drawable.has_attention);
		} else {
			holder.iv_add_attention.setImageResource(R.drawable.attention);
		}
		// Visibility depends only on the item's own flag: "1" hides the button even though the
		// icon was just set.
		if (infosList.get(position).getIsAttendtion().equals("0")) {
			holder.iv_add_attention.setVisibility(View.VISIBLE);
		} else {
			holder.iv_add_attention.setVisibility(View.GONE);
		}
		holder.iv_add_attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Following oneself is refused on the device with a toast, and no request is sent.
				if (MySelfInfo.getInstance().getUserId().equals(infosList.get(position).getUserId())) {
					Toast.makeText(context, "不能关注自己", Toast.LENGTH_SHORT).show();
				}else {
					// The array is read at tap time, not at bind time. A user already in it is
					// sent OPType "2", which the success handler answers with the unfollowed icon;
					// anyone else is sent "1".
					if (MySelfInfo.getInstance().isAttentionId(infosList.get(position).getUserId(),
							MySelfInfo.getInstance().focusUserIdArr)) {
							attentionUser(holder, infosList.get(position).getUserId(), "2");
						} else {
							attentionUser(holder, infosList.get(position).getUserId(), "1");
						}
				}
			}
		});
		return convertView;
	}
	/**
	 * Posts userId and OPType. On success the icon is set from OPType, not from the reply, and
	 * focusUserIdArr is replaced by the server's "nowFocus" array so later binds show the new
	 * state. The rows are then bound again, so a row recycled meanwhile shows its own user. If
	 * that array is absent, the old list is kept. On failure nothing changes.
	 */
	public void attentionUser(final ViewHolder holder,String userId,final String OPType) {
		ApiNewPostService apiNewPostService=new ApiNewPostService(new String[] {"userId","OPType"}, new String[] {userId,OPType}, new ApiNewPostService.OnCallBackForResponse() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				if ("1".equals(OPType)) {
					holder.iv_add_attention.setImageResource(R.drawable.has_attention);
					Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
				}else {
					holder.iv_add_attention.setImageResource(R.drawable.attention);
					Toast.makeText(context, "已取消关注", Toast.LENGTH_SHORT).show();
				}
				try {
					MySelfInfo.getInstance().focusUserIdArr = jsonObj.getJSONArray("nowFocus");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				notifyDataSetChanged();
			}
			@Override
			public void onFail(int errCode) {
				
			}
		});
		apiNewPostService.isShowToast();
		apiNewPostService.execute(new String[]{ServerApiConfig.ATTENTION_USER});
	}

	/**
	 * Caches the row's child views so that a recycled row skips findViewById.
	 */
	class ViewHolder {
		MyImageView iv_userheard;
		TextView tv_userName;
		ImageView iv_add_attention;
	}
}
