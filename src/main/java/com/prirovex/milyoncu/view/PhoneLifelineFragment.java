/*
 * Shows the phone-a-friend lifeline as a short staged scene: a speaker line, the question as image
 * and/or text with the answers still in play, then the friend's reply naming the correct answer's
 * letter. newInstance packs the correct index, the hidden answer indices, both question parts and
 * the answer texts into the fragment arguments. onCreateView unpacks them, fills the views and
 * schedules them to appear one after another. The back button goes through the hosting activity's
 * back handling.
 */
package com.prirovex.milyoncu.view;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirovex.millionaire.tr.R;
import com.prirovex.milyoncu.model.Answer;

import java.util.ArrayList;
import java.util.List;

public class PhoneLifelineFragment extends AppFragment implements View.OnClickListener {

    TextView speakerText;
    TextView answersText;
    TextView friendText;
    LinearLayout layout;
    ImageView questionImage;
    int trueAnswerIndex;
    ArrayList<Integer> invisibleAnswers;
    String imagePart;
    String textPart;
    String[] answers;

    /**
     * Answers are reduced to their texts in list order, because index i is later shown with the
     * i-th letter from getAnswerLetter.
     */
    public static PhoneLifelineFragment newInstance(int indexTrueQ, ArrayList<Integer> invisibleAnswers, String imgPart, String strPart, List<Answer> answers){
        PhoneLifelineFragment instance = new PhoneLifelineFragment();

        List<String> stringAnswers = new ArrayList<String>();
        for (Answer answer : answers) stringAnswers.add(answer.getText());

        String[] arrAnswers = stringAnswers.toArray(new String[stringAnswers.size()]);

        Bundle args = new Bundle();
        // These keys must match the ones read back at the start of onCreateView.
        args.putInt("indexTrueQ", indexTrueQ);
        args.putIntegerArrayList("invisibleAnws", invisibleAnswers);
        args.putString("qImgPart", imgPart);
        args.putString("qStrPart", strPart);
        args.putStringArray("anws", arrAnswers);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Views to reveal, in display order: speaker, image, answer text, friend. It is cleared at
     * each onCreateView so a recreated view does not keep entries from an earlier layout.
     */
    ArrayList<View> views = new ArrayList<View>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        trueAnswerIndex = getArguments().getInt("indexTrueQ");
        invisibleAnswers = getArguments().getIntegerArrayList("invisibleAnws");
        imagePart = getArguments().getString("qImgPart");
        textPart = getArguments().getString("qStrPart");
        answers = getArguments().getStringArray("anws");

        setHasOptionsMenu(true);

        layout = (LinearLayout) inflater.inflate(R.layout.fragment_phone, container, false);

        layout.findViewById(R.id.btnBack).setOnClickListener(this);

        speakerText = (TextView) layout.findViewById(R.id.tvSpeaker);
        questionImage = (ImageView) layout.findViewById(R.id.ivQuestionImage);
        answersText = (TextView) layout.findViewById(R.id.tvQuestionTxtAnswersTxt);
        friendText = (TextView) layout.findViewById(R.id.tvFriend);

        speakerText.setVisibility(View.INVISIBLE);
        questionImage.setVisibility(View.INVISIBLE);
        answersText.setVisibility(View.INVISIBLE);
        friendText.setVisibility(View.INVISIBLE);
        // A missing part becomes GONE rather than INVISIBLE, which takes it out of the layout and
        // also out of the reveal loop, since only INVISIBLE views get scheduled.
        if (imagePart == null) questionImage.setVisibility(View.GONE);
        if (textPart == null) answersText.setVisibility(View.GONE);

        views.clear();
        views.add(speakerText);
        views.add(questionImage);
        views.add(answersText);
        views.add(friendText);

        StringBuffer htmlAnswerText = new StringBuffer();
        htmlAnswerText.append("<small><font color=\"#FFFFFF\">");

        // Html.fromHtml(...).toString() strips the question's own markup, so only its plain text
        // goes inside the quotes.
        if (textPart != null)
            htmlAnswerText.append("<small><font color=\"#FFFFFF\">\"" + Html.fromHtml(textPart).toString() + "\"</font></small><small><font color=\"#FFFFFF\"><br>");

        for (int i = 0; i < answers.length; i++) {
            // Indices listed in invisibleAnswers are skipped, and a null list hides none. Letters
            // follow the original index, so with index 1 hidden the lines read with the letters
            // for 0, 2 and 3.
            if (invisibleAnswers!= null && invisibleAnswers.contains(new Integer(i))) continue;

            htmlAnswerText.append("<br>" + getAnswerLetter(i) + ": " + answers[i]);
        } // for

        htmlAnswerText.append("</font></small>");

        speakerText.setText(Html.fromHtml("<font color=\"#F9EC23\">" + getResources().getString(R.string.txt_call_spiker) + " - </font><font color=\"#FFFFFF\">" + getResources().getString(R.string.txt_call_spiker_talk) + ": </font>"));
        answersText.setText(Html.fromHtml(htmlAnswerText.toString()));
        // The friend names the letter of trueAnswerIndex. An index outside 0 to 3 gets a null
        // letter, which the concatenation prints as the text null.
        friendText.setText(Html.fromHtml("<font color=\"#F9EC23\">" + getResources().getString(R.string.txt_call_friend) + " - </font><font color=\"#FFFFFF\">" + getResources().getString(R.string.txt_call_friend_talk) + ": </font><font color=\"#F9EC23\">" + getAnswerLetter(trueAnswerIndex) + "</font>"));

        // Reveal the still hidden views one after another, a second apart
        int delayTime = 0;
        for (int i = 0; i < views.size(); i++) {

            final View view = views.get(i);

            if (view.getVisibility() == View.INVISIBLE) {

                // The delay grows only for views that are actually scheduled. With no image:
                // speaker at 1000 ms, answer text at 2000 ms, friend at 3000 ms, with no gap left
                // for the image.
                delayTime += 1000;

                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.VISIBLE);
                        // The image is loaded only when its turn comes. Glide bypasses both disk
                        // and memory caches, so the asset is decoded anew each time, and fitCenter
                        // scales it to fit inside the view.
                        if (view == questionImage)
                            Glide.with(getContext()).load(Uri.parse(GameFragment.getAssetImageUrl(imagePart)))
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .fitCenter()
                                    .into(questionImage);
                    }
                }, delayTime);
            } // if
        } // for


        return layout;
    }

    /**
     * Maps 0 to 3 to the four letter strings; any other index returns null.
     */
    private String getAnswerLetter(int i) {
        String answerLetter = null;
        switch (i) {
            case 0:
                answerLetter = getResources().getString(R.string.letter_txt_answer_letter_a);
                break;
            case 1:
                answerLetter = getResources().getString(R.string.letter_txt_answer_letter_b);
                break;
            case 2:
                answerLetter = getResources().getString(R.string.letter_txt_answer_letter_c);
                break;
            case 3:
                answerLetter = getResources().getString(R.string.letter_txt_answer_letter_d);
                break;
        }
        return answerLetter;
    }

    /**
     * An AppException raised while reaching the activity is logged, and the tap is ignored.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btnBack) {
                getFragmentActivity().onBackPressed();
            }
        } catch (AppException exc) {
            Log.d("MillionLog_MAH_FRAG_EXC", exc.getMessage());
        }
    }

    /**
     * Adds nothing beyond the default handling, although onCreateView turns the options menu on.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
