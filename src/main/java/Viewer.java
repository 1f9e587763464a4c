/*
 * Plays a slideshow on a Canvas driven by its own maximum-priority worker thread. For each picture
 * the worker waits for the image loader, draws the result into an offscreen "next" buffer, then
 * reveals it step by step through clip shapes taken from the filter, scrolls an optional caption
 * along the bottom and waits out the picture time. Three offscreen buffers rotate: after each
 * transition "act" is copied into "last" and "next" into "act". The worker and AWT hand off
 * through wait/notify on the thread object: run calls repaint and waits, and update draws one step
 * and notifies. Public methods set flags such as play_stop, play_fast and single_pic and then wake
 * or interrupt the worker.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.net.URL;

/* Klasse, in der alle Nachbearbeitungen der
 * fertigen Bilder ablaufen (Blending, Scrolltext)
 * und die die fertigen Bilder dann anzeigt
 * greift auf: Slideshow (ab-warten-aktualisieren),
 * ImageLoader (Bild-holen-warten) und Filter (shape-holen)*/

class Viewer extends Canvas implements Runnable
{
	//Konstanten für das Holen von Titeln aus der Slideshow
	private static final byte LAST2=-2;
	/**
	 * Step offsets passed to get_next_file, negative backward and positive forward; the two-step
	 * values are only used in get_next_image when a direction change reuses last_image instead of
	 * loading.
	 */
	private static final byte LAST=-1;
	private static final byte NEXT=1;
	private static final byte NEXT2=2;
	//Variablen
	public boolean is_sleeping=false,single_pic=false,thread_is_running=false,play_fast=false;
	private boolean first_time=true,play_stop=false,program_end=false,pic_time_changed=false,trans_time_changed=false;
	private boolean filter_changed=false,play_forward=true,was_forward=true,first_forward,first_rewind,show_text=false;
	/**
	 * is_first_pic, really_first_pic and next_is_first mark whether the list start is being shown;
	 * together with first_forward and first_rewind they decide in get_next_image whether a
	 * direction change needs a fresh load.
	 */
	private boolean text_has_shadow=false,next_image_complete=false,is_first_pic=true,next_is_first=false;
	private boolean really_first_pic=true,pic_counter_first=false,changed_size=false,show_new_pic=true;	 
	/**
	 * The *_standart values are the user times in milliseconds from set_time; picture_time and
	 * trans_time are the effective values for the current picture.
	 */
	private int disp_width,disp_height,old_width,old_height,width_offset,height_offset,pic_time_standart=20000;
	private int picture_time=20000,trans_time_standart=2000,trans_time=2000,picture_wait,text_wait,transition_wait;
	/**
	 * text_steps is the number of pixels the caption moves per scroll step.
	 */
	private int pic_counter,max_pics,text_pos_x,text_pos_y,text_width,text_height,text_time,text_steps=3;
	private int font_shadow_pos=1,trans_counter,trans_wait_step;
	private long start_time,end_time;
	private Color bg_color,font_color=Color.gray,font_shadow=Color.black;
	private Font font;
	private FontMetrics fm;
	private Graphics next_graphics,act_graphics,text_graphics,temp_graphics,last_graphics;
	private Image next_image,act_image,text_image,temp_image,last_image,change_image,change_image2;
	private Shape clip_shape;
	private String scroll_text,font_name;
	private String[] viewer_strings=new String[6];
	private Thread thread;
	private URL url;
	private Filter filter;
	private ImageLoader image_loader;
	private Slideshow sl;
	
	public Viewer(Slideshow sl,Filter filter,String[] viewer_strings,String[] il_strings,Dimension display_size,Color bg_color,int images)
	{
		this.sl=sl;
		this.filter=filter;
		this.viewer_strings=viewer_strings;
		setSize(display_size);
		this.bg_color=bg_color;
		max_pics=images;
		disp_width=display_size.width;
		disp_height=display_size.height;
		clip_shape=new Rectangle(display_size);
		image_loader=new ImageLoader(sl,il_strings,display_size);
		thread=new Thread(this);
		thread.setPriority(Thread.MAX_PRIORITY);
		// The worker starts before paint has created the buffers, so get_next_image polls
		// next_graphics until they exist.
		thread.start();
	}
	
	public String[] get_scale_modes()
	{
		return image_loader.get_scale_modes();
	}
	
	public int get_act_scalemode()
	{
		return image_loader.get_act_scalemode();
	}
	
