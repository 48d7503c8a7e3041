/*
 * Shows one image from a URI string in a dialog and closes on a tap on its content, a tap outside
 * or Back. newInstance stores the string in the arguments, and onCreateView loads it with Glide
 * with both the disk and memory caches bypassed, so each opening loads the image again.
 */
package com.prirovex.milyoncu.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirovex.mahads.mahfragments.BaseDialogFragment;
import com.prirovex.millionaire.tr.R;

public class ImageViewerDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Read from the arguments each time the view is created.
     */
    String imageUrl;

    View rootView;

    public static ImageViewerDialog newInstance(String strImageUrl) {

        ImageViewerDialog f = new ImageViewerDialog();

        Bundle bundle = new Bundle();
        bundle.putString("strImageUrl", strImageUrl);
        f.setArguments(bundle);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.MAHAdsDlgPrograms);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        Log.i("mah_ads_log", "FragDlgImgViewer Dlg Created ");

        Bundle bundle = getArguments();
        imageUrl = bundle.getString("strImageUrl");
        rootView = inflater.inflate(R.layout.fragment_dlg_img_viewer, container);
        // The whole root view is clickable, so a tap anywhere on the content closes the dialog.
        rootView.setOnClickListener(this);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.MAHAdsDialogAnimation;
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            dismissDialog();
                            return true;
                    }
                }
                return false;
            }
        });

        // fitCenter scales the image to fit inside the view while keeping its aspect ratio.
        Glide.with(getContext())
                .load(Uri.parse(imageUrl))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .fitCenter()
                .into((ImageView)rootView.findViewById(R.id.ivImage));

        return rootView;
    }

    /**
     * dismissAllowingStateLoss lets the dialog close without throwing even after the activity's
     * state has been saved.
     */
    public void dismissDialog() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v == rootView) {
            dismissDialog();
        }
    }

}
