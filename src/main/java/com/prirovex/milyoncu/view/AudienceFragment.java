/*
 * Shows a simulated audience poll as one bar per answer. onCreate reads the true answer index, the
 * hidden answers and the answer count from arguments set by newInstance. It draws four random
 * shares summing to 100, folds them down to the answer count, gives the largest to the true answer
 * and pools the votes of hidden wrong answers onto one visible wrong answer. onCreateView shows
 * only the needed bars, waits for the first layout pass to learn the bar height, then animates
 * every bar and label from 0 to its share together. The animation reads percents, so onCreate must
 * run before it.
 */
package com.prirovex.milyoncu.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovex.millionaire.tr.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class AudienceFragment extends AppFragment implements View.OnClickListener {

    Button backButton;

    TextView labelA;
    TextView labelB;
    TextView labelC;
    TextView labelD;

    LinearLayout pillarA;
    LinearLayout pillarB;
    LinearLayout pillarC;
    LinearLayout pillarD;

    LinearLayout containerA;
    LinearLayout containerB;
    LinearLayout containerC;
    LinearLayout containerD;

    LinearLayout rootLayout;

    /**
     * Count of answers in play; 3 or 2 folds the four shares down, and any other value keeps all
     * four.
     */
    int answerSize;
    /**
     * Full height in pixels of pillarA after layout, treated as 100 percent for every bar.
     */
    int pillarHeight;
    /**
     * Final share per answer index, summing to 100.
     */
    int[] percents;

    int trueIndex;

    /**
     * Indexes of answers hidden before the poll; when this list is non-empty, their shares end at
     * 0.
     */
    ArrayList<Integer> invisibleAnswers;

    /**
     * The arguments go into a Bundle so they survive re-creation of the fragment, and onCreate
     * reads them back.
     */
    public static AudienceFragment newInstance(int index, ArrayList<Integer> lstInvisAnws, int anwsSize) {
        AudienceFragment f = new AudienceFragment();

        Bundle args = new Bundle();
        args.putInt("indexTrueQ", index);
        args.putIntegerArrayList("invisibleAnws", lstInvisAnws);
        args.putInt("anwsSize", anwsSize);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the arguments and computes the shares before calling super, so percents is set
        // before any view is built.
        trueIndex = getArguments().getInt("indexTrueQ");
        invisibleAnswers = getArguments().getIntegerArrayList("invisibleAnws");
        answerSize = getArguments().getInt("anwsSize");

        List<Integer> percentCollection = new LinkedList<>();

        // A range of 51 to 70 keeps the true answer's share above half of all votes.
        percentCollection.add(randomBetween(51, 70));

        int remaining = 100 - percentCollection.get(0);
        // The upper bound of remaining - 1 keeps at least 1 for later shares. A first share of 60
        // leaves 40, so this one is between 1 and 39.
        percentCollection.add(randomBetween(1, remaining - 1 > 0 ? remaining -1 : remaining));

        // The same rule applies to the third share: a first share of 60 and a second of 25 leave
        // 15, so it is 1 to 14 and the fourth takes the rest. If only 1 is left, the bound falls
        // back to 1, the third share takes it and the fourth is 0.
        int remainingForLastTwo = 100 - percentCollection.get(0) - percentCollection.get(1);
        percentCollection.add(randomBetween(1, remainingForLastTwo - 1> 0 ? remainingForLastTwo - 1 : remainingForLastTwo));

        // Taking the last share as the remainder makes the four always total 100.
        percentCollection.add(100 - percentCollection.get(0) - percentCollection.get(1) - percentCollection.get(2));

        Log.i("MillionLog", "pracent 1= " + percentCollection.get(0) + "pracent 2= " + percentCollection.get(1) + "pracent 3= " + percentCollection.get(2) + "pracent 4= " + percentCollection.get(3));
        // For three answers, the fourth share is split over the first three and the remainder of
        // the split goes to the first: a fourth share of 8 adds 4, 2 and 2.
        if(answerSize == 3){
            int restVal = percentCollection.get(3);
            int eachValue = restVal / 3;
            int first = eachValue + restVal % 3;
            percentCollection.set(0, percentCollection.get(0) + first);
            percentCollection.set(1, percentCollection.get(1) + eachValue);
            percentCollection.set(2, percentCollection.get(2) + eachValue);
            percentCollection.remove(3);
        }
        // For two answers, the third and fourth shares are pooled and halved, with the odd unit
        // going to the first: 9 and 4 make 13, which adds 7 and 6.
        if(answerSize == 2){
            int first = percentCollection.get(3) + percentCollection.get(2);
            int eachValue = first / 2;
            first =  eachValue  + first % 2;

            percentCollection.set(0, percentCollection.get(0) + first);
            percentCollection.set(1, percentCollection.get(1) + eachValue);

            percentCollection.remove(3);
            percentCollection.remove(2);
        }


        StringBuilder builder = new StringBuilder("Pracents after removing unuseds: ");
        for (int i = 0; i < percentCollection.size(); i++){
            builder.append("pracent " + i + " = " + percentCollection.get(i));
        }
        Log.i("MillionLog", builder.toString());
        percents = new int[percentCollection.size()];
        // the largest share goes to the true answer, the rest are handed out in order
        int wrongAnswersFilled = 0;
        // Example: with trueIndex 2 and shares 60, 20, 15, 5, percents becomes 20, 15, 60, 5.
        for (int i = 0; i < percentCollection.size(); i++){
            if(i == trueIndex){
                percents[i] = percentCollection.get(0);
            }else{
                percents[i] = percentCollection.get(wrongAnswersFilled + 1);
                wrongAnswersFilled++;
            }
        }

        // Hidden answers lose their votes to the first wrong answer still visible. With trueIndex
        // 0, hidden answers 1 and 3 and percents 60, 20, 15, 5, index 2 collects 20 + 15 + 5, and
        // the result is 60, 0, 40, 0.
        int indexOfNotTrueAndNotInvisible = -1;
        if(invisibleAnswers != null && invisibleAnswers.size() > 0){
            for (int i = 0; i < percents.length; i++){
                if(trueIndex != i){
                    if(! invisibleAnswers.contains(i)){
                        indexOfNotTrueAndNotInvisible = i;
                        break;
                    }
                }
            }
            for (int i = 0; i < percents.length; i++){
                if(i != trueIndex && i != indexOfNotTrueAndNotInvisible) {
                    percents[indexOfNotTrueAndNotInvisible] += percents[i];
                    percents[i] = 0;
                }
            }
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * Both bounds are inclusive: 51 and 70 give nextInt(20) + 51, so 51 to 70. A new Random is
     * made on each call.
     */
    public int randomBetween(int min, int max){
        return new Random().nextInt(max - min + 1) + min;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // Inflate the layout for this fragment
        rootLayout = (LinearLayout) inflater.inflate(R.layout.fragment_audience, container, false);

        backButton = (Button) rootLayout.findViewById(R.id.btnBack);
        MainActivity.applyFont(rootLayout.getContext(), backButton, "fonts/RobotoTTF/Roboto-Regular.ttf");
        backButton.setOnClickListener(this);

        containerA = ((LinearLayout) rootLayout.findViewById(R.id.lytPracentAConatiner));
        containerB = ((LinearLayout) rootLayout.findViewById(R.id.lytPracentBConatiner));
        containerC = ((LinearLayout) rootLayout.findViewById(R.id.lytPracentCConatiner));
        containerD = ((LinearLayout) rootLayout.findViewById(R.id.lytPracentDConatiner));

        labelA = (TextView) rootLayout.findViewById(R.id.tvPracentA);
        labelB = (TextView) rootLayout.findViewById(R.id.tvPracentB);
        labelC = (TextView) rootLayout.findViewById(R.id.tvPracentC);
        labelD = (TextView) rootLayout.findViewById(R.id.tvPracentD);

        pillarA = (LinearLayout) rootLayout.findViewById(R.id.lytPracentAPillar);
        pillarB = (LinearLayout) rootLayout.findViewById(R.id.lytPracentBPillar);
        pillarC = (LinearLayout) rootLayout.findViewById(R.id.lytPracentCPillar);
        pillarD = (LinearLayout) rootLayout.findViewById(R.id.lytPracentDPillar);


        // Containers past answerSize are GONE so they take no space; the bars and labels of shown
        // answers stay INVISIBLE until their animation passes 0.
        for(int i = 0; i < 4; i++){
            if(i < answerSize){
                getContainer(i).setVisibility(View.VISIBLE);
                getPillar(i).setVisibility(View.INVISIBLE);
                getLabel(i).setVisibility(View.INVISIBLE);
            }else{
                getContainer(i).setVisibility(View.GONE);
            }
        }

        Log.i("MillionLog", "Index= " + trueIndex);

        // Bar heights are unknown until layout, so the animation starts in the first global layout
        // callback, and the listener removes itself so that it plays once.
        ViewTreeObserver vto = rootLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                pillarHeight = pillarA.getHeight();
                Log.i("MillionLog", "lytPracet Height = " + pillarHeight);

                List<Animator> animators = new LinkedList<>();
                for(int i = 0; i < percents.length; i++){
                    final TextView label = getLabel(i);
                    final LinearLayout pillar = getPillar(i);

                    // A bar with a share of 0 never gets a value above 0, so it and its label stay
                    // invisible.
                    ValueAnimator percentAnimator = ValueAnimator.ofInt(0, percents[i]);
                    percentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        boolean firstUpdate = true;
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {

                            Integer value = (Integer) valueAnimator.getAnimatedValue();

                            label.setText(value + "%");
                            // Heights are whole pixels: a 400 px bar at 45 gives 180.
                            setPillarHeight(pillar, ((pillarHeight * value)/100));
                            if(value > 0 && firstUpdate) {
                                firstUpdate = false;
                                pillar.setVisibility(View.VISIBLE);
                                label.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    animators.add(percentAnimator);
                }

                AnimatorSet pracentAnimatorSet = new AnimatorSet();
                // All bars rise together over 1.5 s, easing in and out.
                pracentAnimatorSet.setDuration(1500);
                pracentAnimatorSet.playTogether(animators);
                pracentAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                pracentAnimatorSet.start();

                // removeGlobalOnLayoutListener is the only removal method before Jelly Bean; the
                // renamed method is used from Jelly Bean on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        return rootLayout;
    }

    private void setPillarHeight(LinearLayout pillar, int height){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pillar.getLayoutParams();
        // A weight of 0 lets the fixed height take effect instead of weighted sizing.
        layoutParams.weight = 0;
        layoutParams.height = height;
        pillar.setLayoutParams(layoutParams);
    }

    /**
     * Indexes 0 to 3 map to A to D; any other index gives null, and the same holds for getPillar
     * and getContainer.
     */
    private TextView getLabel(int index){
        TextView view = null;
        switch(index){
            case 0:
                view = labelA;
                break;
            case 1:
                view = labelB;
                break;
            case 2:
                view = labelC;
                break;
            case 3:
                view = labelD;
                break;
        }
        return view;
    }

    private LinearLayout getPillar(int index){
        LinearLayout view = null;
        switch(index){
            case 0:
                view = pillarA;
                break;
            case 1:
                view = pillarB;
                break;
            case 2:
                view = pillarC;
                break;
            case 3:
                view = pillarD;
                break;
        }
        return view;
    }

    private LinearLayout getContainer(int index){
        LinearLayout view = null;
        switch(index){
            case 0:
                view = containerA;
                break;
            case 1:
                view = containerB;
                break;
            case 2:
                view = containerC;
                break;
            case 3:
                view = containerD;
                break;
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        try {
            // Back defers to the host activity's back handling; an AppException from
            // getHostActivity is caught, and the click then does nothing.
            if (v.getId() == R.id.btnBack) {
                getHostActivity().onBackPressed();
            }
        }catch (AppException ae){
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
