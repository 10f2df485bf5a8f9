package wordSearch20;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WordSearchCanvas extends Canvas {
    /**
     * Clip rectangle of the first painted Graphics, static and so shared by every instance;
     * clipWidth picks the size level, and clipWidth and clipHeight size the off-screen buffer.
     */
    static int clipX;
    static int clipY;
    static int clipWidth;
    static int clipHeight;
    Display display;
    WordSearchMidlet midlet;
    /**
     * Static switch between the game view and the splash or loading view in paint, and the gate
     * for all key handling; in this class only the constructor writes it, setting it false.
     */
    static boolean playing;
    private int cellGap;
    /**
     * Screen size taken from the first clip; the background fills and the centred Loading text use
     * it.
     */
    private int canvasWidth;
    private int canvasHeight;
    /**
     * True while the active colour channel counts up towards its target, false while it counts
     * down.
     */
    private boolean channelRising;
    /**
     * Glyph number 0 to 25 for each cell ('a' is 0), rebuilt from letters by mapLetterIndices
     * before each game draw and used to index letterImages.
     */
    int[] letterIndex = new int[150];
    /**
     * Pixel width of the grid, 13 cell pitches; listX puts the word list 2 pixels to its right.
     * Example at size level 1: 13 * (7 + 2) = 117, so the list starts at x = 119.
     */
    int boardWidth;
    int listX;
    /**
     * 0, 1 or 2 for the small, medium and large layouts; it chooses the cell sizes in paint and
     * the image files in loadImages, so it must be set before loadImages runs.
     */
    int sizeLevel;
    Random random = new Random();
    boolean initialized;
    Image fontImage;
    int red;
    int green;
    int blue;
    /**
     * Value each channel fades towards; on a given paint only the channel named by activeChannel
     * (0 red, 1 green, 2 blue) moves.
     */
    int redTarget;
    int greenTarget;
    int blueTarget;
    int activeChannel;
    private int selectMode;
    /**
     * Static flag set by loadImages once every letter image has been cut; until then paint
     * overdraws the screen with the Loading text.
     */
    static boolean imagesLoaded;
    /**
     * Direction of each placed word, 0 to 7: up, down, left, right, up-left, up-right, down-left,
     * down-right, matching cell-index steps -13, 13, -1, 1, -14, -12, 12 and 14.
     */
    int[] wordDirection = new int[10];
    /**
     * Cell index of each word's first letter; the word runs on from here by its direction's step.
     */
    int[] wordStart = new int[10];
    /**
     * Start and end cell of each word as column and row, kept so the outline can be drawn once the
     * word is found.
     */
    int[] wordStartCol = new int[10];
    int[] wordStartRow = new int[10];
    int[] wordEndCol = new int[10];
    int[] wordEndRow = new int[10];
    /**
     * Marks cells that already hold a placed word's letter, so a later word may cross them only on
     * the same letter.
     */
    boolean[] cellUsed = new boolean[150];
    final int wordCount = 10;
    /**
     * Text of each chosen word, compared with the selected run in keyPressed.
     */
    String[] wordList = new String[wordCount];
    /**
     * Number of cells in the current selection: 0 means none, 1 just the start cell, 2 or more a
     * straight line from start to end.
     */
    int selectedCount;
    /**
     * endCol and endRow hold the last selected cell, startCol and startRow the first and prevCol
     * and prevRow the second, so prev minus start gives the step that every further cell must
     * repeat.
     */
    int endCol = 0;
    int endRow = 0;
    int startCol = 0;
    int startRow = 0;
    int prevCol = 0;
    int prevRow = 0;
    /**
     * Letter in each grid cell as a lowercase char; indices 143 to 149 lie outside the 13 by 11
     * grid.
     */
    char[] letters = new char[150];
    /**
     * Cells the player has picked in the current selection, indexed col + row * 13.
     */
    boolean[] selected = new boolean[150];
    /**
     * Whether each of the ten words has been found; this drives the blue list letters, the
     * outlines and the win check.
     */
    boolean[] found = new boolean[wordCount + 15];
    /**
     * Letters of each chosen word, one row per word, read by the list drawing and by the placement
     * code.
     */
    char[][] wordChars = new char[wordCount][wordCount + 15];
    /**
     * Filled by loadWordPool; placeWords takes its ten words from here by index.
     */
    String[] wordPool = new String[180];
    /**
     * Length of each chosen word, bounding every loop over wordChars.
     */
    int[] wordLengths = new int[14];
    /**
     * Pixel size of one glyph; cellGap is added between cells, so a cell's top-left corner is at
     * col * (cellWidth + cellGap), row * (cellHeight + cellGap).
     */
    int cellWidth;
    int cellHeight;
    /**
     * Cursor cell, kept within columns 0 to 12 and rows 0 to 10 by keyPressed.
     */
    int cursorCol;
    int cursorRow;
    /**
     * Set from isDoubleBuffered() on the first paint; when true, paint draws into bufferImage and
     * copies that to the screen at the end.
     */
    private boolean doubleBuffered;
    private Image bufferImage;
    private Graphics bufferGraphics;
    /**
     * Second font strip whose glyphs become highlightImages, used for found words in the list.
     */
    Image blueFontImage;
    Image splashImage;
    /**
     * One cellWidth by cellHeight image per letter a to z, cut from fontImage; highlightImages
     * holds the same letters cut from blueFontImage.
     */
    Image[] letterImages = new Image[26];
    Image[] highlightImages = new Image[26];

    /**
     * Only stores the display and midlet and clears the flags; sizing, word placement and images
     * wait for the first paint and refresh, because they need the screen's clip size.
     */
    public WordSearchCanvas(WordSearchMidlet midlet) {
        display = Display.getDisplay(midlet);
        this.midlet = midlet;
        initialized = false;
        playing = false;
        doubleBuffered = false;
    }

    /**
     * Makes this canvas the current screen and asks for a paint, which on the first call runs the
     * one-time setup.
     */
    void show() {
        display.setCurrent(this);
        repaint();
    }

    /**
     * Paints the whole screen on each call; the first call also does the setup that the rest of
     * the class depends on, and refresh returns early until it has run.
     */
    public void paint(Graphics g) {
        Graphics screenGraphics = null;
        if (!initialized) {
            // The generator is seeded from the clock, so every game differs.
            random = new Random(System.currentTimeMillis());
            // Clears the found flags before placeWords runs; placeWords clears them again at its
            // end.
            int loop = 0;
            while (loop < wordCount) {
                found[loop] = false;
                loop++;
            }
            // Starting colour and targets are random in 0 to 249; one channel is made active, and
            // channelRising records which way it must move.
            channelRising = false;
            red = randomInt(250);
            green = randomInt(250);
            blue = randomInt(250);
            activeChannel = randomInt(3);
            redTarget = randomInt(250);
            greenTarget = randomInt(250);
            blueTarget = randomInt(250);
            // If the active channel already equals its target, the target is pushed 10 higher so
            // there is a gap to fade across and the end test can fire.
            if (activeChannel == 0) {
                if (redTarget == red) {
                    redTarget += 10;
                }
                if (redTarget > red) {
                    channelRising = true;
                } else {
                    channelRising = false;
                }
            }
            if (activeChannel == 1) {
                if (greenTarget == green) {
                    greenTarget += 10;
                }
                if (greenTarget > green) {
                    channelRising = true;
                } else {
                    channelRising = false;
                }
            }
            if (activeChannel == 2) {
                if (blueTarget == blue) {
                    blueTarget += 10;
                }
                if (blueTarget > blue) {
                    channelRising = true;
                } else {
                    channelRising = false;
                }
            }
            // These checks keep the starting channel values within 0 to 254.
            if (red > 254) {
                red = 125;
            }
            if (green > 254) {
                green = 125;
            }
            if (blue > 254) {
                blue = 125;
            }
            if (red < 0) {
                red = 0;
            }
            if (green < 0) {
                green = 0;
            }
            if (blue < 0) {
                blue = 0;
            }
            // The clip of this first Graphics is taken as the screen size for the rest of the
            // game, so later paints with smaller clips resize nothing.
            doubleBuffered = isDoubleBuffered();
            clipX = g.getClipX();
            clipY = g.getClipY();
            clipWidth = g.getClipWidth();
            clipHeight = g.getClipHeight();
            canvasHeight = clipHeight;
            // pick the size level whose reference width (128, 176, 330) is closest to the screen width
            int distance176 = clipWidth - 176;
            // Each distance is made positive below, giving the absolute gap between the screen
            // width and 128, 176 and 330 pixels.
            int distance128 = clipWidth - 128;
            int distance330 = clipWidth - 330;
            canvasWidth = clipWidth;
            if (canvasWidth - 128 < 0) {
                distance128 *= -1;
            }
            if (canvasWidth - 176 < 0) {
                distance176 *= -1;
            }
            if (canvasWidth - 330 < 0) {
                distance330 *= -1;
            }
            // The smallest gap wins, and a tie goes to the larger layout. Example: width 240 gives
            // gaps 112, 64 and 90, so level 1; width 140 gives 12, 36 and 190, so level 0; width
            // 360 gives 232, 184 and 30, so level 2.
            if (distance128 < distance176) {
                sizeLevel = 0;
            } else if (distance176 < distance330) {
                sizeLevel = 1;
            } else {
                sizeLevel = 2;
            }
            // A new game starts with the cursor at column 1, row 1 and no selection.
            cursorCol = 1;
            cursorRow = 1;
            selectMode = 0;
            selectedCount = 0;
            // The cell sizes for each level have to match the glyph widths in that level's font
            // images, since loadImages slices the strips by cellWidth.
            if (sizeLevel == 0) {
                cellGap = 2;
                cellWidth = 5;
                cellHeight = 5;
            }
            if (sizeLevel == 1) {
                cellGap = 2;
                cellWidth = 7;
                cellHeight = 11;
            }
            if (sizeLevel == 2) {
                cellGap = 4;
                cellWidth = 12;
                cellHeight = 14;
            }
            // Example at level 2: 13 * (12 + 4) = 208 pixels, so the list starts at x = 210.
            boardWidth = 13 * (cellWidth + cellGap);
            listX = boardWidth + 2;
            // The pool must be filled before placeWords picks words from it.
            loadWordPool();
            placeWords();
            // The buffer matches the clip size captured above.
            if (doubleBuffered) {
                bufferImage = Image.createImage(clipWidth, clipHeight);
                bufferGraphics = bufferImage.getGraphics();
            }
            // Images are loaded later by refresh, which needs sizeLevel and the cell sizes set
            // above.
            imagesLoaded = false;
            initialized = true;
        }
        // From here on all drawing uses the off-screen image; screenGraphics keeps the real screen
        // Graphics for the final copy.
        if (doubleBuffered) {
            screenGraphics = g;
            g = bufferImage.getGraphics();
        }
        // Game view: the background, grid, list, outlines, selection and cursor are drawn in that
        // order, each over the last.
        if (playing) {
            // slowly fade one colour channel of the background towards a random target
            int step = 1;
            // The three channel blocks run in sequence, so when a channel passes its target and a
            // later channel is picked, that channel also takes its first step in the same paint.
            if (activeChannel == 0) {
                if (channelRising) {
                    red += step;
                } else {
                    red -= step;
                }
                // Passing the target, not merely reaching it, ends the fade; a new target is then
                // drawn for this channel, a new active channel is picked, and channelRising is set
                // by comparing that channel's current value with its own stored target.
                if ((channelRising && red > redTarget) || (!channelRising && red < redTarget)) {
                    redTarget = randomInt(250);
                    activeChannel = randomInt(3);
                    if (activeChannel == 0) {
                        // A target equal to the current value is nudged up by one so the next step
                        // has somewhere to go.
                        if (redTarget == red) {
                            ++redTarget;
                        }
                        if (redTarget > red) {
                            channelRising = true;
                        } else {
                            channelRising = false;
                        }
                    }
                    if (activeChannel == 1) {
                        if (greenTarget == green) {
                            ++greenTarget;
                        }
                        if (greenTarget > green) {
                            channelRising = true;
                        } else {
                            channelRising = false;
                        }
                    }
                    if (activeChannel == 2) {
                        if (blueTarget == blue) {
                            ++blueTarget;
                        }
                        if (blueTarget > blue) {
                            channelRising = true;
                        } else {
                            channelRising = false;
                        }
                    }
                }
            }
            // Same fade as for red, applied to green.
            if (activeChannel == 1) {
                if (channelRising) {
                    green += step;
                } else {
                    green -= step;
                }
                if ((channelRising && green > greenTarget) || (!channelRising && green < greenTarget)) {
                    greenTarget = randomInt(250);
                    activeChannel = randomInt(3);
                    if (activeChannel == 0) {
                        if (redTarget == red) {
                            ++redTarget;
                        }
                        if (redTarget > red) {
                            channelRising = true;
                        } else {
                            channelRising = false;
                        }
                    }
                    if (activeChannel == 1) {
                        if (greenTarget == green) {
                            ++greenTarget;
                        }
                        if (greenTarget > green) {
                            channelRising = true;
                        } else {
                            channelRising = false;
                        }
                    }
                    if (activeChannel == 2) {
                        if (blueTarget == blue) {
                            ++blueTarget;
                        }
                        if (blueTarget > blue) {
                            channelRising = true;
                        } else {
                            channelRising = false;
                        }
                    }
                }
            }
            // Same fade as for red, applied to blue.
            if (activeChannel == 2) {
                if (channelRising) {
                    blue += step;
                } else {
                    blue -= step;
                }
                if ((channelRising && blue > blueTarget) || (!channelRising && blue < blueTarget)) {
                    blueTarget = randomInt(250);
                    activeChannel = randomInt(3);
                    if (activeChannel == 0) {
                        if (redTarget == red) {
                            ++redTarget;
                        }
                        if (redTarget > red) {
                            channelRising = true;
                        } else {
                            channelRising = false;
                        }
                    }
                    if (activeChannel == 1) {
                        if (greenTarget == green) {
                            ++greenTarget;
                        }
                        if (greenTarget > green) {
                            channelRising = true;
                        } else {
                            channelRising = false;
                        }
                    }
                    if (activeChannel == 2) {
                        if (blueTarget == blue) {
                            ++blueTarget;
                        }
                        if (blueTarget > blue) {
                            channelRising = true;
                        } else {
                            channelRising = false;
                        }
                    }
                }
            }
            // Clamps each channel into 0 to 253 so setColor gets a valid value after a step past a
            // target near the edges. Example: fading down to a target of 0 stops at -1, which is
            // reset to 0 here.
            if (red > 253) {
                red = 253;
            }
            if (green > 253) {
                green = 253;
            }
            if (blue > 253) {
                blue = 253;
            }
            if (red < 0) {
                red = 0;
            }
            if (green < 0) {
                green = 0;
            }
            if (blue < 0) {
                blue = 0;
            }
            // The faded colour fills the whole screen; the board and list are then painted white
            // over it, so it shows only around them.
            g.setColor(red, green, blue);
            g.fillRect(0, 0, canvasWidth, canvasHeight);
            // letterIndex is rebuilt from letters on every game paint, so a new grid from reset
            // shows on the next paint.
            mapLetterIndices();
            g.setColor(255, 255, 255);
            // White board of 11 rows, 117 by 143 pixels at level 1; the list box beside it is
            // seven glyphs wide and ten rows tall, sized for words of up to seven letters.
            g.fillRect(0, 0, boardWidth, 11 * (cellHeight + cellGap));
            g.fillRect(listX, 0, (cellWidth + 1) * 7, wordCount * (cellHeight + cellGap));
            int row = 0;
            while (row < 11) {
                int col = 0;
                while (col < 13) {
                    // Each letter image goes at its cell's top-left pixel. Example at level 1:
                    // column 3, row 2 is drawn at (27, 26).
                    g.drawImage(letterImages[letterIndex[col + row * 13]], col * (cellWidth + cellGap), row * (cellHeight + cellGap), 0);
                    ++col;
                }
                ++row;
            }
            // Each word's letters are drawn across its list row, one glyph every cellWidth + 1
            // pixels, from the plain set if unfound and from the highlight set if found.
            int word = 0;
            while (word < wordCount) {
                int pos = 0;
                while (pos < wordLengths[word]) {
                    int glyph = 0;
                    while (glyph < 26) {
                        // The glyph is found by scanning a to z, so a character outside lowercase
                        // a to z draws nothing.
                        if (glyph + 97 == wordChars[word][pos]) {
                            if (!found[word]) {
                                g.drawImage(letterImages[glyph], listX + pos * (cellWidth + 1), word * (cellHeight + cellGap), 0);
                            } else {
                                g.drawImage(highlightImages[glyph], listX + pos * (cellWidth + 1), word * (cellHeight + cellGap), 0);
                            }
                        }
                        ++glyph;
                    }
                    ++pos;
                }
                ++word;
            }
            g.setColor(0, 0, 255);
            // the selection fields are borrowed to outline found words and restored afterwards
            int savedStartCol = startCol;
            int savedEndCol = endCol;
            int savedPrevCol = prevCol;
            int savedStartRow = startRow;
            int savedEndRow = endRow;
            int savedPrevRow = prevRow;
            // The shared selection fields are loaded with each found word's ends so the same shape
            // code as the live selection can be used; prevCol and prevRow become the word's second
            // cell, start plus the direction's step.
            word = 0;
            while (word < wordCount) {
                if (found[word]) {
                    startCol = wordStartCol[word];
                    endCol = wordEndCol[word];
                    startRow = wordStartRow[word];
                    endRow = wordEndRow[word];
                    // Example: direction 0 (up) puts prev one row above start, so startRow -
                    // prevRow == 1 and the first shape branch below is taken.
                    if (wordDirection[word] == 0) {
                        prevCol = startCol;
                        prevRow = startRow - 1;
                    }
                    if (wordDirection[word] == 1) {
                        prevCol = startCol;
                        prevRow = startRow + 1;
                    }
                    if (wordDirection[word] == 2) {
                        prevCol = startCol - 1;
                        prevRow = startRow;
                    }
                    if (wordDirection[word] == 3) {
                        prevCol = startCol + 1;
                        prevRow = startRow;
                    }
                    if (wordDirection[word] == 4) {
                        prevCol = startCol - 1;
                        prevRow = startRow - 1;
                    }
                    if (wordDirection[word] == 5) {
                        prevCol = startCol + 1;
                        prevRow = startRow - 1;
                    }
                    if (wordDirection[word] == 6) {
                        prevCol = startCol - 1;
                        prevRow = startRow + 1;
                    }
                    if (wordDirection[word] == 7) {
                        prevCol = startCol + 1;
                        prevRow = startRow + 1;
                    }
                    // Vertical run: half-arcs cap the start and end cells and two lines join them.
                    // The eight branches test the sign pair of start minus prev, and each
                    // direction 0 to 7 matches exactly one of them.
                    if (startCol - prevCol == 0 && startRow - prevRow == 1) {
                        g.drawArc(startCol * (cellWidth + cellGap) - cellGap, startRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap + 1, cellHeight + cellGap + 1, 180, 180);
                        g.drawArc(endCol * (cellWidth + cellGap) - cellGap, endRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap + 1, cellHeight + cellGap + 1, 0, 180);
                        g.drawLine(startCol * (cellWidth + cellGap) - cellGap, startRow * (cellHeight + cellGap) + cellHeight / 2, endCol * (cellWidth + cellGap) - cellGap, endRow * (cellHeight + cellGap) - cellGap + cellHeight / 2);
                        g.drawLine(startCol * (cellWidth + cellGap) + cellWidth, startRow * (cellHeight + cellGap) + cellHeight / 2, endCol * (cellWidth + cellGap) + cellWidth, endRow * (cellHeight + cellGap) - cellGap + cellHeight / 2);
                    }
                    if (startCol - prevCol == 0 && startRow - prevRow == -1) {
                        g.drawArc(startCol * (cellWidth + cellGap) - cellGap, startRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap + 1, cellHeight + cellGap + 1, 0, 180);
                        g.drawArc(endCol * (cellWidth + cellGap) - cellGap, endRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap, cellHeight + cellGap, 180, 180);
                        g.drawLine(startCol * (cellWidth + cellGap) - cellGap, startRow * (cellHeight + cellGap) + cellHeight / 2, endCol * (cellWidth + cellGap) - cellGap, endRow * (cellHeight + cellGap) - cellGap + cellHeight / 2);
                        g.drawLine(startCol * (cellWidth + cellGap) + cellWidth, startRow * (cellHeight + cellGap) + cellHeight / 2, endCol * (cellWidth + cellGap) + cellWidth, endRow * (cellHeight + cellGap) + cellHeight / 2);
                    }
                    // Horizontal run: arcs open towards each other at the two ends, and lines run
                    // along the top and bottom of the cells.
                    if (startCol - prevCol == -1 && startRow - prevRow == 0) {
                        g.drawArc(startCol * (cellWidth + cellGap) - cellGap, startRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap / 2 * 3, cellHeight + cellGap / 2 * 3, 90, 180);
                        g.drawArc(endCol * (cellWidth + cellGap) - cellGap, endRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap / 2 * 3, cellHeight + cellGap / 2 * 3, 270, 180);
                        g.drawLine(startCol * (cellWidth + cellGap) + cellWidth / 2, startRow * (cellHeight + cellGap) - cellGap, endCol * (cellWidth + cellGap) + cellWidth / 2, endRow * (cellHeight + cellGap) - cellGap);
                        g.drawLine(startCol * (cellWidth + cellGap) + cellWidth / 2, startRow * (cellHeight + cellGap) + cellHeight + cellGap / 2, endCol * (cellWidth + cellGap) + cellWidth / 2, endRow * (cellHeight + cellGap) + cellHeight + cellGap / 2);
                    }
                    if (startCol - prevCol == 1 && startRow - prevRow == 0) {
                        g.drawArc(startCol * (cellWidth + cellGap) - cellGap, startRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap / 2 * 3, cellHeight + cellGap / 2 * 3, 270, 180);
                        g.drawArc(endCol * (cellWidth + cellGap) - cellGap, endRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap / 2 * 3, cellHeight + cellGap / 2 * 3, 90, 180);
                        g.drawLine(startCol * (cellWidth + cellGap) + cellWidth / 2, startRow * (cellHeight + cellGap) - cellGap, endCol * (cellWidth + cellGap) + cellWidth / 2, endRow * (cellHeight + cellGap) - cellGap);
                        g.drawLine(startCol * (cellWidth + cellGap) + cellWidth / 2, startRow * (cellHeight + cellGap) + cellHeight + cellGap / 2, endCol * (cellWidth + cellGap) + cellWidth / 2, endRow * (cellHeight + cellGap) + cellHeight + cellGap / 2);
                    }
                    // The four diagonal branches cap the ends with arcs turned by multiples of 45
                    // degrees and join them with lines offset along the diagonal.
                    if (startCol - prevCol == 1 && startRow - prevRow == -1) {
                        g.drawArc(startCol * (cellWidth + cellGap) - cellGap, startRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap / 2 * 3, cellHeight + cellGap / 2 * 3, 315, 180);
                        g.drawArc(endCol * (cellWidth + cellGap) - cellGap, endRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap / 2 * 3, cellHeight + cellGap / 2 * 3, 135, 180);
                        g.drawLine(startCol * (cellWidth + cellGap) - 1, startRow * (cellHeight + cellGap) - 1, endCol * (cellWidth + cellGap) - 1, endRow * (cellHeight + cellGap) - 1);
                        g.drawLine(startCol * (cellWidth + cellGap) + cellWidth, startRow * (cellHeight + cellGap) + cellHeight, endCol * (cellWidth + cellGap) + cellWidth, endRow * (cellHeight + cellGap) + cellHeight);
                    }
                    if (startCol - prevCol == -1 && startRow - prevRow == 1) {
                        g.drawArc(startCol * (cellWidth + cellGap) - cellGap, startRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap / 2 * 3, cellHeight + cellGap / 2 * 3, 135, 180);
                        g.drawArc(endCol * (cellWidth + cellGap) - cellGap, endRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap / 2 * 3, cellHeight + cellGap / 2 * 3, 315, 180);
                        g.drawLine(startCol * (cellWidth + cellGap) - cellGap / 2, startRow * (cellHeight + cellGap) - cellGap / 2, endCol * (cellWidth + cellGap) - cellGap / 2, endRow * (cellHeight + cellGap) - cellGap / 2);
                        g.drawLine(startCol * (cellWidth + cellGap) + cellWidth, startRow * (cellHeight + cellGap) + cellHeight - cellGap, endCol * (cellWidth + cellGap) + cellWidth - cellGap, endRow * (cellHeight + cellGap) + cellHeight);
                    }
                    if (startCol - prevCol == -1 && startRow - prevRow == -1) {
                        g.drawArc(startCol * (cellWidth + cellGap) - cellGap, startRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap / 2 * 3, cellHeight + cellGap / 2 * 3, 45, 180);
                        g.drawArc(endCol * (cellWidth + cellGap) - cellGap, endRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap / 2 * 3, cellHeight + cellGap / 2 * 3, 225, 180);
                        g.drawLine(startCol * (cellWidth + cellGap) - 1, startRow * (cellHeight + cellGap) + cellHeight, endCol * (cellWidth + cellGap) - 1, endRow * (cellHeight + cellGap) + cellHeight);
                        g.drawLine(startCol * (cellWidth + cellGap) + cellWidth, startRow * (cellHeight + cellGap), endCol * (cellWidth + cellGap) + cellWidth, endRow * (cellHeight + cellGap));
                    }
                    if (startCol - prevCol == 1 && startRow - prevRow == 1) {
                        g.drawArc(startCol * (cellWidth + cellGap) - cellGap, startRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap / 2 * 3, cellHeight + cellGap / 2 * 3, 225, 180);
                        g.drawArc(endCol * (cellWidth + cellGap) - cellGap, endRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap / 2 * 3, cellHeight + cellGap / 2 * 3, 45, 180);
                        g.drawLine(startCol * (cellWidth + cellGap) - cellGap / 2, startRow * (cellHeight + cellGap) + cellHeight - cellGap / 2, endCol * (cellWidth + cellGap) - cellGap / 2, endRow * (cellHeight + cellGap) + cellHeight - cellGap / 2);
                        g.drawLine(startCol * (cellWidth + cellGap) + cellWidth, startRow * (cellHeight + cellGap), endCol * (cellWidth + cellGap) + cellWidth, endRow * (cellHeight + cellGap));
                    }
                }
                ++word;
            }
            // The player's selection is restored, since the found-word loop overwrote these
            // fields.
            startCol = savedStartCol;
            endCol = savedEndCol;
            prevCol = savedPrevCol;
            startRow = savedStartRow;
            endRow = savedEndRow;
            prevRow = savedPrevRow;
            // A single selected cell is shown as a red rounded box around the start cell.
            if (selectedCount == 1) {
                g.setColor(255, 0, 0);
                g.drawRoundRect(startCol * (cellWidth + cellGap) - cellGap, startRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap + 1, cellHeight + cellGap + 1, (cellWidth + cellGap) + 1, (cellHeight + cellGap) + 1);
            }
            // Two or more cells get the same eight shapes as the found outlines, in red, chosen
            // from the first two selected cells.
            if (selectedCount > 1) {
                g.setColor(255, 0, 0);
                if (startCol - prevCol == 0 && startRow - prevRow == 1) {
                    g.drawArc(startCol * (cellWidth + cellGap) - cellGap, startRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap + 1, cellHeight + cellGap + 1, 180, 180);
                    g.drawArc(endCol * (cellWidth + cellGap) - cellGap, endRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap + 1, cellHeight + cellGap + 1, 0, 180);
                    g.drawLine(startCol * (cellWidth + cellGap) - cellGap, startRow * (cellHeight + cellGap) + cellHeight / 2, endCol * (cellWidth + cellGap) - cellGap, endRow * (cellHeight + cellGap) - cellGap + cellHeight / 2);
                    g.drawLine(startCol * (cellWidth + cellGap) + cellWidth, startRow * (cellHeight + cellGap) + cellHeight / 2, endCol * (cellWidth + cellGap) + cellWidth, endRow * (cellHeight + cellGap) - cellGap + cellHeight / 2);
                }
                if (startCol - prevCol == 0 && startRow - prevRow == -1) {
                    g.drawArc(startCol * (cellWidth + cellGap) - cellGap, startRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap + 1, cellHeight + cellGap + 1, 0, 180);
                    g.drawArc(endCol * (cellWidth + cellGap) - cellGap, endRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap, cellHeight + cellGap, 180, 180);
                    g.drawLine(startCol * (cellWidth + cellGap) - cellGap, startRow * (cellHeight + cellGap) + cellHeight / 2, endCol * (cellWidth + cellGap) - cellGap, endRow * (cellHeight + cellGap) - cellGap + cellHeight / 2);
                    g.drawLine(startCol * (cellWidth + cellGap) + cellWidth, startRow * (cellHeight + cellGap) + cellHeight / 2, endCol * (cellWidth + cellGap) + cellWidth, endRow * (cellHeight + cellGap) + cellHeight / 2);
                }
                if (startCol - prevCol == -1 && startRow - prevRow == 0) {
                    g.drawArc(startCol * (cellWidth + cellGap) - cellGap, startRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap / 2 * 3, cellHeight + cellGap / 2 * 3, 90, 180);
                    g.drawArc(endCol * (cellWidth + cellGap) - cellGap, endRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap / 2 * 3, cellHeight + cellGap / 2 * 3, 270, 180);
                    g.drawLine(startCol * (cellWidth + cellGap) + cellWidth / 2, startRow * (cellHeight + cellGap) - cellGap, endCol * (cellWidth + cellGap) + cellWidth / 2, endRow * (cellHeight + cellGap) - cellGap);
                    g.drawLine(startCol * (cellWidth + cellGap) + cellWidth / 2, startRow * (cellHeight + cellGap) + cellHeight + cellGap / 2, endCol * (cellWidth + cellGap) + cellWidth / 2, endRow * (cellHeight + cellGap) + cellHeight + cellGap / 2);
                }
                if (startCol - prevCol == 1 && startRow - prevRow == 0) {
                    g.drawArc(startCol * (cellWidth + cellGap) - cellGap, startRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap / 2 * 3, cellHeight + cellGap / 2 * 3, 270, 180);
                    g.drawArc(endCol * (cellWidth + cellGap) - cellGap, endRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap / 2 * 3, cellHeight + cellGap / 2 * 3, 90, 180);
                    g.drawLine(startCol * (cellWidth + cellGap) + cellWidth / 2, startRow * (cellHeight + cellGap) - cellGap, endCol * (cellWidth + cellGap) + cellWidth / 2, endRow * (cellHeight + cellGap) - cellGap);
                    g.drawLine(startCol * (cellWidth + cellGap) + cellWidth / 2, startRow * (cellHeight + cellGap) + cellHeight + cellGap / 2, endCol * (cellWidth + cellGap) + cellWidth / 2, endRow * (cellHeight + cellGap) + cellHeight + cellGap / 2);
                }
                if (startCol - prevCol == 1 && startRow - prevRow == -1) {
                    g.drawArc(startCol * (cellWidth + cellGap) - cellGap, startRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap / 2 * 3, cellHeight + cellGap / 2 * 3, 315, 180);
                    g.drawArc(endCol * (cellWidth + cellGap) - cellGap, endRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap / 2 * 3, cellHeight + cellGap / 2 * 3, 135, 180);
                    g.drawLine(startCol * (cellWidth + cellGap) - 1, startRow * (cellHeight + cellGap) - 1, endCol * (cellWidth + cellGap) - 1, endRow * (cellHeight + cellGap) - 1);
                    g.drawLine(startCol * (cellWidth + cellGap) + cellWidth, startRow * (cellHeight + cellGap) + cellHeight, endCol * (cellWidth + cellGap) + cellWidth, endRow * (cellHeight + cellGap) + cellHeight);
                }
                if (startCol - prevCol == -1 && startRow - prevRow == 1) {
                    g.drawArc(startCol * (cellWidth + cellGap) - cellGap, startRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap / 2 * 3, cellHeight + cellGap / 2 * 3, 135, 180);
                    g.drawArc(endCol * (cellWidth + cellGap) - cellGap, endRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap / 2 * 3, cellHeight + cellGap / 2 * 3, 315, 180);
                    g.drawLine(startCol * (cellWidth + cellGap) - cellGap / 2, startRow * (cellHeight + cellGap) - cellGap / 2, endCol * (cellWidth + cellGap) - cellGap / 2, endRow * (cellHeight + cellGap) - cellGap / 2);
                    g.drawLine(startCol * (cellWidth + cellGap) + cellWidth, startRow * (cellHeight + cellGap) + cellHeight - cellGap, endCol * (cellWidth + cellGap) + cellWidth - cellGap, endRow * (cellHeight + cellGap) + cellHeight);
                }
                if (startCol - prevCol == -1 && startRow - prevRow == -1) {
                    g.drawArc(startCol * (cellWidth + cellGap) - cellGap, startRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap / 2 * 3, cellHeight + cellGap / 2 * 3, 45, 180);
                    g.drawArc(endCol * (cellWidth + cellGap) - cellGap, endRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap / 2 * 3, cellHeight + cellGap / 2 * 3, 225, 180);
                    g.drawLine(startCol * (cellWidth + cellGap) - 1, startRow * (cellHeight + cellGap) + cellHeight, endCol * (cellWidth + cellGap) - 1, endRow * (cellHeight + cellGap) + cellHeight);
                    g.drawLine(startCol * (cellWidth + cellGap) + cellWidth, startRow * (cellHeight + cellGap), endCol * (cellWidth + cellGap) + cellWidth, endRow * (cellHeight + cellGap));
                }
                if (startCol - prevCol == 1 && startRow - prevRow == 1) {
                    g.drawArc(startCol * (cellWidth + cellGap) - cellGap, startRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap / 2 * 3, cellHeight + cellGap / 2 * 3, 225, 180);
                    g.drawArc(endCol * (cellWidth + cellGap) - cellGap, endRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap / 2 * 3, cellHeight + cellGap / 2 * 3, 45, 180);
                    g.drawLine(startCol * (cellWidth + cellGap) - cellGap / 2, startRow * (cellHeight + cellGap) + cellHeight - cellGap / 2, endCol * (cellWidth + cellGap) - cellGap / 2, endRow * (cellHeight + cellGap) + cellHeight - cellGap / 2);
                    g.drawLine(startCol * (cellWidth + cellGap) + cellWidth, startRow * (cellHeight + cellGap), endCol * (cellWidth + cellGap) + cellWidth, endRow * (cellHeight + cellGap));
                }
            }
            // The cursor box is drawn last so it stays on top of every outline.
            g.setColor(255, 0, 0);
            g.drawRoundRect(cursorCol * (cellWidth + cellGap) - cellGap, cursorRow * (cellHeight + cellGap) - cellGap, cellWidth + cellGap + 1, cellHeight + cellGap + 1, (cellWidth + cellGap) + 1, (cellHeight + cellGap) + 1);
        } else if (imagesLoaded) {
            // Splash shown when not playing but the images are ready.
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, canvasWidth, canvasHeight);
            g.drawImage(splashImage, 0, 0, 0);
        }
        // Until the images load, the Loading text replaces whatever was drawn, in either mode.
        if (!imagesLoaded) {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, canvasWidth, canvasHeight);
            g.setColor(255, 0, 0);
            g.drawString("Loading", canvasWidth / 2 - g.getFont().stringWidth("Loading") / 2, canvasHeight / 2, 0);
        }
        // screenGraphics holds the real screen Graphics only in this mode, which is why the copy
        // is skipped otherwise.
        if (doubleBuffered) {
            screenGraphics.drawImage(bufferImage, 0, 0, 0);
        }
    }

    /**
     * Called from outside to drive the screen: it does nothing before the first paint, loads
     * images on the first call after that, and only repaints afterwards; a failed load leaves
     * imagesLoaded false, so the next call tries again.
     */
    void refresh() {
        if (!initialized) {
            return;
        }
        // Loading does not repaint by itself; the next refresh, with imagesLoaded now true, does.
        if (!imagesLoaded) {
            loadImages();
        } else {
            repaint();
        }
    }

    /**
     * Keys are ignored unless playing. Each direction accepts two negative key codes, a number key
     * and the Canvas game-action constant compared directly with the key code, and the cursor is
     * clamped to the grid.
     */
    public void keyPressed(int keyCode) {
        if (playing) {
            if (keyCode == -3 || keyCode == KEY_NUM4 || keyCode == -13 || keyCode == LEFT) {
                --cursorCol;
                if (cursorCol < 0) {
                    cursorCol = 0;
                }
            }
            if (keyCode == -4 || keyCode == KEY_NUM6 || keyCode == -12 || keyCode == RIGHT) {
                ++cursorCol;
                if (cursorCol > 12) {
                    cursorCol = 12;
                }
            }
            if (keyCode == -1 || keyCode == KEY_NUM2 || keyCode == -10 || keyCode == UP) {
                --cursorRow;
                if (cursorRow < 0) {
                    cursorRow = 0;
                }
            }
            if (keyCode == -2 || keyCode == KEY_NUM8 || keyCode == -11 || keyCode == DOWN) {
                ++cursorRow;
                if (cursorRow > 10) {
                    cursorRow = 10;
                }
            }
            // Fire or 5 toggles: on an unselected cell it tries to extend the selection, and on a
            // selected cell it clears the whole selection.
            if (keyCode == -5 || keyCode == KEY_NUM5 || keyCode == -14 || keyCode == FIRE) {
                if (!selected[cursorCol + cursorRow * 13]) {
                    selected[cursorCol + cursorRow * 13] = true;
                    ++selectedCount;
                    // The first cell only sets the start, so no word can match yet.
                    if (selectedCount == 1) {
                        startCol = cursorCol;
                        startRow = cursorRow;
                    }
                    // Example: with start (4,4), any of its eight neighbours is accepted as the
                    // second cell, while (6,4) is too far and is unselected again.
                    if (selectedCount == 2) {
                        // the second cell must be adjacent to the first
                        if ((cursorCol - startCol > 1 || cursorCol - startCol < -1 || cursorRow - startRow > 1 || cursorRow - startRow < -1)) {
                            --selectedCount;
                            selected[cursorCol + cursorRow * 13] = false;
                        } else {
                            prevCol = cursorCol;
                            prevRow = cursorRow;
                            endCol = cursorCol;
                            endRow = cursorRow;
                        }
                    }
                    // Example: start (2,3) and second (3,4), which is also the end, give the step
                    // (1,1); the next cell must be (4,5), and anything else is unselected again.
                    if (selectedCount > 2) {
                        // further cells must continue in the direction of the first two
                        if (cursorCol - endCol != prevCol - startCol || cursorRow - endRow != prevRow - startRow) {
                            selected[cursorCol + cursorRow * 13] = false;
                            --selectedCount;
                        } else {
                            endCol = cursorCol;
                            endRow = cursorRow;
                        }
                    }
                } else {
                    // Clearing runs through cell 142, the last grid cell.
                    int cell = 0;
                    while (cell < 143) {
                        selected[cell] = false;
                        ++cell;
                    }
                    selectedCount = 0;
                }
                // After any press that leaves two or more cells selected, the run from start to
                // end is checked against every word.
                if (selectedCount > 1) {
                    // Step between consecutive cells of the run, each part -1, 0 or 1.
                    int xStep = prevCol - startCol;
                    int yStep = prevRow - startRow;
                    int word = 0;
                    while (word < wordCount) {
                        String wordForward = "";
                        String wordReverse = "";
                        int col = startCol;
                        int row = startRow;
                        // With the cursor on the start cell the text stays empty and matches no
                        // word.
                        if (cursorCol != col || cursorRow != row) {
                            // Walks from start by the step until it reaches end, then adds the end
                            // letter. Example: start (2,3), step (1,1) and end (4,5) read cells
                            // 41, 55 and 69.
                            while (col != endCol || row != endRow) {
                                wordForward = wordForward + letters[col + row * 13];
                                col += xStep;
                                row += yStep;
                            }
                            wordForward = wordForward + letters[col + row * 13];
                        }
                        // Builds the reversed text one character at a time, so a word can be
                        // selected from either end.
                        int pos = wordForward.length();
                        while (pos > 0) {
                            wordReverse = wordReverse + wordForward.substring(pos - 1, pos);
                            --pos;
                        }
                        // A match marks the word found and drops the whole selection, so the next
                        // press starts a new line.
                        if (wordList[word].equals(wordForward) || wordList[word].equals(wordReverse)) {
                            found[word] = true;
                            int index = 0;
                            while (index < 150) {
                                selected[index] = false;
                                ++index;
                            }
                            selectedCount = 0;
                            index = 0;
                            while (index < wordLengths[word]) {
                                int nextStep = 0;
                                if (wordDirection[word] == 0) {
                                    nextStep = -13;
                                }
                                if (wordDirection[word] == 1) {
                                    nextStep = 13;
                                }
                                if (wordDirection[word] == 2) {
                                    nextStep = -1;
                                }
                                if (wordDirection[word] == 3) {
                                    nextStep = 1;
                                }
                                if (wordDirection[word] == 4) {
                                    nextStep = -14;
                                }
                                if (wordDirection[word] == 5) {
                                    nextStep = -12;
                                }
                                if (wordDirection[word] == 6) {
                                    nextStep = 12;
                                }
                                if (wordDirection[word] == 7) {
                                    nextStep = 14;
                                }
                                ++index;
                            }
                        }
                        ++word;
                    }
                    // Counts the found flags after every check; when all ten are set the midlet is
                    // told the puzzle is solved.
                    int foundCount = 0;
                    word = 0;
                    while (word < wordCount) {
                        if (found[word]) {
                            ++foundCount;
                        }
                        ++word;
                    }
                    if (foundCount == wordCount) {
                        midlet.puzzleSolved();
                    }
                }
            }
        }
    }

    /**
     * Returns 0 to limit - 1 by taking the remainder of a full-range int and flipping its sign
     * when negative. Example: nextInt() of -257 with limit 250 gives -7, returned as 7. A limit of
     * zero throws ArithmeticException.
     */
    public int randomInt(int limit) {
        int result = random.nextInt() % limit;
        if (result < 0) {
            result *= -1;
        }
        return result;
    }

    /**
     * Fills the fixed pool that placeWords draws from; entries must be lowercase a to z only,
     * since drawing and letter mapping handle nothing else, and short enough to pass placeWords'
     * bounds checks.
     */
    public void loadWordPool() {
        wordPool[0] = "all";
        wordPool[1] = "the";
        wordPool[2] = "piece";
        wordPool[3] = "here";
        wordPool[4] = "are";
        wordPool[5] = "about";
        wordPool[6] = "sort";
        wordPool[7] = "words";
        wordPool[8] = "and";
        wordPool[9] = "phrase";
        wordPool[10] = "what";
        wordPool[11] = "they";
        wordPool[12] = "mean";
        wordPool[13] = "where";
        wordPool[14] = "they";
        wordPool[15] = "from";
        wordPool[16] = "how";
        wordPool[17] = "have";
        wordPool[18] = "evolve";
        wordPool[19] = "the";
        wordPool[20] = "inn";
        wordPool[21] = "which";
        wordPool[22] = "people";
        wordPool[23] = "smoke";
        wordPool[24] = "week";
        wordPool[25] = "them";
        wordPool[26] = "appear";
        wordPool[27] = "first";
        wordPool[28] = "free";
        wordPool[29] = "news";
        wordPool[30] = "that";
        wordPool[31] = "send";
        wordPool[32] = "out";
        wordPool[33] = "by";
        wordPool[34] = "email";
        wordPool[35] = "every";
        wordPool[36] = "mouse";
        wordPool[37] = "to";
        wordPool[38] = "water";
        wordPool[39] = "world";
        wordPool[40] = "get";
        wordPool[41] = "iterate";
        wordPool[42] = "select";
        wordPool[43] = "mail";
        wordPool[44] = "list";
        wordPool[45] = "link";
        wordPool[46] = "on";
        wordPool[47] = "any";
        wordPool[48] = "page";
        wordPool[49] = "also";
        wordPool[50] = "has";
        wordPool[51] = "link";
        wordPool[52] = "issues";
        wordPool[53] = "cat";
        wordPool[54] = "if";
        wordPool[55] = "dog";
        wordPool[56] = "sub";
        wordPool[57] = "you";
        wordPool[58] = "use";
        wordPool[59] = "same";
        wordPool[60] = "update";
        wordPool[61] = "or";
        wordPool[62] = "send";
        wordPool[63] = "strict";
        wordPool[64] = "pray";
        wordPool[65] = "policy";
        wordPool[66] = "chose";
        wordPool[67] = "supply";
        wordPool[68] = "jewel";
        wordPool[69] = "gotten";
        wordPool[70] = "rather";
        wordPool[71] = "large";
        wordPool[72] = "denied";
        wordPool[73] = "into";
        wordPool[74] = "six";
        wordPool[75] = "solar";
        wordPool[76] = "each";
        wordPool[77] = "with";
        wordPool[78] = "its";
        wordPool[79] = "own";
        wordPool[80] = "theme";
        wordPool[81] = "index";
        wordPool[82] = "see";
        wordPool[83] = "sector";
        wordPool[84] = "left";
        wordPool[85] = "hand";
        wordPool[86] = "cobb";
        wordPool[87] = "column";
        wordPool[88] = "seven";
        wordPool[89] = "lost";
        wordPool[90] = "moon";
        wordPool[91] = "pond";
        wordPool[92] = "may";
        wordPool[93] = "also";
        wordPool[94] = "see";
        wordPool[95] = "find";
        wordPool[96] = "desk";
        wordPool[97] = "apple";
        wordPool[98] = "seat";
        wordPool[99] = "chair";
        wordPool[100] = "cup";
        wordPool[101] = "paper";
        wordPool[102] = "map";
        wordPool[103] = "truck";
        wordPool[104] = "trunk";
        wordPool[105] = "left";
        wordPool[106] = "right";
        wordPool[107] = "over";
        wordPool[108] = "under";
        wordPool[109] = "close";
        wordPool[110] = "paint";
        wordPool[111] = "draw";
        wordPool[112] = "muscle";
        wordPool[113] = "camel";
        wordPool[114] = "taste";
        wordPool[115] = "toast";
        wordPool[116] = "health";
        wordPool[117] = "coffee";
        wordPool[118] = "java";
        wordPool[119] = "france";
        wordPool[120] = "spain";
        wordPool[121] = "africa";
        wordPool[121] = "europe";
        wordPool[122] = "asia";
        wordPool[123] = "japan";
        wordPool[124] = "italy";
        wordPool[125] = "china";
        wordPool[126] = "russia";
        wordPool[127] = "web";
        wordPool[128] = "gnat";
        wordPool[129] = "bee";
        wordPool[130] = "flea";
        wordPool[131] = "beetle";
        wordPool[132] = "spider";
        wordPool[133] = "fly";
        wordPool[134] = "cicada";
        wordPool[135] = "porshe";
        wordPool[136] = "chevy";
        wordPool[137] = "dodge";
        wordPool[138] = "ford";
        wordPool[139] = "india";
        wordPool[140] = "kia";
        wordPool[141] = "lexus";
        wordPool[142] = "impala";
        wordPool[143] = "charge";
        wordPool[144] = "king";
        wordPool[145] = "queen";
        wordPool[146] = "lord";
        wordPool[147] = "knight";
        wordPool[148] = "horse";
        wordPool[149] = "bishop";
        wordPool[150] = "castle";
        wordPool[151] = "peasant";
        wordPool[152] = "peanut";
        wordPool[153] = "job";
        wordPool[154] = "boar";
        wordPool[155] = "clock";
        wordPool[156] = "earth";
        wordPool[157] = "mars";
        wordPool[158] = "saturn";
        wordPool[159] = "venus";
        wordPool[160] = "uranus";
        wordPool[161] = "pluto";
        wordPool[162] = "neptune";
        wordPool[163] = "lark";
        wordPool[164] = "quail";
        wordPool[165] = "humming";
        wordPool[166] = "bluejay";
        wordPool[167] = "robin";
        wordPool[168] = "meadow";
        wordPool[169] = "dove";
        wordPool[170] = "finch";
        wordPool[171] = "sparrow";
        wordPool[172] = "flute";
        wordPool[173] = "bass";
        wordPool[174] = "trumpet";
        wordPool[175] = "oboe";
        wordPool[176] = "tuba";
        wordPool[177] = "pipe";
        wordPool[178] = "piano";
        wordPool[179] = "horn";
    }

    /**
     * Picks the font and splash files for sizeLevel, then cuts each 26-glyph strip into one image
     * per letter; any exception, such as a missing resource, is printed and leaves imagesLoaded
     * false.
     */
    private final void loadImages() {
        int i = 0;
        try {
            if (sizeLevel == 0) {
                fontImage = Image.createImage("/icons/LRfont.png");
                blueFontImage = Image.createImage("/icons/LRfontBlue.png");
                splashImage = Image.createImage("/icons/LRSplash.png");
            }
            if (sizeLevel == 1) {
                fontImage = Image.createImage("/icons/MRfont.png");
                blueFontImage = Image.createImage("/icons/MRfontBlue.png");
                splashImage = Image.createImage("/icons/MRSplash.png");
            }
            if (sizeLevel == 2) {
                fontImage = Image.createImage("/icons/HRfont.png");
                blueFontImage = Image.createImage("/icons/HRfontBlue.png");
                splashImage = Image.createImage("/icons/HRSplash.png");
            }
            // cut the font strips into one image per letter
            while (i < 26) {
                // Drawing the strip shifted left by cellWidth * i leaves only glyph i inside the
                // small image. Example at level 1 (cellWidth 7): 'c' is i = 2, so strip columns 14
                // to 20 are kept.
                letterImages[i] = Image.createImage(cellWidth, cellHeight);
                letterImages[i].getGraphics().drawImage(fontImage, -cellWidth * i, 0, 0);
                highlightImages[i] = Image.createImage(cellWidth, cellHeight);
                highlightImages[i].getGraphics().drawImage(blueFontImage, -i * cellWidth, 0, 0);
                ++i;
            }
            // Set only after all 26 letter pairs are cut.
            imagesLoaded = true;
        } catch (Exception e) {
            System.out.println("Error loading images: " + e);
        }
    }

    /**
     * Picks ten distinct pool indices, fills the grid with random letters and places each word in
     * a random direction, starting the grid over whenever a word cannot be placed; it clears the
     * selection first and the found flags last.
     */
    private final void placeWords() {
        int retry;
        // Drops any selection left from a previous grid.
        int index = 0;
        while (index < 150) {
            selected[index] = false;
            ++index;
        }
        selectedCount = 0;
        int[] chosenIndices = new int[wordCount + 4];
        // Indices come from randomInt(178); a repeat of an earlier index decrements i, so the loop
        // draws that slot again.
        for (int i = 0; i < wordCount; ++i) {
            chosenIndices[i] = randomInt(178);
            int prev = 0;
            while (prev < i) {
                if (chosenIndices[prev] == chosenIndices[i]) {
                    --i;
                }
                ++prev;
            }
        }
        // Copies each chosen word into wordList, wordChars and wordLengths.
        index = 0;
        while (index < wordCount) {
            wordList[index] = wordPool[chosenIndices[index]];
            int pos = 0;
            while (pos < wordPool[chosenIndices[index]].length()) {
                wordChars[index][pos] = wordPool[chosenIndices[index]].charAt(pos);
                ++pos;
            }
            wordLengths[index] = wordPool[chosenIndices[index]].length();
            ++index;
        }
        // fill the grid and place every word; start over when a word cannot be placed
        do {
            // Every cell gets a random lowercase letter and is marked free; the words are then
            // written over this filler.
            retry = 0;
            for (index = 0; index < 150; ++index) {
                letters[index] = (char) (randomInt(25) + 97);
                cellUsed[index] = false;
            }
            int cellStep = 0;
            int word;
            for (word = 0; word < wordCount; ++word) {
                // attempts counts tries for this word across all spots and directions.
                int attempts = 0;
                boolean fits = false;
                while (!fits) {
                    while (true) {
                        // Direction and start are redrawn together on each try, and a direction of
                        // 2 is turned into 3.
                        wordDirection[word] = randomInt(7);
                        if (wordDirection[word] == 2) {
                            wordDirection[word] = 3;
                        }
                        // Start cell from 0 to 129, that is rows 0 to 9.
                        wordStart[word] = randomInt(130);
                        // Bounds checks per direction keep the start row plus or minus the length
                        // within 0 to 11 and the start column plus or minus the length within 0 to
                        // 12. Example: direction 1 from row 6 with a five-letter word gives 6 + 5
                        // = 11, allowed, using rows 6 to 10.
                        if (wordDirection[word] == 0 && wordStart[word] / 13 - wordLengths[word] >= 0) {
                            fits = true;
                        }
                        if (wordDirection[word] == 1 && wordStart[word] / 13 + wordLengths[word] <= 11) {
                            fits = true;
                        }
                        if (wordDirection[word] == 2 && wordStart[word] % 13 - wordLengths[word] >= 0) {
                            fits = true;
                        }
                        if (wordDirection[word] == 3 && wordStart[word] % 13 + wordLengths[word] <= 12) {
                            fits = true;
                        }
                        if (wordDirection[word] == 4 && (wordStart[word] / 13 - wordLengths[word] >= 0 && wordStart[word] % 13 - wordLengths[word] >= 0)) {
                            fits = true;
                        }
                        if (wordDirection[word] == 5 && (wordStart[word] / 13 - wordLengths[word] >= 0 && wordStart[word] % 13 + wordLengths[word] <= 12)) {
                            fits = true;
                        }
                        if (wordDirection[word] == 6 && (wordStart[word] / 13 + wordLengths[word] <= 11 && wordStart[word] % 13 - wordLengths[word] >= 0)) {
                            fits = true;
                        }
                        if (wordDirection[word] == 7 && wordStart[word] / 13 + wordLengths[word] <= 11 && wordStart[word] % 13 + wordLengths[word] <= 12) {
                            fits = true;
                        }
                        // Walks the candidate cells by the direction's step; only cells marked in
                        // cellUsed are compared, so free filler letters never block a spot.
                        if (fits) {
                            // reject the spot if it crosses a placed word with a different letter
                            index = 0;
                            while (index < wordLengths[word]) {
                                cellStep = 0;
                                if (wordDirection[word] == 0) {
                                    cellStep = -13;
                                }
                                if (wordDirection[word] == 1) {
                                    cellStep = 13;
                                }
                                if (wordDirection[word] == 2) {
                                    cellStep = -1;
                                }
                                if (wordDirection[word] == 3) {
                                    cellStep = 1;
                                }
                                if (wordDirection[word] == 4) {
                                    cellStep = -14;
                                }
                                if (wordDirection[word] == 5) {
                                    cellStep = -12;
                                }
                                if (wordDirection[word] == 6) {
                                    cellStep = 12;
                                }
                                if (wordDirection[word] == 7) {
                                    cellStep = 14;
                                }
                                // Example: a used cell holding 'e' still accepts a new word whose
                                // letter at that position is also 'e'.
                                if (cellUsed[wordStart[word] + index * cellStep] && letters[wordStart[word] + index * cellStep] != wordChars[word][index]) {
                                    fits = false;
                                }
                                ++index;
                            }
                        }
                        // After 1300 failed tries the grid is abandoned: retry is set, word jumps
                        // to the last index and fits ends the loops, so the for loop exits and the
                        // do-while places all ten words again on a fresh grid.
                        if (++attempts > 1300) {
                            retry = 1;
                            word = wordCount - 1;
                            fits = true;
                        }
                        if (fits) {
                            break;
                        }
                    }
                    // On a retry nothing is written; fits is already true, so the while exits
                    // straight to the end of the for loop.
                    if (retry != 0) continue;
                    index = 0;
                    while (index < wordLengths[word]) {
                        cellStep = 0;
                        if (wordDirection[word] == 0) {
                            cellStep = -13;
                        }
                        if (wordDirection[word] == 1) {
                            cellStep = 13;
                        }
                        if (wordDirection[word] == 2) {
                            cellStep = -1;
                        }
                        if (wordDirection[word] == 3) {
                            cellStep = 1;
                        }
                        if (wordDirection[word] == 4) {
                            cellStep = -14;
                        }
                        if (wordDirection[word] == 5) {
                            cellStep = -12;
                        }
                        if (wordDirection[word] == 6) {
                            cellStep = 12;
                        }
                        if (wordDirection[word] == 7) {
                            cellStep = 14;
                        }
                        // Start and end column and row are recorded for outline drawing, the end
                        // cell being start + step * (length - 1). Example: start 30 (row 2, column
                        // 4), direction 7 (step 14) and four letters give end 72, row 5, column 7.
                        wordStartCol[word] = wordStart[word] - wordStart[word] / 13 * 13;
                        wordStartRow[word] = wordStart[word] / 13;
                        int endCell = wordStart[word] + cellStep * (wordLengths[word] - 1);
                        wordEndCol[word] = endCell - endCell / 13 * 13;
                        wordEndRow[word] = endCell / 13;
                        // Writing the letters and marking the cells used lets later words cross
                        // this one only on equal letters.
                        cellUsed[wordStart[word] + index * cellStep] = true;
                        letters[wordStart[word] + index * cellStep] = wordChars[word][index];
                        ++index;
                    }
                }
            }
        } while (retry == 1);
        // Clears the found flags in the first 20 slots, covering all ten words.
        index = 0;
        while (index < wordCount + 10) {
            found[index] = false;
            ++index;
        }
    }

    /**
     * Turns each cell's char into a glyph number by scanning a to z; a char outside that range
     * leaves the cell's previous entry in letterIndex.
     */
    private final void mapLetterIndices() {
        int i = 0;
        while (i < 150) {
            for (int letter = 0; letter < 26; ++letter) {
                if (letters[i] != letter + 97) continue;
                letterIndex[i] = letter;
            }
            ++i;
        }
    }

    /**
     * Starts a new puzzle on the same canvas: clears the found flags, resets the cursor and the
     * selection count, and places a fresh set of ten words, keeping sizes, colours and images.
     */
    public final void reset() {
        int i = 0;
        while (i < wordCount) {
            found[i] = false;
            ++i;
        }
        cursorCol = 1;
        cursorRow = 1;
        selectMode = 0;
        selectedCount = 0;
        // placeWords also clears the selected cells, which this method does not do itself.
        placeWords();
    }
}
