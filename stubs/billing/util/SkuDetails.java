// Stand-in for the in-app billing helper's product listing: one product of the store's catalogue.
package billing.util;

public class SkuDetails {
    private final String sku;
    private final String title;
    private final String description;
    private final String price;
    private final String currency;

    /**
     * Built from plain fields here, while the billing sample's SkuDetails parses a JSON string.
     */
    SkuDetails(String sku, String title, String description, String price, String currency) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.price = price;
        this.currency = currency;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
