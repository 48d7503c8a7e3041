/*
 * Small menu dialog with three buttons in Roboto Medium that open leaderboards, achievements or
 * the Facebook friends request through the hosting MainActivity. It uses the shared dialog style
 * and entry animation over a transparent window, and closes on the back key.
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
import android.widget.Button;
import android.widget.TextView;

import com.prirovex.millionaire.tr.R;

public class RankingDialog extends AppDialogFragment implements View.OnClickListener {

    public static RankingDialog newInstance() {
        RankingDialog instance = new RankingDialog();
        return instance;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style is set here because DialogFragment applies it when the dialog is created,
        // which happens after onCreate and before onCreateView.
        setStyle(STYLE_NORMAL, R.style.DlgSample);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dlg_ranking, container);

        // The dialog already exists by onCreateView, so its window can be styled here; the default
        // window background is replaced with a transparent one.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DlgSampleAnimation;
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // A touch outside closes this dialog, unlike StoreDialog.
        getDialog().setCanceledOnTouchOutside(true);

        getDialog().setOnKeyListener(
                new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only key-down is handled, so one back press dismisses once;
                        // dismissAllowingStateLoss lets that happen even after the activity has
                        // saved its state.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                /*
                                 * close the dialog box
                                 */
                                    dismissAllowingStateLoss();
                                    return true;
                            }
                        }
                        return false;
                    }
                });

        Button btnOpenLeaderboards = (Button) view.findViewById(R.id.btnLeaderboard);
        Button btnOpenAchievements = (Button) view.findViewById(R.id.btnAcheivements);
        Button btnFacebookFriends = (Button) view.findViewById(R.id.btnFacebookFreinds);


        Button[] buttons = new Button[]{
                btnOpenLeaderboards,
                btnOpenAchievements,
                btnFacebookFriends
        };
        // Button extends TextView, so the array can be walked as TextViews for the shared font
        // call.
        for (TextView item : buttons) {
            MainActivity.applyFont(view.getContext(), item, "fonts/RobotoTTF/Roboto-Medium.ttf");
        } // for


        btnOpenLeaderboards.setOnClickListener(this);
        btnOpenAchievements.setOnClickListener(this);
        btnFacebookFriends.setOnClickListener(this);

        return view;
    }

    /**
     * Each button hands off to MainActivity and leaves this dialog open; an AppException is logged
     * and the tap is dropped.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btnLeaderboard) {

                ((MainActivity) getSafeActivity()).showLeaderboards();

            } else if (view.getId() == R.id.btnAcheivements) {

                ((MainActivity) getSafeActivity()).showAchievements();

            } else if (view.getId() == R.id.btnFacebookFreinds) {

                ((MainActivity) getSafeActivity()).requestFacebookFriends();

            }
        } catch (AppException exc) {
            Log.d("MillionLog_MAH_FRAG_EXC", exc.getMessage());
        }
    }


}
