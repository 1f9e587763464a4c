/*
 * Shows an optional background image, loaded from base_url plus "mxassets/", and takes its
 * preferred and minimum size from that image; without an image name it reports 10x10.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.MalformedURLException;
import java.net.URL;

class GraphicComp extends Component {
	
	// Fields
	private Dimension prefSize;
	
	private Image bg_image;
	
	private MediaTracker tracker = new MediaTracker(this);
	
	// Constructor
	public GraphicComp(Slideshow sl, String base_url, String bg_image_name) {
		if (bg_image_name != null) {
			try {
			bg_image = sl.getImage(new URL(base_url + "mxassets/" + bg_image_name));
			} catch (MalformedURLException me) { me.printStackTrace(); }
			
			// The tracker blocks the constructor until the image is loaded, so that getWidth and
			// getHeight below give the real size; the tracker is dropped afterwards because only
			// the constructor uses it.
			tracker.addImage(bg_image, 0);
			
			try {
				tracker.waitForID(0);
			} catch (InterruptedException ie) { ie.printStackTrace(); }
			
			tracker.removeImage(bg_image);
			
			// MediaTracker tracker is no more used.
			tracker = null;
			
			prefSize = new Dimension(bg_image.getWidth(this), bg_image.getHeight(this));
			
			repaint();
		} else {
			prefSize = new Dimension(10,10);
		}
	}
	
	public void set_pref_width(int width) {
		// The height is reset to 10 as well.
		prefSize = new Dimension(width, 10);
	}
	
	// General Methods
	public Dimension getPreferredSize() {
		return prefSize;
	}
	
	public Dimension getMinimumSize() {
		return prefSize;
	}
	
	public void paint(Graphics g) {
		if (bg_image != null) {
			g.drawImage(bg_image, 0,0, this);
		}
	}
}
