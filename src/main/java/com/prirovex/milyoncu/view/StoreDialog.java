/*
 * As soon as its view is built, the dialog asks MainActivity to query the store inventory, and
 * again on each refresh tap. The list is filled only when loadProducts is called; that method
 * wraps the products in a FriendsAdapter for the ListView. The three show methods switch between
 * the loading, error and list panels, each leaving exactly one visible, and all of them need view
 * to be set by onCreateView. A null product list, or an AppException while building the list,
 * leads to the error panel.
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
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ListView;

import com.prirovex.millionaire.tr.R;
import com.prirovex.milyoncu.model.Product;

import java.util.LinkedList;
import java.util.List;

/**
 * Dialog that shows a spinner, then either a product list or an error panel with a refresh button.
 * The list arrives later through loadProducts.
 */
public class StoreDialog extends AppDialogFragment implements View.OnClickListener{

    /**
     * Found under the id lstFriends; it shows Product rows through FriendsAdapter.
     */
    ListView productList;
    View view;
    /**
     * Rebuilt from scratch on each successful load, so a repeated query replaces the old rows
     * instead of adding to them.
     */
    List<Object> items;

    public StoreDialog() {
    }

    public static StoreDialog newInstance() {
        StoreDialog instance = new StoreDialog();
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
        try {
            view = inflater.inflate(R.layout.fragment_dlg_market, container);


            getDialog().getWindow().getAttributes().windowAnimations = R.style.DlgSampleAnimation;
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            // Outside touches are ignored; back and the close button both end the dialog through
            // close.
            getDialog().setCanceledOnTouchOutside(false);

            getDialog().setOnKeyListener(
                    new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                switch (keyCode) {
                                    case KeyEvent.KEYCODE_BACK:
                                        close();
                                        return true;
                                }
                            }
                            return false;
                        }
                    });

            view.findViewById(R.id.btn_close_dlg_facebook_friends).setOnClickListener(this);

            view.findViewById(R.id.btnErrorRefresh).setOnClickListener(this);

            productList = (ListView) view.findViewById(R.id.lstFriends);

            // The spinner must be up before the query starts, because loadProducts later replaces
            // it with the list or the error panel.
            showLoading();

            MainActivity activity = (MainActivity) getSafeActivity();

            activity.queryInventory();

            return view;
        } catch (AppException exc) {
            Log.d("MillionLog_MAH_FRAG_EXC", exc.getMessage());
            return null;
        }
    }

    /**
     * Both ways of closing go through here, so dismissal happens in one place.
     */
    public void close() { dismiss(); }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_close_dlg_facebook_friends) {

                close();

            } else if (view.getId() == R.id.btnErrorRefresh) {

                MainActivity activity = (MainActivity) getSafeActivity();
                // This queries again without calling showLoading, so the error panel stays until
                // loadProducts answers.
                activity.queryInventory();

            }
        } catch (AppException exc) {
            Log.d("MillionLog_MAH_FRAG_EXC", exc.getMessage());
        }
    }

    public void loadProducts(List<Product> products){
        // A late answer after the dialog has been dismissed is ignored.
        if (this.isAdded()){
            try {
                // An empty but non-null list still counts as success and shows an empty list, not
                // the error panel.
                if (products != null) {
                    // A LinkedList of Object because FriendsAdapter takes List<Object>, which a
                    // List<Product> cannot be passed as.
                    items = new LinkedList<Object>();

                    for (Product product : products) {
                        items.add(product);
                    }

                    // The activity becomes the adapter's context, which FriendsAdapter casts to
                    // MainActivity when a buy button is tapped.
                    FriendsAdapter adapter = new FriendsAdapter(getSafeActivity(), items);
                    productList.setAdapter(adapter);

                    showProducts();
                } else {
                    showError();
                }
            } catch (AppException e) {
                // Any AppException while building the list falls back to the error panel.
                Log.d("MillionLog_MAH_FRAG_EXC", e.getMessage());

                showError();
            }
        }
    }

    public void showLoading(){
        // Pivot at the view's centre. One full turn every 350 ms, repeating until showError or
        // showProducts clears it.
        RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(350);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);

        // Each call starts a new animation, so calling showLoading again restarts the spin.
        view.findViewById(R.id.ivLoadingDlg).startAnimation(anim);
        view.findViewById(R.id.lytLoadingDlg).setVisibility(View.VISIBLE);
        view.findViewById(R.id.lytErrorDlg).setVisibility(View.GONE);
        view.findViewById(R.id.lstFriends).setVisibility(View.GONE);
    }

    public void showError(){
        view.findViewById(R.id.ivLoadingDlg).clearAnimation();
        view.findViewById(R.id.lytLoadingDlg).setVisibility(View.GONE);
        view.findViewById(R.id.lytErrorDlg).setVisibility(View.VISIBLE);
        view.findViewById(R.id.lstFriends).setVisibility(View.GONE);
    }

    public void showProducts(){
        view.findViewById(R.id.ivLoadingDlg).clearAnimation();
        view.findViewById(R.id.lytLoadingDlg).setVisibility(View.GONE);
        view.findViewById(R.id.lytErrorDlg).setVisibility(View.GONE);
        view.findViewById(R.id.lstFriends).setVisibility(View.VISIBLE);
    }

}
