/*
 * Settings dialog for account sign-in. It has a Google sign-in button, a sign-out button shown in
 * its place when MainActivity reports the player signed in, and a Facebook login button whose
 * callback is registered with MainActivity's Facebook session. Sign-in asks MainActivity to start
 * signing in and closes the dialog. Sign-out opens a yes/no confirmation through MainActivity and
 * leaves this dialog open. showSignInButton and showSignOutButton swap the two Google buttons and
 * read the view field, so they work only after onCreateView.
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

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.prirovex.millionaire.tr.R;

public class SettingsDialog extends AppDialogFragment implements View.OnClickListener {

    /**
     * Set in onCreateView and read by setSignInButtonText and both show methods; null before then.
     */
    View view;
    Button signOutButton;

    public SettingsDialog() {
    }

    public static SettingsDialog newInstance() {
        SettingsDialog instance = new SettingsDialog();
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

        // All setup shares one try: an AppException anywhere is logged, and onCreateView returns
        // null instead of the view.
        try {
            view = inflater.inflate(R.layout.fragment_dlg_settings, container);

            getDialog().getWindow().getAttributes().windowAnimations = R.style.DlgSampleAnimation;
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            // Unlike StoreDialog and RateDialog, an outside touch closes this one.
            getDialog().setCanceledOnTouchOutside(true);

            getDialog().setOnKeyListener(
                    new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                switch (keyCode) {
                                    case KeyEvent.KEYCODE_BACK:
                                        dismiss();
                                        return true;
                                }
                            }
                            return false;
                        }
                    });


            signOutButton = (Button) view.findViewById(R.id.sign_out_button);
            MainActivity.applyFont(view.getContext(), signOutButton, "fonts/RobotoTTF/Roboto-Medium.ttf");
            signOutButton.setOnClickListener(this);

            com.google.android.gms.common.SignInButton signInButton = (SignInButton) view.findViewById(R.id.sign_in_button);
            signInButton.setOnClickListener(this);
            // Must come after the view is inflated, since setSignInButtonText reads the view field
            // for its context.
            setSignInButtonText(signInButton, getString(R.string.cmnd_verb_btn_sign_in));

            MainActivity mainActivity = (MainActivity) getSafeActivity();

            // Only one of the two Google buttons is visible, chosen from the activity's sign-in
            // state at the moment the view is built.
            if (mainActivity.isSignedIn())
                showSignOutButton();
            else
                showSignInButton();

            // The Facebook button is only handed to the session; its clicks do not pass through
            // this dialog's onClick.
            LoginButton loginButton = (LoginButton) view.findViewById(R.id.login_button);
            ((MainActivity) getSafeActivity()).getFacebookSession().registerLoginCallback(loginButton);


            return view;
        } catch (AppException exc) {
            Log.d("MillionLog_MAH_FRAG_EXC", exc.getMessage());
            return null;
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.sign_in_button) {
                MainActivity mainActivity = (MainActivity) getSafeActivity();
                mainActivity.requestSignIn();
                // The dialog closes right after asking the activity to start signing in.
                dismiss();
            } // sign_in_button
            else if (view.getId() == R.id.sign_out_button) {

                MainActivity mainActivity = (MainActivity) getSafeActivity();
                // The title is the literal Google, the message and yes/no labels come from
                // resources, and the last argument is null. This dialog is not dismissed here.
                mainActivity.showGeneralDialog(
                        GeneralDialogType.DLG_GENERAL_GOOGLE_SIGN_OUT,
                        "Google",
                        getString(R.string.sign_out_from_google),
                        getString(R.string.txt_yes),
                        getString(R.string.txt_no),
                        null
                );

            } // sign_out_button

        } catch (AppException exc) {
            Log.d("MillionLog_MAH_FRAG_EXC", exc.getMessage());
        }
    } // onClick

    /**
     * Only direct children are searched, and the search stops at the first TextView, so one label
     * changes; with no TextView child nothing happens.
     */
    protected void setSignInButtonText(SignInButton signInButton, String buttonText) {
        // Search for and set the text on the SignInButton. There isn't a
        // direct way to do this, so we iterate through views until we find
        // a TextView and then set its text.
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(buttonText);
                MainActivity.applyFont(view.getContext(), tv, "fonts/RobotoTTF/Roboto-Medium.ttf");
                return;
            } // if
        } // for
    } // setSignInButtonText

    /**
     * GONE, not INVISIBLE, so the hidden button takes no space.
     */
    public void showSignInButton() {
        view.findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
        view.findViewById(R.id.sign_out_button).setVisibility(View.GONE);
    }
    public void showSignOutButton() {
        view.findViewById(R.id.sign_in_button).setVisibility(View.GONE);
        view.findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);
    }
}
