/*
 * Holds the services the screens call back into: a SoundPool for effects and looping music, in-app
 * billing, banner and interstitial ads, the games client for sign-in, leaderboard, achievements
 * and saved game, and the Facebook session. onCreate prepares preferences and sounds before
 * super.onCreate, then starts billing setup and a silent sign-in whose answers arrive later
 * through listeners. Those listeners and other asynchronous results reach the screens by looking
 * fragments up by tag ("frag_start", "frag_dlg_market", "frag_dlg_settings" and others), so
 * fragments and dialogs must be shown under those tags to receive them. The player's statistics in
 * saveData are updated, saved locally and sent to the games service by onPositiveClick(Prize).
 */
package com.prirovex.milyoncu.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphResponse;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.GamesClient;
import com.prirovex.config.ConfigStore;
import com.prirovex.mahads.MahAds;
import com.prirovex.millionaire.tr.R;
import com.prirovex.milyoncu.facebook.FacebookApi;
import com.prirovex.milyoncu.facebook.FacebookLoginHelper;
import com.prirovex.milyoncu.facebook.FacebookPermission;
import com.prirovex.milyoncu.facebook.FacebookRequestCallback;
import com.prirovex.milyoncu.facebook.SocialHelper;
import com.prirovex.milyoncu.model.GameStatistics;
import com.prirovex.milyoncu.model.Prize;
import com.prirovex.milyoncu.model.Product;
import com.prirovex.milyoncu.storage.QuestionDatabase;
import com.prirovex.milyoncu.storage.SignatureChecker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import billing.util.IabHelper;
import billing.util.Inventory;
import billing.util.PurchaseState;
import billing.util.SkuDetails;

/**
 * The app's one activity: hosts the fragments in R.id.container and holds the services they use
 * (sounds, billing, ads, Google and Facebook sign-in, the question database).
 */
public class MainActivity extends FragmentActivity implements GeneralDialogListener {

    /**
     * Ids handed to the games client by sendStatistics, unlockIf and showLeaderboards.
     */
    static final String LEADERBOARD_ID = "leaderboard_total_score";
    static final String ACH_STARTER = "achievement_starter";
    static final String ACH_NOT_LOSING_1000 = "achievement_not_losing_1000";
    static final String ACH_NOT_LOSING_32000 = "achievement_not_losing_32000";
    static final String ACH_NOT_LOSING_1000000 = "achievement_not_losing_1000000";
    static final String ACH_HARDWORKER = "achievement_hardworker";
    /**
     * Passed with the version name to GameStatistics load and save.
     */
    private static final String LANGUAGE = "tr";
    /**
     * Once this product is in the inventory, banners and interstitials are not loaded and the
     * start screen's no-ads button is disabled.
     */
    private static final String SKU_NO_ADS = "sku_millionaire_no_ads";

    /**
     * Static, so each font path is read from assets once for the whole process and reused by later
     * applyFont calls, also after the activity is recreated.
     */
    private static final Map<String, Typeface> fonts = new HashMap<>();

    /**
     * The player's statistics; null while not signed in to Google, and then nothing is recorded.
     */
    public GameStatistics saveData;
    /**
     * Set by the billing setup callback in onCreate and false until it answers.
     */
    public boolean billingReady = false;
    public InterstitialAd interstitialAd;

