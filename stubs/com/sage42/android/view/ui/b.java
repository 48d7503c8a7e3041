// Stand-in for the countdown library's callback (a library no registry serves): a() runs when a
// countdown starts or resumes, b() when its time is up.
package com.sage42.android.view.ui;

public abstract class b {
    public abstract void a();

    public abstract void b();
}
