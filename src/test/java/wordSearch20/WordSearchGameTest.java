/*
 * Brings the MIDlet up once for the whole class in MicroEmulator's headless runtime and waits
 * until the splash has given way to play. The tests then drive the shared canvas, writing its
 * fields directly and sending key presses through serially, which runs each action on the
 * display's event thread. Before each test, reset builds a new puzzle. The board is 13 columns by
 * 11 rows, and cell col, row sits at index col + row * 13.
 */
package wordSearch20;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game's jobs, played on the WordSearchMidlet that MicroEmulator's headless runtime starts.
 */
public class WordSearchGameTest {
    /** Column and row step of each direction code, as WordSearchCanvas numbers them. */
    static final int[] COLUMN_STEP = {0, 0, -1, 1, -1, 1, -1, 1};
    /**
     * Direction d moves by COLUMN_STEP[d] columns and ROW_STEP[d] rows; for example, code 5 steps
     * one column right and one row up.
     */
    static final int[] ROW_STEP = {-1, 1, 0, 0, -1, -1, 1, 1};

    static WordSearchMidlet midlet;
    static WordSearchCanvas canvas;
    /**
     * imagesLoadedAt stays 0 if start() never saw imagesLoaded while waiting; the splash test
     * compares it with playingAt.
     */
    static long imagesLoadedAt;
    static long playingAt;

