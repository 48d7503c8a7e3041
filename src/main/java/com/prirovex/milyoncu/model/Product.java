/*
 * Mutable holder of an in-app product's store details (title, description, price, currency and
 * SKU) plus its purchase token and state. Every field starts null except purchaseState, which
 * starts as NOT_PURCHASED until setPurchaseState changes it.
 */
package com.prirovex.milyoncu.model;

import billing.util.PurchaseState;

public class Product {

    private String currency;

    private String title;

    private String description;

    private String price;

    private String token;

    private String sku;

    private PurchaseState purchaseState = PurchaseState.NOT_PURCHASED;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * token can be set but no method of this class reads it.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setPurchaseState(PurchaseState purchaseState) {
        this.purchaseState = purchaseState;
    }

    public PurchaseState getPurchaseState(){
        return purchaseState;
    }
}
