/*
 * Runs a slideshow applet. init reads the page parameters and loads a PlayList2; only if that
 * reports no error does it build the Viewer, Filter, Transport_Control and Option_Panel, wire the
 * listeners, and place viewer and tc in a GridBagLayout. It also keeps two Windows on a Frame
 * owner ready for full screen and for options. The public methods forward to the viewer, playlist,
 * thumbnail or option panel and update the transport-control pictures, and most playback actions
 * do nothing while the viewer plays fast or its thread is not running. change_size pauses the
 * viewer, moves viewer and tc between the applet and the windows, and resumes; show_option_window
 * swaps option_panel in and out of option_window.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.net.URL;

public class Slideshow extends Applet {
    
// Buttons: Nummer, danach die Koordinaten
    private short[][] buttons={{0,83,122,5,18},{1,123,162,5,18},{2,163,202,5,18},
                            {3,203,242,5,18},{4,243,278,5,18},{5,43,82,5,18},
		      {6,3,42,5,18}};
    
    /**
     * Button indices, also passed to tc to say which picture to change.
     */
    private static final byte FIRST=0;
    private static final byte REWIND=1;
    private static final byte STOP=2;
    private static final byte PLAY=3;
    private static final byte FORWARD=4;
    private static final byte FULL=5;
    private static final byte OPTION=6;
    
    /**
     * True while the viewer is in window and tc in option_window; only change_size flips it.
     */
    public boolean is_fullscreen=false;
    /**
     * Whether option_panel is currently in option_window; only show_option_window toggles it.
     */
    private boolean option_is_showing=false;
    /**
     * display_dim is the in-page viewer size, 320x240 unless the page sets it; max_display_dim
     * becomes the screen size used in full screen.
     */
    private Dimension max_display_dim, display_dim=new Dimension(320,240);
    private Frame frame;
    /**
     * One constraints object is reused for every add, with gridx fixed at 0 and only gridy changed
     * first; GridBagLayout copies constraints when a component is added, so later changes do not
     * move components already placed.
     */
    private GridBagConstraints gb_con=new GridBagConstraints();
    private GridBagLayout gb_layout=new GridBagLayout();
    /**
     * Strings from play_list under key 's': index 0 is shown on destroy, 1 when leaving and 2 when
     * entering full screen.
     */
    private String[] sl_strings=new String[3];
    
    public Window window,option_window;
    public GraphicComp drag_comp;
    private Filter filter;
    public Key_Listener key_listener=new Key_Listener(this);
    public Mouse_Listener mouse_listener;
    public Option_Panel option_panel;
    private PlayList2 play_list;
    private Thumbnail thumbnail;
    public Transport_Control tc;
    public Viewer viewer;
    
    public void init() {
        Color bgcolor = Color.black;
        Color fgcolor = Color.white;
        gb_con.gridx=0;
        String codeBase = getCodeBase().toString();
        String playlist_path = getParameter("Playlist");
        String charset = getParameter("charset");
        // Falls back to UTF8 when the page gives no charset.
        if (charset == null) charset = "UTF8";
        try {
            // 24 is taken off the given height; a missing or non-numeric Width or Height makes
            // parseInt throw NumberFormatException, and both dimensions keep their defaults.
            display_dim.setSize(Integer.parseInt(getParameter("Width")),
                    Integer.parseInt(getParameter("Height"))-24);
        }
        catch (NumberFormatException nfe){
            nfe.printStackTrace();
        }
        max_display_dim=new Dimension(Toolkit.getDefaultToolkit().getScreenSize());
        
        play_list=new PlayList2(codeBase,playlist_path,charset);
        
        // On a playlist error only a text field with the message is shown and nothing else is
        // built, which is why destroy checks each part for null.
        if (play_list.error_text != null){
            init_error(play_list.error_text);
            return;
        }
        //MOUSE_LISTENER
        mouse_listener=new Mouse_Listener(this,
                play_list.get_language_strings('m'),buttons);
        //FILTER
        filter=new Filter(play_list.get_language_strings('f'),
                display_dim.width,display_dim.height,
                play_list.get_language_strings('c'),
                play_list.get_language_strings('t'),
                play_list.get_language_strings('e'));
        //VIEWER	    
        viewer=new Viewer(this,filter,
                play_list.get_language_strings('v'),
                play_list.get_language_strings('i'),
                display_dim,bgcolor,play_list.get_video_count());
        //TRANSPORT-CONTROL
        tc= new Transport_Control(this,filter,codeBase,bgcolor,buttons);
        
        //FENSTER FÜR FULLSCREEN und OPTION vorbereiten
        try{
            // The windows need a Frame owner; when the applet's parent is not a Frame, a new
            // 100x100 Frame is used instead.
            frame=(Frame) getParent();
        }
        catch(ClassCastException cce){
            frame=new Frame();frame.setSize(100,100);
        }
        window=new Window(frame);
        option_window=new Window(frame);
        thumbnail=new Thumbnail(frame);
        
        //OPTION
        option_panel=new Option_Panel(this,filter, play_list.get_language_strings('o'),
                codeBase,bgcolor,fgcolor);
        
        //Sonstiges
        sl_strings = play_list.get_language_strings('s');
        play_list.get_language_strings('d');
        // Viewer mouse, motion and key events and applet mouse events all go to the shared
        // listeners.
        viewer.addMouseListener(mouse_listener);
        viewer.addMouseMotionListener(mouse_listener);
        viewer.addKeyListener(key_listener);
        addMouseListener(mouse_listener);
        
        //Fenster anpassen
        window.setLayout(gb_layout);
        window.setBackground(bgcolor);
        window.setVisible(false);
        option_window.setLayout(gb_layout);
        option_window.setBackground(bgcolor);
        option_window.setForeground(fgcolor);
        option_window.addKeyListener(key_listener);
        option_window.setVisible(false);
        
        // In the page the viewer sits in row 0 and the transport control in row 1.
        setLayout(gb_layout);
        gb_con.gridy=0; 
        add(viewer,gb_con); 
        gb_con.gridy=1;
        add(tc,gb_con);
        
        //Hilfscomp
        drag_comp=new GraphicComp(this,null,null);
        // drag_comp takes the option window's size and forwards mouse motion; it sits above tc in
        // option_window in full screen whenever the option panel is hidden.
        drag_comp.setSize(option_window.getSize());
        drag_comp.addMouseMotionListener(mouse_listener);
        
        setBackground(bgcolor);
        get_focus();
    }
    
    public void destroy(){
        if(tc!=null){
            // Shows sl_strings[0] on the transport control before it is torn down.
            tc.set_error_text(sl_strings[0]);
            tc.destroy_tc();
        }
        if(viewer!=null) viewer.destroy_viewer();
        if(thumbnail!=null) thumbnail.destroy_thumb();
        if(window!=null){
            window.setVisible(false);
            window.dispose();
            window=null; 
        }
        removeAll();
    }
    
    private void init_error(String e){
        TextField tf=new TextField(e);
        add(tf);
    }
    
    public void change_size(){
        // Does nothing while the viewer plays fast or its thread is not running.
        if ( !viewer.play_fast && viewer.thread_is_running){
            viewer.is_changing_size(true);
            viewer.stop_playing_to_change_size();
            //Warten bis Viewer schlaeft
            while( !viewer.is_sleeping){
                System.out.println("SL: viewer schl\u00e4ft noch nich");
                synchronized(this){
                    try{
                        wait(250);
                    }catch(InterruptedException iexc){iexc.printStackTrace();};
                }
            }
            
            // Leaving full screen: viewer and filter go back to display_dim, both windows are
            // emptied, and viewer and tc return to the applet in rows 0 and 1.
            if(is_fullscreen){
                set_error_text(sl_strings[1]);
                window.setVisible(false);
                tc.change_size(false);
                viewer.change_size(display_dim);
                window.removeAll();
                option_window.remove(drag_comp);
                option_window.remove(tc);
                option_window.pack();
                filter.change_size(display_dim.width,display_dim.height);
                tc.setLocation(
                        (display_dim.width - tc.getSize().width)/2,
                        display_dim.height);
                gb_con.gridy=0;
                add(viewer,gb_con);
                gb_con.gridy=1;
                add(tc,gb_con);
                // With options open, option_window, now holding only option_panel, is moved to sit
                // just above tc on screen; otherwise it is hidden.
                if(option_is_showing)
                    option_window.setLocation(
                            tc.getLocationOnScreen().x,
                            tc.getLocationOnScreen().y-
                            option_window.getSize().height);
                else
                    option_window.setVisible(false);
                is_fullscreen=false;
            }
            else{
                // Entering full screen: viewer and filter take the screen size and the viewer
                // moves into window; tc goes below drag_comp when no option panel is shown, or
                // below option_panel in row 1 when it is.
                set_error_text(sl_strings[2]);
                tc.change_size(true);
                viewer.change_size(max_display_dim);
                removeAll();
                filter.change_size(max_display_dim.width,max_display_dim.height);
                gb_con.gridy=0;
                window.add(viewer,gb_con);
                if(!option_is_showing){
                    drag_comp.set_pref_width(tc.tc_viewer.getSize().width);
                    gb_con.gridy=1;
                    option_window.add(drag_comp,gb_con);
                    gb_con.gridy=2;
                    option_window.add(tc,gb_con);
                }
                else{
                    gb_con.gridy=1;
                    option_window.add(tc,gb_con);
                }
                window.pack();
                option_window.pack();
                // Puts the option window along the bottom of the screen, 10 above its lower edge.
                option_window.setLocation(0,max_display_dim.height-
                        option_window.getSize().height-10);
                window.setVisible(true);
                window.toFront();
                option_window.setVisible(true);
                option_window.toFront();
                is_fullscreen=true;
            }
            // Both branches then update the FULL picture, return focus to tc and resume the viewer
            // paused above.
            tc.change_other_pic(FULL);
            get_focus();
            viewer.is_changing_size(false);
            viewer.start_playing_to_change_size();
        }
    }
    
    public URL get_next_file(byte modus){
        return play_list.get_next_file(modus);
    }
    
    public String[] get_next_text(){
        return play_list.get_next_text();
    }
    
    public String[] get_scale_modes(){
        return viewer.get_scale_modes();
    }
    
    public int get_act_scalemode(){
        return viewer.get_act_scalemode();
    }
    
    public int[] get_time(){
        return viewer.get_time();
    }
    public void get_focus(){
        tc.requestFocus();
    }
    
    public void set_error_text(String text){
        if(tc!=null){
            // Prefixes the text with picture number and playlist count, e.g. picture 3 of 12 with
            // text Loading shows 3/12 Loading.
            tc.set_error_text(viewer.get_pic_number()+"/"+
                    play_list.get_video_count()+
                    " "+text);
        }
    }
    public void set_load_text(String text){
        if(tc!=null){
            tc.set_load_text(viewer.get_pic_number()+"/"+
                    play_list.get_video_count()+
                    " "+text);
        }
    }
    public void set_scale_modus(byte modus){
        viewer.set_scale_modus(modus);
    }
    public void set_images(Image i[]){
        if(thumbnail!=null) thumbnail.set_images(i);
    }
    public void set_load_image(Image i){
        if(thumbnail!=null) thumbnail.set_load_image(i);
    }
    public void set_time(String text,int time){
        viewer.set_time(text,time);
    }
    public void set_filter_changed(){
        viewer.set_filter_changed();
    }
    public void set_pic_trans_time(int times[]){
        option_panel.set_pic_trans_time(times);
    }
    public void set_transition_values(String variation){
        option_panel.set_transition_values(variation);
    }
    public void pic_play_stop(boolean play){
        // Acts only when the request differs from the current state: play starts only while
        // viewer.single_pic is true, stop only while it is false.
        if(!viewer.play_fast && viewer.thread_is_running)
        	if(play && viewer.single_pic){
        		viewer.start_playing();
        		tc.change_tc_pic(PLAY);
        	}
        	else if(!play && !viewer.single_pic){
        		viewer.stop_playing();
        		tc.change_tc_pic(STOP);
        	}
    }
    public void pic_play_stop(){
        if(!viewer.play_fast && viewer.thread_is_running)
        	if(viewer.single_pic){
        		viewer.start_playing();
        		tc.change_tc_pic(PLAY);
        	}
        	else{
        		viewer.stop_playing();
        		tc.change_tc_pic(STOP);
        	}
    }
    public void play_fast(boolean forward){
        if(!viewer.play_fast && viewer.thread_is_running){
            // The FORWARD or REWIND picture is set before the viewer starts fast play.
            if(forward)
                tc.change_tc_pic(FORWARD);
            else
                tc.change_tc_pic(REWIND);
            viewer.play_fast(forward);
        }
    }
    public void pic_first(){
        if(!viewer.play_fast && viewer.thread_is_running){
            tc.change_tc_pic(FIRST);
            // The playlist goes back to its first position before the viewer shows the first
            // picture.
            play_list.to_first_pos();
            viewer.show_first();
        }
    }
    
    public void show_stop_pic(){
        tc.change_tc_pic(STOP);
    }
    
    public void show_option_window(){
        // Hiding in full screen puts drag_comp in the panel's row and moves the window down by the
        // panel height minus the drag_comp height, keeping its lower edge in place; outside full
        // screen the window is just hidden.
        if(option_is_showing){
            option_window.remove(option_panel);
            if(is_fullscreen){
                gb_con.gridy=0;
                drag_comp.set_pref_width(option_window.getSize().width);
                option_window.add(drag_comp,gb_con);
                option_window.setLocation(option_window.getLocationOnScreen().x,
                        option_window.getLocationOnScreen().y+
                        (option_panel.getSize().height-drag_comp.getSize().height));
            }
            else
                option_window.setVisible(false);
            option_window.pack();
            option_is_showing=false;
        }
        else{
            // Showing removes drag_comp for the panel and packs first, so the full-screen window
            // can move up by the same difference and the in-page window can sit directly above tc.
            option_window.remove(drag_comp);
            gb_con.gridy=0;
            option_window.add(option_panel,gb_con);
            option_window.pack();
            if(is_fullscreen)
                option_window.setLocation(option_window.getLocationOnScreen().x,
                        option_window.getLocationOnScreen().y-
                        (option_panel.getSize().height-drag_comp.getSize().height));
            else
                option_window.setLocation(tc.getLocationOnScreen().x,
                        tc.getLocationOnScreen().y-
                        option_window.getSize().height );
            option_window.setVisible(true);
            option_window.toFront();
            option_is_showing=true;
        }
        // Updates the OPTION picture in both cases.
        tc.change_other_pic(OPTION);
    }
}
