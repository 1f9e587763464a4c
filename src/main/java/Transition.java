/*
 * Base for generators that yield a sequence of shapes over an image. Subclasses read end_reached
 * and new_ask to end and restart passes, and take the requested mode from temp_mode only when a
 * new pass starts.
 */
import java.awt.Shape;

/**
 * Eine Transition ist etwas, was mit Hilfe eines Filters das
 * Bild verändert, z.B. gradliniges Rechteckmalen.
 */
abstract class Transition {
	protected int image_width;
	protected int image_height;
	protected boolean end_reached = false;
	protected boolean new_ask = true;
	protected byte mode;
	protected byte temp_mode;
	protected Shape shape;
	
	public Transition(int image_width,int image_height) {
		this.image_width = image_width;
		this.image_height = image_height;
	}

	public void reset_filter() {
		// Makes the next next_shape call start a new pass.
		new_ask = true;
	}
	
	public void change_size(int new_width,int new_height) {
		image_width = new_width;
		image_height = new_height;
	}

	public void set_mode(byte new_mode) {
		// Negative codes are ignored; the mode is stored only as pending in temp_mode.
		if (new_mode >= 0) temp_mode = new_mode;
	}
	
	public abstract int how_much_calcs();
	public abstract Shape next_shape();
	public abstract String[][] get_filter_variations();
	public abstract String[][] get_changeable_values();
	public abstract void set_values(String[][] new_values);
}
