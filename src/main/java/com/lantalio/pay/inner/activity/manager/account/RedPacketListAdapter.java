/*
 * Renders each red packet (coupon) as one list row. newView inflates the row layout and stores its
 * child views in a ViewHolder kept as the view's tag. bindView reads that holder back and fills it
 * from one RedPacket: a business-type icon, dimmed when the coupon is unusable, plus name,
 * validity period, expiry hint, price, and optional restriction and remark lines. It also picks a
 * divider style, long for the final row and short for all others.
 */
package com.lantalio.pay.inner.activity.manager.account;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.RedPacketListResult;

import java.util.List;

public class RedPacketListAdapter extends QSimpleAdapter<RedPacketListResult.RedPacket> {

	public RedPacketListAdapter(Context context, List<RedPacketListResult.RedPacket> objects) {
		super(context, objects);
	}

	/**
	 * Inflates without a parent and caches every child lookup in a ViewHolder on the tag, so each
	 * later bind avoids repeated findViewById calls.
	 */
	@Override
	protected View newView(Context context, ViewGroup parent) {
		View view = inflate(R.layout.pub_pay_item_pay_redpacket, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.ivRedpacket = (ImageView) view
				.findViewById(R.id.pub_pay_iv_redpacket_img);
		viewHolder.tvRedPacketName = (TextView) view
				.findViewById(R.id.pub_pay_tv_redpacket_name);
		viewHolder.tvRedPacketTime = (TextView) view
				.findViewById(R.id.pub_pay_tv_redpacket_time);
		viewHolder.tvRedPacketHint = (TextView) view
				.findViewById(R.id.pub_pay_tv_redpacket_hint);
		viewHolder.tvRedPacketPrice = (TextView) view
				.findViewById(R.id.pub_pay_tv_redpacket_price);
		viewHolder.tvRedPacketRole = (TextView) view
				.findViewById(R.id.pub_pay_tv_redpacket_role);
		viewHolder.tvRedpacketRemark = (TextView) view
				.findViewById(R.id.pub_pay_tv_redpacket_remark);
		viewHolder.dlvShort = view.findViewById(R.id.pub_pay_dlv_short);
		viewHolder.dlvLong = view.findViewById(R.id.pub_pay_dlv_long);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	protected void bindView(View view, Context context, RedPacketListResult.RedPacket t, int position) {
		// The cast requires a view produced by newView, because only those views carry a
		// ViewHolder tag.
		ViewHolder mHolder = (ViewHolder) view.getTag();
		String businessType = t.couponBusiType;
		int imgResId = getImageResourceId(businessType);
		mHolder.ivRedpacket.setImageResource(imgResId);
		// The int setAlpha takes a 0–255 scale, so 153 shows the icon at 60% opacity when isLogin
		// is "0" or the coupon is invalid. Both branches set alpha, so a recycled row never keeps
		// a previous item's dimming.
		if ("0".equals(t.isLogin) || !t.isValid) {
			mHolder.ivRedpacket.setAlpha(153);
		} else {
			mHolder.ivRedpacket.setAlpha(255);
		}
		mHolder.tvRedPacketName.setText(t.couponName);
		mHolder.tvRedPacketTime.setText(t.startTime + " - " + t.endTime);
		String hintStr = t.expiredDescription;
		// An empty or null description clears the hint text. Any non-empty value takes one of the
		// two branches below.
		if (TextUtils.isEmpty(hintStr)) {
			mHolder.tvRedPacketHint.setText(null);
		} else {
			Resources resource = mContext.getResources();
			// A description that contains the expiring-soon phrase is replaced by a fixed
			// bracketed label in the red price color. Any other text is shown after a leading
			// space in gray.
			if (hintStr.contains("即将过期")) {
				mHolder.tvRedPacketHint.setText(" (即将过期)");
				mHolder.tvRedPacketHint.setTextColor(resource
						.getColor(R.color.pub_pay_order_price_red_color));
			} else {
				mHolder.tvRedPacketHint.setText(" " + hintStr);
				mHolder.tvRedPacketHint.setTextColor(resource
						.getColor(R.color.pub_pat_common_color_gray));
			}
		}
		// Example: availableAmount 50 gives "¥50". The span from 0 to 1 covers only the currency
		// sign and draws it at 0.6 of the number's size.
		String price = "¥" + t.availableAmount;
		SpannableString spannableString = new SpannableString(price);
		spannableString.setSpan(new RelativeSizeSpan(0.6f), 0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mHolder.tvRedPacketPrice.setText(spannableString);
		// The restriction line takes no space when it is empty. Visibility is set in both branches
		// so a reused row is reset either way.
		if (TextUtils.isEmpty(t.couponRestriction)) {
			mHolder.tvRedPacketRole.setVisibility(View.GONE);
		} else {
			mHolder.tvRedPacketRole.setVisibility(View.VISIBLE);
			mHolder.tvRedPacketRole.setText(t.couponRestriction);
		}
		// The remark is hidden and also cleared when empty, so reused rows never show stale remark
		// text.
		if (TextUtils.isEmpty(t.markDesc)) {
			mHolder.tvRedpacketRemark.setVisibility(View.GONE);
			mHolder.tvRedpacketRemark.setText("");
		} else {
			mHolder.tvRedpacketRemark.setVisibility(View.VISIBLE);
			mHolder.tvRedpacketRemark.setText(t.markDesc);
		}
		// Example: with 5 items, only position 4 shows the long divider and positions 0–3 show the
		// short one.
		if (position == mObjects.size() - 1) {
			mHolder.dlvLong.setVisibility(View.VISIBLE);
			mHolder.dlvShort.setVisibility(View.GONE);
		} else {
			mHolder.dlvLong.setVisibility(View.GONE);
			mHolder.dlvShort.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Calling equals on the literal keeps a null businessType safe. Null or any unlisted code
	 * falls through to the default red-packet icon.
	 */
	private int getImageResourceId(String businessType) {
		if ("FLIGHT".equals(businessType)) {
			return R.drawable.pub_pay_order_flight;
		} else if ("HOTEL".equals(businessType)) {
			return R.drawable.pub_pay_order_hotel;
		} else if ("TUAN".equals(businessType)) {
			return R.drawable.pub_pay_order_groupbuy;
		} else if ("WLTRAIN".equals(businessType)) {
			return R.drawable.pub_pay_order_train;
		} else if ("TICKETS".equals(businessType)) {
			return R.drawable.pub_pay_order_sight;
		} else if ("WLZUCHE".equals(businessType)) {
			return R.drawable.pub_pay_order_taxi;
		} else if ("QUNARDD".equals(businessType)) {
			return R.drawable.pub_pay_order_local_life;
		} else if ("WLDJTUAN".equals(businessType)) {
			return R.drawable.pub_pay_order_dujia;
		} else {
			return R.drawable.pub_pay_redpacket_for_qunar;
		}
	}

	/**
	 * Holds the row's child views, found once in newView and reused by every bindView call on that
	 * row.
	 */
	static class ViewHolder {
		ImageView ivRedpacket;
		TextView tvRedPacketName;
		TextView tvRedPacketTime;
		TextView tvRedPacketHint;
		TextView tvRedPacketPrice;
		TextView tvRedPacketRole;
		TextView tvRedpacketRemark;
		View dlvShort;
		View dlvLong;
	}
}
