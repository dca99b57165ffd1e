/*
 * Runs a new game untouched and checks that play gives way to the intro on its own at frame 1701.
 */
package JalreRel;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 16: past frame 1700 of play the intro returns. */
public class DemoLimitTest {

  @Test
  public void theIntroReturnsAfterFrame1700() {
    Phone.startPlay();
    Phone.waitFor("the credits' frames", () -> GameCanvas.frame > 1400);
    assertEquals(0, GameCanvas.gameState);
    Phone.waitFor("the intro", () -> GameCanvas.gameState == 1);
    assertEquals(1701, GameCanvas.frame);
  }
}
