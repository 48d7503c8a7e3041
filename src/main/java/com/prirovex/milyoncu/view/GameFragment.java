/*
 * Runs a quiz game whose prize ladder has sixteen entries, inside a host MainActivity. onCreate
 * builds the ladder, onCreateView builds the views and the sliding prize menu, and onResume starts
 * a new game on the first resume or reloads the interrupted question later. startGame creates a
 * QuestionLoader on a worker thread and calls loadLevel, which takes a question, fills the answer
 * slots and starts the countdown, posting view work to the UI thread. Tapping an answer disables
 * input, plays a timed reveal and then loads the next level or opens a win or loss dialog.
 * Lifeline taps hide answers or open the audience and phone fragments. Shared state such as
 * currentLevel, rightAnswerIndex, invisibleAnswers and the lifeline counts is saved to the
 * instance-state bundle, with the loader stored as JSON.
 */
package com.prirovex.milyoncu.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.prirovex.millionaire.tr.R;
import com.prirovex.milyoncu.constants.FragmentEventKeys;
import com.prirovex.milyoncu.model.Prize;
import com.prirovex.milyoncu.model.Question;
import com.prirovex.milyoncu.storage.ExcludedQuestions;
import com.prirovex.milyoncu.storage.GameConstants;
import com.prirovex.milyoncu.storage.QuestionLoader;
import com.prirovex.milyoncu.util.AppUtils;
import com.sage42.android.view.ui.CircularProgressBar;

import jp.wasabeef.blurry.Blurry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Fragment that runs the quiz game.
 */
public class GameFragment extends AppFragment implements View.OnClickListener,GameDialogListener {

    /**
     * Read from menuBuffLayout's layout params in the first global layout pass. It is the strip of
     * the prize menu that stays on screen while the menu is closed, and slideMenu uses it for both
     * the open and the closed positions.
     */
    int menuBuffWidth;
    float screenWidthDp;
    int screenWidthPx;
    int screenHeightPx;
    /**
     * Share of the screen width given to the prize menu; on a 1080 px wide screen onGlobalLayout
     * sets the menu to 432 px.
     */
    final private float menuWidthRatio = 0.4F;

    /**
     * Prize ladder indexed by level. onCreate fills entries 0 to 15: entry 0 is the zero starting
     * amount, and entries 5 and 10 are built with the safe flag that markLevels and the checkpoint
     * logic rely on.
     */
    List<Prize> prizes = new LinkedList<>();
    boolean menuOpen = false;
    /**
     * Index of the prize already reached. The question on screen is worth prizes.get(currentLevel
     * + 1), so level 0 is the first question and level 14 the last.
     */
    int currentLevel = 0;
    /**
     * Position of the correct answer after shuffling, matched against the four answer slots by
     * isRightAnswer and getAnswerLayout.
     */
    int rightAnswerIndex = 0;


    /**
     * Positions hidden by 50:50 on the current question. It is null after endGame, a fresh list
     * when a new question is shown, and kept across a resume so hidden slots stay hidden.
     */
    ArrayList<Integer> invisibleAnswers = null;
    QuestionLoader questionLoader;
    boolean buttonsEnabled = true;
    ExcludedQuestions excludedQuestions;
    /**
     * True until onResume has started the first game; it is restored from the bundle so a
     * recreated fragment resumes instead of starting over.
     */
    boolean firstTime = true;
    int phoneLifelines = 0,fiftyLifelines = 0,audienceLifelines = 0;
    /**
     * Set once any lifeline is used on the current question; onClick skips the answer analytics
     * event while it is true.
     */
    boolean helpUsedInQuestion = false;
    /**
     * Becomes 2 when the points purchase is owned and is passed to every Prize built in onCreate.
     */
    int pointsMultiplier = 1;
    /**
     * Starting count of each lifeline, 2 with the double-help purchase; a value above 1 also turns
     * on the count badges in setHelpCount.
     */
    int helpCountForAll = 1;

    /**
     * Asset name of the current question image; tapping the image container opens the viewer with
     * it.
     */
    String questionImageUrl;

    /** Fragment tags */
    public interface ComponentID {
        String FRAG_AUDIANCE = "frag_audiance";
        /**
         * closeImageDialog looks the viewer up by this tag, so onClick must show it under the same
         * one.
         */
        String FRAG_QUESTION_IMAGE = "frag_dlg_image_view";
    }

    com.sage42.android.view.ui.a_2 countdownController = new com.sage42.android.view.ui.a_2();


    FirebaseAnalytics analytics;
    FrameLayout rootLayout;
    LinearLayout appLayout;
    LinearLayout menuLayout;
    LinearLayout menuBuffLayout;
    TextView questionView;
    View questionImageContainer;
    LinearLayout firstAnswerLayout;
    LinearLayout secondAnswerLayout;
    LinearLayout thirdAnswerLayout;
    LinearLayout forthAnswerLayout;
    TextView firstAnswerView;
    TextView secondAnswerView;
    TextView thirdAnswerView;
    TextView forthAnswerView;
    View audienceButton;
    View fiftyButton;
    View phoneButton;

    TextView gameStateMenuView;
    TextView questionValueInside;
    TextView questionValueOutside;
    ImageView homeButton;
    View questionValueContainer;
    CircularProgressBar countdownBar;

    public GameFragment() {
        super();
    }

