package app.ui;

/**
 * Fixed BillingResult constants; each is a separate instance whose only set field is a.
 */
public final class AppState
{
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
     * ITEM_5, ITEM_6 and ITEM_10 hold 5. ITEM_7, ITEM_8, ITEM_9, ITEM_15 and ITEM_16 hold -2. So a
     * is no unique key, and such constants differ only by reference. The block runs once, when the
     * class is first initialised, so all callers share these objects.
     */
    static
    {
        BillingResult localBillingResult = new BillingResult();
        localBillingResult.a = 3;
        ITEM_1 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.a = 3;
        ITEM_2 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.a = 3;
        ITEM_3 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.a = 5;
        ITEM_4 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.a = 3;
        localBillingResult = new BillingResult();
        localBillingResult.a = 5;
        ITEM_5 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.a = 5;
        ITEM_6 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.a = -2;
        ITEM_7 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.a = -2;
        ITEM_8 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.a = -2;
        ITEM_9 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.a = 5;
        ITEM_10 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.a = 6;
        ITEM_11 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.a = 4;
        localBillingResult = new BillingResult();
        localBillingResult.a = 5;
        localBillingResult = new BillingResult();
        localBillingResult.a = 5;
        localBillingResult = new BillingResult();
        localBillingResult.a = 0;
        ITEM_12 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.a = -1;
        ITEM_13 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.a = -3;
        ITEM_14 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.a = -2;
        ITEM_15 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.a = -2;
        localBillingResult = new BillingResult();
        localBillingResult.a = -2;
        ITEM_16 = localBillingResult;
        localBillingResult = new BillingResult();
        localBillingResult.a = 5;
    }
}
