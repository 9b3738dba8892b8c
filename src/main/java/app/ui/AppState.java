/*
 * Builds a fixed set of shared BillingResult objects once, when the class is first initialised,
 * each carrying only a response code, and exposes them under numbered names and under descriptive
 * aliases. The static block creates and fills the numbered constants. The alias fields are
 * declared after the block, so in textual initialisation order they copy references that are
 * already set. Several aliases point at one object, so a reference comparison treats them as
 * identical, while separate objects with equal codes compare unequal by reference.
 */
package app.ui;

import com.android.billingclient.api.BillingResult;

/**
 * Fixed BillingResult constants; each is a separate instance whose only set field is responseCode.
 */
public final class AppState
{
    /**
     * Each numbered field is assigned exactly once in the static block below, and the number in a
     * name does not follow the code it holds: ITEM_10 holds 5 and ITEM_12 holds 0.
     */
    public static final BillingResult ITEM_1;
    public static final BillingResult ITEM_10;
    public static final BillingResult ITEM_11;
    public static final BillingResult ITEM_12;
    public static final BillingResult ITEM_13;
    public static final BillingResult ITEM_14;
    public static final BillingResult ITEM_15;
    public static final BillingResult ITEM_16;
    public static final BillingResult ITEM_2;
    public static final BillingResult ITEM_3;
    public static final BillingResult ITEM_4;
    public static final BillingResult ITEM_5;
    public static final BillingResult ITEM_6;
    public static final BillingResult ITEM_7;
    public static final BillingResult ITEM_8;
    public static final BillingResult ITEM_9;

    /**
     * Every constant gets its own object even where codes repeat. ITEM_1 to ITEM_3 hold 3. ITEM_4,
     * ITEM_5, ITEM_6 and ITEM_10 hold 5. ITEM_7, ITEM_8, ITEM_9, ITEM_15 and ITEM_16 hold -2. So responseCode
     * is no unique key, and such constants differ only by reference. The block runs once, when the
     * class is first initialised, so all callers share these objects.
     */
    static
    {
        BillingResult localBillingResult = new BillingResult();
        localBillingResult.responseCode = 3;
        ITEM_1 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.responseCode = 3;
        ITEM_2 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.responseCode = 3;
        ITEM_3 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.responseCode = 5;
        ITEM_4 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.responseCode = 3;
        localBillingResult = new BillingResult();
        localBillingResult.responseCode = 5;
        ITEM_5 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.responseCode = 5;
        ITEM_6 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.responseCode = -2;
        ITEM_7 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.responseCode = -2;
        ITEM_8 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.responseCode = -2;
        ITEM_9 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.responseCode = 5;
        ITEM_10 = localBillingResult;
        localBillingResult = new BillingResult();
        // ITEM_11 is the only constant holding 6, and errorResult points at it alone.
        localBillingResult.responseCode = 6;
        ITEM_11 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.responseCode = 4;
        localBillingResult = new BillingResult();
        localBillingResult.responseCode = 5;
        localBillingResult = new BillingResult();
        localBillingResult.responseCode = 5;
        localBillingResult = new BillingResult();
        // Code 0 appears only in ITEM_12, which okResult points at, so for these constants a check
        // on that code and a reference check against okResult give the same answer.
        localBillingResult.responseCode = 0;
        ITEM_12 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.responseCode = -1;
        ITEM_13 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.responseCode = -3;
        ITEM_14 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.responseCode = -2;
        ITEM_15 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.responseCode = -2;
        localBillingResult = new BillingResult();
        localBillingResult.responseCode = -2;
        ITEM_16 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.responseCode = 5;
    }

    // the names the billing code uses, by response code
    public static final BillingResult okResult = ITEM_12;
    /**
     * notReadyResult, connectionLostResult and serviceError all point at ITEM_13 with code -1, so
     * they cannot be told apart by reference or by code.
     */
    public static final BillingResult notReadyResult = ITEM_13;
    public static final BillingResult timeoutResult = ITEM_14;
    public static final BillingResult errorResult = ITEM_11;
    /**
     * emptyTokenResult takes ITEM_4 with code 5; ITEM_5, ITEM_6 and ITEM_10 hold the same code in
     * separate objects.
     */
    public static final BillingResult emptyTokenResult = ITEM_4;
    public static final BillingResult connectionLostResult = ITEM_13;
    public static final BillingResult serviceError = ITEM_13;
    /**
     * timeoutResult, resetResult, defaultResult and defaultPreset share ITEM_14 with code -3.
     * Because responseCode is a writable field, a write through one of these names changes what
     * the other three report.
     */
    public static final BillingResult resetResult = ITEM_14;
    public static final BillingResult defaultResult = ITEM_14;
    public static final BillingResult defaultPreset = ITEM_14;
}
