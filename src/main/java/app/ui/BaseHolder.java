/*
 * Empty base class holding no state or behavior of its own.
 */
package app.ui;

public class BaseHolder {
}
