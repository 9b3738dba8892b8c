/*
 * Line buffer contract: append lines, clear them, and report a size.
 */
package app.ui;

public interface TextBuffer {
  void append(final String line);

  void clear();

  int size();
}