    /**
     * Starts the MIDlet in MicroEmulator's headless runtime and returns it once its canvas is up.
     */
    static WordSearchMidlet startMidlet() throws InterruptedException {
        // Headless.main runs on its own daemon thread so this thread can poll, and the daemon flag
        // keeps it from holding the JVM open.
        Thread host = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "wordSearch20.WordSearchMidlet"}));
        host.setDaemon(true);
        host.start();
        // Polls every 10 ms for up to 1000 rounds, about ten seconds, until the current MIDlet is
        // a WordSearchMidlet whose canvas exists and is the displayed screen.
        for (int wait = 0; wait < 1000; wait++) {
            MIDlet current = MIDletBridge.getCurrentMIDlet();
            if (current instanceof WordSearchMidlet && ((WordSearchMidlet) current).canvas != null
                    && Display.getDisplay(current).getCurrent() instanceof WordSearchCanvas) {
                return (WordSearchMidlet) current;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the MIDlet did not put its canvas up");
    }

    @BeforeClass
    public static void start() throws InterruptedException {
        midlet = startMidlet();
        canvas = (WordSearchCanvas) Display.getDisplay(midlet).getCurrent();
        // Waits up to about ten seconds for the run loop to set playing, noting the first moment
        // imagesLoaded is seen.
        for (int wait = 0; wait < 1000 && !WordSearchCanvas.playing; wait++) {
            if (imagesLoadedAt == 0 && WordSearchCanvas.imagesLoaded) {
                imagesLoadedAt = System.currentTimeMillis();
            }
            Thread.sleep(10);
        }
        // Taken after the loop, so if playing never turned true this is the timeout moment.
        playingAt = System.currentTimeMillis();
    }

    /** Runs the action on the display's event thread, where the canvas paints, and waits for it. */
    static void serially(Runnable action) throws InterruptedException {
        // A one-slot array lets the lambda hand a thrown failure back, since a captured local must
        // be effectively final.
        Throwable[] failure = new Throwable[1];
        CountDownLatch done = new CountDownLatch(1);
        canvas.display.callSerially(() -> {
            try {
                action.run();
            } catch (Throwable e) {
                failure[0] = e;
            }
            // Counted down after the catch, so the wait also ends when the action throws.
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        if (failure[0] != null) {
            // Rethrows on the test thread so a failure inside the action fails the test.
            throw new AssertionError(failure[0]);
        }
    }

    /** Delivers a key press as the phone does. */
    static void press(int keyCode) throws InterruptedException {
        serially(() -> canvas.keyPressed(keyCode));
    }

    /** Each test plays on a new puzzle. */
    @Before
    public void newPuzzle() throws InterruptedException {
        serially(() -> canvas.reset());
    }

    /** Returns a listed word that holds no other listed word, so marking it can find no other. */
    static int freeWord() {
        // Returns the first word, in list order, whose text and reversed text contain no other
        // listed word; if the list held cat and cats, cats would be skipped.
        for (int word = 0; word < canvas.wordCount; word++) {
            String text = canvas.wordList[word];
            String reversed = new StringBuilder(text).reverse().toString();
            boolean holdsOther = false;
            for (String other : canvas.wordList) {
                // The equals check skips the word itself and any copy of it.
                holdsOther |= !other.equals(text) && (text.contains(other) || reversed.contains(other));
            }
            if (!holdsOther) {
                return word;
            }
        }
        throw new AssertionError("every listed word holds another");
    }

    /** Marks the cells of a listed word with the given select key, from its first or last letter. */
    static void markWord(int word, int selectKey, boolean fromLastLetter) throws InterruptedException {
        int length = canvas.wordList[word].length();
        int direction = canvas.wordDirection[word];
        for (int i = 0; i < length; i++) {
            // From the last letter, step i marks letter length - 1 - i, so a five-letter word is
            // marked at letters 4, 3, 2, 1, 0.
            int letter = fromLastLetter ? length - 1 - i : i;
            // Start 30 gives column 4 and row 2; letter 3 in direction 3, one column right per
            // step, lands on column 7, row 2.
            canvas.cursorCol = canvas.wordStart[word] % 13 + letter * COLUMN_STEP[direction];
            canvas.cursorRow = canvas.wordStart[word] / 13 + letter * ROW_STEP[direction];
            press(selectKey);
        }
    }

    @Test
    public void startShowsTheSplashThenPlays() {
        assertTrue(WordSearchCanvas.imagesLoaded);
        assertNotNull(canvas.letterImages[25]);
        // 1500 ms, under the 2000 ms splash time, leaves slack for the 10 ms polling and the 50 ms
        // refresh period.
        assertTrue("the splash is skipped", imagesLoadedAt > 0 && playingAt - imagesLoadedAt >= 1500);
        assertTrue(WordSearchCanvas.playing);
    }

    @Test
    public void eachListedWordIsAPoolWordHiddenAlongItsDirection() throws InterruptedException {
        assertWordsHidden();
        // from this seed one word finds no spot in 1300 tries, so the grid is filled again
        serially(() -> {
            // A fixed seed makes this board the same on every run.
            canvas.random = new Random(1490741L);
            canvas.reset();
        });
        assertWordsHidden();
    }

    /** Checks that each listed word is a pool word whose letters run along its direction. */
    static void assertWordsHidden() {
        for (int word = 0; word < canvas.wordCount; word++) {
            String text = canvas.wordList[word];
            assertTrue(text, Arrays.asList(canvas.wordPool).contains(text));
            int direction = canvas.wordDirection[word];
            int col = canvas.wordStart[word] % 13;
            int row = canvas.wordStart[word] / 13;
            for (int i = 0; i < text.length(); i++) {
                // Bounds are checked before each letter is read, because an out-of-range column
                // would otherwise wrap into another row's cells.
                assertTrue(text + " leaves the board", col >= 0 && col < 13 && row >= 0 && row < 11);
                assertEquals(text, text.charAt(i), canvas.letters[col + row * 13]);
                col += COLUMN_STEP[direction];
                row += ROW_STEP[direction];
            }
        }
    }

    @Test
    public void moveKeysMoveTheCursorAndStopAtTheEdges() throws InterruptedException {
        // Fourteen presses each way exceed the 13 columns and 11 rows, so -3 and -1 pin the cursor
        // at column 0, row 0 wherever it began.
        for (int i = 0; i < 14; i++) {
            press(-3);
            press(-1);
        }
        assertEquals(0, canvas.cursorCol);
        assertEquals(0, canvas.cursorRow);
        // The number keys move it as well: 6 and 8 step right and down, while 4 and 2 step back.
        press(Canvas.KEY_NUM6);
        press(Canvas.KEY_NUM8);
        assertEquals(1, canvas.cursorCol);
        assertEquals(1, canvas.cursorRow);
        press(Canvas.KEY_NUM4);
        press(Canvas.KEY_NUM2);
        assertEquals(0, canvas.cursorCol);
        assertEquals(0, canvas.cursorRow);
        for (int i = 0; i < 14; i++) {
            // -4 and -2 drive the cursor to the far corner, column 12, row 10.
            press(-4);
            press(-2);
        }
        assertEquals(12, canvas.cursorCol);
        assertEquals(10, canvas.cursorRow);
    }

    @Test
    public void markingAWordFromEitherEndFindsIt() throws InterruptedException {
        int word = freeWord();
        // Marks the word first from its start with -5 and then from its end with KEY_NUM5, so both
        // select keys and both directions are covered.
        markWord(word, -5, false);
        assertTrue(canvas.found[word]);
        assertEquals(0, canvas.selectedCount);
        // Cleared so that the second marking must set it again.
        canvas.found[word] = false;
        markWord(word, Canvas.KEY_NUM5, true);
        assertTrue(canvas.found[word]);
        assertEquals(0, canvas.selectedCount);
    }

    @Test
    public void selectionKeepsToAStraightLineAndDropsOnAMarkedCell() throws InterruptedException {
        // 'z' is in no pool word, so these cells can find nothing
        for (int col = 0; col < 3; col++) {
            canvas.letters[col] = 'z';
            canvas.letters[col + 13] = 'z';
        }
        canvas.cursorCol = 0;
        canvas.cursorRow = 0;
        press(-5);
        canvas.cursorCol = 2;
        // Column 2 is two cells from column 0, so the press is refused.
        press(-5);
        assertEquals("a cell not next to the first", 1, canvas.selectedCount);
        assertFalse(canvas.selected[2]);
        canvas.cursorCol = 1;
        press(-5);
        assertEquals(2, canvas.selectedCount);
        canvas.cursorCol = 2;
        canvas.cursorRow = 1;
        // Column 2, row 1 is next to column 1 but off the row-0 line.
        press(-5);
        assertEquals("a cell off the line", 2, canvas.selectedCount);
        assertFalse(canvas.selected[2 + 13]);
        canvas.cursorCol = 0;
        canvas.cursorRow = 0;
        // Pressing an already marked cell drops the whole selection.
        press(-5);
        assertEquals(0, canvas.selectedCount);
        assertFalse(canvas.selected[0] || canvas.selected[1]);
    }

    @Test
    public void findingTheTenthWordStartsANewPuzzle() throws InterruptedException {
        char[] board = canvas.letters.clone();
        int last = freeWord();
        for (int word = 0; word < canvas.wordCount; word++) {
            // Compares by text, so any copy of the last word in the list also stays unfound.
            canvas.found[word] = !canvas.wordList[word].equals(canvas.wordList[last]);
        }
        markWord(last, -5, false);
        // A new boolean array is all false, so every found flag must have been cleared by the new
        // puzzle.
        assertArrayEquals(new boolean[canvas.found.length], canvas.found);
        assertFalse(Arrays.equals(board, canvas.letters));
        // The current screen must be exactly an Alert, the one puzzleSolved put up.
        assertSame(Alert.class, Display.getDisplay(midlet).getCurrent().getClass());
    }
}
