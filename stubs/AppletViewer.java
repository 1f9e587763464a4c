/*
 * Stand-in for the browser's applet host, which no longer exists: not part of
 * the Slideshow itself. It reads a page, takes its first <applet> tag and runs
 * that applet in a window, answering getParameter from the tag's attributes
 * and <param> elements. Usage: java -cp target/classes AppletViewer page.html
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletViewer implements AppletStub, AppletContext {
	private static final Pattern APPLET = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

	private final Map<String, String> parameters = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final URL base;
	public final Applet applet;
	public final Frame frame = new Frame();

	public AppletViewer(File page) throws Exception {
		base = page.getAbsoluteFile().getParentFile().toURI().toURL();
		Matcher tag = APPLET.matcher(Files.readString(page.toPath(), StandardCharsets.ISO_8859_1));
		if (!tag.find()) throw new IOException("no <applet> tag in " + page);
		read_attributes(tag.group(1), parameters);
		Matcher param = PARAM.matcher(tag.group(2));
		while (param.find()) {
			Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			read_attributes(param.group(1), p);
			parameters.put(p.get("name"), p.get("value"));
		}
		applet = (Applet) Class.forName(parameters.get("code").replaceFirst("\\.class$", "")).getDeclaredConstructor().newInstance();
		applet.setStub(this);
		applet.setSize(Integer.parseInt(parameters.get("width")), Integer.parseInt(parameters.get("height")));
		applet.setPreferredSize(applet.getSize());
		frame.add(applet);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				frame.dispose();
			}
		});
		applet.init();
		frame.pack();
		frame.setVisible(true);
		applet.start();
	}

	private static void read_attributes(String text, Map<String, String> into) {
		Matcher a = ATTRIBUTE.matcher(text);
		while (a.find())
			into.put(a.group(1), a.group(2) != null ? a.group(2) : a.group(3) != null ? a.group(3) : a.group(4));
	}

	public static void main(String[] args) throws Exception {
		new AppletViewer(new File(args[0])).frame.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				System.exit(0);
			}
		});
	}

	// AppletStub
	public boolean isActive() { return true; }
	public URL getDocumentBase() { return base; }
	public URL getCodeBase() { return base; }
	public String getParameter(String name) { return parameters.get(name); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) { applet.setSize(width, height); }

	// AppletContext
	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	/**
	 * This stub gives null for every name, while an applet host's getApplet returns the page's
	 * applet of that name.
	 */
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }
	public void showDocument(URL url) {}
	public void showDocument(URL url, String target) {}
	/**
	 * The status text is dropped here, while the JDK appletviewer and browsers show it in their
	 * status bar.
	 */
	public void showStatus(String status) {}
	public void setStream(String key, InputStream stream) {}
	/**
	 * No stream is ever stored in this stub, so every key gives null, unlike AppletContext, which
	 * returns the stream set under that key.
	 */
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
