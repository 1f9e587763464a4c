/*
 * Produces, one call at a time, the next rectangular strip of a shutter-style transition in one of
 * nine patterns chosen by mode. When new_ask is set, next_shape restarts: it copies the staged
 * temp_mode, temp_steps and temp_clip_height and clears all progress. It then calls calc_next,
 * which places the shared rect and advances act_step, already_painted, start_pos and the black
 * phase flag. Once calc_next sets end_reached, the next call returns null and sets new_ask, so the
 * call after that starts over. The same Rectangle instance is returned on every call, and
 * set_values only stages values for the next restart.
 */
import java.awt.Rectangle;
import java.awt.Shape;

class ShutterTransition extends Transition{
    /**
     * Mode numbers; each equals the number in the second column of the matching variations entry.
     */
    private static final byte UP_DOWN =0;
    private static final byte DOWN_UP =1;
    private static final byte AGAINST_HORI =2;
    private static final byte AGAINST_VERT =3;
    private static final byte BEHIND =4;
    private static final byte TWO_WAYS =5;
    private static final byte CROSS =6;
    private static final byte PUNCH =7;
    private static final byte VERT_SHUT =8;
    
    /**
     * Phase flag for two-pass modes: TWO_WAYS, CROSS, PUNCH and VERT_SHUT switch their strip
     * placement on it, and every restart sets it back to true.
     */
    private boolean black=true;
    /**
     * clip_height is the thickness of each strip, steps the number of rows or columns, and
     * act_step the index of the current one; the temp_ copies are written by set_values and copied
     * over only at restart.
     */
    private int clip_height=1,steps=25,act_step,temp_clip_height=1,temp_steps=25;
    /**
     * already_painted is how far strips have grown into each row or column; start_pos and
     * start_pos_first track the staircase front used only by BEHIND.
     */
    private int start_pos,start_pos_first,already_painted;
    private Rectangle rect=new Rectangle();
    /**
     * Each entry pairs a label from the constructor with the mode number as text.
     */
    private String variations[][]={{"","0"},{"","1"},{"","2"},{"","3"},
        {"","4"},{"","5"},{"","6"},{"","7"},{"","8"}};
    /**
     * Each entry holds a label, the string t and the current value as text; the first entry is for
     * steps, the second for clip_height.
     */
    private String changeable_values[][]={{"","t","25"},{"","t","1"}};
    
    /** Creates a new instance of ShutterTransition */
    public ShutterTransition(String[] strings,int width,int height) {
        super(width,height);
        // The first nine strings label the modes and the next two label the editable values, so
        // the array needs at least eleven entries.
        for(int i=0;i<variations.length;i++)
            variations[i][0]=strings[i];
        for(int i=0;i<changeable_values.length;i++)
            changeable_values[i][0]=strings[i+variations.length];
        mode=0;
        act_step=0;
        already_painted=0;
    }
    
    public Shape next_shape() {
        if(new_ask){
            mode=temp_mode;
            steps=temp_steps;
            // Adjusts steps so each band has a whole-number size, measured on the width for column
            // modes and on the height otherwise; e.g. height 240 with 25 requested gives
            // round(9.6)=10, so steps becomes 240/10=24 bands of 10.
            if(mode==AGAINST_VERT || mode==PUNCH ||
                    mode==CROSS || mode==VERT_SHUT)
                steps=image_width/Math.round((float)image_width/steps);
            else
                steps=image_height/Math.round((float)image_height/steps);
            clip_height=temp_clip_height;
            start_pos_first=0;
            start_pos=0;
            act_step=0;
            already_painted=0;
            black=true;
            end_reached=false;
            new_ask=false;
        }
        if(!end_reached){
            calc_next();
            return rect;
        }
        else{
            // Arms the reset so the following call restarts from the first strip.
            new_ask=true;
            return null;
        }
    }
    
