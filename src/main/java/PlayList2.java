/*
 * Loads two text resources relative to a base URL. The first is a language file: the section for
 * the user's locale is split into nine fixed-size string groups. The second is a playlist: each
 * entry gives a picture URL plus eleven display fields, which start from defaults. The constructor
 * performs both loads; failures are printed, and playlist failures also set error_text.
 * get_next_file walks the pictures as a ring, and get_next_text returns the fields at the same
 * position, so it should be called after get_next_file.
 */
import java.awt.Font;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**********************************************************************
* Diese Klasse liest ein bereits existierendes Slideshow-Playlist Format
* und die Sprachstrings ein, um dann Zugriff auf
* die Daten zu erlauben.
**********************************************************************/
public class PlayList2 {
  /**
   * act_video is the current position. first_time makes the next get_next_file return entry 0
   * without applying its step.
   */
  private boolean first_time=true;
  private int video_count,act_video;
  public String error_text;
  /**
   * The group sizes add up to 73, the number of language lines kept in load_language.
   */
  private String[] string_sl=new String[3],string_viewer=new String[6],string_il=new String[8],string_ml=new String[7],
                   string_filter=new String[7],string_clip=new String[11],string_tile=new String[11],string_op=new String[6],string_stripe=new String[14];
  /**
   * Parallel lists: text_vector element i holds the fields for picture URL i, and video_count
   * counts the entries.
   */
  private Vector text_vector=new Vector(),url_vector=new Vector();

  //--------------------------------------------------------------------
  //Konstruktor
  public PlayList2(String base_url,String file_name,String file_encoding) {
    //Sprache einlesen
    load_language(base_url);
    //playliste einlesen
    load_playlist(base_url,file_name,file_encoding);
  }

  //language-string laden
  private void load_language(String base_url) {
    URL language;
    BufferedReader data=null;
    int a=0,b=0;
    boolean copy=false,loaded=false;
    // The display language of the default locale picks the section header: German selects [D], and
    // any other language keeps [UK].
    String lang=null,defaultLanguage=Locale.getDefault().getDisplayLanguage(),
      lang_section="[UK]";//wird für die Sprachstrings benötigt
    String[] whole_lang=new String[73];

    //ueber Locale die Benutzersprache heraussuchen
    if(defaultLanguage.toLowerCase().equals("deutsch") || defaultLanguage.toLowerCase().equals("de"))
      lang_section="[D]";
    else if(defaultLanguage.toLowerCase().equals("english") || defaultLanguage.toLowerCase().equals("en")) {
      lang_section="[UK]";
    }
    // Tries mxassets/slideshow.lng first and falls back to mxassets/slideshow.txt, both below
    // base_url and both read as ISO-8859-1.
    try {
      //erstmal in slideshow.lng nach der entsprechenden Sprache suchen
      language=new URL(base_url+"mxassets/"+"slideshow.lng");
      data=new BufferedReader(new InputStreamReader(language.openStream(),"ISO-8859-1"));
      loaded=true;
    } catch(MalformedURLException me) {
    } catch(IOException ioe) {
    }
    try {
      if(!loaded) {
        language=new URL(base_url+"mxassets/"+"slideshow.txt");
        data=new BufferedReader(new InputStreamReader(language.openStream(),"ISO-8859-1"));
      }
      //Abschnitt der gewählten Sprache einlesen
      while((lang=data.readLine())!=null) {
        if(lang.startsWith("[")) {
          if(lang.equals(lang_section))
            copy=true;
          else if(copy) {
            break;
          }
        } else if(copy && lang.length()>=4 && b<whole_lang.length) {
          whole_lang[b]=lang.substring(4);b++;
        }
      }
      //den String aufteilen
      System.arraycopy(whole_lang,0,string_sl,0,3);
      System.arraycopy(whole_lang,3,string_viewer,0,6);
      System.arraycopy(whole_lang,9,string_il,0,8);
      System.arraycopy(whole_lang,17,string_ml,0,7);
      System.arraycopy(whole_lang,24,string_op,0,6);
      System.arraycopy(whole_lang,30,string_filter,0,7);
      System.arraycopy(whole_lang,37,string_clip,0,11);
      System.arraycopy(whole_lang,48,string_tile,0,11);
      System.arraycopy(whole_lang,59,string_stripe,0,14);
    } catch(MalformedURLException me) {
      me.printStackTrace();
    } catch(IOException ioe) {
      ioe.printStackTrace();
    }
    whole_lang=null;
    data=null;
    language=null;
  }

  //Standardwerte für die Angaben eines Playlist-Eintrags
  private String[] create_standart_font() {
    // Defaults for fields 0 to 10 of one entry; parsed tokens overwrite these positions.
    return(new String[] {"","20000","24","16777215","Serif","0","0","FALSE","-1","2000","x"});
  }

