import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds shared static drawing state and helpers for a MIDP lcdui canvas: an 86-slot image cache
 * filled on demand from "/pic/<n>.png", clipped region and image drawing onto whichever Graphics
 * is current, a random-number helper, a 14-entry byte flag table and the animated dialog panel.
 * Each drawing helper clips first: to its own rectangle when drawing straight onto screenGraphics,
 * otherwise to that rectangle inside the 176-wide view band below GameCanvas.topMargin while world
 * rendering, or inside the whole 176 by 204 screen. drawBottomPanel reads and advances dialog
 * fields on GameCanvas, so currentGraphics and dialogText must be set before it runs.
 */
public class GameGraphics {
   /**
    * Shared generator behind randomInRange.
    */
   static Random random = new Random();
   /**
    * Indexed by picture number; a null slot means not loaded. loadImage fills slots and
    * drawBottomPanel clears slots 29 to 33.
    */
   static Image[] images = new Image[86];
   static Image charImage;
   static Image bannerImage;
   static Image frameImage;
   static Graphics currentGraphics;
   static Graphics screenGraphics;
   static int stateFlag;
   static int sceneCount = 3;
   /**
    * hasAnyFlag treats any entry of 1 or more as set; clearFlags zeroes this array and savedFlags
    * together.
    */
   static byte[] flags = new byte[14];
   static byte[] savedFlags = new byte[14];

   static void loadImage(int index) {
      // GameCanvas.paused stays true while the picture loads and is cleared after the catch, so it
      // is reset even when loading fails.
      GameCanvas.paused = true;
      // Example: index 7 gives the resource path "/pic/7.png".
      String path = new StringBuffer().append("/pic/").append(index).append(".png").toString();

      try {
         // The stream is opened only when the slot is empty and only to test that the resource
         // exists; it is closed before createImage reads the same path, and a missing file leaves
         // the slot null.
         InputStream is = images[index] == null ? path.getClass().getResourceAsStream(path) : null;
         if(is != null) {
            is.close();
            images[index] = Image.createImage(path);
         }
      } catch (Exception e) {
         System.out.println(new StringBuffer().append("loadImage error! imgName = ").append(path).toString());
      }

      GameCanvas.paused = false;
   }

   static void drawArrow(Graphics g, int x, int y, int direction, int color) {
      // The clip is reset to the full screen first so that a narrow clip left by an earlier draw
      // cannot cut off the arrow.
      g.setClip(0, 0, 176, 204);
      g.setColor(color);
      // Each arrow is a 6-pixel triangle with one corner at (x, y): 0 points up and 1 down, both
      // with a base from x to x + 6 on row y; 2 points left and 3 right, with the tip at (x, y).
      // Any other direction sets clip and colour but draws nothing.
      switch(direction) {
      case 0:
         g.fillTriangle(x, y, x + 3, y - 6, x + 6, y);
         break;
      case 1:
         g.fillTriangle(x, y, x + 3, y + 6, x + 6, y);
         break;
      case 2:
         g.fillTriangle(x, y, x + 6, y - 3, x + 6, y + 3);
         break;
      case 3:
         g.fillTriangle(x, y, x - 6, y - 3, x - 6, y + 3);
      }

   }

   static int randomInRange(int min, int max) {
      // swap the bounds without a temporary when given in reverse order
      if(min > max) {
         // The additive swap still works if min + max overflows, because int wraparound cancels
         // out in the two following steps.
         min += max;
         max = min - max;
         min -= max;
      }

      // Both bounds are inclusive: for min 3 and max 5 the remainder is taken modulo 3, giving 3,
      // 4 or 5.
      return min + Math.abs(random.nextInt()) % (max - min + 1);
   }

   // Maps the orientation code to a drawRegion transform; rotated codes swap the clip size.
   static void drawImageRegion(int x, int y, int srcX, int srcY, int width, int height, int orientation, Image image) {
      int transform = 0;
      int clipWidth = 0;
      int clipHeight = 0;
      // The transform numbers are the MIDP Sprite values: 0 none, 2 mirror, 1 mirror with 180, 3
      // rotate 180, 5 rotate 90, 7 mirror with 90, 6 rotate 270, 4 mirror with 270. Codes 9 and 8
      // share the transforms of codes 2 and 3; any unlisted code keeps transform 0 and a 0 by 0
      // clip, so nothing appears. Example: a 20 by 10 source with code 4 gets a clip 10 wide and
      // 20 tall.
      switch(orientation) {
      case 0:
         transform = 0;
         clipWidth = width;
         clipHeight = height;
         break;
      case 1:
         transform = 2;
         clipWidth = width;
         clipHeight = height;
         break;
      case 2:
      case 9:
         transform = 1;
         clipWidth = width;
         clipHeight = height;
         break;
      case 3:
      case 8:
         transform = 3;
         clipWidth = width;
         clipHeight = height;
         break;
      case 4:
         transform = 5;
         clipWidth = height;
         clipHeight = width;
         break;
      case 5:
         transform = 7;
         clipWidth = height;
         clipHeight = width;
         break;
      case 16:
         transform = 6;
         clipWidth = height;
         clipHeight = width;
         break;
      case 17:
         transform = 4;
         clipWidth = height;
         clipHeight = width;
      }

      if(currentGraphics == screenGraphics) {
         currentGraphics.setClip(x, y, clipWidth, clipHeight);
      } else if(GameCanvas.worldRendering) {
         // Example: with topMargin 20 the band is (0, 20, 176, 140), which clipRect then narrows
         // to the sprite's rectangle.
         currentGraphics.setClip(0, GameCanvas.topMargin, 176, 160 - GameCanvas.topMargin);
         currentGraphics.clipRect(x, y, clipWidth, clipHeight);
      } else {
         currentGraphics.setClip(0, 0, 176, 204);
         currentGraphics.clipRect(x, y, clipWidth, clipHeight);
      }

      try {
         // Anchor 20 is TOP | LEFT; any exception, such as a null image or a source rectangle
         // outside the image, is swallowed and the region is simply skipped.
         currentGraphics.drawRegion(image, srcX, srcY, width, height, transform, x, y, 20);
      } catch (Exception e) {
         ;
      }

   }

