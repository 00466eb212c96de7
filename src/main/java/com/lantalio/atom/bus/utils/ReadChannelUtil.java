/*
 * Reads a channel name from the installed APK. It opens the APK as a zip and returns the rest of
 * the first entry name that starts with "META-INF/channel_". It returns "NotFound" when no such
 * entry exists, when the suffix is empty or when the archive cannot be read.
 */
package com.lantalio.atom.bus.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ReadChannelUtil {

    /**
     * 读取渠道号
     */
    public static String readChannel(Context ctx) {
        String channel = null;
        // sourceDir is the file path of the installed base APK, which can be opened directly as a
        // zip archive.
        String apkFile = ctx.getApplicationInfo().sourceDir;

        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkFile);
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry ze = (ZipEntry) entries.nextElement();
                String name = ze.getName();
                // The scan stops at the first match in the zip's entry order, so if there are
                // several channel files, later ones are ignored.
                if (name.startsWith("META-INF/channel_")) {
                    // For example, "META-INF/channel_abc" yields "abc".
                    channel = name.replace("META-INF/channel_", "");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ee) {
                    ee.printStackTrace();
                }
            }
        }

        // This single check covers three cases: an I/O failure, no matching entry, and an entry
        // whose name has nothing after the prefix.
        if (TextUtils.isEmpty(channel)) {
            channel = "NotFound";
        }
        return channel;
    }

}
