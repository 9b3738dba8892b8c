/*
 * Produces a new, empty ArrayList on every construct call and ignores the ConstructorConstructor
 * it is given.
 */
package app.ui;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import java.util.ArrayList;

public class ArrayListCreator implements ObjectConstructor {
    public ArrayListCreator(ConstructorConstructor constructorConstructor) {
    }

    @Override
    public Object construct() {
        return new ArrayList<>();
    }
}
