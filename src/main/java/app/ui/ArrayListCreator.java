package app.ui;

import java.util.ArrayList;

public class ArrayListCreator implements ObjectConstructor {
    public ArrayListCreator(ConstructorConstructor constructorConstructor) {
    }

    @Override
    public Object construct() {
        // The constructor argument is ignored. Every call returns a new, empty, mutable list.
        return new ArrayList<>();
    }
}
