/*
 * Declares static native methods whose bodies live in a JNI library that the static initializer
 * loads once, when the class is first initialized.
 */
package qunar.lego.utils;

import android.util.Log;

public class Goblin {
    static {
        String libName = "goblin_2_8";
        try {
            // If loading fails, the error is only logged under the JNI tag and the class still
            // initializes, so the failure shows up later as an UnsatisfiedLinkError on the first
            // native call.
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError e) {
            Log.d("JNI", "failed");
        }
    }

    public native static String getPayKey();

    public native static String e(String key, String vData);

    public native static String d(String key, String vData);

    public native static String dn(byte[] data, String vData);

    public native static byte[] dn1(byte[] data, String vData);

    public native static String dPoll(String key);

    public native static String ePoll(String dPollKey);

    public native static String duch(String key);

    public native static String es(String key);

    public native static String espirt(String key);

    public native static String SHR();

    public native static String version();

    public native static int getCrc32(String key);

    public native static byte[] da(byte[] input);

    public native static byte[] ea(byte[] input);

    public native static byte[] drift(byte[] input);

    public native static byte[] eg(byte[] input);

    public native static byte[] sand(byte[] input);

    public native static String roller(String key);

    public native static String ve(String version);


}
