/*
 * Shows a user's bus orders as list rows, each with its route, departure time, red-highlighted
 * total price, booking time, agent name and, when the mode allows it, a status label whose
 * background follows a color code. The base adapter calls newView to inflate a row and cache its
 * child views in the view's tag, then bindView to fill the row from one order. When an order has
 * at least one action, the row shows that action's description and button. A tap on the button can
 * show a confirmation or notice dialog, then open the action's URL in a web view by GET or POST.
 */
package com.lantalio.atom.bus.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.response.BusOrderListResult;
import com.lantalio.atom.bus.utils.CommonUtils;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.patch.BaseActivity;

import java.util.List;

public class BusOrderListAdapter extends QSimpleAdapter<BusOrderListResult.Order>
{

	/**
	 * List mode fixed at construction: 0 hides the status label, and any other value shows
	 * item.orderStatus in it.
	 */
	private final int type;


	public BusOrderListAdapter(Context context, List<BusOrderListResult.Order> list, int type)
	{
		super(context, list);
		this.type = type;
	}

	/**
	 * Child views of one row, found once in newView and read back from the view tag in bindView.
	 */
	static class ViewHolder
	{
		TextView tvName;
		TextView tvDate;
		TextView tvOrderPrice;
		TextView tvOrderTime;
		TextView tvOtaName;
		TextView tvOrderStatus;
		Button btnAction;
		RelativeLayout ryAction;
		TextView tvAction;
	}

	@Override
	protected View newView(Context context, ViewGroup parent)
	{
		View v = inflate(R.layout.atom_bus_order_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.tvName = (TextView) v.findViewById(R.id.tv_name);
		holder.tvDate = (TextView) v.findViewById(R.id.tv_date);
		holder.tvOrderPrice = (TextView) v.findViewById(R.id.tv_order_price);
		holder.tvOrderTime = (TextView) v.findViewById(R.id.tv_order_time);
		holder.tvOtaName = (TextView) v.findViewById(R.id.tv_ota_name);
		holder.tvOrderStatus = (TextView) v.findViewById(R.id.tv_order_status);
		holder.ryAction = (RelativeLayout) v.findViewById(R.id.ry_action);
		holder.btnAction = (Button) v.findViewById(R.id.btn_action);
		holder.tvAction = (TextView) v.findViewById(R.id.tv_action);
		// bindView reads the holder back from this tag, so every row it binds must come from
		// newView.
		v.setTag(holder);

		return v;
	}

	@Override
	protected void bindView(View v, final Context ctx, final BusOrderListResult.Order item, int position)
	{
		final Context context = ctx;
		ViewHolder holder = (ViewHolder) v.getTag();
		// Route text, for example "A" and "B" become "A→B".
		holder.tvName.setText(item.depStation + "→" + item.arrStation);
		if (type == 0)
		{
			holder.tvOrderStatus.setVisibility(View.GONE);
		}
		else
		{
			holder.tvOrderStatus.setVisibility(View.VISIBLE);
			holder.tvOrderStatus.setText(item.orderStatus);
		}
		holder.tvDate.setText("发车时间: " + item.depTime);
		// Html.fromHtml colors only the "¥" amount, not the label before it.
		holder.tvOrderPrice.setText(Html.fromHtml("订单总价: <font color='#FF3300'>"
				+ "¥" + item.orderPrice + "</font>"));
		holder.tvOrderTime.setText("下单时间: " + item.bookTime);
		holder.tvOtaName.setText(item.agentName);
		// Only the first entry of orderActions is used; a null or empty list hides the whole
		// action area.
		if (item.orderActions != null && item.orderActions.size() > 0)
		{
			holder.ryAction.setVisibility(View.VISIBLE);
			holder.tvAction.setText(item.orderActions.get(0).desc);
			holder.btnAction.setText(item.orderActions.get(0).menu);
			// A new listener is set on every bind, so a recycled row acts on its current order,
			// not on an earlier one.
			holder.btnAction.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

					// A non-empty msg with a URL asks for confirmation before opening; a msg
					// without a URL only shows a notice; no msg but a URL opens at once; with
					// neither, the tap does nothing.
					if (!TextUtils.isEmpty(item.orderActions.get(0).msg))
					{
						if (!TextUtils.isEmpty(item.orderActions.get(0).touchUrl))
						{
							new AlertDialog.Builder(context)
									.setTitle(R.string.atom_bus_notice)
									.setMessage(item.orderActions.get(0).msg)
									.setPositiveButton(
											R.string.atom_bus_sure,
											new DialogInterface.OnClickListener()
											{
												@Override
												public void onClick(
														DialogInterface dialog,
														int which)
												{
													dialog.dismiss();
													// method 0 opens touchUrl with getWebview, method 1
													// posts it, and any other method does nothing after
													// the dialog closes.
													if (item.orderActions.get(0).method == 0)
													{
														CommonUtils.getWebview(
																getContext(),
																item.orderActions
																		.get(0).touchUrl);
													}
													else if (item.orderActions
															.get(0).method == 1)
													{
														// For a posted action the URL is split at "?" into
														// address and body; without a "?" the body is empty.
														String[] data = item.orderActions
																.get(0).touchUrl.split("\\?");
														CommonUtils.postWebView(
																context,
																data[0], data.length > 1 ? data[1] : "");
													}
												}
											})
									.setNegativeButton(R.string.atom_bus_cancel,
											null)
									.create()
									.show();
						}
						else
						{
							((BaseActivity) ctx)
									.qShowAlertMessage(
											R.string.atom_bus_notice,
											item.orderActions.get(0).msg);
						}
					}
					else if (!TextUtils.isEmpty(item.orderActions.get(0).touchUrl))
					{
						// Same method dispatch as in the dialog, but without asking first.
						if (item.orderActions.get(0).method == 0)
						{
							CommonUtils.getWebview(context, item.orderActions.get(0).touchUrl);
						}
						else if (item.orderActions.get(0).method == 1)
						{
							// For example "h/p?a=1" becomes the address "h/p" and the body "a=1";
							// with a second "?" only the text between the first and second "?" is
							// sent as the body.
							String[] data = item.orderActions.get(0).touchUrl.split("\\?");
							CommonUtils.postWebView(context, data[0], data.length > 1 ? data[1] : "");
						}
					}
				}
			});
		}
		else
		{
			holder.ryAction.setVisibility(View.GONE);
		}
		// Codes 1 and 3 give the same background; any other code leaves the label's background as
		// it already was.
		switch (item.orderStatusColor)
		{
		case 1:
			holder.tvOrderStatus.setBackgroundColor(Color.parseColor("#FF4500"));
			break;
		case 2:
			holder.tvOrderStatus.setBackgroundColor(Color.parseColor("#1BA9BA"));
			break;
		case 3:
			holder.tvOrderStatus.setBackgroundColor(Color.parseColor("#FF4500"));
			break;
		case 4:
			holder.tvOrderStatus.setBackgroundColor(Color.parseColor("#C7CED4"));
			break;
		}
	}

}
