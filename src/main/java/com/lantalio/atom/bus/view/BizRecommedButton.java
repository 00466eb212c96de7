/*
 * A clickable button view with an icon, an HTML-formatted label, a background and an optional tag.
 * On creation it inflates its layout, adds the result as a full-width child and binds the
 * annotated fields to views in that child. The setters then style the label, icon and tag, and an
 * enabled change is passed down to the background layout.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.bus.R;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.tools.log.UELog;

public class BizRecommedButton extends LinearLayout {
    @From(R.id.txLabel)
    private TextView txLabel;
    @From(R.id.bg)
    private LinearLayout llBg;
    @From(R.id.brcTag)
    private BizRecommendButtonTagViewNew brcTag;
    /**
     * These are tag type values that callers can pass to setBrcTag; the tag view decides how each
     * type is shown.
     */
    public final static int BTN_TAG_COLOR_ORANGER = 1; // 橙色
    public final static int BTN_TAG_COLOR_BLUE = 2; // 蓝色

    @From(R.id.imgIcon)
    public SimpleDraweeView imgIcon;

    public BizRecommedButton(Context context) {
        super(context);
        init();
    }

    public BizRecommedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
        // The layout is inflated without a parent, so explicit full-width, wrap-height layout
        // params are set before it is added.
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                R.layout.atom_bus_biz_recommed_btn_new, null);
        // In the layout editor preview, no child is added and no fields are bound, so the setters
        // would not work there.
        if (!isInEditMode()) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);

            addView(view);
            Injector.inject(this, view, false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The inner background view is enabled and disabled along with the button, so its enabled
        // and disabled looks follow the button's state.
        llBg.setEnabled(enabled);
    }

    public void setLabel(String label) {
        // The label is parsed as HTML, so callers can pass markup such as colored or bold
        // fragments.
        txLabel.setText(Html.fromHtml(label));
    }

    public void setLabelColor(int color) {
        txLabel.setTextColor(color);
    }

    public void setIcon(int imgRes) {
        if (getContext() != null) {
            // Before the icon is set, the view is tagged with the icon resource id through UELog.
            new UELog(getContext()).setUELogtoTag(this, imgRes);
        }
        imgIcon.setBackgroundResource(imgRes);
    }

    public void setBrcTag(String label, int type) {
        // Setting a label makes the tag visible; no method here hides it again.
        brcTag.setTagLabel(label, type);
        brcTag.setVisibility(View.VISIBLE);
    }

    public TextView getLabel() {
        return txLabel;
    }

}
