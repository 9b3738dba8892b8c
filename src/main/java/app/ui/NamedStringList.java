package app.ui;

import java.util.List;

/**
 * A class that contains list of strings and its name
 */
public class NamedStringList {
    public String name;
    public List<String> values;

    /**
     * Both fields stay null until a caller assigns them.
     */
    public NamedStringList() {

    }
}
