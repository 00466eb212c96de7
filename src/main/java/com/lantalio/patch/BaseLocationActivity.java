/*
 * Base activity that creates a location facade in onCreate, set to stop after the first location
 * change and to follow resume and pause. It stops the facade in onStop and onDestroy. Permission
 * requests are issued only on API 23 and above, and their results are passed on to the facade.
 */
package com.lantalio.patch;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import qunar.sdk.location.LocationFacade;
import qunar.sdk.location.QunarGPSLocationListener;

/**
 * 基于去哪儿gps的基类activity
 */
public abstract class BaseLocationActivity extends BaseActivity implements QunarGPSLocationListener {

    protected LocationFacade locationFacade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, so subclasses can use locationFacade only once
        // super.onCreate has returned.
        locationFacade = new LocationFacade(getApplicationContext(), this, myBundle);
        locationFacade.stopAfterLocationChanged(true);
        locationFacade.setResumeAndPause(true, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationFacade != null) {
            locationFacade.stopLoc();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // There is no null check here or in onPause and onResume; these rely on onCreate having
        // set the facade.
        locationFacade.onSaveInstanceState(outState);
    }

    protected void stopRequestLocation() {
       if (locationFacade != null) {
           locationFacade.stopLoc();
       }
    }

    protected void startRequestLocation() {
       if (locationFacade != null) {
           locationFacade.startQunarGPSLocation();
       }
    }

    @Override
    protected void onPause() {
       // The facade is told first here and in onResume, before the superclass runs.
       locationFacade.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
       locationFacade.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (locationFacade != null) {
            locationFacade.stopLoc();
        }
    }

    @Override
    public void requestPermission(@NonNull String[] permissions, int requestCode) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // Below API 23 nothing is requested, since runtime permission requests do not exist
            // there.
            requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the framework result to the listener method so the facade receives it.
        onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (locationFacade != null) {
            locationFacade.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
