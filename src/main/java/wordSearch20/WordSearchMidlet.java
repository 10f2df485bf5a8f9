package wordSearch20;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: puts the word search canvas up, drives it from a timer thread,
 * shows the splash and reports a solved puzzle.
 */
public class WordSearchMidlet extends MIDlet implements CommandListener, Runnable {
    /**
     * Time between two calls of the canvas's refresh, in milliseconds.
     */
    static final int FRAME_DELAY = 50;
    /**
     * How long the splash stays up once the images have loaded, in milliseconds.
     */
    static final int SPLASH_TIME = 2000;
    /**
     * How long the solved-puzzle alert stays up before the canvas returns, in milliseconds.
     */
    static final int ALERT_TIME = 2000;
    /**
     * The one canvas of the game, made by the first startApp.
     */
    WordSearchCanvas canvas;
    /**
     * The command that ends the MIDlet.
     */
    Command exitCommand = new Command("Exit", Command.EXIT, 1);
    /**
     * The thread that refreshes the canvas; null when none runs.
     */
    Thread thread;
    /**
     * Kept true while the refresh thread should go on.
     */
    volatile boolean running;

    /**
     * Makes the canvas on the first call, shows it and starts the refresh thread if none runs.
     */
    protected void startApp() {
        // Made only once, so a startApp after a pause keeps the same canvas and its puzzle.
        if (canvas == null) {
            canvas = new WordSearchCanvas(this);
            canvas.addCommand(exitCommand);
            canvas.setCommandListener(this);
        }
        canvas.show();
        // pauseApp leaves the thread running, so a resume must not start a second one; after
        // stopThread the field is null again and a new thread starts.
        if (thread == null) {
            // Set before start, or the loop could see false and end at once.
            running = true;
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Nothing to do on pause; the thread only repaints.
     */
    protected void pauseApp() {
    }

    /**
     * Ends the refresh thread.
     */
    protected void destroyApp(boolean unconditional) {
        stopThread();
    }

    /**
     * Refreshes the canvas about every 50 ms; once the images have loaded it leaves the splash up
     * for two seconds, then lets the keys play the board.
     */
    public void run() {
        // Zero means the loaded images have not been seen yet; playing turns true on the first
        // frame at least 2000 ms after that.
        long splashStart = 0;
        while (running) {
            canvas.refresh();
            if (WordSearchCanvas.imagesLoaded && !WordSearchCanvas.playing) {
                if (splashStart == 0) {
                    splashStart = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - splashStart >= SPLASH_TIME) {
                    WordSearchCanvas.playing = true;
                }
            }
            try {
                Thread.sleep(FRAME_DELAY);
            } catch (InterruptedException e) {
                // An interrupt ends the loop like a stop.
                running = false;
            }
        }
    }

    /**
     * Called by the canvas on the press that finds the last word: tells the player and starts a
     * new puzzle.
     */
    void puzzleSolved() {
        Alert alert = new Alert("Word Search", "Puzzle solved!", null, AlertType.INFO);
        alert.setTimeout(ALERT_TIME);
        // The canvas comes back by itself when the alert times out.
        canvas.display.setCurrent(alert, canvas);
        canvas.reset();
    }

    /**
     * Exit ends the refresh thread and the MIDlet.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command == exitCommand) {
            stopThread();
            notifyDestroyed();
        }
    }

    /**
     * Tells the refresh thread to stop and waits for it to end.
     */
    private void stopThread() {
        running = false;
        // A thread joining itself would wait forever.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                // the thread ends on its own once running is false
            }
        }
        // Lets a later startApp start a fresh thread.
        thread = null;
    }
}
