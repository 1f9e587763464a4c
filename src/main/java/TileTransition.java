/*
 * Splits the image into a grid of tiles and hands them out one per call of next_shape, in an order
 * set by the mode, as rectangles a caller can paint or clip with. At the start of each pass
 * next_shape applies any pending mode, column count, square-tile flag or size change. It rebuilds
 * the tile list with calc_private_values when needed and resets the walk with calc_start_position.
 * Each later call returns the tile at act_pos and lets setNextTile move act_pos on. Tiles are
 * indexed row by row, so index i lies in row i / columns and column i % columns. The same
 * Rectangle object is reused for every tile.
 */
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

/**
 * Ein Bild wird in Kacheln zerlegt und in einer bestimmten Weise "aufgebaut".
 * verschiedene Weisen sind möglich.
 */
public class TileTransition extends Transition {
	/**
	 * Mode codes compared with mode; they match the numbers 0 to 8 in the second column of
	 * variations.
	 */
	static final byte RANDOM    = 0;
	static final byte CHESS     = 1; 
	static final byte DIAG      = 2; 
	static final byte DIAMOND   = 3; 
	static final byte SNAKE     = 4; 
	static final byte DIAG_LINES= 5;
	static final byte DIAG_OUT  = 6;
	static final byte TRIANGLE  = 7;
	static final byte RAND_PATH = 8;
	/**
	 * Direction codes for SNAKE and RAND_PATH, used both as values of direction and as indices
	 * into dir_checked; a direction of -1 falls to the default branch, which jumps to a random
	 * unused tile.
	 */
	static final byte LEFT   = 0;
	static final byte BOTTOM = 1;
	static final byte RIGHT  = 2;
	static final byte TOP    = 3;

	private int columns = 100;
	/**
	 * Column count requested through set_values, copied into columns only when the next pass
	 * starts.
	 */
	private int temp_columns = 100;
	private int rows;
	private int tile_width;
	private int tile_height;
	/**
	 * DIAMOND offsets from start_pos, in tiles; old_merk_y keeps the row offset of the tile just
	 * chosen for the bounds test.
	 */
	private int merk_x;
	private int merk_y;
	private int old_merk_y;
	private int multiplier_x;
	private int multiplier_y;
	/**
	 * DIAMOND ring distance from the centre tile; counter counts tiles tried in the current ring,
	 * and in DIAG_OUT it counts the diagonals started.
	 */
	private int round = 1;
	private int counter;
	private int start_pos;
	private int act_pos;
	private int direction;

	private boolean quad = false;
	private boolean temp_quad = false;
	/**
	 * Two-phase flag shared by several modes: second colour in CHESS, down-left steps in TRIANGLE,
	 * next start in the top row in DIAG_OUT, second set of lines in DIAG_LINES.
	 */
	private boolean black = false;
	private boolean new_pos = false;
	/**
	 * In DIAMOND it requests setup of the next ring; in DIAG_LINES it allows the one-time jump of
	 * start_pos to index columns.
	 */
	private boolean neu_berechnen = true;
	private boolean berechnet = true;
	private boolean changed_size = false;

	/**
	 * One flag per tile for RANDOM, SNAKE and RAND_PATH; calc_start_position allocates it only for
	 * those modes.
	 */
	private boolean[] already_used;
	private boolean[] dir_checked = new boolean[4];

	private Vector start_points = new Vector();
	private Rectangle rectangle = new Rectangle();
	/**
	 * The constructor fills the first column with labels from filter_options; the second column
	 * holds the mode number of each row.
	 */
	private String variations[][] = {{"","0"},
					 {"","1"},
					 {"","2"},
					 {"","3"},
					 {"","4"},
					 {"","5"},
					 {"","6"},
					 {"","7"},
					 {"","8"}};
						 
	/**
	 * One row for the column count and one for square tiles; the first column gets its key from
	 * filter_options and is matched by set_values, and the third column holds the current value as
	 * text.
	 */
	private String changeable_values[][] = {{"","t","101"},
						{"","c","false"}};

	public TileTransition(String filter_options[],
						  int image_width, int image_height) {
		super(image_width,image_height);

		// filter_options needs at least 11 entries: 9 labels for the modes, then the 2 keys for
		// the changeable values.
		for (int x = 0;x < variations.length;x++) variations[x][0] = filter_options[x];
		for (int x = 0;x < changeable_values.length;x++) changeable_values[x][0] = filter_options[x+variations.length];
		
		// mode is still 0 here, so this first start position is for RANDOM; the first next_shape
		// call recomputes it anyway, because new_ask starts true.
		calc_private_values();
		calc_start_position();
	}

