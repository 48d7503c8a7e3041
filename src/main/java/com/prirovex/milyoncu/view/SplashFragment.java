/*
 * Shows the splash layout for two seconds, then replaces itself in R.id.container with
 * StartFragment. A back press during the wait finishes the activity at once, and the delayed task
 * then sees programRunning false and calls finish instead of opening StartFragment. The back key
 * is caught by a key listener on the root view, which onResume gives focus.
 */
package com.prirovex.milyoncu.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.prirovex.millionaire.tr.R;

public class SplashFragment extends AppFragment implements View.OnClickListener {

    /**
     * Root of the inflated splash layout; it has the same name as onCreateView's parameter, which
     * is why that method writes it through this.
     */
    ViewGroup container;
    /**
     * Written by the back-key listener and read by the delayed task, both on the main thread.
     */
    boolean programRunning = true;
    private final int splashDelayMs = 2000;

    public static SplashFragment newInstance() {
        SplashFragment instance = new SplashFragment();
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("MillionLog", "Frag Splash on cretae called");
        this.container = (ViewGroup) inflater.inflate(R.layout.fragment_splash, container, false);
        // The Handler is bound to the main thread's looper, where onCreateView runs. Nothing
        // cancels the task, so it runs after splashDelayMs whatever happened meanwhile, which is
        // why it checks programRunning.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (programRunning) {
                        Log.i("MillionLog", "Frag Splash on programRunning = true FragStart created");

                        FragmentTransaction transaction = getFragmentActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.container, StartFragment.newInstance(), "frag_start");
                        // commitAllowingStateLoss lets the replacement go through even if the
                        // activity has saved its state by the time the delay ends.
                        transaction.commitAllowingStateLoss();

                        Log.i("MillionLog", "Activity replace frag called");
                    } else {
                        Log.i("MillionLog", "Activity replace Finish called");

                        try {
                            // If the back key ended the splash, finish was already called once,
                            // and this call repeats it.
                            getFragmentActivity().finish();
                        } catch (RuntimeExecutionException exc) {
                            Log.d("MillionLog_MAH_FRAG_EXC", exc.getMessage(), exc);
                        }
                    } // else
                } catch (AppException e) {
                    Log.d("MillionLog_MAH_FRAG_EXC", e.getMessage());
                }
            }
        }, splashDelayMs);
        return this.container;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("MillionLog", "Frag Splash on resume called");
        // The root must be focusable in touch mode and hold focus for its OnKeyListener to receive
        // the back key. Each resume sets a new listener, which replaces the previous one.
        container.setFocusableInTouchMode(true);
        container.requestFocus();
        container.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                try {
                    Log.i("MillionLog", "Frag game on key listener");
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                getFragmentActivity().finish();
                                // Set after finish, so the pending task takes the finish branch
                                // when it runs.
                                programRunning = false;
                                return true;
                        }
                    }
                    return false;
                } catch (AppException exc) {
                    Log.d("MillionLog_MAH_FRAG_EXC", exc.getMessage());
                    return false;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
    } // onClick


}
