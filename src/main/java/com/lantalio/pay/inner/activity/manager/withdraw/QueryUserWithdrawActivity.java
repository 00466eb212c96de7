/*
 * Shows the signed-in user's withdrawal records in a pull-to-refresh list, fetched page by page
 * from the service URL passed in through the start helpers. onCreate reads the URL, closes the
 * screen if it is empty, and requests the first page. A pull-down reloads page 1, and the
 * load-more footer requests the next page. Each request carries its kind in NetworkParam.ext, and
 * onMsgSearchComplete and onNetError branch on that kind to replace the list, append to it, or
 * show a retry or failure state. The row adapter built from a non-empty first page is what later
 * load-more requests count and append to.
 */
package com.lantalio.pay.inner.activity.manager.withdraw;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalio.framework.adapterwrapper.LoadMoreAdapter;
import com.lantalio.framework.adapterwrapper.LoadState;
import com.lantalio.framework.adapterwrapper.OnLoadMoreListener;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.QDescView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayActivity;
import com.lantalio.pay.inner.data.param.WithdrawQueryRecordParam;
import com.lantalio.pay.inner.data.response.QueryUserWithdrawRecordResult;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.tools.ArrayUtils;

/**
 * Acts as its own pull-down listener and load-more listener, so both gestures go to
 * doRequestForQueryUserWithdrawList with a different request kind.
 */
public class QueryUserWithdrawActivity extends BasePayActivity implements PullToRefreshBase.OnRefreshListener<ListView>, OnLoadMoreListener
{
	public static final String KEY_URL = "key_url";
	// request kinds, passed as NetworkParam.ext
	private static final int REFRESH = 0;
	private static final int LOADMORE = 1;
	private static final int INIT = 2;
	private PullToRefreshListView lvQueryUserWithDraw;
	private RelativeLayout withdrawLoading;
	private LinearLayout withdrawNetFailed;
	private LinearLayout withdrawLoginError;
	/**
	 * Holds the last result received; setData reads the empty-view message from this field, so
	 * onMsgSearchComplete assigns it before calling setData.
	 */
	private QueryUserWithdrawRecordResult queryUserWithdrawRecordResult;
	/**
	 * Row adapter, rebuilt for each non-empty INIT or REFRESH result and appended to on LOADMORE;
	 * null until the first non-empty page arrives.
	 */
	private QueryUserWithdrawAdapter queryUserWithdrawAdapter;
	/**
	 * Footer wrapper, used only while the server reports more pages; once hasNextPage is "false"
	 * the list gets the bare row adapter, which removes the footer.
	 */
	private LoadMoreAdapter queryUserWithdrawLoadMoreAdapter;
	private BusinessStateHelper withdrawStateHelper;
	private String url;

	/**
	 * The URL goes into the bundle under KEY_URL, which onCreate reads; if it is empty the screen
	 * finishes at once.
	 */
	public static void startActivity(IBaseActFrag context, String url)
	{
		Bundle data = new Bundle();
		data.putSerializable(KEY_URL, url);
		context.qStartActivity(QueryUserWithdrawActivity.class, data);
	}

	public static void qStartActivityForResult(IBaseActFrag context, String url, int requestCode)
	{
		Bundle data = new Bundle();
		data.putSerializable(KEY_URL, url);
		context.qStartActivityForResult(QueryUserWithdrawActivity.class, data, requestCode);
	}

