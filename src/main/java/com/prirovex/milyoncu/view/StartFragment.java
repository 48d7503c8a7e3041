/*
 * Drives the game's start screen: onCreateView inflates the layout, points every button at this
 * fragment's onClick, and sets the first state from the hosting MainActivity (sound icon, no-ads
 * purchase, sign-in, cached Facebook profile, ads). The centre panel shows one of three states, a
 * spinning loading indicator, the signed-in player's scores or a greeting prompt, and showLoading,
 * showUserInfo and showGreetingQuest switch between them. The Facebook area likewise flips between
 * a logged-in greeting with avatar and a login prompt through showFacebookUser. onClick dispatches
 * on the clicked view id to analytics events, dialogs, the game fragment, the purchase flow and
 * the share flows.
 */
package com.prirovex.milyoncu.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.prirovex.millionaire.tr.R;
import com.prirovex.milyoncu.config.Config;
import com.prirovex.milyoncu.constants.FragmentEventKeys;
import com.prirovex.milyoncu.model.GameStatistics;
import com.prirovex.milyoncu.facebook.FacebookPublisher;
import com.prirovex.milyoncu.util.CircleTransformation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class StartFragment extends AppFragment implements View.OnClickListener {

    /**
     * Inflated root of the screen; every later lookup by id goes through it, and it stays null if
     * onCreateView never got past the inflate step.
     */
    ViewGroup rootLayout;
    ViewGroup startGameButton;
    ViewGroup rankingsButton;
    ViewGroup settingsButton;
    ImageView soundButton;
    TextView scoreTotalView;
    TextView scoreRecordView;
    /**
     * True until the first onCreateView finishes; because it lives on the fragment instance, a
     * later view recreation of the same instance skips the loading state and goes straight to the
     * greeting when the player is not signed in.
     */
    public boolean firstTime = true;

    /**
     * Factory used instead of the constructor; the returned fragment always starts with firstTime
     * set, so its first view can show the loading state.
     */
    public static StartFragment newInstance() {
        StartFragment fragment = new StartFragment();
        fragment.firstTime = true;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("MillionLog", "Start frag Create    ------");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Each activity access goes through getSafeActivity, which can throw AppException; the
        // catch at the end logs it and returns null, so the fragment then has no view.
        try {
            ((MainActivity) getSafeActivity()).playSound(R.raw.intro, false);


            Log.i("MillionLog", "Start frag cretate view ---");
            Log.i("MillionLog", "----------------------------------OncreateView startFrag ------------------------------- first time = ");

            setHasOptionsMenu(true);

            // attachToRoot is false because the fragment manager attaches the returned view to the
            // container itself.
            rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_start, container, false);

            startGameButton = (ViewGroup) rootLayout.findViewById(R.id.btnStartGame);
            rankingsButton = (ViewGroup) rootLayout.findViewById(R.id.btnRankings);
            settingsButton = (ViewGroup) rootLayout.findViewById(R.id.btnSettings);
            soundButton = (ImageView) rootLayout.findViewById(R.id.btnSound);
            scoreTotalView = (TextView) rootLayout.findViewById(R.id.tvScoreTotal);
            scoreRecordView = (TextView) rootLayout.findViewById(R.id.tvScoreRecord);

            MainActivity.applyFont(rootLayout.getContext(), scoreTotalView, "fonts/RobotoTTF/Roboto-Medium.ttf");
            MainActivity.applyFont(rootLayout.getContext(), scoreRecordView, "fonts/RobotoTTF/Roboto-Medium.ttf");
            // Score texts start empty and are only filled once updateScores receives complete
            // statistics.
            scoreTotalView.setText("");
            scoreRecordView.setText("");

            MainActivity.applyFontToAll(startGameButton, "fonts/RobotoTTF/Roboto-Regular.ttf");
            MainActivity.applyFontToAll(rankingsButton, "fonts/RobotoTTF/Roboto-Regular.ttf");
            MainActivity.applyFontToAll(settingsButton, "fonts/RobotoTTF/Roboto-Regular.ttf");

            MainActivity.applyFontToAll((ViewGroup) rootLayout.findViewById(R.id.lytGreetingQuest), "fonts/RobotoTTF/Roboto-Medium.ttf");
            MainActivity.applyFontToAll((ViewGroup) rootLayout.findViewById(R.id.lytFacebookContentNotLogin), "fonts/RobotoTTF/Roboto-Medium.ttf");
            MainActivity.applyFontToAll((ViewGroup) rootLayout.findViewById(R.id.lytFacebookContentLogin), "fonts/RobotoTTF/Roboto-Medium.ttf");


            ImageView icPlayGreen = (ImageView) rootLayout.findViewById(R.id.ivPlay);
            // MULTIPLY multiplies each pixel's colour channels by the tint, so white parts of the
            // play icon take the button colour while transparent or black parts stay as they are.
            icPlayGreen.setColorFilter(getResources().getColor(R.color.btn_play_content_color), PorterDuff.Mode.MULTIPLY);

            startGameButton.setOnClickListener(this);
            settingsButton.setOnClickListener(this);
            rankingsButton.setOnClickListener(this);
            soundButton.setOnClickListener(this);

            rootLayout.findViewById(R.id.btnFacebookShare).setOnClickListener(this);
            rootLayout.findViewById(R.id.btnTwitterTweet).setOnClickListener(this);
            rootLayout.findViewById(R.id.btnVKShare).setOnClickListener(this);
            rootLayout.findViewById(R.id.btnShare).setOnClickListener(this);
            rootLayout.findViewById(R.id.btnStore).setOnClickListener(this);
            rootLayout.findViewById(R.id.btnNoAds).setOnClickListener(this);
            rootLayout.findViewById(R.id.btnPlayGoogle).setOnClickListener(this);
            rootLayout.findViewById(R.id.btnInfo).setOnClickListener(this);
            rootLayout.findViewById(R.id.btnLike).setOnClickListener(this);
            rootLayout.findViewById(R.id.btnAdditionalFacebookSignIn).setOnClickListener(this);
            rootLayout.findViewById(R.id.btnAdditionalGoogleSignIn).setOnClickListener(this);

            // The VK share text appends the configured VK app id, so without an id the VK button
            // is removed from the layout (GONE, taking no space).
            if(Config.vkAppId == null)
                rootLayout.findViewById(R.id.btnVKShare).setVisibility(View.GONE);

            // rootLayout is already assigned at this point, so setNoAdsButtonEnabled reaches the
            // icon update; a purchased no-ads sku turns the icon grey.
            setNoAdsButtonEnabled(!((MainActivity) getSafeActivity()).isPurchased("sku_millionaire_no_ads")); //set no ad button enabled or disabled


            if (((MainActivity) getSafeActivity()).isSoundEnabled()) {
                soundButton.setImageResource(R.drawable.ic_action_volume_on);
            } else {
                soundButton.setImageResource(R.drawable.ic_action_volume_off);
            }


            // Panel choice: signed in shows scores; otherwise the first creation, while the Google
            // Play connection has not failed, shows the spinner, and every other case shows the
            // greeting.
            if (((MainActivity) getSafeActivity()).isSignedIn()) {
                showUserInfo(((MainActivity) getSafeActivity()).saveData);
            } else {

                Log.i("MillionLog_GglGame", "FirstTime = " + firstTime + ", GooglePlay has already failied = " + ((MainActivity) getSafeActivity()).hasConnectionFailed());

                if (firstTime && !((MainActivity) getSafeActivity()).hasConnectionFailed()) {
                    // The spinner keeps turning until showUserInfo or showGreetingQuest clears its
                    // animation and hides the loading layout.
                    showLoading();
                } else {
                    showGreetingQuest();
                }
            }
            // Cleared only after the panel choice above has read it, so only the very first view
            // of this instance can enter the loading state.
            firstTime = false;

            // The cached profile JSON is displayed (or the login prompt when it is null) before
            // the fresh profile request is issued.
            showFacebookUser(((MainActivity) getSafeActivity()).getFacebookProfileJson());
            ((MainActivity) getSafeActivity()).requestFacebookProfile();


            ((MainActivity) getSafeActivity()).maybeShowRateDialog(true);

            ((MainActivity) getSafeActivity()).loadBannerAd();

            // The interstitial is only requested when none is loaded yet, so an ad that is already
            // waiting is kept.
            if(!((MainActivity) getSafeActivity()).interstitialAd.isLoaded()) {
                ((MainActivity) getSafeActivity()).loadInterstitialAd();
            }

            // If the banner is already loaded when the view is built, the compact text sizes and
            // bottom padding are applied straight away.
            if (((MainActivity) getSafeActivity()).isBannerLoaded()) {
                applySmallTextSizes();
            }

            return rootLayout;
        } catch (AppException mex) {
            // On failure the method returns null below, so the fragment is shown without a view.
            Log.d("MillionLog_MAH_FRAG_EXC", mex.getMessage());
            return null;
        }
    }

    /**
     * The lifecycle overrides below only log and then delegate to super.
     */
    @Override
    public void onResume() {
        Log.i("MillionLog", "----------------------------------Onresum  startFrag-------------------------------");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i("MillionLog", "Start frag paused -------");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        Log.i("MillionLog", "Start frag destroyed view ------");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.i("MillionLog", "Start frag destroyed  ------");
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Set only in the settings and sign-in branch, where it becomes the "origin" analytics
        // attribute.
        String originRegisterSignIn = null;
        try {
            // The branches are checked in order against the clicked view's id; most first log an
            // Answers custom event and then act.
            if (view.getId() == R.id.btnStartGame) {
                Answers.getInstance().logCustom(new CustomEvent(FragmentEventKeys.playGameEvent));

                Log.i("MillionLog", "Start btn clicked");
                // Replaces whatever is in the container with a new game fragment tagged
                // "frag_game", using enter, exit and pop-enter animations and 0 for the pop-exit
                // animation; each game started also increments the interstitial counter.
                GameFragment fragment = GameFragment.newInstance();
                ((MainActivity) getSafeActivity()).replaceFragment(R.id.container,
                        fragment, "frag_game",
                        R.anim.a3_slide_up_fade, R.anim.a2_fade_out,
                        R.anim.a2_fade_in, 0);

                ((MainActivity) getSafeActivity()).incrementInterstitialCount();

            } else if (view.getId() == R.id.btnStore) {
                Answers.getInstance().logCustom(new CustomEvent(FragmentEventKeys.storeEvent));
                // The store dialog needs billing to be ready; otherwise a long toast reports the
                // billing failure instead.
                if (((MainActivity) getSafeActivity()).billingReady) {
                    ((MainActivity) getSafeActivity()).showDialog(StoreDialog.newInstance(), "frag_dlg_market");
                } else {
                    Toast.makeText(getSafeActivity(), getString(R.string.store_google_billing_fail), Toast.LENGTH_LONG).show();
                }
            } else if (view.getId() == R.id.btnPlayGoogle) {
                Answers.getInstance().logCustom(new CustomEvent(FragmentEventKeys.playGooglePlayEvent));
                ((MainActivity) getSafeActivity()).getMahAds().showPrograms(getSafeActivity(), true, false);
            } else if (view.getId() == R.id.btnNoAds) {
                Answers.getInstance().logCustom(new CustomEvent(FragmentEventKeys.noAdsEvent));
                ((MainActivity) getSafeActivity()).onUpgradeClicked("sku_millionaire_no_ads", null);
            } else if (view.getId() == R.id.btnShare) {
                // Generic share: plain text plus a Play Store link built from the running package
                // name, so a package name p gives "...details?id=p"; the chooser lets the user
                // pick any app that accepts text.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.txt_share_info) + " https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.cmnd_verb_txt_share)));
            } else if (view.getId() == R.id.btnSound) {
                // The icon is set from the state before the toggle and the state is then flipped,
                // so both end up matching; e.g. enabled sound shows the "off" icon and
                // setSoundEnabled(false) is called.
                if (((MainActivity) getSafeActivity()).isSoundEnabled()) {
                    soundButton.setImageResource(R.drawable.ic_action_volume_off);
                } else {
                    soundButton.setImageResource(R.drawable.ic_action_volume_on);
                }
                ((MainActivity) getSafeActivity()).setSoundEnabled(!((MainActivity) getSafeActivity()).isSoundEnabled());
            } else if (view.getId() == R.id.btnInfo) {
                Answers.getInstance().logCustom(new CustomEvent(FragmentEventKeys.aboutEvent));
                ((MainActivity) getSafeActivity()).showDialog(AboutFragment.newInstance(), "frag_dlg_about");
            } else if (view.getId() == R.id.btnSettings || view.getId() == R.id.btnAdditionalFacebookSignIn || view.getId() == R.id.btnAdditionalGoogleSignIn) {
                // All three buttons open the same settings dialog; only the analytics origin
                // differs ("main", "facebook" or "google").
                if (view.getId() == R.id.btnSettings)
                    originRegisterSignIn = "main";
                else if (view.getId() == R.id.btnAdditionalFacebookSignIn)
                    originRegisterSignIn = "facebook";
                else if (view.getId() == R.id.btnAdditionalGoogleSignIn)
                    originRegisterSignIn = "google";


                Answers.getInstance().logCustom(new CustomEvent(FragmentEventKeys.settingsEvent).putCustomAttribute("origin", originRegisterSignIn));

                ((MainActivity) getSafeActivity()).showDialog(SettingsDialog.newInstance(), "frag_dlg_settings");
            } else if (view.getId() == R.id.btnRankings) {

                Answers.getInstance().logCustom(new CustomEvent(FragmentEventKeys.leadersEvent));

                ((MainActivity) getSafeActivity()).showDialog(RankingDialog.newInstance(), "frag_dlg_rankings");
            } else if (view.getId() == R.id.btnLike) {
                Answers.getInstance().logCustom(new CustomEvent(FragmentEventKeys.likeEvent));

                ((MainActivity) getSafeActivity()).showDialog(LikeDialog.newInstance(), "frag_dlg_like");
            } else if (view.getId() == R.id.btnFacebookShare || view.getId() == R.id.btnTwitterTweet || view.getId() == R.id.btnVKShare) {
                // Network name sent as the "share_type" attribute of the share event.
                String socialNetwork = null;

                if (view.getId() == R.id.btnFacebookShare)
                    socialNetwork = "facebook";
                else if (view.getId() == R.id.btnTwitterTweet)
                    socialNetwork = "twitter";
                else if (view.getId() == R.id.btnVKShare)
                    socialNetwork = "vkontakte";


                Answers.getInstance().logCustom(new CustomEvent(FragmentEventKeys.shareEvent).putCustomAttribute("share_type", socialNetwork));

                //In-App Share
                String shareTitle = getString(R.string.app_name);
                String shareInfo = getString(R.string.txt_share_info);
                String shareUrl = "https://play.google.com/store/apps/details?id=" + getContext().getPackageName();

                // The image address is only passed on in the Facebook share below.
                String imageUrl = "https://images.example/share/app_large.png";

                String shareDescription = "";

                if (view.getId() == R.id.btnFacebookShare)
                    imageUrl = "https://images.example/share/app_large.png";

                // Shared text quotes the saved scores, so without save data the share is refused
                // with a toast asking for a Google login.
                if (((MainActivity) getSafeActivity()).saveData == null) {
                    Toast.makeText(getSafeActivity(), getString(R.string.txt_google_login_need), Toast.LENGTH_LONG).show();
                } else {

                    // With total 1500 and record 500 the result reads "<rate info>: <total
                    // label>:1500 <unit>,<record label>:500 <unit>. <income info>".
                    shareDescription += getString(R.string.txt_share_rate_info) + ": " + getString(R.string.txt_total_score) + ":"
                            + String.valueOf(((MainActivity) getSafeActivity()).saveData.totalScore.getValue())
                            + " " + getString(R.string.txt_value_unit) + ","
                            + getString(R.string.txt_record_score) + ":"
                            + String.valueOf(((MainActivity) getSafeActivity()).saveData.recordScore.getValue())
                            + " " + getString(R.string.txt_value_unit) + ". "
                            + getString(R.string.noun_txt_share_income_info);

                    // Facebook receives title, info, description, image and link separately;
                    // Twitter and VK get one text of info, a newline, the description and a
                    // trailing "@" handle (for VK, the configured app id).
                    switch (view.getId()) {
                        case R.id.btnFacebookShare:
                            FacebookPublisher.shareLink(getSafeActivity(), shareTitle, shareInfo, shareDescription, imageUrl, shareUrl);
                            break;
                        case R.id.btnTwitterTweet:
                            shareToTwitter(shareInfo + "\n" + shareDescription + " @exampleapp");
                            break;
                        case R.id.btnVKShare:
                            shareToVk(shareInfo + "\n" + shareDescription + " @" + Config.vkAppId);
                            break;
                        default:
                            Toast.makeText(getSafeActivity(), "This share method does not support", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (AppException mex) {
            Log.d("MillionLog_MAH_FRAG_EXC", mex.getMessage());
        }
    }

    /**
     * Uses the VK app's launch intent as the installed check: when one exists, a plain-text send
     * is offered with the Play Store link appended; otherwise a toast asks the user to install VK
     * and its store page is opened.
     */
    private void shareToVk(String shareDetail) throws AppException {
        PackageManager packManager = getContext().getPackageManager();
        Intent vkIntent = packManager.getLaunchIntentForPackage("com.vkontakte.android");
        // check that any VK application is installed in the device
        if (vkIntent != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // setPackage limits resolution to the VK app, so the chooser offers only its
            // activities.
            shareIntent.setPackage("com.vkontakte.android");
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareDetail + " https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.cmnd_verb_txt_share)));
        } else {
            // VK application isn't found in the device.
            Toast.makeText(getSafeActivity(), getString(R.string.vk_install_need), Toast.LENGTH_SHORT).show();
            // suggest to check VK application page in Google Play Store
            Uri uri = Uri.parse("market://details?id=" + "com.vkontakte.android");
            // The market: scheme needs an app store on the device; without one startActivity
            // throws ActivityNotFoundException, which is only logged.
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(it);
            } catch (ActivityNotFoundException e) {
                Log.d("MillionLog", e.getMessage());
            }
        }
    }

    /**
     * Same installed-app check for Twitter: if present, the text and app link are sent to it
     * directly; otherwise the same text is opened as a Twitter web intent URL in any app that
     * handles ACTION_VIEW.
     */
    private void shareToTwitter(String shareDetail) {
        PackageManager packManager = getContext().getPackageManager();
        Intent twiterIntent = packManager.getLaunchIntentForPackage("com.twitter.android");

        // check that Twitter application is installed in the device
        if (twiterIntent != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.twitter.android");
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareDetail + " https://link.example/app");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.cmnd_verb_txt_share)));
        } else {
            // The text is form-encoded into the query, so for example a space becomes "+", a
            // newline "%0A" and "@" becomes "%40".
            String url = "https://twitter.com/intent/tweet?text=" + urlEncode(shareDetail + " https://link.example/app");
            // Twitter application isn't found in the device
            // suggest to check Twitter page in browser
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Without any app able to open the URL, startActivity throws
            // ActivityNotFoundException, which is logged and otherwise ignored.
            try {
                startActivity(it);
            } catch (ActivityNotFoundException e) {
                Log.d("MillionLog", e.getMessage());
            }
        }
    }


    /**
     * Wraps URLEncoder with UTF-8; Java requires every platform to support UTF-8, so the catch
     * returning an empty string should not run.
     */
    private String urlEncode(String text) {
        String value = null;
        try {
            value = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.wtf("MillionLog", "UTF-8 should always be supported", e);
            return "";
        }
        return value;
    }

    /**
     * Public so the host can refresh the icon after a purchase; the Crashlytics log lines record
     * the layout and attachment state, and a missing layout is reported as a non-fatal exception
     * instead of crashing.
     */
    public void setNoAdsButtonEnabled(boolean enabled) {
        Crashlytics.log("setNoAdsButtonEnabled method lytMain = " + rootLayout);
        Crashlytics.log("setNoAdsButtonEnabled method isAdded() = " + isAdded());

        if (isAdded()) {
            if (rootLayout != null) {
                ImageView noAdsButton = (ImageView) rootLayout.findViewById(R.id.btnNoAds);
                // true selects the coloured no-ads icon, false the grey one; the view stays
                // clickable either way.
                noAdsButton.setImageResource(enabled ? R.drawable.ic_action_no_ads : R.drawable.ic_action_no_ads_grey);
            } else {
                Crashlytics.logException(new NullPointerException("lytMain is null"));
            }
        }
    }

    /**
     * Stops the spinner and leaves only the greeting panel visible; does nothing while the
     * fragment is not added.
     */
    public void showGreetingQuest() {
        if (isAdded()) {
            rootLayout.findViewById(R.id.ivLoadingDlg).clearAnimation();
            rootLayout.findViewById(R.id.lytLoadingDlg).setVisibility(View.GONE);
            rootLayout.findViewById(R.id.lytUser).setVisibility(View.GONE);
            rootLayout.findViewById(R.id.lytGreetingQuest).setVisibility(View.VISIBLE);
        }
    }

    /**
     * One full turn around the view's centre (pivot 0.5 of its own size) every 350 ms at constant
     * speed, repeating without end; requires rootLayout to be inflated, which onCreateView does
     * before calling it.
     */
    public void showLoading() {
        Animation animation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(350);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        rootLayout.findViewById(R.id.ivLoadingDlg).startAnimation(animation);

        rootLayout.findViewById(R.id.lytLoadingDlg).setVisibility(View.VISIBLE);
        rootLayout.findViewById(R.id.lytUser).setVisibility(View.GONE);
        rootLayout.findViewById(R.id.lytGreetingQuest).setVisibility(View.GONE);
    }

    /**
     * Fills the score texts first, then hides the spinner and greeting and shows the user panel;
     * does nothing while the fragment is not added.
     */
    public void showUserInfo(GameStatistics saveData) {
        if (isAdded()) {
            updateScores(saveData);

            rootLayout.findViewById(R.id.ivLoadingDlg).clearAnimation();
            rootLayout.findViewById(R.id.lytLoadingDlg).setVisibility(View.GONE);
            rootLayout.findViewById(R.id.lytUser).setVisibility(View.VISIBLE);
            rootLayout.findViewById(R.id.lytGreetingQuest).setVisibility(View.GONE);
        }
    }

    /**
     * Writes the scores only when saveData and both score fields are present; otherwise the texts
     * stay as they were. A total of 1500 shows as "<total label> : 1500 <unit>".
     */
    public void updateScores(GameStatistics saveData) {
        if (isAdded()) {
            if ((saveData != null) && (saveData.totalScore != null) && (saveData.recordScore != null)) {
                // These locals hide the fields of the same name but look up the same two views
                // again by id.
                TextView scoreTotalView = (TextView) rootLayout.findViewById(R.id.tvScoreTotal);
                scoreTotalView.setText(getString(R.string.txt_total_score) + " : " + String.valueOf(saveData.totalScore.getValue()) + " " + getString(R.string.txt_value_unit));

                TextView scoreRecordView = (TextView) rootLayout.findViewById(R.id.tvScoreRecord);
                scoreRecordView.setText(getString(R.string.txt_record_score) + " : " + String.valueOf(saveData.recordScore.getValue()) + " " + getString(R.string.txt_value_unit));
            }
        }
    }

    /**
     * A null profile shows the login prompt; otherwise the JSON's "name" and "url" fill the
     * greeting and the avatar, and malformed JSON also falls back to the login prompt.
     */
    public void showFacebookUser(String in_facebookData) {
        String userName;
        String userImageUrl;


        if (isAdded()) {
            if (in_facebookData == null) {
                showFacebookLoginPrompt();
            } else {
                try {
                    JSONObject fcbookData = new JSONObject(in_facebookData);

                    // optString returns an empty string for a missing key, so a profile without a
                    // name still yields a greeting.
                    userName = fcbookData.optString("name");
                    userImageUrl = fcbookData.optString("url");

                    // An empty address is replaced with a fixed non-empty string before loading;
                    // if the load then fails, onException hides the avatar.
                    if (userImageUrl == null || userImageUrl.isEmpty())
                        userImageUrl = "empty";

                    final ImageView userImage = (ImageView) rootLayout.findViewById(R.id.fragStartFaceUserImageView);

                    // Loads the avatar with the circle transformation and a cross-fade, caching on
                    // disk with DiskCacheStrategy.ALL; the listener shows or hides the image view
                    // depending on whether a drawable arrived.
                    Glide.with(getContext())
                            .load(userImageUrl)
                            .centerCrop()
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .bitmapTransform(new CircleTransformation(getContext()))
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    userImage.setVisibility(View.GONE);
                                    // Returning false leaves Glide's own failure handling for the
                                    // target in place; the listener only changes visibility.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    userImage.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            })
                            .into(userImage);

                    TextView fcbookUserTxt = ((TextView) rootLayout.findViewById(R.id.fragStartFaceUser));
                    // Greeting is "<hi>, <name>", e.g. a missing name gives "<hi>, ".
                    fcbookUserTxt.setText(getString(R.string.txt_hi) + ", " + userName);

                    // The logged-in and not-logged-in Facebook layouts are always toggled together
                    // so exactly one of them is visible.
                    rootLayout.findViewById(R.id.lytFacebookContentLogin).setVisibility(View.VISIBLE);
                    rootLayout.findViewById(R.id.lytFacebookContentNotLogin).setVisibility(View.GONE);

                } catch (JSONException e) {
                    Log.i("MillionLog_FCBOOK_API", "Can not convert facebook user json to JSONObject");
                    showFacebookLoginPrompt();
                }
            }
        }
    }

    /**
     * Has no isAdded check of its own; both callers reach it only inside showFacebookUser's
     * isAdded block.
     */
    private void showFacebookLoginPrompt() {
        rootLayout.findViewById(R.id.lytFacebookContentLogin).setVisibility(View.GONE);
        rootLayout.findViewById(R.id.lytFacebookContentNotLogin).setVisibility(View.VISIBLE);
    }

    /**
     * getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX stops the sizes from being
     * scaled a second time; public so the compact sizes can also be applied after the view exists,
     * and a no-op while not added.
     */
    public void applySmallTextSizes() {
        if (isAdded()) {
            scoreTotalView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sf_lyt_score_total_txt_size_small));
            scoreRecordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sf_lyt_score_rocord_txt_size_small));

            ((TextView) rootLayout.findViewById(R.id.sf_facebook_not_logined_in_info)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sf_text_not_login_size_small));
            ((TextView) rootLayout.findViewById(R.id.sf_google_not_logined_in_info)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sf_text_not_login_size_small));

            ((TextView) rootLayout.findViewById(R.id.btnAdditionalFacebookSignIn)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sf_btn_connect_text_size_small));
            ((TextView) rootLayout.findViewById(R.id.btnAdditionalGoogleSignIn)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sf_btn_connect_text_size_small));

            ((TextView) rootLayout.findViewById(R.id.fragStartFaceUser)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sf_face_txt_size_small));

            // Only the bottom padding of the total score is replaced; left, top and right keep
            // their current values.
            scoreTotalView.setPadding(scoreTotalView.getPaddingLeft(), scoreTotalView.getPaddingTop(), scoreTotalView.getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.sf_lyt_score_total_padding_bottom_small));
        }
    }

}
