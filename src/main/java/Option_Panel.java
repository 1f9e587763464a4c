/*
 * Builds the slideshow's options panel and keeps it in step with a Slideshow and a Filter. The
 * north strip holds two image components. The center grid has six fixed rows (picture time, scale
 * mode, filter mode, transition time, filter, variation), followed by rows for the options of the
 * selected filter. Choice changes, Enter and focus loss are passed to Slideshow and Filter
 * setters, and focus is then handed back to the slideshow. Changing the filter rebuilds the
 * variation list and the option rows and repacks sl.option_window, so that window must exist
 * before this panel is built.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class Option_Panel extends Panel implements ItemListener,KeyListener,FocusListener {
  /**
   * Controls for the current filter's options, replaced by change_filter_options on every filter
   * change; cb_options or tf_options is null when the filter has no option of that kind.
   */
  private Checkbox[] cb_options;
  private Choice ch_filter_modes=new Choice(),ch_filter=new Choice(),ch_filter_variations=new Choice(),ch_scale=new Choice();
  private GridBagConstraints gb_con=new GridBagConstraints();
  private GridBagLayout gb_layout=new GridBagLayout();
  /**
   * lb_standart holds the six fixed row captions in constructor order; lb_options holds one
   * caption per filter option, indexed by that option's position in the filter table.
   */
  private Label[] lb_standart=new Label[6],lb_options;
  public Panel panel_north=new Panel();
  private Panel panel_center=new Panel(),panel_south=new Panel();
  private TextField tf_pic_time=new TextField(5),tf_filter_time=new TextField(5),tf_options[];
  private Filter filter;
  public GraphicComp close_comp,text_comp;
  private Slideshow sl;

  /**
   * set_text_strings must supply the six captions, one per fixed row, in the order they are laid
   * out below.
   */
  public Option_Panel(Slideshow sl,Filter filter,String[] set_text_strings,String base_url,Color bg,Color fg) {
    int a;

    this.sl=sl;
    this.filter=filter;
    //logos & labels einlesen
    for(a=0;a<set_text_strings.length;a++)
      lb_standart[a]=new Label(set_text_strings[a]);
    close_comp=new GraphicComp(sl,base_url,"option_close.gif");
    text_comp=new GraphicComp(sl,base_url,"option_text.gif");

    setLayout(new BorderLayout());
    add(panel_north,BorderLayout.NORTH);
    add(panel_center,BorderLayout.CENTER);
    // get_time gives milliseconds, index 0 for pictures and 1 for transitions, shown here in
    // seconds: 2500 becomes "2.5". The field name is the key later passed to sl.set_time.
    tf_pic_time.addKeyListener(this);tf_pic_time.addFocusListener(this);tf_pic_time.setName("pic_time");tf_pic_time.setText(String.valueOf((float)sl.get_time()[0]/1000));
    tf_filter_time.addKeyListener(this);tf_filter_time.addFocusListener(this);tf_filter_time.setName("trans_time");tf_filter_time.setText(String.valueOf((float)sl.get_time()[1]/1000));
    for(a=0;a<sl.get_scale_modes().length;a++) {
      ch_scale.add(sl.get_scale_modes()[a]);
    }
    for(a=0;a<filter.get_filter_modes().length;a++) {
      ch_filter_modes.add(filter.get_filter_modes()[a][0]);
    }
    // Collects the first column of the filter/variation table into the filter list, comparing each
    // row's name with the last item added so that consecutive rows for one filter give one entry.
    for(a=0;a<filter.get_all_filter_vari().length;a++) {
      if(a==0)
        ch_filter.add(filter.get_all_filter_vari()[a][0]);
      else if(ch_filter.getItem(ch_filter.getItemCount()-1)!=filter.get_all_filter_vari()[a][0])
        ch_filter.add(filter.get_all_filter_vari()[a][0]);
    }
    // The initial selections mirror the current slideshow and filter state, and the listeners are
    // attached only afterwards.
    ch_scale.select(sl.get_act_scalemode());
    ch_filter_modes.select(filter.get_actual_filter_mode());
    ch_filter.select(filter.get_actual_filter());
    ch_scale.addItemListener(this);ch_scale.addKeyListener(this);
    ch_filter_modes.addItemListener(this);ch_filter_modes.addKeyListener(this);
    ch_filter.addItemListener(this);ch_filter.addKeyListener(this);
    ch_filter_variations.addItemListener(this);ch_filter_variations.addKeyListener(this);

    //mouse_listener zuweisen
    close_comp.addMouseListener(sl.mouse_listener);close_comp.addMouseMotionListener(sl.mouse_listener);
    text_comp.addMouseListener(sl.mouse_listener);text_comp.addMouseMotionListener(sl.mouse_listener);
    panel_north.addMouseListener(sl.mouse_listener);panel_north.addMouseMotionListener(sl.mouse_listener);

    panel_north.setLayout(new BorderLayout());
    panel_north.add(close_comp,BorderLayout.EAST);
    panel_north.add(text_comp,BorderLayout.WEST);

    panel_center.setLayout(gb_layout);
    // gb_con is reused for every add, with gridx and gridy reset each time: column 0 holds
    // captions and column 1 holds controls. Rows 0 to 5 are fixed, and change_filter_options uses
    // rows from 6 on.
    gb_con.fill=GridBagConstraints.HORIZONTAL;

    //Komponenten links neben den Feldern festlegen
    gb_con.gridy=0;gb_con.gridx=0;panel_center.add(lb_standart[0],gb_con);
    gb_con.gridx=1;panel_center.add(tf_pic_time,gb_con);
    gb_con.gridy=1;gb_con.gridx=0;panel_center.add(lb_standart[1],gb_con);
    gb_con.gridx=1;panel_center.add(ch_scale,gb_con);
    // Five pixels of space above the filter-mode row and below the variation row; the insets are
    // reset to zero afterwards so that later rows get none.
    gb_con.insets=new Insets(5,0,0,0);gb_con.gridy=2;gb_con.gridx=0;panel_center.add(lb_standart[2],gb_con);
    gb_con.gridx=1;panel_center.add(ch_filter_modes,gb_con);
    gb_con.insets=new Insets(0,0,0,0);gb_con.gridy=3;gb_con.gridx=0;panel_center.add(lb_standart[3],gb_con);
    gb_con.gridx=1;panel_center.add(tf_filter_time,gb_con);
    gb_con.gridy=4;gb_con.gridx=0;panel_center.add(lb_standart[4],gb_con);
    gb_con.gridx=1;panel_center.add(ch_filter,gb_con);
    gb_con.insets=new Insets(0,0,5,0);gb_con.gridy=5;gb_con.gridx=0;panel_center.add(lb_standart[5],gb_con);
    gb_con.gridx=1;panel_center.add(ch_filter_variations,gb_con);
    gb_con.insets=new Insets(0,0,0,0);

    // Fills the variations and option rows for the filter selected above. This also packs
    // sl.option_window, which must already exist.
    change_filter_variations();
    change_filter_options();

    //Farben setzen
    Component[] comps_panel=getComponents();
    for(a=0;a<comps_panel.length;a++) {
      Component[] comps_comp=((Panel)comps_panel[a]).getComponents();
      for(int b=0;b<comps_comp.length;b++) {
        comps_comp[b].setBackground(bg);comps_comp[b].setForeground(fg);
      }
    }
  }

  /**
   * Refills the variation choice with column 0 of the variation table for the selected filter
   * index.
   */
  private void change_filter_variations() {
    int a;

    ch_filter_variations.removeAll();
    String[][] vari_strings=filter.get_spezial_variations((byte)ch_filter.getSelectedIndex());
    for(a=0;a<vari_strings.length;a++) {
      ch_filter_variations.add(vari_strings[a][0]);
    }
    vari_strings=null;
  }

  /**
   * Removes the previous filter's option controls, counts the rows from get_changeable_values by
   * type, allocates arrays of exactly those sizes, then adds a caption plus control for each row
   * at grid row a+6. Each row is {name, type, value}: a type starting with 'c' gives a checkbox
   * whose state is parsed as a boolean, and 't' gives a text field. Example: {"speed","t","5"} and
   * {"loop","c","true"} give tf_options[0] at row 6 and cb_options[0] at row 7.
   */
  private void change_filter_options() {
    int a;
    int others=0,check_count=0,labels=0,check_counter=0,text_counter=0;

    //schon vorhandene Komponenten entfernen
    if(cb_options!=null)
      for(a=0;a<cb_options.length;a++) {
        panel_center.remove(cb_options[a]);
      }
    if(tf_options!=null)
      for(a=0;a<tf_options.length;a++) {
        panel_center.remove(tf_options[a]);
      }
    if(lb_options!=null)
      for(a=0;a<lb_options.length;a++) {
        panel_center.remove(lb_options[a]);
      }

    cb_options=null;
    tf_options=null;
    lb_options=null;

    String[][] string_options=filter.get_changeable_values((byte)ch_filter.getSelectedIndex());
    for(a=0;a<string_options.length;a++) {
      switch(string_options[a][1].charAt(0)) {
        case 'c':check_count++;break;
        case 't':others++;break;
      }
    }
    if(others!=0) tf_options=new TextField[others];


    if(check_count!=0) cb_options=new Checkbox[check_count];
    lb_options=new Label[others+check_count];

    for(a=0;a<string_options.length;a++) {
      switch(string_options[a][1].charAt(0)) {
        // Each control is named after its option, and read_values sends that name back to the
        // filter as the key.
        case 'c':cb_options[check_counter]=new Checkbox();cb_options[check_counter].setState(Boolean.valueOf(string_options[a][2]).booleanValue());cb_options[check_counter].setName(string_options[a][0]);cb_options[check_counter].addItemListener(this);
          lb_options[a]=new Label(string_options[a][0]);gb_con.gridx=0;gb_con.gridy=a+6;panel_center.add(lb_options[a],gb_con);gb_con.gridx=1;panel_center.add(cb_options[check_counter],gb_con);check_counter++;break;
        case 't':tf_options[text_counter]=new TextField(5);tf_options[text_counter].setText(string_options[a][2]);tf_options[text_counter].setName(string_options[a][0]);tf_options[text_counter].addKeyListener(this);tf_options[text_counter].addFocusListener(this);lb_options[a]=new Label(string_options[a][0]);
          gb_con.gridx=0;gb_con.gridy=a+6;panel_center.add(lb_options[a],gb_con);gb_con.gridx=1;panel_center.add(tf_options[text_counter],gb_con);text_counter++;break;
      }
    }
    // Repacks the option window so it fits the new number of rows.
    sl.option_window.pack();
    string_options=null;
  }

  /**
   * Sends every option of the current filter to the filter as {name, value} pairs, text fields
   * first and then checkboxes as "true" or "false". With two text fields and one checkbox, erg is
   * 2, so the checkbox lands at index 2.
   */
  private void read_values() {
    String[][] options=null;
    int a,erg=0;

    //egibt alle Werte der Optionen in options[] aus
    if(cb_options!=null)
      options=new String[cb_options.length+(tf_options!=null?tf_options.length:0)][2];
    else
      options=new String[tf_options.length][2];
    if(tf_options!=null) {
      for(a=0;a<tf_options.length;a++) {
        options[a][0]=tf_options[a].getName();options[a][1]=tf_options[a].getText();
      }
      erg=tf_options.length;
    }
    if(cb_options!=null) {
      for(a=0;a<cb_options.length;a++) {
        options[erg+a][0]=cb_options[a].getName();options[erg+a][1]=String.valueOf(cb_options[a].getState());
      }
    }
    filter.set_filter_values((byte)ch_filter.getSelectedIndex(),options);
    options=null;
  }

  //select_filter
  private void select_filter(int filter) {
    try {
      ch_filter.select(filter);
      change_filter_variations();
      change_filter_options();
    } catch(IllegalArgumentException iae) {
      System.out.println("OP: Selektierter Filter nicht vorhande");
    }
  }

  //select_filter_vari
  private void select_filter_vari(int vari) {
    try {
      ch_filter_variations.select(vari);
      filter.set_filter((byte)ch_filter.getSelectedIndex(),(byte)ch_filter_variations.getSelectedIndex());
    } catch(IllegalArgumentException iae) {
      System.out.println("OP: Selektierte Variation nicht vorhande");
    }
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  //öffentliche Methoden
  public void set_transition_values(String modus) {
    if(modus.equals("x")) {
      ch_filter_modes.select(0);filter.set_modus((byte)ch_filter_modes.getSelectedIndex());
    } else if(modus.equals("-1")) {
      ch_filter_modes.select(3);filter.set_modus((byte)ch_filter_modes.getSelectedIndex());
    } else {
      try {
        select_filter(Integer.parseInt(modus.substring(0,1)));
        select_filter_vari(Integer.parseInt(modus.substring(1)));
        ch_filter_modes.select(2);filter.set_modus((byte)ch_filter_modes.getSelectedIndex());
      } catch(NumberFormatException nfe) {
      }
    }
  }

  /**
   * Shows both times in seconds; the array holds milliseconds, picture time first and then
   * transition time.
   */
  public void set_pic_trans_time(int[] pic_trans_time) {
    tf_pic_time.setText(String.valueOf((float)pic_trans_time[0]/1000));
    tf_filter_time.setText(String.valueOf((float)pic_trans_time[1]/1000));
  }

  /**
   * Each branch applies the changed choice and then returns focus to the slideshow. Choosing a
   * filter resets its variation to 0 and rebuilds the option rows.
   */
  public void itemStateChanged(ItemEvent evt) {
    int a;

    if(evt.getSource().equals(ch_scale)) {
      sl.set_scale_modus((byte)ch_scale.getSelectedIndex());
    } else if(evt.getSource().equals(ch_filter_modes)) {
      filter.set_modus((byte)ch_filter_modes.getSelectedIndex());
      sl.set_filter_changed();
    } else if(evt.getSource().equals(ch_filter)) {
      filter.set_filter((byte)ch_filter.getSelectedIndex(),(byte)0);
      change_filter_variations();ch_filter_variations.select(0);
      change_filter_options();
      // Any explicit filter or variation pick forces filter mode 2, the same mode
      // set_transition_values sets for a numeric entry.
      ch_filter_modes.select(2);filter.set_modus((byte)ch_filter_modes.getSelectedIndex());
      sl.set_filter_changed();
    } else if(evt.getSource().equals(ch_filter_variations)) {
      filter.set_filter((byte)ch_filter.getSelectedIndex(),(byte)ch_filter_variations.getSelectedIndex());
      ch_filter_modes.select(2);filter.set_modus((byte)ch_filter_modes.getSelectedIndex());
      sl.set_filter_changed();
    } else {
      // A toggled checkbox commits all option values at once through read_values.
      for(a=0;a<cb_options.length;a++) {
        if(evt.getSource().equals(cb_options[a])) {
          read_values();break;
        }
      }
    }
    sl.get_focus();
  }
  /**
   * Enter commits the focused field: the caret goes back to 0 and seconds become milliseconds, so
   * "1.5" becomes 1500. Text that is not a number prints a stack trace and leaves the time
   * unchanged.
   */
  public void keyPressed(KeyEvent evt) {
    int ch=evt.getKeyCode();

    if(ch==KeyEvent.VK_ENTER) {
      if(evt.getComponent().equals(tf_pic_time)) {
        tf_pic_time.setCaretPosition(0);
        try {
          sl.set_time(((TextField)evt.getComponent()).getName(),(int)(Float.valueOf(((TextField)evt.getComponent()).getText()).floatValue()*1000));
        } catch(NumberFormatException nfe) {nfe.printStackTrace();}
      } else if(evt.getComponent().equals(tf_filter_time)) {
          tf_filter_time.setCaretPosition(0);
          try {
            sl.set_time(((TextField)evt.getComponent()).getName(),(int)(Float.valueOf(((TextField)evt.getComponent()).getText()).floatValue()*1000));
          } catch(NumberFormatException nfe) {nfe.printStackTrace();}
      } else if(tf_options!=null) {
        for(int a=0;a<tf_options.length;a++) {
          if(evt.getSource().equals(tf_options[a])) {
            ((TextField)evt.getSource()).setCaretPosition(0);read_values();break;}
        }}
      sl.get_focus();
    }
  }
  /**
   * Every component carrying this listener is one of the four choices or a text field, so the cast
   * holds. In a text field the last character, the 'o' just typed, is removed before
   * sl.show_option_window is called.
   */
  public void keyReleased(KeyEvent evt) {
    String txt;
    if(evt.getKeyCode()==KeyEvent.VK_O) {
      if(!evt.getComponent().equals(ch_filter_modes)&&!evt.getComponent().equals(ch_filter)&&!evt.getComponent().equals(ch_filter_variations)&&!evt.getComponent().equals(ch_scale)) {
        txt=((TextField)evt.getComponent()).getText();
        ((TextField)evt.getComponent()).setText(txt.substring(0,txt.length()-1));
      }
      sl.show_option_window();
    }
  }
  public void keyTyped(KeyEvent evt) {}
  public void focusGained(FocusEvent evt) {}
  /**
   * Leaving a field commits it the same way Enter does, for the two time fields and for the option
   * text fields.
   */
  public void focusLost(FocusEvent evt) {
    if(evt.getComponent().equals(tf_pic_time)) {
      tf_pic_time.setCaretPosition(0);
      try {
        sl.set_time(((TextField)evt.getComponent()).getName(),(int)(Float.valueOf(((TextField)evt.getComponent()).getText()).floatValue()*1000));
      } catch(NumberFormatException nfe) {nfe.printStackTrace();}
    } else if(evt.getComponent().equals(tf_filter_time)) {
      tf_filter_time.setCaretPosition(0);
      try {
        sl.set_time(((TextField)evt.getComponent()).getName(),(int)(Float.valueOf(((TextField)evt.getComponent()).getText()).floatValue()*1000));
      } catch(NumberFormatException nfe) {nfe.printStackTrace();}
    } else {
        for(int a=0;a<tf_options.length;a++) {
          if(evt.getSource().equals(tf_options[a])) {
            ((TextField)evt.getSource()).setCaretPosition(0);read_values();break;}
        }
    }
  }
}
