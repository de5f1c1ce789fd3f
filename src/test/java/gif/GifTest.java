/*
 * Tests the GIF decoder and the GifView that plays it. gif builds test files with the platform's
 * ImageIO writer, setting each frame's delay and a loop extension through the writer's native
 * metadata tree, with child finding or adding the nodes it edits. One test checks the decoder's
 * frame count, delays, loop count and pixels, and its result for broken input; the other follows a
 * GifView through ready, play, frame timing, pause and release.
 */
package gif;

import static ads.sdk.core.SdkHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import gif.decode.GifDecoder;
import gif.view.GifView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifTest {

    /** An animated 4x4 GIF, one solid colour a frame, looping for ever; delays in 1/100 s. */
    static byte[] gif(int[] colors, int[] delays) throws Exception {
        // Takes the first GIF writer ImageIO offers.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            // A write sequence puts all frames in one file.
            writer.prepareWriteSequence(null);
            for (int i = 0; i < colors.length; i++) {
                BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
                // Fills all 16 pixels of the 4x4 image, row by row, with the frame's colour.
                for (int p = 0; p < 16; p++) {
                    image.setRGB(p % 4, p / 4, colors[i]);
                }
                IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
                String format = metadata.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(format);
                // The delay and the other frame settings live in the GraphicControlExtension node,
                // which is created if the default tree lacks it.
                IIOMetadataNode control = child(root, "GraphicControlExtension");
                control.setAttribute("disposalMethod", "none");
                control.setAttribute("userInputFlag", "FALSE");
                control.setAttribute("transparentColorFlag", "FALSE");
                control.setAttribute("transparentColorIndex", "0");
                control.setAttribute("delayTime", String.valueOf(delays[i]));
                // The loop extension is written once, with the first frame; the decoder test
                // expects a repeat count of 0 from it.
                if (i == 0) {
                    IIOMetadataNode loop = new IIOMetadataNode("ApplicationExtension");
                    loop.setAttribute("applicationID", "NETSCAPE");
                    loop.setAttribute("authenticationCode", "2.0");
                    loop.setUserObject(new byte[]{1, 0, 0});
                    child(root, "ApplicationExtensions").appendChild(loop);
                }
                // Edits to the tree take effect only once they are set back into the metadata.
                metadata.setFromTree(format, root);
                writer.writeToSequence(new IIOImage(image, null, metadata), null);
            }
            // Ends the sequence before the stream is closed, so the file is complete.
            writer.endWriteSequence();
        }
        return bytes.toByteArray();
    }

    /**
     * Returns the first direct child with the given name, or appends and returns a new empty one.
     */
    static IIOMetadataNode child(IIOMetadataNode root, String name) {
        for (int i = 0; i < root.getLength(); i++) {
            if (root.item(i).getNodeName().equals(name)) {
                return (IIOMetadataNode) root.item(i);
            }
        }
        IIOMetadataNode node = new IIOMetadataNode(name);
        root.appendChild(node);
        return node;
    }

    @Test
    public void aGifDecodesToItsFramesDelaysAndLoop() throws Exception {
        GifDecoder decoder = new GifDecoder();
        // A read result of 0 means success.
        assertEquals(0, decoder.read(new ByteArrayInputStream(gif(new int[]{0xFF0000, 0x0000FF, 0x00FF00}, new int[]{5, 12, 30}))));
        assertTrue(decoder.decoded);
        assertEquals(3, decoder.frameCount);
        assertEquals(0, decoder.repeatCount);
        // Delays are stored in milliseconds, ten times the file's 1/100 s values: 5 becomes 50 and
        // 12 becomes 120.
        assertEquals(50, decoder.frames.get(0).delay);
        assertEquals(120, decoder.frames.get(1).delay);
        // Pixels come back as opaque ARGB, so red 0xFF0000 reads as 0xFFFF0000.
        assertEquals(0xFFFF0000, decoder.getFrame(0).getPixel(3, 3));
        assertEquals(0xFF0000FF, decoder.getFrame(1).getPixel(0, 0));
        assertEquals(0xFF00FF00, decoder.getFrame(2).getPixel(2, 1));
        assertEquals(4, decoder.getFrame(0).getWidth());

        GifDecoder broken = new GifDecoder();
        // Both a header cut short and data that is not a GIF return 1.
        assertEquals(1, broken.read(new ByteArrayInputStream("GIF89a, cut short".getBytes())));
        assertFalse(broken.decoded);
        assertEquals(1, new GifDecoder().read(new ByteArrayInputStream("PNG".getBytes())));
    }

    /**
     * Returns null while the view shows no drawable.
     */
    Bitmap shown(GifView view) {
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void aGifViewPlaysEachFrameForItsDelay() throws Exception {
        // A one-element array lets the anonymous listener record the callback.
        boolean[] ready = new boolean[1];
        GifView view = new GifView(RuntimeEnvironment.getApplication(),
                new ByteArrayInputStream(gif(new int[]{0xFF0000, 0x0000FF}, new int[]{60, 100})),
                new GifView.Listener() {
                    @Override
                    public void onGifReady(GifView gifView) {
                        ready[0] = true;
                    }

                    @Override
                    public void onGifError(GifView gifView) {
                    }
                });
        // The view must be ready, and must have told its listener, by the time the constructor
        // returns.
        assertTrue(ready[0] && view.isReady());
        view.play();
        assertTrue(view.isPlaying());
        // The first frame keeps its 0.6 s too, before the second one shows.
        waitFor(() -> shown(view) == view.decoder.getFrame(0), 2000);
        // Halfway through frame 0's 600 ms, the first frame must still be the one shown.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(view.decoder.getFrame(0), shown(view));
        // Frame 1 must follow once the 600 ms are over.
        waitFor(() -> shown(view) == view.decoder.getFrame(1), 2000);

        view.pause();
        assertFalse(view.isPlaying());
        view.release();
        // Release must recycle the decoded frame bitmaps.
        assertTrue(view.decoder.getFrame(0).isRecycled());
    }
}
