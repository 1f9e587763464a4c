/*
 * Builds a panel holding a canvas of control buttons beside a read-only text field for error and
 * loading messages. TC_View draws an unlit image, then the lit image clipped to the selected
 * button region and to each of two toggle regions that is switched on. The regions come from the
 * button table passed in. change_tc_pic and change_other_pic record what changed and call repaint,
 * so update redraws only those regions. change_size(true) stacks the field under the canvas, and
 * change_size(false) puts it back beside it.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Die Klasse Transport_Control kontrolliert die Transport Control Augf.taucht wie
 * ein Winamp, mit dem man viele vershiedene Funktionen steuern kann, funktioniert
 * jedoch nicht genauso...
 */
class Transport_Control extends Panel {
	/**
	 * Die innere Klasse TC_View kontrolliert das Aussehen
	 * des Transport-Controls
	 */
	static class TC_View extends Canvas {
		private Transport_Control transport;

		private Image off_image;
		private Image on_image;	
		private MediaTracker tracker;
		
		/**
		 * Both images are fetched through the slideshow object from paths under base; waitForAll
		 * blocks until loading finishes, so the width and height read for setSize are the real
		 * ones.
		 */
		public TC_View(Transport_Control new_transport,String base) {
			transport = new_transport;
		
			tracker = new MediaTracker(this);
			
			try {
				off_image = transport.sl.getImage(new URL(base + "mxassets/tc_off.gif"));
				on_image  = transport.sl.getImage(new URL(base + "mxassets/tc_on.gif"));
			} catch(MalformedURLException e) {e.printStackTrace();}

			tracker.addImage(off_image,0);
			tracker.addImage(on_image, 1);
		
			try {
				tracker.waitForAll();
			} catch(InterruptedException e) {e.printStackTrace();}

			tracker.removeImage(off_image);
			tracker.removeImage(on_image);

			setSize(off_image.getWidth(null),off_image.getHeight(null));
		}

		public void paint(Graphics g) {
			// Full redraw: the unlit image everywhere, then the lit image only inside the selected
			// region and inside each toggle region that is on.
			g.drawImage(off_image,0,0,this);
			g.setClip(transport.change_clip[transport.act_clip]);
			g.drawImage(on_image,0,0,this);
			
			if (transport.op_pressed) {
				g.setClip(transport.change_clip[transport.change_clip.length-1]);
				g.drawImage(on_image,0,0,this);
			}

			if (transport.full_pressed) {
				g.setClip(transport.change_clip[transport.change_clip.length-2]);
				g.drawImage(on_image,0,0,this);
			}
		}

		/**
		 * Es wird nur gerade verwendet, was auch gebraucht wird,
		 * in dem der Garfikcontext so beeinflusst wird, dass nur der
		 * zeichenbare Bereich geändert wird!
		 */
		public void update(Graphics g) {
			// After change_tc_pic, the two earlier selections are redrawn unlit and the current
			// one lit. After change_other_pic, only the two toggle regions are redrawn, lit or
			// unlit by their flags.
			if (transport.was_pic_control) {
				g.setClip(transport.change_clip[transport.very_old_clip]);
				g.drawImage(off_image,0,0,this);
				g.setClip(transport.change_clip[transport.old_clip]);
				g.drawImage(off_image,0,0,this);
				g.setClip(transport.change_clip[transport.act_clip]);
				g.drawImage(on_image,0,0,this);
			} else {
				g.setClip(transport.change_clip[transport.change_clip.length-1]);
				if (transport.op_pressed) g.drawImage(on_image,0,0,this);
				else					  g.drawImage(off_image,0,0,this);

				g.setClip(transport.change_clip[transport.change_clip.length-2]);
				if (transport.full_pressed) g.drawImage(on_image,0,0,this);
				else						g.drawImage(off_image,0,0,this);
			}
		}
	}
	
	private boolean first_click = true;
	private boolean option_is_showing = false;
	private boolean was_pic_control = false;
	private boolean op_pressed = false;
	private boolean full_pressed = false;
	
