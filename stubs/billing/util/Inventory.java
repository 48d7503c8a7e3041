// Stand-in for the in-app billing helper's inventory: the catalogue and what the player owns.
package billing.util;

import java.util.List;
import java.util.Set;

public class Inventory {
    private final List<SkuDetails> skuDetails;
    private final Set<String> purchased;

    Inventory(List<SkuDetails> skuDetails, Set<String> purchased) {
        this.skuDetails = skuDetails;
        this.purchased = purchased;
    }

    public List<SkuDetails> getAllSkuDetails() {
        return skuDetails;
    }

    public boolean isPurchased(String sku) {
        return purchased.contains(sku);
    }
}