    /**
     * Creates a new instance of GameFragment.
     */
    public static GameFragment newInstance() {
        GameFragment fragment = new GameFragment();
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Log.i("MillionLog", "Game frag onSaveInstanceState called  ");

        // Every key written here is read back in onActivityCreated with a default, so the two
        // methods must keep the same key strings.
        savedInstanceState.putInt("currentLevel",currentLevel);
        savedInstanceState.putInt("currentRightAnswerIndex",rightAnswerIndex);

        // When no game is running the list is null and is stored as such; the restore then leaves
        // invisibleAnswers null.
        savedInstanceState.putIntegerArrayList("invisibleAnws",invisibleAnswers);

        savedInstanceState.putBoolean("enabledButtons",buttonsEnabled);
        savedInstanceState.putBoolean("firstTime",firstTime);

        savedInstanceState.putInt("helpNumberPhone",phoneLifelines);
        savedInstanceState.putInt("helpNumberFifty",fiftyLifelines);
        savedInstanceState.putInt("helpNumberAudiance",audienceLifelines);

        savedInstanceState.putBoolean("isHelpUsedInThisQuestion",helpUsedInQuestion);
        savedInstanceState.putInt("gameSpeedXCount",pointsMultiplier);
        savedInstanceState.putInt("gameHelpNumberForAllCount",helpCountForAll);
        savedInstanceState.putString("qImageUrl",questionImageUrl);

        // onResume reloads the question after recreation only when this value, once restored, is
        // above zero.
        savedInstanceState.putLong("getMillisUntilFinished",countdownController.a());

        // The whole QuestionLoader goes into the bundle as one JSON string, so every field it
        // holds must survive a Gson round trip for onActivityCreated to rebuild it.
        Gson gson = new Gson();
        String jsonQuestionLoader = gson.toJson(questionLoader);
        savedInstanceState.putString("qJson",jsonQuestionLoader);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("MillionLog", "Game frag onActivityCreated called savedInstanceState = " + savedInstanceState);

        // onActivityCreated runs after onCreate, so the values read here override the firstTime =
        // true and invisibleAnswers = null set there; with no bundle those fresh values stand.
        if (savedInstanceState != null) {

            currentLevel = savedInstanceState.getInt("currentLevel", 0);
            rightAnswerIndex = savedInstanceState.getInt("currentRightAnswerIndex", 0);

            invisibleAnswers = savedInstanceState.getIntegerArrayList("invisibleAnws");

            buttonsEnabled = savedInstanceState.getBoolean("enabledButtons",true);
            firstTime = savedInstanceState.getBoolean("firstTime",true);
            phoneLifelines = savedInstanceState.getInt("helpNumberPhone",0);
            fiftyLifelines = savedInstanceState.getInt("helpNumberFifty",0);
            audienceLifelines = savedInstanceState.getInt("helpNumberAudiance",0);
            helpUsedInQuestion = savedInstanceState.getBoolean("isHelpUsedInThisQuestion", false);
            pointsMultiplier = savedInstanceState.getInt("gameSpeedXCount", 1);
            helpCountForAll = savedInstanceState.getInt("gameHelpNumberForAllCount", 1);
            questionImageUrl = savedInstanceState.getString("qImageUrl");
            // countdownController gets the saved value back before onResume checks it.
            countdownController.a(savedInstanceState.getLong("getMillisUntilFinished", 0L));

            Gson gson = new Gson();
            String questionJson = savedInstanceState.getString("qJson");
            // A missing JSON string is only logged, and parsing goes ahead.
            if(questionJson == null){
                Crashlytics.log("QJson is null");
            }
            // On malformed JSON the text is logged to the crash reporter and the exception is
            // rethrown, so the fragment fails instead of running without a loader.
            try{
                questionLoader = gson.fromJson(questionJson, QuestionLoader.class);
            }catch (JsonSyntaxException ex){
                Crashlytics.log("QJson = " + questionJson);
                throw ex;
            }



        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            Log.i("MillionLog", "Game frag created");

            analytics = FirebaseAnalytics.getInstance(getContext());

            // Purchases are read before the prize list is built, because each Prize takes
            // pointsMultiplier at construction.
            if(((MainActivity)getHostActivity()).isPurchased("sku_millionaire_double_help")){
                helpCountForAll = 2;
            }

            if(((MainActivity)getHostActivity()).isPurchased("sku_millionaire_2x_points")){
                pointsMultiplier = 2;
            }

            // Entries are added only while the list is empty, so a second onCreate on the same
            // instance does not duplicate the ladder. Each entry's list position must equal the
            // level given as its first argument, because every prizes.get(level) call assumes it.
            String currency = getResources().getString(R.string.txt_value_unit);
            if (prizes.size() == 0) {
                prizes.add(new Prize(0,0, pointsMultiplier,false,currency));
                prizes.add(new Prize(1,500, pointsMultiplier,false,currency));
                prizes.add(new Prize(2,1000, pointsMultiplier,false,currency));
                prizes.add(new Prize(3,2000, pointsMultiplier,false,currency));
                prizes.add(new Prize(4,3000, pointsMultiplier,false,currency));
                prizes.add(new Prize(5,5000, pointsMultiplier,true,currency));
                prizes.add(new Prize(6,7500, pointsMultiplier,false,currency));
                prizes.add(new Prize(7,10000, pointsMultiplier,false,currency));
                prizes.add(new Prize(8,12500, pointsMultiplier,false,currency));
                prizes.add(new Prize(9,15000, pointsMultiplier,false,currency));
                prizes.add(new Prize(10,25000, pointsMultiplier,true,currency));
                prizes.add(new Prize(11,50000, pointsMultiplier,false,currency));
                prizes.add(new Prize(12,100000, pointsMultiplier,false,currency));
                prizes.add(new Prize(13,250000, pointsMultiplier,false,currency));
                prizes.add(new Prize(14,500000, pointsMultiplier,false,currency));
                prizes.add(new Prize(15,1000000, pointsMultiplier,false,currency));
            }

            // Loaded before any game starts, because startGame and displayQuestion pass it to the
            // question loader.
            excludedQuestions = ExcludedQuestions.load(getContext());

            ((MainActivity)getHostActivity()).playSound(R.raw.start, false);
            ((MainActivity)getHostActivity()).playBackgroundMusic();

            // Reset so the first onResume starts a new game; onActivityCreated may overwrite both
            // values from a saved bundle.
            firstTime = true;
            invisibleAnswers = null;

            super.onCreate(savedInstanceState);
        } catch (AppException e) {
            Log.d("MillionLog_MAH_FRAG_EXC", e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.i("MillionLog", "Game frag onCreateView called");

        try {
            // Input starts enabled. onClick later disables it, and only the countdown callback in
            // displayQuestion turns it back on.
            buttonsEnabled = true;

            ((MainActivity)getHostActivity()).loadBannerAd();

            //Screen dimension measuring
            DisplayMetrics outMetrics = new DisplayMetrics();

            // The screen size in pixels is kept for the menu geometry in onGlobalLayout and
            // slideMenu.
            getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            screenWidthPx = outMetrics.widthPixels;
            screenHeightPx = outMetrics.heightPixels;

            Log.i("MillionLog", "out widthPixels = " + screenWidthPx + " heightPixels = " + outMetrics.heightPixels);
            float scaleFactor = outMetrics.density;

            screenWidthDp = screenWidthPx / scaleFactor;

            Log.i("MillionLog", "scaleFactor = " + scaleFactor + " widthDp = " + screenWidthDp);

            menuOpen = false;

            setHasOptionsMenu(true);

            rootLayout = (FrameLayout) inflater.inflate(R.layout.fragment_game, container, false);

            appLayout = (LinearLayout) rootLayout.findViewById(R.id.lytApp);
            menuLayout = (LinearLayout) rootLayout.findViewById(R.id.lytMenu);
            menuBuffLayout = (LinearLayout) rootLayout.findViewById(R.id.lytMenuBuff);


            // Lifeline count badges start hidden; setHelpCount shows them only when each lifeline
            // can be used more than once.
            rootLayout.findViewById(R.id.tvHelpNumberPhone).setVisibility(View.GONE);
            rootLayout.findViewById(R.id.tvHelpNumberFifty).setVisibility(View.GONE);
            rootLayout.findViewById(R.id.tvHelpNumberAudiance).setVisibility(View.GONE);


            questionView = (TextView) rootLayout.findViewById(R.id.tvQuestion);

            questionImageContainer = rootLayout.findViewById(R.id.lytQuestionImageContainer);
            // The image container and the outside value container start hidden; showQuestion and
            // setOnlyImageMode switch them for each question.
            questionImageContainer.setVisibility(View.GONE);

            questionValueContainer = rootLayout.findViewById(R.id.lytQuestionValueOutside);
            questionValueContainer.setVisibility(View.GONE);

            questionImageContainer.setOnClickListener(this);


            // Builds one row per prize from level 15 down to level 0 and inserts each at position
            // size - 1 - i, so the top child is level 15 and child k belongs to level 15 - k.
            // markLevels finds rows with the same formula, so menuLayout must hold no other
            // children before these.
            for (int i = prizes.size() - 1; i >= 0; i--) {
                Prize prize = prizes.get(i);

                // Each row has a gap of half a dp above and below it, converted to pixels with
                // rounding; with density 2 the gap is (int)(0.5 * 2 + 0.5) = 1 px.
                float marginBottom = 0.5F, marginTop = 0.5F;



                final float scale = getResources().getDisplayMetrics().density;

                LinearLayout levelView = new LinearLayout(rootLayout.getContext());

                // A height of 0 with weight 1 shares the menu height equally among the visible
                // rows.
                LinearLayout.LayoutParams lytParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);

                // Level 0 is the zero prize and gets no visible row. Rows 4 and 6 lose the margin
                // facing safe row 5, rows 9 and 11 lose the margin facing safe row 10, and rows 5
                // and 10 lose both, so each checkpoint row touches its neighbours.
                if(i == 0){
                    levelView.setVisibility(View.GONE);
                }else if(i == 4 || i == 9){
                    marginTop = 0.0F;
                }else if(i == 5 || i == 10){
                    marginTop = 0.0F;
                    marginBottom = 0.0F;
                }else if(i == 6 || i == 11){
                    marginBottom = 0.0F;
                }

                lytParams.setMargins(0, (int) (marginTop * scale + 0.5f), 0, (int) (marginBottom * scale + 0.5f));
                levelView.setLayoutParams(lytParams);
                levelView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                levelView.setBackgroundResource(R.drawable.layer_rect_shape_not_passed);
                levelView.setPadding(0, 0, 0, 0);
                menuLayout.addView(levelView, prizes.size() - 1 - i);

                //TextView creation start================================================================================================

                TextView textView = new TextView(rootLayout.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

                textView.setLayoutParams(params);

                // Sets the label text and shrinks its size by length; see setLevelTextSize.
                setLevelTextSize(textView, prize.describe());

                textView.setTextColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                // Padding of 15 dp horizontally and 5 dp vertically, rounded to pixels.
                int padH = (int) (15 * scale + 0.5f),
                        padV = (int) (5 * scale + 0.5f);
                textView.setPadding(padH, padV, padH, padV);
                levelView.addView(textView);
                //TextView creation end================================================================================================

            }

            //Right side pixel value measuring
            ViewTreeObserver vto = rootLayout.getViewTreeObserver();

            // Runs after the first layout pass, when menuBuffLayout's params and the root size are
            // known. It parks the menu so only the strip of width menuBuffWidth shows at the right
            // edge, then removes itself so it runs once.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try{
                        ViewGroup.LayoutParams layoutParams = menuBuffLayout.getLayoutParams();
                        menuBuffWidth = layoutParams.width;
                        float width = ViewUtils.toLayoutX(screenWidthPx - menuBuffWidth,rootLayout);

                        menuLayout.setX(width);


                        //Menu width setting
                        ViewGroup.LayoutParams layoutParamsMenu = menuLayout.getLayoutParams();

                        // For example, a 1080 px wide screen gives a 432 px menu; slideMenu reads
                        // this width back from the layout params.
                        layoutParamsMenu.width = (int) (screenWidthPx * menuWidthRatio);

                        menuLayout.setLayoutParams(layoutParamsMenu);

                        // removeOnGlobalLayoutListener exists only from API 16; older versions use
                        // the deprecated name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }catch(NullPointerException e){
                    }
                }
            });