	/**
	 * Der nächste Wert, für den noch nicht die Transition erzeugt wurde, wird
	 * geholt.
	 */
	private int next_possible_value() {
		// Searches upward from a random index, then downward from the same index, and marks the
		// first free tile used. Example: length 5, start 3, tiles 3 and 4 used gives 2. Returns -1
		// only when every tile is used.
		int start = (int) (Math.random() * already_used.length);
		for (int x = start;x < already_used.length;x++)
			if (!already_used[x]) {
				already_used[x] = true;
				return x;
			}

		for (int x = start;x >= 0;x--)
			if (!already_used[x]) {
				already_used[x] = true;
				return x;
			}

		return -1;		
	}

	/**
	 * Example: image 250 x 100, 100 columns, not square: tile_width 2, tile_height 1, rows 100;
	 * 200 < 250 so tile_width becomes 3, and the grid then covers 300 pixels, more than the image.
	 */
	private void calc_private_values() {
		// Höhe und Breite der Kacheln werden berechnet:
		tile_width = Math.max(1, image_width / columns);
		if (quad) tile_height = tile_width;
		else      tile_height = Math.max(1, image_height / columns);

		// Wenn die Kachelhöhe oder Breite keine ganze Zahl war, gab es also
		// eigentlich noch ein kleines Stück, dann wird eine Zahl addiert:
		rows = image_height / tile_height;
		if (rows * tile_height < image_height) ++tile_height;
		// This test uses the tile_height that may already have been enlarged above, so a row is
		// added only if even the taller tiles fall short.
		if (quad && rows * tile_height < image_height) ++rows;
		if (columns * tile_width < image_width) ++tile_width;

		// Es werden jetzt alle Koordinaten der Ecken aller Kacheln errechnet und in den
		// Vector gespeichert:
		if (!start_points.isEmpty()) start_points.removeAllElements();
		// Points are stored row by row, so the point of column x in row y sits at index y *
		// columns + x.
		for (int y = 0;y < rows;y++)
			for (int x = 0;x < columns;x++) start_points.addElement(new Point(x*tile_width,y*tile_height));			
	}

	/**
	 * Resets the walk for a new pass. Example for DIAMOND with 4 columns: 4 rows gives 8 + 2 = 10
	 * (row 2, column 2); 3 rows gives 6 (row 1, column 2).
	 */
	private void calc_start_position() {
		round = 1;
		counter = 0;
		neu_berechnen = true;
		black = false;

		if      (mode == DIAG_LINES) start_pos = act_pos = start_points.size()-1;
		else if (mode == DIAMOND) {
			if(rows % 2 == 0)
				start_pos = act_pos = (columns*rows)/2 + columns/2;
			else
				start_pos = act_pos = (columns*rows)/2;
		} else if (mode == SNAKE || mode == RANDOM || mode == RAND_PATH) {
			direction = RIGHT;
			// These modes start on a random tile, which is marked used at once so it is not
			// returned twice.
			act_pos = (int) (Math.random() * start_points.size());
			already_used = new boolean[start_points.size()];
			for (int x = 0;x < already_used.length;x++) already_used[x] = false;
			already_used[act_pos] = true;
		} else if (mode == TRIANGLE) act_pos = start_pos = start_points.size()-columns;
		else start_pos = act_pos = 0;
	}
	
	/**
	 * Die naechste Kachel wird zurueckgegeben, am Ende null.
	 */
	public Shape next_shape() {
		// new_ask is true on the first call, after a finished pass and after reset_filter; pending
		// settings are applied only here.
		if (new_ask) {
			// Wurden gewisse Werte verändert?
			if (mode != temp_mode) mode = temp_mode;
			// changed_size is set by change_size, so a new image size rebuilds the grid even if
			// columns and quad are unchanged.
			if (columns != temp_columns ||
				quad != temp_quad ||
				changed_size) {
					changed_size = false;
					columns = temp_columns;
					quad = temp_quad;
					calc_private_values();
			}

			calc_start_position();

			new_ask = false;
		}

		if (!end_reached) {
			// The current tile is returned before setNextTile advances. The call that sets
			// end_reached still returns a tile, and only the next call returns null.
			rectangle.setBounds(((Point) start_points.elementAt(act_pos)).x,((Point) start_points.elementAt(act_pos)).y,
								tile_width,tile_height);
			setNextTile();
			return rectangle;
		}
	
		// After returning null, the following call starts a new pass.
		new_ask = true;
		end_reached = false;
		return null;
	}

