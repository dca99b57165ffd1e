package JalreRel;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 10: contact and shots drain energy; at 0 a life goes; with none left the intro returns. */
public class DamageTest {

  @Test
  public void lastLifeLostReturnsToTheIntro() {
    Phone.startPlay();
    // Manual fire, so the enemies live long enough to reach the ship.
    Phone.press('0');
    Phone.waitFor("damage", () -> GameCanvas.player.spare < 128);
    Phone.waitFor("a life lost", () -> Player.lifeCounter == 19);
    assertTrue(GameCanvas.player.dying);
    assertEquals(128, GameCanvas.player.spare);
    Phone.waitFor("the ship back", () -> !GameCanvas.player.dying);
    assertEquals(0, GameCanvas.gameState);
    // No lives left, as 19 more losses would bring about.
    Player.lifeCounter = 0;
    Phone.waitFor("game over", () -> Player.lifeCounter < 0);
    Phone.waitFor("the intro", () -> GameCanvas.gameState == 1);
  }
}
