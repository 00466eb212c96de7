/*
 * Fragment version of the location base. onActivityCreated builds the facade with the application
 * context, makes it stop after the first location change, turns off its resume and pause handling
 * and starts locating at once. The facade is stopped in onStop and onDestroy. Permission requests
 * and results use the same API 23 check and forwarding as the activity.
 */
package com.lantalio.patch;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lantalio.core.basectx.application.QApplication;

import qunar.sdk.location.LocationFacade;
import qunar.sdk.location.QunarGPSLocationListener;

/**
 * 基于去哪儿gps的BaseFragment
 */
public abstract class BaseLocationFragment extends BaseFragment implements QunarGPSLocationListener {

    protected LocationFacade locationFacade;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Until onActivityCreated runs, locationFacade is null. stopRequestLocation,
        // startRequestLocation, onPause and onResume dereference it unchecked, so they need it
        // created first.
        locationFacade = new LocationFacade(QApplication.getContext().getApplicationContext(), this, myBundle);
        locationFacade.stopAfterLocationChanged(true);
        // Both flags are false here, whereas the activity passes true; onPause and onResume below
        // still call the facade directly.
        locationFacade.setResumeAndPause(false, false);
        locationFacade.startQunarGPSLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationFacade != null) {
            locationFacade.stopLoc();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A save before onActivityCreated finds locationFacade still null and skips it.
        if (locationFacade != null) {
            locationFacade.onSaveInstanceState(outState);
        }
    }

    protected void stopRequestLocation() {
        locationFacade.stopLoc();
    }

    protected void startRequestLocation() {
        locationFacade.startQunarGPSLocation();
    }

    @Override
    public void onPause() {
        locationFacade.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        locationFacade.onResume();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (locationFacade != null) {
            locationFacade.stopLoc();
        }
    }

    @Override
    public void requestPermission(@NonNull String[] permissions, int requestCode) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // Below API 23 nothing is requested.
            requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the framework result on to the facade through the listener method.
        onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (locationFacade != null) {
            locationFacade.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
