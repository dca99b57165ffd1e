/*
 * Feeds keys straight to checkCheatCodes: a code counts as found only on the key after its last
 * digit, and a wrong key sets the match index back to 0.
 */
package JalreRel;

import static org.junit.Assert.*;

import org.junit.Test;

public class CheatCodesTest {

  static void type(String keys) {
    for (int i = 0; i < keys.length(); i++) {
      GameCanvas.checkCheatCodes(keys.charAt(i));
    }
  }

  @Test
  public void aCodeCompletesOnTheKeyAfterItsLastDigit() {
    type("3366333777");
    assertFalse(GameCanvas.cheat1Found);
    type("#");
    assertTrue(GameCanvas.cheat1Found);
    assertEquals(0, GameCanvas.cheatIndex1);
  }

  @Test
  public void aWrongKeyStartsTheMatchOver() {
    type("2224426644");
    type("5");
    // 4 is not the code's first key, so the index stays at 0.
    type("4");
    assertEquals(0, GameCanvas.cheatIndex3);
    type("22244266444");
    assertFalse(GameCanvas.cheat3Found);
    type("0");
    assertTrue(GameCanvas.cheat3Found);
  }
}
