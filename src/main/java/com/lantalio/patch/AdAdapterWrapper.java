/*
 * Wraps a list adapter and, once the ad has loaded, adds one ad cell after the wrapped items. The
 * position equal to the wrapped adapter's count is the ad cell. There, the item is the ad adapter,
 * the id and view type are -1, and the view is the ad view. All other positions go to the wrapped
 * adapter.
 */
package com.lantalio.patch;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.lantalio.ad.AdUtils;
import com.lantalio.framework.adapterwrapper.AdapterWrapper;

/**
 * just a wrap for listview-like adapters
 */
public class AdAdapterWrapper extends AdapterWrapper implements AdUtils.AdController {
    private AdUtils.AdAdapter adAdapter;
    private final Context context;
    private final AdUtils.AdType adType;
    private final String from;
    private final String to;


    public AdAdapterWrapper(ListAdapter wrapped, Context context, AdUtils.AdType adType, String from, String to) {
        super(wrapped);
        this.context = context;
        this.adType = adType;
        this.from = from;
        this.to = to;
        // Creates adAdapter here, because getCount, getView and stopAd use it without a null
        // check.
        getAd();

    }

    /**
     * 广告加载完成后总数加上1，客户端代码可以处理加一判断
     */
    @Override
    public int getCount() {
        int count = super.getCount();
        return  count + (adAdapter.isAdLoaded() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position == getWrappedAdapter().getCount() ? adAdapter : super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position == getWrappedAdapter().getCount() ? -1 : super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // the ad cell is not recycled
        return position == getWrappedAdapter().getCount() ? -1 :
                super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // Reserves one extra type for the ad cell whether or not the ad has loaded yet.
        return super.getViewTypeCount() + 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return position == getWrappedAdapter().getCount() ? adAdapter.getAdView() : super.getView(position, view, parent);
    }

    @Override
    public void stopAd() {
        // Skipped when there is no ad view, so the timer is stopped only on an existing view.
        if (adAdapter.getAdView() != null) {
            adAdapter.getAdView().stopTimer();
        }
    }

    @Override
    public void getAd() {
        if (adAdapter == null) {
            // The context must be an Activity, or this cast throws ClassCastException.
            adAdapter = AdUtils.createAd4Adapter(adType, this, (Activity) context, from, to);
        } else if (!adAdapter.isAdLoaded() && adAdapter.getAdView() != null) {
            // use old ad views, call getAd to request again
            adAdapter.getAdView().getAd();
        }
    }
}
