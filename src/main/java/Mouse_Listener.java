/*
 * Handles the mouse for several Slideshow components: clicks on the button bar tc.tc_viewer
 * through a button table, clicks on viewer and on the options close component, dragging the option
 * window, and hover help texts. Each buttons row holds an id, then minimum and maximum x, then
 * minimum and maximum y. first_click records the start of a drag, and mouseMoved resets it.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class Mouse_Listener extends MouseAdapter implements MouseMotionListener {
	
	// Fields
	private boolean first_click = true;
	private boolean is_fullscreen = false;
	private boolean viewer_pressed = false;
	
	private int mouse_offset_x;
	private int mouse_offset_y;
	
	private short act_pressed_button = -1;
	private short[][] buttons;
	
	private String[] button_text = new String[7];
	
	private Slideshow sl;
	
	// Constructor
	public Mouse_Listener(Slideshow sl, String[] button_text, short[][] buttons) {
		this.sl = sl;
		this.button_text = button_text;
		this.buttons = buttons;
	}
	
	// General methods
	public void mouseReleased(MouseEvent me) {
		// A button fires only if the release lands in the same button as the press. A press and a
		// release both outside every button give -1 and reach default, which does nothing.
		if (me.getComponent().equals(sl.tc.tc_viewer) && act_pressed_button == pressed_button(me)) {
			switch (act_pressed_button) {
				case 0:  
					sl.pic_first(); 
					break;
				case 1:
					sl.play_fast(false);
					break;
				case 2:
					sl.pic_play_stop(false);
					break;
				case 3:
					sl.pic_play_stop(true);
					break;
				case 4:
					sl.play_fast(true);
					break;
				case 5:
					sl.change_size();
					break;
				case 6:
					sl.show_option_window();
					break;
				default:
					break;
			}
		} else if (me.getComponent().equals(sl.option_panel.close_comp)) {
			sl.show_option_window();
		} else if (me.getComponent().equals(sl.viewer)) {
			sl.change_size();
		}
		viewer_pressed = false;
		act_pressed_button = -1;
		sl.get_focus();
	}
	
	public void mousePressed(MouseEvent me) {
		if (me.getComponent().equals(sl.tc.tc_viewer)) {
			act_pressed_button = pressed_button(me);
		} else if (me.getComponent().equals(sl.viewer)) {
			viewer_pressed = true;
		}
		
		sl.option_window.toFront();
		sl.get_focus();
	}
	
	private short pressed_button(MouseEvent me){
		for (int i=0; i < buttons.length; i++) {
			// The bounds are exclusive. Example: with the row {2, 10, 30, 5, 25}, a click at
			// (20,10) returns 2, while a click at x=10 matches nothing.
			if (me.getX() > buttons[i][1] && me.getX() < buttons[i][2] && me.getY() > buttons[i][3] && me.getY() < buttons[i][4]) {
				return buttons[i][0];
			}
		}
		return -1;
	}
	
	public void mouseDragged(MouseEvent me) {
		if (me.getComponent().equals(sl.drag_comp) || me.getComponent().equals(sl.option_panel.text_comp) ||
			me.getComponent().equals(sl.option_panel.close_comp) || me.getComponent().equals(sl.option_panel.panel_north)) {
			// The offset and the fullscreen state are captured once per drag; the next mouseMoved
			// clears first_click for the next drag.
			if (first_click) {
				mouse_offset_x = me.getX();
				mouse_offset_y = me.getY();
				is_fullscreen = sl.is_fullscreen;
				first_click = false;
			}
			// The window moves only if fullscreen was on when the drag began. The move is the
			// pointer offset from the first drag point.
			if (is_fullscreen) {
				sl.option_window.setLocation(	sl.option_window.getLocation().x+(me.getX() - mouse_offset_x),
											sl.option_window.getLocation().y+(me.getY() - mouse_offset_y) );
			}
		}
	}
	
	public void mouseMoved(MouseEvent me) {
		if (!first_click) {
			first_click = true;
		}

		if (me.getComponent().equals(sl.viewer)) {
			sl.set_error_text(button_text[5]);
			return;
		}
		
		if (me.getComponent().equals(sl.tc.tc_viewer)) {
			for (int i=0; i < buttons.length; i++) {
				if (me.getX() > buttons[i][1] && me.getX() < buttons[i][2] && me.getY() > buttons[i][3] && me.getY() < buttons[i][4]) {
					// The text is picked by row index i, not by the button id in column 0.
					sl.set_error_text(button_text[i]);
					return;
				}
			}
		}
	}
}
