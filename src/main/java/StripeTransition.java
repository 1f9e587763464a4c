/*
 * Produces a sequence of rectangles that a stripe wipe uses to reveal an image, for thirteen
 * layouts chosen by the inherited mode number (0 to 12). Each next_shape call sets the one shared
 * Rectangle to the next stripe and returns it. After the last stripe it returns null, and the call
 * after that starts over. The first call of a run copies the pending mode and stripe width into
 * the active ones and sets the start offset, side and round. calc_next then places the stripe,
 * moves the side and offset on, and tests for the end.
 */
import java.awt.Rectangle;
import java.awt.Shape;

class StripeTransition extends Transition {

  /**
   * The mode numbers match the variation indexes below; the side values 0 to 3 reuse the same
   * numbers, and two-sided modes use only LEFT and RIGHT to mean first and second stripe of a
   * pair.
   */
  private final static byte COMP_HORI = 0, COMP_VERT = 1, OUT_IN = 2, IN_OUT = 3, 
                            CORNER = 4, DECOMP_HORI = 5, DECOMP_VERT = 6,
                            CROSS_OUT = 7, CROSS_IN = 8, LEFT_RIGHT = 9, RIGHT_LEFT = 10,
                            TOP_DOWN = 11, DOWN_TOP = 12,
                            // Orderings in ascending numbers
                            LEFT = 0, RIGHT = 1, TOP = 2, BOTTOM = 3;

  private int stripe_width = 1, temp_stripe_width = 1; // actual, temporary
  private int round; // step counter for the corner, out-in/in-out and cross transitions
  private int act_side; // 0-left, 1-right, 2-top, 3-bottom
  /**
   * Pixel offset of the current stripe from the edge it starts at, or from the centre lines in the
   * cross modes.
   */
  private int already_painted;

  /**
   * One instance is reused and changed by every call, so a caller must use a returned shape before
   * asking for the next.
   */
  private Rectangle rectangle = new Rectangle();
  /**
   * Column 0 gets a display name in the constructor; column 1 is the mode number as text.
   */
  private String[][] variations = {
    {"", "0"}, {"", "1"}, {"", "2"}, {"", "3"}, {"", "4"}, {"", "5"}, {"", "6"},
    {"", "7"}, {"", "8"}, {"", "9"}, {"", "10"}, {"", "11"}, {"", "12"}
  };

  /**
   * Single parameter row of name, short key and current value, where the value is the stripe
   * width.
   */
  private String[][] changeable_values = 
    {{"", "t", "1"}};

  /** Constructor */
  public StripeTransition(String[] filter_names, int width, int height) {
    // filter_names needs at least 14 entries: the first 13 name the variations and the next names
    // the stripe-width parameter.
    super(width, height);
    for (int i = 0; i < variations.length; i++)
      variations[i][0] = filter_names[i];
    for (int i = 0; i < changeable_values.length; i++)
      changeable_values[i][0] = filter_names[i + variations.length];
    mode = COMP_HORI;
    act_side = LEFT;
    already_painted = 0;
  }

  /** @return variations of the stripe-transition */
  public String[][] get_filter_variations() {
    // The array itself is returned, so changes made by the caller show up here.
    return variations;
  }

  /** @return changeable values of the stripe-transition */
  public String[][] get_changeable_values() {
    // stripe-width (parameter-number 0)
    changeable_values[0][2] = String.valueOf(stripe_width);
    return changeable_values;
  }

  /** 
   * Calculates how often next_shape() gets and returns a subsequent shape 
   * during a transition.
   * @return int how much_calcs
   */
  public int how_much_calcs() {
    switch (mode) {
      case LEFT_RIGHT: case RIGHT_LEFT:
      case COMP_HORI: case DECOMP_HORI:
        // Stripe width must be nonzero, since it divides here and in next_shape; for example a
        // width of 320 with stripes of 8 gives 40.
        return image_width / stripe_width;
      case COMP_VERT: case DECOMP_VERT:
      case TOP_DOWN: case DOWN_TOP:
        return image_height / stripe_width;
      case OUT_IN: case CROSS_OUT:
        // For a 320x240 image with stripes of 8, this is 240/8*2 = 60.
        return (Math.min(image_width, image_height) / stripe_width) * 2;
      case IN_OUT: case CROSS_IN:
      case CORNER:
        return (image_height / stripe_width) * 2;
      default:
        return 1;
    }
  }

