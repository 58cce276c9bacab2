package com.pay.plugin;

import android.support.v4.content.FileProvider;

/** Serves the plugin APK to the installer; declared in the manifest. */
public class FileUriProvider extends FileProvider {
}
