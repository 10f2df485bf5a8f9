package wordSearch20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The size level that a canvas picks from its first paint's clip, and the images of that level.
 */
public class WordSearchScreenSizeTest {
    @Test
    public void eachScreenWidthLoadsItsOwnLevelsImages() throws InterruptedException {
        WordSearchMidlet midlet = WordSearchGameTest.startMidlet();
        // the running canvas's first paint and its thread's refresh share the imagesLoaded flag
        for (int wait = 0; wait < 500 && !midlet.canvas.initialized; wait++) {
            Thread.sleep(10);
        }
        // Stops the refresh thread so it cannot touch the shared flags during the checks.
        midlet.destroyApp(true);
        int[] widths = {128, 176, 330};
        // Strip width for each screen width: 128 gives 130, 176 gives 182, 330 gives 312.
        int[] stripWidths = {130, 182, 312};
        for (int level = 0; level < 3; level++) {
            WordSearchCanvas canvas = new WordSearchCanvas(midlet);
            // The first paint picks the level from the clip width; the height is the same for all
            // three.
            canvas.paint(Image.createImage(widths[level], 220).getGraphics());
            canvas.refresh();
            assertEquals(level, canvas.sizeLevel);
            assertTrue(WordSearchCanvas.imagesLoaded);
            assertEquals(stripWidths[level], canvas.fontImage.getWidth());
            assertEquals(stripWidths[level], canvas.blueFontImage.getWidth());
            assertNotNull(canvas.splashImage);
        }
    }
}