	private void setNextTile() {
		switch (mode) {
		// While the next row exists and the column stays on its side of the row's middle
		// (columns/2), each step goes one row down and one column right, or left when black is
		// set. Otherwise black toggles and a new start is chosen.
		case TRIANGLE: {
			// Das Dreieck wird auf- und absteigend ausgemalt:
			if (act_pos + columns < start_points.size() &&
				!(black && act_pos - 1 < (act_pos / columns) * columns + columns/2) &&
				!(!black && act_pos + 1 > (act_pos / columns) * columns + columns/2)) {
				if (black) act_pos += columns - 1;
				else	   act_pos += columns + 1;
			} else {
				if (black) black = false;
				else	   black = true;
				if (black) {
					if (start_pos - columns  < 0) act_pos = columns - 1 - start_pos;
					else 						  act_pos = (start_pos += columns - 1);
					// The pass ends once a new descending start lands in the left half of the top
					// row.
					if (act_pos < columns / 2) end_reached = true;
				} else {
					if (start_pos - columns < 0) act_pos = ++start_pos;
					else {
						start_pos -= 2*columns - 1;
						act_pos = start_pos;
					}
				}
			}
			break;
		}

		// Example with 4 columns, first pass from 0: 0, 2, then 2 + 2 passes the row end, so row 0
		// adds 3 giving 5, then 7, then row 1 adds 1 giving 8, 10, 13, 15, a checkerboard. The
		// second pass (black) starts at 1 and uses the other offsets.
		case CHESS: {
			// Das Schachbrett wird abwechseln verfolgt:
			if (columns % 2 == 0 && act_pos+2 > (act_pos/columns) * columns + columns - 1) {
				if ((act_pos / columns) % 2 == 0) {
					if (black) act_pos += 1;
					else	   act_pos += 3;
				} else {
					if (black) act_pos += 3;
					else	   act_pos += 1;
				}
			} else act_pos += 2;		
			// Running past the last tile starts the second colour at index 1, or ends the pass if
			// that colour is done.
			if (act_pos >= start_points.size()) {
				if (!black) {
					act_pos = 1;
					black = true;
				} else end_reached = true;
			}
			break;
		}

		// Example with 3 columns: 0, 1, 3, 2, 4, 6, 5, 7, 8. Starts first move along the top row,
		// then down the right column by adding columns.
		case DIAG: {
			// Die oberste Reihe wird von links nach rechts abgearbeitet,
			// dann geht es ein Feld von links oben runter, so dass es sich
			// um Diagonalen handelt...
			if (act_pos % columns != 0 && act_pos + columns - 1 <= start_points.size() - 1) {
				act_pos += columns - 1;
			} else if (start_pos < columns - 1) act_pos = ++start_pos;
			  	   else {
				  	if (start_pos < start_points.size() - 1) start_pos = act_pos = start_pos + columns;
					else end_reached = true;
				 }
			break;
		}

		// Ring round holds the tiles at offsets where |x| + |y| = round from start_pos. The
		// offsets start at (0, -round) and move diagonally, and each sign flips on reaching
		// ±round, so a ring has 4 * round steps.
		case DIAMOND: {
			// Es wird quasi ein Diamant um den Startpunkt herum ausgemalt,
			// Runde fuer Runde nach aussen:
			if (neu_berechnen) {
				merk_y = -1 * round;
				counter = 0;
				merk_x = 0;			// Punkte, die ausgewählt werden müssen
				multiplier_y = 1;	// beim nächsten Durchgang.
				multiplier_x = -1;
				neu_berechnen = false;
			}

			// Offsets outside the grid, or whose index leaves the row around the centre column by
			// more than half a row, are skipped and counted without being returned.
			do {
				act_pos = start_pos + merk_y * columns + merk_x;
				++counter;
				old_merk_y = merk_y;
				merk_y += multiplier_y;
				merk_x += multiplier_x;
				if (Math.abs(merk_y) == round) multiplier_y *= -1;
				if (Math.abs(merk_x) == round) multiplier_x *= -1;
			} while (act_pos < 0 || act_pos > start_points.size()-1 || 
					 act_pos < start_pos + old_merk_y * columns - columns / 2 ||
					 act_pos > start_pos + old_merk_y*columns + columns / 2 - 1 + columns % 2);		
			
			if (counter >= round*4) {
				neu_berechnen = true;
				++round;
			}
			
			// The pass ends once the ring distance exceeds columns/2 + rows/2.
			if (round > columns / 2 + rows / 2) end_reached = true;
			
			break;
		}

		case DIAG_OUT: {
			// Die Diagonalen werden nach rechts unten ausgefuellt, dabei wird
			// abwechselnd in der obersten Reihe und in der linken Spalte
			// begonnen.
			if (act_pos + columns + 1 <= start_points.size()-1 &&
				(act_pos + 1) % columns != 0 ) {
				act_pos += columns + 1;
				break;
			}
			if (counter >= columns && counter * columns >= start_points.size()) end_reached = true;

			if (black) {
				if (counter < columns) act_pos = counter;
				black = false;
			} else {
				++counter;
				if(counter * columns < start_points.size()) act_pos = counter * columns;
				black = true;
			}
			break;
		}

		// Half the time a new random direction is drawn. A blocked direction turns first to its
		// opposite, then to a perpendicular one. Once all four are flagged, direction becomes -1
		// and the default branch jumps to a random unused tile.
		case SNAKE: {
			// Eine Schlange wie in Nibbles.exe wird gesteuert:
			new_pos = false;
			for (int x = 0;x < dir_checked.length;x++) dir_checked[x] = false;
			if (Math.random() >= 0.5) direction = (int) Math.round(Math.random() * 3);
			do {
				if (dir_checked[LEFT] && dir_checked[BOTTOM] && dir_checked[RIGHT] && dir_checked[TOP]) direction = -1;
				switch (direction) {
				case LEFT:
					if (act_pos % columns != 0 && !already_used[act_pos-1]) {
						--act_pos;
						already_used[act_pos] = true;
						new_pos = true;
					} else if (dir_checked[RIGHT]) direction = TOP;
						   else 				   direction = RIGHT;					
					dir_checked[LEFT] = true;
					break;
	
				case TOP:
					if (act_pos - columns >= 0 && !already_used[act_pos-columns]) {
						already_used[act_pos - columns] = true;
						act_pos -= columns;
						new_pos = true;
					} else if (dir_checked[BOTTOM]) direction = LEFT;
						   else					    direction = BOTTOM;					
					dir_checked[TOP] = true;
					break;
	
				case RIGHT:
					if ((act_pos + 1) % columns != 0 && !already_used[act_pos + 1]) {
						++act_pos;
						already_used[act_pos] = true;
						new_pos = true;
					} else if (dir_checked[LEFT]) direction = BOTTOM;
						else				     direction = LEFT;
					dir_checked[RIGHT] = true;
					break;
	
				case BOTTOM:
					if (act_pos + columns < start_points.size() && !already_used[act_pos + columns]) {
						act_pos += columns;
						already_used[act_pos] = true;
						new_pos = true;
					} else if (dir_checked[TOP]) direction = RIGHT;
						   else					 direction = TOP;
					dir_checked[BOTTOM] = true;
					break;
	
				default: // Wenn alle Seiten hintereinander nicht bearbeitbar waren.
					act_pos = next_possible_value();
					if (act_pos == -1) end_reached = true;
					else {
						direction = (int) Math.round(Math.random() * 3);
						new_pos = true;
						end_reached = false;
					}
					break;
				}
			} while (!new_pos && !end_reached);
			break;
		}

		// Each line runs down-left from start_pos. Starts move up two rows at a time, then two
		// tiles left, so every second diagonal is drawn first; then black switches to the
		// remaining set, starting one row above the last tile.
		case DIAG_LINES: {
			// Diagonale Linien werden von unten her gezeichnet, zuerst jede
			// zweite, danach die restlichen:
			if      (act_pos + columns - 1 < start_points.size() - 1 && act_pos % columns != 0)
				act_pos += columns - 1;
			else if (start_pos - 2*columns >= 0) act_pos = start_pos -= 2*columns;
			else if (start_pos - 2>= 0) {
					 // Runs once per pass, as it clears neu_berechnen: it moves the start to index
					 // columns before the step of two to the left, in the first phase for an even
					 // row count and in the second phase for an odd one.
					 if (rows % 2 == 0 && !black && neu_berechnen) {
					 	act_pos = start_pos = columns;
					 	neu_berechnen = false;
					 } else if (rows % 2 != 0 && black && neu_berechnen) {
					 	act_pos = start_pos = columns;
					 	neu_berechnen = false;
				 	}
					 act_pos = start_pos -= 2;
			} else if (!black) {
					   act_pos = start_pos = start_points.size() - 1 - columns;
					   black = true;
				   } else end_reached = true;
			break;
		}

		case RANDOM: {
			act_pos = next_possible_value();
			if (act_pos == -1) end_reached = true;
			break;
		}

		// Steps are diagonal: LEFT is up-left (-columns-1), RIGHT down-right, TOP up-right
		// (-columns+1), BOTTOM down-left. At an edge the walk may turn to another diagonal;
		// otherwise direction becomes -1 and the walk jumps to a random unused tile.
		case RAND_PATH: {
			// Ein zufaelliger Pfad aus diagonalen Schritten:
			new_pos = false;
			do {
				switch (direction) {
				case LEFT:
					if      (act_pos % columns != 0 && act_pos - columns > 0 && !already_used[act_pos - columns - 1]) {
						act_pos -= columns + 1;
						already_used[act_pos] = true;
						new_pos = true;
					} else if (act_pos == 0) 								 direction = -1;
					else if (act_pos % columns == 0 && act_pos - columns + 1 > 0 && !already_used[act_pos - columns + 1]) 	 direction = TOP;
					else if (act_pos < columns && !already_used[act_pos + columns - 1]) direction = BOTTOM;
					else direction = -1;					
					break;
	
				case RIGHT:
					if      (!((act_pos + 1) % columns == 0) &&
							  (act_pos + columns < start_points.size()) &&
							  !already_used[act_pos + columns + 1]) {
							  
							  act_pos += columns + 1;
							  new_pos = true;
							  already_used[act_pos] = true;
					} else if (act_pos == start_points.size() - 1) 				 direction = -1;
					else if (((act_pos + 1) % columns == 0) &&
							  ((act_pos + columns) < start_points.size()) &&
							  !already_used[act_pos + columns - 1]) 				 direction = BOTTOM;
					else if ((act_pos + columns) > start_points.size() &&
							 !already_used[act_pos - columns + 1])				 direction = TOP;
					else direction = -1;
					break;
	
				case TOP:
					if      (!((act_pos + 1) % columns == 0) &&
							 !(act_pos-columns <= 0) &&
							 !already_used[act_pos-columns + 1]) {
							 
							 act_pos -= columns - 1;
							 already_used[act_pos] = true;
							 new_pos = true;
					} else if (act_pos == columns - 1)							 direction = -1;
					else if (((act_pos+1) % columns == 0) &&
							 !((act_pos - columns) <= 0) &&
							 !already_used[act_pos - columns - 1])				 direction = LEFT;
					else if (act_pos < columns && !already_used[act_pos + columns + 1]) direction = RIGHT;
					else direction = -1;					
					break;
	
				case BOTTOM:
					if      ((act_pos + columns < start_points.size()) &&
							 !(act_pos % columns == 0) &&
							 !already_used[act_pos + columns - 1]) {
							 
							 act_pos += columns - 1;
							 already_used[act_pos] = true;
							 new_pos = true;
					} else if (act_pos == start_points.size() - columns)		 direction = -1;
					else if ((act_pos + columns) > start_points.size() &&
							 !(act_pos % columns == 0) &&
							 !already_used[act_pos - columns - 1]) 				 direction = LEFT;
					else if ((act_pos % columns) == 0 && !already_used[act_pos + columns + 1]) direction = RIGHT;
					else direction = -1;
					break;
	
				default: // Wenn alle Seiten hintereinander nicht bearbeitbar waren.
					act_pos = next_possible_value();
	
					if (act_pos == -1) end_reached = true;
					else {
						direction = (int) Math.round(Math.random() * 3);
						new_pos = true;
						end_reached = false;
					}
				
					break;
				}
			} while (!new_pos && !end_reached);
			break;
		}

		default:
			break;
		}
	}
	