    private SharedPreferences prefs;
    private SoundPool soundPool;
    /**
     * Maps a raw resource id to the sound id SoundPool.load returned; only the eight sounds loaded
     * in onCreate have entries.
     */
    private final Map<Integer, Integer> soundIds = new HashMap<>();
    /**
     * Stream ids returned by SoundPool.play, here and in musicStream; 0 means no stream, which is
     * also what play returns when it fails.
     */
    private int effectStream = 0;
    private int musicStream = 0;
    private QuestionDatabase questionDatabase;
    private SignatureChecker signatureChecker;
    private ConfigStore featureConfig = new ConfigStore();
    private IabHelper billing;
    private Inventory inventory;
    private GamesClient games;
    /**
     * Set by a failed sign-in and cleared by a successful one.
     */
    private boolean connectionFailed = false;
    private FacebookLoginHelper facebookSession;
    private SocialHelper socialHelper = new SocialHelper();
    /**
     * JSON with id, name and url of the Facebook user, or null after the token stops being valid.
     */
    private String facebookProfileJson;
    private AdView bannerAd;
    /**
     * Keeps loadBannerAd from loading the banner again or adding it to the layout a second time
     * once it has loaded.
     */
    private boolean bannerLoaded = false;
    private MahAds mahAds = new MahAds();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Ready before super.onCreate, which recreates saved fragments that play sounds at once.
        prefs = getSharedPreferences("milyoncu", MODE_PRIVATE);

