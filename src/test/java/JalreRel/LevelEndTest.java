package JalreRel;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Jobs 11 and 15: the first cheat lets '#' end the level; title mode flies the ship off, the
 * fade-in screen follows, and a key fades back to the intro.
 */
public class LevelEndTest {

  @Test
  public void hashEndsTheLevelThroughTheFadeInScreen() {
    Phone.startAtMenu();
    Phone.type("33663337771");
    assertTrue(GameCanvas.cheat1Found);
    Phone.pick(0);
    Phone.waitFor("play", () -> GameCanvas.gameState == 0 && GameCanvas.frame > 30);
    Phone.press('#');
    assertTrue(GameCanvas.titleMode);
    Phone.waitFor("the fade-in screen", () -> GameCanvas.gameState == -99);
    assertTrue(GameCanvas.player.x > GameCanvas.viewWidth);
    Phone.waitFor("the screen uncovered", () -> GameCanvas.frame > 30);
    Phone.press('3');
    Phone.waitFor("the intro", () -> GameCanvas.gameState == 1);
  }
}
