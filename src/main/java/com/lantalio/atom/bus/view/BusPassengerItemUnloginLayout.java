/*
 * Shows one editable passenger entry, with name and ID-number inputs, used in the passenger list
 * when not logged in. showDeleteBtn records the delete mode, swaps which delete control is usable
 * and runs its own 300 ms slide of the root row along x. The animator's listener locks the inputs
 * when the slide opens and unlocks them only when it closes. While the mode is on, tapping the
 * info area calls showDeleteBtn(false), which slides the row back.
 */
package com.lantalio.atom.bus.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.base.BitmapHelper;
import com.lantalio.atom.bus.model.param.BusOrderSubmitParam;
import com.lantalio.atom.bus.model.response.BusOrderBookingResult;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;

/***
 * 未登录时添加乘客列表中，反复使用的列表项View
 */
public class BusPassengerItemUnloginLayout extends LinearLayout {

    @From(R.id.et_passenger_name)
    public EditTextWithClear etPassengerName;
    @From(R.id.et_passenger_card)
    public SafeEditText etPassengerCard;
    @From(R.id.btn_delete)
    public ImageButton btnDelete;
    @From(R.id.atom_bus_btn_delete_right)
    public TextView btnDeleteRight;
    @From(R.id.atom_bus_ll_root_layout)
    public LinearLayout ll_root_layout;
    @From(R.id.ll_passengers_info)
    public InterceptLinearLayout ll_passengers_info;
    private boolean isShowDelete;

    public BusPassengerItemUnloginLayout(Context context) {
        this(context, null);
    }

    public BusPassengerItemUnloginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.VISIBLE);
        LayoutInflater.from(getContext()).inflate(R.layout.atom_bus_add_passenger_item_unlogin, this, true);
        Injector.inject(this);
    }

    /**
     * An 18-character ID number gets spaces in a 6-8-4 grouping before it goes into the card
     * field, so the field holds the spaced form. A null passenger changes nothing.
     */
    public void setDataForBus(BusOrderSubmitParam.Passenger data, BusOrderBookingResult orderInitResult) {
        if (data != null) {
            String cerNo = data.certNo;
            if(cerNo.length()==18){
                cerNo = data.certNo.substring(0, 6)+" "+data.certNo.substring(6, 14)+" "+data.certNo.substring(14);
            }
            etPassengerName.setText(data.name);
            etPassengerCard.setText(cerNo);
        }
    }

    /**
     * 根据是否选中显示或隐藏删除按钮
     */
    public void showDeleteBtn(boolean b) {
        isShowDelete = b;
        showDeleteBtn(ll_root_layout, BitmapHelper.dip2px(getContext(), 65), b);
        btnDelete.setEnabled(!b);
        btnDelete.setClickable(!b);
        btnDelete.setLongClickable(false);
        btnDeleteRight.setEnabled(b);
        btnDeleteRight.setClickable(b);
        btnDeleteRight.setLongClickable(false);
        // Each call replaces the previous listener. The listener acts only while the mode is on,
        // turning it off and sliding back; taps while the mode is off do nothing.
        ll_passengers_info.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (BusPassengerItemUnloginLayout.this.isShowDelete) {
                    BusPassengerItemUnloginLayout.this.showDeleteBtn(!BusPassengerItemUnloginLayout.this.isShowDelete);
                }
            }
        });
    }

    /**
     * Animates x between fixed end points, 0 to -distance to open and -distance to 0 to close. The
     * slide therefore starts from those positions whatever x the view has at the time.
     */
    public void showDeleteBtn(final View view, int distance, final boolean show) {
        ObjectAnimator animator;
        if (show) {
            animator = ObjectAnimator.ofFloat(view, "x", 0, -distance);
        } else {
            animator = ObjectAnimator.ofFloat(view, "x", -distance, 0);
        }
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                // Opening disables both inputs and makes ll_passengers_info intercept touches
                // before the row moves. The info area itself is disabled during the slide in both
                // directions.
                if (show) {
                    etPassengerName.setEnabled(false);
                    etPassengerCard.setEnabled(false);
                    ll_passengers_info.setInterceptTouchEvent(true);
                }
                ll_passengers_info.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // Inputs and touch passthrough return only after a closing slide. After an opening
                // slide they stay locked while the info area is enabled again, so its click can
                // close the mode.
                if (!show) {
                    etPassengerName.setEnabled(true);
                    etPassengerCard.setEnabled(true);
                    ll_passengers_info.setInterceptTouchEvent(false);
                }
                ll_passengers_info.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        animator.start();
    }

    /**
     * 恢复列表项点击效果
     */
    public void resetDelete() {
        // Touches only the flag, the two delete controls and any view Animation on the root row.
        // The x offset set by showDeleteBtn and the inputs' enabled state stay as they are.
        isShowDelete = false;
        btnDelete.setEnabled(true);
        btnDelete.setClickable(true);
        btnDelete.setLongClickable(true);
        btnDeleteRight.setEnabled(false);
        btnDeleteRight.setClickable(false);
        btnDeleteRight.setLongClickable(false);
        ll_root_layout.clearAnimation();
    }

    /**
     * 是否显示删除按钮
     */
    public boolean isShowDelete() {
        return isShowDelete;
    }
}
