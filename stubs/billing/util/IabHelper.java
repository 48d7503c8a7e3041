// Stand-in for the Play store's in-app billing, a payment service that isn't rebuilt here. Its
// catalogue holds the app's three products, each unpurchased, and it answers every purchase
// unpaid. Only a test's own call (markPurchased, setStoreUnreachable) changes what it reports.
package billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {

    public interface OnSetupFinishedListener {
        void onSetupFinished(boolean ready);
    }

    /**
     * Gets null when the store could not be reached.
     */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(boolean paid, String sku);
    }

    private static final String PREFS = "billing_stand_in";

    private final SharedPreferences prefs;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public IabHelper(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(true);
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(prefs.getBoolean("unreachable", false) ? null : queryInventory());
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, final OnPurchaseFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(false, sku);
            }
        });
    }

    private Inventory queryInventory() {
        List<SkuDetails> catalogue = new ArrayList<>();
        catalogue.add(new SkuDetails("sku_millionaire_no_ads", "Reklamsız", "Oyundaki reklamları kaldırır.", "₺9,99", "TRY"));
        catalogue.add(new SkuDetails("sku_millionaire_double_help", "Çift joker", "Her oyunda her jokerden iki tane.", "₺14,99", "TRY"));
        catalogue.add(new SkuDetails("sku_millionaire_2x_points", "2 kat puan", "Her ödül iki kat sayılır.", "₺14,99", "TRY"));
        Set<String> purchased = new HashSet<>(prefs.getStringSet("purchased", new HashSet<String>()));
        return new Inventory(catalogue, purchased);
    }

    /**
     * For tests only: the store reports this product as bought from now on.
     */
    public static void markPurchased(Context context, String sku) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Set<String> purchased = new HashSet<>(prefs.getStringSet("purchased", new HashSet<String>()));
        purchased.add(sku);
        prefs.edit().putStringSet("purchased", purchased).commit();
    }

    /**
     * For tests only: inventory queries fail while this is set.
     */
    public static void setStoreUnreachable(Context context, boolean unreachable) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("unreachable", unreachable).commit();
    }
}
