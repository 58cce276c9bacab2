package com.alipay.apmobilesecuritysdk.f;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class b {
    final List c = Collections.synchronizedList(new LinkedList());
    private Thread d;

    public final synchronized void a(Runnable runnable) {
        this.c.add(runnable);
        e();
    }

    private void e() {
        if (this.d == null) {
            this.d = new Thread(new c_2(this));
            this.d.start();
        }
    }

    static void access$3500(b owner) {
        synchronized (owner) {
            owner.d = null;
            // a Runnable queued while the worker was ending still gets one
            if (!owner.c.isEmpty()) {
                owner.e();
            }
        }
    }
}
