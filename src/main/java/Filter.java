import java.awt.Rectangle;
import java.awt.Shape;

class Filter {
	private static final byte RANDOM = 0;
	private static final byte NEXT = 1;
	private static final byte ONLY_ONE = 2;
	private static final byte NONE = 3;
	
	// Spezielle Konstanten für die Filter
	private static final byte Shutter = 0;
	private static final byte Tile = 1;
	private static final byte Stripe = 2;
	
	// -------------------------------------------
	// -------------------------------------------
	
	// Fields
	// Full
	private byte act_spezial_mode;
	private Transition trans;
	private byte temp_act_spezial_mode;
	private byte temp_filter;
	private byte modus;
	private byte filter;
	private Transition[] filter_array = new Transition[3];
	private String[] filter_names = new String[3];
	private String[][] filter_modes = {{"", "0"}, {"", "1"}, {"", "2"}, {"", "3"}};	// Liste der Modi, übernommen von aussen.
	private String[][] all_filter_vari;												// Liste der Filter und Ihrer Varianten.
	
	private int act_filter;
	private int temp_act_filter;
	private int filter_vari_count;
	
	// Temp
	private Shape trans_shape;
	private Shape no_trans_shape;
	
	private boolean shape_sent = false;
	private boolean need_new_filter = true;
	private boolean manual_selection = true;
	private boolean remember_mode = false;
	
	// Filters:
	private ShutterTransition shutter_trans;
	private StripeTransition stripe_trans;
	private TileTransition tile_trans;
	
	// ------------- Constructor ------------
	public Filter(String[] filter_strings, int image_width, int image_height, String[] shutter_strings,
					String[] tile_strings, String[] stripe_strings) {
		no_trans_shape = new Rectangle(image_width, image_height);
		
		// filter_strings must hold at least 7 entries. The first 4 are the names of RANDOM, NEXT,
		// ONLY_ONE and NONE in that order. The next 3 are the filter names in Shutter, Tile,
		// Stripe order.
		for (int i=0; i < filter_modes.length; i++)
			filter_modes[i][0] = filter_strings[i];
		
		for (int i=0; i < filter_names.length; i++)
			filter_names[i] = filter_strings[i+filter_modes.length];
		
		shutter_trans = new ShutterTransition(	shutter_strings,
													image_width,
													image_height);
		tile_trans = new TileTransition(tile_strings, image_width, image_height);
		
		stripe_trans = new StripeTransition( stripe_strings, image_width, image_height );

		// The array index must equal the filter constant. all_filter_vari stores i as the filter
		// number, and next_shape switches on that number.
		filter_array[Shutter] = shutter_trans;
		filter_array[Tile] = tile_trans;
		filter_array[Stripe] = stripe_trans;
		
		// Alle Variationen aller Filter werden in einer Liste im Format
		// Filtername - Filternr. - Variationsname - Variationsnr. gesammelt.
	
		for (int i=0; i < filter_array.length; ++i) {
			// wir schauen uns mal alle Filter an und suchen nach filter_vari
			String[][] temp_filter_vari = filter_array[i].get_filter_variations();
			
			// This first pass only counts the rows, so the table can be sized exactly.
			filter_vari_count += temp_filter_vari.length;
			
			temp_filter_vari = null;
		}
		
		// One row per variation: filter name, filter number, variation name, variation number. For
		// example, 2 Shutter, 1 Tile and 1 Stripe variations give 4 rows.
		all_filter_vari = new String[filter_vari_count][4];
		
		int temp_counter = 0;
		
		for (int i=0; i < filter_array.length;++i) {
			String[][] temp_filter_vari = filter_array[i].get_filter_variations();
			
			for (int j=0; j < temp_filter_vari.length;++j) {
				all_filter_vari[temp_counter][0] = filter_names[i];
				all_filter_vari[temp_counter][1] = Integer.toString(i);
				all_filter_vari[temp_counter][2] = temp_filter_vari[j][0];
				all_filter_vari[temp_counter][3] = temp_filter_vari[j][1];
				
				++temp_counter;
 			}
		}
		
		modus = RANDOM;   // Welches Modi ist voreingestellt?
		act_spezial_mode = Shutter;
		act_filter = 0;		// der erste in der Liste aller Filter und deren Einträge
		
	}
	// ------------ End Constructor ------------------
	
	// ------------ Initialisation ------------------
	
	public void change_size(int width, int height) {
		((Rectangle)no_trans_shape).setSize(width, height);
		for (int i=0; i<filter_array.length; i++) {
			filter_array[i].change_size(width, height);
		}
		
	}
	// ------------ End Initialisation ------------------

	// --------------- Filtermanagement ---------------
	