  /**
   * Setter for all values which can be changed in the transition. 
   * @param values - values in a 2D-string-array with the structure
   *   (name/value/status).
   */
  public void set_values(String[][] values) {
    // Only entries whose name equals the stored stripe-width name count; a non-numeric value makes
    // parseInt throw, and the new width takes effect at the next restart.
    for (int i = 0; i < values.length; i++) {
      // width
      if (values[i][0].equals(changeable_values[0][0]))
        temp_stripe_width = Integer.parseInt(values[i][1]);
    }
  }

  public Shape next_shape() {
    // first call?
    if (new_ask) {
      // Pending settings are copied only at a restart, so changes made during a run do not alter
      // its geometry.
      mode = temp_mode;
      stripe_width = temp_stripe_width;
      act_side = LEFT;
      // some variations have different start-values
      if (mode == IN_OUT || mode == CROSS_IN || mode == DECOMP_VERT) {
        // These modes start from the middle, e.g. height 240 and stripe 8 give round 15 and offset
        // 120.
        round = image_height / stripe_width / 2;
        already_painted = image_height / 2;
      } else if (mode == DECOMP_HORI) {
        already_painted = image_width / 2;
      } else {
        round = 0;
        act_side = LEFT;
        already_painted = 0;
      }
      end_reached = false;
      new_ask = false;
    }

    // Once end_reached is set, the next call returns null and flags a restart.
    if (!end_reached)
      calc_next();
    else {
      new_ask = true;
      return null;
    }
    return rectangle;
  }

