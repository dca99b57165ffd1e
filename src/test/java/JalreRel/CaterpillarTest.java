/*
 * Unit tests for the Caterpillar: its chase and its passes, the phase that hitTimer holds as
 * segments fall, and the coins and title mode that its last segment brings.
 */
package JalreRel;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class CaterpillarTest {

  Caterpillar worm;

  @Before
  public void setUp() {
    // Gives the effect slots and seeded random that onStep's effects need.
    new EffectsTest().newEffects();
    GameCanvas.coins = 0;
    GameCanvas.titleMode = false;
    worm = new Caterpillar(null, 44, 41, 2, 0, 0);
    worm.reset();
  }

  /**
   * Hides the first n segments, as if they had been shot.
   */
  void killSegmentsBelow(int n) {
    for (int i = 0; i < n; i++) {
      worm.segments[i].deactivate();
    }
  }

  @Test
  public void itChasesUntilPassedThenRunsItsPasses() {
    worm.update(0, 100, true);
    assertEquals(37, worm.y);
    assertEquals(GameCanvas.viewWidth - 3, worm.x);
    assertEquals(0, worm.hitTimer);
    worm.update(300, 100, true);
    assertEquals(1, worm.hitTimer);
    // Far past the left edge, so the next update brings it back at the right edge as variant 1.
    worm.x = -1397;
    worm.update(300, 100, true);
    assertEquals(GameCanvas.viewWidth, worm.x);
    assertEquals(1, worm.variant);
  }

  @Test
  public void theFirstHitStartsTheShootingPhaseAndToughensIt() {
    worm.onStep();
    assertFalse(worm.segments[0].visible);
    assertFalse(worm.segments[1].visible);
    assertEquals(3, worm.hitTimer);
    assertEquals(1000, worm.spare);
    assertEquals(789, GameCanvas.coins);
  }

  @Test
  public void segmentsFiveAndEightChangeThePhase() {
    killSegmentsBelow(5);
    worm.hitTimer = 3;
    worm.onStep();
    assertEquals(4, worm.hitTimer);
    assertEquals(750, worm.spare);
    killSegmentsBelow(8);
    worm.onStep();
    assertEquals(5, worm.hitTimer);
    assertEquals(1050, worm.spare);
  }

  @Test
  public void theLastSegmentEndsTheLevel() {
    killSegmentsBelow(9);
    worm.onStep();
    assertFalse(worm.visible);
    assertTrue(GameCanvas.titleMode);
    // The last segment adds 7899 coins to the 789 that the first hit paid.
    assertEquals(789 + 7899, GameCanvas.coins);
    assertTrue(GameCanvas.message.endsWith(GameData.messages[9]));
  }
}
