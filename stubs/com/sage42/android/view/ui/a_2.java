// Stand-in for the countdown library's controller (a library no registry serves), under the names
// GameFragment uses: a() gives the millis until finished, a(long) sets them, b() pauses, c() stops,
// a(int, b, bar) starts a countdown of that many seconds and a(b, bar) resumes one. It ticks on the
// main thread and shows the seconds left on the bar.
package com.sage42.android.view.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class a_2 {
    private static final long TICK_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long millisUntilFinished = 0;
    private long lastTick;
    private b callback;
    private CircularProgressBar bar;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            millisUntilFinished = Math.max(0, millisUntilFinished - (now - lastTick));
            lastTick = now;
            showProgress();
            if (millisUntilFinished == 0) {
                callback.b();
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public long a() {
        return millisUntilFinished;
    }

    public void a(long millis) {
        millisUntilFinished = millis;
    }

    /**
     * Pauses: the millis until finished are kept.
     */
    public void b() {
        handler.removeCallbacks(tick);
    }

    /**
     * Stops: nothing is left to resume.
     */
    public void c() {
        handler.removeCallbacks(tick);
        millisUntilFinished = 0;
    }

    public void a(int seconds, b callback, CircularProgressBar bar) {
        c();
        millisUntilFinished = seconds * 1000L;
        a(callback, bar);
    }

    public void a(b callback, CircularProgressBar bar) {
        handler.removeCallbacks(tick);
        this.callback = callback;
        this.bar = bar;
        if (millisUntilFinished == 0) {
            callback.b();
            return;
        }
        showProgress();
        callback.a();
        lastTick = SystemClock.uptimeMillis();
        handler.postDelayed(tick, TICK_MS);
    }

    private void showProgress() {
        bar.setProgress((int) Math.ceil(millisUntilFinished / 1000.0));
    }
}