  private void calc_next() {

    // In OUT_IN and IN_OUT each round draws the four edges of a frame inset by round stripes, and
    // the offset moves in step with round.
    switch (mode) {
      case COMP_HORI: 
      case DECOMP_HORI: 
        if (act_side == LEFT)
          rectangle.setBounds(already_painted, 0, stripe_width, image_height);
        else
          rectangle.setBounds(image_width - already_painted - stripe_width, 0, 
                              stripe_width, image_height);
        break;

      case COMP_VERT: 
      case DECOMP_VERT:
        if (act_side == LEFT)
          rectangle.setBounds(0, already_painted, image_width, stripe_width);
        else
          rectangle.setBounds(0, image_height - already_painted - stripe_width, 
                              image_width, stripe_width);
        break;

      case OUT_IN: 
      case IN_OUT:
        switch (act_side) {
          case LEFT:
            rectangle.setBounds(already_painted, already_painted, stripe_width, 
                                image_height - 2 * round * stripe_width);
            break;
          case RIGHT :
            rectangle.setBounds(image_width - stripe_width * (round + 1), 
                                already_painted + stripe_width, stripe_width, 
                                image_height - stripe_width - 2 * round * stripe_width);
            break;
          case TOP:
            rectangle.setBounds(already_painted + stripe_width, already_painted, 
                                image_width - already_painted - round * stripe_width, 
                                stripe_width);
            break;
          case BOTTOM:
            rectangle.setBounds(stripe_width * (round + 1),
                                image_height - (round + 1) * stripe_width, 
                                image_width - 2 * (round + 1) * stripe_width, stripe_width);
            break;
        }
        break;

      case CROSS_OUT: 
      // Stripes sit on either side of the centre lines, e.g. width 320, stripe 8 and offset 0 put
      // LEFT at x 152 and RIGHT at x 160.
      case CROSS_IN:
        switch (act_side) {
          case LEFT:
            rectangle.setBounds(image_width / 2 - already_painted - stripe_width, 0,
                                stripe_width, image_height);
            break;
          case RIGHT:
            rectangle.setBounds(image_width / 2 + already_painted, 0,
                                stripe_width, image_height);
            break;
          case TOP:
            rectangle.setBounds(0, image_height / 2 - already_painted - stripe_width,
                                image_width, stripe_width);
            break;
          case BOTTOM:
            rectangle.setBounds(0, image_height / 2 + already_painted,
                                image_width, stripe_width);
            break;
        }
        break;

      // LEFT draws a horizontal strip whose width grows with round, scaled by width over height;
      // RIGHT draws a vertical strip from the top down to the offset. For 320x240 with stripe 8 in
      // round 0, these are 10 and 11 pixels wide.
      case CORNER: 
        if (act_side == LEFT)
          rectangle.setBounds(0, already_painted, 
                              (int)((float)image_width / image_height * stripe_width * (round + 1)),
                              (int)((float)image_height / image_height * stripe_width));
        else {
          // + 1 for extra-paint because gap between stripes caused by rounding
          rectangle.setBounds((int)((float)image_width / image_height * stripe_width * round), 
                              0, (int)((float)image_width / image_height * stripe_width) + 1,
                              already_painted);
        }
        break;

      case TOP_DOWN :
        rectangle.setBounds(0, already_painted, image_width, stripe_width);
        break;
      case DOWN_TOP :
        rectangle.setBounds(0, image_height - already_painted - stripe_width, 
                            image_width, stripe_width);
        break;
      case LEFT_RIGHT :
        rectangle.setBounds(already_painted, 0, stripe_width, image_height);
        break;
      case RIGHT_LEFT :
        rectangle.setBounds(image_width - already_painted - stripe_width, 0,
                            stripe_width, image_height);
        break;
    }

    // Stepping the side first means the offset and round only move after the last side of a group
    // has been drawn.
    act_side ++;

    // One-direction modes move on after every stripe, two-sided modes after each pair, and the
    // frame and cross modes after four sides.
    switch (mode) {
      case COMP_HORI: case COMP_VERT:
        if (act_side > RIGHT) {
          act_side = LEFT;
          already_painted += stripe_width;
        }
        break;
      case DECOMP_HORI: case DECOMP_VERT:
        if (act_side > RIGHT) {
          act_side = LEFT;
          already_painted -= stripe_width;
        }
        break;
      case CORNER:
        if (act_side > RIGHT) {
          act_side = LEFT;
          already_painted += (int)((float)image_height / image_height * stripe_width);
          round ++;
        }
        break;
      case OUT_IN:
        if (act_side > BOTTOM) {
          act_side = LEFT;
          already_painted += stripe_width;
          round ++;
        }
        break;
      case IN_OUT:
        if (act_side > BOTTOM) {
          act_side = LEFT;
          already_painted -= stripe_width;
          round --;
        }
        break;
      case CROSS_OUT:
        if (act_side > BOTTOM) {
          act_side = LEFT;
          already_painted += stripe_width;
          round ++;
        }
        break;
      case CROSS_IN:
        if (act_side > BOTTOM) {
          act_side = LEFT;
          already_painted -= stripe_width;
          round --;
        }
        break;
      case LEFT_RIGHT:
      case RIGHT_LEFT:
      case TOP_DOWN:
      case DOWN_TOP:
        already_painted += stripe_width;
        break;
    }

    // The end is tested after each stripe is placed, so the stripe that crosses the limit is still
    // returned before null.
    switch (mode) {
      case OUT_IN: case CROSS_OUT:
        if (already_painted >= image_width / 2 || 
            already_painted >= image_height / 2)
          end_reached = true;
          return;

      case COMP_VERT:
        // Compositions stop once the offset passes the centre, because each pair covers both
        // halves.
        if (already_painted > image_height / 2) {
          end_reached = true;
          return;
        }
        break;

      case CROSS_IN: case IN_OUT:
        // Modes that start at the centre and move outward end when the offset goes below zero.
        if (already_painted < 0) {
          end_reached = true;
          return;
        }
        break;

      case DECOMP_VERT: case DECOMP_HORI:
        if (already_painted < 0) {
          end_reached = true;
          return;
        }
        break;

      case LEFT_RIGHT : case RIGHT_LEFT:
        // Single sweeps run until the offset passes the full image size.
        if (already_painted > image_width) {
          end_reached = true;
          return;
        }  
        break;

      case TOP_DOWN: case DOWN_TOP: case CORNER:
        if (already_painted > image_height) {
          end_reached = true;
          return;
        }  
        break;

      case COMP_HORI:
        if (already_painted > image_width / 2) {
          end_reached = true;
          return;
        }  
        break;
    }
  }
}
