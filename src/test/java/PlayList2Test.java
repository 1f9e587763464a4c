/*
 * Writes a playlist page into a temporary folder, beside the language file copied from
 * web/mxassets, and checks how PlayList2 reads it. The tests cover how each pipe-separated line is
 * split into text fields, with defaults for @, blank, unparseable and missing entries. They also
 * check that stepping by one or two wraps round at both ends, and that blank lines are skipped in
 * both files.
 */
import static org.junit.jupiter.api.Assertions.*;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import java.nio.file.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** How PlayList2 reads a playlist line and steps through the pictures. */
class PlayList2Test {
	@TempDir Path dir;

	PlayList2 read(String... lines) throws Exception {
		Files.createDirectories(dir.resolve("mxassets"));
		Files.copy(Paths.get("web/mxassets/slideshow.lng"), dir.resolve("mxassets/slideshow.lng"));
		// The playlist lines sit inside an HTML comment opened by the MAGIXSLIDESHOW VERSION:1.4
		// marker. PlayList2 gets the folder URI, the file name and the charset name separately.
		Files.writeString(dir.resolve("list.html"), "<html>\n<!--MAGIXSLIDESHOW VERSION:1.4\n" + String.join("\n", lines) + "\n-->\n</html>\n");
		return new PlayList2(dir.toUri().toString(), "list.html", "UTF8");
	}

	@Test
	void fields_defaults_colours_and_styles() throws Exception {
		PlayList2 list = read("a.png|Hello|5000|30|255 0 0|SansSerif|BOLD|@|TRUE|0 0 255|1500|14",
				"b.png| |soon|@|red|@|ITALIC",
				"c.png|@|@|@|@|@|BOLD ITALIC|@|@|@|@|-1",
				"d.png");
		assertNull(list.error_text);
		assertEquals(4, list.get_video_count());
		// 255 0 0 is packed as 16711680 and 0 0 255 as 255. BOLD, ITALIC and BOLD ITALIC give 1, 2
		// and 3, and no style gives 0. A blank caption, @, the words soon and red, and missing
		// fields all give the defaults, and a missing last field gives x.
		String[][] expected = {
			{"Hello", "5000", "30", "16711680", "SansSerif", "1", "0", "TRUE", "255", "1500", "14"},
			{"", "20000", "24", "16777215", "Serif", "2", "0", "FALSE", "-1", "2000", "x"},
			{"", "20000", "24", "16777215", "Serif", "3", "0", "FALSE", "-1", "2000", "-1"},
			{"", "20000", "24", "16777215", "Serif", "0", "0", "FALSE", "-1", "2000", "x"}};
		for (int i = 0; i < expected.length; i++) {
			// The first forward step gives a, and get_next_text is expected to give the fields of
			// the picture just reached.
			assertTrue(list.get_next_file((byte) 1).toString().endsWith((char) ('a' + i) + ".png"));
			assertArrayEquals(expected[i], list.get_next_text());
		}
	}

	@Test
	void it_steps_round_both_ways() throws Exception {
		PlayList2 list = read("a.png", "b.png", "c.png");
		assertTrue(list.get_next_file((byte) 1).toString().endsWith("a.png"));
		// From a, -1 wraps to c and +1 wraps back to a. Then -2 from a lands on b, and +2 from b
		// wraps to a.
		assertTrue(list.get_next_file((byte) -1).toString().endsWith("c.png"));
		assertTrue(list.get_next_file((byte) 1).toString().endsWith("a.png"));
		assertTrue(list.get_next_file((byte) -2).toString().endsWith("b.png"));
		assertTrue(list.get_next_file((byte) 2).toString().endsWith("a.png"));
		list.to_first_pos();
		assertTrue(list.get_next_file((byte) 1).toString().endsWith("a.png"));
		assertEquals(0, list.get_act_pos());
	}

	@Test
	void blank_lines_and_lines_past_the_73rd_are_passed_over() throws Exception {
		read("a.png");
		Path lng = dir.resolve("mxassets/slideshow.lng");
		// Adds blank lines after the [D] and [UK] heads and a 074 entry in each section. The
		// strings still load, and the playlist's blank line is skipped, leaving two pictures.
		Files.writeString(lng, Files.readString(lng, ISO_8859_1).replace("[D]\n", "[D]\n\n").replace("[UK]\n", "074=extra\n[UK]\n\n") + "074=extra\n\n", ISO_8859_1);
		Files.writeString(dir.resolve("list.html"), "<!--MAGIXSLIDESHOW VERSION:1.4\na.png\n\nb.png\n-->\n");
		PlayList2 list = new PlayList2(dir.toUri().toString(), "list.html", "UTF8");
		assertEquals(2, list.get_video_count());
		assertTrue(list.get_language_strings('s')[0].startsWith("Slideshow "));
	}
}
