/*
 * A dialog that shows a coach's booking notice before purchase. It shows a title, an optional
 * subtitle, a list of notice items and the price. The constructor loads the layout and finds its
 * views, then fills them from the line's notice info. show fills them again after the dialog
 * opens. The confirm button is exposed so the caller can attach the purchase action.
 */
package com.lantalio.atom.bus.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.response.BusLineCommon;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BusBookingDialog extends Dialog {

    private final Context context;
    private BusLineCommon.CoachLine busInfo;
    private BusOrderSubmitResult.BookingNotice noticeInfo;
    private TextView dialogTitle, dialogSubTitle, orderPrice, buyNow;

    private ListView lvInfo;

    /**
     * setContentView must come before the findViewById calls, and the line and its coach must be
     * non-null because setDatas reads line.coach at once.
     */
    public BusBookingDialog(final Context context, BusLineCommon.CoachLine line) {
        super(context, R.style.pub_fw_Theme_Dialog_Router);
        this.context = context;
        this.busInfo = line;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atom_bus_base_custom_dialog);
        dialogTitle = (TextView) findViewById(R.id.atom_bus_dialog_title);
        dialogSubTitle = (TextView) findViewById(R.id.atom_bus_dialog_subTitle);
        lvInfo = (ListView) findViewById(R.id.atom_bus_dialog_content);
        orderPrice = (TextView) findViewById(R.id.atom_bus_dialog_price);
        buyNow = (TextView) findViewById(R.id.atom_bus_dialog_sure);
        setDatas();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * With no notice info, nothing is filled in, and the list, title and price keep their layout
     * defaults.
     */
    public void setDatas() {
        noticeInfo = busInfo.coach.noticeInfo;
        if (noticeInfo != null) {
            if (!TextUtils.isEmpty(noticeInfo.title)) {
                dialogTitle.setVisibility(View.VISIBLE);
                dialogTitle.setText(noticeInfo.title);
            } else {
                // An empty title leaves the title view visible with whatever text it already has,
                // while an empty subtitle is hidden.
                dialogTitle.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(noticeInfo.subTitle)) {
                dialogSubTitle.setVisibility(View.VISIBLE);
                dialogSubTitle.setText(noticeInfo.subTitle);
            } else {
                dialogSubTitle.setVisibility(View.GONE);
            }

            // Each map's "title" and "content" values are bound to the two matching text views in
            // every list row.
            SimpleAdapter mAdapter = new SimpleAdapter(context, getData(),
                    R.layout.atom_bus_base_dialog_listview, new String[]{"title", "content"}, new int[]{
                    R.id.atom_bus_dialog_title, R.id.atom_bus_dialog_content});
            lvInfo.setAdapter(mAdapter);
            // For example, a price of 35 is shown as "¥35".
            orderPrice.setText("¥" + busInfo.coach.price);
        }
    }

    // 返回当前的数据列表
    private ArrayList<Map<String, String>> getData() {
        // This is only reached from setDatas after noticeInfo was found non-null, so reading
        // noticeInfo.body here does not fail on a null notice.
        noticeInfo = busInfo.coach.noticeInfo;
        ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();
        Map<String, String> map = null;
        ArrayList<BusOrderSubmitResult.NoticeBody> noticeListTemp = null;

        noticeListTemp = noticeInfo.body;
        if (noticeListTemp == null || noticeListTemp.size() == 0) {
            // Returns an empty list when the notice body is missing or empty.
            return items;
        }
        // One map is built for each notice body entry, in order, so list rows match the server's
        // entry order.
        for (int i = 0; i < noticeListTemp.size(); i++) {
            map = new HashMap<String, String>();
            map.put("title", noticeListTemp.get(i).title);
            map.put("content", noticeListTemp.get(i).content);
            items.add(map);
        }
        return items;
    }

    @Override
    public void show() {
        super.show();
        // The views are filled again after opening, which builds a new adapter, so changes made to
        // the line since construction appear on screen.
        setDatas();
    }

    /**
     * Dialog.onTouchEvent only receives touches that no view inside the dialog handled. Any such
     * finger-up closes the dialog, and every event is reported as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (isShowing()) {
                    dismiss();
                }
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * The dialog sets no listener on the confirm button itself; callers get the button here and
     * attach the purchase action.
     */
    public TextView getButtonSure() {
        return buyNow;
    }
}