    private void calc_next(){
        // In the band modes a strip may not pass the rest of its band; e.g. band height 10,
        // already_painted 8 and clip_height 3 give clip_height 2, and this reduced value stays
        // until the next restart.
        if((mode==DOWN_UP || mode==UP_DOWN) &&
                (clip_height > image_height/steps-already_painted) )
            clip_height=image_height/steps-already_painted;
        switch(mode){
            case UP_DOWN:
                // The strip ends at already_painted inside band act_step, so each pass extends
                // every band one strip further down.
                rect.setBounds(0,
                        image_height/steps*act_step+
                        already_painted-clip_height,
                        image_width,clip_height);
                break;
            case DOWN_UP:
                // Mirror of UP_DOWN, measured up from the bottom of band act_step.
                rect.setBounds(0,image_height/steps*(act_step+1)
                -already_painted-clip_height,
                        image_width,clip_height);
                break;
            case AGAINST_HORI:
                // Even rows grow from the left edge, odd rows from the right edge.
                if(act_step%2==0)
                    rect.setBounds(already_painted,
                          image_height/steps*act_step,
                          clip_height,image_height/steps);
                else
                      rect.setBounds(
                          image_width -already_painted-clip_height,
                          image_height/steps*act_step,clip_height,
                          image_height/steps);
                break;
            case AGAINST_VERT:
                // Even columns grow down from the top, odd columns up from the bottom.
                if(act_step%2==0)
                      rect.setBounds(image_width/steps*act_step,
                          already_painted,
                          image_width/steps,
                          clip_height);
                else
                      rect.setBounds(image_width/steps*act_step,
                          image_height-already_painted-clip_height,
                          image_width/steps,clip_height);
                break;
            case BEHIND:
                // Row 0 moves the front one strip right per pass and each lower row sits one strip
                // further left, giving a diagonal staircase; outside 0..image_width rect is left
                // unchanged, so the previous strip is returned again.
                if(act_step==0){
                      start_pos=start_pos_first+=clip_height;
                      if(start_pos_first+clip_height < image_width)
                      rect.setBounds(start_pos,
                          image_height/steps*act_step,clip_height,
                          image_height/steps);
                }
                else{
                      start_pos-=clip_height;
                      if(start_pos < image_width && start_pos>=0)
                      rect.setBounds(start_pos,
                          image_height/steps*act_step,clip_height,
                          image_height/steps);
                }
                break;
            case TWO_WAYS:
                // The first pass visits only even rows, growing from the left, because act_step
                // starts at 0 and steps by 2; the second pass visits odd rows from the right.
                if(black)
                      rect.setBounds(already_painted,
                          image_height/steps*act_step,clip_height,
                          image_height/steps);
                else
                      rect.setBounds(
                          image_width -already_painted-clip_height,
                          image_height/steps*act_step,clip_height,
                          image_height/steps);
                break;
            case CROSS:
                // Vertical strips sit in each column and horizontal strips in each row, both
                // spaced image_width/steps apart and shifted by already_painted.
                if(black)
                    rect.setBounds(image_width/steps*act_step+already_painted,
                          0,clip_height,image_height);
                else 
                    rect.setBounds(0,
                          image_width/steps*act_step+already_painted,
                          image_width,clip_height);
                break;
            case PUNCH:
                  // First phase: even columns grow down from the top and odd columns up from the
                  // middle; second phase: even columns grow up from the bottom and odd columns
                  // down from the middle.
                  if(black){
                        if(act_step%2==0)
                            rect.setBounds(image_width/steps*act_step,
                                already_painted,image_width/steps,
                                clip_height);
                        else 
                            rect.setBounds(image_width/steps*act_step,
                                image_height/2-already_painted-clip_height,
                                image_width/steps,clip_height);
                  }
                  else{
                       if(act_step%2==0)
                            rect.setBounds(image_width/steps*act_step,
                                image_height-already_painted-clip_height,
                                image_width/steps,clip_height);
                        else 
                            rect.setBounds(image_width/steps*act_step,
                                image_height/2+already_painted,
                                image_width/steps,clip_height);
                  }
                  break;
            case VERT_SHUT:
                // Both edges of each column close toward its middle; with column width 10, column
                // 0 gets x=0, then act_step becomes 1 and the right-edge strip ends at
                // x=10-already_painted, then column 1 starts at x=10.
                if(black)
                    rect.setBounds(image_width/steps*act_step+already_painted,
                          0,clip_height,image_height);
                else 
                    rect.setBounds(
                            image_width/steps*act_step-already_painted-clip_height,  
                            0, clip_height, image_height);
                break;
        }
        // VERT_SHUT moves to the next column only after the left-edge strip, so each column gets a
        // left and a right strip before act_step advances.
        if(mode==TWO_WAYS) act_step+=2;
        else if(mode==VERT_SHUT)
            if(black){
                black=false;
                act_step++;
            }
            else
                black=true;
        else act_step++;
        if(mode==CROSS){
            // Columns 0..steps are drawn before the horizontal phase, which runs while act_step
            // stays within height/width*steps; already_painted grows only when returning to the
            // vertical phase.
            if(act_step>steps && black){
                act_step=0;
                black=false;
            }
            else if(act_step > (float)image_height/image_width*steps &&
                    !black){
                act_step=0;black=true;
                already_painted+=clip_height;
            }
        }
        else if(mode==PUNCH) {
            // The phase flips after columns 0..steps, and already_painted grows only after both
            // phases, so each depth is drawn at top, bottom and middle before going deeper.
            if(act_step>steps){
                if(black)
                    black=false;
                else{
                    black=true;
                    already_painted+=clip_height;
                }
                act_step=0;
            }
        }
        else if(mode==VERT_SHUT){
            // already_painted grows by one strip only after act_step passes steps+1.
            if(act_step > steps+1){
                act_step=0;
                already_painted+=clip_height;
            }
        }
        else if(act_step>steps){
            // For the remaining modes a new pass begins one strip deeper; the second TWO_WAYS
            // phase restarts at row 1 so it stays on odd rows.
            if(black) act_step=0;else act_step=1;
            already_painted+=clip_height;
        }
        switch(mode){
            case UP_DOWN:
            case DOWN_UP:
                // The band modes finish once strips have filled a whole band height.
                if(already_painted >= image_height/steps){
                    end_reached=true;
                    return;
                }
                break;
            case AGAINST_HORI:
                if(already_painted>=image_width){
                    end_reached=true;
                    return;
                }
                break;
            case AGAINST_VERT:
                if(already_painted>=image_height){
                    end_reached=true;
                    return;
                }
                break;
            case BEHIND:
                // BEHIND finishes when act_step equals steps and the front of the row just drawn
                // has reached image_width.
                if(start_pos>=image_width && act_step==steps){
                    end_reached=true;
                    return;
                }
                break;
            case TWO_WAYS:
                // When the first pass has covered the width, the second starts at row 1 from the
                // right; already_painted is 0 right after the switch, so the next check cannot end
                // the transition in the same call.
                if(black)
                  if(already_painted>=image_width){
                      already_painted=0;
                      act_step=1;
                      black=false;
                  }
                if(!black)
                  if(already_painted>=image_width){
                    end_reached=true;
                    return;
                  }
                break;
            case CROSS:
                if(!black)
                    if((float)already_painted*
                         image_height/image_width*steps > image_height){
                        end_reached=true;
                        return;
                    }
                break;
            case PUNCH:
                if(act_step==steps && !black)
                    if(already_painted>=image_height/2){
                        end_reached=true;
                        return;
                    }
                break;
            case VERT_SHUT:
                // Ends once the edges have grown past half a column width, where the two sides
                // meet.
                if(already_painted > image_width/(steps*2))
                    end_reached=true;
                break;
        }
    }
    
