/*
 * Public class with no members; it declares nothing to use.
 */
package app.ui;

public class EmptyStub {

}
