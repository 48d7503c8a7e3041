/*
 * Asks the player to rate the app, with a cancel button and a share button that calls
 * MainActivity.openMarketRating. It can't be closed by touching outside, only by the back key or
 * one of the two buttons, each of which dismisses it. Title, content and both buttons are set in
 * Roboto Medium.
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
import android.widget.TextView;

import com.prirovex.millionaire.tr.R;

public class RateDialog extends AppDialogFragment implements View.OnClickListener {

    /**
     * Root of the inflated layout, kept as a field after onCreateView.
     */
    View view;

    /**
     * Fragments are recreated by the system through a public no-argument constructor, so this one
     * must stay.
     */
    public RateDialog() {
    }

    public static RateDialog newInstance() {
        RateDialog instance = new RateDialog();
        return instance;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.DlgSample);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_dlg_rate, container);

        getDialog().getWindow().getAttributes().windowAnimations = R.style.DlgSampleAnimation;
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // Outside touches are ignored, leaving back, cancel and share as the only ways out.
        getDialog().setCanceledOnTouchOutside(false);

        getDialog().setOnKeyListener(
                new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyCode) {
                                // Back uses plain dismiss, unlike the two buttons, which use
                                // dismissAllowingStateLoss.
                                case KeyEvent.KEYCODE_BACK:
                                    dismiss();
                                    return true;
                            }
                        }
                        return false;
                    }
                });

        view.findViewById(R.id.btnCancel).setOnClickListener(this);

        view.findViewById(R.id.btnShare).setOnClickListener(this);

        TextView txtTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView txtContent = (TextView) view.findViewById(R.id.tvContent);
        TextView btnCancel = (TextView) view.findViewById(R.id.btnCancel);
        TextView btnShare = (TextView) view.findViewById(R.id.btnShare);

        // Each button is looked up a second time here just to share the font call with the two
        // text views.
        TextView[] buttons = new TextView[]{
                txtTitle,
                txtContent,
                btnCancel,
                btnShare,
        };
        for (TextView item : buttons) {
            MainActivity.applyFont(view.getContext(), item, "fonts/RobotoTTF/Roboto-Medium.ttf");
        } // for

        return view;
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btnCancel) {

                dismissAllowingStateLoss();

            } else if (view.getId() == R.id.btnShare) {

                dismissAllowingStateLoss();

                // The activity is fetched after the dismiss call; an AppException from this step
                // is logged, and the rating is then not opened.
                MainActivity activity = (MainActivity) getSafeActivity();
                activity.openMarketRating();
            }
        } catch (AppException exc) {
            Log.d("MillionLog_MAH_FRAG_EXC", exc.getMessage());
        }
    }
}
