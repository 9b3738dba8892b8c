/*
 * Holds a fixed set of package-name constants. They are computed once during class initialization
 * and then read as plain static strings by other classes.
 */
package app.ui;

/**
 * Package names, each built by StringUtils.concat from two parts when the class loads;
 * explorerPackage is appended to the store link in StoreLinkCallback.
 */
public class AppPackages {
    public static final String amPackage = StringUtils.concat("ccc71.am", "");
    public static final String atFreePackage = StringUtils.concat("ccc71.at.free", "");
    /**
     * Unlike most fields here, bmwPackage and cpuPackage split the name into a prefix and a suffix
     * rather than passing an empty second part.
     */
    public static final String bmwPackage = StringUtils.concat("ccc71.", "bmw");
    public static final String bsPackage = StringUtils.concat("ccc71.bs", "");
    public static final String cpuPackage = StringUtils.concat("ccc71.", "st.cpu");
    public static final String explorerPackage = StringUtils.concat("ccc71.explorer", "");
    public static final String ktPackage = StringUtils.concat("ccc71.kt", "");
    public static final String lrPackage = StringUtils.concat("ccc71.lr", "");
    public static final String nmPackage = StringUtils.concat("ccc71.nm", "");
    public static final String sbPackage = StringUtils.concat("ccc71.sb", "");
    public static final String smPackage = StringUtils.concat("ccc71.sm", "");
    public static final String tePackage = StringUtils.concat("ccc71.te", "");
    public static final String tmPackage = StringUtils.concat("ccc71.tm", "");
    public static final String trPackage = StringUtils.concat("ccc71.tr", "");
}
