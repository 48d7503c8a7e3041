/*
 * Static helpers for loading a bitmap from the app's assets, reporting digests of the app's
 * signing certificates, and reading a value from the activity's ConfigStore. logSignatureInfo
 * builds a single text report. It passes each certificate through appendDigest with three digest
 * algorithm names decoded by StringCodec, then sends the report to Crashlytics and the log.
 * lookupConfig requires the context to be a MainActivity.
 */
package com.prirovex.milyoncu.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.prirovex.config.ConfigStore;
import com.prirovex.milyoncu.view.MainActivity;
import com.security.codec.DigestNames;
import com.security.codec.StringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppUtils {

    /**
     * Returns null when the asset cannot be opened, because the IOException is swallowed and res
     * keeps its initial value.
     */
    public static Bitmap loadAssetBitmap(Context context, String assetPath) {

        AssetManager am = context.getAssets();

        Bitmap res = null;

        InputStream inputStream;

        try {
            inputStream = am.open(assetPath);

            res = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException ignore) {

        }

        return res;
    }

    // Reports digests of the app's signing certificates to Crashlytics and the log
    public static void logSignatureInfo(Context context, String where) {

        String TAG = "MillionLog";
        String startLog = "Case = " + where + ", ";
        startLog += "SS:";

        StringBuilder sb = new StringBuilder(startLog);

        PackageInfo info;

        try {

            // GET_SIGNATURES is what fills info.signatures. If the package is not found, the
            // report holds only the exception message instead of any digests.
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            int len = info.signatures.length;
            sb.append("\nSC = ").append(len);

            for (Signature signature : info.signatures) {
                appendDigest(sb, signature, StringCodec.decode(DigestNames.primary));
                appendDigest(sb, signature, StringCodec.decode(DigestNames.secondary));
                appendDigest(sb, signature, StringCodec.decode(DigestNames.tertiary));

            }

        } catch (PackageManager.NameNotFoundException e) {
            sb.append("\nExceptionPlace1 = ").append(e.getMessage());
        }

        Crashlytics.log(sb.toString());
        // The same report goes out both as a log line and as a non-fatal exception, so it is
        // recorded even when the app does not crash.
        Crashlytics.logException(new RuntimeException(sb.toString()));
        Log.e(TAG, "MY-S: " + sb);

    }

    /**
     * An algorithm the runtime does not support adds an error line to the report instead of
     * aborting it, and the other digests still run.
     */
    private static void appendDigest(StringBuilder sb, Signature signature, String type) {
        try {
            MessageDigest md = MessageDigest.getInstance(type);
            md.update(signature.toByteArray());
            byte[] currentHash = md.digest();
            // Each digest is written twice, as Base64 and as StringCodec text. Base64.DEFAULT ends
            // its output with a newline, which therefore lands inside the quotes.
            String currentHK = Base64.encodeToString(currentHash,
                    Base64.DEFAULT);
            String currentHStr = StringCodec.bytesToString(currentHash);
            sb.append("\nType = " + type + ", currentHK = \"" + currentHK + "\", currentHStr = " + "\"" + currentHStr + "\"");
        } catch (NoSuchAlgorithmException e) {
            sb.append("\nExceptionPlace2: type = ").append(type).append(", Exception = ").append(e.getMessage());
        }
    }

    /**
     * The cast throws ClassCastException for any context that is not a MainActivity. Any exception
     * from lookup is rethrown unchecked, so a null result can only come from the store itself.
     */
    public static String lookupConfig(Context context, String key) {

        String result = null;

        ConfigStore configStore = ((MainActivity) context).getFeatureConfig();

        try {
            result = configStore.lookup(key);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return result;
    }
}
