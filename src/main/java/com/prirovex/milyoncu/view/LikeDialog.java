/*
 * Shows a dialog with a Facebook page like button and buttons to follow a Twitter account, open a
 * VK page and rate the app in the Play Store. A click opens the matching target and then logs an
 * Answers custom event with its share type. The VK button is hidden when no page name is set, and
 * tapping outside or pressing Back closes the dialog.
 */
package com.prirovex.milyoncu.view;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.FacebookException;
import com.facebook.share.widget.LikeView;
import com.prirovex.milyoncu.constants.FragmentEventKeys;
import com.prirovex.milyoncu.storage.GameConstants;
import com.prirovex.millionaire.tr.R;

public class LikeDialog extends AppDialogFragment implements View.OnClickListener {

    public static LikeDialog newInstance() {
        LikeDialog f = new LikeDialog();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DlgSample);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dlg_like,container);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DlgSampleAnimation;
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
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


        LikeView likeView = (LikeView)view.findViewById(R.id.like_view);
        likeView.setLikeViewStyle(LikeView.Style.BUTTON);
        likeView.setLikeViewStyle(LikeView.Style.BOX_COUNT);
        likeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);
        // Like errors are only logged, and the dialog stays open.
        likeView.setOnErrorListener(new LikeView.OnErrorListener() {
            @Override
            public void onError(FacebookException e) {
                Log.i("MillionLog_FCBOOK_API", "Facebook error " + e.toString());
            }
        });

        // The like button targets a page object identified by its URL.
        likeView.setObjectIdAndType("https://www.facebook.com/examplepage/", LikeView.ObjectType.PAGE);
        likeView.refreshDrawableState();
        view.findViewById(R.id.btnTwitterFollow).setOnClickListener(this);
        view.findViewById(R.id.btnVKLike).setOnClickListener(this);
        view.findViewById(R.id.btnRateInPlayStore).setOnClickListener(this);

        // GameConstants.vkPageName forms the VK page path, so the button is hidden when it is null.
        if(GameConstants.vkPageName == null)
            view.findViewById(R.id.btnVKLike).setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onClick(View v) {

        try {

            // Each button sets its own type, which the event logged below carries.
            String shareType = null;

            if (v.getId() == R.id.btnTwitterFollow) {

                shareType = "twitter";
                Uri uri = Uri.parse("https://twitter.com/intent/follow?screen_name=exampleaccount");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // If no app can open the link, the error is logged and the event is still
                // recorded.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.d("MillionLog", e.getMessage());
                }

            } else if (v.getId() == R.id.btnVKLike) {

                shareType = "vkontakte";
                // Appends the page name to the VK base address; the button is only visible when
                // that name is not null.
                Uri uri = Uri.parse("https://vk.com/" + GameConstants.vkPageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.d("MillionLog", e.getMessage());
                }

            } else if (v.getId() == R.id.btnRateInPlayStore) {

                ((MainActivity)getHostActivity()).openMarketRating();

                // The type is set after openMarketRating, so an AppException from getHostActivity
                // skips both the type and the logged event.
                shareType = "play_store";

            }
            // Logged after the action for each click that gets this far, including ones whose
            // activity could not be started.
            Answers.getInstance().logCustom(new CustomEvent(FragmentEventKeys.likeDialogLikedEvent)
                    .putCustomAttribute("share_type", shareType));
        } catch (AppException e) {
            Log.d("MillionLog_MAH_FRAG_EXC",e.getMessage());
        }

    }

}