	public int[] get_time()
	{
		return new int[]{picture_time,trans_time};
	}
	
	public int get_pic_number()
	{
		return pic_counter;
	}
	
	public void set_scale_modus(byte mode)
	{	
		image_loader.set_scale_modus(mode);
	}
	
	public void set_filter_changed()
	{
		filter_changed=true;
	}
	
	/**
	 * The changed flag makes next_text keep the user value instead of the per-picture value from
	 * the show; any other key is ignored.
	 */
	public void set_time(String value,int new_time)
	{
		if(value.equals("pic_time"))
		{
			pic_time_changed=true;
			pic_time_standart=new_time;
		}
		else if(value.equals("trans_time"))
		{
			trans_time_changed=true;
			trans_time_standart=new_time;
		}
	}
	
	public void is_changing_size(boolean changing_state)
	{
		image_loader.is_changing_size(changing_state);
	}

	/**
	 * Example: 800x600 resized to 400x400. The old ratio 1.33 is at least 1.0, so the width fits:
	 * scale 0.5 gives 400x300, width_offset 0, height_offset (400-300)/2=50. The buffers must
	 * already exist because they are scaled here.
	 */
	public void change_size(Dimension new_size)//Größenänderung
	{
		float scale_value=1;
		this.setSize(new_size);
		image_loader.change_size(new_size);
		old_width=disp_width;
		old_height=disp_height;
		disp_width=new_size.width;
		disp_height=new_size.height;
		// Makes the next paint rebuild the buffers at the new size; paint then draws change_image
		// and change_image2 centred into act and last.
		first_time=true;
		if ((float)old_width/old_height>=(float)disp_width/disp_height)//an die Breite anpassen
		{scale_value=(float)disp_width/old_width;}
		else//an die Höhe anpassen
		{scale_value=(float)disp_height/old_height;}
		width_offset=(int)(disp_width-old_width*scale_value)/2;
		height_offset=(int)(disp_height-old_height*scale_value)/2;
		// While a new picture is on screen, next and act have not yet been rotated, so they become
		// the future act and last; otherwise act and last are kept.
		if(show_new_pic)
		{
			change_image=next_image.getScaledInstance((int)(old_width*scale_value),(int)(old_height*scale_value),Image.SCALE_FAST);
			change_image2=act_image.getScaledInstance((int)(old_width*scale_value),(int)(old_height*scale_value),Image.SCALE_FAST);
		}
		else
		{
			change_image=act_image.getScaledInstance((int)(old_width*scale_value),(int)(old_height*scale_value),Image.SCALE_FAST);
			change_image2=last_image.getScaledInstance((int)(old_width*scale_value),(int)(old_height*scale_value),Image.SCALE_FAST);
		}
		changed_size=true;
		calc_text_image();
	}
	
	public void destroy_viewer()
	{
		image_loader.destroy_image_loader();
		program_end=true;
		play_stop=true;
		play_fast=false;
		// Both loop flags are set first so the interrupted wait falls through to the end of run.
		thread.interrupt();
	}
	
	public void start_playing()
	{
		sl.set_error_text(viewer_strings[0]);
		single_pic=false;
		play_stop=false;
		play_forward=true;
		// Zero skips the remaining picture wait of the current cycle; next_text sets it again for
		// the following picture.
		picture_wait=0;
		if (!was_forward) first_forward=true;
		synchronized(thread)			
		{thread.notify();}
	}
	
	public void start_playing_to_change_size()
	{
		System.out.println("Viewer: starten nach größenänderung");
		play_stop=false;
		synchronized(thread)			
		{thread.notify();}
	}
	
	public void stop_playing()
	{
		sl.set_error_text(viewer_strings[1]);
		single_pic=true;
		play_stop=true;
		// The interrupt cuts short whatever timed or transition wait the worker is in, so the stop
		// takes effect at once.
		if(!is_sleeping) thread.interrupt();
	}
	
	public void stop_playing_to_change_size()
	{
		System.out.println("Viewer: anhalten zur größenänderung");
		play_stop=true;
		if(!is_sleeping) thread.interrupt();
	}
	
	public void play_fast(boolean forward)
	{
		play_fast=true;
		stop_playing();
		if(forward)
		{
			sl.set_error_text(viewer_strings[2]);
			play_forward=true;
			if (!was_forward) first_forward=true;
		}
		else
		{
			sl.set_error_text(viewer_strings[3]);
			play_forward=false;
			if (was_forward) first_rewind=true;
		}
		// Blocks the caller, polling every second, until the worker has reached its idle wait;
		// only then are the flags reset and the worker woken.
		while(!is_sleeping)
		{
			System.out.println("thread schläft noch nicht");
			synchronized(this)
			{try{wait(1000);}catch(Exception xx){}}
		}
		play_stop=false;
		synchronized(thread)			
		{thread.notify();}
	}
	
