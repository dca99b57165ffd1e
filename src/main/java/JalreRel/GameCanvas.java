/*
 * Runs a side-scrolling shooter demo on a full-screen canvas. A background thread calls repaint
 * and serviceRepaints about every 15 ms, and paint uses gameState to run one step of the intro,
 * the menu, level loading, the fade-in screen or the game itself, so all logic and drawing happen
 * inside paint. Almost all state is static and shared: pools of shots, effects, puffs and enemies,
 * plus a single bonus, are allocated once, reused through visibility checks or findFreeSlot, and
 * filled by the static spawn helpers. Key events only store the latest key and a pressed flag,
 * which the next paint reads. A table of frame deltas fires enemy waves and bonuses, and a 12 by 9
 * grid of diamond tiles in tileStates animates the transitions between states.
 */
package JalreRel;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable{

    // Convierte una cadena hexadecimal (mayusculas) en bytes
    private static byte[] hexToBytes(String hex) {
        // Each pair of characters becomes one byte: the second character gives the low four bits
        // and the first gives the high four bits. Example: "1F" gives 15 + 1*16 = 31, and "FF"
        // gives 255, which the byte cast stores as -1. An odd-length string throws when charAt
        // reads one past the end.
        byte[] bytes = new byte[hex.length() / 2];
        int i = 0;
        while (i < hex.length()) {
            int value = 0;
            char low = hex.charAt(i + 1);
            if ((low >= '0') && (low <= '9')) {
                value = value + low - '0';
            } else {
                value = value + low - 'A' + 10;
            }
            char high = hex.charAt(i);
            if ((high >= '0') && (high <= '9')) {
                value = value + ((high - '0') * 16);
            } else {
                value = value + ((high - 'A' + 10) * 16);
            }
            bytes[i / 2] = (byte) value;
            i = i + 2;
        }
        return bytes;
    }

    // Arquivo y datos de mapa que carga el juego
    static byte[] mapData = null;
    /**
     * Set once in the constructor from getWidth and getHeight. runIntro uses them to clear the
     * whole screen and center the logo, and the menu receives them.
     */
    public int screenWidth;
    public int screenHeight;

    // Controles del canvas, imagenes, posicion, frame, etc
    private static Graphics graphics;
    /**
     * Written by keyPressed and keyReleased and read during paint. key holds only one key, so
     * pressing a second key replaces the first, and releasing any key clears keyDown.
     */
    static boolean keyDown = false;
    public static int key;
    /**
     * Added to every destination y by drawClippedImage and drawClippedImageOn; it starts at 0.
     */
    static int scrollY = 0;
    static boolean titleMode;
    static int scene;
    /**
     * Selects what paint runs: 0 the game frame, 1 the intro, 2 the level start, -99 the fade-in
     * screen, and any other value the menu (4 is set when a fade-out ends). run leaves its loop at
     * 6.
     */
    static int gameState;
    static int subState;
    /**
     * Size of the play area in pixels. The drawing code treats the whole screen as 176 by 208,
     * with a 28 pixel bar above this area and the HUD below it from y 156.
     */
    static int viewWidth;
    static int viewHeight;
    MenuScreen menu;
    Thread gameThread;
    static Image backBuffer;
    static Image logoImage;
    static Image shipImage;
    static Image rootsImage;
    static Image wormImage;
    static Image badRootsImage;
    static Image explosionImage;
    static Image menuImage;
    static Image fontImage;
    static Image intro1Image;
    static Image intro2Image;
    static Image rootsIcon;
    static Image tileset;

    static Player player;
    /**
     * Counts frames since the last reset. The event table, the demo limit at 1700 and the credits
     * after 1400 all count against it, and enterFadeIn and resetLevelState set it back to 0.
     */
    static int frame;
    static Random random;


    // Objetos miscelaneos: disparos, items, explosiones y "pops"
    static int spriteCount;
    /**
     * Enemy shots. A slot is free when it is not visible, and updateShots hides a shot once it
     * reports offscreen.
     */
    static Sprite[] shots;
    /**
     * Only one bonus exists, so spawnBonus ignores requests while it is still visible.
     */
    static Sprite bonus;
    static int coins;
    static int effectCount;
    static Sprite[] effects;
    /**
     * Horizontal offset of the looping roots band. drawMapLayer moves it 2 pixels left per frame
     * and wraps it at -250.
     */
    static int bgOffset;
    static Sprite[] enemies;
    static int enemyCount;
    static int puffCount;
    static Sprite[] puffs;

    // Constantes para los eventos del juego
    public static final int EVENT_BEETLES = 1;
    public static final int EVENT_LADYBUG_PAIRS = 2;
    public static final int EVENT_FALLING_BUGS = 3;
    public static final int EVENT_FALLING_BUG_FAN = 7;
    public static final int EVENT_BONUS = -2;

    /**
     * Starts as 24 spaces. addMessage appends to it, scrollMessage trims its front, and the top
     * bar shows its first 23 characters.
     */
    static String message;
    static int messageScroll;
    /**
     * Vertical speeds handed out in order to the fan of kind-3 sprites: one with 0, then pairs at
     * plus and minus 100, 200 and 300, then a last one with 0.
     */
    int[] laneOffsets;
    /**
     * Drives the map's horizontal scroll. It advances one step per game frame in processEvents and
     * two per intro frame while the intro map is shown.
     */
    int tick;
    /**
     * Frame at which the last event fired, so each eventFrames entry counts from the previous
     * event rather than from the start.
     */
    int eventBase;
    int eventIndex;
    int[] eventFrames;
    int[] eventTypes;
    int[] eventParams;
    /**
     * Direction of the tile transition: true steps tiles toward state 4 (not drawn), false steps
     * them toward state 0 and covers the screen.
     */
    static boolean fadeIn;
    /**
     * True while a fade started by a key or by the intro timeout is running. The frame code adds
     * extra fadeLevel steps and switches state once the fade passes its limit.
     */
    static boolean transitionActive;
    int introTimer;
    ScrollBuffer tileMap;

    // Variables del cheat
    static int lastKeyCode;
    static int cheatIndex1;
    static int cheatIndex2;
    static int cheatIndex3;
    static boolean cheat1Found;
    static boolean cheat2Found;
    static boolean cheat3Found;

    // Variables de transiciones
    static int fadeLevel;
    /**
     * One state per diamond tile, 12 columns by 9 rows. Values 0 to 3 pick a frame 25 pixels apart
     * in shipImage, and 4 means the tile is not drawn.
     */
    static int[][] tileStates;
    static int savedState;

    static {
        scene = 1;
        gameState = 1;
        subState = 1;
        viewWidth = 176;
        viewHeight = 128;
        logoImage = null;
        explosionImage = null;
        menuImage = null;
        fontImage = null;
        intro1Image = null;
        intro2Image = null;
        rootsIcon = null;
        frame = 0;
        spriteCount = 12;
        effectCount = 18;
        bgOffset = 0;
        puffCount = 5;
        message = "                        ";
        messageScroll = 0;
        fadeIn = false;
        tileStates = new int[12][9];
        savedState = -1;
    }

    public GameCanvas() {
        this.laneOffsets = new int[] { 0, 100, -100, 200, -200, 300, -300, 0 };
        this.tick = 0;
        this.eventBase = 0;
        this.eventIndex = 0;
        // The three arrays are read in parallel by eventIndex. Summing the deltas, events fire at
        // frames 100, 120, 230, 320 and so on up to 1700; for example, the entry at frame 120 has
        // type -2 and param 3, a bonus with frame 3. The final -1 has no type: after the last
        // event, frame - eventBase counts up from 0 and never equals -1, so eventIndex stops
        // there.
        this.eventFrames = new int[] { 100, 20, 110, 90, 130, 40, 70, 120, 50, 230, 140, 200, 400, -1 };
        this.eventTypes = new int[] { 4, -2, 7, 2, 5, -2, 3, 1, -2, 2, 7, -2, -2 };
        this.eventParams = new int[] { 0, 3, 0, 0, 0, 7, 30, 70, 5, 0, 0, 4, 8 };
        this.screenWidth = getWidth();
        this.screenHeight = getHeight();
        this.introTimer = 0;
        GameCanvas.random = new Random();
        this.menu = new MenuScreen();
        initSounds();
        // These images must load before the sprite pools below are built from them. loadImage
        // gives null for a file that fails to load.
        GameCanvas.shipImage = this.loadImage("/nave");
        GameCanvas.explosionImage = this.loadImage("/explosiones");
        GameCanvas.menuImage = this.loadImage("/menu");
        GameCanvas.fontImage = this.loadImage("/font");
        GameCanvas.backBuffer = Image.createImage(176, 128);
        // Pre-dibuja el patron de transicion de rombos sobre el backbuffer
        final Graphics backGraphics = GameCanvas.backBuffer.getGraphics();
        for (int i = 0; i < 12; ++i) {
            for (int j = 0; j < 9; ++j) {
                // Uses the same geometry updateFade uses for the transition grid: 16 pixel
                // columns, rows every 18 pixels from y -12, and odd rows shifted 8 pixels left,
                // drawn here with the state-0 frame. Example: column 3, row 1 lands at (40, 6).
                drawClippedImageOn(40, 0, 16, 25, -8 * (j % 2) + i * 16, -12 + j * 18, GameCanvas.shipImage, backGraphics);
            }
        }
        // Copies the 32 by 32 region at (74, 2) of the roots sheet into a 96 by 32 image. tileset
        // holds the roots sheet only until loadIntro or loadLevel reassigns it.
        GameCanvas.rootsIcon = Image.createImage(96, 32);
        final Graphics graphics = GameCanvas.rootsIcon.getGraphics();
        GameCanvas.tileset = this.loadImage("/raices");
        drawClippedImageOn(74, 2, 32, 32, 0, 0, GameCanvas.tileset, graphics);
        // The pools are sized by the static counts, and every loop over them in this class uses
        // the same count, so a count can be changed here alone.
        GameCanvas.shots = new Sprite[GameCanvas.spriteCount];
        for (int k = 0; k < GameCanvas.spriteCount; ++k) {
            GameCanvas.shots[k] = new Sprite(GameCanvas.shipImage, 4, 4, 1, 8, 122, 0);
        }
        GameCanvas.effects = new Sprite[GameCanvas.effectCount];
        for (int l = 0; l < GameCanvas.effectCount; ++l) {
            GameCanvas.effects[l] = new Sprite(GameCanvas.explosionImage, 8, 8, 8, 0, 0, 0);
        }
        GameCanvas.puffs = new Sprite[GameCanvas.puffCount];
        for (int n = 0; n < GameCanvas.puffCount; ++n) {
            GameCanvas.puffs[n] = new Sprite(GameCanvas.shipImage, 8, 8, 3, 17, 80, 0);
        }
        GameCanvas.player = new Player(GameCanvas.shipImage, 16, 14, 0, 0, 0);
        GameCanvas.bonus = new Sprite(GameCanvas.shipImage, 8, 8, 12, 32, 104, 0);
        // Inicializa todas las celdas al estado sin dibujar
        for (int n2 = 0; n2 < 12; ++n2) {
            for (int n3 = 0; n3 < 9; ++n3) {
                GameCanvas.tileStates[n2][n3] = 4;
            }
        }
        // Arranca el hilo del loop principal
        (this.gameThread = new Thread(this)).start();
        System.gc();
    }

    public static void addMessage(final String value) {
        // Sets messageScroll to the old length plus the three dots, which is how many leading
        // characters must scroll away before the new text sits at the left edge. Example: the
        // first message after the 24 spaces gets messageScroll 27, and removing 27 characters
        // leaves the value itself in front.
        GameCanvas.messageScroll = GameCanvas.message.length() + 3;
        GameCanvas.message = GameCanvas.message + "..." + value;
    }

    public static void scrollMessage() {
        // Called once per game frame. It removes two characters per call while more than 16 remain
        // to scroll, and one per call after that. Example: from 27 the counter goes 25, 23, 21,
        // 19, 17, 16, then drops by one per frame to 0.
        if (GameCanvas.messageScroll > 0) {
            GameCanvas.message = GameCanvas.message.substring(1);
            --GameCanvas.messageScroll;
        }
        if (GameCanvas.messageScroll > 16) {
            GameCanvas.message = GameCanvas.message.substring(1);
            --GameCanvas.messageScroll;
        }
    }

    public static void drawOutlinedText(final int r, final int g, final int b, final String s, final int x, final int y, final int n) {
        // Font.getFont(64, style, 8) asks for a proportional small font, bold when n is 1 and
        // plain otherwise. Anchor 17 is TOP|HCENTER, so x is the center of the text.
        if (n == 1) {
            GameCanvas.graphics.setFont(Font.getFont(64, 1, 8));
        }
        else {
            GameCanvas.graphics.setFont(Font.getFont(64, 0, 8));
        }
        // Resets whatever clip earlier drawing left behind. The colored text is drawn last so that
        // it stays on top of its two black copies.
        GameCanvas.graphics.setClip(0, 0, 176, 128);
        // Dibuja el texto en negro (outline) para dar relieve
        GameCanvas.graphics.setColor(0, 0, 0);
        GameCanvas.graphics.drawString(s, x - 1, y - 1, 17);
        GameCanvas.graphics.drawString(s, x + 1, y + 1, 17);
        // Dibuja el texto en el color pedido encima
        GameCanvas.graphics.setColor(r, g, b);
        GameCanvas.graphics.drawString(s, x, y, 17);
    }

    /**
     * Exceptions are swallowed, and once the array is allocated it is returned even if nothing was
     * read. Reads repeat until size bytes or the end of the stream, so it holds at most size bytes.
     */
    public byte[] readResource(final String name, final int size) {
        byte[] array = null;
        try {
            final InputStream resourceAsStream = this.getClass().getResourceAsStream(name);
            array = new byte[size];
            for (int n = 0, read; n < size && (read = resourceAsStream.read(array, n, size - n)) > 0; n += read) {}
            resourceAsStream.close();
        }
        catch (Exception ex) {}
        return array;
    }

    public Image loadImage(final String name) {
        // Appends ".png" to the name. Any failure is caught, so callers get null for a missing or
        // bad image.
        Image image = null;
        try {
            image = Image.createImage(name + ".png");
        }
        catch (Exception ex) {}
        return image;
    }

    public static void drawClippedImage(final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final Image image) {
        // Copies the n3 by n4 region at (n, n2) of image to (n5, n6 + scrollY). The clip limits
        // drawing to that rectangle inside the play area, and the image is offset so that the
        // region's corner lands there (anchor 20 is TOP|LEFT). It uses the Graphics that paint
        // stores, so it only works during paint. Example: a 16 by 25 region at (40, 25) drawn to
        // (0, 6) places the image at (-40, -19).
        GameCanvas.graphics.setClip(0, 0, GameCanvas.viewWidth, 128);
        GameCanvas.graphics.clipRect(n5, GameCanvas.scrollY + n6, n3, n4);
        GameCanvas.graphics.drawImage(image, n5 - n, GameCanvas.scrollY + n6 - n2, 20);
    }

    public static void drawClippedImageOn(final int x, final int y, final int width, final int height, final int x2, final int y2, final Image src, final Graphics g) {
        // Makes the same copy as drawClippedImage but onto a given Graphics, which lets the
        // constructor draw into off-screen images before any paint.
        g.setClip(0, 0, GameCanvas.viewWidth, 128);
        g.clipRect(x2, GameCanvas.scrollY + y2, width, height);
        g.drawImage(src, x2 - x, GameCanvas.scrollY + y2 - y, 20);
    }

    public static void drawCenteredImage(final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final Image image) {
        // Works like drawClippedImage, but n5 is the horizontal center of the region and scrollY
        // is not added. Example: width 9 at n5 = 50 clips x 46 to 54.
        GameCanvas.graphics.setClip(0, 0, GameCanvas.viewWidth, 128);
        GameCanvas.graphics.clipRect(n5 - (n3 >> 1), n6, n3, n4);
        GameCanvas.graphics.drawImage(image, n5 - n - (n3 >> 1), n6 - n2, 20);
    }

    public static void drawClippedImageFull(final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final Image image) {
        // Clips to the whole 176 by 208 screen instead of the play area and ignores scrollY, so it
        // serves the HUD and text outside the 128 pixel view.
        GameCanvas.graphics.setClip(0, 0, 176, 208);
        GameCanvas.graphics.clipRect(n5, n6, n3, n4);
        GameCanvas.graphics.drawImage(image, n5 - n, n6 - n2, 20);
    }

    public static void drawText(final String s, final int n, final int n2, final boolean b) {
        final char[] charArray = s.toUpperCase().toCharArray();
        int n3 = 0;
        int n4 = n;
        int n5 = 0;
        int n6 = 0;
        int n7 = 0;
        int n8 = 0;
        if (b) {
            // With b set, the start moves left by five pixels per character of s, so the text ends
            // near x. The coin and life counters use this to align on their right side.
            n4 -= s.length() * 5;
        }
        for (int i = 0; i < s.length(); ++i) {
            if (charArray[i] == ' ') {
                n3 += 3;
            }
            else {
                if (charArray[i] >= 'A' && charArray[i] <= 'Z') {
                    n6 = 5;
                    n8 = 0;
                    n7 = (charArray[i] - 'A') * 5;
                    if (charArray[i] > 'M') {
                        ++n7;
                    }
                    if (charArray[i] > 'W') {
                        ++n7;
                    }
                    if (charArray[i] == 'I') {
                        n6 = 2;
                    }
                    if (charArray[i] == 'W') {
                        n6 = 7;
                    }
                    if (charArray[i] == 'M') {
                        n6 = 6;
                    }
                }
                else if (charArray[i] >= '0' && charArray[i] <= '9') {
                    n6 = 5;
                    n8 = 1;
                    n7 = (charArray[i] - '0') * 5;
                }
                else {
                    n6 = 5;
                    n8 = 2;
                    // 'Ñ' uses column 45 of the symbol row and is 6 wide; any other symbol draws
                    // that row's column-0 glyph.
                    if (charArray[i] == 'Ñ') {
                        n7 = 45;
                        n6 = 6;
                    }
                    else {
                        n7 = 0;
                    }
                }
                n5 = n8 * 6;
                drawClippedImageFull(n7, n5, n6, 6, n4 + n3, n2, GameCanvas.fontImage);
                n3 += n6;
            }
        }
    }

    public void placeType1Enemies(final int n) {
        // Puts every hidden kind-1 enemy just past the right edge, 21 pixels apart, with velocity
        // (-200, 0). n is the base y, and Random.nextInt() % 32 adds between -31 and 31.
        int n2 = 0;
        for (int i = 0; i < GameCanvas.enemyCount; ++i) {
            if (!GameCanvas.enemies[i].visible && GameCanvas.enemies[i].kind == 1) {
                GameCanvas.enemies[i].reset();
                GameCanvas.enemies[i].setPositionAndVelocity(GameCanvas.viewWidth + n2, n + GameCanvas.random.nextInt() % 32, -200, 0);
                n2 += 21;
            }
        }
    }

    public void placeType3Enemies(final int n) {
        // Works like placeType1Enemies but for kind 3: the enemies are 30 pixels apart, have zero
        // velocity and get variant 0.
        int n2 = 0;
        for (int i = 0; i < GameCanvas.enemyCount; ++i) {
            if (!GameCanvas.enemies[i].visible && GameCanvas.enemies[i].kind == 3) {
                GameCanvas.enemies[i].reset();
                GameCanvas.enemies[i].setPositionAndVelocity(GameCanvas.viewWidth + n2, n + GameCanvas.random.nextInt() % 32, 0, 0);
                GameCanvas.enemies[i].variant = 0;
                n2 += 30;
            }
        }
    }

    public void placeType3EnemiesWithOffsets() {
        int n = 0;
        for (int i = 0; i < GameCanvas.enemyCount; ++i) {
            if (!GameCanvas.enemies[i].visible && GameCanvas.enemies[i].kind == 3) {
                GameCanvas.enemies[i].reset();
                // laneOffsets has 8 entries indexed by the number of sprites matched, so at most 8
                // hidden sprites may have kind 3. All of them start at (viewWidth, 56) and fan
                // out by vertical speed.
                GameCanvas.enemies[i].setPositionAndVelocity(GameCanvas.viewWidth, 56, -150, this.laneOffsets[n]);
                GameCanvas.enemies[i].variant = 1;
                GameCanvas.enemies[i].frameCount = 10;
                ++n;
            }
        }
    }

    public void updateEnemiesOfKind(final int n) {
        // Resets hidden enemies of kind n without placing them. runEvent uses it for types that
        // have no case of their own, such as 4 and 5 in the table.
        for (int i = 0; i < GameCanvas.enemyCount; ++i) {
            if (!GameCanvas.enemies[i].visible && GameCanvas.enemies[i].kind == n) {
                GameCanvas.enemies[i].reset();
            }
        }
    }

    public void placeType2Pairs() {
        // Enemies alternate by array index. An even i starts at y -16 moving down (+150), and an
        // odd i starts at y viewHeight moving up (-150). The x advances 48 after every second
        // enemy placed. Example: if hidden kind-2 enemies sit at indices 17 and 18, both get x =
        // viewWidth - 50 = 126, one below the view and one above it.
        int n = 0;
        int n2 = 0;
        for (int i = 0; i < GameCanvas.enemyCount; ++i) {
            if (!GameCanvas.enemies[i].visible && GameCanvas.enemies[i].kind == 2) {
                GameCanvas.enemies[i].reset();
                GameCanvas.enemies[i].setPositionAndVelocity(GameCanvas.viewWidth - 50 + n2, -16 + i % 2 * (GameCanvas.viewHeight + 16), -200, 150 - i % 2 * 300);
                if (++n % 2 == 0) {
                    n2 += 48;
                }
            }
        }
    }

    public void placeType2Row() {
        // Uses the same start rows as placeType2Pairs, but each placed enemy sits 30 pixels right
        // of the previous one.
        int n = 0;
        for (int i = 0; i < GameCanvas.enemyCount; ++i) {
            if (!GameCanvas.enemies[i].visible && GameCanvas.enemies[i].kind == 2) {
                GameCanvas.enemies[i].reset();
                GameCanvas.enemies[i].setPositionAndVelocity(GameCanvas.viewWidth - 50 + n, -16 + i % 2 * (GameCanvas.viewHeight + 16), -200, 150 - i % 2 * 300);
                n += 30;
            }
        }
    }

    public void runEvent(final int n, final int param1) {
        // Maps the table's event types to the placement helpers. param1 is the base y for kinds 1
        // and 3 and the bonus frame for EVENT_BONUS.
        switch (n) {
            case EVENT_BEETLES: {
                this.placeType1Enemies(param1);
                break;
            }
            case EVENT_LADYBUG_PAIRS: {
                this.placeType2Pairs();
                break;
            }
            case EVENT_FALLING_BUGS: {
                this.placeType3Enemies(param1);
                break;
            }
            case EVENT_FALLING_BUG_FAN: {
                this.placeType3EnemiesWithOffsets();
                break;
            }
            case EVENT_BONUS: {
                spawnBonus(GameCanvas.viewWidth - 1, 80, param1);
            }
            default: {
                this.updateEnemiesOfKind(n);
                break;
            }
        }
    }

    public void drawMapLayer() {
        // Shifts the origin down 28 pixels to the play area. Everything runGameFrame draws after
        // this, including the player and shots, uses play-area coordinates, which is why the HUD
        // is drawn before this call.
        GameCanvas.graphics.translate(0, 28);
        this.tileMap.scrollTo(this.tick, 0);
        this.tileMap.paint(GameCanvas.graphics);
        // Dibuja las raices con scroll horizontal infinito
        drawClippedImage(0, 0, 250, 36, GameCanvas.bgOffset, 0, GameCanvas.rootsImage);
        drawClippedImage(0, 0, 250, 36, GameCanvas.bgOffset + 250, 0, GameCanvas.rootsImage);
        drawClippedImage(0, 38, 250, 50, GameCanvas.bgOffset, 78, GameCanvas.rootsImage);
        drawClippedImage(0, 38, 250, 50, GameCanvas.bgOffset + 250, 78, GameCanvas.rootsImage);
        // Two copies 250 pixels apart cover the view. At -250 the second copy sits where the first
        // started, so the offset resets to 0 without a visible jump, then moves 2 pixels left each
        // frame.
        if (GameCanvas.bgOffset <= -250) {
            GameCanvas.bgOffset = 0;
        }
        GameCanvas.bgOffset -= 2;
        for (int i = 0; i < GameCanvas.enemyCount; ++i) {
            if (GameCanvas.enemies[i].visible) {
                GameCanvas.enemies[i].draw(GameCanvas.graphics);
            }
        }
    }

    public void processEvents() {
        // Si el evento programado coincide con el timer, lo dispara
        if (this.eventFrames[this.eventIndex] == GameCanvas.frame - this.eventBase) {
            // eventBase moves up to this event's frame before the event runs. Example: the first
            // entry fires at frame 100, so the second, with delta 20, fires when frame - 100
            // equals 20.
            this.eventBase += this.eventFrames[this.eventIndex];
            this.runEvent(this.eventTypes[this.eventIndex], this.eventParams[this.eventIndex]);
            ++this.eventIndex;
        }
        ++this.tick;
    }

    public void runGameFrame() {
        // Per frame, the order is: input, enemies, events, bonus, shots and effects are updated;
        // the HUD is drawn without translation; the map layer translates; the sprites are drawn.
        // Fade handling runs last so that the tiles cover everything.
        ++GameCanvas.frame;
        // Limite de la demo: vuelve a la introduccion
        if (GameCanvas.frame > 1700) {
            GameCanvas.gameState = 1;
            GameCanvas.subState = 1;
        }
        // Modo titulo: mueve la nave automaticamente por la pantalla
        if (GameCanvas.titleMode) {
            // Sets flashTimer back to 20 every frame, and the damage checks in this class apply
            // only when it is at most 0.
            Player.flashTimer = 20;
            GameCanvas.player.frame = GameCanvas.frame % 8;
            GameCanvas.player.x += 5;
            GameCanvas.fadeIn = false;
            // While the ship is left of x 128, fadeLevel is set back to 0 later in this frame, so
            // no tiles change. Once the ship passes 128, fadeLevel climbs by one per frame from
            // 34, and every cell changes because each one lies within 17 of the center.
            if (GameCanvas.fadeLevel < 34) {
                GameCanvas.fadeLevel = 34;
            }
            // The ship moves 5 pixels per frame, but fadeLevel must also pass 70, which takes
            // about 37 frames from 34, so the tiles have fully covered the screen before
            // enterFadeIn.
            if (GameCanvas.player.x > GameCanvas.viewWidth && GameCanvas.fadeLevel > 70) {
                GameCanvas.fadeLevel = 0;
                this.enterFadeIn();
            }
        }
        this.handleInput();
        // Each visible enemy touching the player costs 6 spare per frame. This loop does not hide
        // the enemy, so staying in contact keeps draining spare.
        for (int i = 0; i < GameCanvas.enemyCount; ++i) {
            if (GameCanvas.enemies[i].visible) {
                GameCanvas.enemies[i].update(GameCanvas.player.x, GameCanvas.player.y, true);
                if (GameCanvas.enemies[i].collidesWith(GameCanvas.player) && Player.flashTimer <= 0) {
                    GameCanvas.player.spare -= 6;
                }
            }
        }
        // Only scene 1 has an event table and a map layer; other scene values run neither.
        switch (GameCanvas.scene) {
            case 1: {
                this.processEvents();
                break;
            }
        }
        this.updateBonus();
        this.updateShots();
        this.updateEffects();
        // Dibuja barras de HUD: spare (energia), nivel de arma, etc
        GameCanvas.graphics.setColor(0, 0, 0);
        GameCanvas.graphics.fillRect(112, 173, 192, 40);
        // The energy bar is spare / 2 pixels wide, and its green part is spare * 3 / 2 + 8,
        // clamped to 0..255, so the bar shifts from red toward yellow as spare grows. Example:
        // spare 100 draws 50 pixels in (255, 158, 0).
        int n2 = (GameCanvas.player.spare * 3 >> 1) + 8;
        if (n2 > 255) {
            n2 = 255;
        }
        if (n2 < 0) {
            n2 = 0;
        }
        GameCanvas.graphics.setColor(255, n2, 0);
        GameCanvas.graphics.fillRect(112, 173, GameCanvas.player.spare >> 1, 15);
        // The combo bar is comboCount / 4 pixels wide, with shade 124 + comboCount / 2, clamped.
        // At 256 or more it blinks white on even frames. Example: comboCount 200 gives 50 pixels
        // at shade 224.
        int n3 = 124 + (GameCanvas.player.comboCount >> 1);
        if (n3 > 255) {
            n3 = 255;
        }
        if (n3 < 0) {
            n3 = 0;
        }
        GameCanvas.graphics.setColor(n3, n3, 0);
        if (GameCanvas.player.comboCount >= 256 && GameCanvas.frame % 2 == 0) {
            GameCanvas.graphics.setColor(255, 255, 255);
        }
        GameCanvas.graphics.fillRect(118, 189, GameCanvas.player.comboCount >> 2, 15);
        // The message box and the frame overlay go in the 28 pixel bar above the play area, before
        // drawMapLayer adds its translation.
        GameCanvas.graphics.setClip(0, 0, 176, 28);
        GameCanvas.graphics.setColor(203, 10, 0);
        GameCanvas.graphics.fillRect(6, 5, 138, 14);
        drawText(GameCanvas.message.substring(0, Math.min(23, GameCanvas.message.length())), 10, 7, false);
        GameCanvas.graphics.setClip(0, 0, 176, 28);
        GameCanvas.graphics.drawImage(GameCanvas.menuImage, 0, 0, 20);
        GameCanvas.graphics.setClip(0, 156, 176, 53);
        GameCanvas.graphics.drawImage(GameCanvas.menuImage, 0, 127, 20);
        // The message is trimmed after drawing, so each frame shows the text as it was before this
        // trim.
        scrollMessage();
        drawText("" + GameCanvas.coins, 38, 177, true);
        drawText("" + Player.lifeCounter, 38, 184, true);
        // Picks an 8 by 8 weapon icon for the HUD: kinds 1-2, 3-4 and 5-6 each share an icon, and
        // every other kind uses a fourth.
        switch (Player.currentKind) {
            case 1:
            case 2: {
                drawClippedImageFull(48, 192, 8, 8, 84, 195, GameCanvas.shipImage);
                break;
            }
            case 3:
            case 4: {
                drawClippedImageFull(48, 184, 8, 8, 84, 195, GameCanvas.shipImage);
                break;
            }
            case 5:
            case 6: {
                drawClippedImageFull(40, 184, 8, 8, 84, 195, GameCanvas.shipImage);
                break;
            }
            default: {
                drawClippedImageFull(40, 192, 8, 8, 84, 195, GameCanvas.shipImage);
                break;
            }
        }
        switch (GameCanvas.scene) {
            case 1: {
                this.drawMapLayer();
                break;
            }
        }
        GameCanvas.player.draw(GameCanvas.graphics);
        for (int j = 0; j < GameCanvas.spriteCount; ++j) {
            GameCanvas.shots[j].draw(GameCanvas.graphics);
        }
        for (int k = 0; k < GameCanvas.effectCount; ++k) {
            // Chained blasts (hitTimer 2) are drawn from explosionImage according to their frame.
            // The offsets keep each region centered near (x + 9, y + 9); for frame 1, the 30 pixel
            // region at x - 6 has its middle at x + 9. Frames past 4 draw nothing here.
            if (GameCanvas.effects[k].visible && GameCanvas.effects[k].hitTimer == 2) {
                switch (GameCanvas.effects[k].frame) {
                    case 0:
                    case 2: {
                        drawClippedImage(100, 30, 24, 23, GameCanvas.effects[k].x - 3, GameCanvas.effects[k].y - 3, GameCanvas.explosionImage);
                        break;
                    }
                    case 1: {
                        drawClippedImage(97, 1, 30, 28, GameCanvas.effects[k].x - 6, GameCanvas.effects[k].y - 6, GameCanvas.explosionImage);
                        break;
                    }
                    case 3: {
                        drawClippedImage(102, 54, 20, 19, GameCanvas.effects[k].x - 1, GameCanvas.effects[k].y - 1, GameCanvas.explosionImage);
                        break;
                    }
                    case 4: {
                        drawClippedImage(106, 74, 11, 10, GameCanvas.effects[k].x + 4, GameCanvas.effects[k].y + 4, GameCanvas.explosionImage);
                        break;
                    }
                }
            }
            else {
                GameCanvas.effects[k].draw(GameCanvas.graphics);
            }
        }
        for (int l = 0; l < GameCanvas.puffCount; ++l) {
            GameCanvas.puffs[l].draw(GameCanvas.graphics);
        }
        GameCanvas.bonus.draw(GameCanvas.graphics);
        // Player sin energia: estalla y reinicia
        if (GameCanvas.player.spare <= 0) {
            // A chained blast with variant 3 and spread 4 marks the spot before restart resets the
            // player.
            spawnEffect(GameCanvas.player.x, GameCanvas.player.y, 2, 3, 4);
            GameCanvas.player.restart();
        }
        // Despues del frame 1400 muestra los creditos sobre el mapa
        if (GameCanvas.frame > 1400) {
            drawOutlinedText(255, 255, 100, "K-Insectors", 88, 36, 1);
            drawOutlinedText(255, 255, 100, "Demo version", 88, 56, 1);
            drawOutlinedText(255, 255, 100, "by Pixelworks", 88, 76, 1);
        }
        // After the opening 26 frames, fadeLevel stays at 0 unless a transition is running. The
        // tiles then stop changing, but updateFade still draws any tile below state 4.
        if (!GameCanvas.titleMode && GameCanvas.frame > 26 && !GameCanvas.transitionActive) {
            GameCanvas.fadeLevel = 0;
        }
        if (GameCanvas.titleMode && GameCanvas.player.x < 128) {
            GameCanvas.fadeLevel = 0;
        }
        // updateFade adds one to fadeLevel, and a running fade-out adds 4 more. Starting from 0,
        // the level is 5, 10, 15, 20, 25 and 30 after six frames, so it passes 26 on the sixth.
        updateFade();
        if (GameCanvas.transitionActive && !GameCanvas.titleMode) {
            GameCanvas.fadeLevel += 4;
        }
        // Cuando termina el fade-out vuelve al menu
        if (GameCanvas.transitionActive && GameCanvas.fadeLevel > 26 && !GameCanvas.fadeIn) {
            GameCanvas.gameState = 4;
            GameCanvas.key = 0;
            GameCanvas.transitionActive = false;
        }
        // A fade-in that is running ends once fadeLevel passes 32, and the tiles keep the states
        // they reached.
        if (GameCanvas.transitionActive && GameCanvas.fadeLevel > 32 && GameCanvas.fadeIn) {
            GameCanvas.transitionActive = false;
        }
    }

    public void enterFadeIn() {
        // Switches paint to runFadeInScreen and restarts frame, so its 26-frame opening fade
        // counts from 0. fadeIn set to true makes the tiles clear.
        GameCanvas.gameState = -99;
        GameCanvas.frame = 0;
        GameCanvas.fadeIn = true;
    }

    public void runFadeInScreen() {
        // While a key is held, the fade-out restarts from 0 every frame, because the keyDown check
        // runs after the limit checks. It can only finish after release: fadeLevel then rises 5
        // per frame and passes 26 on the sixth frame, which returns to the intro.
        ++GameCanvas.frame;
        if (GameCanvas.frame > 26 && !GameCanvas.transitionActive) {
            GameCanvas.fadeLevel = 0;
        }
        if (GameCanvas.titleMode && GameCanvas.player.x < 128) {
            GameCanvas.fadeLevel = 0;
        }
        updateFade();
        if (GameCanvas.transitionActive) {
            GameCanvas.fadeLevel += 4;
        }
        if (GameCanvas.transitionActive && GameCanvas.fadeLevel > 26 && !GameCanvas.fadeIn) {
            GameCanvas.gameState = 1;
            GameCanvas.subState = 1;
            GameCanvas.key = 0;
            GameCanvas.transitionActive = false;
        }
        if (GameCanvas.transitionActive && GameCanvas.fadeLevel > 32 && GameCanvas.fadeIn) {
            GameCanvas.transitionActive = false;
        }
        if (GameCanvas.keyDown) {
            GameCanvas.transitionActive = true;
            GameCanvas.fadeIn = false;
            GameCanvas.fadeLevel = 0;
        }
        GameCanvas.graphics.translate(0, 28);
        GameCanvas.graphics.setColor(0, 0, 0);
        GameCanvas.graphics.fillRect(0, 0, 176, 128);
        // The modulo formulas scatter the 25 dots of the 5 by 5 loop. Each dot's source row
        // depends only on i + row, so the pattern stays the same from frame to frame. The 67 pixel
        // image follows at x 14 + introTimer / 64.
        for (int row = 0; row < 5; ++row) {
            for (int i = 0; i < 5; ++i) {
                drawClippedImage(173, 4 * ((i + row) % 4), 5, 5, (i * 364 + row * 67) % 176, (i * 54 + row * 243) % 128, GameCanvas.intro1Image);
            }
        }
        drawClippedImage(0, 0, 67, 67, 14 + (this.introTimer >> 6), 10, GameCanvas.intro1Image);
    }

    public void loadLevel() {
        // The order matters: scene is set before resetLevelState reads the scene name, and the map
        // and images load before the enemy sprites are built from them.
        GameCanvas.scene = 1;
        this.resetLevelState();
        GameCanvas.transitionActive = false;
        // Carga el mapa y la tileset del nivel 1
        GameCanvas.mapData = this.readResource("/mapa1.map", 1472);
        GameCanvas.tileset = this.loadImage("/tile1");
        (this.tileMap = new ScrollBuffer()).setViewSize(GameCanvas.viewWidth, 128);
        this.tileMap.setMap(GameCanvas.mapData, 92, 16, GameCanvas.tileset, 22);
        GameCanvas.rootsImage = this.loadImage("/raices");
        GameCanvas.badRootsImage = this.loadImage("/malos-raices");
        GameCanvas.wormImage = this.loadImage("/gusano2");
        // The enemy pool, by index: 0 is a Boss, 1-8 are Beetles, 9-16 FallingBugs, 17-24 Ladybugs
        // and 25 a Caterpillar, 26 in all. The placement helpers find their sprites by kind, not
        // by index.
        GameCanvas.enemyCount = 26;
        GameCanvas.enemies = new Sprite[GameCanvas.enemyCount];
        int n = 0;
        GameCanvas.enemies[n++] = new Boss(GameCanvas.badRootsImage, 44, 41, 1, 0, 0);
        for (int i = n; i < n + 8; ++i) {
            GameCanvas.enemies[i] = new Beetle(GameCanvas.badRootsImage, 20, 14, 2, 17, 80);
        }
        n += 8;
        for (int j = n; j < n + 8; ++j) {
            GameCanvas.enemies[j] = new FallingBug(GameCanvas.badRootsImage, 27, 20, 4, 17, 0);
        }
        n += 8;
        for (int k = n; k < n + 8; ++k) {
            GameCanvas.enemies[k] = new Ladybug(GameCanvas.badRootsImage, 16, 16, 7, 0, -2);
        }
        n += 8;
        GameCanvas.enemies[n++] = new Caterpillar(GameCanvas.wormImage, 44, 41, 2, 0, 0);
    }

    public void resetLevelState() {
        // Clears every pool before the level starts. While enemyCount is still 0, the enemy loop
        // runs zero times, even though enemies has not been created yet.
        addMessage(GameData.sceneNames[GameCanvas.scene]);
        for (int i = 0; i < GameCanvas.spriteCount; ++i) {
            GameCanvas.shots[i].deactivate();
        }
        for (int j = 0; j < GameCanvas.enemyCount; ++j) {
            GameCanvas.enemies[j].deactivate();
        }
        for (int k = 0; k < Player.MAX_BULLETS; ++k) {
            Player.bullets[k].deactivate();
        }
        // Keeps the highest scene reached in JalreRel_2.level.
        JalreRel_2.level = Math.max(JalreRel_2.level, GameCanvas.scene);
        GameCanvas.titleMode = false;
        GameCanvas.fadeIn = true;
        this.tick = 0;
        GameCanvas.player.x = 10;
        GameCanvas.bgOffset = 0;
        this.eventIndex = 0;
        GameCanvas.frame = 0;
        this.eventBase = 0;
    }

    void loadIntro() {
        // logoImage doubles as the loaded flag, so the setup runs once per intro.
        // startLevelFromMenu sets it back to null, so a later return to the intro reloads
        // everything.
        if (GameCanvas.logoImage == null) {
            MenuScreen.menuCursor = 0;
            GameCanvas.logoImage = this.loadImage("/logo");
            this.introTimer = 0;
            this.tick = 0;
            GameCanvas.tileset = this.loadImage("/techdungeon");
            GameCanvas.intro1Image = this.loadImage("/intro1");
            GameCanvas.intro2Image = this.loadImage("/intro2");
            // The size 2304 equals 128 * 18, the two counts passed to setMap below.
            GameCanvas.mapData = this.readResource("/intro.map", 2304);
            (this.tileMap = new ScrollBuffer()).setViewSize(GameCanvas.viewWidth, 128);
            this.tileMap.setMap(GameCanvas.mapData, 128, 18, GameCanvas.tileset, 16);
            GameCanvas.transitionActive = false;
            GameCanvas.titleMode = true;
            GameCanvas.fadeIn = false;
            GameCanvas.fadeLevel = 0;
            placeholder(0, 14);
        }
    }

    void runIntro() {
        // introTimer drives a fixed timeline. Before frame 100 come the logo and the sliding
        // frame; frames 100-141 reveal the intro map between closing bars; frames 181-499 show the
        // first story scene and 601-949 the second; at other times the intro map scrolls. After
        // 1130, or on key -6 or 42, the screen fades to the menu.
        this.loadIntro();
        ++this.introTimer;
        GameCanvas.graphics.setColor(0, 0, 0);
        GameCanvas.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        GameCanvas.graphics.translate(0, 28);
        if (this.introTimer < 100) {
            GameCanvas.graphics.drawImage(GameCanvas.logoImage, this.screenWidth / 2, -28 + (this.screenHeight >> 1), 0x1 | 0x2);
            // The top and bottom bars slide in by one pixel per frame. At introTimer 90 the top
            // copy is drawn 10 pixels above its resting y of -28, and both bars come to rest at
            // 100.
            GameCanvas.graphics.setClip(0, -28, 176, 28 - (100 - this.introTimer));
            GameCanvas.graphics.drawImage(GameCanvas.menuImage, 0, -28 - (100 - this.introTimer), 20);
            GameCanvas.graphics.setClip(0, 128 + (100 - this.introTimer), 176, 53 + (100 - this.introTimer));
            GameCanvas.graphics.drawImage(GameCanvas.menuImage, 0, 99 + (100 - this.introTimer), 20);
        }
        else {
            GameCanvas.graphics.setClip(0, -28, 176, 28);
            GameCanvas.graphics.drawImage(GameCanvas.menuImage, 0, -28, 20);
            GameCanvas.graphics.setClip(0, 128, 176, 53);
            GameCanvas.graphics.drawImage(GameCanvas.menuImage, 0, 99, 20);
            // These are the same scattered dots and drifting image that runFadeInScreen draws.
            if (this.introTimer > 180 && this.introTimer < 500) {
               for (int i = 0; i < 5; ++i) {
                  for (int j = 0; j < 5; ++j) {
                     drawClippedImage(173, 4 * ((j + i) % 4), 5, 5, (j * 364 + i * 67) % 176, (j * 54 + i * 243) % 128, GameCanvas.intro1Image);
                  }
               }
               drawClippedImage(0, 0, 67, 67, 14 + (this.introTimer >> 6), 10, GameCanvas.intro1Image);
               // introTimer >> 2 changes every 4 frames, so each case shows for 4 frames. Cases
               // 110-114 step through five growing crops during frames 440-459, and cases 115-119
               // walk a 9 pixel strip during frames 460-479. Example: frame 464 gives 116 and
               // source x 9.
               switch (this.introTimer >> 2) {
                  case 110: {
                     drawClippedImage(0, 0, 56, 66, 110, 62, GameCanvas.intro2Image);
                     break;
                  }
                  case 111: {
                     drawClippedImage(56, 0, 59, 97, 105, 31, GameCanvas.intro2Image);
                     break;
                  }
                  case 112: {
                     drawClippedImage(115, 0, 84, 112, 85, 16, GameCanvas.intro2Image);
                     break;
                  }
                  case 113: {
                     drawClippedImage(199, 0, 111, 112, 61, 16, GameCanvas.intro2Image);
                     break;
                  }
                  case 114: {
                     drawClippedImage(407, 0, 61, 112, 70, 15, GameCanvas.intro2Image);
                     break;
                  }
                  case 116:
                  case 117:
                  case 118:
                  case 119:
                  case 115: {
                     drawClippedImage(9 * ((this.introTimer >> 2) - 115), 66, 9, 9, 64, 16, GameCanvas.intro2Image);
                     break;
                  }
               }
               if (this.introTimer > 200 && this.introTimer < 320) {
                  drawOutlinedText(255, 255, 100, GameData.introLinesA[0], 88, 86, 0);
                  drawOutlinedText(255, 220, 40, GameData.introLinesA[1], 88, 100, 0);
                  drawOutlinedText(255, 200, 0, GameData.introLinesA[2], 88, 114, 0);
               }
               if (this.introTimer > 320 && this.introTimer < 440) {
                  drawOutlinedText(255, 255, 100, GameData.introLinesA[3], 88, 86, 0);
                  drawOutlinedText(255, 220, 40, GameData.introLinesA[4], 88, 100, 0);
                  drawOutlinedText(255, 200, 0, GameData.introLinesA[5], 88, 114, 0);
               }
            }
            else {
               // The second scene has 9 dots and a 138 by 36 strip that rises one pixel per 64
               // frames.
               if (this.introTimer > 600 && this.introTimer < 950) {
                  int i = 0;
                  while (i < 3) {
                     for (int j = 0; j < 3; ++j) {
                        drawClippedImage(173, 4 * ((j + i) % 4), 5, 5, (j * 367 + i * 57) % 176, (j * 34 + i * 243) % 128, GameCanvas.intro1Image);
                     }
                     ++i;
                  }
                  drawClippedImage(0, 106, 138, 36, 0, 106 - (this.introTimer >> 6), GameCanvas.intro1Image);
                  // Case 216 covers frames 864-867 and case 217 covers frames 868-871. Cases
                  // 222-226 step the 9 pixel strip from frame 888 to 907.
                  switch (this.introTimer >> 2) {
                     case 217: {
                        drawClippedImage(468, 17, 80, 94, 96, 10, GameCanvas.intro2Image);
                        break;
                     }
                     case 216: {
                        drawClippedImage(468, 72, 30, 39, 146, 10, GameCanvas.intro2Image);
                        break;
                     }
                     case 222:
                     case 223:
                     case 224:
                     case 225:
                     case 226: {
                        drawClippedImage(9 * ((this.introTimer >> 2) - 222), 66, 9, 9, 92, 101, GameCanvas.intro2Image);
                        break;
                     }
                  }
                  // From frame 872 the crop loses 4 pixels from its top per frame and moves down
                  // by the same amount; the subtraction binds before the shift. Example: frame 880
                  // gives n 32, a 62 pixel tall crop from source y 49, drawn at y 42.
                  if (this.introTimer >= 872 && this.introTimer < 895) {
                     final int n;
                     drawClippedImage(468, 17 + (n = this.introTimer - 872 << 2), 80, 94 - n, 96, 10 + n, GameCanvas.intro2Image);
                  }
                  if (this.introTimer > 620 && this.introTimer < 740) {
                     drawOutlinedText(255, 255, 100, GameData.introLinesB[0], 88, 4, 0);
                     drawOutlinedText(255, 220, 40, GameData.introLinesB[1], 88, 18, 0);
                     drawOutlinedText(255, 200, 0, GameData.introLinesB[2], 88, 32, 0);
                  }
                  if (this.introTimer > 740 && this.introTimer < 860) {
                     drawOutlinedText(255, 255, 100, GameData.introLinesB[3], 88, 4, 0);
                     drawOutlinedText(255, 220, 40, GameData.introLinesB[4], 88, 18, 0);
                     drawOutlinedText(255, 200, 0, GameData.introLinesB[5], 88, 32, 0);
                  }
               }
               else {
                  // The black color and play-area clip set here also serve the shutter fill below,
                  // which runs during these same frames.
                  this.tileMap.scrollTo(this.tick - 100, 0);
                  this.tileMap.paint(GameCanvas.graphics);
                   GameCanvas.graphics.setColor(0, 0, 0);
                   GameCanvas.graphics.setClip(0, 0, 176, 128);
                  this.tick += 2;
               }
            }
            // Two black bars open from the middle. At frame 110 each is 64 tall and together they
            // cover the view; at 126 each is 32 tall and the middle 64 rows show; at 142 they are
            // gone. Below 110 they overlap and cover all 128 rows.
            if (this.introTimer < 142) {
                GameCanvas.graphics.fillRect(0, 0, 176, 64 - (this.introTimer - 110) * 2);
                GameCanvas.graphics.fillRect(0, 64 + (this.introTimer - 110) * 2, 176, 64 - (this.introTimer - 110) * 2);
            }
        }
        if (this.introTimer > 1130 || (GameCanvas.keyDown && (GameCanvas.key == -6 || GameCanvas.key == 42))) {
            GameCanvas.transitionActive = true;
        }
        if (GameCanvas.transitionActive) {
            updateFade();
            // loadIntro leaves fadeLevel at 0, and updateFade adds exactly one per call. The fade
            // therefore reaches 26 after 26 frames, hands over to the menu and restarts the menu's
            // frame counter.
            if (GameCanvas.fadeLevel == 26) {
                GameCanvas.gameState = 4;
                GameCanvas.key = 0;
                this.menu.frameCounter = 0;
            }
        }
    }

    public void startLevelFromMenu() {
        // Runs on the frame after the menu returns state 2. It frees the logo and resets lives,
        // energy, combo, weapon and coins, then loads level 1 and switches paint to the game
        // frame.
        GameCanvas.logoImage = null;
        System.gc();
        GameCanvas.gameState = 0;
        GameCanvas.subState = 0;
        Player.lifeCounter = 20;
        GameCanvas.player.spare = Player.FULL_ENERGY;
        GameCanvas.player.comboCount = 0;
        GameCanvas.savedState = 6;
        Player.currentKind = 4;
        Player.extraShotKind = 0;
        GameCanvas.coins = 0;
        // The switch has only a default branch, so loadLevel runs whatever fadeLevel holds.
        switch (GameCanvas.fadeLevel) {
            default: {
                this.loadLevel();
                placeholder(1, 20);
            }
        }
    }

    public void updateEffects() {
        // Efectos: mueve, anima y desactiva al terminar
        for (int i = 0; i < GameCanvas.effectCount; ++i) {
            if (GameCanvas.effects[i].visible) {
                // dy drops by one every frame before update moves the effect.
                --GameCanvas.effects[i].dy;
                GameCanvas.effects[i].update(0, 0, true);
                // frame advances only on even frameCount values. When it passes 7, odd-indexed
                // effects whose frameCount is at most 20 restart from frame 0, and all others are
                // hidden.
                if (GameCanvas.effects[i].frameCount % 2 == 0 && GameCanvas.effects[i].frame++ == 7) {
                    if (i % 2 != 0 && GameCanvas.effects[i].frameCount <= 20) {
                        GameCanvas.effects[i].frame = 0;
                    }
                    else {
                        GameCanvas.effects[i].deactivate();
                    }
                }
                // Explosiones en cadena: generan otra explosion menor
                if (GameCanvas.effects[i].hitTimer == 2) {
                    ++GameCanvas.effects[i].frame;
                    // At frame 3 a blast spawns one more link at a random offset of up to spare -
                    // 1 pixels on each axis, with a variant one lower. spawnEffect refuses a
                    // negative variant, which ends the chain. Example: spare 4 gives offsets from
                    // -3 to 3.
                    if (GameCanvas.effects[i].frame == 3) {
                        spawnEffect(GameCanvas.effects[i].x + GameCanvas.random.nextInt() % GameCanvas.effects[i].spare, GameCanvas.effects[i].y + GameCanvas.random.nextInt() % GameCanvas.effects[i].spare, 2, GameCanvas.effects[i].variant - 1, GameCanvas.effects[i].spare);
                    }
                    if (GameCanvas.effects[i].frame == 5) {
                        GameCanvas.effects[i].deactivate();
                    }
                }
            }
        }
        // Puffs: avanzan y se desactivan al llegar a su ultimo frame
        for (int j = 0; j < GameCanvas.puffCount; ++j) {
            if (GameCanvas.puffs[j].visible) {
                GameCanvas.puffs[j].advanceFrame();
                ++GameCanvas.puffs[j].frame;
                // A puff is hidden once its frame equals its variant.
                if (GameCanvas.puffs[j].frame == GameCanvas.puffs[j].variant) {
                    GameCanvas.puffs[j].deactivate();
                }
            }
        }
    }

    public static void spawnEffect(final int n, final int n2, final int hitTimer, final int n3, final int spare) {
        // hitTimer selects the effect. With 1, it scatters 12 particles within 19 pixels of (n,
        // n2); with 2, it places one chained blast with variant n3 and spread spare; with any
        // other value, it starts 6 particles at the exact point. Each slot comes from
        // findFreeSlot, which hands back slot 0 when all 18 are busy.
        switch (hitTimer) {
            case 1: {
                for (int i = 0; i < 12; ++i) {
                    final int freeSlot = findFreeSlot(GameCanvas.effects, GameCanvas.effectCount);
                    GameCanvas.effects[freeSlot].setPositionAndVelocity(n + GameCanvas.random.nextInt() % 20, n2 + GameCanvas.random.nextInt() % 20, GameCanvas.random.nextInt() % 200, GameCanvas.random.nextInt() % 400);
                    // Particles cycle through source columns n3 to spare - 1, 8 pixels each.
                    // Example: n3 2 and spare 5 give offsetX 16, 24, 32, 16 and so on.
                    GameCanvas.effects[freeSlot].offsetX = (n3 + i % (spare - n3)) * 8;
                    GameCanvas.effects[freeSlot].hitTimer = hitTimer;
                }
                break;
            }
            case 2: {
                if (n3 < 0) {
                    return;
                }
                final int freeSlot2 = findFreeSlot(GameCanvas.effects, GameCanvas.effectCount);
                GameCanvas.effects[freeSlot2].setPositionAndVelocity(n, n2, 0, 0);
                GameCanvas.effects[freeSlot2].hitTimer = hitTimer;
                GameCanvas.effects[freeSlot2].variant = n3;
                GameCanvas.effects[freeSlot2].spare = spare;
                break;
            }
            default: {
                for (int j = 0; j < 6; ++j) {
                    final int freeSlot3 = findFreeSlot(GameCanvas.effects, GameCanvas.effectCount);
                    GameCanvas.effects[freeSlot3].setPositionAndVelocity(n, n2, GameCanvas.random.nextInt() % 200, GameCanvas.random.nextInt() % 400);
                    GameCanvas.effects[freeSlot3].offsetX = (n3 + j % (spare - n3)) * 8;
                    GameCanvas.effects[freeSlot3].hitTimer = hitTimer;
                }
                break;
            }
        }
    }

    public static void spawnPuff(final int n, final int n2) {
        int j = 0;
        // Only the first hidden puff is used; if all 5 are visible, the request is dropped.
        for (int i = 0; i < GameCanvas.puffCount && j == 0; ++i) {
            if (!GameCanvas.puffs[i].visible) {
                j = 1;
                GameCanvas.puffs[i].reset();
                GameCanvas.puffs[i].setPosition(n, n2);
            }
        }
    }

    public void updateBonus() {
        if (!GameCanvas.bonus.visible) {
            return;
        }
        GameCanvas.bonus.update(0, 0, true);
        // The bonus bobs by a sine of twice its frameCount, divided by 32, on top of the leftward
        // speed of -125 set at spawn.
        GameCanvas.bonus.y += (Trig.sin(GameCanvas.bonus.frameCount << 1) >> 5);
        // Below x -8, the 8 pixel wide bonus is fully past the left edge.
        if (GameCanvas.bonus.x < -8) {
            GameCanvas.bonus.deactivate();
        }
        if (GameCanvas.player.collidesWith(GameCanvas.bonus)) {
            // The bonus frame chosen at spawn, such as 3 from the event table, is the argument
            // passed to applyPowerUp.
            GameCanvas.player.applyPowerUp(GameCanvas.bonus.frame);
            GameCanvas.bonus.deactivate();
        }
    }

    public static void spawnBonus(final int n, final int n2, final int frame) {
        if (GameCanvas.bonus.visible) {
            return;
        }
        GameCanvas.bonus.reset();
        GameCanvas.bonus.frame = frame;
        GameCanvas.bonus.setPositionAndVelocity(n, n2, -125, 0);
    }

    public static void spawnSpark(final int n, final int n2) {
        final int freeSlot = findFreeSlot(GameCanvas.shots, GameCanvas.spriteCount);
        // The spark starts 8 pixels below n2 and moves left at -250. Its vertical speed of 150
        // points toward the player: up when n2 is below the player's y, down otherwise.
        GameCanvas.shots[freeSlot].setPositionAndVelocity(n, n2 + 8, -250, (n2 > GameCanvas.player.y) ? -150 : 150);
    }

    public static void spawnShot(final int n, final int n2, final int n3) {
        // The velocity is the Trig cosine and sine of angle n3, divided by 4, so n3 sets the
        // direction and Trig's scale sets the speed.
        final int n4 = Trig.cos(n3) >> 2;
        final int n5 = Trig.sin(n3) >> 2;
        GameCanvas.shots[findFreeSlot(GameCanvas.shots, GameCanvas.spriteCount)].setPositionAndVelocity(n, n2 + 4, n4, n5);
    }

    public static void spawnShotAimed(final int n, final int n2) {
        final int freeSlot = findFreeSlot(GameCanvas.shots, GameCanvas.spriteCount);
        // Each component is plus or minus 150 toward the player, so aimed shots travel on a
        // diagonal.
        GameCanvas.shots[freeSlot].setPositionAndVelocity(n, n2 + 8, (n > GameCanvas.player.x) ? -150 : 150, (n2 > GameCanvas.player.y) ? -150 : 150);
    }

    public void updateShots() {
        for (int i = 0; i < GameCanvas.spriteCount; ++i) {
            if (GameCanvas.shots[i].visible) {
                // A visible shot touching the player costs 10 spare per frame while flashTimer is
                // 0 or less, and the shot stays active.
                if (GameCanvas.player.collidesWith(GameCanvas.shots[i]) && Player.flashTimer <= 0) {
                    GameCanvas.player.spare -= 10;
                }
                GameCanvas.shots[i].update(0, 0, true);
                // A shot is freed only by going offscreen, which makes its slot available to
                // findFreeSlot again.
                GameCanvas.shots[i].visible = !GameCanvas.shots[i].offscreen;
            }
        }
    }

    public void run() {
        // Loops until gameState is 6, then calls destroyApp(true) on JalreRel_2.instance. Each
        // pass paints synchronously through serviceRepaints and sleeps for what is left of a 15 ms
        // budget, at least 1 ms. Example: a 9 ms frame sleeps 6 ms, and a 20 ms frame sleeps 1 ms.
        while (GameCanvas.gameState != 6) {
            final long currentTimeMillis = System.currentTimeMillis();
            this.repaint();
            this.serviceRepaints();
            int n = 15 - (int)(System.currentTimeMillis() - currentTimeMillis);
            if (n < 1) {
                n = 1;
            }
            try {
                Thread.sleep(n);
            }
            catch (InterruptedException ex) {}
        }
        this.gameThread = null;
        JalreRel_2.instance.destroyApp(true);
    }

    public void keyPressed(final int lastKeyCode) {
        // key first takes the raw code, then is replaced by the game action when getGameAction
        // gives UP (1), LEFT (2), RIGHT (5), DOWN (6) or FIRE (8). lastKeyCode keeps the raw code.
        // handleInput therefore accepts both the action values and the raw digit codes.
        GameCanvas.key = lastKeyCode;
        GameCanvas.lastKeyCode = lastKeyCode;
        switch (this.getGameAction(lastKeyCode)) {
            case 1: {
                GameCanvas.key = 1;
                break;
            }
            case 2: {
                GameCanvas.key = 2;
                break;
            }
            case 5: {
                GameCanvas.key = 5;
                break;
            }
            case 6: {
                GameCanvas.key = 6;
                break;
            }
            case 8: {
                GameCanvas.key = 8;
                break;
            }
        }
        GameCanvas.keyDown = true;
    }

    public void keyReleased(final int key) {
        // The released code also overwrites key, but with keyDown false handleInput ignores it.
        GameCanvas.key = key;
        GameCanvas.keyDown = false;
    }

    public static void checkCheatCodes(final int n) {
        // Each sequence is matched one key at a time against n - 48, which turns a digit's key
        // code into its value, and ends with a -6 sentinel. The found flag is set on the key press
        // after the last digit matched, when the index already points at the sentinel. Any
        // mismatch restarts that sequence from 0.
        final byte[] array = { 3, 3, 6, 6, 3, 3, 3, 7, 7, 7, -6 };
        if (array[GameCanvas.cheatIndex1] == -6) {
            GameCanvas.cheat1Found = true;
            GameCanvas.cheatIndex1 = 0;
        }
        if (array[GameCanvas.cheatIndex1] == n - 48) {
            ++GameCanvas.cheatIndex1;
        }
        else {
            GameCanvas.cheatIndex1 = 0;
        }
        final byte[] array2 = { 8, 8, 8, 7, 7, 7, 7, 7, 7, 4, 4, 4, 2, 2, 2, 2, 6, 6, -6 };
        if (array2[GameCanvas.cheatIndex2] == -6) {
            GameCanvas.cheat2Found = true;
            GameCanvas.cheatIndex2 = 0;
        }
        if (array2[GameCanvas.cheatIndex2] == n - 48) {
            ++GameCanvas.cheatIndex2;
        }
        else {
            GameCanvas.cheatIndex2 = 0;
        }
        final byte[] array3 = { 2, 2, 2, 4, 4, 2, 6, 6, 4, 4, 4, -6 };
        if (array3[GameCanvas.cheatIndex3] == -6) {
            GameCanvas.cheat3Found = true;
            GameCanvas.cheatIndex3 = 0;
        }
        if (array3[GameCanvas.cheatIndex3] == n - 48) {
            ++GameCanvas.cheatIndex3;
        }
        else {
            GameCanvas.cheatIndex3 = 0;
        }
    }

    private void handleInput() {
        // Turns the held key into a move of -1, 0 or 1 on each axis plus a fire flag, and passes
        // them to player.update every frame, also when no key is down.
        int dx = 0;
        int dy = 0;
        boolean fire = false;
        if (GameCanvas.keyDown) {
            // Raw codes are ASCII: 48..57 are the digit keys, 35 is '#' and 42 is '*'. Digits 2,
            // 4, 6 and 8 move like the arrows, and 1, 3, 7 and 9 move diagonally. dx is horizontal
            // and dy vertical, with negative meaning up.
            switch (GameCanvas.key) {
                case 1:
                case 50: {
                    dy = -1;
                    break;
                }
                case 6:
                case 56: {
                    dy = 1;
                    break;
                }
                case 5:
                case 54: {
                    dx = 1;
                    break;
                }
                case 2:
                case 52: {
                    dx = -1;
                    break;
                }
                case 51: {
                    dy = -1;
                    dx = 1;
                    break;
                }
                case 49: {
                    dy = -1;
                    dx = -1;
                    break;
                }
                case 57: {
                    dy = 1;
                    dx = 1;
                    break;
                }
                case 55: {
                    dy = 1;
                    dx = -1;
                    break;
                }
                case 8: {
                    fire = true;
                    break;
                }
                case 48: {
                    // Clearing key makes the toggle happen once per press, even while the key
                    // stays held.
                    GameCanvas.player.autoSpawn = !GameCanvas.player.autoSpawn;
                    GameCanvas.key = 0;
                    break;
                }
                case 35: {
                    // '#' starts the automatic fly-out only after frame 30, outside title mode,
                    // and once the first sequence has been found. It clears key and fadeLevel in
                    // every case.
                    if (GameCanvas.frame > 30 && !GameCanvas.titleMode && GameCanvas.cheat1Found) {
                        GameCanvas.titleMode = true;
                    }
                    GameCanvas.key = 0;
                    GameCanvas.fadeLevel = 0;
                    break;
                }
                default: {
                    // Code -6 or 42 ('*') starts a fade-out to the menu unless a transition is
                    // already running or title mode is on.
                    if (GameCanvas.key == -6 || GameCanvas.key == 42) {
                        if (!GameCanvas.transitionActive && !GameCanvas.titleMode) {
                            GameCanvas.transitionActive = true;
                            GameCanvas.fadeIn = false;
                            GameCanvas.fadeLevel = 0;
                            break;
                        }
                        break;
                    }
                    break;
                }
            }
        }
        GameCanvas.player.update(dx, dy, fire);
        MenuScreen.menuCursor = 0;
    }

    public static int findFreeSlot(final Sprite[] array, final int n) {
        // Returns the first hidden sprite after calling reset on it. If every sprite is visible,
        // it returns 0 without a reset, so the caller takes over slot 0 while that sprite is still
        // in use.
        int i = 0;
        while (i < n) {
            if (!array[i].visible) {
                array[i].reset();
                return i;
            }
            else {
                ++i;
            }
        }
        return 0;
    }

    public void loadSound(final int n, final String str) {
        try {
            // Converts the hex text and builds the sound from it. Any failure is swallowed, and
            // the slot may stay null.
            final byte[] x = hexToBytes(str);
            JalreRel_2.sounds[n] = new Sound(x, 1);
            JalreRel_2.sounds[n].init(x, 1);
        }
        catch (Exception ex) {}
    }

    public void initSounds() {
        // loadSound indexes into this array, so its n must be 0 or 1.
        JalreRel_2.sounds = new Sound[2];
    }

    public static void placeholder(final int n, final int n2) {
    }

    public static void updateFade() {
         // Draws every tile whose state is below 4, then steps the states. Tiles sit on the same
         // staggered grid as the constructor's pattern, with the source frame 25 pixels lower for
         // each state.
         for (int j = 0; j < 12; ++j) {
        for (int i = 0; i < 9; ++i) {
           if (GameCanvas.tileStates[j][i] < 4) {
              drawClippedImage(40, 25 * GameCanvas.tileStates[j][i], 16, 25, -8 * (i % 2) + j * 16, -12 + i * 18, GameCanvas.shipImage);
           }
        }
      }
      // Only cells inside a rectangle around column 6, row 4 change, with a half-size of fadeLevel
      // / 2 (integer division). Example: fadeLevel 4 touches columns 5-7 and rows 3-5, and from
      // fadeLevel 14 on every cell changes. A cell needs four steps to go from 4 to 0.
      for (int j = 0; j < 12; ++j) {
            for (int i = 0; i < 9; ++i) {
                if (Math.abs(j - 6) < GameCanvas.fadeLevel / 2 && Math.abs(i - 4) < GameCanvas.fadeLevel / 2) {
                    if (GameCanvas.fadeIn) {
                        if (GameCanvas.tileStates[j][i] < 4) {
                            ++GameCanvas.tileStates[j][i];
                        }
                    }
                    else if (GameCanvas.tileStates[j][i] > 0) {
                        --GameCanvas.tileStates[j][i];
                    }
                }
            }
        }
        ++GameCanvas.fadeLevel;
    }

    public void paint(final Graphics graphics) {
        // Stores the Graphics in the static field that the draw helpers use, so they are valid
        // only inside this call. One step of the current state then runs.
        this.graphics = graphics;
        if (GameCanvas.gameState == 0) {
            this.runGameFrame();
        }
        else if (GameCanvas.gameState == 1) {
            this.runIntro();
        }
        else if (GameCanvas.gameState == 2) {
            this.startLevelFromMenu();
        }
        else if (GameCanvas.gameState == -99) {
            this.runFadeInScreen();
        }
        else {
            // In the menu state, draws the message bar and the frame overlay; the menu then draws
            // itself and returns the next gameState.
            graphics.setClip(0, 0, 176, 28);
            graphics.setColor(203, 10, 0);
            graphics.fillRect(6, 5, 138, 14);
            drawText(GameCanvas.message.substring(0, Math.min(23, GameCanvas.message.length())), 10, 7, false);
            graphics.setClip(0, 0, 176, 28);
            graphics.drawImage(GameCanvas.menuImage, 0, 0, 20);
            graphics.setClip(0, 156, 176, 53);
            graphics.drawImage(GameCanvas.menuImage, 0, 127, 20);
            GameCanvas.gameState = this.menu.updateAndDraw(graphics, GameCanvas.key, GameCanvas.keyDown, this.screenWidth, this.screenHeight);
        }
    }
}
