/*
 * Checks the store dialog that MainActivity opens from btnStore, against the IabHelper billing
 * helper whose state lives in SharedPreferences. The tests cover products listed after loading, an
 * error panel that refresh clears, a toast when billing is not ready, purchases answered unpaid,
 * and an owned product shown as bought with a grey no-ads icon. Each test resets GraphStandIn,
 * builds the activity and idles past the splash, so the start screen's buttons exist. Robolectric
 * gives each test fresh app data, so purchases and the unreachable flag do not leak between tests.
 */
package com.prirovex.milyoncu.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.GraphStandIn;
import com.prirovex.millionaire.tr.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import billing.util.IabHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        GraphStandIn.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same 2100 ms that StartTest uses takes the app past the splash, so that btnStore is
        // on screen.
        RestoredGame.idle(2100);
    }

    /**
     * Gives null when the click opened no dialog, which storeWithoutBillingSaysSo relies on.
     */
    private StoreDialog openStore() {
        activity.findViewById(R.id.btnStore).performClick();
        // The dialog arrives through a fragment transaction, and executing the pending ones lets
        // findFragmentByTag see it at once.
        activity.getSupportFragmentManager().executePendingTransactions();
        return (StoreDialog) activity.getSupportFragmentManager().findFragmentByTag("frag_dlg_market");
    }

    private View row(StoreDialog store, int i) {
        // Rows are the list's laid-out child views. Index 0 is the first catalogue product,
        // sku_millionaire_no_ads, and index 1 is sku_millionaire_double_help.
        return ((ListView) store.getView().findViewById(R.id.lstFriends)).getChildAt(i);
    }

    private int noAdsIcon() {
        // Reads the drawable resource that the no-ads button's image was created from, through
        // Robolectric's shadow of the drawable.
        return shadowOf(((ImageView) activity.findViewById(R.id.btnNoAds)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void storeShowsTheProductsAfterLoading() {
        StoreDialog store = openStore();
        // The loading panel stays up until the inventory query that IabHelper posted to the main
        // looper has run.
        assertTrue(store.getView().findViewById(R.id.lytLoadingDlg).isShown());
        // 100 ms lets the posted query answer and the list fill.
        RestoredGame.idle(100);

        ListView list = store.getView().findViewById(R.id.lstFriends);
        assertTrue(list.isShown());
        // Three rows, one per catalogue product.
        assertEquals(3, list.getChildCount());
        View row = row(store, 0);
        assertEquals("Reklamsız", ((TextView) row.findViewById(R.id.tvProductTitle)).getText().toString());
        assertEquals("Oyundaki reklamları kaldırır.", ((TextView) row.findViewById(R.id.tvProductDescription)).getText().toString());
        assertEquals("₺9,99", ((TextView) row.findViewById(R.id.tvProductPrice)).getText().toString());
        assertTrue(row.findViewById(R.id.btnBuy).isEnabled());

        // Closing must remove the dialog fragment, which is checked by its tag below.
        store.getView().findViewById(R.id.btn_close_dlg_facebook_friends).performClick();
        RestoredGame.idle(100);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("frag_dlg_market"));
    }

    @Test
    public void unreachableStoreShowsTheErrorUntilRefreshReachesIt() {
        // The flag is read on each inventory query, so it must be set before the store opens.
        // Clearing it later only counts at the next query, which the refresh click starts here.
        IabHelper.setStoreUnreachable(activity, true);
        StoreDialog store = openStore();
        RestoredGame.idle(100);
        assertTrue(store.getView().findViewById(R.id.lytErrorDlg).isShown());
        assertFalse(store.getView().findViewById(R.id.lstFriends).isShown());

        IabHelper.setStoreUnreachable(activity, false);
        store.getView().findViewById(R.id.btnErrorRefresh).performClick();
        RestoredGame.idle(100);
        assertFalse(store.getView().findViewById(R.id.lytErrorDlg).isShown());
        assertTrue(store.getView().findViewById(R.id.lstFriends).isShown());

        // Back on the dialog's own window must dismiss it just as the close button does.
        store.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        RestoredGame.idle(100);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("frag_dlg_market"));
    }

    @Test
    public void storeWithoutBillingSaysSo() {
        // With billingReady cleared, the button must not open the store and must toast the billing
        // failure instead.
        activity.billingReady = false;
        assertNull(openStore());
        assertEquals(activity.getString(R.string.store_google_billing_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyingIsAnsweredUnpaidAndChangesNothing() {
        StoreDialog store = openStore();
        RestoredGame.idle(100);
        // IabHelper answers every purchase flow with paid false, so the toast says unpaid and
        // nothing is recorded as bought.
        row(store, 1).findViewById(R.id.btnBuy).performClick();
        RestoredGame.idle(100);
        assertEquals(activity.getString(R.string.store_purchase_unpaid), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isPurchased("sku_millionaire_double_help"));

        // Cleared so that this assertion cannot pass on the earlier toast if the no-ads button
        // shows none.
        ShadowToast.reset();
        activity.findViewById(R.id.btnNoAds).performClick();
        RestoredGame.idle(100);
        assertEquals(activity.getString(R.string.store_purchase_unpaid), ShadowToast.getTextOfLatestToast());
        // Nothing was bought, so the no-ads icon keeps its normal drawable.
        assertEquals(R.drawable.ic_action_no_ads, noAdsIcon());
    }

    @Test
    public void aBoughtProductShowsAsBoughtAndGreysNoAds() {
        // Written to the preferences before the store opens, so the store's first inventory query
        // already reports the product as owned.
        IabHelper.markPurchased(activity, "sku_millionaire_no_ads");
        StoreDialog store = openStore();
        RestoredGame.idle(100);
        TextView buy = row(store, 0).findViewById(R.id.btnBuy);
        assertEquals(activity.getString(R.string.store_purchased), buy.getText().toString());
        assertFalse(buy.isEnabled());
        assertTrue(row(store, 1).findViewById(R.id.btnBuy).isEnabled());
        assertEquals(R.drawable.ic_action_no_ads_grey, noAdsIcon());

        activity.findViewById(R.id.btnNoAds).performClick();
        RestoredGame.idle(100);
        // When no-ads is already owned, the click must show no toast at all.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
