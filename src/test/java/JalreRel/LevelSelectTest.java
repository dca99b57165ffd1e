package JalreRel;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 7: StartF lists levels 1..level; the cursor stays within them; FIRE starts one. */
public class LevelSelectTest {

  @Test
  public void cursorStaysWithinTheReachedLevels() {
    Phone.startAtMenu();
    // Level 2 stands for a level that play has reached before.
    JalreRel_2.level = 2;
    Phone.pick(1);
    Phone.waitFor("level select", () -> GameCanvas.gameState == 9);
    assertEquals(1, MenuScreen.menuCursor);
    Phone.press(Phone.UP);
    assertEquals(1, MenuScreen.menuCursor);
    Phone.press(Phone.DOWN);
    Phone.press(Phone.DOWN);
    assertEquals(2, MenuScreen.menuCursor);
    Phone.press(Phone.FIRE);
    Phone.waitFor("play", () -> GameCanvas.gameState == 0);
    assertEquals(20, Player.lifeCounter);
  }
}
