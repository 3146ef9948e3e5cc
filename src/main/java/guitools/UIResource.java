/*
 * Keeps one shared table of named UI defaults, mostly system colors and dialog fonts, which get,
 * put and remove fill lazily on their first use. getColor and getFont fetch an entry and return
 * null unless it has the expected type, and getFrame finds the nearest enclosing Frame of a
 * component.
 */
package guitools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.util.Hashtable;

import jet.Env;

public final class UIResource {
   /**
    * Hashtable rejects null, so get, put and remove throw NullPointerException on a null key, and
    * put also throws on a null value.
    */
   private static Hashtable defaults = new Hashtable(100);

   private static boolean defaultsLoaded = false;

   /**
    * Shared cursor instances for callers to switch between busy and normal pointers.
    */
   public static Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
   public static Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

   private static void loadDefaults() {
      defaults.put("Control Background", SystemColor.control);
      defaults.put("Control Foreground", SystemColor.controlText);
      // 13-point when Env.isSolaris is true, 11-point otherwise.
      defaults.put("Control Font", new Font("Dialog", Font.PLAIN, Env.isSolaris ? 13 : 11));

      defaults.put("Window Background", SystemColor.window);
      defaults.put("Window Foreground", SystemColor.windowText);

      defaults.put("Tip Foreground", SystemColor.infoText);
      defaults.put("Tip Background", SystemColor.info);
      defaults.put("Tip Font", new Font("Dialog", Font.PLAIN, 11));

      defaults.put("Inactive Text", SystemColor.textInactiveText);
      defaults.put("Text Color", SystemColor.windowText);
      defaults.put("Highlited Text Color", SystemColor.textHighlightText);
      defaults.put("Background of Text", SystemColor.text);
      defaults.put("Background of Hightlited Text", SystemColor.textHighlight);

      defaultsLoaded = true;
   }

   public static Object get(Object key) {
      // The defaults are written on the first access; put and remove load them first too,
      // so a value set or removed before any get is kept.
      if(!defaultsLoaded)
         loadDefaults();

      return defaults.get(key);
   }

   public static void put(Object key, Object value) {
    if(!defaultsLoaded)
       loadDefaults();
    defaults.put(key, value);
   }

   public static Color getColor(Object key) {
      Object value = get(key);
      if(value instanceof Color)
         return (Color) value;
      else
         return null;
   }

   /**
    * Walks up the parent chain and returns the first Frame, the component itself if it is one, or
    * null when none is found.
    */
   public static Frame getFrame(Component c) {
      while(c != null) {
        if(c instanceof Frame)
                break;
        c = c.getParent();
      }
      return (Frame) c;
   }

   public static Font getFont(Object key) {
      Object value=get(key);
      if(value instanceof Font)
         return (Font) value;
      else
         return null;
   }

   public static void beep() {
      Toolkit.getDefaultToolkit().beep();
   }

   public static void remove(Object key) {
            if(!defaultsLoaded)
               loadDefaults();
            defaults.remove(key);
   }
}