	public void show_first()
	{
		pic_counter_first=true;
		next_is_first=true;
		play_fast=true;
		stop_playing();
		// If the current picture is already rotated into act, another file is requested from the
		// show before the worker is woken.
		if (!show_new_pic) start_loading();
		while(!is_sleeping)
		{
			System.out.println("thread schläft noch nicht");
			synchronized(this)
			{try{wait(250);}catch(Exception xx){}}
		}
		play_stop=false;
		synchronized(thread)			
		{thread.notify();}
	}
	
	private void create_off_image()
	{
		// Flushes and recreates all three buffers at the current display size; paint calls this on
		// the first paint and after change_size.
		if (next_image!=null) {next_image.flush();next_image=null;}
		if (act_image!=null) {act_image.flush();act_image=null;}
		if (last_image!=null) {last_image.flush();last_image=null;}
		next_image=createImage(disp_width,disp_height);
		act_image=createImage(disp_width,disp_height);
		last_image=createImage(disp_width,disp_height);
		next_graphics=next_image.getGraphics();
		act_graphics=act_image.getGraphics();
		last_graphics=last_image.getGraphics();
	}
	
	private void start_loading()//Bild mittels ImageLoader laden
	{
		if (play_forward) image_loader.set_url(sl.get_next_file(NEXT));
		else image_loader.set_url(sl.get_next_file(LAST));
	}
	
	private void show_thumbnail()
	{
		// Sends 80x60 copies of last, act and next to the show as thumbnails.
		sl.set_images(new Image[]{last_image.getScaledInstance(80,60,Image.SCALE_FAST),act_image.getScaledInstance(80,60,Image.SCALE_FAST),next_image.getScaledInstance(80,60,Image.SCALE_FAST)});
	}
	
	/**
	 * Order matters: act must be copied into last before next overwrites act. The background fill
	 * keeps smaller pictures from leaving remnants. Clearing show_new_pic makes paint show act
	 * from now on.
	 */
	private void update_images()
	{
		last_graphics.setColor(bg_color);
		last_graphics.fillRect(0,0,disp_width,disp_height);
		last_graphics.drawImage(act_image,0,0,this);
		act_graphics.setColor(bg_color);
		act_graphics.fillRect(0,0,disp_width,disp_height);
		act_graphics.drawImage(next_image,0,0,this);
		show_new_pic=false;
		show_thumbnail();
	}
	
	private void get_next_image()//Bild auf Festplatte warten
	{
		// Polls every 50 ms until paint has created the offscreen buffers.
		while(next_graphics==null)
		{
			synchronized(thread)
			{try{thread.wait(50);}
			 catch(InterruptedException e)
			 {System.out.println("Viewer - Graphics erwartet: Unterbrechung "+e);}
			}
		}
		//First-Images verarbeiten
		if(((was_forward && first_rewind) || (!was_forward && first_forward)) && is_first_pic)
		{
			if (first_forward)
			{
				sl.get_next_file(NEXT);
				start_loading();
				first_forward=false;
			}
			if (first_rewind)
			{
				sl.get_next_file(LAST);
				start_loading();
				first_rewind=false;
			}
		}
		//laden
		if(((was_forward && !first_rewind) || (!was_forward && !first_forward)) || (is_first_pic || really_first_pic))
		{
			sl.set_error_text(viewer_strings[4]);
			// Polls the loader every 250 ms; a stop or an interrupt ends the wait with
			// next_image_complete false.
			while (!image_loader.is_complete() && !play_stop)
			{
				synchronized(thread)
				{
					try{thread.wait(250);}
					catch(InterruptedException e)
					{
						System.out.println("Viewer - Bild laden: Unterbrechung "+e);
						break;
					}
				}
			}
			if (image_loader.is_complete())
			{
				next_graphics.setColor(bg_color);
				next_graphics.fillRect(0,0,disp_width,disp_height);
				// Loader offsets centre the picture on the background.
				next_graphics.drawImage(image_loader.get_image(),image_loader.get_offsetx(),image_loader.get_offsety(),this);
				sl.set_error_text(viewer_strings[5]);
				next_image_complete=true;
				show_thumbnail();
			}
			else
			{
				next_image_complete=false;
			}
		}
		//kein laden nötig
		else
		{
			// After a direction change the wanted picture is the one already in last_image, so it
			// is copied and the show index jumps two steps to stay in line.
			next_graphics.drawImage(last_image,0,0,this);
			if(first_rewind) {first_rewind=false;sl.get_next_file(LAST2);}
			if(first_forward) {first_forward=false;sl.get_next_file(NEXT2);}
		}
	}
	