            //Progress bar
            countdownBar = (CircularProgressBar) rootLayout.findViewById(R.id.countdown_bar);

            audienceButton = rootLayout.findViewById(R.id.lytBtnAudiance);

            fiftyButton = rootLayout.findViewById(R.id.lytBtnFifty);

            phoneButton = rootLayout.findViewById(R.id.lytBtnPhone);

            audienceButton.setOnClickListener(this);
            fiftyButton.setOnClickListener(this);
            phoneButton.setOnClickListener(this);

            homeButton = (ImageView) rootLayout.findViewById(R.id.btnHome);

            homeButton.setOnClickListener(this);

            firstAnswerLayout = (LinearLayout) rootLayout.findViewById(R.id.lytBtnFirstAnswer);
            secondAnswerLayout = (LinearLayout) rootLayout.findViewById(R.id.lytBtnSecondAnswer);
            thirdAnswerLayout = (LinearLayout) rootLayout.findViewById(R.id.lytBtnThirdAnswer);
            forthAnswerLayout = (LinearLayout) rootLayout.findViewById(R.id.lytBtnForthAnswer);

            firstAnswerView = (TextView) rootLayout.findViewById(R.id.tvFirstAnswer);
            secondAnswerView = (TextView) rootLayout.findViewById(R.id.tvSecondAnswer);
            thirdAnswerView = (TextView) rootLayout.findViewById(R.id.tvThirdAnswer);
            forthAnswerView = (TextView) rootLayout.findViewById(R.id.tvForthAnswer);

            // The question, the answers and the countdown bar stay invisible until displayQuestion
            // fills them; the bar appears only from the countdown callback.
            questionView.setVisibility(View.INVISIBLE);

            firstAnswerLayout.setVisibility(View.INVISIBLE);
            secondAnswerLayout.setVisibility(View.INVISIBLE);
            thirdAnswerLayout.setVisibility(View.INVISIBLE);
            forthAnswerLayout.setVisibility(View.INVISIBLE);

            countdownBar.setVisibility(View.INVISIBLE);

            gameStateMenuView = (TextView) rootLayout.findViewById(R.id.tvGameStateMenu);

            View vBtnGameStateMenu = rootLayout.findViewById(R.id.btnGameStateMenu);

            vBtnGameStateMenu.setOnClickListener(this);
            gameStateMenuView.setOnClickListener(this);

            questionValueInside = (TextView) rootLayout.findViewById(R.id.tvQuestionValueInside);
            questionValueOutside = (TextView) rootLayout.findViewById(R.id.tvQuestionValueOutside);



            MainActivity.applyFont(rootLayout.getContext(), questionView, "fonts/RobotoTTF/Roboto-Regular.ttf");

            MainActivity.applyFont(rootLayout.getContext(), firstAnswerView, "fonts/RobotoTTF/Roboto-Regular.ttf");
            MainActivity.applyFont(rootLayout.getContext(), secondAnswerView, "fonts/RobotoTTF/Roboto-Regular.ttf");
            MainActivity.applyFont(rootLayout.getContext(), thirdAnswerView, "fonts/RobotoTTF/Roboto-Regular.ttf");
            MainActivity.applyFont(rootLayout.getContext(), forthAnswerView, "fonts/RobotoTTF/Roboto-Regular.ttf");

            MainActivity.applyFont(rootLayout.getContext(), gameStateMenuView, "fonts/RobotoTTF/Roboto-Regular.ttf");


            MainActivity.applyFont(rootLayout.getContext(), questionValueInside, "fonts/RobotoTTF/Roboto-Regular.ttf");
            MainActivity.applyFont(rootLayout.getContext(), questionValueOutside, "fonts/RobotoTTF/Roboto-Regular.ttf");

            TextView tvQTitle = (TextView) rootLayout.findViewById(R.id.tvQuestionValueTitle);
            MainActivity.applyFont(rootLayout.getContext(), tvQTitle, "fonts/RobotoTTF/Roboto-Regular.ttf");


            firstAnswerLayout.setOnClickListener(this);
            secondAnswerLayout.setOnClickListener(this);
            thirdAnswerLayout.setOnClickListener(this);
            forthAnswerLayout.setOnClickListener(this);

            //Gesture detection======================================================================

