/*
 * Maps key presses to Slideshow actions: O opens the options window, V calls change_size, Space
 * plays or stops, Right and Left call play_fast with true and false, and Down goes to the first
 * picture.
 */
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class Key_Listener extends KeyAdapter {
	
	// Fields
	Slideshow sl;
	
	// Constructor
	public Key_Listener(Slideshow sl) {
		this.sl = sl;
	}
	
	// General Methods
	public void keyPressed(KeyEvent ke) {
		 if (ke.getKeyCode() == KeyEvent.VK_O) {
		 	sl.show_option_window();
		 } else if (ke.getKeyCode() == KeyEvent.VK_V) {
		 	sl.change_size();
		 } else if ( ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
		 	// Escape calls change_size only while fullscreen is on.
		 	if (sl.is_fullscreen) {
				sl.change_size();
		 	}
		} else if (ke.getKeyCode() == KeyEvent.VK_SPACE) {
			sl.pic_play_stop();
		} else if (ke.getKeyCode() == KeyEvent.VK_RIGHT) {
			sl.play_fast(true);
		} else if (ke.getKeyCode() == KeyEvent.VK_LEFT) {
			sl.play_fast(false);
		} else if (ke.getKeyCode() == KeyEvent.VK_DOWN) {
			sl.pic_first();
		}
	}
	
}
