/*
 * Wraps an ItemMatcher and gives the opposite answer for every item tested.
 */
package app.ui;

public final class NegatedPredicate implements ItemMatcher {
	public final ItemMatcher predicate;

	public NegatedPredicate(ItemMatcher predicate) {
		this.predicate = predicate;
	}

	@Override
	public boolean test(Object item) {
		return !predicate.test(item);
	}
}
