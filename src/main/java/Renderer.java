/*
 * Holds static drawing helpers for a 128 by 149 pixel screen, all of which draw through the shared
 * graphics field, which must be assigned before any of them runs. Images are cached by resource
 * number and loaded on demand from /pic/<index>.png. drawMessageBar combines this cache with
 * GameCanvas state to draw a banner and a two-line message that reveals itself character by
 * character, and it also plays the bar's fade animation. Beyond drawing, the class keeps a
 * 14-entry flag array with a clear operation and decodes bits of a packed value.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Renderer {
    
    static Random random = new Random();  
    /**
     * Cache indexed by resource number; a slot stays null until loadImage finds the resource.
     */
    static Image[] images = new Image[86];
    static Image tileBuffer;
    static Image zoomSource;
    static Image zoomImage;
    
    /**
     * Target of every draw method here; each method sets its own clip on it before drawing.
     */
    static Graphics graphics;    
    static Graphics tileGraphics;
    
    static int helpPage = 0;
    static int lastHelpPage = 3;
    
    /**
     * Together with counters, every entry is zeroed by clearFlags; anyFlagSet treats values of 1
     * or more as set.
     */
    static byte[] flags = new byte[14];
    static byte[] counters = new byte[14];
    
    /**
     * Loads an image into its cache slot only if the slot is empty. A missing resource leaves the
     * slot null, and a load error is printed and swallowed. loadingImage is true only while the load
     * runs and is cleared even after an error.
     */
    static void loadImage(int index) {
        GameCanvas.loadingImage = true;
        // For example index 29 reads "/pic/29.png"; the leading slash makes the path absolute, so
        // it resolves the same from String.class.
        String path = "/pic/" + index + ".png";
        
        try {
            if (Renderer.images[index] == null) {
                // The stream only tests that the resource exists and is closed at once;
                // createImage then loads the image by path.
                InputStream is = path.getClass().getResourceAsStream(path);
                if (is != null) {
                    is.close();
                    Renderer.images[index] = Image.createImage(path);
                }
            }
        } catch (Exception e) {
            System.out.println("loadImage error! imgName = " + path);
        }
        
        GameCanvas.loadingImage = false;
    }    
    
    static void drawArrow(Graphics g, int x, int y, int direction, int color) {
        // The clip is reset to the whole screen, since the draw helpers leave it narrowed.
        g.setClip(0, 0, 128, 149);
        g.setColor(color);
        switch(direction) {
            // Each triangle is 6 pixels long: 0 points up and 1 points down from a base running
            // right from (x, y); 2 has its tip at (x, y) pointing left, 3 has its tip there
            // pointing right. Any other direction only sets clip and color.
            case 0: {
                g.fillTriangle(x, y, x + 3, y - 6, x + 6, y);
                break;
            }
            case 1: {
                g.fillTriangle(x, y, x + 3, y + 6, x + 6, y);
                break;
            }
            case 2: {
                g.fillTriangle(x, y, x + 6, y - 3, x + 6, y + 3);
                break;
            }
            case 3: {
                g.fillTriangle(x, y, x - 6, y - 3, x - 6, y + 3);
                break;
            }
        }
    }
        
    static int randomInRange(int min, int max) {
        if(min > max) {
            // min + max is evaluated before max is assigned min, so the two values swap; for
            // example (5, 2) becomes the range 2..5.
            min = (min + max) - (max = min);
        }
        // Both bounds are inclusive: for 2..5 the result is 2 plus a remainder modulo 4.
        return min + Math.abs(random.nextInt()) % (max - min + 1);
    }

    static void drawRegion(int destX, int destY, int srcX, int srcY, int width, int height, int transform, Image srcImg) {
        // Maps the game's transform code to a drawRegion transform; rotated ones swap the clip size
        int spriteTransform = 0;
        // The MIDP codes chosen are Sprite.TRANS_NONE, MIRROR_ROT180 and so on; 4, 5, 16 and 17
        // map to the 90 and 270 degree rotations, so the drawn area is height wide and width tall.
        // Any unlisted code draws untransformed and leaves the clip as it was.
        switch (transform) {
            case 0:
                spriteTransform = 0;
                Renderer.graphics.setClip(destX, destY, width, height);
                break;
            case 1:
                spriteTransform = 2;
                Renderer.graphics.setClip(destX, destY, width, height);
                break;
            case 3:
            case 8:
                spriteTransform = 3;
                Renderer.graphics.setClip(destX, destY, width, height);
                break;
            case 2:
            case 9:
                spriteTransform = 1;
                Renderer.graphics.setClip(destX, destY, width, height);
                break;
            case 4:
                spriteTransform = 5;
                Renderer.graphics.setClip(destX, destY, height, width);
                break;
            case 5:
                spriteTransform = 7;
                Renderer.graphics.setClip(destX, destY, height, width);
                break;
            case 16:
                spriteTransform = 6;
                Renderer.graphics.setClip(destX, destY, height, width);
                break;
            case 17:
                spriteTransform = 4;
                Renderer.graphics.setClip(destX, destY, height, width);
                break;
        }
        try {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT. Any failure, including a null image, is
            // swallowed and nothing is drawn.
            Renderer.graphics.drawRegion(srcImg, srcX, srcY, width, height, spriteTransform, destX, destY, 20);
        } catch (Exception e) {
        }
    }
    
    static void drawCachedRegion(int destX, int destY, int srcX, int srcY, int width, int height, int transform, int imgIndex) {
        try {
            // An empty cache slot draws nothing, because drawRegion swallows the failure.
            drawRegion(destX, destY, srcX, srcY, width, height, transform, images[imgIndex]);
        } catch (Exception e) {}
    }
    
    /**
     * Draws a sub-rectangle without drawRegion: the clip is set to the destination, and the whole
     * image is offset so that (srcX, srcY) lands on (destX, destY). For example source (16, 0) at
     * destination (40, 10) with a 16 by 16 region draws the image at (24, 10) and shows only x
     * 40..55.
     */
    static void drawCachedImage(byte imgIndex, int destX, int destY, int srcX, int srcY, int regionW, int regionH) {
        try {
            Renderer.graphics.setClip(destX, destY, regionW, regionH);
            Renderer.graphics.drawImage(Renderer.images[imgIndex], destX - srcX, destY - srcY, 20);
        } catch (Exception e) {}
    }
    
    /**
     * Same clipping and offset as drawCachedImage, but for an image that is not in the cache.
     */
    static void drawImage(Image img, int destX, int destY, int srcX, int srcY, int regionW, int regionH) {
        try {
            Renderer.graphics.setClip(destX, destY, regionW, regionH);
            Renderer.graphics.drawImage(img, destX - srcX, destY - srcY, 20);
        } catch (Exception e) {}
    }
    
    static byte getFlag(byte index) {
        // index must be 0..13.
        return flags[index];
    }
    
    static boolean anyFlagSet() {
        boolean result = false;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i] >= 1) {
                result = true;
                break;
            }
        }
        return result;
    }
    
    static void clearFlags() {
        // The loop bound 14 matches the length of both arrays.
        for (int i = 0; i < 14; i++) {
            flags[i] = 0;
            counters[i] = 0;
        }
    }
    
    static void drawMessageBar() {
        int i;
        // Frees every banner slot 29..33 except the one for bannerID before loading, so at most
        // one banner is held. bannerID 5 reuses slot 29.
        for(i = 29; i < 34; ++i) {
            if(((GameCanvas.bannerID + 29 != i) && ((GameCanvas.bannerID != 5) || (i != 29)))) {
                Renderer.images[i] = null;
            }
        }

        for(i = 29; i < 34; ++i) {
            if(((GameCanvas.bannerID + 29 == i)) || ((GameCanvas.bannerID == 5 && (i == 29)))) {
                Renderer.loadImage(i);
            }
        }

        // A nonzero fadeStep moves one step toward 6 per call. A negative start counts up toward
        // 0, so abs replays the stages in reverse: -3 becomes -2 and draws stage 2, and at 0 it
        // stops and the full bar is shown.
        if(GameCanvas.fadeStep != 0) {
            ++GameCanvas.fadeStep;
        }

        // At step 6 the message is dropped, and no stage below draws anything from then on.
        if(GameCanvas.fadeStep == 6) {
            GameCanvas.messageBuffer = null;
        }

        int barY = 112;
        Renderer.graphics.setClip(0, 0, 128, 149);

        switch(Math.abs(GameCanvas.fadeStep)) {
        case 0: {
            switch(GameCanvas.bannerID) {
            case 0: {
                // Banners 0..4 sit with their bottom edge on the bar, while bannerID 5 draws slot
                // 29 near the top of the screen.
                Renderer.graphics.drawImage(Renderer.images[29], 46, barY, Graphics.LEFT | Graphics.BOTTOM);
                break;
            }
            case 1: {
                Renderer.graphics.drawImage(Renderer.images[30], 51, barY, Graphics.LEFT | Graphics.BOTTOM);
                break;
            }
            case 2: {
                Renderer.graphics.drawImage(Renderer.images[31], 0, barY, Graphics.LEFT | Graphics.BOTTOM);
                break;
            }
            case 3: {
                Renderer.graphics.drawImage(Renderer.images[32], 0, barY, Graphics.LEFT | Graphics.BOTTOM);
                break;
            }
            case 4: {
                Renderer.graphics.drawImage(Renderer.images[33], 0, barY, Graphics.LEFT | Graphics.BOTTOM);
                break;
            }
            case 5: {
                Renderer.graphics.drawImage(Renderer.images[29], 14, 34, Graphics.LEFT | Graphics.TOP);
                break;
            }
            }

            Renderer.graphics.setColor(0);
            // A 37-pixel black bar from y 112 down to the screen's bottom, with a green line at
            // its top and bottom rows.
            Renderer.graphics.fillRect(0, barY, 128, 37);
            Renderer.graphics.setColor(0x239C06);
            Renderer.graphics.fillRect(0, barY, 128, 1);
            Renderer.graphics.fillRect(0, barY + 36, 128, 1);
            int line = 0;
            // pageStart is the offset of the first visible character, and revealCount is
            // how many characters past it are revealed. For example, 8 and 5 show characters
            // 8..12.
            int start = GameCanvas.pageStart;
            // One more character is revealed every other frame, up to 16, which fills two lines of
            // 8.
            if(GameCanvas.revealCount < 16 && GameCanvas.frameCounter % 2L == 0L) {
                ++GameCanvas.revealCount;
            }

            // Up to two lines of at most 8 characters, revealed gradually; highlighted characters are redrawn in red
            for(; start < GameCanvas.messageBuffer.toString().length() && line < 2; ++line) {
                int end;
                if(start + 8 >= GameCanvas.messageBuffer.toString().length()) {
                    end = GameCanvas.messageBuffer.toString().length() < GameCanvas.pageStart + GameCanvas.revealCount ? GameCanvas.messageBuffer.toString().length() : GameCanvas.pageStart + GameCanvas.revealCount;
                    if(end > start) {
                        Renderer.graphics.setColor(0xFFFFFF);
                        Renderer.graphics.drawString(GameCanvas.messageBuffer.toString().substring(start, end), 4, barY + 2 + line * 16, Graphics.LEFT | Graphics.TOP);
                        Renderer.graphics.setColor(0xFF0000);
                        for(i = 0; i < GameCanvas.highlightCount; ++i) {
                            if(GameCanvas.highlights[i] >= start && GameCanvas.highlights[i] < end) {
                                // Assumes every character is 15 pixels wide. The first highlightCount
                                // entries of highlights are character offsets into
                                // messageBuffer.
                                Renderer.graphics.drawString(GameCanvas.messageBuffer.toString().substring(GameCanvas.highlights[i], GameCanvas.highlights[i] + 1), 4 + 15 * (GameCanvas.highlights[i] - start), barY + 2 + line * 16, Graphics.LEFT | Graphics.TOP);
                            }
                        }
                        // start only moves when something was drawn, so while nothing is revealed
                        // both lines stay empty.
                        start = end;
                    }
                }
                else {
                    // A full line ends 8 characters on, unless the reveal stops earlier.
                    if(start + 8 < GameCanvas.pageStart + GameCanvas.revealCount) {
                        end = start + 8;
                    }
                    else {
                        end = GameCanvas.pageStart + GameCanvas.revealCount;
                    }

                    if(end > start) {
                        Renderer.graphics.setColor(0xFFFFFF);
                        Renderer.graphics.drawString(GameCanvas.messageBuffer.toString().substring(start, end), 4, barY + 2 + line * 16, Graphics.LEFT | Graphics.TOP);
                        Renderer.graphics.setColor(0xFF0000);
                        for(i = 0; i < GameCanvas.highlightCount; ++i) {
                            if(GameCanvas.highlights[i] >= start && GameCanvas.highlights[i] < end) {
                                Renderer.graphics.drawString(GameCanvas.messageBuffer.toString().substring(GameCanvas.highlights[i], GameCanvas.highlights[i] + 1), 4 + 15 * (GameCanvas.highlights[i] - start), barY + 2 + line * 16, Graphics.LEFT | Graphics.TOP);
                            }
                        }
                        start = end;
                    }
                }
            }

            break;
        }
        // Stages 1 and 2 draw a band 24 and then 12 pixels tall centered on y barY + 18. Stages 3,
        // 4 and 5 draw only a green line there, 128, 80 and 40 pixels wide and centered.
        case 1: {
            Renderer.graphics.setColor(0);
            Renderer.graphics.fillRect(0, barY + 6, 128, 24);
            Renderer.graphics.setColor(0x239C06);
            Renderer.graphics.fillRect(0, barY + 6, 128, 1);
            Renderer.graphics.fillRect(0, barY + 30, 128, 1);
            break;
        }
        case 2: {
            Renderer.graphics.setColor(0);
            Renderer.graphics.fillRect(0, barY + 12, 128, 12);
            Renderer.graphics.setColor(0x239C06);
            Renderer.graphics.fillRect(0, barY + 12, 128, 1);
            Renderer.graphics.fillRect(0, barY + 24, 128, 1);
            break;
        }
        case 3: {
            Renderer.graphics.setColor(0x239C06);
            Renderer.graphics.fillRect(0, barY + 18, 128, 1);
            break;
        }
        case 4: {
            Renderer.graphics.setColor(0x239C06);
            Renderer.graphics.fillRect(22, barY + 18, 80, 1);
            break;
        }
        case 5: {
            Renderer.graphics.setColor(0x239C06);
            Renderer.graphics.fillRect(44, barY + 18, 40, 1);
            break;
        }
        }

    }
    
    /**
     * Tests bit 0 of value.
     */
    static boolean hasBit1(int value) {
        boolean result = false;
        if((value & 1) != 0) {
            result = true;
        }
        return result;
    }
    
    /**
     * Tests bit 1 of value.
     */
    static boolean hasBit2(int value) {
        boolean result = false;
        if((value & 2) != 0) {
            result = true;
        }
        return result;
    }

    static int getRotation(int value) {
        // Only the first set bit counts, in the order 4, 8, 16; for example 12 gives 270, and a
        // value with none of these bits gives 0.
        int result = 0;
        if((value & 4) != 0) {
            result = 270;
        }
        else {
            if((value & 8) != 0) {
                result = 180;
            }
            else {
                if((value & 16) != 0) {
                    result = 90;
                }
            }
        }
        return result;
    }  
}