   static void drawCachedRegion(int x, int y, int srcX, int srcY, int width, int height, int orientation, int imageIndex) {
      try {
         // An index outside 0 to 85 throws here and is swallowed, and a null slot is passed on and
         // skipped inside drawImageRegion.
         drawImageRegion(x, y, srcX, srcY, width, height, orientation, images[imageIndex]);
      } catch (Exception e) {
         ;
      }

   }

   static void drawCachedImage(byte imageIndex, int x, int y, int offsetX, int offsetY, int width, int height) {
      try {
         if(currentGraphics == screenGraphics) {
            currentGraphics.setClip(x, y, width, height);
         } else if(GameCanvas.worldRendering) {
            currentGraphics.setClip(0, GameCanvas.topMargin, 176, 160 - GameCanvas.topMargin);
            currentGraphics.clipRect(x, y, width, height);
         } else {
            currentGraphics.setClip(0, 0, 176, 204);
            currentGraphics.clipRect(x, y, width, height);
         }

         // The whole image is shifted back by the offset so that the clip window shows the part
         // starting at (offsetX, offsetY); for example offsetX 32 with width 16 shows image
         // columns 32 to 47 at x.
         currentGraphics.drawImage(images[imageIndex], x - offsetX, y - offsetY, 20);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Same window-and-offset drawing as drawCachedImage, but for an image passed in rather than a
    * cache slot.
    */
   static void drawImageAt(Image image, int x, int y, int offsetX, int offsetY, int width, int height) {
      try {
         if(currentGraphics == screenGraphics) {
            currentGraphics.setClip(x, y, width, height);
         } else if(GameCanvas.worldRendering) {
            currentGraphics.setClip(0, GameCanvas.topMargin, 176, 160 - GameCanvas.topMargin);
            currentGraphics.clipRect(x, y, width, height);
         } else {
            currentGraphics.setClip(0, 0, 176, 204);
            currentGraphics.clipRect(x, y, width, height);
         }

         currentGraphics.drawImage(image, x - offsetX, y - offsetY, 20);
      } catch (Exception e) {
         ;
      }

   }

   static byte getFlag(byte index) {
      // The index has no range check; a value outside 0 to 13 throws
      // ArrayIndexOutOfBoundsException.
      return flags[index];
   }

   static boolean hasAnyFlag() {
      boolean found = false;

      for(int i = 0; i < flags.length; ++i) {
         // Negative entries do not count as set; the scan stops at the first entry of 1 or more.
         if(flags[i] >= 1) {
            found = true;
            break;
         }
      }

      return found;
   }

   static void clearFlags() {
      for(int i = 0; i < 14; ++i) {
         flags[i] = 0;
         savedFlags[i] = 0;
      }

   }

   // Draws the dialog panel; a non-zero menuIndex steps through the closing animation.
   static void drawBottomPanel() {
      // Of slots 29 to 33 only the one for the current dialogChoice is kept, slot 29 serving
      // choice 5 as well; the others are dropped before the kept one is loaded.
      for(int i = 29; i < 34; ++i) {
         if(GameCanvas.dialogChoice + 29 != i && (GameCanvas.dialogChoice != 5 || i != 29)) {
            images[i] = null;
         }
      }

      for(int i = 29; i < 34; ++i) {
         if(GameCanvas.dialogChoice + 29 == i || GameCanvas.dialogChoice == 5 && i == 29) {
            loadImage(i);
         }
      }

      // The step counter advances once per call while non-zero. A positive start counts up through
      // the shrinking frames 1 to 5 and clears dialogText at 6; a negative start such as -5 is
      // raised to -4 before drawing, so Math.abs plays frames 4 down to 1 and then the full panel
      // at 0, where it stays.
      if(GameCanvas.menuIndex != 0) {
         GameCanvas.menuIndex++;
      }

      if(GameCanvas.menuIndex == 6) {
         GameCanvas.dialogText = null;
      }

      // Choice 5 draws the panel higher at 131 and keeps the current clip; otherwise the 40-pixel
      // panel sits at 164 and ends exactly at the screen bottom, 204.
      int panelY = 131;
      if(GameCanvas.dialogChoice != 5) {
         currentGraphics.setClip(0, 0, 176, 204);
         panelY = 164;
      }

      switch(Math.abs(GameCanvas.menuIndex)) {
      case 0:
         switch(GameCanvas.dialogChoice) {
         case 0:
            // Anchor 4 | 32 is LEFT | BOTTOM, so the picture stands on the top edge of the panel
            // at row 164; choice 5 uses top-left at (41, 50).
            currentGraphics.drawImage(images[29], 83, 164, 4 | 32);
            break;
         case 1:
            currentGraphics.drawImage(images[30], 95, 164, 4 | 32);
            break;
         case 2:
            currentGraphics.drawImage(images[31], 0, 164, 4 | 32);
            break;
         case 3:
            currentGraphics.drawImage(images[32], 0, 164, 4 | 32);
            break;
         case 4:
            currentGraphics.drawImage(images[33], 0, 164, 4 | 32);
            break;
         case 5:
            currentGraphics.drawImage(images[29], 41, 50, 4 | 16);
         }

         currentGraphics.setColor(0);
         currentGraphics.fillRect(0, panelY, 176, 40);
         currentGraphics.setColor(2333702);
         currentGraphics.fillRect(0, panelY, 176, 1);
         currentGraphics.fillRect(0, panelY + 39, 176, 1);
         byte line = 0;
         int charPos = GameCanvas.charIndex;
         // dialogState is how many characters past charIndex are revealed; it grows by one on
         // every other animClock tick up to 16, which fills two lines of 8.
         if(GameCanvas.dialogState < 16 && GameCanvas.animClock % 2L == 0L) {
            GameCanvas.dialogState++;
         }

         // Text is split into lines of at most 8 characters, two lines from charIndex. Example:
         // charIndex 0, dialogState 11 and a 20-character text draw characters 0 to 7, then 8 to
         // 10. When end does not pass charPos nothing is drawn, but line still advances.
         while(charPos < GameCanvas.dialogText.toString().length() && line < 2) {
            int end;
            if(charPos + 8 < GameCanvas.dialogText.toString().length()) {
               end = charPos + 8 < GameCanvas.charIndex + GameCanvas.dialogState?charPos + 8:GameCanvas.charIndex + GameCanvas.dialogState;
               if(end > charPos) {
                  currentGraphics.setColor(16777215);
                  currentGraphics.drawString(GameCanvas.dialogText.toString().substring(charPos, end), 26, panelY + 3 + line * 17, 4 | 16);
                  currentGraphics.setColor(16711680);
                  charPos = end;
               }
            } else {
               end = GameCanvas.dialogText.toString().length() < GameCanvas.charIndex + GameCanvas.dialogState?GameCanvas.dialogText.toString().length():GameCanvas.charIndex + GameCanvas.dialogState;
               if(end > charPos) {
                  currentGraphics.setColor(16777215);
                  currentGraphics.drawString(GameCanvas.dialogText.toString().substring(charPos, end), 26, panelY + 3 + line * 17, 4 | 16);
                  currentGraphics.setColor(16711680);
                  charPos = end;
               }
            }

            ++line;
         }
         break;
      case 1:
         // Frames 1 to 5 shrink the panel: a 26-pixel band, a 12-pixel band, then centred single
         // lines of 176, 118 and 58 pixels (29 + 118 + 29 and 59 + 58 + 59 both make 176).
         currentGraphics.setColor(0);
         currentGraphics.fillRect(0, panelY + 8, 176, 26);
         currentGraphics.setColor(2333702);
         currentGraphics.fillRect(0, panelY + 8, 176, 1);
         currentGraphics.fillRect(0, panelY + 32, 176, 1);
         break;
      case 2:
         currentGraphics.setColor(0);
         currentGraphics.fillRect(0, panelY + 14, 176, 12);
         currentGraphics.setColor(2333702);
         currentGraphics.fillRect(0, panelY + 14, 176, 1);
         currentGraphics.fillRect(0, panelY + 25, 176, 1);
         break;
      case 3:
         currentGraphics.setColor(2333702);
         currentGraphics.fillRect(0, panelY + 20, 176, 1);
         break;
      case 4:
         currentGraphics.setColor(2333702);
         currentGraphics.fillRect(29, panelY + 20, 118, 1);
         break;
      case 5:
         currentGraphics.setColor(2333702);
         currentGraphics.fillRect(59, panelY + 20, 58, 1);
      }

   }

   static boolean hasFlagBit1(int value) {
      // Tests the bit named TRANSFORM_BIT_1 in GameConstants; hasFlagBit2 below tests
      // TRANSFORM_BIT_2.
      return (value & 1) != 0;
   }

   static boolean hasFlagBit2(int value) {
      return (value & 2) != 0;
   }

   static int getRotationAngle(int value) {
      // Bit 4 wins over 8 and 8 over 16: 12 gives 270, 24 gives 180, and a value with none of the
      // three bits gives 0.
      return (value & 4) != 0?270:((value & 8) != 0?180:((value & 16) != 0?90:0));
   }
}
