/*
 * Tests the effect slots: findFreeSlot hands out hidden slots, and spawnEffect fills them with
 * particles or a chained blast; newEffects is also called by other test classes to set up the same
 * slots.
 */
package JalreRel;

import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

public class EffectsTest {

  /** Empty effect slots and a seeded random, as the game's constructor leaves them. */
  @Before
  public void newEffects() {
    GameCanvas.random = new Random(1);
    GameCanvas.effects = new Sprite[GameCanvas.effectCount];
    for (int i = 0; i < GameCanvas.effectCount; i++) {
      GameCanvas.effects[i] = new Sprite(null, 8, 8, 8, 0, 0, 0);
    }
  }

  @Test
  public void findFreeSlotResetsTheFirstHiddenSlotOrFallsBackToSlotZero() {
    Sprite[] slots = GameCanvas.effects;
    slots[0].reset();
    slots[0].frameCount = 5;
    // Slot 0 is visible after reset, so the first hidden one, 1, is taken and made visible.
    assertEquals(1, GameCanvas.findFreeSlot(slots, 3));
    assertTrue(slots[1].visible);
    assertEquals(2, GameCanvas.findFreeSlot(slots, 3));
    // With all three in use the search falls back to slot 0 without resetting it, so its
    // frameCount stays 5.
    assertEquals(0, GameCanvas.findFreeSlot(slots, 3));
    assertEquals(5, slots[0].frameCount);
  }

  @Test
  public void particlesCycleThroughTheirSpriteColumns() {
    GameCanvas.spawnEffect(50, 50, 1, 3, 8);
    int count = 0;
    boolean[] columns = new boolean[10];
    for (Sprite s : GameCanvas.effects) {
      if (s.visible) {
        count++;
        assertEquals(1, s.hitTimer);
        columns[s.offsetX / 8] = true;
      }
    }
    assertEquals(12, count);
    for (int c = 0; c < 10; c++) {
      // Only sprite columns 3 to 7 appear, taken from offsetX over the 8-pixel width.
      assertEquals("column " + c, c >= 3 && c < 8, columns[c]);
    }
  }

  @Test
  public void aChainedBlastStopsBelowVariantZero() {
    // Variant -1 spawns nothing.
    GameCanvas.spawnEffect(50, 50, 2, -1, 4);
    assertFalse(GameCanvas.effects[0].visible);
    GameCanvas.spawnEffect(50, 50, 2, 0, 4);
    assertTrue(GameCanvas.effects[0].visible);
    assertEquals(0, GameCanvas.effects[0].variant);
    assertEquals(4, GameCanvas.effects[0].spare);
    GameCanvas.spawnEffect(50, 50, 0, 0, 5);
    int count = 0;
    for (Sprite s : GameCanvas.effects) {
      count += s.visible ? 1 : 0;
    }
    assertEquals(7, count);
  }
}
