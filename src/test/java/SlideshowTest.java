/*
 * Runs the whole Slideshow applet in the AppletViewer host on a page written to a temporary
 * folder, with three solid 160 by 120 pictures and one 90 wide yellow one. Key, mouse and item
 * events are dispatched on the AWT event thread. Results are read back from the screen with a
 * Robot, from the status field and from the applet's fields. The wait helpers poll every 20 ms for
 * up to 20 seconds because loading and transitions run on other threads. Each test starts its own
 * host, and the AfterEach step closes its window.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.awt.event.*;
import java.awt.image.BufferedImage;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** The jobs, driven as the program joins them: the stand-in host, keys, clicks and the applet's own methods. */
class SlideshowTest {
	static final Color[] COLOURS = {Color.red, Color.green, Color.blue};
	/**
	 * The second field, 800 here, makes pictures change on their own, as it_goes_on_by_itself
	 * shows.
	 */
	static final String NO_TEXT = "| |800|@|@|@|@|@|@|@|100|-1";

	@TempDir Path dir;
	AppletViewer host;
	Slideshow sl;
	Robot robot;

	/** Writes a page with the given Playlist parameter and, unless null, the playlist lines; starts it. */
	Slideshow start(String playlist, String... lines) throws Exception {
		Files.createDirectories(dir.resolve("mxassets"));
		// REPLACE_EXISTING lets start run a second time in the same test after close.
		for (File f : new File("web/mxassets").listFiles())
			Files.copy(f.toPath(), dir.resolve("mxassets/" + f.getName()), StandardCopyOption.REPLACE_EXISTING);
		for (int i = 0; i < COLOURS.length; i++) picture("p" + i + ".png", 160, COLOURS[i]);
		picture("upright.png", 90, Color.yellow);
		// AppletViewer reads width and height from the tag and sizes the applet with them. The
		// Playlist parameter names this same page, so the playlist comment below is appended to
		// it.
		StringBuilder page = new StringBuilder("<applet code=\"Slideshow.class\" width=\"400\" height=\"324\">\n<param name=\"Playlist\" value=\"" + playlist + "\">\n</applet>\n");
		// With lines null the page gets no playlist comment at all, the empty playlist case.
		if (lines != null) page.append("<!--MAGIXSLIDESHOW VERSION:1.4\n").append(String.join("\n", lines)).append("\n-->\n");
		Files.writeString(dir.resolve("page.html"), page);
		robot = new Robot();
		// The host constructor calls init, shows the frame and calls start before returning, so
		// the show is already running here.
		host = new AppletViewer(dir.resolve("page.html").toFile());
		return sl = (Slideshow) host.applet;
	}