            final GestureDetector gesture = new GestureDetector(rootLayout.getContext(),
                    new GestureDetector.SimpleOnGestureListener() {

                        // Returning true from onDown marks the touch as handled, so the view keeps
                        // receiving the rest of the gesture and onFling can fire.
                        @Override
                        public boolean onDown(MotionEvent e) {
                            return true;
                        }

                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2,
                                               float velocityX, float velocityY) {
                            // A swipe needs more than 120 px of horizontal travel and more than
                            // 250 px/s horizontal speed; for example, a 200 px leftward fling at
                            // 400 px/s opens a closed menu. Both exits of onFling return false.
                            try {

                                // Moves with more than 250 px of vertical travel are ignored as
                                // swipes.
                                if (Math.abs(e1.getY() - e2.getY()) > 250)
                                    return false;

                                // right to left swipe opens the menu, left to right closes it
                                if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 250) {
                                    Log.i("MillionLog", "Left swipe");
                                    if(!menuOpen){
                                        slideMenu(true);
                                    }

                                } else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 250) {
                                    Log.i("MillionLog", "Right swipe");
                                    if(menuOpen) {
                                        slideMenu(false);
                                    }

                                }
                            } catch (Exception e) {
                            }
                            return false;
                        }
                    });

            // One listener is set on both the root and the question text, so a swipe that starts
            // on the question also slides the menu.
            View.OnTouchListener gestureListener = new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gesture.onTouchEvent(event);
                }
            };

            rootLayout.setOnTouchListener(gestureListener);
            questionView.setOnTouchListener(gestureListener);
            //Gesture detection end================================================================================================

            menuLayout.setOnClickListener(this);
            // Taps on the menu or on its visible strip toggle it through onClick.
            menuBuffLayout.setOnClickListener(this);

        } catch (AppException e) {
            Log.d("MillionLog_MAH_FRAG_EXC", e.getMessage());
            // When setup fails, no view is returned.
            return null;
        }
        return rootLayout;
    }

    @Override
    public void onResume() {
        Log.i("MillionLog", "Game frag onResume  called -------------------------------");
        Log.i("MillionLog", "Game frag First time = " + firstTime);
        Log.i("MillionLog", "Game frag progressBarController.getMillisUntilFinished() = " + countdownController.a());
        // The first resume starts a new game. A later resume reloads the interrupted question with
        // first = false only when countdownController.a() is above zero; otherwise nothing is
        // reloaded.
        if (firstTime) {
            firstTime = false;
            startGame();
        } else if (countdownController.a() > 0) {
            resumeGame();
        }

        super.onResume();
    }

    /**
     * Handles the back key pressed event.
     * @return always true, the event is consumed
     */
    public boolean onBackKeyPressed() {
        // While input is disabled, from an answer tap until the next countdown start, the back key
        // is consumed without any action. Otherwise it closes an open menu first, and opens the
        // exit dialog only when the menu is closed.
        if(isButtonsEnabled()){
            Log.i("MillionLog", "Menu opened = " + menuOpen);
            if (menuOpen) {
                Log.i("MillionLog", "onKey = return true");
                slideMenu(false);

            } else {
                showExitDialog();

            }

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        Log.i("MillionLog", "Game frag paused -------");
        pauseTimer();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        Log.i("MillionLog", "Game fragment destroyed view");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        try {
            // Stops the background music started in onCreate and calls endGame, which also drops
            // invisibleAnswers.
            Log.i("MillionLog", "Game fragment destroyed");
            ((MainActivity)getHostActivity()).stopBackgroundMusic();
            endGame();
            super.onDestroy();
        } catch (AppException e) {
            Log.d("MillionLog_MAH_FRAG_EXC", e.getMessage());
        }
    }

    @Override
    public void onGameDialogPrizes(GameDialogType dialogType, Prize notLosingPrize, Prize currentPrize) {
        try{
            // Win, loss and time-out only leave the game screen through the host's back handling,
            // because the kept prize went to onPositiveClick before the dialog opened. Only the
            // exit case passes currentPrize here, the amount already reached. So quitting keeps
            // that amount while losing keeps the checkpoint: at level 7 with base amounts, exiting
            // keeps 10000 and a wrong answer keeps 5000.
            switch (dialogType) {
                case DLG_GAME_TYPE_WON:
                    getHostActivity().onBackPressed();
                    break;
                case DLG_GAME_TYPE_LOST:
                    getHostActivity().onBackPressed();
                    break;
                case DLG_GAME_TYPE_TIME_END:
                    getHostActivity().onBackPressed();
                    break;
                case DLG_GAME_TYPE_EXIT:
                    ((MainActivity)getHostActivity()).onPositiveClick(currentPrize);
                    getHostActivity().onBackPressed();
                    break;
                default:
                    throw new UnsupportedOperationException("FragDlgGame Type not set correctly. Please set int on opening");
            }
        }catch (AppException e) {
            Log.d("MillionLog_MAH_FRAG_EXC", e.getMessage());
        }

    }

    @Override
    public void onGameDialogDismissed(GameDialogType dialogType) {
        try{
            // Dismissing a result dialog starts a fresh game with full lifelines, then calls
            // maybeShowRateDialog and incrementInterstitialCount on the host. Dismissing the exit
            // dialog means the player stayed, so the paused question is reloaded.
            switch (dialogType) {
                case DLG_GAME_TYPE_WON:
                    startGame();
                    ((MainActivity)getHostActivity()).maybeShowRateDialog(false);
                    ((MainActivity)getHostActivity()).incrementInterstitialCount();
                    break;
                case DLG_GAME_TYPE_LOST:
                    startGame();
                    ((MainActivity)getHostActivity()).maybeShowRateDialog(false);
                    ((MainActivity)getHostActivity()).incrementInterstitialCount();
                    break;
                case DLG_GAME_TYPE_TIME_END:
                    startGame();
                    ((MainActivity)getHostActivity()).maybeShowRateDialog(false);
                    ((MainActivity)getHostActivity()).incrementInterstitialCount();
                    break;
                case DLG_GAME_TYPE_EXIT:
                    resumeGame();
                    break;
                default:
                    throw new UnsupportedOperationException("FragDlgGame Type not set correctly. Please set int on opening");
            }
        }catch (AppException e) {
            Log.d("MillionLog_MAH_FRAG_EXC", e.getMessage());
        }

    }

    /**
     * Starts game and shows first question.
     */
    public void startGame(){
        // Lifelines are refilled to helpCountForAll before the new loader is built.
        phoneLifelines = helpCountForAll;
        fiftyLifelines = helpCountForAll;
        audienceLifelines = helpCountForAll;
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Log.i("MillionLog_SD", "Time start = " + Calendar.getInstance().getTime().getTime());
                    questionLoader = QuestionLoader.create(getHostActivity(),excludedQuestions,((MainActivity)getHostActivity()).getQuestionDatabase());
                    Log.i("MillionLog_SD", "Time start = " + Calendar.getInstance().getTime().getTime());
                    loadLevel(0, true);
                } catch (AppException e) {
                    Log.d("MillionLog_MAH_FRAG_EXC", e.getMessage());
                }

            }
        })).start();

    }

    public void pauseTimer() {
        countdownController.b();
    }

    /**
     * Resumes the game and shows the question that was interrupted.
     */
    public void resumeGame() {
        Log.i("MillionLog", "Game frag resume() method");
        // With first = false, displayQuestion keeps invisibleAnswers and the answer order, and
        // starts the countdown with the call that takes no duration.
        loadLevel(currentLevel, false);
    }

    /**
     * Stops the timer and clears the hidden answers.
     */
    public void endGame() {
        Log.i("MillionLog", "Game frag end() method");
        countdownController.c();
        // Clearing the list makes a later hideWrongAnswers do nothing until displayQuestion
        // creates a new one; onClick calls this as soon as an answer is tapped.
        invisibleAnswers = null;

    }

    void onTimeEnded(){
        try{
            // The image viewer is closed first so the result dialog is not left behind it, and the
            // checkpoint prize is recorded before the dialog opens. Example: time runs out at
            // level 12 and prizes.get(10) is kept.
            closeImageDialog();
            endGame();
            ((MainActivity)getHostActivity()).onPositiveClick(prizes.get(getCheckpointLevel(currentLevel)));
            ((MainActivity)getHostActivity()).showGameDialog(GameDialogType.DLG_GAME_TYPE_TIME_END, prizes.get(getCheckpointLevel(currentLevel)), prizes.get(currentLevel), this);
        } catch (AppException e) {
            Log.d("MillionLog_MAH_FRAG_EXC", e.getMessage());
        }
    }

    /**
     * Shows game exit dialog
     */
    public void showExitDialog() {
        try{
            // Both prizes are looked up from currentLevel. onGameDialogDismissed reloads the
            // question if the dialog is dismissed, and onGameDialogPrizes records the current
            // prize if the exit is confirmed.
            pauseTimer();
            ((MainActivity)getHostActivity()).showGameDialog(GameDialogType.DLG_GAME_TYPE_EXIT, prizes.get(getCheckpointLevel(currentLevel)), prizes.get(currentLevel), this);
        } catch (AppException e) {
            Log.d("MillionLog_MAH_FRAG_EXC", e.getMessage());
        }
    }

    private void closeImageDialog() {
        try{
            ImageViewerDialog imageFragDialog = (ImageViewerDialog)getHostActivity().getSupportFragmentManager().findFragmentByTag(ComponentID.FRAG_QUESTION_IMAGE);
            // Only a viewer that exists and is not hidden is dismissed; when no viewer is shown
            // nothing happens.
            if(imageFragDialog != null && !imageFragDialog.isHidden()) {
                imageFragDialog.dismissDialog();
            }
        } catch (AppException e) {
            Log.d("MillionLog_MAH_FRAG_EXC", e.getMessage());
        }
    }

    /**
     * Shows Question of chosen level.
     * @param level Q level
     * @param first If true, then new Question has to be displayed. If false,
     *              then the question which was suspended earlier will be shown again.
     */
    public void loadLevel(final int level, boolean first) {
        // Only levels 0 to 14 have a question: prizes.size() - 2 is 14 with the sixteen-entry
        // ladder, so a call for level 15 does nothing. currentLevel is set after displayQuestion,
        // which uses the level argument rather than the field.
        if (level <= prizes.size() - 2) {
            displayQuestion(level, first);
            currentLevel = level;
            // The menu header shows the amount reached at this level, while the value label shows
            // prizes.get(level + 1), what this question is worth. Example at level 0: the header
            // shows entry 0 and the label shows entry 1, 500 before the multiplier.
            gameStateMenuView.post(new Runnable() {
                @Override
                public void run() {
                    Crashlytics.getInstance().core.log("itemsLevel count = " + prizes.size());
                    gameStateMenuView.setText(formatQuestionText(level));
                    setQuestionText(prizes.get(level + 1).describe());
                }
            });

            if (prizes != null) {
                markLevels(level, prizes);
            }

            setHelpCount(phoneLifelines, phoneButton);
            setHelpCount(fiftyLifelines, fiftyButton);
            setHelpCount(audienceLifelines, audienceButton);

            // Only a new question clears the lifeline flag. A resumed question keeps it, so
            // analytics stays suppressed if a lifeline was used before the interruption.
            if (first) {
                helpUsedInQuestion = false;
            }

        }
    }

    /**
     * Both labels get the value, because which one is visible depends on setOnlyImageMode.
     */
    void setQuestionText(String title){
        questionValueInside.setText(title);
        questionValueOutside.setText(title);
    }

    void displayQuestion(final int level, final boolean firstTime) {

        final  Question question = questionLoader.takeQuestion(excludedQuestions, level);

        // For a new question the hidden answers are reset and the answers reshuffled. On a resume
        // neither happens, so saved invisibleAnswers positions point at the same slots only while
        // the loader returns the question in the order it was left in.
        if (firstTime) {
            invisibleAnswers = new ArrayList<>();
            question.shuffleAnswers();

            for(int i = 0; i < question.getAnswers().size(); i++){
                Log.i("MillionLog", "Index =" + question.getAnswers().get(i).getId());
            }

        }

        // Finds the first answer marked correct, counted in the shuffled order.
        for(int i =0; i < question.getAnswers().size(); i++){
            if(question.getAnswers().get(i).isCorrect()){
                rightAnswerIndex = i;
                break;
            }
        }

        // All view updates go to the UI thread's queue, because displayQuestion may be called from
        // startGame's worker thread.
        questionView.post(new Runnable() {
            @Override
            public void run() {

                // The duration is set as the bar's maximum before the countdown starts; at level 7
                // it is GameConstants.questionSeconds[1].
                final int gameTime = getQuestionSeconds(level);

                countdownBar.setMax(gameTime);

                showQuestion(question);

                // There are four fixed slots; a question with fewer answers leaves the extra slots
                // invisible.
                setupAnswer(question, firstAnswerLayout, firstAnswerView, 0);
                setupAnswer(question, secondAnswerLayout, secondAnswerView, 1);
                setupAnswer(question, thirdAnswerLayout, thirdAnswerView, 2);
                setupAnswer(question, forthAnswerLayout, forthAnswerView, 3);

                questionView.setVisibility(View.VISIBLE);

                // A new question starts a countdown of gameTime, and a resumed one uses the call
                // without a duration. In both, the callback's first method shows the bar and
                // re-enables input, the only code that turns input back on; its second method ends
                // the round through onTimeEnded.
                if (firstTime) {
                    countdownController.a(gameTime,new com.sage42.android.view.ui.b() {
                        @Override
                        public void a() {
                            countdownBar.setVisibility(View.VISIBLE);
                            setButtonsEnabled(true);
                        }

                        @Override
                        public void b() {
                            Log.i("MillionLog", "Time ended");
                            onTimeEnded();
                        }
                    },countdownBar);
                } else {
                    Log.i("MillionLog", "Game fragment before resume");
                    countdownController.a(new com.sage42.android.view.ui.b() {
                        @Override
                        public void a() {
                            countdownBar.setVisibility(View.VISIBLE);
                            setButtonsEnabled(true);
                        }

                        @Override
                        public void b() {
                            Log.i("MillionLog", "Time ended");
                            onTimeEnded();
                        }
                    },countdownBar);
                }

            }
        });

    }

    void setupAnswer(Question question, LinearLayout answrlinearLayout,TextView answerView,int index){
        if (question.getAnswers().size() <= index) {
            answrlinearLayout.setVisibility(View.INVISIBLE);
        } else {
            answrlinearLayout.setVisibility(View.VISIBLE);
            // Answer text may contain HTML. fromHtml renders it, and the string concatenation
            // keeps only the plain characters, whose length is then used for sizing.
            String answerText = "" + Html.fromHtml(question.getAnswers().get(index).getText());
            Log.i("MillionLog", "Answer length = " + answerText.length()+", Answer str = "+ answerText);
            setAnswerTextSize(answerView, answerText);

            // The background is reset to the normal selector because onClick replaced it with the
            // chosen, wrong or blinking drawable during the previous question.
            answrlinearLayout.setBackgroundResource(R.drawable.btn_answer_background_selector);
            // A slot hidden by 50:50 stays hidden when the question is shown again after a resume.
            if (invisibleAnswers != null && invisibleAnswers.contains(index)) {
                answrlinearLayout.setVisibility(View.INVISIBLE);
            } else {
                answrlinearLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Show Text and/or Image to question view according to binded question.
     * @param question
     */
    public void showQuestion(Question question) {
        String txtQuestionPart = question.getText();
        String qImgPart = question.getImageUrl();

        // A question with null text is image-only: setOnlyImageMode hides the text container and
        // shows the value container outside it.
        boolean onlyImageMode;
        if (txtQuestionPart != null) {
            questionView.setText(txtQuestionPart);
            onlyImageMode = false;
        } else {
            onlyImageMode = true;
        }

        setOnlyImageMode(onlyImageMode);

        // The picture is loaded from the assets imgs folder with both the disk and memory caches
        // off, and a blurred copy of the same bitmap fills a second image view.
        if(qImgPart != null){
            questionImageUrl = qImgPart;

            ImageView backgroundIV = (ImageView) rootLayout.findViewById(R.id.ivQuestion);
            Glide.with(getContext())
                    .load(Uri.parse(getAssetImageUrl(qImgPart)))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .fitCenter()
                    .into(backgroundIV);


            ImageView backgroundMaskIV = (ImageView) rootLayout.findViewById(R.id.ivQuestionForBlur);

            Bitmap inputBitmap = AppUtils.loadAssetBitmap(getContext(),getImagePath(qImgPart));
            Blurry.with(getContext())
                    .from(inputBitmap)
                    .into(backgroundMaskIV);

            questionImageContainer.setVisibility(View.VISIBLE);
        }else{
            // An image-only question without an image cannot be shown, so it fails with the raw
            // text in the message.
            if(onlyImageMode) {
                throw new RuntimeException("Unnormal situation: There has to be image. Here it's null or empty. OnlyImageMode = "+onlyImageMode+", qImgPart = "+qImgPart+", txtQ = "+ question.getRawText());
            }
            questionImageContainer.setVisibility(View.GONE);
        }

        // Image-only question: there is no text to size
        if (txtQuestionPart == null) {
            return;
        }

        // The text size comes from five length bands, each with a large size when no image is
        // shown and a small one beside an image. For example, 150 characters with an image visible
        // falls in the 101–160 band and uses small_2. The image check reads the container
        // visibility set above, so the image block must run first.
        int sizeInPx;
        int textSize = R.dimen.tv_question_content_text_size_small_1;

        if(txtQuestionPart.length()<=100){
            Log.i("MillionLog", "Q text length inteval= 1");
            if (!isQuestionImageVisible()){
                textSize = R.dimen.tv_question_content_text_size_large_1;
            }else{
                textSize = R.dimen.tv_question_content_text_size_small_1;
            }

        }else if((100 < txtQuestionPart.length())&&(txtQuestionPart.length()<=160)){
            Log.i("MillionLog", "Q text length inteval= 2");
            if (!isQuestionImageVisible()){
                textSize = R.dimen.tv_question_content_text_size_large_2;
            }else{
                textSize = R.dimen.tv_question_content_text_size_small_2;
            }

        }else if((160 < txtQuestionPart.length())&&(txtQuestionPart.length()<=220)){
            Log.i("MillionLog", "Q text length inteval= 3");
            if (!isQuestionImageVisible()){
                textSize = R.dimen.tv_question_content_text_size_large_3;
            }else{
                textSize = R.dimen.tv_question_content_text_size_small_3;
            }

        }else if((220 < txtQuestionPart.length())&&(txtQuestionPart.length()<=270)){
            Log.i("MillionLog", "Q text length inteval= 4");
            if (!isQuestionImageVisible()){
                textSize = R.dimen.tv_question_content_text_size_large_4;
            }else{
                textSize = R.dimen.tv_question_content_text_size_small_4;
            }

        }else if((270 < txtQuestionPart.length())){
            Log.i("MillionLog", "Q text length inteval= 5");
            if (!isQuestionImageVisible()){
                textSize = R.dimen.tv_question_content_text_size_large_5;
            }else{
                textSize = R.dimen.tv_question_content_text_size_small_5;
            }

        }

        sizeInPx = getResources().getDimensionPixelSize(textSize);
        questionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPx);


        Log.i("MillionLog", "isIVQVisible = "+isQuestionImageVisible()+", Q text length= "+ txtQuestionPart.length());
    }
    
    private void setOnlyImageMode(boolean mode){
        // Exactly one of the text container and the outside value container is visible after this
        // call.
        if(mode){
            rootLayout.findViewById(R.id.lytQuestionTextContainter).setVisibility(View.GONE);
            questionValueContainer.setVisibility(View.VISIBLE);
        }else{
            rootLayout.findViewById(R.id.lytQuestionTextContainter).setVisibility(View.VISIBLE);
            questionValueContainer.setVisibility(View.GONE);
        }
    }

    private boolean isQuestionImageVisible() {
        return questionImageContainer.getVisibility() == View.VISIBLE;
    }

    public void setAnswerTextSize(TextView vToSetSize, String stringToSet) {

        // Picks one of six dimension resources by text length: up to 20, 21–30, 31–60, 61–110,
        // 111–170 and above 170 characters. For example, a 45-character answer uses size_3. The
        // text is set before the size, and the size is applied in pixels.
        int sizeInPx;
        int textSize = R.dimen.btn_answer_content_text_size_1;

        vToSetSize.setText(stringToSet);

        if(stringToSet.length()<=20){
            Log.i("MillionLog", "Answer text length inteval= 1");
            textSize = R.dimen.btn_answer_content_text_size_1;

        }else if((20 < stringToSet.length())&&(stringToSet.length()<=30)){
            Log.i("MillionLog", "Answer text length inteval= 2");
            textSize = R.dimen.btn_answer_content_text_size_2;

        }else if((30 < stringToSet.length())&&(stringToSet.length()<=60)){
            Log.i("MillionLog", "Answer text length inteval= 3");
            textSize = R.dimen.btn_answer_content_text_size_3;

        }else if((60 < stringToSet.length())&&(stringToSet.length()<=110)){
            Log.i("MillionLog", "Answer text length inteval= 4");
            textSize = R.dimen.btn_answer_content_text_size_4;

        }else if((110 < stringToSet.length())&&(stringToSet.length()<=170)){
            Log.i("MillionLog", "Answer text length inteval= 5");
            textSize = R.dimen.btn_answer_content_text_size_5;

        }else if((170 < stringToSet.length())){
            Log.i("MillionLog", "Answer text length inteval= 6");
            textSize = R.dimen.btn_answer_content_text_size_6;

        }

        sizeInPx = getResources().getDimensionPixelSize(textSize);
        vToSetSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPx);


        Log.i("MillionLog", "Answer text lenght= " + stringToSet.length());
    }

    public void setLevelTextSize(TextView vToSetSize, String stringToSet) {


        vToSetSize.setText(stringToSet);

        // Scales the base level size down by length in integer arithmetic, to 13, 11, 9, 8 and 7
        // fifteenths above 15, 18, 21, 24 and 27 characters. Example: a 30 px base and a
        // 17-character label give 30 * 13 / 15 = 26 px, and 28 characters give 14 px.
        int baseSize = getResources().getDimensionPixelSize(R.dimen.tv_level_text_size);
        int sizeInPx;
        int textSize = baseSize;

        if(stringToSet.length()<=15){
            Log.i("MillionLog", "Level text length inteval= 1");
            textSize = baseSize;

        }else if((15 < stringToSet.length())&&(stringToSet.length()<=18)){
            Log.i("MillionLog", "Level text length inteval= 2");
            textSize = baseSize*13/15;

        }else if((18 < stringToSet.length())&&(stringToSet.length()<=21)){
            Log.i("MillionLog", "Level text length inteval= 3");
            textSize = baseSize*11/15;

        }else if((21 < stringToSet.length())&&(stringToSet.length()<=24)){
            Log.i("MillionLog", "Level text length inteval= 4");
            textSize = baseSize*9/15;

        }else if((24 < stringToSet.length())&&(stringToSet.length()<=27)){
            Log.i("MillionLog", "Level text length inteval= 5");
            textSize = baseSize*8/15;

        }else if((27 < stringToSet.length())){
            Log.i("MillionLog", "Level text length inteval= 6");
            textSize = baseSize*7/15;

        }

        sizeInPx = textSize;
        vToSetSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPx);


        Log.i("MillionLog", "Level text lenght= " + stringToSet.length());
    }

    @SuppressWarnings("deprecation")
    void setBackgroundCompat(View v, Drawable d) {
        // setBackground exists only from API 16, so older versions use the deprecated setter.
        // onClick relies on this to make the blinking AnimationDrawable a button's background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(d);
        } else {
            v.setBackground(d);
        }
    }

    void slideMenu(boolean open) {
        ViewGroup.LayoutParams layoutParams = menuLayout.getLayoutParams();
        final int menuPosition;
        final int appPosition;

        // When opening, the menu's left edge moves to screenWidthPx minus the menu width, and the
        // app slides left by the menu width minus the strip already shown. Example with a 1080 px
        // screen, a 432 px menu and a 60 px strip: menu x 648 and app x -372; closing returns the
        // menu to 1020 and the app to 0.
        if (open) {
            menuPosition = screenWidthPx - layoutParams.width;
            appPosition = -(layoutParams.width - menuBuffWidth);
            menuOpen = true;
        } else {
            menuPosition = (screenWidthPx - menuBuffWidth);
            appPosition = 0;
            menuOpen = false;
        }

        //Game state menu animation=====================================================================================================
        ObjectAnimator menuAnimator = ObjectAnimator.ofFloat(menuLayout, "x", menuLayout.getX(), ViewUtils.toLayoutX(menuPosition, rootLayout));
        menuAnimator.setDuration(300);
        menuAnimator.setInterpolator(new DecelerateInterpolator());
        //Game state menu animation end==================================================================================================

        //App animation=================================================================================================================
        ObjectAnimator appAnimator = ObjectAnimator.ofFloat(appLayout, "x", appLayout.getX(), ViewUtils.toLayoutX(appPosition, rootLayout));
        appAnimator.setDuration(300);
        appAnimator.setInterpolator(new DecelerateInterpolator());
        //App animation end=============================================================================================================


        AnimatorSet set = new AnimatorSet();
        // Both 300 ms decelerating animations run together, and each starts from the view's
        // current x. menuOpen has already flipped, so a second call during a slide reverses the
        // menu from wherever it is.
        set.playTogether(menuAnimator, appAnimator);
        set.start();
    }


    /**
     * Compares the tapped layout's id with rightAnswerIndex, so the first to fourth slots must
     * match answer positions 0 to 3, as in setupAnswer and getAnswerLayout. Any other id gives
     * false.
     */
    public boolean isRightAnswer(int id) {
        return ((id == R.id.lytBtnFirstAnswer && rightAnswerIndex == 0) ||
                (id == R.id.lytBtnSecondAnswer && rightAnswerIndex == 1) ||
                (id == R.id.lytBtnThirdAnswer && rightAnswerIndex == 2) ||
                (id == R.id.lytBtnForthAnswer && rightAnswerIndex == 3));

    }

    /**
     * Returns the countdown length for a level from GameConstants.questionSeconds, in the same bands
     * as getCheckpointLevel: levels 0-4 use index 0, 5-9 use index 1, and 10 and above use index
     * 2. The value goes both to countdownBar.setMax and to the countdown started in displayQuestion.
     */
    public int getQuestionSeconds(int currentLevel) {
        int value;
        if (currentLevel <= 4) {
            value = GameConstants.questionSeconds[0];

        } else if(currentLevel <= 9) {
            value = GameConstants.questionSeconds[1];

        }else if(currentLevel <= 14) {
            value = GameConstants.questionSeconds[2];
        }else {
            value = GameConstants.questionSeconds[2];
        }
        return value;
    }

    public void setButtonsEnabled(boolean enabled) {
        // The flag also gates the back key in onBackKeyPressed. The image container is included,
        // so the viewer cannot open while input is off.
        buttonsEnabled = enabled;

        firstAnswerLayout.setEnabled(enabled);
        secondAnswerLayout.setEnabled(enabled);
        thirdAnswerLayout.setEnabled(enabled);
        forthAnswerLayout.setEnabled(enabled);

        audienceButton.setEnabled(enabled);
        fiftyButton.setEnabled(enabled);
        phoneButton.setEnabled(enabled);
        homeButton.setEnabled(enabled);

        rootLayout.findViewById(R.id.lytQuestionImageContainer).setEnabled(enabled);
    }

    public boolean isButtonsEnabled(){
        return buttonsEnabled;
    }

    /**
     * Arrange the array elements randomly.
     * @param array
     */
    static void shuffle(int[] array) {
        // Fisher–Yates shuffle in place: going down from the last position, each position swaps
        // with a random index at or below it. Example with {0,1,2}: i = 2 swaps with an index in
        // 0..2, then i = 1 swaps with one in 0..1.
        Random rgen = new Random();
        for (int i = array.length - 1; i > 0; i--) {
            int index = rgen.nextInt(i + 1);
            int tmp = array[index];
            array[index] = array[i];
            array[i] = tmp;
        }
    }

    static String getAssetImageUrl(String name) {
        return "file:///android_asset/" + getImagePath(name);
    }

    static String getImagePath(String name) {
        return "imgs/" + name;
    }

    public void markLevels(final int index, final List<Prize> itemsLevel) {

        // Colours every row: rows up to index count as passed and later rows as not passed, with a
        // separate look for the safe levels 5 and 10. Each row is updated in a post because
        // loadLevel may run off the UI thread, and rows are found in the same size - 1 - c order
        // as in onCreateView. Example: index 6 marks levels 0 to 6 as passed, with level 5 shown
        // as a passed checkpoint.
        Log.i("MillionLog", "LytMain count = " + menuLayout.getChildCount());
        for (int i = 0; i < itemsLevel.size(); i++) {
            // Copied to a final local so each posted runnable keeps its own level.
            final int c = i;
            menuLayout.post(new Runnable() {
                @Override
                public void run() {
                    View levelView = menuLayout.getChildAt(itemsLevel.size() - 1 - c);
                    Prize prize = itemsLevel.get(c);
                    if (c <= index) {
                        if (prize.isSafe()) {
                            levelView.setBackgroundResource(R.drawable.layer_rect_shape_passed_gained);
                        } else {
                            levelView.setBackgroundResource(R.drawable.layer_rect_shape_passed);
                        }
                    } else {
                        if (prize.isSafe()) {
                            levelView.setBackgroundResource(R.drawable.layer_rect_shape_not_passed_gained);
                        } else {
                            levelView.setBackgroundResource(R.drawable.layer_rect_shape_not_passed);
                        }

                    }
                }
            });
        }

    }

    /**
     * Maps a level to the safe prize kept on a loss or time-out: 0 for levels 0–4, 5 for 5–9, 10
     * for 10–14 and 15 above that. Example: losing at level 12 keeps prizes.get(10), and winning
     * the last question calls this with 15 and keeps the top prize.
     */
    public int getCheckpointLevel(int currentLevel) {
        int value = 0;

        if (currentLevel <= 4) {
            value = 0;

        } else if (currentLevel <= 9) {
            value = 5;

        }else if (currentLevel <= 14) {
            value = 10;

        }else {
            value = 15;
        }

        return value;
    }

    /**
     * Returns null for any index outside 0 to 3.
     */
    LinearLayout getAnswerLayout(int chosenIndex){
        LinearLayout answerLayout = null;
        switch (chosenIndex) {
            case 0:
                answerLayout = firstAnswerLayout;
                break;
            case 1:
                answerLayout = secondAnswerLayout;
                break;
            case 2:
                answerLayout = thirdAnswerLayout;
                break;
            case 3:
                answerLayout = forthAnswerLayout;
                break;
        }

        return answerLayout;
    }

    void hideWrongAnswers(int qAnswersCount) {
        int hiddenCount = 0;
        int forHiddenCount = 2;
        // Does nothing when invisibleAnswers is null, as after endGame. Otherwise it hides two
        // wrong answers out of four, or one when there are fewer than four. They are picked in
        // random order and never include rightAnswerIndex or one already hidden (a second 50:50 on
        // the same question hides what is left). Example: with 3 answers and the right
        // one at 1, one of 0 or 2 is hidden. Hidden indices are added to invisibleAnswers, so they
        // survive a resume and reach the audience and phone fragments.
        if (invisibleAnswers != null) {

            // Starts from positions 0 to qAnswersCount - 1, so the shuffle decides which wrong
            // answers are taken first.
            int[] indexList = new int[qAnswersCount];
            for (int i = 0; i < indexList.length; i++) {
                indexList[i] = i;
            }

            if(qAnswersCount < 4){
                forHiddenCount = 1;
            }

            shuffle(indexList);
            for (int i : indexList) {

                LinearLayout layoutToHide = getAnswerLayout(i);

                if (rightAnswerIndex != i && !invisibleAnswers.contains(i)) {
                    if (hiddenCount < forHiddenCount) {
                        hiddenCount++;

                        layoutToHide.setVisibility(View.INVISIBLE);
                        invisibleAnswers.add(i);
                    }
                }
            }

        }
    }


    public void setHelpCount(final int count, final View buttonToSet) {
        // The icon and badge are chosen by the button's id and updated in a post, because
        // loadLevel may call this from startGame's worker thread. A count of zero shows the
        // disabled icon and hides the badge; otherwise the normal icon shows, with the number only
        // when helpCountForAll is above 1. Example with double help: after one 50:50 the badge
        // reads 1, and after the second the icon is disabled.
        buttonToSet.post(new Runnable() {
            @Override
            public void run() {
                ImageView jokerIcon;
                int disabledIconId;
                int enabledIconId;
                TextView tvHelpNumber;
                if(buttonToSet.getId() == R.id.lytBtnPhone){
                    tvHelpNumber = (TextView) rootLayout.findViewById(R.id.tvHelpNumberPhone);
                    jokerIcon = (ImageView) rootLayout.findViewById(R.id.ivPhone);
                    disabledIconId = R.drawable.joker_phone_disabled;
                    enabledIconId = R.drawable.joker_phone_normal;

                }else if(buttonToSet.getId() == R.id.lytBtnFifty){

                    tvHelpNumber = (TextView) rootLayout.findViewById(R.id.tvHelpNumberFifty);
                    jokerIcon = (ImageView) rootLayout.findViewById(R.id.ivFifty);
                    disabledIconId = R.drawable.joker_fifty_disabled;
                    enabledIconId = R.drawable.joker_fifty_normal;

                }else if(buttonToSet.getId() == R.id.lytBtnAudiance){

                    tvHelpNumber = (TextView) rootLayout.findViewById(R.id.tvHelpNumberAudiance);
                    jokerIcon = (ImageView) rootLayout.findViewById(R.id.ivAudiance);
                    disabledIconId = R.drawable.joker_audience_disabled;
                    enabledIconId = R.drawable.joker_audience_normal;


                }else{
                    tvHelpNumber = null;
                    jokerIcon = null;
                    disabledIconId = 0;
                    enabledIconId = 0;

                }

                if(count == 0){
                    jokerIcon.setImageResource(disabledIconId);
                    tvHelpNumber.setVisibility(View.GONE);
                }else{
                    jokerIcon.setImageResource(enabledIconId);
                    if((helpCountForAll) > 1){
                        tvHelpNumber.setVisibility(View.VISIBLE);
                        tvHelpNumber.setText(String.valueOf(count));
                    }else{
                        tvHelpNumber.setVisibility(View.GONE);
                    }
                }



            }
        });

    }

    private String formatQuestionText(int level){
        // Takes the total for the reached level and, unless it starts with 0, replaces its last
        // space with a line break so the last word moves to a second line; a string with no space
        // is kept as it is. For example, A B C becomes A B above C.
        String s = prizes.get(level).formatTotal();
        String formattedString = s;
        if (!s.startsWith("0")) {
            int i = s.lastIndexOf(" ");
            if (i >= 0) {
                formattedString = new StringBuilder(s).replace(i, i + 1, "\n").toString();
            }
        }

        return formattedString;
    }

    @Override
    public void onClick(final View view) {
        // Dispatches by view id to one of these: the four answer slots, the three lifelines, the
        // menu toggles, the home button or the question image.
        try {
            //Do appropriate action
            if (view.getId() == R.id.lytBtnFirstAnswer ||
                    view.getId() == R.id.lytBtnSecondAnswer ||
                    view.getId() == R.id.lytBtnThirdAnswer ||
                    view.getId() == R.id.lytBtnForthAnswer) {

                // Input is disabled at once, so no second answer or lifeline tap is taken while
                // the result is revealed; endGame also drops invisibleAnswers.
                setButtonsEnabled(false);
                endGame();

                //DELAYS OF THE EVENTS - STARTS ==============================================================
                int delayForRightAnswerStart;
                int delayForNewQ;

                // The blink is eight frames of 100 ms. With sound on it runs from 1.5 s to 2.3 s
                // and the result follows at 3.2 s; with sound off it runs from 1.0 s to 1.8 s and
                // the result follows at 2.5 s.
                if(((MainActivity)getHostActivity()).isSoundEnabled() ){
                    delayForRightAnswerStart = 1500;
                    delayForNewQ = 3200;
                }else{
                    delayForRightAnswerStart = 1000;
                    delayForNewQ = 2500;
                }

                Log.i("MillionLog", "delayForRightAnswerStart = " + delayForRightAnswerStart + " delayForNewQ = " + delayForNewQ);
                //DELAYS OF THE EVENTS - ENDS ===============================================================

                // 1. Choosen Set choosen color
                view.setBackgroundResource(R.drawable.button_ans_chosen);

                // 2. Blinking (question sound)===========================================================================================
                ((MainActivity)getHostActivity()).playSound(R.raw.question,false);

                // The frames alternate the correct and normal drawables. With a leading 0 ms
                // frame, a final correct frame and one-shot playback, the animation starts and
                // stops on the correct look.
                Drawable cDrawable = ContextCompat.getDrawable(getContext(),R.drawable.button_ans_correct);
                Drawable nDrawable = ContextCompat.getDrawable(getContext(),R.drawable.button_ans_normal);


                //AnimationDrawable Blinking time
                final AnimationDrawable blinkAnimation = new AnimationDrawable();
                blinkAnimation.addFrame(cDrawable,0);

                blinkAnimation.addFrame(nDrawable,100);
                blinkAnimation.addFrame(cDrawable,100);
                blinkAnimation.addFrame(nDrawable,100);
                blinkAnimation.addFrame(cDrawable,100);

                blinkAnimation.addFrame(nDrawable,100);
                blinkAnimation.addFrame(cDrawable,100);
                blinkAnimation.addFrame(nDrawable,100);
                blinkAnimation.addFrame(cDrawable,100);
                blinkAnimation.setOneShot(true);

                // First delayed step: a right pick blinks itself. A wrong pick gets the wrong
                // background, and the blink moves to the correct slot found by
                // getAnswerLayout(rightAnswerIndex).
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //Choosen is True
                            if (isRightAnswer(view.getId())) {
                                //Choose true sound
                                ((MainActivity)getHostActivity()).playSound(R.raw.correct, false);
                                setBackgroundCompat(view, blinkAnimation);
                                blinkAnimation.start();
                            } else {
                                //Choose false sound
                                ((MainActivity)getHostActivity()).playSound(R.raw.lose, false);
                                //Choosen answer design false==============================================================================================
                                view.setBackgroundResource(R.drawable.button_ans_wrong);
                                //True answer design============================================================================================================
                                LinearLayout answrlinearLayout = getAnswerLayout(rightAnswerIndex);
                                setBackgroundCompat(answrlinearLayout, blinkAnimation);
                                blinkAnimation.start();
                            }
                        } catch (AppException e) {
                            Log.d("MillionLog_MAH_FRAG_EXC", e.getMessage());
                        }
                    }
                }, delayForRightAnswerStart);



                // 3. Check the answer after the delay==========================================================================================
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // The second delayed step decides the outcome. The answer analytics
                            // event goes to both analytics services and is skipped when a lifeline
                            // helped on this question.
                            boolean resultTF = isRightAnswer(view.getId());
                            final int idQ = questionLoader.getQuestion(currentLevel).getLevel();
                            Log.i("MillionLog", " isTrue = " + resultTF);

                            if (!helpUsedInQuestion) {
                                Answers.getInstance().logCustom(new CustomEvent(FragmentEventKeys.trueFalseQuestionType)
                                        .putCustomAttribute("idQ", String.valueOf(idQ))
                                        .putCustomAttribute("isTrue", String.valueOf(resultTF))
                                );

                                Bundle data = new Bundle();

                                data.putString("idQ",String.valueOf(idQ));
                                data.putString("isTrue",String.valueOf(resultTF));

                                analytics.logEvent(FragmentEventKeys.trueFalseQuestionType,data);
                            }

                            // A right answer at level 14 (14 + 1 equals 15, the last ladder entry)
                            // wins the game, with checkpoint 15 as the kept prize. Otherwise the
                            // next level loads, after an interstitial request from level 2 upward.
                            // Both ad callbacks load the next level, and ++currentLevel raises the
                            // field before loadLevel runs.
                            if (resultTF) {
                                endGame();
                                //If it is the last Q
                                if (currentLevel + 1 == prizes.size() - 1) {
                                    ((MainActivity)getHostActivity()).onPositiveClick(prizes.get(getCheckpointLevel(currentLevel + 1)));
                                    ((MainActivity)getHostActivity()).showGameDialog(GameDialogType.DLG_GAME_TYPE_WON, prizes.get(getCheckpointLevel(currentLevel + 1)), prizes.get(currentLevel + 1), GameFragment.this);
                                    ((MainActivity)getHostActivity()).showInterstitial(10,null);
                                } else {
                                    Log.i("MillionLog", "Current level interstitial" + currentLevel);
                                    if(currentLevel >= 2){
                                        ((MainActivity)getHostActivity()).showInterstitial(10,new InterstitialCallback(){
                                            @Override
                                            public void onAdClosed() {
                                                loadLevel(++currentLevel, true);
                                            }

                                            @Override
                                            public void onAdFailed() {
                                                loadLevel(++currentLevel, true);
                                            }
                                        });
                                    }else{
                                        ((MainActivity)getHostActivity()).incrementInterstitialCount();
                                        loadLevel(++currentLevel, true);
                                    }

                                }
                            } else {
                                // After a wrong answer, the checkpoint prize is recorded before
                                // the loss dialog opens; for example, a wrong answer at level 7
                                // keeps prizes.get(5).
                                endGame();
                                //Show loose dialog
                                ((MainActivity)getHostActivity()).onPositiveClick(prizes.get(getCheckpointLevel(currentLevel)));
                                ((MainActivity)getHostActivity()).showGameDialog(GameDialogType.DLG_GAME_TYPE_LOST, prizes.get(getCheckpointLevel(currentLevel)), prizes.get(currentLevel), GameFragment.this);

                            }

                        } catch (AppException e) {
                            Log.d("MillionLog_MAH_FRAG_EXC", e.getMessage());
                        }
                    }
                }, delayForNewQ);


            } else if (view.getId() == R.id.lytBtnAudiance) {
                // The audience needs at least two visible answers. With 4 answers and 2 hidden it
                // runs; with 3 answers and 2 hidden an info dialog opens instead and no lifeline
                // is spent.
                if (audienceLifelines != 0) {
                    Question question = questionLoader.getQuestion(currentLevel);
                    if ((question.getAnswers().size() - invisibleAnswers.size()) < 2) {
                        ((MainActivity)getHostActivity()).showGeneralDialog(GeneralDialogType.DLG_GENERAL_DEFAULT, getString(R.string.dlg_general_info), getString(R.string.txt_question_has_one_answer), getString(R.string.dlg_general_btn_ok), null, null);

                    } else {
                        helpUsedInQuestion = true;

                        ((MainActivity)getHostActivity()).playSound(R.raw.audience, true);
                        // The audience fragment gets rightAnswerIndex, the hidden positions and
                        // the answer count, and it replaces the game inside R.id.container.
                        final AudienceFragment frag = AudienceFragment.newInstance(rightAnswerIndex,invisibleAnswers,question.getAnswers().size());
                        ((MainActivity)getHostActivity()).replaceFragment(R.id.container, frag, ComponentID.FRAG_AUDIANCE, R.anim.a3_slide_up_fade, R.anim.a1_fade_out_scale, R.anim.a1_fade_in_scale, R.anim.a3_slide_down_fade);

                        // The count drops and the icon updates after the fragment is shown. From
                        // level 2 showInterstitial is called; below that, only the ad counter is
                        // increased.
                        audienceLifelines--;
                        setHelpCount(audienceLifelines, audienceButton);

                        if(currentLevel >= 2){
                            ((MainActivity)getHostActivity()).showInterstitial(10,null);
                        }else{
                            ((MainActivity)getHostActivity()).incrementInterstitialCount();
                        }

                    }
                }
            } else if (view.getId() == R.id.lytBtnFifty) {
                // 50:50 has no visible-answer check; hideWrongAnswers decides what is left to
                // hide.
                if (fiftyLifelines != 0) {
                    helpUsedInQuestion = true;
                    Question question = questionLoader.getQuestion(currentLevel);
                    hideWrongAnswers(question.getAnswers().size());
                    ((MainActivity)getHostActivity()).playSound(R.raw.fifty, true);

                    fiftyLifelines--;
                    setHelpCount(fiftyLifelines, fiftyButton);

                    if(currentLevel >= 2){
                        ((MainActivity)getHostActivity()).showInterstitial(10,null);
                    }else{
                        ((MainActivity)getHostActivity()).incrementInterstitialCount();
                    }

                }
            } else if (view.getId() == R.id.lytBtnPhone) {
                // Uses the same two-visible-answers rule as the audience. The phone fragment also
                // receives the question image, the text and the answer list.
                if (phoneLifelines != 0) {
                    Question question = questionLoader.getQuestion(currentLevel);
                    if ((question.getAnswers().size() - invisibleAnswers.size()) < 2) {
                        ((MainActivity)getHostActivity()).showGeneralDialog(GeneralDialogType.DLG_GENERAL_DEFAULT, getString(R.string.dlg_general_info), getString(R.string.txt_question_has_one_answer), getString(R.string.dlg_general_btn_ok), null, null);

                    } else {
                        helpUsedInQuestion = true;

                        ((MainActivity)getHostActivity()).playSound(R.raw.phone_call, true);
                        final PhoneLifelineFragment frag = PhoneLifelineFragment.newInstance(rightAnswerIndex, invisibleAnswers, question.getImageUrl(), question.getText(), question.getAnswers());
                        ((MainActivity)getHostActivity()).replaceFragment(R.id.container, frag, "frag_phone", R.anim.a3_slide_up_fade, R.anim.a1_fade_out_scale, R.anim.a1_fade_in_scale, R.anim.a3_slide_down_fade);


                        phoneLifelines--;
                        setHelpCount(phoneLifelines, phoneButton);

                        if (currentLevel >= 2) {
                            ((MainActivity)getHostActivity()).showInterstitial(10, null);
                        }else{
                            ((MainActivity)getHostActivity()).incrementInterstitialCount();
                        }
                    }
                }
            } else if (view.getId() == R.id.btnGameStateMenu || view.getId() == R.id.tvGameStateMenu) {
                // The header and the menu itself toggle the menu the same way.
                slideMenu(!menuOpen);
            } else if (view.getId() == R.id.lytMenu || view.getId() == R.id.lytMenuBuff) {
                slideMenu(!menuOpen);
            }else if (view.getId() == R.id.btnHome) {
                showExitDialog();
            }else if (view.getId() == R.id.lytQuestionImageContainer) {
                // Opens the viewer with the asset URI of the last image shown by showQuestion,
                // under the tag that closeImageDialog looks for.
                String url = GameFragment.getAssetImageUrl(questionImageUrl);
                ((MainActivity)getHostActivity()).showDialog(ImageViewerDialog.newInstance(url), ComponentID.FRAG_QUESTION_IMAGE);
            }
        } catch (AppException e) {
            Log.d("MillionLog_MAH_FRAG_EXC", e.getMessage());
        }
    }
}
