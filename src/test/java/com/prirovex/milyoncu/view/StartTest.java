/*
 * Drives MainActivity through Robolectric's lifecycle controller to check what the splash leads
 * to. After its timer, the start screen must replace it. A back press during it must end the
 * activity. Stopping or recreating the activity during it must still end on the start screen. Each
 * test resets GraphStandIn first, so no token, tracker, score or dialog from an earlier test
 * carries over.
 */
package com.prirovex.milyoncu.view;

import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.GraphStandIn;
import com.prirovex.millionaire.tr.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        GraphStandIn.reset();
    }

    @Test
    public void splashGivesWayToTheStartScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SplashFragment);

        // idleFor moves Robolectric's clock on by 2100 ms and runs every main-looper task that
        // falls due, which is enough for the splash to hand over.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof StartFragment);
        assertTrue(activity.findViewById(R.id.btnStartGame).isShown());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backDuringTheSplashFinishesTheActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle() runs only the tasks already due, without moving the clock, so no timed handover
        // can run before back is pressed.
        shadowOf(getMainLooper()).idle();

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));

        assertTrue(activity.isFinishing());
        // The splash timer fires after the back press, yet it must not add the start fragment to
        // the finishing activity.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("frag_start") == null);
    }

    @Test
    public void leavingDuringTheSplashShowsTheStartScreenOnReturn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // After saveInstanceState a normal fragment commit would throw, so the handover that falls
        // due while stopped must still leave the start screen showing once the activity resumes.
        controller.pause().saveInstanceState(new Bundle()).stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));

        controller.restart().resume();
        shadowOf(getMainLooper()).idle();

        assertTrue(controller.get().findViewById(R.id.btnStartGame).isShown());
    }

    @Test
    public void turningTheScreenDuringTheSplashStillLeadsToTheStartScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));

        assertTrue(controller.get().findViewById(R.id.btnStartGame).isShown());
    }
}
