/*
 * Picks the server the bus pages talk to by writing Url.HOST and Url.PORT from a list entry or
 * from typed text, then opens BusSearchMainActivity and closes itself.
 */
package com.lantalio.atom.bus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.adapter.ConfigureAdapter;
import com.lantalio.atom.bus.global.Url;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;

import java.util.HashMap;
import java.util.Map;

public class ConfigureActivity extends Activity implements View.OnClickListener {

    Map<String, String> mMap = new HashMap<String, String>();
    /**
     * ConfigureAdapter shows these entries; a "host:port" entry sets both values, and the "线上"
     * entry leaves them as they are.
     */
    String[] server = {"10.86.55.212:8081", "线上"};

    @From(R.id.configure_et_input_server)
    EditText configure_et_input_server;
    @From(R.id.configure_btn_confirm)
    Button configure_btn_confirm;
    @From(R.id.configure_lv_server)
    ListView configure_lv_server;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure);
        Injector.inject(this);
        initMap();
        configure_btn_confirm.setOnClickListener(this);

        initListView();
    }

    private void initMap() {
    }

    private void initListView() {
        ConfigureAdapter adapter = new ConfigureAdapter(this, server);
        configure_lv_server.setAdapter(adapter);
        configure_lv_server.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Assumes each adapter row view is itself a TextView holding the entry text.
                TextView textView = (TextView) view;
                connectToServer(textView.getText().toString());
            }
        });
    }

    private void connectToServer(String url) {
        // Example: "example.host:9000" splits into HOST "example.host" and PORT "9000"; a bare
        // "example.host" sets only HOST and keeps the port; parts after a second colon are
        // ignored.
        String[] split = url.split(":");
        if (split.length == 1) {
            // Empty input splits into one empty part and so sets HOST to "", leaving PORT
            // unchanged.
            if (!url.equals("线上")) {
                Url.HOST = url;
            }
        } else {
            Url.HOST = split[0];
            Url.PORT = split[1];
        }

        Intent intent = new Intent(this, BusSearchMainActivity.class);
        // The search screen opens with whatever was picked, since the input is not checked.
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        connectToServer(configure_et_input_server.getText().toString());
    }
}
