package app.ui;

import java.util.Map;

/** Exception for asset pack download errors. */
public class AssetPackException extends LibException {

  /**
   * Constructs an AssetPackException with an error code.
   *
   * @param errorCode Code of the error, one of the ints defined in {@link
   *     com.google.android.play.core.assetpacks.model.AssetPackErrorCode}.
   */
  public AssetPackException(int errorCode) {
    // Java requires the super call first, so the message is built even for code 0 before that code
    // is rejected.
    super(String.format("Asset Pack Download Error(%d): %s", errorArgs(errorCode)));
    if (errorCode == 0) {
      throw new IllegalArgumentException("errorCode should not be 0.");
    }
  }

  private static Object[] errorArgs(int errorCode) {
    return new Object[]{errorCode, AssetPackException.errorCodeNameAndLink(errorCode)};
  }


  private static String errorCodeNameAndLink(int errorCode) {
    Map<Integer, String> nameMap = ErrorCodeMaps.names;
    // Codes missing from the name map give an empty suffix. For example, an unknown code 7 reads
    // "Asset Pack Download Error(7): ".
    if (!nameMap.containsKey(errorCode)) {
      return "";
    }
    String errorCodeName = nameMap.get(errorCode);
    String errorCodeConstant = ErrorCodeMaps.constants.get(errorCode);
    // The capacity only presizes the builder, so a wrong estimate cannot change the resulting
    // text.
    return StringUtils.appendFour(
        new StringBuilder(
            String.valueOf(errorCodeName).length() + 113 + String.valueOf(errorCodeConstant)
                .length()),
        errorCodeName,
        " (https://developer.android.com/reference/com/google/android/play/core/assetpacks/model/AssetPackErrorCode.html#",
        errorCodeConstant,
        ")");
  }
}
