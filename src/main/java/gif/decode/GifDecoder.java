/*
 * Decodes a GIF stream into full-canvas ARGB frames with delays. read checks the header and
 * logical screen, then readContents walks the blocks. Graphic control extensions set the pending
 * disposal, delay and transparency, and readImage LZW-decodes each image with decodeImageData and
 * draws it with compose over the canvas the earlier frames left. The methods share state through
 * public fields, and status 1, set on the first format or read error, stops the block loops.
 */
package gif.decode;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class GifDecoder {
    public boolean decoded;
    public int loopCount;
    public Vector<GifFrame> frames;
    public int frameCount;
    public InputStream inputStream;
    /**
     * 0 while reading succeeds and 1 after the first format or read error.
     */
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
    /**
     * prefix and suffix form the LZW string table of up to 4096 codes; pixelStack holds one code's
     * pixels in reverse.
     */
    public short[] prefix;
    public byte[] suffix;
    /**
     * Starts at 1 and is set from a NETSCAPE2.0 application extension.
     */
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
     * Disposal and place of the frame decoded last (its size in frameWidth and frameHeight),
     * applied before the next one is drawn.
     */
    public int lastBlendMode;
    public int lastLeft;
    public int lastTop;

    /**
     * Decodes a whole GIF from the stream into frames and closes it. Returns the status: 0 when
     * the file read cleanly, 1 on a format error. decoded is true when it read cleanly with at
     * least one frame.
     */
    public int read(InputStream stream) {
        inputStream = stream;
        status = 0;
        frameCount = 0;
        frames = new Vector<>();
        currentBitmap = null;
        previousBitmap = null;
        lastBlendMode = 0;
        StringBuilder id = new StringBuilder();
        // A stream shorter than six bytes reads -1 values, which fail the match.
        for (int i = 0; i < 6; i++) {
            id.append((char) readByte());
        }
        if (!id.toString().equals("GIF87a") && !id.toString().equals("GIF89a")) {
            status = 1;
        } else {
            // Little-endian width and height, then a packed byte; the two skipped bytes are the
            // background index and aspect ratio.
            bitmapWidth = readShort();
            canvasHeight = readShort();
            int packed = readByte();
            globalColorTableFlag = (packed & 0x80) != 0;
            readByte();
            readByte();
            if (globalColorTableFlag) {
                // Table size is 2 << the low three bits: 0 gives 2 colours, 7 gives 256.
                globalColorTable = readColorTable(2 << (packed & 7));
            }
            readContents();
        }
        try {
            stream.close();
        } catch (IOException e) {
        }
        decoded = status == 0 && frameCount > 0;
        return status;
    }

    /** Reads the blocks that follow the screen descriptor, up to the trailer. */
    public void readContents() {
        boolean done = false;
        while (!done && !hasError()) {
            // 0x2C starts an image, 0x21 an extension and 0x3B the trailer. Any other byte,
            // including -1 at end of stream, sets status 1, so a file cut short fails even after
            // good frames.
            switch (readByte()) {
                case 0x2C:
                    readImage();
                    break;
                case 0x21:
                    switch (readByte()) {
                        // Graphic control extension: size byte, packed byte, delay, transparent
                        // index, terminator. Packed 0x09 gives disposal 2 with transparency on.
                        case 0xF9:
                            readByte();
                            int packed = readByte();
                            blendMode = (packed & 0x1C) >> 2;
                            hasTransparency = (packed & 1) != 0;
                            // Delays are stored in hundredths of a second, so 5 becomes 50 ms.
                            frameDelay = readShort() * 10;
                            transparentColorIndex = readByte();
                            readByte();
                            break;
                        case 0xFF:
                            readBlock();
                            if (new String(block, 0, 11).equals("NETSCAPE2.0")) {
                                do {
                                    readBlock();
                                    // Loop sub-blocks start with 1 and carry a little-endian
                                    // count: bytes 01 03 00 give 3.
                                    if (blockSize >= 3 && block[0] == 1) {
                                        repeatCount = (block[1] & 0xFF) | (block[2] & 0xFF) << 8;
                                    }
                                } while (blockSize > 0 && !hasError());
                            } else {
                                // Other application extensions and, below, other extension labels
                                // are skipped sub-block by sub-block up to the zero-length
                                // terminator.
                                decodeFrames();
                            }
                            break;
                        default:
                            decodeFrames();
                    }
                    break;
                case 0x3B:
                    done = true;
                    break;
                default:
                    status = 1;
            }
        }
    }

    /** Reads one image and adds the frame it makes on the canvas. */
    public void readImage() {
        // Position and size on the canvas, then a packed byte: 0x80 announces a local colour
        // table, 0x40 interlaced rows.
        imageLeft = readShort();
        imageTop = readShort();
        imageWidth = readShort();
        imageHeight = readShort();
        int packed = readByte();
        interlace = (packed & 0x40) != 0;
        if ((packed & 0x80) != 0) {
            lctSize = 2 << (packed & 7);
            localColorTable = readColorTable(lctSize);
            activeColorTable = localColorTable;
        } else {
            activeColorTable = globalColorTable;
        }
        // An image with neither a local nor a global table ends decoding with an error.
        if (activeColorTable == null) {
            status = 1;
        }
        if (hasError()) {
            return;
        }
        int savedColor = 0;
        // The transparent entry is set to 0 while drawing, because compose keeps the canvas pixel
        // wherever the colour is 0; the saved colour is restored after the frame is added.
        if (hasTransparency) {
            savedColor = activeColorTable[transparentColorIndex];
            activeColorTable[transparentColorIndex] = 0;
        }
        decodeImageData();
        // A non-zero blockSize means the LZW loop stopped before the terminator, so the remaining
        // sub-blocks are skipped.
        if (blockSize != 0) {
            decodeFrames();
        }
        if (hasError()) {
            return;
        }
        // compose must run before the fields below change, since it uses the previous image's
        // disposal and rectangle.
        frames.add(new GifFrame(compose(), frameDelay));
        frameCount++;
        if (hasTransparency) {
            activeColorTable[transparentColorIndex] = savedColor;
        }
        lastBlendMode = blendMode;
        lastLeft = imageLeft;
        lastTop = imageTop;
        frameWidth = imageWidth;
        frameHeight = imageHeight;
        blendMode = 0;
        hasTransparency = false;
        frameDelay = 0;
    }

    /** LZW-decodes the image's data sub-blocks into pixels, one colour index per pixel. */
    public void decodeImageData() {
        int npix = imageWidth * imageHeight;
        if (pixels == null || pixels.length < npix) {
            pixels = new byte[npix];
        }
        if (prefix == null) {
            prefix = new short[4096];
            suffix = new byte[4096];
            pixelStack = new byte[4097];
        }
        // With a minimum code size of 2: clear is 4, end of information 5, the first free code 6,
        // and codes start 3 bits wide with mask 7.
        int dataSize = readByte();
        int clear = 1 << dataSize;
        int endOfInformation = clear + 1;
        int available = clear + 2;
        int oldCode = -1;
        codeSize = dataSize + 1;
        int codeMask = (1 << codeSize) - 1;
        for (int code = 0; code < clear; code++) {
            prefix[code] = 0;
            suffix[code] = (byte) code;
        }
        int datum = 0;
        bitCount = 0;
        int count = 0;
        int first = 0;
        int top = 0;
        int pi = 0;
        int bi = 0;
        for (int i = 0; i < npix; ) {
            if (top == 0) {
                // Bytes are added above the bits already in datum until a whole code is there;
                // codes are taken from the low end.
                if (bitCount < codeSize) {
                    if (count == 0) {
                        count = readBlock();
                        // A zero-length sub-block or end of stream stops decoding; unfilled pixels
                        // become 0 below.
                        if (count <= 0) {
                            break;
                        }
                        bi = 0;
                    }
                    datum += (block[bi] & 0xFF) << bitCount;
                    bitCount += 8;
                    bi++;
                    count--;
                    continue;
                }
                int code = datum & codeMask;
                datum >>= codeSize;
                bitCount -= codeSize;
                // A code beyond the next free one, or end of information, ends the image.
                if (code > available || code == endOfInformation) {
                    break;
                }
                if (code == clear) {
                    codeSize = dataSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    oldCode = -1;
                    continue;
                }
                if (oldCode == -1) {
                    pixelStack[top++] = suffix[code];
                    oldCode = code;
                    first = code;
                    continue;
                }
                int inCode = code;
                // A code not yet in the table stands for the previous string plus its own first
                // pixel.
                if (code == available) {
                    pixelStack[top++] = (byte) first;
                    code = oldCode;
                }
                while (code > clear) {
                    pixelStack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xFF;
                // Once the table holds 4096 codes the loop ends and the remaining pixels are set
                // to 0.
                if (available >= 4096) {
                    break;
                }
                pixelStack[top++] = (byte) first;
                prefix[available] = (short) oldCode;
                suffix[available] = (byte) first;
                available++;
                // Code width grows when available reaches the mask boundary: at 3 bits, available
                // 8 makes codes 4 bits wide with mask 15, up to 12 bits.
                if ((available & codeMask) == 0 && available < 4096) {
                    codeSize++;
                    codeMask += available;
                }
                oldCode = inCode;
            }
            top--;
            pixels[pi++] = pixelStack[top];
            i++;
        }
        for (int i = pi; i < npix; i++) {
            pixels[i] = 0;
        }
    }

    /**
     * Draws the image over the canvas left by the frames before it, after the last frame's
     * disposal: 2 clears its place, 3 restores the canvas from before it.
     */
    public Bitmap compose() {
        int[] dest = new int[bitmapWidth * canvasHeight];
        // Disposal 3 restores the canvas from before the last image; other values build on the
        // last composed frame.
        Bitmap base = lastBlendMode == 3 ? previousBitmap : currentBitmap;
        if (base != null) {
            base.getPixels(dest, 0, bitmapWidth, 0, 0, bitmapWidth, canvasHeight);
            // Disposal 2 clears the last image's rectangle, clipped to the canvas, to transparent.
            if (lastBlendMode == 2) {
                for (int y = lastTop; y < Math.min(lastTop + frameHeight, canvasHeight); y++) {
                    for (int x = lastLeft; x < Math.min(lastLeft + frameWidth, bitmapWidth); x++) {
                        dest[y * bitmapWidth + x] = 0;
                    }
                }
            }
        }
        // Snapshot taken before drawing, kept for a later disposal 3.
        previousBitmap = Bitmap.createBitmap(dest, bitmapWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        int pass = 1;
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < imageHeight; i++) {
            int line = i;
            // Interlaced rows come in four passes (from 0 by 8, from 4 by 8, from 2 by 4, from 1
            // by 2); with 10 rows the order is 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
            if (interlace) {
                while (iline >= imageHeight && pass < 4) {
                    pass++;
                    if (pass == 2) {
                        iline = 4;
                    } else if (pass == 3) {
                        iline = 2;
                        inc = 4;
                    } else if (pass == 4) {
                        iline = 1;
                        inc = 2;
                    }
                }
                line = iline;
                iline += inc;
            }
            line += imageTop;
            // Rows below the canvas are skipped, and each row is cut at the canvas's right edge.
            if (line < canvasHeight) {
                int k = line * bitmapWidth;
                int dx = k + imageLeft;
                int dlim = Math.min(dx + imageWidth, k + bitmapWidth);
                for (int sx = i * imageWidth; dx < dlim; sx++, dx++) {
                    int color = activeColorTable[pixels[sx] & 0xFF];
                    // Table colours are opaque, so 0 marks the transparent index or an index past
                    // the table's colours; those pixels keep what is under them.
                    if (color != 0) {
                        dest[dx] = color;
                    }
                }
            }
        }
        currentBitmap = Bitmap.createBitmap(dest, bitmapWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        return currentBitmap;
    }

    public Bitmap getFrame(int n) {
        if (this.frameCount <= 0) {
            return null;
        }
        // Frame numbers wrap: with 3 frames, n of 4 gives frame 1.
        n %= this.frameCount;
        return frames.elementAt(n).bitmap;
    }

    public boolean hasError() {
        return this.status != 0;
    }

    /**
     * Returns -1 at end of stream without setting status; only a thrown exception marks an error
     * here.
     */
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
     * Reads 3 bytes per colour in one read call, and fewer bytes than asked is an error. The
     * 256-entry result covers any byte index.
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
            // Each RGB triple becomes an opaque ARGB value: FF 00 80 gives 0xFFFF0080.
            int rgb = -16777216 | (table[j++] & 255) << 16 | (table[j++] & 255) << 8 | table[j++] & 255;
            tab[k] = rgb;
        }
        return tab;
    }

    /**
     * Reads the size byte, then fills block until that many bytes arrive or the stream ends; a
     * short block sets status 1. Returns the bytes read.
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
     * Little-endian: bytes 0x2C, 0x01 give 300.
     */
    public int readShort() {
        return readByte() | readByte() << 8;
    }

    /**
     * Skips sub-blocks until a zero-length one or an error.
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
