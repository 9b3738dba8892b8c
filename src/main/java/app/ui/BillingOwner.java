package app.ui;

/**
 * Owner of a BillingReceiver registered at run time by a connected billing client; the client here
 * never connects, so none is made.
 */
public final class BillingOwner {
}
