import java.io.DataInputStream;
import java.io.IOException;

/**
 * One animation set, read from /data/N.dat: the sheet image index (-1 for none), the frames as
 * source rectangles with an anchor offset, and the sequences as lists of frame indices.
 */
public class Actor2 {
    byte imageIndex = -1;
    short[][] frames = new short[0][];
    byte[][] sequences = new byte[0][];

    /**
     * Layout: byte image, byte frame count, per frame six shorts (srcX, srcY, w, h, dx, dy),
     * unsigned byte sequence count, per sequence a byte length and that many frame bytes.
     */
    void readFrom(DataInputStream in) throws IOException {
        imageIndex = in.readByte();
        frames = new short[in.readUnsignedByte()][6];
        for (int i = 0; i < frames.length; i++) {
            for (int j = 0; j < 6; j++) {
                frames[i][j] = in.readShort();
            }
        }
        sequences = new byte[in.readUnsignedByte()][];
        for (int i = 0; i < sequences.length; i++) {
            sequences[i] = new byte[in.readUnsignedByte()];
            in.readFully(sequences[i]);
        }
    }

    /**
     * An unknown sequence or position gives frame -1, which draws nothing.
     */
    int getFrame(int seq, int pos) {
        if (seq < 0 || seq >= sequences.length || pos < 0 || pos >= sequences[seq].length) {
            return -1;
        }
        return sequences[seq][pos];
    }

    /**
     * Draws the frame with its anchor at (x, y); flip mirrors it.
     */
    void drawFrame(int x, int y, int frame, boolean flip) {
        if (frame < 0 || frame >= frames.length || imageIndex < 0) {
            return;
        }
        short[] f = frames[frame];
        Renderer.drawCachedRegion(x + f[4], y + f[5], f[0], f[1], f[2], f[3], flip ? 2 : 0, imageIndex);
    }
}
