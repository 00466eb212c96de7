/*
 * Renders an FAQ result as a titled page of TextViews built in code. start passes the result under
 * "FaqResult", and onCreate copies its title, entries and insurance URL into fields before
 * building the views. Each entry adds a heading and a body text, and a URL adds a tappable line
 * that opens it.
 */
package com.lantalio.atom.bus.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.common.utils.ui.UIUtil;
import com.lantalio.atom.bus.protocol.BusFaqProtocol;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.patch.view.TitleBarItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题
 */
public class FaqActivity extends BaseFlipActivity {

    @From(R.id.ll_content)
    LinearLayout ll_content;

    /**
     * These defaults let initViews run with an empty title and no entries when the result is
     * missing, because finish() does not stop onCreate.
     */
    private String mTitle = "";
    private List<BusFaqProtocol.Result.Content> mContentList = new ArrayList<>();
    private String mInsuranceUrl = "";

    public static void start(Context context, BusFaqProtocol.Result result) {
        Intent intent = new Intent(context, FaqActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("FaqResult", result);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariables();
        initViews();
    }

    private void initVariables() {
        BusFaqProtocol.Result result = (BusFaqProtocol.Result) myBundle.get("FaqResult");
        // Only a null result is handled here; the fields keep their defaults and the page closes.
        if (result == null) {
            finish();
        } else {
            mTitle = result.data.title;
            mContentList = result.data.contents;
            mInsuranceUrl = result.data.insuranceQueryUrl;
        }
    }

    private void initViews() {
        // The layout is set after initVariables, so a missing result still inflates the page
        // before it closes.
        setContentView(R.layout.activity_faq);
        initTitleBar();
        initContent();
    }

    private void initContent() {
        // Each entry adds up to two views: a 16dip title padded 25dp above and 15dp below, then
        // 14dip content with 1.5x line spacing; an empty part is skipped.
        for (BusFaqProtocol.Result.Content c : mContentList) {
            if (!TextUtils.isEmpty(c.title)) {
                TextView textView = new TextView(this);
                textView.setTextColor(UIUtil.getColor(R.color.atom_bus_text_black_color));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                textView.setText(c.title);
                textView.setPadding(0, UIUtil.dip2px(25), 0, UIUtil.dip2px(15));
                ll_content.addView(textView);
            }
            if (!TextUtils.isEmpty(c.content)) {
                TextView textView = new TextView(this);
                textView.setTextColor(UIUtil.getColor(R.color.atom_bus_text_black_color));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView.setText(c.content);
                textView.setLineSpacing(0, 1.5f);
                ll_content.addView(textView);
            }
        }
        if (!TextUtils.isEmpty(mInsuranceUrl)) {

            // Parsed once outside the span, so the click handler captures a final Uri.
            final Uri uri = Uri.parse(mInsuranceUrl);

            TextView textView = new TextView(this);
            textView.setTextColor(Color.GRAY);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setPadding(0, 2, 0, 0);
            // The span from 3 to 11 covers exactly the eight characters "保险公司官网地址": index 2 is the
            // first space, and index 11, the second space, falls outside the exclusive end, so the
            // range must change whenever this text does.
            SpannableString spannableString =
                    new SpannableString("点击 保险公司官网地址 下载电子保单");

            // 此处设置变色
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Drops the underline and applies the teal colour to mark the link, while the
                    // rest of the line stays gray.
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(Color.rgb(28, 169, 186));
                }

                @Override
                public void onClick(View widget) {
                    // Opens the URL in whichever app handles VIEW; nothing checks that such an app
                    // exists.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(uri);
                    startActivity(intent);
                }
            }, 3, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(spannableString);
            // 点击必须设置此项，否则不起作用
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            ll_content.addView(textView);
        }
    }

    private void initTitleBar() {
        // The empty item array adds no extra title-bar buttons.
        setTitleBar(mTitle, true, new TitleBarItem[0]);
    }

}
