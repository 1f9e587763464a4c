/*
 * Checks which transition Filter picks and how many shapes it yields for a 400 by 300 picture,
 * with seven mode and transition names and a name table for each transition. run plays one whole
 * transition and reports its name, its shape count and the bounds of its first shape.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.Shape;
import java.util.*;
import org.junit.jupiter.api.Test;

/** How Filter picks the transition in each mode, run as the Viewer runs it. */
class FilterTest {
	static String[] names(String prefix, int n) {
		String[] s = new String[n];
		for (int i = 0; i < n; i++) s[i] = prefix + i;
		return s;
	}

	Filter filter = new Filter(new String[] {"random", "next", "only one", "none", "Shutter", "Tile", "Stripe"}, 400, 300,
			names("c", 11), names("t", 11), names("e", 14));

	/** One transition as the Viewer runs it: its shapes, the first one and the transition's name. */
	List<Object> run() {
		filter.next_shape();
		filter.reset_filter(false);
		// getBounds turns the first shape into a Rectangle, which the tests compare by equals.
		Shape first = filter.next_shape().getBounds();
		int shapes = 1;
		while (filter.next_shape() != null) shapes++;
		return List.of(filter.get_actual_filter(), shapes, first);
	}

	@Test
	void next_goes_through_every_variation_and_round() {
		filter.set_modus((byte) 1);
		List<Object> names = new ArrayList<>();
		for (int i = 0; i < 32; i++) names.add(run().get(0));
		List<Object> expected = new ArrayList<>();
		// Expects 9 Shutter, 9 Tile and 13 Stripe runs in that order, 31 in all, then Shutter
		// again on the 32nd.
		for (int i = 0; i < 31; i++) expected.add(i < 9 ? "Shutter" : i < 18 ? "Tile" : "Stripe");
		expected.add("Shutter");
		assertEquals(expected, names);
	}

	@Test
	void random_picks_different_ones() {
		Set<Object> seen = new HashSet<>();
		for (int i = 0; i < 40; i++) seen.add(run().get(0));
		assertTrue(seen.size() > 1);
	}

	@Test
	void a_chosen_variation_runs_next_and_only_one_keeps_it() {
		filter.set_filter((byte) 2, (byte) 11);
		assertEquals(List.of("Stripe", 301, new Rectangle(0, 0, 400, 1)), run());
		filter.set_filter((byte) 2, (byte) 12);
		filter.set_modus((byte) 2);
		// Variation 11 begins with the top row and variation 12 with the bottom row, y 299. Mode 2
		// repeats variation 12 for three runs of 301 one-pixel rows each.
		for (int i = 0; i < 3; i++) assertEquals(List.of("Stripe", 301, new Rectangle(0, 299, 400, 1)), run());
	}

	@Test
	void none_shows_the_whole_picture_at_once() {
		filter.set_modus((byte) 3);
		// In mode 3 each run is one shape covering the full 400 by 300 picture.
		for (int i = 0; i < 2; i++) assertEquals(List.of(1, new Rectangle(0, 0, 400, 300)), run().subList(1, 3));
	}
}
