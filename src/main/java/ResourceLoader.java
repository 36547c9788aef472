import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * Reads one picture, /pic/n.png, as bytes for loadData. Nothing here throws: a missing or broken
 * picture gives a null image, as a missing one does through Renderer.loadImage.
 */
public class ResourceLoader {
    static DataInputStream stream;
    static byte[] data;

    static void open(byte index) {
        stream = null;
        data = null;
        java.io.InputStream in = "a".getClass().getResourceAsStream("/pic/" + (index & 0xFF) + ".png");
        if (in != null) {
            stream = new DataInputStream(in);
        }
    }

    static void read() {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = stream.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            data = out.toByteArray();
        } catch (Exception e) {
            data = null;
        }
    }

    static Image get() {
        try {
            return Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }

    static void close() {
        try {
            stream.close();
        } catch (Exception e) {
        }
        stream = null;
    }
}
