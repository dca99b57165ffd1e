package JalreRel;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 2: the intro ends by itself after 1130 frames and fades to the main menu. */
public class IntroTest {

  @Test
  public void endsByItselfAndFadesToTheMainMenu() {
    Phone.start();
    Phone.waitFor("the intro", () -> GameCanvas.gameState == 1 && GameCanvas.logoImage != null);
    Phone.waitFor("the main menu", () -> GameCanvas.gameState == 4);
    assertTrue(Phone.canvas.introTimer > 1130);
    assertEquals(1, GameCanvas.subState);
  }
}