  private void load_playlist(String base_url,String file_name,String file_encoding) {
    URL file;
    int b;
    BufferedReader data;
    boolean recording=false;
    String help=null;

    try {
      file=new URL(base_url+file_name);
      data=new BufferedReader(new InputStreamReader(file.openStream(),file_encoding));
      while((help=data.readLine())!=null) {
        // A line starting with "-->" ends reading only after the version marker has been seen.
        if(help.startsWith("-->") && recording) break;
        if(help.startsWith("<!--MAGIXSLIDESHOW VERSION:")) {
          recording=true;
          // Characters 27 to 29 are the three after the marker prefix, for example "1.4". An older
          // version only prints a warning and is still read.
          if(Float.valueOf(help.substring(27,30)).floatValue()<1.4F)
            System.out.println("zu alte Playlistversion!");
        } else if(recording && help.length()>0) {
          StringTokenizer help_token=new StringTokenizer(help,"|");
          //erstmal das Bild einlesen
          url_vector.addElement(new URL(base_url+help_token.nextToken()));video_count++;
          String[] help_text=create_standart_font();b=0;
          while(help_token.hasMoreTokens()) {
            help=help_token.nextToken();
            // b is the field index. "@" skips a field and keeps its default, and in field 0 a
            // single space does the same.
            if(help.equals("@")) {b++;continue;}
            if(b==0) {
              if(help.equals(" ")) {b++;continue;}
              help_text[b]=help;
            }else if(b==3||b==8) {
              StringTokenizer farbe=new StringTokenizer(help," ",false);
              try {
                // Fields 3 and 8 take three space-separated numbers packed as one int: "255 128 0"
                // gives 255<<16|128<<8|0 = 16744448. Text that is not a number keeps the default.
                help_text[b]=String.valueOf(Integer.parseInt(farbe.nextToken())<<16|Integer.parseInt(farbe.nextToken())<<8|Integer.parseInt(farbe.nextToken()));
              } catch(NumberFormatException nfe) {
              }
            }else if(b==5) {
              // Style names become Font constants; any other text keeps the default "0".
              if(help.equals("BOLD"))
                help_text[b]=String.valueOf(Font.BOLD);
              else if(help.equals("ITALIC"))
                help_text[b]=String.valueOf(Font.ITALIC);
              else if(help.equals("BOLD ITALIC"))
                help_text[b]=String.valueOf(Font.BOLD|Font.ITALIC);
            } else if(b==1||b==2||b==6||b==9) {
              // Fields 1, 2, 6 and 9 accept only integer text; anything else keeps the default.
              try {
                Integer.parseInt(help); help_text[b]=help;
              } catch(NumberFormatException nfe) {
              }
            }else help_text[b]=help;
            b++;
          }
          text_vector.addElement(help_text);
        }
      }
      // A file without the version marker adds no entries and reports this in error_text.
      if(!recording) error_text="file contains no playlist: "+base_url+file_name;
      data.close();
    } catch(MalformedURLException me) {
      me.printStackTrace();
    } catch(IOException ioe) {
      ioe.printStackTrace();
      error_text="playlist file not found: "+base_url+file_name;
    }
  }

  /**
   * Each letter selects one language group; any other letter yields null.
   */
  public String[] get_language_strings(char component) {
    switch(component) {
      case 's':return(string_sl);
      case 'v':return(string_viewer);
      case 'i':return(string_il);
      case 'm':return(string_ml);
      case 'o':return(string_op);
      case 'f':return(string_filter);
      case 'c':return(string_clip);
      case 't':return(string_tile);
      case 'e':return(string_stripe);
    }
    string_sl=string_clip=string_viewer=string_il=string_ml=string_filter=string_op=string_tile=null;
    return(null);
  }


  //liefert nächste Datei
  public URL get_next_file(byte change) {
    if(video_count!=0) {
      if(first_time) {
        first_time=false;
        return((URL)url_vector.elementAt(0));
      }
      act_video+=change;
      if(act_video>video_count-1) act_video-=video_count; else if(act_video<0) act_video+=video_count;
      return((URL)url_vector.elementAt(act_video));
    }
    return(null);
  }

  //liefert Infos für nächste Datei;
  public String[] get_next_text() {
    if(video_count!=0) {
      return((String[])text_vector.elementAt(act_video));
    }
    return(null);
  }

  //liefert anzahl der vorhanden Bilder;
  public int get_video_count() {
    return(video_count);
  }

  //liefert aktuelle Bildposition;
  public int get_act_pos() {
    return(act_video);
  }

  /**
   * Rewinds so that the next get_next_file returns entry 0 again.
   */
  public void to_first_pos() {
    act_video=0;first_time=true;
  }
}
