import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/** Every variation ends and starts afresh; a changed value takes effect at the next start. */
class TransitionTest {
	/**
	 * The tests set values by these names: v9 and v10 for Shutter and Tile, a for Stripe.
	 */
	static final String[] NAMES = {"v0", "v1", "v2", "v3", "v4", "v5", "v6", "v7", "v8", "v9", "v10", "v11", "v12", "a", "b"};

	/** The shapes of one whole run, after the first one already taken. */
	static int rest(Transition t) {
		int shapes = 0;
		while (t.next_shape() != null)
			assertTrue(++shapes < 1000000, "no end");
		return shapes;
	}

	@Test
	void every_variation_ends_and_starts_afresh() {
		Transition[] all = {new ShutterTransition(NAMES, 400, 300), new TileTransition(NAMES, 400, 300), new StripeTransition(NAMES, 400, 300),
				new TileTransition(NAMES, 60, 40), new BeamTransition(400, 300)};
		for (Transition t : all)
			for (int v = 0; v < t.get_filter_variations().length; v++) {
				t.set_mode((byte) v);
				int first = rest(t);
				Shape shape = t.next_shape();
				assertNotNull(shape, t.getClass() + " " + v);
				// After a run ends, next_shape starts a new one, which must have just as many
				// shapes.
				assertEquals(first, 1 + rest(t), t.getClass() + " " + v);
			}
	}

	/** The step count that paces a transition is the number of its shapes, wide or upright. */
	@Test
	void the_step_count_is_the_number_of_shapes() {
		for (int[] size : new int[][] {{400, 300}, {300, 400}})
			for (Transition t : new Transition[] {new TileTransition(NAMES, size[0], size[1]), new StripeTransition(NAMES, size[0], size[1])})
				for (int v = 0; v < t.get_filter_variations().length; v++) {
					t.set_mode((byte) v);
					t.next_shape();
					int calcs = t.how_much_calcs();
					// The shape count may differ from how_much_calcs by up to 2%.
					assertEquals(calcs, 1 + rest(t), calcs / 50, t.getClass() + " " + v + " " + size[0]);
				}
	}

	/** The beam returns a wedge round the top left corner, not the whole picture. */
	@Test
	void the_beam_returns_a_wedge() {
		Shape wedge = new BeamTransition(400, 300).next_shape();
		assertTrue(wedge.contains(100, 275) && !wedge.contains(390, 10), wedge.getBounds().toString());
	}

	/** Changes the values in the middle of a run: that run keeps the old ones, the next takes the new ones. */
	static void changes_at_the_next_start(Transition t, int mode, String[][] values, String... shown) {
		t.set_mode((byte) mode);
		int before = rest(t);
		t.next_shape();
		t.set_values(values);
		// The run under way keeps its old length; the new value shows, and changes the length,
		// only after the next start.
		assertEquals(before, 1 + rest(t));
		t.next_shape();
		for (int i = 0; i < shown.length; i++) assertEquals(shown[i], t.get_changeable_values()[i][2]);
		assertNotEquals(before, 1 + rest(t));
	}

	@Test
	void changed_values_take_effect_at_the_next_start() {
		// Defaults show as 25 and 1 for Shutter and as 100 and false for Tile; each line changes
		// one and expects the other kept.
		changes_at_the_next_start(new ShutterTransition(NAMES, 400, 300), 0, new String[][] {{"v9", "10"}}, "10", "1");
		changes_at_the_next_start(new ShutterTransition(NAMES, 400, 300), 0, new String[][] {{"v10", "3"}}, "25", "3");
		changes_at_the_next_start(new TileTransition(NAMES, 400, 300), 1, new String[][] {{"v9", "10"}}, "10", "false");
		changes_at_the_next_start(new TileTransition(NAMES, 400, 300), 1, new String[][] {{"v10", "true"}}, "100", "true");
		changes_at_the_next_start(new StripeTransition(NAMES, 400, 300), 9, new String[][] {{"a", "10"}}, "10");
	}

	/** The tiles of one run cover the whole picture, square or not, with few or many columns. */
	@Test
	void tiles_cover_the_whole_picture() {
		for (String square : new String[] {"true", "false"})
			for (String columns : new String[] {"6", "7", "100"})
				for (int v = 0; v < 9; v++) {
					TileTransition t = new TileTransition(NAMES, 400, 300);
					t.set_values(new String[][] {{"v9", columns}, {"v10", square}});
					t.set_mode((byte) v);
					BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
					Graphics2D g = image.createGraphics();
					g.setColor(Color.WHITE);
					for (Shape s = t.next_shape(); s != null; s = t.next_shape()) g.fill(s);
					for (int y = 0; y < 300; y++)
						for (int x = 0; x < 400; x++)
							assertEquals(-1, image.getRGB(x, y), square + " " + columns + " " + v + " at " + x + "," + y);
				}
	}
}
