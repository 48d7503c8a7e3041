/*
 * Shows the result or exit prompt of a game, which is a win, a loss, a timeout or an exit
 * question, with prize amounts and two buttons labelled by type. newInstance packs two Prize
 * values and a GameDialogType into the arguments, and onCreateView unpacks them, binds the target
 * fragment as GameDialogListener and fills the texts for the type. The first button dismisses and
 * passes both prizes to onGameDialogPrizes; the second dismisses and calls onGameDialogDismissed.
 * A target fragment implementing GameDialogListener has to be set before the dialog is shown.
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

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.prirovex.milyoncu.model.Prize;
import com.prirovex.millionaire.tr.R;

public class GameResultDialog extends AppDialogFragment implements View.OnClickListener{

    // Arguments
    Prize notLosingMoney;
    /**
     * The amount reached so far, shown for a win and on the exit prompt, where its level also
     * picks the first button's label.
     */
    Prize currentMoney;
    /**
     * Picks the texts, the visible amounts and how Back behaves; any type not handled in
     * onCreateView makes it throw.
     */
    GameDialogType gameType;

    // Interfaces
    GameDialogListener listener;

    /**
     * Prizes go into the arguments as Gson JSON and the type as a Serializable enum, so they are
     * rebuilt with the fragment.
     */
    public static GameResultDialog newInstance(Prize lvlNotLosingMoney,Prize lvlCurrentMoney,GameDialogType gameType) {

        GameResultDialog f = new GameResultDialog();

        Gson gson = new Gson();

        Bundle bundle = new Bundle();
        // These keys must match the ones onCreateView reads back.
        bundle.putString("lvlNotLosingMoney", gson.toJson(lvlNotLosingMoney));
        bundle.putString("lvlCurrentMoney", gson.toJson(lvlCurrentMoney));
        bundle.putSerializable("dlgGameType", gameType);
        f.setArguments(bundle);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DlgSample);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        Gson gson = new Gson();
        // The fields are rebuilt from the arguments on every view creation, so they are restored
        // when the fragment is recreated.
        notLosingMoney = gson.fromJson(bundle.getString("lvlNotLosingMoney"), Prize.class);
        currentMoney = gson.fromJson(bundle.getString("lvlCurrentMoney"),Prize.class);
        gameType = (GameDialogType) bundle.getSerializable("dlgGameType");

        try
        {
            // A target of the wrong type is rethrown as a ClassCastException whose message names
            // the target.
            listener=(GameDialogListener)getTargetFragment();
        }catch(ClassCastException e)
        {
            throw new ClassCastException(getTargetFragment().toString()+" must implement DlgGameListener");
        }

        View v = inflater.inflate(R.layout.fragment_dlg_game,container);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DlgSampleAnimation;
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside never close it, so closing goes through the buttons or, on the exit
        // prompt only, Back.
        getDialog().setCanceledOnTouchOutside(false);
        // Back closes only the exit prompt, and continues the game as its continue button does.
        // For win, loss and timeout it is consumed and ignored, so the player must pick a button.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:

                            if(gameType == GameDialogType.DLG_GAME_TYPE_EXIT) {
                                dismiss();
                                listener.onGameDialogDismissed(gameType);
                            }

                            return true;
                    }
                }
                return false;
            }
        });

        // Text View references
        TextView tvInfoTxt = (TextView)v.findViewById(R.id.tvInfoTxt);
        TextView tvMoneyFirst = (TextView)v.findViewById(R.id.tvMoneyFirst);
        TextView tvMoneySecond = (TextView)v.findViewById(R.id.tvMoneySecond);

        Button btn1 = (Button) v.findViewById(R.id.btn1);
        btn1.setOnClickListener(this);
        Button btn2 = (Button) v.findViewById(R.id.btn2);
        btn2.setOnClickListener(this);

        // TextView Fonts
        MainActivity.applyFont(v.getContext(), tvInfoTxt, "fonts/RobotoTTF/Roboto-Medium.ttf");
        MainActivity.applyFont(v.getContext(), tvMoneyFirst, "fonts/RobotoTTF/Roboto-Medium.ttf");
        MainActivity.applyFont(v.getContext(), tvMoneySecond, "fonts/RobotoTTF/Roboto-Medium.ttf");
        MainActivity.applyFont(v.getContext(), btn1, "fonts/RobotoTTF/Roboto-Medium.ttf");
        MainActivity.applyFont(v.getContext(), btn2, "fonts/RobotoTTF/Roboto-Medium.ttf");

        // Win, loss and timeout share the home and new-game buttons. They differ in the headline
        // and in the amount shown: the current amount for a win, the not-losing amount for a loss
        // or timeout.
        switch (gameType){
            case DLG_GAME_TYPE_WON:  {
                tvInfoTxt.setText(getResources().getString(R.string.txt_winner));
                btn1.setText(getResources().getString(R.string.btn_home));
                btn2.setText(getResources().getString(R.string.btn_new_game));

                // Money info
                tvMoneyFirst.setVisibility(View.VISIBLE);
                tvMoneyFirst.setText(currentMoney.formatTotal());
                tvMoneySecond.setVisibility(View.GONE);
                break;
            } case DLG_GAME_TYPE_LOST: {
                tvInfoTxt.setText(getResources().getString(R.string.txt_loser));
                btn1.setText(getResources().getString(R.string.btn_home));
                btn2.setText(getResources().getString(R.string.btn_new_game));

                // Money info
                tvMoneyFirst.setVisibility(View.VISIBLE);
                tvMoneyFirst.setText(notLosingMoney.formatTotal());
                tvMoneySecond.setVisibility(View.GONE);
                break;
            } case DLG_GAME_TYPE_TIME_END:  {
                tvInfoTxt.setText(getResources().getString(R.string.txt_time_end));
                btn1.setText(getResources().getString(R.string.btn_home));
                btn2.setText(getResources().getString(R.string.btn_new_game));

                // Money info
                tvMoneyFirst.setVisibility(View.VISIBLE);
                tvMoneyFirst.setText(notLosingMoney.formatTotal());
                tvMoneySecond.setVisibility(View.GONE);
                break;
            } case DLG_GAME_TYPE_EXIT:{
                tvInfoTxt.setText(getResources().getString(R.string.txt_do_you_want_exit));
                Log.i("MillionLog", "lvlCurrentMoney index= " + currentMoney.getLevel());

                // At level 0 the first button gets the end label; at any other level it gets the
                // take-points label.
                if(currentMoney.getLevel() == 0)
                    btn1.setText(getResources().getString(R.string.cmnd_verb_btn_end));
                else
                    btn1.setText(getResources().getString(R.string.cmnd_verb_btn_take_points));

                btn2.setText(getResources().getString(R.string.cmnd_verb_btn_continue));

                // Money info
                tvMoneyFirst.setVisibility(View.VISIBLE);
                // Only the exit prompt shows both amounts, each after its label and a colon.
                tvMoneyFirst.setText(getString(R.string.adjective_txt_money_current) + " : " + currentMoney.formatTotal());
                tvMoneySecond.setVisibility(View.VISIBLE);
                tvMoneySecond.setText(getString(R.string.adjective_txt_money_not_losing) + " : " + notLosingMoney.formatTotal());
                break;
            } default: {
                throw new UnsupportedOperationException("FragDlgGame Type not set correctly. Please set int on opening");
            }
        }

        return v;
    }

    @Override
    public void onClick(View v) {
        // dismiss can throw IllegalStateException after the state is saved. The fallback logs it
        // to Crashlytics and dismisses allowing state loss, so the listener is still called.
        if(v.getId() == R.id.btn1){
            try {
                dismiss();
            } catch (IllegalStateException ex){
                Crashlytics.logException(ex);
                dismissAllowingStateLoss();
            }
            // Both prizes go to the listener, which uses gameType to tell which outcome they
            // belong to.
            listener.onGameDialogPrizes(gameType,notLosingMoney,currentMoney);

        } else if(v.getId() == R.id.btn2){
            try {
                dismiss();
            } catch (IllegalStateException ex){
                Crashlytics.logException(ex);
                dismissAllowingStateLoss();
            }
            listener.onGameDialogDismissed(gameType);
        }
    }

}
