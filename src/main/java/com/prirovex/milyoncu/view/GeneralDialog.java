/*
 * Shows a reusable message dialog with a title, a body and up to two buttons, and reports the
 * clicked button as positive or negative together with the dialog's type. onCreateView reads the
 * arguments that newInstance stored and picks a callback: the target fragment first, then the host
 * activity, or none. A null button text hides that button. Back closes only DLG_GENERAL_DEFAULT
 * dialogs; other types need a button press.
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

public class GeneralDialog extends AppDialogFragment implements View.OnClickListener{

    // Arguments
    String title;
    String content;
    /**
     * Passed back in both callbacks so one listener can tell dialogs apart; it also decides
     * whether Back can close the dialog.
     */
    GeneralDialogType dialogType;
    /**
     * A null text hides the matching button instead of showing it empty.
     */
    String button1Text;
    String button2Text;

    // Interfaces
    GeneralDialogListener callback;

    public static GeneralDialog newInstance( String title, String content, String button1Text,String button2Text,
                                                    GeneralDialogType dialogType) {

        GeneralDialog f = new GeneralDialog();

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("btn1Txt", button1Text);
        bundle.putString("btn2Txt", button2Text);
        bundle.putSerializable("dlgGeneralType", dialogType);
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

        View view = null;

        try {

            Bundle bundle = getArguments();
            title = bundle.getString("title");
            content = bundle.getString("content");
            button1Text = bundle.getString("btn1Txt");
            button2Text = bundle.getString("btn2Txt");
            dialogType = (GeneralDialogType) bundle.getSerializable("dlgGeneralType");

            // The target fragment is chosen when both it and the activity implement the listener;
            // with neither, clicks still dismiss but report nothing.
            if(getTargetFragment() instanceof GeneralDialogListener)
                callback = (GeneralDialogListener) getTargetFragment();
            else if(getHostActivity() instanceof GeneralDialogListener)
                callback = (GeneralDialogListener) getHostActivity();
            else
                Log.d("MillionLog","generalFragCallback is null , no Activity, no TargetFragment implement it");

            view = inflater.inflate(R.layout.fragment_dlg_general, container);
            getDialog().getWindow().getAttributes().windowAnimations = R.style.DlgSampleAnimation;
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:

                                // Back is always consumed, so for non-default types it has no
                                // effect at all.
                                if (dialogType == GeneralDialogType.DLG_GENERAL_DEFAULT)
                                    dismiss();

                                return true;
                        }
                    }
                    return false;
                }
            });

            // Text View references
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);

            tvTitle.setText(title);
            tvContent.setText(content);

            Button btn1 = (Button) view.findViewById(R.id.btnGeneral1);
            // Only visible buttons get a click listener.
            if (button1Text != null){
                btn1.setOnClickListener(this);
                btn1.setText(button1Text);
            } else {
                btn1.setVisibility(View.GONE);
            }
            Button btn2 = (Button) view.findViewById(R.id.btnGeneral2);
            if(button2Text != null){
                btn2.setOnClickListener(this);
                btn2.setText(button2Text);
            } else {
                btn2.setVisibility(View.GONE);
            }

            // TextView Fonts
            MainActivity.applyFont(view.getContext(), tvTitle, "fonts/RobotoTTF/Roboto-Medium.ttf");
            MainActivity.applyFont(view.getContext(), tvContent, "fonts/RobotoTTF/Roboto-Medium.ttf");
            MainActivity.applyFont(view.getContext(), btn1, "fonts/RobotoTTF/Roboto-Medium.ttf");
            MainActivity.applyFont(view.getContext(), btn2, "fonts/RobotoTTF/Roboto-Medium.ttf");

        } catch (AppException e) {
            // An AppException from getHostActivity is logged and onCreateView returns a null view.
            Log.d("MillionLog_MAH_FRAG_EXC",e.getMessage());
            view = null;
        }

        return view;
    }

    @Override
    public void onClick(View v) {

        // Dismisses first and then notifies; btnGeneral1 maps to onPositiveClick and btnGeneral2
        // to onNegativeClick.
        if(v.getId() == R.id.btnGeneral1){
            dismiss();
            if(callback != null)
                callback.onPositiveClick(dialogType);
        } else if(v.getId() == R.id.btnGeneral2){
            dismiss();
            if(callback != null)
                callback.onNegativeClick(dialogType);
        }

    }

}
