/*
 * Drives MainActivity's Facebook features under Robolectric by clicking views, finding dialogs by
 * their fragment tags and answering the login activity the app starts through the activity's
 * shadow. After each click the helpers wait with idle so work started by the click has run before
 * the next lookup. The tests cover login and logout, the friends list and its permission prompts,
 * publishing a score, inviting friends and sharing. They also check the order of friend rows.
 */
package com.prirovex.milyoncu.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.GraphStandIn;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.ProfilePictureView;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.prirovex.millionaire.tr.R;
import com.prirovex.milyoncu.model.Prize;
import com.prirovex.milyoncu.model.ScoreEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.prirovex.milyoncu.view.RestoredGame.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    MainActivity activity;

    @Before
    public void setUp() {
        GraphStandIn.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2100);
    }

    /**
     * Idles 100 ms first so a dialog shown by the previous click has been added; returns null if
     * no fragment has the tag, and the cast to T is unchecked.
     */
    private <T extends Fragment> T dialog(String tag) {
        idle(100);
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private View view(String tag, int id) {
        return ((Fragment) dialog(tag)).getView().findViewById(id);
    }

    private void click(View v) {
        v.performClick();
        idle(100);
    }

    /** Answers the login the app started, checking it asked for the permission. */
    private void grantLogin(String permission) {
        // The app's login shows up as the next activity it started; its intent must carry the
        // login action and list the wanted permission in its extras.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginManager.LOGIN_ACTION, started.getAction());
        assertTrue(started.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS).contains(permission));
        // Feeding RESULT_OK back to the activity completes the login as if the user had accepted.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent());
        idle(100);
    }

    private void openFriends() {
        click(activity.findViewById(R.id.btnRankings));
        click(view("frag_dlg_rankings", R.id.btnFacebookFreinds));
    }

    /**
     * Accepts the general dialog that asks for a permission through its first button, then
     * completes the login that follows.
     */
    private void askAndGrant(String permission) {
        click(view("frag_dlg_general", R.id.btnGeneral1));
        grantLogin(permission);
    }

    private void signInToGoogle() {
        activity.requestSignIn();
        idle(3100);
    }

    @Test
    public void aClosedActivityHearsNoLaterLogin() {
        // A second activity is built and fully destroyed before the login, so only the live one
        // should take in the profile.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        closed.pause().stop().destroy();

        click(activity.findViewById(R.id.btnAdditionalFacebookSignIn));
        click(view("frag_dlg_settings", R.id.login_button));
        grantLogin("user_friends");

        assertTrue(activity.getFacebookProfileJson().contains(GraphStandIn.ACCOUNT_ID));
        // The destroyed activity must not have picked up the profile, showing it stopped hearing
        // login results once destroyed.
        assertNull(closed.get().getFacebookProfileJson());
    }

    @Test
    public void loginShowsTheNameAndLogoutThePrompt() {
        click(activity.findViewById(R.id.btnAdditionalFacebookSignIn));
        View login = view("frag_dlg_settings", R.id.login_button);
        click(login);
        grantLogin("user_friends");

        assertEquals("Merhaba, " + GraphStandIn.ACCOUNT_NAME, ((TextView) activity.findViewById(R.id.fragStartFaceUser)).getText().toString());
        assertTrue(activity.findViewById(R.id.lytFacebookContentLogin).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.lytFacebookContentNotLogin).getVisibility());
        assertTrue(activity.getFacebookProfileJson().contains(GraphStandIn.ACCOUNT_ID));

        // Clicking the same button while logged in logs out, clearing the profile and swapping the
        // two Facebook layouts back.
        click(login);
        assertNull(activity.getFacebookProfileJson());
        assertEquals(View.GONE, activity.findViewById(R.id.lytFacebookContentLogin).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lytFacebookContentNotLogin).getVisibility());
    }

    @Test
    public void friendsNeedTheirPermissionThenListLoadsOrFails() {
        openFriends();
        // The first tap on friends only leads to the user_friends request, so after the grant the
        // button is tapped again to open the list.
        askAndGrant("user_friends");
        click(view("frag_dlg_rankings", R.id.btnFacebookFreinds));
        assertTrue(view("frag_dlg_facebook_friends", R.id.lytFriends).isShown());

        // Logging out behind the open dialog makes the refresh fail, so the error layout replaces
        // the list.
        LoginManager.getInstance().logOut();
        click(view("frag_dlg_facebook_friends", R.id.btnErrorRefresh));
        assertTrue(view("frag_dlg_facebook_friends", R.id.lytErrorDlg).isShown());
        assertEquals(View.GONE, view("frag_dlg_facebook_friends", R.id.lytFriends).getVisibility());
    }

    @Test
    public void publishedScoreShowsInTheFriendsList() {
        // Google sign-in comes first, since the game records a score only for a signed-in player.
        signInToGoogle();
        openFriends();
        askAndGrant("user_friends");
        click(view("frag_dlg_rankings", R.id.btnFacebookFreinds));
        click(view("frag_dlg_facebook_friends", R.id.btnPublishYourScore));
        // Publishing needs publish_actions, asked for through the same general dialog; once it is
        // granted the publish prompt hides.
        askAndGrant("publish_actions");
        assertEquals(View.GONE, view("frag_dlg_facebook_friends", R.id.lytPublishYourScore).getVisibility());

        // This prize records a score of 1000, which the reopened friends list should then show.
        activity.onPositiveClick(new Prize(5, 1000, 1, true, "TL"));
        click(view("frag_dlg_facebook_friends", R.id.btn_close_dlg_facebook_friends));
        // Closing and reopening the friends dialog reloads the list, which now holds only the
        // player's own published entry.
        click(view("frag_dlg_rankings", R.id.btnFacebookFreinds));

        ListView list = (ListView) view("frag_dlg_facebook_friends", R.id.lstFriends);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1", ((TextView) row.findViewById(R.id.tvPlaceNumber)).getText().toString());
        assertEquals(GraphStandIn.ACCOUNT_NAME, ((TextView) row.findViewById(R.id.tvUser)).getText().toString());
        assertEquals("1000", ((TextView) row.findViewById(R.id.tvScore)).getText().toString());
        assertEquals(GraphStandIn.ACCOUNT_ID, ((ProfilePictureView) row.findViewById(R.id.facebookProfilePicture)).getProfileId());
    }

    @Test
    public void inviteOpensTheGameRequestDialog() {
        openFriends();
        askAndGrant("user_friends");
        click(view("frag_dlg_rankings", R.id.btnFacebookFreinds));
        click(view("frag_dlg_facebook_friends", R.id.btnInviteYourFriends));
        assertEquals(activity.getString(R.string.facebook_invite_your_friends), GameRequestDialog.getLastContent().getTitle());
        assertEquals(activity.getString(R.string.facebook_invite_your_friends_message), GameRequestDialog.getLastContent().getMessage());
    }

    @Test
    public void shareOpensTheShareDialogWithTheScores() {
        signInToGoogle();
        activity.onPositiveClick(new Prize(5, 1000, 1, true, "TL"));
        click(activity.findViewById(R.id.btnFacebookShare));
        ShareLinkContent content = ShareDialog.getLastContent();
        assertEquals(activity.getString(R.string.app_name), content.getContentTitle());
        // The description begins with the share text and contains the score after a colon, as in
        // ":1000 ".
        assertTrue(content.getContentDescription().startsWith(activity.getString(R.string.txt_share_info)));
        assertTrue(content.getContentDescription().contains(":1000 "));
        assertEquals("https://images.example/share/app_large.png", content.getImageUrl().toString());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), content.getContentUrl().toString());
    }

    @Test
    public void friendRowsGoHighestFirst() {
        List<Object> rows = new ArrayList<Object>(Arrays.asList(new ScoreEntry("1", "Ali", 200),
                new ScoreEntry("2", "Ayşe", 900), new ScoreEntry("3", "Can", 500)));
        // ScoreEntry's natural order is by score, low to high, so reversing it gives 900, 500,
        // 200: Ayşe first and Ali last.
        Collections.sort(rows, Collections.reverseOrder());
        assertEquals("Ayşe", ((ScoreEntry) rows.get(0)).getName());
        assertEquals("Ali", ((ScoreEntry) rows.get(2)).getName());
    }
}
