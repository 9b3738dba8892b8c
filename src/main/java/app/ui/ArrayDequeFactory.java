/*
 * Gives Gson a way to build an empty ArrayDeque when it needs a new instance of a deque type.
 */
package app.ui;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import java.util.ArrayDeque;

public class ArrayDequeFactory implements ObjectConstructor
{
	public ArrayDequeFactory(ConstructorConstructor constructor) {}

	@Override
	public Object construct() {
		return new ArrayDeque();
	}
}