	/**
	 * Rebuilds the caption strip buffers, disp_width by text_height, and skips them when either is
	 * zero. temp_image holds the band of the picture from disp_height-text_height-28 to
	 * disp_height-28, so each scroll step can redraw the text over its background without
	 * repainting the whole picture.
	 */
	private void calc_text_image()
	{
		//Scrolltext
		if(text_image!=null)
		{
			text_image.flush();
			text_image=null;
			temp_image.flush();
			temp_image=null;
		}
		if (disp_width==0 || text_height==0);
		else
		{
			text_image=createImage(disp_width,text_height);
			temp_image=createImage(disp_width,text_height);
		}
		if(text_image!=null && temp_image!=null)
		{
			text_graphics=text_image.getGraphics();
			temp_graphics=temp_image.getGraphics();
			if(changed_size)
			{temp_graphics.drawImage(change_image,width_offset,0,disp_width+width_offset,text_height,0,disp_height-text_height-28-height_offset,disp_width,disp_height-28-height_offset,this);//Teilbild cropen (kein redraw)
			 // Keeps the caption at the same relative spot: x 400 with width 800 to 400 gives
			 // 400*100/800=50, then 50*400/100=200.
			 if(text_pos_x>0) text_pos_x=text_pos_x*100/old_width*disp_width/100;
		  	}
			else temp_graphics.drawImage(next_image,0,0,disp_width,text_height,0,disp_height-text_height-28,disp_width,disp_height-28,this);//Teilbild cropen (kein redraw)
		}
    }
    
    private int calc_font_size(int font_size,int base)
    {
    	// Integer math left to right: height 480, size 24, base 240 gives 480*24/240=48, then
    	// 48*75/100=36.
    	return disp_height*font_size/base*75/100;
    }
    
	private void next_text()
	{
		// Starts from the user times; a text record from the show can replace them unless set_time
		// marked them changed.
		picture_wait=pic_time_standart;
		picture_time=pic_time_standart;
		trans_time=trans_time_standart;
		String[] items=null;
		if((items=sl.get_next_text())!=null)
		{
			if (!filter_changed) sl.set_transition_values(items[10]);
			try
			{
				// The record fields used are: 0 text, 1 picture time, 2 font size, 3 RGB colour, 4
				// font name, 5 style, 7 shadow flag, 8 shadow colour or -1, 9 transition time, 10
				// transition values.
				if (!pic_time_changed){picture_time=Integer.parseInt(items[1]);picture_wait=picture_time;}
				if (!trans_time_changed){trans_time=Integer.parseInt(items[9]);}
			}
			catch(NumberFormatException e)
			{e.printStackTrace();}
			try
			{
				if (items[0].length()!=0)//items[0]=Text
				{
					font=new Font(items[4],Integer.parseInt(items[5]),calc_font_size(Integer.parseInt(items[2]),240));
					font_color=new Color(Integer.parseInt(items[3]));
					if (text_has_shadow=Boolean.valueOf(items[7]).booleanValue())
					{
						// Shadow offset is the font size over 12, clamped to 1..10; size 36 gives
						// 3.
						font_shadow_pos=font.getSize()/12;
						if(font_shadow_pos<1) font_shadow_pos=1;
						else if(font_shadow_pos>10) font_shadow_pos=10;
						if (Integer.parseInt(items[8])==-1)
						{
							// With -1 the shadow is derived: black text turns gray over a black
							// shadow, white gets black, and any other colour gets its darker
							// shade.
							if(font_color.equals(Color.black)) {font_shadow=font_color;font_color=Color.gray;}
							else if(font_color.equals(Color.white)) font_shadow=Color.black;
							else font_shadow=font_color.darker();
						}
						else
						{
							 font_shadow=new Color(Integer.parseInt(items[8]));
						}
					}
					scroll_text=items[0];
					fm=getFontMetrics(font);
					text_width=fm.stringWidth(scroll_text);
					text_height=fm.getHeight();
					text_pos_x=disp_width;
					text_pos_y=text_height-fm.getDescent();
					// Example: width 640, text 260, step 3 gives 900/3=300 steps of 40 ms, so
					// 12000 ms. With a picture time of 20000 the remaining wait is 8000.
					text_time=(text_width+disp_width)/text_steps*40;
					if (text_time>picture_time)//Scrollzeit auf Bildzeit begrenzen
					{
						text_time=picture_time;
						picture_wait=0;
					}
					else
					{
						picture_wait=picture_time-text_time;//warten
					}
					// Per-step delay: 12000/300=40 ms. When the scroll time was capped, this delay
					// shrinks so the text still crosses within the picture time.
					text_wait=text_time/((disp_width+text_width)/text_steps);
					calc_text_image();
					items=null;
				}
				else//kein text -> kein scrollen
				{
					// Zero width and position make the scroll loop's condition 0>0 false, so
					// nothing scrolls.
					text_width=0;
					text_pos_x=0;
				}
			}
			catch(NumberFormatException e)
			{e.printStackTrace();}
		}
		// Reports the effective picture and transition times back to the show.
		sl.set_pic_trans_time(new int[]{picture_time,trans_time});
	}
	
