/*
 * Subclass of BaseModel that declares no members of its own.
 */
package app.ui;

public class SimpleBase extends BaseModel {
}
