/*
 * Shows a titled text page in one of two modes chosen by its extras: a single message with a
 * copy-to-clipboard action, or a list of title/content entries with an optional electronic-policy
 * download row. The two startActivity overloads write TITLE plus either MESSAGE, or CONTENT and
 * INSURANCE, and onCreate reads them back to pick the mode. onClick handles the download row, back
 * icon and copy icon, using the message and insuranceQueryUrl fields that onCreate fills in.
 */
package com.lantalio.atom.bus.activity;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.response.BusFaqResult;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.patch.IBaseActFrag;

import java.util.ArrayList;

public class BusTextActivity extends BaseFlipActivity {

    /**
     * Bundle keys shared by the startActivity overloads and onCreate; both sides must use the same
     * key or the value reads back as null.
     */
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String INSURANCE = "insuranceQueryUrl";
    public String title;
    public String insuranceQueryUrl;
    private ArrayList<BusFaqResult.Content> contents;
    @From(R.id.Download_electronic_policy)
    private TextView Download_electronic_policy;
    @From(R.id.tv_title)
    private TextView tv_title;
    @From(R.id.iv_back)
    private ImageView iv_back;
    @From(R.id.llContents)
    private LinearLayout llContents;
    @From(R.id.tv_message)
    private TextView tv_message;
    @From(R.id.tv_copy_icon)
    private TextView tv_copy_icon;
    @From(R.id.layout_Download_electronic_policy)
    private LinearLayout layout_Download_electronic_policy;

    private ClipboardManager manager;

    public static final String MESSAGE = "message";
    public String message;

    /**
     * List mode: title and contents must be non-null or onCreate finishes at once, while a null
     * insuranceQueryUrl only keeps the download row hidden.
     */
    public static void startActivity(IBaseActFrag context, String title,
                                     ArrayList<BusFaqResult.Content> contents, String insuranceQueryUrl) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(TITLE, title);
        bundle.putSerializable(CONTENT, contents);
        bundle.putSerializable(INSURANCE, insuranceQueryUrl);
        context.qStartActivity(BusTextActivity.class, bundle);
    }

    /**
     * Message mode: a non-empty message makes onCreate ignore any contents and show the copyable
     * text instead.
     */
    public static void startActivity(IBaseActFrag context, String title, String message) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(TITLE, title);
        bundle.putSerializable(MESSAGE, message);
        context.qStartActivity(BusTextActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(Download_electronic_policy)) { // 下载电子保单
            // The query URL is appended unencoded to the fixed scheme prefix, and SchemeDispatcher
            // receives the whole link.
            String link = "qunaraphone://hy?url=" + insuranceQueryUrl;
            SchemeDispatcher.sendScheme(this,link);
        } else if (v.equals(iv_back)) {
            onBackPressed();
        } else if (v.equals(tv_copy_icon)) {
            // Copies the message exactly as received in the extras, without trimming.
            manager.setText(message);
            showToastCenter("复制成功");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_bus_text_page);

        // Fetched before the mode branch so the copy handler has a manager in message mode.
        manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        title = myBundle.getString(TITLE);
        message = myBundle.getString(MESSAGE);


        // Message mode wins whenever message is non-empty, even if CONTENT was also supplied.
        if (!TextUtils.isEmpty(message)) {
            tv_message.setText(message);
            tv_message.setVisibility(View.VISIBLE);
            llContents.setVisibility(View.GONE);
            tv_copy_icon.setVisibility(View.VISIBLE);
            tv_copy_icon.setOnClickListener(new QOnClickListener(this));
        } else {
            tv_message.setVisibility(View.GONE);
            llContents.setVisibility(View.VISIBLE);
            tv_copy_icon.setVisibility(View.GONE);

            contents = (ArrayList<BusFaqResult.Content>) myBundle.getSerializable(CONTENT);
            // Returning here also skips the back-button and title setup below, since the page is
            // closing.
            if (title == null || contents == null) {
                finish();
                return;
            }

            insuranceQueryUrl = myBundle.getString(INSURANCE);
            // The download row appears only for these two exact titles with a non-null URL;
            // otherwise it keeps the visibility set in the layout.
            if ((title.equals("保险说明") || title.equals("赠险")) && insuranceQueryUrl != null) {
                layout_Download_electronic_policy.setVisibility(View.VISIBLE);
            }
            Download_electronic_policy.setOnClickListener(new QOnClickListener(this));

            for (int i = 0; i < contents.size(); i++) {
                BusFaqResult.Content c = contents.get(i);

                // An entry is skipped only when both title and content are empty; having either
                // one still produces a row.
                if (true != TextUtils.isEmpty(c.title)) {
                } else {
                    if (true != TextUtils.isEmpty(c.content)) {
                    } else {
                        continue;
                    }
                }

                View view = getLayoutInflater().inflate(R.layout.atom_bus_item_legend_field, null);
                TextView tvTitle = (TextView) view.findViewById(R.id.tv_legend);
                TextView tvField = (TextView) view.findViewById(R.id.tv_field);
                View hr = view.findViewById(R.id.hr);
                // The check uses the position in contents, not the count of rows added, so the
                // divider is hidden on the entry at the last list index.
                if (i == contents.size() - 1) {
                    hr.setVisibility(View.GONE);
                }

                // An empty title or content leaves that TextView with its layout text; values that
                // are set are trimmed first.
                if (!TextUtils.isEmpty(c.title)) {
                    tvTitle.setText(c.title.trim());
                }
                if (!TextUtils.isEmpty(c.content)) {
                    tvField.setText(c.content.trim());
                }

                llContents.addView(view);
            }
        }


        iv_back.setOnClickListener(new QOnClickListener(this));
        tv_title.setText(title);
    }

}
