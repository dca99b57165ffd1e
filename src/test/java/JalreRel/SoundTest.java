/*
 * Picking Sound turns the flag off and a second FIRE turns it on, without leaving the menu.
 */
package JalreRel;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 5: FIRE on Sound flips the flag and the entry's frame. */
public class SoundTest {

  @Test
  public void fireOnSoundFlipsTheFlag() {
    Phone.startAtMenu();
    assertTrue(JalreRel_2.soundOn);
    Phone.pick(3);
    assertFalse(JalreRel_2.soundOn);
    // The entry's frame is 4 while off and 3 while on.
    Phone.waitFor("the off frame", () -> Phone.canvas.menu.menuFrames[1][3] == 4);
    Phone.press(Phone.FIRE);
    assertTrue(JalreRel_2.soundOn);
    Phone.waitFor("the on frame", () -> Phone.canvas.menu.menuFrames[1][3] == 3);
    assertEquals(4, GameCanvas.gameState);
  }
}
