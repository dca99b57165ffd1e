package JalreRel;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 4: Help shows the help screen and any key returns to the menu. */
public class HelpTest {

  @Test
  public void helpAndBack() {
    Phone.startAtMenu();
    Phone.pick(2);
    Phone.waitFor("the help screen", () -> GameCanvas.gameState == 5);
    Phone.press('3');
    Phone.waitFor("the main menu", () -> GameCanvas.gameState == 4);
  }
}