        // At most four sounds play at the same time, all on the music audio stream.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        for (int sound : new int[]{R.raw.audience, R.raw.correct, R.raw.fifty, R.raw.intro, R.raw.lose,
                R.raw.phone_call, R.raw.question, R.raw.start}) {
            // Keyed by resource id so callers pass R.raw values to playSound.
            soundIds.put(sound, soundPool.load(this, sound, 1));
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        facebookSession = new FacebookLoginHelper(this);
        facebookSession.initCallbacks();

        interstitialAd = new InterstitialAd(this);

        billing = new IabHelper(this);
        billing.startSetup(new IabHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(boolean ready) {
                // queryInventory runs only when setup succeeds; until then inventory stays null
                // and isPurchased answers false for every sku.
                billingReady = ready;
                if (ready) {
                    queryInventory();
                }
            }
        });

        games = new GamesClient(this);
        // signInListener is a field initialiser, so it already exists here; its callbacks fill
        // saveData or show the greeting on the start screen.
        games.silentSignIn(signInListener);

        // On recreation the fragment manager restores the saved fragments, so the splash is added
        // only on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, SplashFragment.newInstance(), "frag_splash").commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands login and permission results to the Facebook callback manager so those requests
        // receive their answers.
        facebookSession.getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The Back key goes to the game screen while it shows; onBackPressed calls made by the code
     * still go back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        // Only a resumed game fragment gets the Back key; other keys, and Back on other screens,
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && current instanceof GameFragment && current.isResumed()) {
            // super.onKeyDown is not reached for Back here, so the default back handling does not
            // start; the fragment's return value tells whether the key was consumed.
            return ((GameFragment) current).onBackKeyPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Frees every loaded sound and stream; no sound method may run after this.
        soundPool.release();
        facebookSession.stopTracking();
        super.onDestroy();
    }

    // ----- Fonts -----

    public static void applyFont(Context context, TextView view, String fontPath) {
        // Typeface.createFromAsset would build a new typeface on each call; the cache keeps one
        // per path.
        Typeface typeface = fonts.get(fontPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
            fonts.put(fontPath, typeface);
        }
        view.setTypeface(typeface);
    }

    /**
     * Walks the view tree depth-first; TextView subclasses such as buttons get the font too, and
     * nested groups are handled by recursion.
     */
    public static void applyFontToAll(ViewGroup group, String fontPath) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                applyFont(group.getContext(), (TextView) child, fontPath);
            } else if (child instanceof ViewGroup) {
                applyFontToAll((ViewGroup) child, fontPath);
            }
        }
    }

    // ----- Sound -----

    /**
     * Plays a sound once while sound is on; stopCurrent first silences the effects playing.
     */
    public void playSound(int soundRes, boolean stopCurrent) {
        if (!isSoundEnabled())
            return;
        // Only the most recent effect's stream is tracked, so stopCurrent stops at most that one;
        // earlier overlapping effects and the music keep playing.
        if (stopCurrent && effectStream != 0)
            soundPool.stop(effectStream);
        // Full volume, priority 1, no loop, normal rate; the new stream id replaces the previous
        // one.
        effectStream = soundPool.play(soundIds.get(soundRes), 1f, 1f, 1, 0, 1f);
    }

    public boolean isSoundEnabled() {
        return prefs.getBoolean("sound_enabled", true);
    }

    public void setSoundEnabled(boolean enabled) {
        prefs.edit().putBoolean("sound_enabled", enabled).apply();
        // Turning sound back on does not restart the music; the caller has to call
        // playBackgroundMusic.
        if (!enabled)
            stopBackgroundMusic();
    }

    public void playBackgroundMusic() {
        // The musicStream check keeps a second copy of the loop from starting; loop -1 repeats
        // until stopBackgroundMusic, at 0.3 volume and priority 0, below the effects.
        if (isSoundEnabled() && musicStream == 0)
            musicStream = soundPool.play(soundIds.get(R.raw.question), 0.3f, 0.3f, 0, -1, 1f);
    }

    public void stopBackgroundMusic() {
        if (musicStream != 0) {
            soundPool.stop(musicStream);
            // Reset to 0 so playBackgroundMusic can start the loop again.
            musicStream = 0;
        }
    }

    public boolean isBackgroundMusicPlaying() {
        // Reports only the stored stream id, not what the pool is actually playing.
        return musicStream != 0;
    }

    // ----- Questions -----

    /**
     * Made when a game asks for it: its file name is a hidden string.
     */
    public QuestionDatabase getQuestionDatabase() {
        // Created on first use and kept for the rest of the activity's life; getConfigManager
        // below works the same way.
        if (questionDatabase == null)
            questionDatabase = new QuestionDatabase(this);
        return questionDatabase;
    }

    public SignatureChecker getConfigManager() {
        if (signatureChecker == null)
            signatureChecker = SignatureChecker.create(this);
        return signatureChecker;
    }

    public ConfigStore getFeatureConfig() {
        return featureConfig;
    }

    // ----- Billing -----

    public boolean isPurchased(String sku) {
        // False while no inventory query has succeeded, so before billing answers every product
        // counts as not bought.
        return inventory != null && inventory.isPurchased(sku);
    }

    /**
     * Hands the products to the open store dialog, or null when the store could not be asked.
     */
    public void queryInventory() {
        // Called when billing setup succeeds, by the store dialog when it opens and on refresh,
        // and after a paid purchase.
        billing.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(Inventory result) {
                List<Product> products = null;
                // A null result keeps the previous inventory and passes null to the store dialog,
                // which then shows its error panel.
                if (result != null) {
                    inventory = result;
                    products = new ArrayList<>();
                    for (SkuDetails details : result.getAllSkuDetails()) {
                        Product product = new Product();
                        product.setSku(details.getSku());
                        product.setTitle(details.getTitle());
                        product.setDescription(details.getDescription());
                        product.setPrice(details.getPrice());
                        product.setCurrency(details.getCurrency());
                        // The state comes from the same inventory, so a no-ads sku already owned
                        // is listed as PURCHASED.
                        product.setPurchaseState(result.isPurchased(details.getSku()) ? PurchaseState.PURCHASED : PurchaseState.NOT_PURCHASED);
                        products.add(product);
                    }
                    // The no-ads button stays enabled only while SKU_NO_ADS is not owned.
                    StartFragment start = getStartFragment();
                    if (start != null)
                        start.setNoAdsButtonEnabled(!isPurchased(SKU_NO_ADS));
                }
                // The store dialog is found only when it was shown under "frag_dlg_market"; when
                // it is not open the product list is dropped.
                Fragment market = getSupportFragmentManager().findFragmentByTag("frag_dlg_market");
                if (market instanceof StoreDialog)
                    ((StoreDialog) market).loadProducts(products);
            }
        });
    }

    public void onUpgradeClicked(String sku, String payload) {
        // An owned sku starts no purchase flow and gives no feedback.
        if (isPurchased(sku))
            return;
        billing.launchPurchaseFlow(this, sku, new IabHelper.OnPurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(boolean paid, String sku) {
                // A paid purchase queries the inventory again so isPurchased, the no-ads button
                // and an open store dialog see it.
                if (paid)
                    queryInventory();
                else
                    Toast.makeText(MainActivity.this, getString(R.string.store_purchase_unpaid), Toast.LENGTH_LONG).show();
            }
        });
    }

    // ----- Ads -----

    public void loadBannerAd() {
        // Buyers of no ads get no banner view at all.
        if (isPurchased(SKU_NO_ADS))
            return;
        // The view and its listener are made once and reused by later calls.
        if (bannerAd == null) {
            bannerAd = new AdView(this);
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // On load the banner is added to the activity's content frame and the start
                    // screen switches to smaller text sizes.
                    bannerLoaded = true;
                    ((FrameLayout) findViewById(android.R.id.content)).addView(bannerAd);
                    StartFragment start = getStartFragment();
                    if (start != null)
                        start.applySmallTextSizes();
                }
            });
        }
        // After the first successful load no further load is started.
        if (!bannerLoaded)
            bannerAd.loadAd();
    }

    public boolean isBannerLoaded() {
        return bannerLoaded;
    }

    public void loadInterstitialAd() {
        // Skipped for no-ads buyers; a loaded ad is shown later by showInterstitial.
        if (!isPurchased(SKU_NO_ADS))
            interstitialAd.loadAd();
    }

    public void incrementInterstitialCount() {
        // The counter lives in the Application object, so it keeps counting across activity
        // recreations.
        MilyoncuApplication application = (MilyoncuApplication) getApplication();
        application.setCounter(application.getCounter() + 1);
    }

    /**
     * Counts one more chance to show an interstitial and shows one every frequency-th time when it
     * is loaded; the callback hears onAdClosed after it, or onAdFailed when none was shown.
     */
    public void showInterstitial(int frequency, final InterstitialCallback callback) {
        // Example with frequency 3 and a counter of 0: the first two calls raise it to 1 and 2 and
        // report onAdFailed; the third reaches 3 and, if an ad is loaded, shows it and resets to
        // 0. If none is loaded then, the counter stays at 3 or more and the next call with a
        // loaded ad shows one.
        incrementInterstitialCount();
        MilyoncuApplication application = (MilyoncuApplication) getApplication();
        if (application.getCounter() >= frequency && interstitialAd.isLoaded() && !isPurchased(SKU_NO_ADS)) {
            application.setCounter(0);
            // The listener is set anew for each show so the callback of this call hears the close.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Starts loading the next ad before telling the caller.
                    loadInterstitialAd();
                    if (callback != null)
                        callback.onAdClosed();
                }
            });
            interstitialAd.show();
        } else {
            // A missing ad starts loading for a later call; a loaded one is kept.
            if (!interstitialAd.isLoaded())
                loadInterstitialAd();
            if (callback != null)
                callback.onAdFailed();
        }
    }

    public MahAds getMahAds() {
        return mahAds;
    }

    // ----- Google sign-in and statistics -----

    private final GamesClient.SignInListener signInListener = new GamesClient.SignInListener() {
        @Override
        public void onSignInSucceeded() {
            connectionFailed = false;
            // Local statistics load first; a saved game from the service then overrides them
            // through fromJson.
            saveData = GameStatistics.load(prefs, getVersionName(), LANGUAGE);
            String saved = games.loadGame();
            if (saved != null)
                saveData.fromJson(saved);
            StartFragment start = getStartFragment();
            if (start != null)
                start.showUserInfo(saveData);
        }

        @Override
        public void onSignInFailed() {
            // saveData is left as it was; only the flag and the start screen change.
            connectionFailed = true;
            StartFragment start = getStartFragment();
            if (start != null)
                start.showGreetingQuest();
        }
    };

    public boolean isSignedIn() {
        return games.isSignedIn();
    }

    public boolean hasConnectionFailed() {
        return connectionFailed;
    }

    public void requestSignIn() {
        StartFragment start = getStartFragment();
        // The start screen shows loading until the listener replaces it with the user info or the
        // greeting.
        if (start != null)
            start.showLoading();
        games.signIn(signInListener);
    }

    public GamesClient getGamesClient() {
        return games;
    }

    public void showLeaderboards() {
        // When signed out the tap starts sign-in instead and the board is not opened afterwards,
        // so the player taps again; showAchievements works the same way.
        if (isSignedIn())
            games.showLeaderboard(this, LEADERBOARD_ID);
        else
            requestSignIn();
    }

    public void showAchievements() {
        if (isSignedIn())
            games.showAchievements(this);
        else
            requestSignIn();
    }

    /**
     * Records a prize the game paid: adds it to the statistics, saves them and sends them to the
     * games service and, with publish_actions, to Facebook.
     */
    public void onPositiveClick(Prize prize) {
        // Without a signed-in player nothing is recorded, saved or sent.
        if (saveData == null)
            return;

        // The score grows by getTotal, while the achievement thresholds below look at getAmount.
        saveData.totalScore.setValue(saveData.totalScore.getValue() + prize.getTotal());
        saveData.recordScore.updateIfHigher(prize.getTotal(), true);
        saveData.achStarter.setValue(true);
        // Thresholds stack: an amount of 32000 sets both the 1000 and 32000 flags, and 1000000
        // sets all three.
        if (prize.getAmount() >= 1000)
            saveData.achNotLosing1000.setValue(true);
        if (prize.getAmount() >= 32000)
            saveData.achNotLosing32000.setValue(true);
        if (prize.getAmount() >= 1000000)
            saveData.achNotLosing1000000.setValue(true);
        // One step per recorded prize; sendStatistics sends the whole count.
        saveData.achHardworkerSteps.increment();
        // Saved locally before anything is sent.
        saveData.save(prefs, getVersionName(), LANGUAGE);

        sendStatistics(saveData);

        StartFragment start = getStartFragment();
        if (start != null)
            start.updateScores(saveData);

        if (FacebookLoginHelper.hasPermission(FacebookPermission.PUBLISH_ACTIONS)) {
            // Publishes the running total, not this prize, narrowed to int; with a null callback
            // FacebookApi ignores the response.
            FacebookApi.publishScore(AccessToken.getCurrentAccessToken(), saveData.totalScore.getValue().intValue(), null).execute();
        }
    }

    /**
     * Sends the statistics to the games service: leaderboard, achievements and saved game.
     */
    public void sendStatistics(GameStatistics stats) {
        // The whole running total is submitted each time, not the latest prize.
        games.submitScore(LEADERBOARD_ID, stats.totalScore.getValue());
        unlockIf(stats.achStarter.getValue(), ACH_STARTER);
        unlockIf(stats.achNotLosing1000.getValue(), ACH_NOT_LOSING_1000);
        unlockIf(stats.achNotLosing32000.getValue(), ACH_NOT_LOSING_32000);
        unlockIf(stats.achNotLosing1000000.getValue(), ACH_NOT_LOSING_1000000);
        // Sets the step count instead of adding to it, so the service matches the local counter.
        games.setAchievementSteps(ACH_HARDWORKER, stats.achHardworkerSteps.getValue());
        // This JSON is what onSignInSucceeded reads back with fromJson.
        games.saveGame(stats.toJson());
    }

    private void unlockIf(boolean reached, String achievementId) {
        // isUnlocked is checked first so an achievement already unlocked is not unlocked again.
        if (reached && !games.isUnlocked(achievementId))
            games.unlockAchievement(achievementId);
    }

    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to an empty name instead of failing, and that name is what GameStatistics
            // load and save receive.
            return "";
        }
    }

    // ----- Facebook -----

    public FacebookLoginHelper getFacebookSession() {
        return facebookSession;
    }

    public SocialHelper getSocialHelper() {
        return socialHelper;
    }

    public String getFacebookProfileJson() {
        return facebookProfileJson;
    }

    public void onFacebookTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        // A valid token starts a profile request whose answer updates the start screen later;
        // otherwise the stored profile is cleared and the start screen shows no Facebook user at
        // once.
        if (FacebookLoginHelper.isTokenValid(currentAccessToken)) {
            requestFacebookProfile();
        } else {
            facebookProfileJson = null;
            StartFragment start = getStartFragment();
            if (start != null)
                start.showFacebookUser(null);
        }
        // An open friends dialog refreshes its score visibility on every token change, valid or
        // not.
        Fragment friends = getSupportFragmentManager().findFragmentByTag("frag_dlg_facebook_friends");
        if (friends instanceof FacebookFriendsDialog)
            ((FacebookFriendsDialog) friends).updateScoreVisibility();
    }

    /**
     * Asks for the signed-in player's profile and keeps it as JSON with id, name and url.
     */
    public void requestFacebookProfile() {
        // Without a login no request is made and the stored profile is kept.
        if (!FacebookLoginHelper.isLoggedIn())
            return;
        FacebookApi.requestProfile(AccessToken.getCurrentAccessToken(), new FacebookRequestCallback() {
            @Override
            public void onSuccess(GraphResponse response) {
                JSONObject me = response.getJSONObject();
                try {
                    JSONObject profile = new JSONObject();
                    profile.put("id", me.optString("id"));
                    profile.put("name", me.optString("name"));
                    // The picture url is built from the id and asks for the large size.
                    profile.put("url", "https://graph.facebook.com/" + me.optString("id") + "/picture?type=large");
                    facebookProfileJson = profile.toString();
                } catch (JSONException e) {
                    // On a JSON error the previous profile string stays and is still passed to the
                    // start screen below.
                    Log.e("MillionLog_FCBOOK_API", e.toString());
                }
                StartFragment start = getStartFragment();
                if (start != null)
                    start.showFacebookUser(facebookProfileJson);
            }

            @Override
            public void onError(FacebookRequestError error) {
                // Errors are only logged; the stored profile and the start screen keep their
                // state.
                Log.e("MillionLog_FCBOOK_API", error.toString());
            }
        }).execute();
    }

    public void requestFacebookFriends() {
        if (FacebookLoginHelper.hasPermission(FacebookPermission.USER_FRIENDS)) {
            showDialog(FacebookFriendsDialog.newInstance(), "frag_dlg_facebook_friends");
        } else {
            // The dialog gets no target fragment; its type DLG_GENERAL_PERMISSION_USER_FRIENDS is
            // the case onPositiveClick(GeneralDialogType) turns into a permission request.
            showGeneralDialog(GeneralDialogType.DLG_GENERAL_PERMISSION_USER_FRIENDS, "Facebook",
                    getString(R.string.facebook_permission_user_friends), getString(R.string.txt_yes), getString(R.string.txt_no), null);
        }
    }

    public void requestPublishPermissions() {
        // Shows nothing when the permission is already granted.
        if (!FacebookLoginHelper.hasPermission(FacebookPermission.PUBLISH_ACTIONS)) {
            showGeneralDialog(GeneralDialogType.DLG_GENERAL_PERMISSION_PUBLISH_ACTIONS, "Facebook",
                    getString(R.string.facebook_permission_publish_actions), getString(R.string.txt_yes), getString(R.string.txt_no), null);
        }
    }

    // ----- Rating -----

    /**
     * Each start-screen visit counts 1 and each new game started from a result dialog 2; at 6 the
     * rate dialog shows and the count starts again. Once the player opened the store page from it, it shows no more.
     */
    public void maybeShowRateDialog(boolean fromStartScreen) {
        // Once rated, the count is neither raised nor stored.
        if (prefs.getBoolean("rated", false))
            return;
        // Example: 2 stored plus a new game gives 4; two more start-screen visits give 6, which
        // shows the dialog and stores 0. Three new games alone also reach 6.
        int count = prefs.getInt("rate_count", 0) + (fromStartScreen ? 1 : 2);
        if (count >= 6) {
            count = 0;
            showDialog(RateDialog.newInstance(), "frag_dlg_rate");
        }
        prefs.edit().putInt("rate_count", count).apply();
    }

    /**
     * The store's page of the app, or its web page where no store app is installed.
     */
    public void openMarketRating() {
        // Stored before leaving, so maybeShowRateDialog returns at once from now on, whether or
        // not the player rates.
        prefs.edit().putBoolean("rated", true).apply();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        // resolveActivity returns null when nothing handles market: links; the https store page is
        // used then.
        if (getPackageManager().resolveActivity(intent, 0) == null)
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
        startActivity(intent);
    }

    // ----- Fragments and dialogs -----

    public void replaceFragment(int containerId, Fragment fragment, String tag, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
        // The back stack entry lets Back return to the previous fragment with the pop animations;
        // commitAllowingStateLoss lets asynchronous callbacks commit after onSaveInstanceState,
        // though such a change can be lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim)
                .replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public void showDialog(DialogFragment dialog, String tag) {
        // Added without a container; the tag is what queryInventory, onFacebookTokenChanged and
        // the sign-out case use to find the dialog again.
        getSupportFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    public void showGameDialog(GameDialogType type, Prize notLosingPrize, Prize currentPrize, Fragment target) {
        GameResultDialog dialog = GameResultDialog.newInstance(notLosingPrize, currentPrize, type);
        // The game fragment becomes the dialog's target, with request code 0.
        dialog.setTargetFragment(target, 0);
        showDialog(dialog, "frag_dlg_game");
    }

    public void showGeneralDialog(GeneralDialogType type, String title, String content, String button1Text, String button2Text, Fragment target) {
        GeneralDialog dialog = GeneralDialog.newInstance(title, content, button1Text, button2Text, type);
        if (target != null)
            dialog.setTargetFragment(target, 0);
        // Every general dialog is shown under this one tag.
        showDialog(dialog, "frag_dlg_general");
    }

    /**
     * Answers the yes button of a general dialog; it shares its name with the Prize overload above
     * but is the GeneralDialogListener method.
     */
    @Override
    public void onPositiveClick(GeneralDialogType dialogType) {
        switch (dialogType) {
            case DLG_GENERAL_PERMISSION_USER_FRIENDS:
                facebookSession.requestPermission(FacebookPermission.USER_FRIENDS);
                break;
            case DLG_GENERAL_PERMISSION_PUBLISH_ACTIONS:
                facebookSession.requestPermission(FacebookPermission.PUBLISH_ACTIONS);
                break;
            case DLG_GENERAL_GOOGLE_SIGN_OUT:
                games.signOut();
                // Cleared so onPositiveClick(Prize) records nothing until the next successful
                // sign-in.
                saveData = null;
                StartFragment start = getStartFragment();
                if (start != null)
                    start.showGreetingQuest();
                Fragment settings = getSupportFragmentManager().findFragmentByTag("frag_dlg_settings");
                // The settings dialog is updated only while it is open and has its view.
                if (settings instanceof SettingsDialog && settings.getView() != null)
                    ((SettingsDialog) settings).showSignInButton();
                break;
            // Other dialog types need nothing here.
            default:
                break;
        }
    }

    /**
     * Declining any general dialog does nothing.
     */
    @Override
    public void onNegativeClick(GeneralDialogType dialogType) {
    }

    private StartFragment getStartFragment() {
        Fragment start = getSupportFragmentManager().findFragmentByTag("frag_start");
        // Null unless the start fragment is added and has its view, so each caller's null check
        // skips screen updates while the start screen has no view.
        return start instanceof StartFragment && start.isAdded() && start.getView() != null ? (StartFragment) start : null;
    }
}
