/*
 * Binds one bus line row showing departure and arrival times, stations, price and station logos,
 * from either of two result types. The BusInfo overload sets the times, the price of the first
 * ticket, and whether each station logo or its text placeholder is visible. The CoachLine overload
 * sets the stations, a map label, and the colours, icons, price and status text chosen by sale
 * status. Each overload sets only the views it names, and views it skips keep whatever an earlier
 * bind gave them.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.param.BusConstants;
import com.lantalio.atom.bus.model.response.BusLineCommon;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.atom.bus.model.response.BusStaResult;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;

public class BusLinesItemViewStaToSta extends LinearLayout{
	@From(R.id.tv_bMap)
	private TextView tv_bMap;

	@From(R.id.tv_bus_depart_time)
	private TextView tv_bus_depart_time;// 出发时间
	@From(R.id.tv_bus_depart_stat)
	private TextView tv_bus_depart_stat;// 出发汽车站

	@From(R.id.tv_bus_arrive_time)
	private TextView tv_bus_arrive_time;// 到达时间
	@From(R.id.tv_bus_arrive_stat)
	private TextView tv_bus_arrive_stat;// 到达汽车站

	@From(R.id.iv_bus_start_stat_logo)
	private ImageView iv_bus_start_stat_logo;// 起始车站logo图标
	@From(R.id.iv_bus_end_stat_logo)
	private ImageView iv_bus_end_stat_logo;// 终点车站logo

	@From(R.id.tv_bus_price)
	private TextView tv_bus_price;// 车票价格
	@From(R.id.tv_bus_sell_type)
	private TextView tv_bus_sell_type;// 车票状态

	@From(R.id.tv_bus_start_stat_logo_placeholder)
	private TextView iv_bus_start_stat_logo_placeholder;
	@From(R.id.tv_bus_end_stat_logo_placeholder)
	private TextView tv_bus_end_stat_logo_placeholder;

	@SuppressWarnings("unused")
	private Context context = null;

	/**
	 * The price's colours as defined in the layout, captured at inflation so that binds which do
	 * not grey the price can restore them.
	 */
	private ColorStateList priceColors;

	public BusLinesItemViewStaToSta(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public BusLinesItemViewStaToSta(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {
		// Inflated without a root and added afterwards, so the explicit MATCH_PARENT and
		// WRAP_CONTENT params set below are the ones used.
		View myView = LayoutInflater.from(getContext())
				.inflate(R.layout.atom_bus_lines_item_view_sta2sta,null);
		
		myView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		this.addView(myView);

		Injector.inject(this);
		// Captured before any bind can recolour the price.
		priceColors = tv_bus_price.getTextColors();

	}

	public void setDatas(BusStaResult.BusInfo trainInfo) {
		// Both placeholders start hidden, and each is shown below only when its station logo is
		// hidden.
		iv_bus_start_stat_logo_placeholder.setVisibility(View.GONE);
		tv_bus_end_stat_logo_placeholder.setVisibility(View.GONE);

		tv_bus_depart_time.setText(trainInfo.dTime);
		// With a day offset the arrival reads aTime followed by dayAfter in parentheses. Without
		// one, "(+0)" is still appended but drawn transparent from the "(" to the end. For
		// example, "18:30(+0)" is transparent from index 5 to 9, so only "18:30" shows while the
		// text keeps the width of rows that have an offset.
		if(trainInfo.dayAfter.length()>0){
			tv_bus_arrive_time.setText(trainInfo.aTime+"("+trainInfo.dayAfter+")");
		}else {
			// "(+0)"用透明色占位
			String str = trainInfo.aTime+"(+0)";
			SpannableStringBuilder mSpannableStringBuilder= new SpannableStringBuilder(str);
			mSpannableStringBuilder.setSpan(
					new ForegroundColorSpan(Color.TRANSPARENT),
					str.indexOf("("), str.length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			tv_bus_arrive_time.setText(mSpannableStringBuilder);
		}

		tv_bus_depart_stat.setText(trainInfo.dStation);
		tv_bus_arrive_stat.setText(trainInfo.aStation);
		// Only the first ticket's price is shown. With no tickets the text becomes 未知 and the
		// price's visibility is left unchanged.
		if(trainInfo.ticketInfos.size()>0){
			tv_bus_price.setVisibility(View.VISIBLE);
			tv_bus_price.setText("¥" + trainInfo.ticketInfos.get(0).price);
		}else{
			tv_bus_price.setText("未知");
		}
		
		if(trainInfo.dStationInfo) {
			iv_bus_start_stat_logo.setVisibility(View.VISIBLE);
		}else {
			iv_bus_start_stat_logo.setVisibility(View.GONE);
			iv_bus_start_stat_logo_placeholder.setVisibility(View.VISIBLE);
		}
		if(trainInfo.aStationInfo) {
			iv_bus_end_stat_logo.setVisibility(View.VISIBLE);
		}else {
			iv_bus_end_stat_logo.setVisibility(View.GONE);
			tv_bus_end_stat_logo_placeholder.setVisibility(View.VISIBLE);
		}
	}

	public void setDatas(BusLineCommon.CoachLine directLine) {
		iv_bus_start_stat_logo_placeholder.setVisibility(View.GONE);
		tv_bus_end_stat_logo_placeholder.setVisibility(View.GONE);

		// A line without station data binds as an empty one.
		BusOrderSubmitResult.Coach coach = directLine.coach != null ? directLine.coach : new BusOrderSubmitResult.Coach();
		tv_bus_depart_time.setText(coach.depTime);
		tv_bus_depart_stat.setText(coach.depStation);
		tv_bus_arrive_stat.setText(coach.arrStation);
		// The map label appears only when both latitude and longitude are non-empty strings.
		if(!TextUtils.isEmpty(coach.lat)&&!TextUtils.isEmpty(coach.lng)){
			tv_bMap.setVisibility(View.VISIBLE);
		}else{
			tv_bMap.setVisibility(View.GONE);
		}

		// Bookable and advance-book rows use dark text and enabled icons; stop-sale rows and the
		// fallback case use grey. The price is grey only in the stop-sale branch; the other
		// shown prices use the layout's colour.
		if (BusConstants.BusStateType.ENABLE_BOOK.getValue() == directLine.status) {// 可预订
			tv_bus_sell_type.setVisibility(View.GONE);
			tv_bus_price.setVisibility(View.VISIBLE);
			tv_bus_price.setText("¥" + coach.price);
			// The captured colours are restored because a stop-sale bind on this same view may
			// have greyed the price.
			tv_bus_price.setTextColor(priceColors);
			tv_bus_depart_time.setTextColor(0xff333333);
			tv_bus_depart_stat.setTextColor(0xff333333);
			tv_bus_arrive_stat.setTextColor(0xff888888);
			iv_bus_start_stat_logo.setBackgroundDrawable(getResources().getDrawable(R.drawable.atom_bus_item_from_en));
			iv_bus_end_stat_logo.setBackgroundDrawable(getResources().getDrawable(R.drawable.atom_bus_item_to_en));
			setMapPointEnable(true);
		} else if (BusConstants.BusStateType.ADVANCEBOOK.getValue() == directLine.status) {//不在可预定范围
			tv_bus_sell_type.setVisibility(View.VISIBLE);
			tv_bus_price.setVisibility(View.VISIBLE);
			tv_bus_price.setText("¥" + coach.price);
			tv_bus_sell_type.setText(directLine.statusDes);
			tv_bus_sell_type.setTextColor(0xffff3300);
			tv_bus_price.setTextColor(priceColors);
			tv_bus_depart_time.setTextColor(0xff333333);
			tv_bus_depart_stat.setTextColor(0xff333333);
			tv_bus_arrive_stat.setTextColor(0xff888888);
			iv_bus_start_stat_logo.setBackgroundDrawable(getResources().getDrawable(R.drawable.atom_bus_item_from_en));
			iv_bus_end_stat_logo.setBackgroundDrawable(getResources().getDrawable(R.drawable.atom_bus_item_to_en));
			setMapPointEnable(true);
		} else if (BusConstants.BusStateType.NO_ON_SALE.getValue() == directLine.status) {//停售
			tv_bus_sell_type.setVisibility(View.VISIBLE);
			tv_bus_price.setVisibility(View.VISIBLE);
			tv_bus_price.setText("¥" + coach.price);
			tv_bus_sell_type.setText(directLine.statusDes);
			tv_bus_price.setTextColor(0xffbbbbbb);
			tv_bus_sell_type.setTextColor(0xffbbbbbb);
			tv_bus_depart_time.setTextColor(0xffbbbbbb);
			tv_bus_depart_stat.setTextColor(0xffbbbbbb);
			tv_bus_arrive_stat.setTextColor(0xffbbbbbb);
			iv_bus_start_stat_logo.setBackgroundDrawable(getResources().getDrawable(R.drawable.atom_bus_item_from_dis));
			iv_bus_end_stat_logo.setBackgroundDrawable(getResources().getDrawable(R.drawable.atom_bus_item_to_dis));
			setMapPointEnable(false);
		} else {
			// Any other status hides the price entirely and shows only statusDes.
			tv_bus_sell_type.setText(directLine.statusDes);
			tv_bus_sell_type.setVisibility(View.VISIBLE);
			tv_bus_price.setVisibility(View.GONE);
			tv_bus_depart_time.setTextColor(0xffbbbbbb);
			tv_bus_depart_stat.setTextColor(0xffbbbbbb);
			tv_bus_arrive_stat.setTextColor(0xffbbbbbb);
			tv_bus_sell_type.setTextColor(0xffbbbbbb);
			iv_bus_start_stat_logo.setBackgroundDrawable(getResources().getDrawable(R.drawable.atom_bus_item_from_dis));
			iv_bus_end_stat_logo.setBackgroundDrawable(getResources().getDrawable(R.drawable.atom_bus_item_to_dis));
			setMapPointEnable(false);
		}
	}

	private void setMapPointEnable(boolean isEnable){
		Drawable icon;
		if(isEnable){
			icon =getResources().getDrawable(R.drawable.atom_bus_map_point_enable);
		}else{
			icon =getResources().getDrawable(R.drawable.atom_bus_map_point_disable);
		}
		// setCompoundDrawables draws using the drawable's own bounds, so they are first set to its
		// minimum size. Without this, the resource drawable would keep empty bounds and not show.
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		tv_bMap.setCompoundDrawables(icon, null, null, null);
	}
}
