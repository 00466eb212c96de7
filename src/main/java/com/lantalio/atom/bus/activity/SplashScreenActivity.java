/*
 * Decides at launch, from a stored boolean preference keyed by this class's simple name, whether
 * to show one splash image that moves on after two seconds or a three-page tap-through intro. The
 * intro path writes that preference as true, so each later launch takes the splash path. Both
 * paths end in startAPP, which opens the bus search screen and finishes this activity. On the
 * splash path, onStop cancels the pending task and onRestart posts it again, so leaving the screen
 * holds back the jump to the main screen.
 */
package com.lantalio.atom.bus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.utils.SharedPreferenceUtil;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;

/**
 * @description: 闪屏页
 */
public class SplashScreenActivity extends Activity {

    @From(R.id.atom_bus_splash_screen)
    private ImageView ivSplashScreen;
    @From(R.id.atom_bus_start_page_01)
    private ImageView iv01;
    @From(R.id.atom_bus_start_page_02)
    private ImageView iv02;
    @From(R.id.atom_bus_start_page_03)
    private ImageView iv03;
    @From(R.id.atom_bus_start_now)
    private View viStart;
    private Handler handler;
    private Runnable startTask;

    @Override
    public void onCreate(Bundle myBundle) {
		
        super.onCreate(myBundle);
        setContentView(R.layout.atom_bus_splash_layout);
        Injector.inject(this);
        // The default of false sends a first launch, with nothing stored yet, to the intro pages.
        boolean flag = (Boolean) SharedPreferenceUtil.getValue(this, this
                .getClass().getSimpleName(), "HasViewFlipPicture",
                false);
        if(flag) {
            showSplashScreen();
        } else {
            showADs();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // handler is only created in showSplashScreen, so on the intro path it stays null and
        // there is nothing to cancel.
        if (handler != null) {
            handler.removeCallbacks(startTask);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (handler != null) {
            // Posts the full 2000 ms again, not the time that was left when the activity stopped.
            handler.postDelayed(startTask, 2000L);
        }
    }

    /**
     * Pages advance on tap: iv01 hides itself and shows iv02, iv02 then shows iv03, and a tap on
     * iv03 or on viStart opens the main screen.
     */
    private void showADs() {
        viStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAPP();
            }
        });
        iv01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv01.setVisibility(View.GONE);
                iv02.setVisibility(View.VISIBLE);
            }
        });
        iv02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv02.setVisibility(View.GONE);
                iv03.setVisibility(View.VISIBLE);
            }
        });
        iv03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAPP();
            }
        });
        // The flag is written as soon as the intro is set up, before any page is tapped, so
        // leaving during the intro still sends the next launch to the splash.
        SharedPreferenceUtil.putValue(this, this.getClass().getSimpleName(),
                "HasViewFlipPicture", true);
    }

    private void showSplashScreen() {
        ivSplashScreen.setVisibility(View.VISIBLE);
        // startTask is kept in a field so that onStop can remove this exact Runnable and onRestart
        // can post it again.
        handler = new Handler();
        // 延迟发送
        startTask = new Runnable() {
            @Override
            public void run() {
                startAPP();
            }
        };
        handler.postDelayed(startTask, 2000L);
    }

    /**
     * finish removes this activity, so Back from the search screen does not return to the splash
     * or intro.
     */
    private void startAPP() {
        Intent mainIntent = new Intent(this, BusSearchMainActivity.class);
        startActivity(mainIntent);
        finish();
    }

}
