package JalreRel;

import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet headless through MicroEmulator, as the README starts it, and drives its keys.
 * The game's state is static, so each test class runs in a JVM of its own.
 */
class Phone {

  static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6;

  static GameCanvas canvas;

  static GameCanvas start() {
    Headless.main(new String[] {"--appclassloader", "system", "JalreRel.JalreRel_2"});
    waitFor("the canvas", () -> JalreRel_2.instance != null && JalreRel_2.instance.game != null);
    canvas = JalreRel_2.instance.game;
    return canvas;
  }

  /** Starts the MIDlet and skips the intro to the main menu. */
  static GameCanvas startAtMenu() {
    start();
    waitFor("the intro", () -> GameCanvas.gameState == 1 && GameCanvas.logoImage != null);
    press(SOFT_LEFT);
    waitFor("the main menu", () -> GameCanvas.gameState == 4);
    return canvas;
  }

  /** Starts a new game from the main menu and waits for play. */
  static GameCanvas startPlay() {
    startAtMenu();
    pick(0);
    waitFor("play", () -> GameCanvas.gameState == 0 && GameCanvas.frame > 30);
    return canvas;
  }

  /** Moves the main menu's cursor down to entry n and presses FIRE on it. */
  static void pick(int n) {
    while (MenuScreen.menuCursor != n) {
      press(DOWN);
    }
    press(FIRE);
  }

  /** Presses and releases a key, holding it long enough for a few frames to see it. */
  static void press(int code) {
    hold(code, 60);
  }

  static void hold(int code, long millis) {
    canvas.keyPressed(code);
    sleep(millis);
    canvas.keyReleased(code);
    sleep(40);
  }

  static void press(char key) {
    press((int) key);
  }

  static void hold(char key, long millis) {
    hold((int) key, millis);
  }

  static void type(String digits) {
    for (int i = 0; i < digits.length(); i++) {
      press(digits.charAt(i));
    }
  }

  static void waitFor(String what, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 60000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for " + what);
      }
      sleep(5);
    }
  }

  static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }
}