	@Override
	protected void initViewById()
	{
		lvQueryUserWithDraw = (PullToRefreshListView)findViewById(R.id.pub_pay_lv_query_user_withdraw);
		withdrawLoading = (RelativeLayout)findViewById(R.id.pub_pay_withdraw_state_loading);
		withdrawNetFailed = (LinearLayout)findViewById(R.id.pub_pay_withdraw_state_network_failed);
		withdrawLoginError = (LinearLayout)findViewById(R.id.pub_pay_withdraw_state_login_error);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pub_pay_query_user_withdraw_list);
		if (myBundle != null)
		{
			url = myBundle.getString(KEY_URL);
		}
		// A missing bundle or empty URL leaves nothing to query, so the screen closes before
		// listeners, the state helper or any request are set up.
		if (TextUtils.isEmpty(url))
		{
			finish();
			return;
		}
		setTitleBar("提现记录查询", true);
		lvQueryUserWithDraw.setPullLabel("下拉可以刷新");
		lvQueryUserWithDraw.setOnRefreshListener(this);
		// The helper gets the list and the three state panels, and switches which one is visible
		// by the numeric code given to setViewShown.
		withdrawStateHelper = new BusinessStateHelper(this, lvQueryUserWithDraw, withdrawLoading, withdrawNetFailed, withdrawLoginError);
		doRequestForQueryUserWithdrawList(INIT, withdrawStateHelper);
	}

	@Override
	public void onBackPressed()
	{
		// Back reports RESULT_OK with no data to the caller before the normal back handling runs.
		qBackForResult(Activity.RESULT_OK, null);
		super.onBackPressed();
	}

	/**
	 * Builds the query for one page from the request kind, then starts it; the callbacks later
	 * read the kind back from ext.
	 */
	private void doRequestForQueryUserWithdrawList(int ext, BusinessStateHelper stateHelper)
	{
		WithdrawQueryRecordParam withdrawPrepareParam = new WithdrawQueryRecordParam();
		switch (ext)
		{
			case REFRESH:
				withdrawPrepareParam.pageNo = "1";
				if (stateHelper != null)
				{
					stateHelper.setViewShown(1);
				}
				break;
			case LOADMORE:
				// Reads the rows already held by the adapter, so LOADMORE is only valid after an INIT
				// or REFRESH has produced a result with data.
				int itemCount = queryUserWithdrawAdapter.getCount();
				// Derives the next page from the rows already shown: with 20 rows and a pageSize
				// of "10", pageNo becomes 20 / 10 + 1 = 3.
				withdrawPrepareParam.pageNo = (itemCount / Integer.parseInt(withdrawPrepareParam.pageSize) + 1) + "";
				break;
			case INIT:
				withdrawPrepareParam.pageNo = "1";// 首次进来的时候正在加载
				if (stateHelper != null)
				{
					stateHelper.setViewShown(5);
				}
				break;
			default:
				break;
		}

		withdrawPrepareParam.userId = UCUtils.getInstance().getUserid();
		NetworkParam networkParam = Request.getRequest(withdrawPrepareParam, PayServiceMap.QUEST_USER_WITHDRAW);
		networkParam.progressMessage = "努力加载中...";
		networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, url, true);
		// Boxed into ext so onMsgSearchComplete and onNetError know whether to replace the list,
		// append to it, or mark the footer.
		networkParam.ext = ext;
		Request.startRequest(taskCallback, networkParam, RequestFeature.ADD_CANCELPRE, RequestFeature.CANCELABLE);
	}

	/**
	 * 下拉刷新回调
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		doRequestForQueryUserWithdrawList(REFRESH, withdrawStateHelper);
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param)
	{
		super.onMsgSearchComplete(param);
		if (param.key == PayServiceMap.QUEST_USER_WITHDRAW)
		{
			QueryUserWithdrawRecordResult result = (QueryUserWithdrawRecordResult)param.result;
			this.queryUserWithdrawRecordResult = result;
			// ext is unboxed from NetworkParam to choose how the result is applied.
			setData(result, (Integer)param.ext);
		}
	}

	private void setData(QueryUserWithdrawRecordResult result, int ext)
	{
		// The list is shown and the pull spinner stopped before the result is checked, so a
		// failure alert appears over the list rather than the loading panel.
		withdrawStateHelper.setViewShown(1);
		lvQueryUserWithDraw.onRefreshComplete();
		// Only a result with flag set and status "0" changes the list; any other result shows its
		// statusmsg in an alert and keeps the current rows.
		if (result.flag && result.status.equals("0"))
		{
			switch (ext)
			{
				case INIT:
				case REFRESH:
					// For a first page or a reload, an empty list detaches the adapter and shows
					// an empty view built from the server's statusmsg.
					if (result == null || result.data == null || ArrayUtils.isEmpty(result.data.withdrawList))
					{
						if (queryUserWithdrawAdapter != null)
						{
							lvQueryUserWithDraw.setAdapter(null);
						}
						lvQueryUserWithDraw.setEmptyView(initEmptyView(queryUserWithdrawRecordResult.statusmsg));
					}
					else
					{
						queryUserWithdrawAdapter = new QueryUserWithdrawAdapter(this, result.data.withdrawList);
						// For example, 10 rows with hasNextPage "true" are wrapped in a
						// LoadMoreAdapter told it starts with 10 items, so the footer appears and
						// its onLoad asks for the next page.
						if (result.data.hasNextPage.equals("false"))
						{
							lvQueryUserWithDraw.setAdapter(queryUserWithdrawAdapter);
						}
						else
						{
							queryUserWithdrawLoadMoreAdapter = new LoadMoreAdapter(this, queryUserWithdrawAdapter, queryUserWithdrawRecordResult.data.withdrawList.size());
							queryUserWithdrawLoadMoreAdapter.hasMore(true);
							queryUserWithdrawLoadMoreAdapter.setOnLoadMoreListener(this);
							lvQueryUserWithDraw.setAdapter(queryUserWithdrawLoadMoreAdapter);
						}
					}
					break;
				case LOADMORE:
					// Appends to the existing row adapter; when no further page exists, the list
					// switches back to the bare adapter and the footer goes away.
					queryUserWithdrawAdapter.addAll(result.data.withdrawList);
					if (result.data.hasNextPage.equals("false"))
					{
						lvQueryUserWithDraw.setAdapter(queryUserWithdrawAdapter);
					}
					else
					{
						queryUserWithdrawLoadMoreAdapter.hasMore(true);
						queryUserWithdrawLoadMoreAdapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
			}
		}
		else
		{
			qShowAlertMessage(R.string.pub_pay_notice, result.statusmsg);
		}
	}

	/**
	 * 上拉加载更多回调
	 */
	@Override
	public void onLoad(AdapterView<?> view)
	{
		doRequestForQueryUserWithdrawList(LOADMORE, withdrawStateHelper);
	}

	@Override
	public void onNetError(NetworkParam param)
	{
		super.onNetError(param);
		if (param.key == PayServiceMap.QUEST_USER_WITHDRAW)
		{
			int ext = (Integer)param.ext;
			switch (ext)
			{
				case INIT:
					withdrawStateHelper.setViewShown(3);
					// The retry button reissues the same INIT request that failed.
					withdrawNetFailed.findViewById(R.id.pub_pay_btn_retry).setOnClickListener(new QOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							doRequestForQueryUserWithdrawList(INIT, withdrawStateHelper);
						}
					}));
					break;
				case REFRESH:
					withdrawStateHelper.setViewShown(3);
					// As with INIT, retry repeats a reload of page 1.
					withdrawNetFailed.findViewById(R.id.pub_pay_btn_retry).setOnClickListener(new QOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							doRequestForQueryUserWithdrawList(REFRESH, withdrawStateHelper);
						}
					}));
					break;
				case LOADMORE:
					// A failed page load marks only the footer as failed, so rows already shown
					// stay in place.
					queryUserWithdrawLoadMoreAdapter.setState(LoadState.FAILED);
					break;
				default:
					break;
			}
			lvQueryUserWithDraw.onRefreshComplete();
			// Every failed withdraw query, whatever its kind, ends the pull spinner and shows this
			// toast.
			showToast("网络不太给力，部分信息加载失败，请稍后重试");
		}
		else
		{
			super.onNetError(param);
		}
	}

	/**
	 * Creates a description view showing the message, adds it over the content at full size and
	 * returns it for setEmptyView; each call adds one more view.
	 */
	private QDescView initEmptyView(String mess)
	{
		QDescView view = new QDescView(this);
		view.setData(mess);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		addContentView(view, lp);
		return view;
	}

}
