package app.ui;

/**
 * Base of the asset-pack request holders.
 */
public abstract class RequestBase {
}
