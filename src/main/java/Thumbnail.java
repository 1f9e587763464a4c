import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Window;

/**
 * Window showing four 80-pixel slots side by side: preview, old, new and a temporary image.
 */
class Thumbnail extends Window {
  
  Image image_prev, image_old, image_new, image_load;
  Thumb_Viewer thumb_viewer = new Thumb_Viewer(this);
  
  /** Displays a thumbnail-view in a window of four images.
   *  @param owner The owner frame.
   */
  public Thumbnail(Frame owner) {
    super(owner);
    setLocation(50,125);
    setLayout(new GridLayout(1, 1));
    add(thumb_viewer);
    // pack sizes the window to the viewer's 320x60.
    pack();
    show();
  }
  
  /** Method to remove the Thumbnail from the screen. */
  public void destroy_thumb() {
    // Disposes only while visible, so a second call does nothing.
    if(isVisible()) {
      setVisible(false);
      dispose();
    }
  }
   
  /** Method to set the preview, old and new images, which the thumbnail will show.
   *  @param images An array whose first three entries are used.
   */  
  public void set_images(Image[] images) {
    // images must hold at least three entries; a null entry leaves its slot black.
    image_prev = images[0];
    image_old = images[1];
    image_new = images[2];
    thumb_viewer.repaint();
  } 
  
  /** Method for a temporary new image.
   *  Sets and shows a temporary image in the fourth slot.
   */
  public void set_load_image(Image img) {
    image_load = img;
    thumb_viewer.repaint();
  }
  
    
  static class Thumb_Viewer extends Canvas {

    private Thumbnail owner;

    public Thumb_Viewer(Thumbnail owner) {
      this.owner = owner;
      setSize(320, 60);
    }

    public void paint(Graphics g) {
      g.setColor(Color.black);  
      // The black fill clears earlier images and any empty slot.
      g.fillRect(0,0,getSize().width, getSize().height);
      if (owner.image_prev != null) {
        // Images are drawn unscaled, so a wider image is covered by the next slot. Passing this as
        // observer repaints once images finish loading.
        g.drawImage(owner.image_prev,0,0,this);
      }
      if (owner.image_old != null) {
        g.drawImage(owner.image_old,80,0,this);
      }
      if (owner.image_new != null) {
        g.drawImage(owner.image_new,160,0,this);
      }  
      if (owner.image_load != null) {
        g.drawImage(owner.image_load,240,0,this);
      }   
    }
  }

}
