package JalreRel;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 3: the cursor wraps, the ticker scrolls messages, idle time brings the attract screen. */
public class MainMenuTest {

  @Test
  public void cursorWrapsTickerScrollsAndIdleShowsTheAttractScreen() {
    Phone.startAtMenu();
    Phone.press(Phone.UP);
    assertEquals(4, MenuScreen.menuCursor);
    Phone.press(Phone.DOWN);
    assertEquals(0, MenuScreen.menuCursor);
    Phone.waitFor("a ticker message", () -> GameCanvas.message.startsWith(GameData.messages[1]));
    Phone.waitFor("the attract screen", () -> GameCanvas.gameState == 7);
    Phone.press('3');
    Phone.waitFor("the main menu", () -> GameCanvas.gameState == 4);
  }
}