	/**
	 * Indices into change_clip. The last two entries, 5 and 6, are the full and options toggle
	 * regions handled by change_other_pic.
	 */
	private byte act_clip = 3;
	private byte old_clip = 2;
	private byte very_old_clip = 2;
	private int tc_pos_x;
	private int tc_pos_y;
	private int mouse_offset_x;
	private int mouse_offset_y;
	private int tf_error_width;

	/**
	 * Each row gives a region as left, right, top and bottom in columns 1 to 4; the constructor
	 * reads the first seven rows.
	 */
	private short buttons[][];

	private Graphics g;
	private GridBagConstraints gb_con =  new GridBagConstraints();

	private Rectangle change_clip[] = new Rectangle[7];
	
	public  TC_View tc_viewer;
	private TextField tf_error = new TextField(24);	
	private Slideshow sl;

	public Transport_Control(Slideshow new_sl,Filter new_f,String base,
							 Color bg_color, short[][] new_commands_buttons) {
		sl = new_sl;
		buttons = new_commands_buttons;
		// Example: a row with 10, 30, 5, 25 in columns 1 to 4 gives a rectangle at (10, 5) sized
		// 20 x 20.
		for (int x = 0;x < change_clip.length;x++)
			change_clip[x] = new Rectangle(buttons[x][1],buttons[x][3],
										   buttons[x][2]-buttons[x][1],buttons[x][4]-buttons[x][3]);
		
		tc_viewer = new TC_View(this,base);
		// Mouse and key input on the canvas go to the slideshow's own listeners.
		tc_viewer.addMouseListener(sl.mouse_listener);
		tc_viewer.addMouseMotionListener(sl.mouse_listener);
		tc_viewer.addKeyListener(sl.key_listener);

		tf_error.setEditable(false);

		setBackground(bg_color);
		setForeground(Color.white);
		setLayout(new GridBagLayout());
		gb_con.gridx = 0;
		gb_con.gridy = 0;
		gb_con.insets = new Insets(0,0,0,10);
		add(tc_viewer,gb_con);
		gb_con.gridx = 1;
		gb_con.insets = new Insets(0,0,0,10);
		add(tf_error,gb_con);
		
		addKeyListener(sl.key_listener);
		setVisible(true);
		requestFocus();
	}

	
	public void destroy_tc() {
		tc_viewer.off_image.flush();
		tc_viewer.on_image.flush();
		setVisible(false);
	}
		
	public void set_error_text(String error_text) {
		tf_error.setText(error_text);
	}

	public void set_load_text(String load_text) {
		tf_error.setText(load_text);
	}
		
	/**
	 * Shifts the selection history one step, so update can turn off the two earlier regions.
	 */
	public void change_tc_pic(byte actual) {
		was_pic_control = true;
		very_old_clip = old_clip;
		old_clip = act_clip;
		act_clip = actual;
		tc_viewer.repaint();
	}

	/**
	 * 5 toggles full_pressed and 6 toggles op_pressed; any other value only repaints the toggle
	 * regions.
	 */
	public void change_other_pic(byte control) {
		was_pic_control = false;
		
		switch(control) {
		case 5: if (full_pressed) full_pressed = false;
				else		      full_pressed = true;
			    break;

				
		case 6: if (op_pressed) op_pressed = false;
				else 			op_pressed = true;
				break;
		}
		tc_viewer.repaint();
	}
	
	public void change_size(boolean showing) {
		// tf_error_width is saved only in this branch, so the false branch restores a width
		// recorded by an earlier true call.
		if (showing) {
			removeAll();
			tf_error_width = tf_error.getSize().width;
			setSize(tc_viewer.getSize().width,tc_viewer.getSize().height + tf_error.getSize().height);
			gb_con.gridx = 0;
			gb_con.gridy = 0;
			gb_con.insets = new Insets(0,0,0,0);
			add(tc_viewer,gb_con);
			gb_con.gridy = 1;
			gb_con.fill = GridBagConstraints.HORIZONTAL;
			add(tf_error,gb_con);
		} else {
			tf_error.setLocation(tc_viewer.getSize().width+10,0);
			tf_error.setSize(tf_error_width,tf_error.getSize().height);
			setSize(tc_viewer.getSize().width + tf_error.getSize().width + 10,tc_viewer.getSize().height);
		}
	}
}
