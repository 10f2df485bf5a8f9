/*
 * Starts the MIDlet in the headless runtime, keeps its refresh thread, sends the Exit command and
 * checks that the thread has ended within two seconds.
 */
package wordSearch20;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The Exit command of the running MIDlet.
 */
public class WordSearchExitTest {
    @Test
    public void exitEndsTheRefreshThread() throws InterruptedException {
        WordSearchMidlet midlet = WordSearchGameTest.startMidlet();
        Thread refresh = midlet.thread;
        assertTrue(refresh.isAlive());
        midlet.commandAction(midlet.exitCommand, midlet.canvas);
        refresh.join(2000);
        assertFalse(refresh.isAlive());
    }
}
