package app.ui;

/**
 * An entry of an ItemListActivity list.
 */
public interface ListItem {
}
