/*
 * Holds one Volley request queue for the process; initialize must run before addToRequestQueue, or
 * that call finds the queue null.
 */
package com.lantalio.atom.bus.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的 Volley 请求队列
 */
public class VolleySingleton {

    private static RequestQueue requestQueue;

    public static void initialize(Context context) {
        if (requestQueue == null) {
            // Takes the application context so the queue never holds an Activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    public static <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
