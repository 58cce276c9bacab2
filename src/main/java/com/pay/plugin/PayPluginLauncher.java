/*
 * Launches an external payment plugin app for a result, after checking an APK bundled in the app's
 * assets against the installed copy. payWithOptions builds the intent from the variant's action,
 * and launchPlugin copies the asset APK into the cache directory, compares version codes, then
 * either starts the plugin or shows a dialog that hands the cached APK to the system installer.
 * The three name arrays are indexed by the shared static currentVariant, so it must hold 0 to 2
 * before any call. The return value is 0 when the plugin started, -1 for bad input or a failed
 * launch, and -2 when an install prompt was shown.
 */
package com.pay.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PayPluginLauncher {

    /**
     * Package names, APK asset base names and intent actions are parallel arrays, so one index
     * picks a matching entry from each.
     */
    private static final String[] PACKAGE_NAMES = {
            "com.allinpay.appayassistex",
            "com.allinpay.appayassistex.uygur",
            "com.allinpay.appayassistex.pos"};

    private static final String[] APK_FILE_NAMES = {
            "APPayAssistEx",
            "APPayAssistEx_Uygur",
            "APPayAssistEx_POS"};

    private static final String[] INTENT_ACTIONS = {
            "intent.allinpay.appayassistex",
            "intent.allinpay.appayassistex.uygur",
            "intent.allinpay.appayassistex.pos"};

    /**
     * Mutable shared index into all three arrays, read on every call; a value outside 0 to 2
     * throws ArrayIndexOutOfBoundsException on the next launch.
     */
    public static int currentVariant = 0;

    public static int pay(Activity context, String payData, String runEnv, String authority) {
        // Delegates with a null host address, so the plugin receives a null hostAddress extra.
        return payWithOptions(context, payData, runEnv, null, authority);
    }

    public static int payWithOptions(Activity context, String payData, String runEnv,
                                     String hostAddress, String authority) {
        // A null activity or empty payData returns -1 before any file copy or dialog happens.
        if (context == null || TextUtils.isEmpty(payData)) {
            return -1;
        }

        Intent intent = new Intent(INTENT_ACTIONS[currentVariant]);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("payData", payData);
        intent.putExtra("mode", runEnv);
        intent.putExtra("hostAddress", hostAddress);
        // The request code is what the caller's onActivityResult receives for this launch.
        return launchPlugin(context, authority, intent, 1356);
    }

    public static File getPluginCacheDir(Context context) {
        return context.getCacheDir();
    }

    /**
     * Copies the asset into dest in 1 KB chunks, replacing any earlier copy; an empty dest or any
     * IOException, such as a missing asset, returns false, which makes launchPlugin skip the
     * version check.
     */
    private static boolean copyAssetToFile(Context context, String assets, String dest) {
        if (!TextUtils.isEmpty(dest)) {
            try (InputStream payAssistExInputStream = context.getAssets().open(assets)) {
                File file = new File(dest);
                file.createNewFile();
                try (FileOutputStream os = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int hasRead;
                    while ((hasRead = payAssistExInputStream.read(buffer)) > 0) {
                        os.write(buffer, 0, hasRead);
                    }
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private static int launchPlugin(final Activity activity,
                                    final String authority,
                                    Intent intent, int requestCode) {
        // Adds the calling app's package name to the intent before either launch path uses it.
        intent.putExtra("merchBundleId", activity.getPackageName());
        final String apkFileName = APK_FILE_NAMES[currentVariant] + ".apk";
        File pluginCacheDir = getPluginCacheDir(activity);
        String pluginCachePath = pluginCacheDir == null ? null : pluginCacheDir.getAbsolutePath();
        // For example, variant 0 yields "<cacheDir>/APPayAssistEx.apk"; with no cache path it
        // stays null, so the copy fails.
        final String payAssistFilePath = TextUtils.isEmpty(pluginCachePath) ? null : pluginCachePath + "/" + apkFileName;

        boolean isCopyPluginSuccess = copyAssetToFile(activity, apkFileName, payAssistFilePath);

        if (isCopyPluginSuccess) {
            // Mode 644 makes the cached APK readable by other processes such as the installer; the
            // process is started but its exit is not awaited.
            String[] cmd = {"chmod", "644", payAssistFilePath};
            ProcessBuilder pb = new ProcessBuilder(cmd);
            try {
                pb.start();
            } catch (IOException e) {
                e.printStackTrace();
            }

            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(payAssistFilePath, PackageManager.GET_ACTIVITIES);
            int versionCode = packageInfo.versionCode;
            try {
                // getPackageInfo throws NameNotFoundException when the plugin is not installed,
                // and the catch below treats that as needing a fresh install.
                int versionCode_oldPlugin = activity
                        .getApplicationContext()
                        .getPackageManager()
                        .getPackageInfo(PACKAGE_NAMES[currentVariant], 0).versionCode;
                // An older installed version leads to an upgrade prompt and -2 without launching;
                // an equal or newer version launches normally.
                if (versionCode_oldPlugin < versionCode) {
                    final String message = "发现新版本通联支付插件，是否安装？";
                    showInstallDialog(activity, authority, message, payAssistFilePath);
                    return -2;
                }
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                final String message = "尚未安装通联支付插件，是否安装？";
                showInstallDialog(activity, authority, message, payAssistFilePath);
                return -2;
            }
        } else {
            // With no bundled APK, only the installed plugin can be tried; if it cannot start, an
            // error dialog appears and -1 is returned.
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                new AlertDialog.Builder(activity).setMessage("通联支付插件启动失败").setPositiveButton("确定", null).show();
                return -1;
            }
        }
        return 0;
    }

    /*
     * Shows a dialog that offers to install the plugin APK at the given path.
     */
    private static void showInstallDialog(final Activity activity,
                                          final String authority,
                                          final String message, final String payAssistFilePath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                File apkFile = new File(payAssistFilePath);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uriForFile = FileUriProvider.getUriForFile(activity, authority, apkFile);
                    intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    // setFlags replaces all flags, so on this path only NEW_TASK is set.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                activity.startActivity(intent);
            }
        }).setNegativeButton("取消", null).show();
    }
}