	private void new_filter() {
		// On the very first run (filter 0, Shutter mode) and after set_filter, the preset
		// selection is kept and no new one is picked.
		if (manual_selection) {
			manual_selection = false;
		} else {
			switch (modus) {
				case RANDOM:
					// Rounding random*(n-1) makes the first and last rows half as likely as the
					// others. With n = 4 the chances are 1/6, 1/3, 1/3, 1/6.
					act_filter = Math.round((float)(Math.random()*(all_filter_vari.length-1)));
					filter = Byte.parseByte(all_filter_vari[act_filter][1]);
					break;
				case NEXT:
					act_filter++;
					if (act_filter >= all_filter_vari.length) act_filter = 0;
					
					filter = Byte.parseByte(all_filter_vari[act_filter][1]);
					break;
				case ONLY_ONE:
					// den Filter und deren Werte nicht mehr ändern
					filter = Byte.parseByte(all_filter_vari[act_filter][1]);
					break;
			}
			
			act_spezial_mode = Byte.parseByte(all_filter_vari[act_filter][3]);
		}
		
		// The variation is pushed into the chosen filter each time a new run begins.
		filter_array[filter].set_mode(act_spezial_mode);
	}
	
	public Shape next_shape() {
		if (modus != NONE) {
			if (need_new_filter) {
				// A set_filter request is only taken over between runs, never in the middle of a
				// transition.
				if (remember_mode) {
					filter = temp_filter;
					act_spezial_mode = temp_act_spezial_mode;
					
					// Nun brauch ich noch die zu ermittelnde act_filter = Nr. (reset counter to zero)
					act_filter = 0;
					
					// Eintrag mit passendem Filter und passender Variation suchen
					while ((act_filter < all_filter_vari.length) &&
							 ((Integer.parseInt(all_filter_vari[act_filter][1]) != filter) ||
							 (Integer.parseInt(all_filter_vari[act_filter][3]) != act_spezial_mode))) {
						act_filter++;
					}
					
					// This makes new_filter keep the row just found instead of choosing or
					// advancing.
					manual_selection = true;
					
					remember_mode = false;
				}
				// den passenden Filter suchen
				new_filter();
				
				// Variable mal auf false setzten, da ab hier ein Filter laufen wird
				need_new_filter = false;
			}
			
			// trans_shape enthält momentan eine Transition-Shape oder null
			// Jedoch ist nur der "Rückgabewert" von next_shape() bei null ein Zeichen dafür, dass der
			// Transitionfilter durchgelaufen ist
			switch (filter) {
				case Shutter:
					trans_shape = shutter_trans.next_shape();
					break;
					
				case Tile:
					trans_shape = tile_trans.next_shape();
					break;
				case Stripe:
					trans_shape = stripe_trans.next_shape();
					break;
			}
		} else {
			// With NONE, each change gives one full-image rectangle and then null to mark the end.
			if (shape_sent) {
				trans_shape = null;
				shape_sent = false;
			} else {
				trans_shape = no_trans_shape;
				shape_sent = true;
			}
		}
		
		if (trans_shape != null) {
			return trans_shape;
		} else {
			// Only a null from the running filter ends a run. The next call then selects a new
			// filter.
			need_new_filter = true;
			return null;
		}
	}
	
	public void reset_filter(boolean need_new_filter) {
		shape_sent = false;
		this.need_new_filter = need_new_filter;
		for (int i=0; i < filter_array.length; i++) {
			filter_array[i].reset_filter();
		}
	}

	public int how_much_calcs() {
		return filter_array[filter].how_much_calcs();
	}
	
	
	public String get_actual_filter_mode() {
		// modus indexes filter_modes, so it must be in the range 0 to 3.
		return filter_modes[modus][0];
	}
	
	public String get_actual_filter() {
		return all_filter_vari[act_filter][0];
	}
	
	// ------------------ Gets ------------------
	
	public String[][] get_filter_modes() {
		return filter_modes;
	}
	
	public String[][] get_all_filter_vari() {
		return all_filter_vari;
	}
	
	
	public String[][] get_spezial_variations(byte filter_nr) {
		return filter_array[filter_nr].get_filter_variations();
	}

	public String[][] get_changeable_values(byte spec_filter_nr) {
		return filter_array[spec_filter_nr].get_changeable_values();
	}
	
	// ------------------ Sets ------------------
	
	public void set_modus(byte new_modus) {
		modus = new_modus;
	}
	
	public void set_filter(byte new_filter, byte new_act_spezial_mode) {
		temp_filter = new_filter;
		temp_act_spezial_mode = new_act_spezial_mode;
		
		// wird beim nächsten Filterwechsel übernommen
		remember_mode = true;
	}
	
	public void set_filter_values(byte spec_filter_nr, String[][] new_values) {
		filter_array[spec_filter_nr].set_values(new_values);
	}
	
	// ------------------ Filter Managment End  ------------------
}
