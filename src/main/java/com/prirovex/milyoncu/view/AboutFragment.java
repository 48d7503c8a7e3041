/*
 * Shows a modal About dialog. The dialog takes its styling and animation from app styles and sits
 * over a transparent window background. Outside touches are ignored, so only the close button or
 * the back key closes it, and both paths go through dismissDialog. Two text views get
 * LinkMovementMethod so that links in their text respond to taps, and one text view gets the
 * Roboto Regular font.
 */
package com.prirovex.milyoncu.view;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prirovex.millionaire.tr.R;

public class AboutFragment extends AppDialogFragment implements View.OnClickListener {

    public static AboutFragment newInstance() {
        AboutFragment fragment =  new AboutFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here in onCreate, before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.DlgSample);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dlg_about, container);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DlgSampleAnimation;
        // The transparent background lets the layout draw its own shape instead of the default
        // dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                // Only the key-down of back dismisses and is consumed; other keys and the key-up
                // return false and go on to default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            dismissDialog();
                            result = true;
                            break;
                    }
                }
                return result;
            }
        });
        ((Button)view.findViewById(R.id.btn_close_about)).setOnClickListener(this);
        TextView tvFF = (TextView)view.findViewById(R.id.tvResultFF);
        MainActivity.applyFont(getContext(), tvFF, "fonts/RobotoTTF/Roboto-Regular.ttf");
        ((TextView)view.findViewById(R.id.tvMAHAdsLib)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView)view.findViewById(R.id.tvMAHAndroidUpdaterLib)).setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }



    public void dismissDialog(){
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close_about) {
            dismissDialog();
        }
    }


}
