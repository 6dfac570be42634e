/*
 * Draws items by weight. add stacks each weight onto a running total and files the item under that
 * total; next draws a number below the total and returns the first item filed above it.
 */
package CalmeVo.randomperc;

import java.util.NavigableMap;
import java.util.Random;
import java.util.TreeMap;

/**
 * Picks items at random, each with the chance of its weight among all weights: with weights 1
 * and 3 the second item comes three times in four.
 */
public class RandomCollection<T> {
	private final NavigableMap<Double, T> map = new TreeMap<>();
	private final Random random = new Random();
	private double total = 0;

	/** Adds item with the given weight; a weight of 0 or less never gets picked. */
	public RandomCollection<T> add(double weight, T item) {
		if (weight <= 0)
			return this;
		total += weight;
		map.put(total, item);
		return this;
	}

	/** A weighted random item, or null while the collection is empty. */
	public T next() {
		if (map.isEmpty())
			return null;
		double value = random.nextDouble() * total;
		// Weights 1 and 3 give keys 1.0 and 4.0, so a draw of 0.5 finds key 1.0 and a draw of 2.7
		// finds 4.0. The draw is always below total, so higherEntry always finds a key.
		return map.higherEntry(value).getValue();
	}
}
