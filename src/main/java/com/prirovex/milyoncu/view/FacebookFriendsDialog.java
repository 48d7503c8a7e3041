/*
 * Shows a dialog that fetches the player's friends' app scores through the Graph API and lists
 * them with the highest first. onCreateView wires the buttons and calls loadFriends, which
 * switches to a spinning loading state. The request's callback then either fills the list and
 * calls showContent, or calls showError, whose refresh button runs loadFriends again. The
 * publish-score row stays visible only while the publish-actions permission is missing, and
 * callers can run updateScoreVisibility again to re-check it. onCreate sets application, which
 * supplies the access token, so it must run before loadFriends.
 */
package com.prirovex.milyoncu.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ListView;

import com.facebook.FacebookRequestError;
import com.facebook.GraphResponse;
import com.prirovex.milyoncu.facebook.FacebookApi;
import com.prirovex.milyoncu.facebook.FacebookLoginHelper;
import com.prirovex.milyoncu.facebook.FacebookPermission;
import com.prirovex.milyoncu.facebook.FacebookRequestCallback;
import com.prirovex.milyoncu.model.ScoreEntry;
import com.prirovex.millionaire.tr.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookFriendsDialog extends AppDialogFragment implements View.OnClickListener {

    ListView friendsList;
    View rootView;
    ViewGroup scoreLayout;
    /**
     * Rebuilt from scratch on each successful response and holds ScoreEntry objects, which are
     * sorted by their reversed natural ordering before reaching FriendsAdapter.
     */
    ArrayList<Object> friends;
    /**
     * Set in onCreate from the host activity; loadFriends reads the access token from it.
     */
    MilyoncuApplication application;

    public static FacebookFriendsDialog newInstance() {
        FacebookFriendsDialog f = new FacebookFriendsDialog();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setStyle(STYLE_NORMAL,R.style.DlgSample);
            // If getHostActivity throws AppException, the error is logged and onCreate returns
            // without setting application.
            application = (MilyoncuApplication)getHostActivity().getApplication();
        } catch (AppException e) {
            Log.d("MillionLog_MAH_FRAG_EXC",e.getMessage());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_dlg_facebook_friends,container);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DlgSampleAnimation;
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside do nothing, so the dialog closes through the close button or Back.
        getDialog().setCanceledOnTouchOutside(false);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Only the key-down half of Back is handled and consumed; every other event
                // returns false and gets default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            closeDialog();
                            return true;
                    }
                }
                return false;
            }
        });

        rootView.findViewById(R.id.btn_close_dlg_facebook_friends).setOnClickListener(this);
        rootView.findViewById(R.id.btnErrorRefresh).setOnClickListener(this);
        friendsList = (ListView) rootView.findViewById(R.id.lstFriends);

        scoreLayout = (ViewGroup) rootView.findViewById(R.id.lytPublishYourScore);
        rootView.findViewById(R.id.btnPublishYourScore).setOnClickListener(this);
        rootView.findViewById(R.id.btnInviteYourFriends).setOnClickListener(this);

        // rootView must already be set, because showLoading looks up the loading views in it, and
        // scoreLayout must be found before the visibility check.
        loadFriends();
        updateScoreVisibility();

        return rootView;
    }


    public void closeDialog() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Each id maps to one action: close, retry the fetch, open the invite flow through
        // MainActivity's social helper, or ask MainActivity for publish permission. An
        // AppException from getHostActivity is logged and the click does nothing more.
        try {
            if (v.getId() == R.id.btn_close_dlg_facebook_friends) {
                closeDialog();
            } else if (v.getId() == R.id.btnErrorRefresh) {
                loadFriends();
            } else if (v.getId() == R.id.btnInviteYourFriends) {
                ((MainActivity) getHostActivity())
                        .getSocialHelper()
                        .inviteFriends(getString(R.string.facebook_invite_your_friends),
                                getString(R.string.facebook_invite_your_friends_message),
                                getHostActivity());
            } else if (v.getId() == R.id.btnPublishYourScore) {
                ((MainActivity)getHostActivity()).requestPublishPermissions();
            }
        } catch (AppException e) {
            Log.d("MillionLog_MAH_FRAG_EXC",e.getMessage());
        }
    }

    /**
     * Hides the publish-score row once PUBLISH_ACTIONS is granted and shows it otherwise; while
     * the fragment is not attached, it does nothing.
     */
    public void updateScoreVisibility(){
        if(isAdded()) {
            if (FacebookLoginHelper.hasPermission(FacebookPermission.PUBLISH_ACTIONS)) {
                scoreLayout.setVisibility(View.GONE);
            } else {
                scoreLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the loading state, then runs an asynchronous app-scores request with the stored token;
     * the callback chooses between the list and the error state.
     */
    public void loadFriends(){

        showLoading();
        FacebookApi.requestAppScores(application.getAccessToken()
                , new FacebookRequestCallback() {
                    @Override
                    public void onSuccess(GraphResponse response) {
                        try {
                            // Each entry should hold a numeric score and a user object with an id
                            // and a name. optInt gives 0 for a missing score and optString gives
                            // an empty string for a missing id or name. For example,
                            // {"score":12,"user":{"id":"5","name":"A"}} becomes ScoreEntry("5",
                            // "A", 12).
                            JSONArray arrFriends = FacebookApi.getDataArray(response);
                            Log.i("MillionLog_FCBOOK_API", "AppScore data = " + arrFriends.toString());
                            friends = new ArrayList<>();
                            for (int i = 0; i < arrFriends.length(); i++) {
                                JSONObject entryFriend = arrFriends.optJSONObject(i);
                                int scoreFriend = entryFriend.optInt("score");
                                JSONObject user = entryFriend.optJSONObject("user");
                                String idFriend = user.optString("id");
                                String nameFriend = user.optString("name");

                                friends.add(new ScoreEntry(idFriend, nameFriend, scoreFriend));

                            }

                            // Highest scores first
                            Comparator comparator = Collections.reverseOrder();
                            // Reverses ScoreEntry's natural ordering, so entries that compareTo
                            // ranks 10, 40, 90 end up as 90, 40, 10.
                            Collections.sort(friends, comparator);

                            if (friends != null) {
                                // Each success sets a new adapter, replacing any list shown by an
                                // earlier load.
                                FriendsAdapter friendsAdapter = new FriendsAdapter(getHostActivity(), friends);
                                friendsList.setAdapter(friendsAdapter);
                                showContent();
                            } else {
                                showError();
                            }
                        }catch (AppException e){
                            // An AppException from getHostActivity while building the adapter
                            // falls back to the error state.
                            showError();
                            Log.d("MillionLog_MAH_FRAG_EXC",e.getMessage());
                        }
                    }
                    @Override
                    public void onError(FacebookRequestError error) {
                        // Request failures lead to the error view, whose refresh button calls
                        // loadFriends again.
                        Log.e("MillionLog_FCBOOK_API",error.toString());
                        showError();
                    }
                }).execute();
    }

    /**
     * Spins the loading image around its centre, one full turn every 350 ms, until showError or
     * showContent clears it. Each of the three show methods leaves exactly one of the loading,
     * error and friends layouts visible.
     */
    public void showLoading() {
        Animation animation = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(350);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        rootView.findViewById(R.id.ivLoadingDlg).startAnimation(animation);
        rootView.findViewById(R.id.lytLoadingDlg).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.lytErrorDlg).setVisibility(View.GONE);
        rootView.findViewById(R.id.lytFriends).setVisibility(View.GONE);
    }

    public void showError() {
        rootView.findViewById(R.id.ivLoadingDlg).clearAnimation();
        rootView.findViewById(R.id.lytLoadingDlg).setVisibility(View.GONE);
        rootView.findViewById(R.id.lytErrorDlg).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.lytFriends).setVisibility(View.GONE);
    }

    /**
     * The spinner is stopped along with hiding its layout, so the animation does not keep running
     * on a hidden view.
     */
    public void showContent() {
        rootView.findViewById(R.id.ivLoadingDlg).clearAnimation();
        rootView.findViewById(R.id.lytLoadingDlg).setVisibility(View.GONE);
        rootView.findViewById(R.id.lytErrorDlg).setVisibility(View.GONE);
        rootView.findViewById(R.id.lytFriends).setVisibility(View.VISIBLE);
    }

}