	public void paint(Graphics g)
	{
		if(first_time)
		{
			create_off_image();
			first_time=false;
		}
		// Rescaled copies from change_size are drawn once into the new buffers and then dropped.
		if(change_image!=null)
		{
			act_graphics.drawImage(change_image,width_offset,height_offset,this);
			change_image.flush();
			change_image=null;
			show_thumbnail();
		}
		if(change_image2!=null)
		{
			last_graphics.drawImage(change_image2,width_offset,height_offset,this);
			change_image2.flush();
			change_image2=null;
			show_thumbnail();
		}
		// During and right after a transition the next buffer is on screen; after update_images it
		// is act.
		if(show_new_pic)
		{
			if (next_image!=null) g.drawImage(next_image,0,0,disp_width,disp_height,this);
			else
			{
				g.setColor(bg_color);
				g.fillRect(0,0,disp_width,disp_height);
			}
		}
		else
		{
			if(act_image!=null) g.drawImage(act_image,0,0,disp_width,disp_height,this);
		}
	}
		
	/**
	 * Replaces Canvas.update so the screen is not cleared. It draws either one caption frame or
	 * one transition step, then notifies the worker waiting after repaint.
	 */
	public void update(Graphics g)//Bild anzeigen (u.a.)
	{
		if(show_text)
		{
			if(text_image!=null && temp_image!=null)
			{
				// Background first, then the shadow, then the text on top, all offscreen before
				// one blit to the screen.
				text_graphics.drawImage(temp_image,0,0,disp_width,text_height,this);//Textbild mit Hintergrund neu aufbauen
				text_graphics.setFont(font);
				if(text_has_shadow)
				{
					text_graphics.setColor(font_shadow);
					text_graphics.drawString(scroll_text,text_pos_x+font_shadow_pos,text_pos_y+font_shadow_pos);
				}
				text_graphics.setColor(font_color);
				text_graphics.drawString(scroll_text,text_pos_x,text_pos_y);
				g.drawImage(text_image,0,disp_height-text_height-28,disp_width,text_height,this);
			}
		}
		else
		{
			if (next_image!=null && clip_shape!=null)
			{
				// Only the area inside the current filter shape gets the new picture, so growing
				// shapes reveal it over what is already shown.
				g.setClip(clip_shape);
				g.drawImage(next_image,0,0,disp_width,disp_height,this);
			}
		}
		synchronized(thread)			
		{thread.notify();}
	}

