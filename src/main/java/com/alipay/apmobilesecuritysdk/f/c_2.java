package com.alipay.apmobilesecuritysdk.f;

final class c_2 implements Runnable {
    final b a;

    c_2(b owner) {
        this.a = owner;
    }

    @Override
    public final void run() {
        try {
            android.os.Process.setThreadPriority(0);
            while (!this.a.c.isEmpty()) {
                Runnable runnable = (Runnable) this.a.c.get(0);
                this.a.c.remove(0);
                if (runnable != null) {
                    runnable.run();
                }
            }
        } catch (Exception e) {
            return;
        } finally {
            b.access$3500(this.a);
        }
    }
}
