/*
 * Builds a full-screen dialog that lists FAQ-style entries and can add a tappable link that opens
 * an insurance URL. Both overloads follow the same path. They inflate the same layout and add a
 * bold-ish title view and a gray body view for each entry into the content container. They can
 * then append the link line, size the dialog window to fill the screen, show it and wire the
 * dismiss listeners. The first overload takes the title, entries and URL directly. The second
 * reads them from a protocol result and first shows a plain alert when the result's status code is
 * non-zero.
 */
package com.lantalio.atom.bus.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.common.utils.ui.UIUtil;
import com.lantalio.atom.bus.model.response.BusFaqResult;
import com.lantalio.atom.bus.protocol.BusFaqProtocol;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;

public class FullScreenDialogUtils {

    /**
     * Entries are rendered in list order, and contents must be non-null because the for-each loop
     * dereferences it. The dialog closes from the close icon or from a tap on the content
     * container itself.
     */
    public static void show(final Context context, final String title, final ArrayList<BusFaqResult.Content> contents, String insuranceQueryUrl) {
        // The layout is inflated with a null parent, so its size comes from the window attributes
        // set further down rather than from a container.
        View view = LayoutInflater.from(UIUtil.getContext()).inflate(R.layout.atom_bus_fullscreen_dialog_layout, null, false);
        TextView main_title = (TextView) view.findViewById(R.id.tv_title);
        TextView sub_title = (TextView) view.findViewById(R.id.tv_second_title);
        ImageView ib_close = (ImageView) view.findViewById(R.id.iv_close);
        LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        main_title.setText(title);
        // A null or empty title hides the header view instead of leaving a blank row.
        main_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        sub_title.setVisibility(View.GONE);
        // Each entry adds zero, one or two views, since its title and its content are skipped
        // independently when empty.
        for (BusFaqResult.Content c : contents) {
            if (!TextUtils.isEmpty(c.title)) {
                TextView textView = new TextView(context);
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                // 10dp is converted to pixels and used as top and bottom padding, which spaces
                // each heading from the text around it.
                int paddinhg = BitmapHelper.dip2px(10);
                textView.setPadding(0, paddinhg, 0, paddinhg);
                textView.setText(c.title);
                ll_content.addView(textView);
            }
            if (!TextUtils.isEmpty(c.content)) {
                TextView textView = new TextView(context);
                textView.setTextColor(Color.GRAY);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView.setText(c.content);
                textView.setLineSpacing(0, 1.5f);
                ll_content.addView(textView);
            }
        }

        if (!TextUtils.isEmpty(insuranceQueryUrl)) {
            // The Uri is parsed once and held in a final local, so the click handler below can
            // capture it.
            final Uri uri = Uri.parse(insuranceQueryUrl);
            TextView textView = new TextView(context);
            textView.setTextColor(Color.GRAY);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // The 2 here is raw pixels, not dp, unlike the heading padding.
            textView.setPadding(0, 2, 0, 0);
            SpannableString spannableString = new SpannableString("点击 保险公司官网地址 下载电子保单");
            // Offsets 3 to 11 cover the characters from index 3 through index 10, which is
            // "保险公司官网地址" between the spaces at index 2 and index 11. Any change to the sentence
            // must move these offsets with it.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The link is drawn in teal without an underline; super is called first so the
                    // other default link styling is kept.
                    ds.setUnderlineText(false);
                    ds.setColor(Color.rgb(28, 169, 186));
                }

                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent();
                    // ACTION_VIEW with the parsed URI hands the address to whatever app handles
                    // it, typically a browser.
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    context.startActivity(intent);
                }
            }, 3, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(spannableString);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan,
            // and the link would do nothing.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            ll_content.addView(textView);
        }

        final Dialog dialog = new Dialog(context, R.style.atom_bus_TipDialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Clearing the decor padding and setting a zero (fully transparent) background removes the
        // theme frame, so the layout reaches the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getDecorView().setBackgroundColor(0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The changed attributes only take effect once they are written back with setAttributes.
        window.setAttributes(lp);
        dialog.show();

        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A tap on the container's own area, outside any child that takes the touch, also closes
        // the dialog.
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * This overload returns silently for a null context, but it does not check result, so result,
     * its status and its data must all be non-null.
     */
    public static void show(final Context context, BusFaqProtocol.Result result) {

        if (null == context) {
            return;
        }

        // A non-zero status shows its description in an alert whose OK button has no listener and
        // only closes the alert; no full-screen dialog is built.
        if (result.bstatus.code != 0) {
            new AlertDialog.Builder(context).setTitle("提示").setMessage(result.bstatus.des).setPositiveButton("确定", null).show();
            return;
        }
        View view = LayoutInflater.from(UIUtil.getContext()).inflate(R.layout.atom_bus_fullscreen_dialog_layout, null, false);
        TextView main_title = (TextView) view.findViewById(R.id.tv_title);
        TextView sub_title = (TextView) view.findViewById(R.id.tv_second_title);
        ImageView ib_close = (ImageView) view.findViewById(R.id.iv_close);
        LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        main_title.setText(result.data.title);
        main_title.setVisibility(TextUtils.isEmpty(result.data.title) ? View.GONE : View.VISIBLE);
        sub_title.setVisibility(View.GONE);
        // As in the other overload, data.contents must be non-null for the loop.
        for (BusFaqProtocol.Result.Content c : result.data.contents) {
            if (!TextUtils.isEmpty(c.title)) {
                TextView textView = new TextView(context);
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                int paddinhg = BitmapHelper.dip2px(10);
                textView.setPadding(0, paddinhg, 0, paddinhg);
                textView.setText(c.title);
                ll_content.addView(textView);
            }
            if (!TextUtils.isEmpty(c.content)) {
                TextView textView = new TextView(context);
                textView.setTextColor(Color.GRAY);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView.setText(c.content);
                textView.setLineSpacing(0, 1.5f);
                ll_content.addView(textView);
            }
        }

        if (!TextUtils.isEmpty(result.data.insuranceQueryUrl)) {
            final Uri uri = Uri.parse(result.data.insuranceQueryUrl);
            TextView textView = new TextView(context);
            textView.setTextColor(Color.GRAY);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setPadding(0, 2, 0, 0);
            SpannableString spannableString = new SpannableString("点击 保险公司官网地址 下载电子保单");
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(Color.rgb(28, 169, 186));
                }

                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    context.startActivity(intent);
                }
            }, 3, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(spannableString);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            ll_content.addView(textView);
        }

        final Dialog dialog = new Dialog(context, R.style.atom_bus_TipDialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getDecorView().setBackgroundColor(0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // Dialog.show throws when the context's window can no longer be used, for example when the
        // response arrives after the screen has closed. The error is logged, and the listeners
        // below are still attached.
        try {
            dialog.show();
        } catch (Exception e) {
            QLog.e("显示Instruction的Dialog失败,可能是网络返回时context已无法与用户产生交互");
        }

        // Only the close icon dismisses this dialog; unlike the first overload, no tap listener is
        // set on the content container.
        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
