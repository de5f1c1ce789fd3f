package gif.decode;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

public class GifDecoder {
    public boolean decoded;
    public int loopCount;
    public Vector<GifFrame> frames;
    public int frameCount;
    public InputStream inputStream;
    public int status;
    public int canvasHeight;
    public int lctSize;
    public int[] localColorTable;
    public int bitmapWidth;
    public int frameHeight;
    public int frameWidth;
    public boolean globalColorTableFlag;
    public int bytesRead;
    public byte[] pixels;
    public Bitmap currentBitmap;
    public int frameDelay;
    public int imageTop;
    public int currentFrame;
    public Bitmap previousBitmap;
    public short[] prefix;
    public byte[] suffix;
    public int repeatCount = 1;
    public byte[] pixelStack;
    public int transparentColorIndex;
    public boolean hasTransparency;
    public byte[] block = new byte[256];

    public int blockSize;
    public int bitCount = 0;
    public int codeSize = 0;


    public int sampleSize;
    public int currentDelay = 0;
    public int blendMode;

    public int imageLeft;
    public int imageWidth;
    public int imageHeight;

    public boolean interlace;
    public int[] activeColorTable;
    public int[] globalColorTable;

    /**
     * The index wraps, e.g. n 5 with 3 frames gives frame 2.
     */
    public Bitmap getFrame(int n) {
        if (this.frameCount <= 0) {
            return null;
        }
        n %= this.frameCount;
        return frames.elementAt(n).bitmap;
    }

    public boolean hasError() {
        return this.status != 0;
    }

    public int readByte() {
        int i = 0;
        try {
            i = this.inputStream.read();
        } catch (Exception e) {
            status = 1;
        }
        return i;
    }

    /**
     * Each color is 3 bytes (R, G, B) packed as opaque ARGB, e.g. 0x12 0x34 0x56 gives 0xFF123456.
     * The table always has 256 entries, so any 8-bit index is in range. A short read sets status 1
     * and returns null.
     */
    public int[] readColorTable(int ncolors) {
        int i = 0;
        int change = 3 * ncolors;
        byte[] table = new byte[change];
        try {
            i = inputStream.read(table);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (i < change) {
            status = 1;
            return null;
        }
        int j = 0;
        int[] tab = new int[256];
        for (int k = 0; k < ncolors; ++k) {
            int rgb = -16777216 | (table[j++] & 255) << 16 | (table[j++] & 255) << 8 | table[j++] & 255;
            tab[k] = rgb;
        }
        return tab;
    }

    /**
     * Reads one sub-block: a length byte, then up to 255 bytes, which fit the 256-byte block.
     * Fewer bytes than the length sets status 1. At end of stream blockSize is -1 and nothing is
     * read.
     */
    public int readBlock() {
        int n = 0;
        this.blockSize = readByte();
        if (this.blockSize > 0) {
            try {
                int count = 0;
                while (n < this.blockSize && (count = this.inputStream.read(this.block, n, this.blockSize - n)) != -1) {
                    n += count;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (n < this.blockSize) {
                this.status = 1;
            }
        }
        return n;
    }

    /**
     * Little-endian: bytes 0x34, 0x12 give 0x1234.
     */
    public int readShort() {
        return readByte() | readByte() << 8;
    }

    /**
     * Skips sub-blocks until a zero length, end of stream or an error.
     */
    public void decodeFrames() {
        do {
            this.readBlock();
        } while (this.blockSize > 0 && !this.hasError());
    }
    /**
     * A decoded GIF frame: its bitmap and its delay time.
     */
    public static class GifFrame {

        public Bitmap bitmap;
        public int delay;
        public GifFrame(Bitmap frame, int delay) {
            this.bitmap = frame;
            this.delay = delay;
        }
    }
}
