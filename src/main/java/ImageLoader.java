/*
 * A background thread that downloads picture bytes from a URL and turns them into an Image. It can
 * scale the image to fit the display while keeping its aspect ratio, and it works out offsets to
 * centre it. The caller passes a URL with set_url, which wakes the thread, then polls is_complete
 * before fetching get_image and the offsets. Boolean flags (stop, new_url, new_pic, create_again,
 * is_sleeping) are shared between the caller's calls and run(). change_size and set_scale_modus
 * only rescale the picture already held, with no new download. Progress and status texts go to the
 * Slideshow through set_load_text.
 */
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class ImageLoader extends Thread {
	
	// Fields
	private boolean image_complete = false;
	private boolean program_end = false;
	private boolean new_url = false;
	private boolean is_mac = false;
	private boolean stop = false;
	private boolean is_sleeping = true;
	private boolean create_again = false;
	private boolean is_loading = false;
	private boolean changing_size = false;
	private boolean scale_pic = true;
	private boolean new_pic = false;
	
	private byte[] pic_data;
	
	private float scale_factor = 1;
	
	private int bytes_to_read;
	private int disp_width;
	private int disp_height;
	private int scale_mode = Image.SCALE_SMOOTH;
	private int image_width;
	private int image_height;
	private int height_offset;
	private int width_offset;
	
	private Image image;
	private Image scaled_image;
	
	private InputStream is;
	
	private MediaTracker tracker;
	
	/**
	 * Filled from strings entries 5 to 7, so the constructor needs at least eight strings.
	 */
	private String[] scale_modes = new String[3];
	/**
	 * Indices 0 to 4 are the texts for creating, scaling, done, failure and the percent suffix.
	 */
	private String[] il_strings = new String[5];
	
	private Toolkit toolkit;
	
	private URL url;

	private Slideshow sl;
	
	// -------------------------------------------
	// -------------------------------------------
	
	// Constructor
	public ImageLoader(Slideshow sl, String[] strings, Dimension slideshow_size) {
		this.sl = sl;
		
		for (int i=0; i < il_strings.length; i++)
			il_strings[i] = strings[i];
		
		for (int i=0; i < scale_modes.length; i++)
			scale_modes[i] = strings[i+il_strings.length];
		
		disp_width = slideshow_size.width;
		disp_height = slideshow_size.height;
		
		toolkit = Toolkit.getDefaultToolkit();
		tracker = new MediaTracker(sl);
		
		if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
			is_mac = true;
		}
		
		// The thread starts at once, but run waits until set_url notifies it.
		setPriority(Thread.MIN_PRIORITY);
		start();	
	}
	
	// General Methods
	public void destroy_image_loader() {
		stop = true;
		program_end = true;
		interrupt();
		
		if (image != null) {
			image.flush();
			image = null;
		}
		if (scaled_image != null) {
			scaled_image.flush();
			scaled_image = null;
		}
	}
	
	public String[] get_scale_modes() {
		return scale_modes;
	}
	/**
	 * Gives back the option index that set_scale_modus takes: 0 for no scaling, 1 for fast, 2 for
	 * smooth.
	 */
	public int get_act_scalemode() {
		if (scale_pic) {
			switch (scale_mode) {
				case Image.SCALE_SMOOTH:
					return 2;
				case Image.SCALE_FAST:
					return 1;
				default:
					return 0;
			}
		} else {
			return 0;
		}
	}
	
	public void set_scale_modus(byte mode) {
		switch (mode) {
			case 0:
				scale_pic = false;
				break;
			case 1:
				scale_mode = Image.SCALE_FAST;
				scale_pic = true;
				break;
			case 2:
				scale_mode = Image.SCALE_SMOOTH;
				scale_pic = true;
				break;
			default:
				break;
		}
		
		
		// The thread is woken to rebuild only while a picture is held.
		if (new_pic) {
			create_again = true;
			synchronized(this) {
				this.notify();
			}
		}
	}
	
	public void is_changing_size(boolean is_changing_size) {
		changing_size = is_changing_size;		
	}
	
	public void change_size(Dimension slideshow_size) {
		disp_width = slideshow_size.width;
		disp_height = slideshow_size.height;
		
		// If the image was complete, the thread is asleep; clearing the flag and notifying makes
		// it rescale. If the thread is still busy, create_again makes run loop once more instead
		// of sleeping.
		if (new_pic) {
			if (image_complete) {
				image_complete = false;
			} else {
				create_again = true;
			}
			
			synchronized (this) {
				this.notify();
			}
		}
	}
	
	public void set_url(URL url) {
		new_url = true;
		// stop ends any running read loop at its next check, and create_again keeps run from
		// sleeping after the current pass.
		stop = true;
		image_complete = false;
		
		this.url = url;
		
		if (new_pic || is_loading) {
		 	create_again = true;
		}
		
		if (is_sleeping) {
			synchronized (this) {
				this.notify();
			}
		}
	}
	
	public boolean is_complete() {
		return image_complete;
	}
	
	public Image get_image() {
		// Clearing new_pic makes the next pass of run download and decode again instead of only
		// rescaling.
		new_pic = false;
		if (scale_pic) {
			return scaled_image;
		} else {
			return image;
		}
	}
	
	public int get_offsetx() {
		return width_offset;
	}
	
	public int get_offsety() {
		return height_offset;
	}
	
	private void calc_offset() {
		// Example: a 1000x500 image on an 800x600 display gives a scale factor of 0.8 and a scaled
		// size of 800x400, so the offsets are x 0 and y 100.
		width_offset = (int)(disp_width - (image_width*scale_factor))/2;
		height_offset = (int)(disp_height - (image_height*scale_factor))/2;
	}
	
	private void calc_scale_factor() {
		// The wider aspect ratio fits by width, the taller one by height.
		if (((float)image_width/image_height) >= ((float)disp_width/disp_height)) {
			scale_factor = (float)disp_width/image_width;
		} else {
			scale_factor = (float)disp_height/image_height;
		}
	}
	
	private void create_image() {
		if (scaled_image != null) {
			scaled_image.flush();
			scaled_image = null;
		}
		
		// Decodes the bytes only when no picture is held; otherwise only the existing image is
		// rescaled.
		if (!new_pic && pic_data != null) {
			if (image != null) {
				image.flush();
				image = null;
			}
			if (!changing_size) sl.set_load_text(il_strings[0]);
			image = toolkit.createImage(pic_data);
			tracker.addImage(image, 0);
			try {
				tracker.waitForID(0);
			} catch (InterruptedException e) { 
				System.out.println("IL - Bild erstellen: Unterbrechung " + e);
			}
			
			tracker.removeImage(image);
		}
		
		if (image != null) {
			image_width = image.getWidth(null);
			image_height = image.getHeight(null);
						
			new_pic = true;
			if (scale_pic) {
				calc_scale_factor();
				if (!changing_size) sl.set_load_text(il_strings[1]);
				scaled_image = image.getScaledInstance((int)(image_width * scale_factor), (int)(image_height * scale_factor), scale_mode);
				tracker.addImage(scaled_image, 1);
				try {
					tracker.waitForID(1);
				} catch (InterruptedException e) {
					System.out.println("IL - skaliertes Bild erstellen: Unterbrechung " + e);
				}
				tracker.removeImage(scaled_image);
			} else {
				scale_factor = 1;
			}
			calc_offset();
				
			// If a new request came in during this pass, the image stays incomplete because run
			// will loop again.
			if (!create_again) {
				image_complete = true;
			}
			
			if (!changing_size) sl.set_load_text(il_strings[2]);
			// Passes an 80x60 preview to the Slideshow.
			sl.set_load_image(image.getScaledInstance(80, 60, Image.SCALE_FAST));
		} else {
			if (!changing_size) {
				sl.set_load_text(il_strings[3]);
			}
		}
	}

	private void read_pic_data() {
		URLConnection con = null;
		
		try {
			stop = false;
			new_pic = false;
			new_url = false;
			is_loading = true;
			
			pic_data = null;
			
			con = url.openConnection();
			con.setUseCaches(true);
			con.connect();
			
			is = con.getInputStream();
			
			bytes_to_read = con.getContentLength();
			
			// If the length is unknown, readAllBytes takes the whole stream; bytes_to_read is then
			// not positive, so the loop below does not run.
			if (bytes_to_read > 0) {
				pic_data = new byte[bytes_to_read];
			} else {
				pic_data = is.readAllBytes();
			}
			
			int bytes_read_at_time = 0;
			int total_bytes_read = 0;
			
			if (!changing_size) sl.set_load_text("0% " + il_strings[4]);
				
			// The loop stops on program end, on stop from set_url, once all bytes are in, or when
			// read returns -1. Except on Mac, each read asks only for the bytes already available.
			while (!program_end && !stop && total_bytes_read < bytes_to_read && bytes_read_at_time != -1) {
				if (is_mac) {
					bytes_read_at_time = is.read(pic_data, total_bytes_read, bytes_to_read - total_bytes_read);
				} else {
					bytes_read_at_time = is.read(pic_data, total_bytes_read, is.available());
				}
				
				total_bytes_read += bytes_read_at_time;
				// Example: 2500 of 10000 bytes gives "25%".
				if (!changing_size) sl.set_load_text(String.valueOf(total_bytes_read *100 / bytes_to_read) + "% " + il_strings[4]);
				
				// Waiting on this object lets a notify cut the 25 ms pause short.
				synchronized (this) {
					try {
						// kurze Pause zwischen den Lesevorgängen
						wait(25);
						
					} catch (InterruptedException e) {
						System.out.println("IL - PicData laden: Unterbrechung " + e);
					}
				}
			}

			is.close();
			is = null;
			
		} catch (IOException e) {
			System.out.println("IL - PicData laden: Fehler " + e);
		}
		
		is_loading = false;
	}
	
	public void run() {
		// If set_url ran before the thread started, the first wait is skipped.
		if (!new_url) {
			synchronized (this) {
				try { 
					wait();
				} catch (InterruptedException e) { 
					System.out.println("IL - Wait1: Unterbrechung " + e);
				}
			}
		}
		
		while (!program_end) {
			is_sleeping = false;
			
			// Downloads only when no picture is held or a new URL has arrived.
			if (!new_pic || new_url) {
				read_pic_data();
			}
			
			// Skips creating the image when set_url or destroy_image_loader aborted the read.
			if (!stop) create_image();
			
			if (!program_end) {
				// With create_again set, the loop runs again at once instead of waiting for a
				// notify.
				if (!create_again) {
					synchronized (this) {
						try {
							is_sleeping = true;
							wait();
						} catch ( InterruptedException e ) {
							System.out.println("IL - Wait: Unterbrechung " + e);
						}
					}
				} else {
					create_again = false;
				}
			}
		}
		
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				// Ignoriere IOException
			}
		}
		
		System.out.println("ImageLoader Thread beendet");
	}
}
