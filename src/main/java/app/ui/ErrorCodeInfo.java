/*
 * Type built from an integer error code and an error name.
 */
package app.ui;

public class ErrorCodeInfo {

  /**
   * The constructor body is empty, so neither argument is kept.
   */
  public ErrorCodeInfo(int errorCode, String errorName) {
  }
}
