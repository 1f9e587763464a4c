import java.awt.Polygon;
import java.awt.Shape;

class BeamTransition extends Transition {
	
	// Beispiel für einen Transitionfilter, also einen Filter für den Übergang
	// von einem Bild zum anderen.
	// Jeder Filter sollte die Klasse Transition extenden.
	
	
	//Constants
	//Mode:
	private static final byte LEFT_TOP = 0;
	
	// Fields
	// Full:
	private int mode;
	private int temp_mode;
	private String[][] variations = {{"", "0"}};
	private String[][] changeable_values = {{"", "t", "50"}, {"", "t", "1"}};
	
	// Temp:
	private double bend;
	private double bend_increment;
	private int[][] coords = new int[3][2];
	private Polygon polygon;
	
	// Constructor 
	public BeamTransition(int width, int height) {
		// Call to super constructor.
		super(width, height);
		
		// Interne initialisation of fields
		variations[0][0] = "Links Oben";
		changeable_values[0][0] = "kein Ahnung";
		changeable_values[1][0] = "nüscht";
		
		coords[0][0] = width/2;
		coords[0][1] = height/2;
		coords[1][0] = width/2;
		coords[1][1] = 0;
	}

	// initialisation stuff. (Must-have) 
	public String[][] get_filter_variations() {
		return variations;
	}
	
	public String[][] get_changeable_values() {
		return changeable_values;
	}
	
	public int how_much_calcs() {
		return 1;
	}
	
	public void set_values(String[][] values) {
		
	}
	
	// Filters an execution stuff.
	public Shape next_shape() {
		// Liefert bei jedem Aufruf ein Element, bis der Filter beendet ist.
		// Dann wird null geliefert, sodass der Aufrufer mit "null" prüfen kann,
		// ob der aktuelle Filter beendet ist. Beim nächsten Aufruf beginnt der
		// Filter wieder von vorne.
		if (new_ask) {
			// Welcher Filtermoduls:
			mode = temp_mode;
			
			// Alle Startwerte neu setzten:
			bend = deg_to_rad(15);
			bend_increment = deg_to_rad(15);
			
			coords[0][0] = 0;
			coords[0][1] = 0;
			coords[1][0] = image_width;
			coords[1][1] = 0;
			coords[2][0] = image_width;
			// The third corner starts on the right edge at y = width * cot(bend). With a width of
			// 400 and bend = 15°, cot ≈ 3.732, so y = 1492, far below the image.
			coords[2][1] = (int)(Math.cos(bend) * (coords[2][0]/Math.sin(bend)));
			
			// Nun beginnen wir mit dem Berechnen. 
			end_reached = false;
			// Values are set only when a run starts. Calls during a run just advance the current
			// beam.
			new_ask = false;
		}
		
		// When calc_next sets end_reached, this call returns null and sets new_ask, so the next
		// call restarts from 15°.
		if (!end_reached) calc_next();
		if (end_reached) {
			new_ask = true;
			return null;
		} else {
			return polygon;
		}
	}
	
	private void calc_next() {
		polygon = null;
		switch (mode) {
			case LEFT_TOP:
				bend += bend_increment;
				// Every point lies on a ray from corner 0 at (0,0). Up to 45° the third corner
				// slides up the right edge (x fixed). After that it slides left along its last y,
				// with x = y * tan(bend). For a width of 400: 30° gives y 692, 45° gives y 400,
				// then 60° gives x 692.
				if (bend <= deg_to_rad(45)) {
					// Kopiere b nach a
					coords[1][1] = coords[2][1];
					// Berechne b
					coords[2][1] = (int)(Math.cos(bend) * (coords[2][0]/Math.sin(bend)));
				}else if (bend < deg_to_rad(90)) {
					// Kopiere b nach a
					coords[1][0] = coords[2][0];
					// Berechne b
					coords[2][0] = (int)(Math.sin(bend) * (coords[2][1]/Math.cos(bend)));
				} else if (bend >= deg_to_rad(90)) {
					end_reached = true;
				}
				
				if (!end_reached) {
					// A new Polygon is built each step, so a shape already handed out is never
					// changed afterwards.
					polygon = new Polygon(	new int[] {coords[0][0], coords[1][0], coords[2][0]},
											new int[] {coords[0][1], coords[1][1], coords[2][1]},
											3);
				}
				break;
		}
	}
	
	private double deg_to_rad(double deg) {
		return Math.PI*deg/180;
	}
	
	private double rad_to_deg(double rad) {
		return rad*180/Math.PI;
	}
}
