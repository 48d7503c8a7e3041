// Stand-in for the in-app billing helper's purchase state.
package billing.util;

public enum PurchaseState {
    NOT_PURCHASED,
    PURCHASED
}
