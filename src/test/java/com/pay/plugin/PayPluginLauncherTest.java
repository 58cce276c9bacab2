/*
 * Robolectric tests of PayPluginLauncher's contract. They check the return codes (0 when the
 * plugin is started, -1 when refused or failed, -2 when an install or update prompt is shown), the
 * intent sent to the payment plugin, and the installer intent opened through the FileProvider
 * authority.
 */
package com.pay.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PayPluginLauncherTest {

    private static final String AUTHORITY = "com.raltedex.live.fileprovider";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void resetVariant() {
        // currentVariant is static, so without this reset one test's value would leak into later
        // tests.
        PayPluginLauncher.currentVariant = 0;
    }

    /**
     * Registers the plugin package with the given versionCode in the shadow PackageManager, then
     * pays with payData "data" and mode "00".
     */
    private int payWithPluginInstalled(int versionCode) {
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.allinpay.appayassistex";
        plugin.versionCode = versionCode;
        shadowOf(activity.getPackageManager()).installPackage(plugin);
        return PayPluginLauncher.pay(activity, "data", "00", AUTHORITY);
    }

    private static CharSequence dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }

    @Test
    public void refusesEmptyPayData() {
        assertEquals(-1, PayPluginLauncher.pay(activity, "", "00", AUTHORITY));
    }

    @Test
    public void startsTheInstalledPluginOfTheShippedVersion() {
        // With versionCode 2 installed, the plugin is started for result with request code 1356.
        // The intent carries payData, mode and the caller's package name as merchBundleId.
        assertEquals(0, payWithPluginInstalled(2));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent intent = started.intent;
        assertEquals(1356, started.requestCode);
        assertEquals("intent.allinpay.appayassistex", intent.getAction());
        assertEquals("data", intent.getStringExtra("payData"));
        assertEquals("00", intent.getStringExtra("mode"));
        assertEquals(activity.getPackageName(), intent.getStringExtra("merchBundleId"));
    }

    @Test
    public void offersToInstallAMissingPluginAndOpensTheInstaller() {
        // No plugin is installed here, so payWithOptions shows the install prompt and returns -2
        // without starting anything.
        assertEquals(-2, PayPluginLauncher.payWithOptions(activity, "data", "00", "host", AUTHORITY));
        assertEquals("尚未安装通联支付插件，是否安装？", dialogMessage());

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that work posted by the button's click handler runs before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer receives a content URI built from the authority argument rather than a
        // file path, so the authority passed in must match the provider that serves the cached
        // APK.
        assertEquals("content://" + AUTHORITY + "/cache/APPayAssistEx.apk", install.getData().toString());
    }

    @Test
    public void offersToUpdateAnOlderPlugin() {
        // versionCode 1 counts as older than required, so the update prompt appears and nothing is
        // started.
        assertEquals(-2, payWithPluginInstalled(1));
        assertEquals("发现新版本通联支付插件，是否安装？", dialogMessage());
    }

    @Test
    public void startsAVariantWithoutAShippedApkDirectly() {
        // Variant 1 skips the installed-package check: no plugin is registered, yet the result is
        // 0, the action gains a suffix and the host argument arrives as hostAddress.
        PayPluginLauncher.currentVariant = 1;
        assertEquals(0, PayPluginLauncher.payWithOptions(activity, "data", "00", "host", AUTHORITY));
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("intent.allinpay.appayassistex.uygur", intent.getAction());
        assertEquals("host", intent.getStringExtra("hostAddress"));
    }

    @Test
    public void reportsAPluginThatCannotBeStarted() {
        PayPluginLauncher.currentVariant = 2;
        // checkActivities(true) makes startActivity fail when no activity resolves the intent. pay
        // reports that as -1 and shows the failure dialog.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(-1, PayPluginLauncher.pay(activity, "data", "00", AUTHORITY));
        assertEquals("通联支付插件启动失败", dialogMessage());
    }
}
