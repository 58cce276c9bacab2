/*
 * Keeps one process-wide Context so that Glide requests can be built from static calls.
 */
package com.raltedex.live.utils;

import android.content.Context;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

public class GlideUtil {

    private static Context sContext;

    /** Called by the Application, so that {@link #load} needs no Context. */
    public static void init(Context context) {
        // Stores the application context rather than the one passed in, so the static field never
        // holds an Activity.
        sContext = context.getApplicationContext();
    }

    public static DrawableTypeRequest<String> load(String url) {
        return Glide.with(sContext).load(url);
    }
}