	public void run()//normales Ablaufen der Slideshow
	{
		// The first load request goes out before the loop; each later one follows a transition.
		start_loading();
		clip_shape=null;
		thread_is_running=true;
		while (!program_end)
		{
			while (!play_stop)//nur wenn nicht gestoppt werden soll starte Programm
			{
				// After a resize the load and transition are skipped for one cycle and only the
				// caption and the wait run again.
				if (!changed_size)
				{
					if (!play_stop) get_next_image();//Bild auf festplatte warten
					if (!play_stop && next_image_complete) next_text();//evtl. neuen Text holen
					if (!play_stop && play_fast)
					{
						sl.show_stop_pic();
						play_fast=false;
					}
					if (next_image_complete)//nurwenn geladen
					{
						if(!play_fast)//Bildzähler weiterschalten
						{
							if (play_forward)
							{
								was_forward=true;
								pic_counter++;
								
							}
							else
							{
								was_forward=false;
								pic_counter--;
							}
							// Wraps the counter: with 10 pictures, forward from 10 gives 11, then
							// 1; backward from 1 gives 0, then 10.
							if (pic_counter>max_pics || pic_counter_first)
							{
								pic_counter=1;
								pic_counter_first=false;
							}
							if(pic_counter<=0) pic_counter=max_pics;
							sl.set_error_text("");
						}
						if(!play_stop)//Bildverarbeitung
						{
							show_new_pic=true;
							if (!is_first_pic) really_first_pic=false;
							if (next_is_first)
							{
								is_first_pic=true;
								next_is_first=false;
							}
							else if (!really_first_pic) is_first_pic=false;
							trans_counter=0;
							filter.next_shape();
							// Pacing is checked every 1% of the steps, at least every step; 250
							// shapes give a check every 2 steps.
							trans_wait_step=filter.how_much_calcs()/100;
							if(trans_wait_step==0) trans_wait_step=1;
							filter.reset_filter(false);
							start_time=System.currentTimeMillis();
							while(!play_stop && (clip_shape=filter.next_shape())!=null)
							{
								try
								{
									synchronized(thread)
									{
										repaint();
										// Released by the notify at the end of update, so each
										// shape is painted before the next is taken.
										thread.wait();//auf update() warten
									}
									trans_counter++;
									if (!play_stop && (trans_counter)%trans_wait_step==0)
									{
										end_time=System.currentTimeMillis();
										// Target time minus elapsed time: after 50 of 250 steps
										// with 2000 ms the target is 400 ms; at 300 ms elapsed it
										// waits 100. A negative value means it is behind and does
										// not wait.
										transition_wait=(int)((trans_counter)*trans_time/filter.how_much_calcs()-(end_time-start_time));
										if (transition_wait>0)
										{
											synchronized(thread)
											{
												thread.wait(transition_wait);
											}
										}
									}
								}
								catch(InterruptedException e)
								{
									filter.reset_filter(true);
									System.out.println("Viewer - Transition: Unterbrechung "+e);
								}
							}
							update_images();
							// The next load starts now, so it overlaps with the caption scrolling
							// and the picture wait.
							start_loading();//nächstes Bild laden
							if (play_forward) really_first_pic=false;
						}
					}
				}
				if (next_image_complete)//nurwenn geladen
				{
					show_text=true;
					// Moves left by text_steps until the text is fully past the left edge; each
					// step waits for update, then for text_wait.
					while(!play_stop && text_pos_x>-text_width && !play_fast && !(scroll_text.equals("")))
					{
						try
						{
							text_pos_x-=text_steps;
							synchronized(thread)
							{
								repaint();
								thread.wait();
							}
							synchronized(thread)
							{
								thread.wait(text_wait);
							}
						}
						catch(InterruptedException e)
						{System.out.println("Viewer - Textscroller: Unterbrechung "+e);}
					}
					show_text=false;
					// In single-picture mode the worker stops after one picture and its caption.
					if(single_pic) play_stop=true;
				}
				if (changed_size) changed_size=false;
				// Waits out the rest of the picture time; an interrupt from stop or fast play ends
				// it early.
				if(!single_pic && !play_stop && !play_fast && picture_wait!=0)
				{
					synchronized(thread)
					{
						try
						{
							thread.wait(picture_wait);
						}
						catch(InterruptedException e)
						{System.out.println("Viewer - Wait: Unterbrechung "+e);}
					}
				}
			}
			if (!program_end)
			{
				synchronized(thread)//automatically sleep if not playing
				{
					try
					{
						System.out.println("Viewer eingeschlafen");
						// Idles until start_playing, start_playing_to_change_size, play_fast or
						// show_first notifies the thread.
						is_sleeping=true;
						thread.wait();
					}
					catch(InterruptedException e)
					{System.out.println("Viewer - Wait2: Unterbrechung "+e);}
				}
				System.out.println("Viewer munter");
			}
			is_sleeping=false;
		}//Programm ende
		// Releases the buffers and their graphics once program_end ends the outer loop.
		if (next_image!=null) {next_image.flush();next_image=null;next_graphics.dispose();}
		if (act_image!=null) {act_image.flush();act_image=null;act_graphics.dispose();}
		if (last_image!=null) {last_image.flush();last_image=null;last_graphics.dispose();}
		System.out.println("Viewer Thread beendet");
	}
}
