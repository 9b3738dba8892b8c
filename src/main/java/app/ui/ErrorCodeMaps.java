package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Names and constant names of asset-pack error codes, for messages; a code not listed gets none.
 */
public final class ErrorCodeMaps {
    public static final Map<Integer, String> names = new HashMap<>();
    public static final Map<Integer, String> constants = new HashMap<>();
}
