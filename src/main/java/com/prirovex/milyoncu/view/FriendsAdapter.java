/*
 * Backs a ListView with a mixed list of leaderboard score entries and store products, building a
 * new row for each position from one of two layouts. Score rows show name, score, a one-based
 * place and a Facebook profile picture. Product rows show title, description, price and a buy
 * button. The adapter itself listens to every enabled buy button and passes the tapped product's
 * sku to the hosting MainActivity, so the context given to the constructor has to be a
 * MainActivity.
 */
package com.prirovex.milyoncu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.login.widget.ProfilePictureView;
import com.prirovex.millionaire.tr.R;
import com.prirovex.milyoncu.model.Product;
import com.prirovex.milyoncu.model.ScoreEntry;

import billing.util.PurchaseState;

import java.util.List;

// Extends Base Adapter
public class FriendsAdapter extends BaseAdapter implements View.OnClickListener {


    // Declare Variables
    private Context context;

    /**
     * The caller's list itself is kept, not a copy, so getCount and getView see any later change
     * to it.
     */
    private List<Object> items;

    /**
     * Static, so all adapters share one inflater, and each new construction replaces it with one
     * from the newest context.
     */
    private static LayoutInflater inflater = null;

    public FriendsAdapter(Context context,
                          List<Object> objects) {
        this.context = context;
        this.items = objects;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    } // Constructor

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed
        // ahead of a row.
        return position;
    }


    // Return the View object to be displayed
    @Override
    public View getView(final int position, View itemView, ViewGroup parent) {

        // Stays null for an item of any other type, and that null is what getView returns.
        View returnView = null;

        // ScoreEntry and Product items get a row built; other items none.
        Object object = items.get(position);
        if (object instanceof ScoreEntry) {
            ScoreEntry score = (ScoreEntry) object;

            // Inflated with no parent on every call; the passed-in itemView is never reused, so
            // each row is built fresh.
            returnView = inflater.inflate(R.layout.item_adpt_fragment_dlg_facebook_friends, null);

            TextView txtUserName = (TextView) returnView.findViewById(R.id.tvUser);
            txtUserName.setText(score.getName());

            TextView txtScore = (TextView) returnView.findViewById(R.id.tvScore);
            txtScore.setText(String.valueOf(score.getScore()));

            TextView txtPlaceNumber = (TextView) returnView.findViewById(R.id.tvPlaceNumber);
            // Only the list order decides the place: position 0 shows 1 and position 4 shows 5.
            txtPlaceNumber.setText(String.valueOf(position + 1));

            ProfilePictureView pictureView = (ProfilePictureView) returnView.findViewById(R.id.facebookProfilePicture);
            // The profile picture is looked up by the user's id.
            pictureView.setProfileId(score.getId());
        } else if (object instanceof Product) {
            Product product = (Product) object;

            returnView = inflater.inflate(R.layout.item_adpt_fragment_dlg_market, null);

            ((TextView) returnView.findViewById(R.id.tvProductTitle)).setText(product.getTitle());
            ((TextView) returnView.findViewById(R.id.tvProductDescription)).setText(product.getDescription());
            ((TextView) returnView.findViewById(R.id.tvProductPrice)).setText(product.getPrice());

            TextView buyButton = (TextView) returnView.findViewById(R.id.btnBuy);
            // A bought product keeps its row, with its button off and marked as bought.
            if (product.getPurchaseState() == PurchaseState.PURCHASED) {
                buyButton.setText(R.string.store_purchased);
                buyButton.setEnabled(false);
            } else {
                // Purchased rows skip this branch, so their buttons get neither a tag nor a
                // listener and can't reach onClick.
                buyButton.setTag(product.getSku());
                buyButton.setOnClickListener(this);
            }
        } // if

        return returnView;
    } // getView

    /**
     * Passes the tag straight to MainActivity.onUpgradeClicked with null as the second argument;
     * the cast to MainActivity is why the adapter's context must be that activity.
     */
    @Override
    public void onClick(View arg0) {
        // Only the store rows' buy buttons are registered, each tagged with its product's sku.
        ((MainActivity) context).onUpgradeClicked((String) arg0.getTag(), null);

    } // onClick


} // Adapter
