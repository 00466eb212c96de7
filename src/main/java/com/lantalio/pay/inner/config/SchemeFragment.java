/*
 * Lets the user type a scheme URL or pick one from Scheme.SCHEME_DATA, then launches it through
 * StartComponent.gotoSchemeOld and shows a toast. Tapping the icon fills the adapter and opens
 * SchemeDialogFragment, whose ListView reports item clicks back to this fragment. The chosen
 * entry's URL is written into the edit text and the dialog is dismissed. The dialog reaches its
 * host through the target fragment and writes dialog, lastClick, mListView and the adapter data
 * into it, so these fields are shared by the two objects.
 */
package com.lantalio.pay.inner.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayFragment;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.tools.ArrayUtils;

public class SchemeFragment extends BasePayFragment {

    private EditText etSchemeGo;
    private ImageView ivSchemeGo;
    private Button btnSchemeGo;
    private ListView mListView;
    private SchemeAdapter mAdapter;
    private SchemeDialogFragment dialog;

    @Override
    protected void initViewById() {
        // Looks the views up through getView(), so this needs the layout from onCreateView to
        // exist already.
        etSchemeGo = (EditText) getView().findViewById(R.id.pub_pay_et_schemego);
        ivSchemeGo = (ImageView) getView().findViewById(R.id.pub_pay_iv_schemego);
        btnSchemeGo = (Button) getView().findViewById(R.id.pub_pay_btn_schemego);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog's onCreateView hands host.mAdapter to its ListView, so the adapter must exist
        // before the dialog builds its list.
        mAdapter = new SchemeAdapter(getActivity());
        ivSchemeGo.setOnClickListener(new QOnClickListener(this));
        btnSchemeGo.setOnClickListener(new QOnClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        @SuppressLint("InflateParams")
        View rootView = inflater.inflate(R.layout.pub_pay_config_scheme, container, false);
        return rootView;
    }

    private View lastClick;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        lastClick = v;//记住点击的对象
        // onItemClick copies the picked URL only when this last click was the icon.
        if (v.equals(ivSchemeGo)) {
            // Reloads the list on every icon tap; setData clears first, so entries never pile up.
            mAdapter.setData(Scheme.SCHEME_DATA);
            dialog = new SchemeDialogFragment();
            // The target fragment lets the dialog find this host again, including after it is
            // recreated from saved state.
            dialog.setTargetFragment(this, 0);
            dialog.show(getActivity().getSupportFragmentManager(),
                    "SchemeListDialog");
        } else if (v.equals(btnSchemeGo)) {
            String shcemeUrl = etSchemeGo.getText().toString().trim();
            // Input that is empty or only spaces launches nothing and shows no toast.
            if (!TextUtils.isEmpty(shcemeUrl)) {
                StartComponent.gotoSchemeOld(this, shcemeUrl);
                showToast("执行Scheme：" + shcemeUrl);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView's adapter is the SchemeAdapter, so the item is a Scheme.
        Scheme scheme = (Scheme) parent.getItemAtPosition(position);
        // The restore path in SchemeDialogFragment sets lastClick to the icon, so a recreated
        // dialog still fills the edit text.
        if (lastClick == ivSchemeGo) {
            etSchemeGo.setText(scheme.mScheme);
        }
        // Assumes the dialog was opened by onClick or restored; otherwise dialog would still be
        // null here.
        dialog.dismiss();
    }

    /** Static and public, so the system can recreate it; its SchemeFragment is the target fragment. */
    public static class SchemeDialogFragment extends DialogFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // No title bar; theme 0 keeps the default theme for this style.
            setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The cast relies on onClick having set a SchemeFragment as the target.
            SchemeFragment host = (SchemeFragment) getTargetFragment();
            if (savedInstanceState != null) {
                // Recreated with a new host, which did not open this dialog itself.
                host.dialog = this;
                host.lastClick = host.ivSchemeGo;
                host.mAdapter.setData(Scheme.SCHEME_DATA);
            }
            // A fresh ListView is stored on the host and uses the host as its item listener, so
            // picks land in SchemeFragment.onItemClick.
            host.mListView = new ListView(getActivity());
            host.mListView.setOnItemClickListener(host);
            host.mListView.setAdapter(host.mAdapter);
            return host.mListView;
        }
    }

    public static class SchemeAdapter extends QSimpleAdapter<Scheme> {
        public SchemeAdapter(Context context) {
            super(context);
        }

        /**
         * Replaces the contents: after clear, an array that ArrayUtils reports empty adds nothing
         * and leaves the list empty.
         */
        public void setData(Scheme[] data) {
            clear();
            if (!ArrayUtils.isEmpty(data)) {
                addAll(data);
            }
        }

        @Override
        protected View newView(Context context, ViewGroup viewGroup) {
            @SuppressLint("InflateParams")
            View view = View.inflate(context, R.layout.pub_pay_config_item, null);
            return view;
        }

        @Override
        protected void bindView(View view, Context context, Scheme scheme, int i) {
            // Rows show only the name; the URL stays on the Scheme and is read in onItemClick.
            TextView tv = (TextView) view.findViewById(R.id.pub_pay_tv_item);
            tv.setText(scheme.mName);
        }
    }

}