	public int how_much_calcs() {
		// Counts tiles in the current grid, which changes only when a new pass rebuilds it.
		return (columns*rows);
	}
	
	public String[][] get_filter_variations() {
		return variations;
	}
		
	public String[][] get_changeable_values() {
		// Current settings are written as text into the array itself, which is then returned
		// rather than a copy.
		changeable_values[0][2] = String.valueOf(columns);
		changeable_values[1][2] = String.valueOf(quad);
		return changeable_values;
	}

	/**
	 * Each entry pairs a key with a value; keys matching neither changeable key are ignored.
	 * Values go only to the temp fields and take effect at the next pass, and a non-numeric column
	 * count makes Integer.parseInt throw NumberFormatException.
	 */
	public void set_values(String new_values[][]) {
		for (int x = 0;x < new_values.length;x++) {
			if (new_values[x][0].equals(changeable_values[0][0]))
				temp_columns = Integer.parseInt(new_values[x][1]);
			else if (new_values[x][0].equals(changeable_values[1][0]))
				temp_quad = Boolean.valueOf(new_values[x][1]).booleanValue();
		}		
	}
	
	public void change_size(int new_x, int new_y) {
		super.change_size(new_x,new_y);
		// Marks the grid for rebuilding at the start of the next pass.
		changed_size = true;
	}
}
