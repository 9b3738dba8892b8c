package app.ui;

import java.util.ArrayDeque;

public class ArrayDequeFactory implements ObjectConstructor
{
	/**
	 * The argument is ignored. Each create() returns a new, empty ArrayDeque.
	 */
	public ArrayDequeFactory(ConstructorConstructor constructor) {}

	@Override
	public Object create() {
		return new ArrayDeque();
	}
}