	void picture(String name, int width, Color colour) throws Exception {
		BufferedImage img = new BufferedImage(width, 120, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(colour);
		g.fillRect(0, 0, width, 120);
		ImageIO.write(img, "png", dir.resolve(name).toFile());
	}

	/** Three pictures that stay until the user moves on. */
	Slideshow start_still() throws Exception {
		// @ in the second field gives the 20000 default seen in PlayList2Test, so these tests move
		// on by key or click first.
		String still = "| |@|@|@|@|@|@|@|@|100|-1";
		return start("page.html", "p0.png" + still, "p1.png" + still, "p2.png" + still);
	}

	Slideshow start_three() throws Exception {
		return start("page.html", "p0.png" + NO_TEXT, "p1.png" + NO_TEXT, "p2.png" + NO_TEXT);
	}

	@AfterEach
	void close() throws Exception {
		// A disposed frame is no longer displayable, so a host that a test already closed is not
		// closed twice. WINDOW_CLOSING runs the host's listener, which stops and destroys the
		// applet.
		if (host != null && host.frame.isDisplayable())
			EventQueue.invokeAndWait(() -> host.frame.dispatchEvent(new WindowEvent(host.frame, WindowEvent.WINDOW_CLOSING)));
	}

	static void wait_for(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	String status() {
		// The status text is the second component of the transport control, sl.tc.
		return ((TextField) sl.tc.getComponent(1)).getText();
	}

	void wait_status(String start) throws InterruptedException {
		wait_for("status " + start, () -> status().startsWith(start));
	}

	/** Whether the transport control's button at x shows its lighter, pressed image. */
	boolean lit(int x) {
		// Buttons are sampled at y 10. By their status texts and effects, the tests use x 20 for
		// options, 60 for full screen, 100 for the first picture, 140 for back, 180 for stop, 220
		// for play and 250 for forward.
		Point p = sl.tc.tc_viewer.getLocationOnScreen();
		return robot.getPixelColor(p.x + x, p.y + 10).getRed() > 100;
	}

	/** The colour the user sees at x, y of the picture area. */
	Color pixel(int x, int y) {
		Point p = sl.viewer.getLocationOnScreen();
		return robot.getPixelColor(p.x + x, p.y + y);
	}

	void wait_picture(int picture) throws InterruptedException {
		// The loader test shows a 160 by 120 picture scaled to 400 by 300, so with default scaling
		// the colour near the top right corner names the picture shown.
		wait_for("picture " + picture, () -> pixel(390, 10).equals(COLOURS[picture]));
	}

	void wait_shown(String status, int picture) throws InterruptedException {
		wait_status(status);
		wait_picture(picture);
	}

	void key(Component c, int code) throws Exception {
		// invokeAndWait returns only after the handler has run, so an assertion right after key,
		// mouse or click sees the event's direct effects.
		EventQueue.invokeAndWait(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
	}

	void mouse(Component c, int id, int x, int y) throws Exception {
		EventQueue.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	void click(Component c, int x, int y) throws Exception {
		mouse(c, MouseEvent.MOUSE_PRESSED, x, y);
		mouse(c, MouseEvent.MOUSE_RELEASED, x, y);
	}

	/** The field beside the options window's label. */
	Component option(String label) {
		// The panel's second component holds label and field pairs, and the loop stops one short
		// of the end so i + 1 stays in range.
		Container center = (Container) sl.option_panel.getComponent(1);
		for (int i = 0; i < center.getComponentCount() - 1; i++)
			if (center.getComponent(i) instanceof Label && ((Label) center.getComponent(i)).getText().equals(label))
				return center.getComponent(i + 1);
		throw new AssertionError("no option " + label);
	}

	void choose(String label, String item) throws Exception {
		Choice c = (Choice) option(label);
		EventQueue.invokeAndWait(() -> {
			// Choice.select fires no ItemEvent, so the event is dispatched by hand for the
			// applet's listener.
			c.select(item);
			c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
		});
	}

	void enter(String label, String text) throws Exception {
		TextField f = (TextField) option(label);
		EventQueue.invokeAndWait(() -> f.setText(text));
		key(f, KeyEvent.VK_ENTER);
	}

	@Test
	void start_shows_the_first_picture() throws Exception {
		start_three();
		wait_shown("1/3", 0);
	}

	@Test
	void a_picture_from_a_server_that_sends_no_length_loads() throws Exception {
		picture("p0.png", 160, Color.red);
		// Port 0 takes a free loopback port. A response length of 0 makes HttpServer send the body
		// chunked, with no Content-Length, which is the case under test.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", e -> {
			e.sendResponseHeaders(200, 0);
			e.getResponseBody().write(Files.readAllBytes(dir.resolve("p0.png")));
			e.close();
		});
		server.start();
		// The loader gets a fresh Slideshow, eight empty names and a 400 by 300 target. It must be
		// waiting before set_url hands it the URL.
		ImageLoader loader = new ImageLoader(new Slideshow(), new String[8], new Dimension(400, 300));
		try {
			wait_for("the loader to wait", () -> loader.getState() == Thread.State.WAITING);
			loader.set_url(new URL("http://localhost:" + server.getAddress().getPort() + "/p0.png"));
			wait_for("the picture", loader::is_complete);
			// The 160 wide picture comes back 400 wide, scaled to the target.
			assertEquals(400, loader.get_image().getWidth(null));
		} finally {
			// The finally ends the loader and the server even when a wait fails.
			loader.destroy_image_loader();
			server.stop(0);
		}
	}

	@Test
	void a_missing_or_empty_playlist_shows_the_error_text() throws Exception {
		start("missing.html");
		// The error text shows in the applet's first component, a TextField.
		assertTrue(((TextField) sl.getComponent(0)).getText().startsWith("playlist file not found"));
		close();
		// The cast passes no lines at all rather than one null line.
		start("page.html", (String[]) null);
		assertTrue(((TextField) sl.getComponent(0)).getText().startsWith("file contains no playlist"));
	}

	@Test
	void it_goes_on_by_itself_and_from_the_last_back_to_the_first() throws Exception {
		start("page.html", "p0.png" + NO_TEXT, "p1.png" + NO_TEXT);
		wait_picture(0);
		wait_shown("2/2", 1);
		wait_shown("1/2", 0);
	}

	@Test
	void stop_and_play_again() throws Exception {
		start_still();
		wait_status("1/3 Ready");
		// Space stops the show. The status then reads Stopped, the viewer sets is_sleeping, and
		// stop at 180 is lit while play at 220 is not.
		key(sl.tc, KeyEvent.VK_SPACE);
		wait_status("1/3 Stopped");
		wait_for("the viewer to sleep", () -> sl.viewer.is_sleeping);
		assertEquals("1/3 Stopped", status());
		wait_for("the stop button lit", () -> lit(180) && !lit(220));
		// Play resumes the show, which goes on to the second picture.
		click(sl.tc.tc_viewer, 220, 10);
		wait_shown("2/3", 1);
		wait_for("the play button lit", () -> lit(220) && !lit(180));
	}

	@Test
	void forward_and_rewind_past_the_ends() throws Exception {
		start_still();
		wait_status("1/3 Ready");
		// Left from the first picture wraps to the third, and forward at 250 from the third wraps
		// to the first.
		key(sl.tc, KeyEvent.VK_LEFT);
		wait_shown("3/3 Ready", 2);
		click(sl.tc.tc_viewer, 250, 10);
		wait_shown("1/3 Ready", 0);
		key(sl.tc, KeyEvent.VK_RIGHT);
		wait_shown("2/3 Ready", 1);
		click(sl.tc.tc_viewer, 140, 10);
		wait_shown("1/3 Ready", 0);
	}

	@Test
	void back_to_the_first_picture() throws Exception {
		start_still();
		wait_status("1/3 Ready");
		key(sl.tc, KeyEvent.VK_RIGHT);
		wait_status("2/3 Ready");
		// Down goes back to the first picture, and so does the button at 100 below.
		key(sl.tc, KeyEvent.VK_DOWN);
		wait_shown("1/3", 0);
		wait_status("1/3 Ready");
		key(sl.tc, KeyEvent.VK_RIGHT);
		wait_status("2/3 Ready");
		click(sl.tc.tc_viewer, 100, 10);
		wait_shown("1/3", 0);
	}

	@Test
	void full_screen_on_and_off() throws Exception {
		start_three();
		wait_status("1/3");
		// V moves the viewer into sl.window sized to the whole screen. Red or green, pictures 0
		// and 1, both make red plus green 255 at its middle, while blue makes 0.
		key(sl.tc, KeyEvent.VK_V);
		assertTrue(sl.is_fullscreen);
		assertTrue(sl.window.isShowing());
		assertEquals(Toolkit.getDefaultToolkit().getScreenSize(), sl.viewer.getSize());
		wait_for("the picture in full screen", () -> {
			Color middle = pixel(sl.viewer.getWidth() / 2, sl.viewer.getHeight() / 2);
			return middle.getGreen() + middle.getRed() == 255;
		});
		// Escape hides the full-screen and options windows and hands the viewer back to the
		// applet. A click on the viewer enters full screen again, and the button at 60 leaves it.
		key(sl.tc, KeyEvent.VK_ESCAPE);
		assertFalse(sl.is_fullscreen);
		assertFalse(sl.window.isShowing());
		assertFalse(sl.option_window.isShowing());
		assertSame(sl, sl.viewer.getParent());
		click(sl.viewer, 10, 10);
		assertTrue(sl.is_fullscreen);
		click(sl.tc.tc_viewer, 60, 10);
		assertFalse(sl.is_fullscreen);
	}

	@Test
	void the_options_window_opens_and_closes() throws Exception {
		start_three();
		wait_status("1/3");
		// O opens the options window. close_comp closes it, and the button at 20 opens and closes
		// it in turn.
		key(sl.tc, KeyEvent.VK_O);
		assertTrue(sl.option_window.isShowing());
		assertTrue(sl.option_panel.isShowing());
		click(sl.option_panel.close_comp, 5, 5);
		assertFalse(sl.option_window.isShowing());
		click(sl.tc.tc_viewer, 20, 10);
		assertTrue(sl.option_panel.isShowing());
		click(sl.tc.tc_viewer, 20, 10);
		assertFalse(sl.option_window.isShowing());
	}

	@Test
	void picture_and_transition_time_from_the_options() throws Exception {
		start_still();
		wait_status("1/3 Ready");
		key(sl.tc, KeyEvent.VK_O);
		// Times are entered in seconds, and get_time gives milliseconds: 1.5 becomes 1500 and 0.25
		// becomes 250. The unparseable soon leaves 0.25 in the field, and the new times are
		// checked after the next change of picture.
		enter("Picture time (s)", "1.5");
		enter("Transition time (s)", "0.25");
		enter("Transition time (s)", "soon");
		key(sl.tc, KeyEvent.VK_RIGHT);
		wait_status("2/3");
		wait_for("the new times", () -> sl.get_time()[0] == 1500 && sl.get_time()[1] == 250);
		assertEquals("1.5", ((TextField) option("Picture time (s)")).getText());
		assertEquals("0.25", ((TextField) option("Transition time (s)")).getText());
	}

	@Test
	void the_scaling_mode_changes_how_the_picture_is_drawn() throws Exception {
		start_still();
		wait_status("1/3 Ready");
		key(sl.tc, KeyEvent.VK_O);
		// With scaling none, the 160 by 120 picture keeps its size in the middle, so the corner at
		// 390, 10 stays black. The second O closes the options window, and waiting for the loader
		// to rest means the next picture is loaded once the mode has changed.
		choose("Scaling", "none");
		key(sl.tc, KeyEvent.VK_O);
		wait_loader_resting();
		key(sl.tc, KeyEvent.VK_RIGHT);
		wait_for("the unscaled picture in the middle", () -> pixel(200, 150).equals(COLOURS[1]));
		assertEquals(Color.black, pixel(390, 10));
		wait_status("2/3 Ready");
		choose("Scaling", "fast");
		wait_loader_resting();
		key(sl.tc, KeyEvent.VK_RIGHT);
		wait_shown("3/3", 2);
	}

	/** Waits until the loader sleeps in its run loop, between two pictures. */
	static void wait_loader_resting() throws InterruptedException {
		// A waiting ImageLoader counts as resting only when the third frame of its stack is the
		// run method, which tells a wait in run apart from one deeper in a load.
		wait_for("the loader to rest", () -> Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey() instanceof ImageLoader
				&& t.getKey().getState() == Thread.State.WAITING && t.getValue()[2].getMethodName().equals("run")));
	}

	@Test
	void an_upright_picture_is_fitted_to_the_height() throws Exception {
		// Fitted to height 300, the 90 by 120 picture is 225 wide, so it leaves black at x 20 and
		// 380 on both sides.
		start("page.html", "upright.png" + NO_TEXT);
		wait_for("the picture's top in the middle", () -> pixel(200, 5).equals(Color.yellow));
		assertEquals(Color.black, pixel(20, 150));
		assertEquals(Color.black, pixel(380, 150));
	}

	@Test
	void the_transition_chosen_in_the_options_runs_next() throws Exception {
		start_still();
		wait_status("1/3 Ready");
		key(sl.tc, KeyEvent.VK_O);
		// Choosing a transition is expected to switch the mode to Only one. With 200 wide stripes
		// from left to right over 4 seconds, the next picture shows left of x 200 while the old
		// one stays on the right.
		choose("Transition", "Stripe");
		choose("Variation", "Left to right");
		enter("Stripe width", "200");
		enter("Transition time (s)", "4");
		assertEquals("Only one", ((Choice) option("Transition mode")).getSelectedItem());
		key(sl.tc, KeyEvent.VK_RIGHT);
		wait_for("the first stripe", () -> pixel(190, 20).equals(COLOURS[1]));
		assertEquals(COLOURS[0], pixel(210, 20));
		wait_shown("2/3 Ready", 1);
		// No transition draws the next picture at once, so both ends of the row show picture 3
		// together.
		choose("Transition mode", "No transition");
		key(sl.tc, KeyEvent.VK_RIGHT);
		wait_for("the next picture", () -> pixel(10, 20).equals(COLOURS[2]));
		assertEquals(COLOURS[2], pixel(390, 20));
	}

	@Test
	void a_fixed_transition_after_no_transition_is_the_only_one() throws Exception {
		// The first line's last field is -1, so the options show No transition. The second line's
		// 14 is expected to set Only one, Tile and Snake after moving to it.
		start("page.html", "p0.png| |@|@|@|@|@|@|@|@|100|-1", "p1.png| |@|@|@|@|@|@|@|@|100|14");
		wait_status("1/2 Ready");
		assertEquals("No transition", ((Choice) option("Transition mode")).getSelectedItem());
		key(sl.tc, KeyEvent.VK_RIGHT);
		wait_status("2/2 Ready");
		for (String[] shown : new String[][] {{"Transition mode", "Only one"}, {"Transition", "Tile"}, {"Variation", "Snake"}})
			assertEquals(shown[1], ((Choice) option(shown[0])).getSelectedItem());
	}

	@Test
	void the_caption_scrolls_over_the_picture() throws Exception {
		// caption_left finds the leftmost yellow pixel of WWW, expected first between 300 and 400
		// and later under 100. A darker yellow, the shadow, must show as well.
		start("page.html", "p0.png|WWW|@|40|255 255 0|SansSerif|BOLD|@|TRUE|@|100|-1");
		wait_for("the caption at the right", () -> caption_left(Color.yellow) > 300 && caption_left(Color.yellow) < 400);
		wait_for("the caption at the left", () -> caption_left(Color.yellow) < 100);
		assertTrue(caption_left(Color.yellow.darker()) < 400, "a darker shadow");
	}

	/** The left end of the caption's colour in the lower part of the picture, 400 where there is none. */
	int caption_left(Color colour) {
		Point p = sl.viewer.getLocationOnScreen();
		// Scans the band at y 200 to 271 of the viewer column by column from the left, so the
		// first match is the leftmost pixel of that colour.
		BufferedImage band = robot.createScreenCapture(new Rectangle(p.x, p.y + 200, 400, 72));
		for (int x = 0; x < 400; x++)
			for (int y = 0; y < 72; y++)
				if (band.getRGB(x, y) == colour.getRGB()) return x;
		return 400;
	}

	@Test
	void pointing_at_a_button_shows_its_text() throws Exception {
		start_still();
		wait_status("1/3 Ready");
		// Pointing at a button or the viewer puts its name after the position in the status text.
		mouse(sl.tc.tc_viewer, MouseEvent.MOUSE_MOVED, 180, 10);
		assertEquals("1/3 Stop", status());
		mouse(sl.tc.tc_viewer, MouseEvent.MOUSE_MOVED, 20, 10);
		assertEquals("1/3 Options", status());
		mouse(sl.viewer, MouseEvent.MOUSE_MOVED, 200, 100);
		assertEquals("1/3 Full screen", status());
	}

	@Test
	void the_thumbnails_show_previous_current_and_next() throws Exception {
		start_still();
		wait_status("1/3 Ready");
		key(sl.tc, KeyEvent.VK_RIGHT);
		wait_status("2/3 Ready");
		wait_thumbnails(0, 1, 2);
		key(sl.tc, KeyEvent.VK_RIGHT);
		wait_status("3/3 Ready");
		// At 3/3 the loaded picture is the first again, because the list wraps.
		wait_thumbnails(1, 2, 0);
	}

	/** Waits for the previous and current picture and the one loaded in the thumbnail window. */
	void wait_thumbnails(int previous, int current, int loaded) throws Exception {
		Window thumbnail = null;
		// The Thumbnail is found among the windows owned by the host frame. toFront keeps other
		// windows off the pixels Robot reads at x 40, 120 and 280.
		for (Window w : host.frame.getOwnedWindows())
			if (w instanceof Thumbnail) thumbnail = w;
		assertTrue(thumbnail.isShowing());
		thumbnail.toFront();
		Point p = thumbnail.getComponent(0).getLocationOnScreen();
		wait_for("the thumbnails", () -> robot.getPixelColor(p.x + 40, p.y + 30).equals(COLOURS[previous])
				&& robot.getPixelColor(p.x + 120, p.y + 30).equals(COLOURS[current])
				&& robot.getPixelColor(p.x + 280, p.y + 30).equals(COLOURS[loaded]));
	}

	@Test
	void german_texts_for_a_german_locale_english_otherwise() throws Exception {
		Locale locale = Locale.getDefault();
		try {
			// A German locale gives Fertig, Angehalten and Bildzeit (s), and France falls back to
			// English. The finally restores the default locale for the other tests.
			Locale.setDefault(Locale.GERMANY);
			start_still();
			wait_status("1/3 Fertig");
			key(sl.tc, KeyEvent.VK_SPACE);
			wait_status("1/3 Angehalten");
			option("Bildzeit (s)");
			close();
			Locale.setDefault(Locale.FRANCE);
			start_still();
			wait_status("1/3 Ready");
			option("Picture time (s)");
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	void closing_the_window_ends_the_threads() throws Exception {
		start_three();
		wait_status("1/3");
		Set<Thread> threads = new HashSet<>();
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			if (t.getKey() instanceof ImageLoader || Arrays.toString(t.getValue()).contains("Viewer.run")) threads.add(t.getKey());
		assertEquals(2, threads.size());
		close();
		wait_for("the threads to end", () -> threads.stream().noneMatch(Thread::isAlive));
		assertFalse(host.frame.isDisplayable());
	}
}