    /**
     * Estimates the number of next_shape calls from the current steps and clip_height, not the
     * staged values; e.g. UP_DOWN with height 240 and clip_height 2 gives 120, and an unlisted
     * mode gives 1.
     */
    public int how_much_calcs(){
        switch(mode){
            case UP_DOWN:
            case DOWN_UP: return image_height/clip_height;
            case AGAINST_HORI:
            case TWO_WAYS:
                    return (image_width/clip_height)*steps;
            case AGAINST_VERT:
            case BEHIND:
                    return (image_height/clip_height)*steps;
            case CROSS:
                    return (image_width/clip_height)+
                            (image_height/clip_height);
            case PUNCH:
                    return steps*(image_height/clip_height);
            case VERT_SHUT:
                    return (image_width/clip_height);
        }
        return 1;
    }
    
    public String[][] get_filter_variations(){
        return variations;
    }
    public String[][] get_changeable_values(){
        // Refreshes the reported values first, so callers see the rounded steps (24 rather than 25
        // in the example above) and any band-limited clip_height.
        changeable_values[0][2]=String.valueOf(steps);
        changeable_values[1][2]=String.valueOf(clip_height);
        return changeable_values;
    }
    public void set_values(String list[][]){
        // Entries are matched by label and their numbers only staged; unknown labels are ignored
        // and non-numeric text makes Integer.parseInt throw NumberFormatException.
        for(int i=0;i<list.length;i++){
            if(list[i][0].equals(changeable_values[0][0]))
                    temp_steps=Integer.parseInt(list[i][1]);
            else if(list[i][0].equals(changeable_values[1][0]))
                    temp_clip_height=Integer.parseInt(list[i][1]);
        }
    }
}
