package JalreRel;

import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

/** A ladybug that crosses the ship's row mostly stops moving vertically and dashes left. */
public class LadybugTest {

  @Test
  public void ladybugsCrossingTheShipsRowMostlyTurn() {
    GameCanvas.random = new Random(7);
    int turned = 0;
    for (int i = 0; i < 40; i++) {
      Ladybug bug = new Ladybug(null, 16, 16, 7, 0, -2);
      bug.reset();
      // As placeType2Pairs places them: even slots from the top, odd ones from the bottom.
      bug.setPositionAndVelocity(126, -16 + i % 2 * 144, -200, 150 - i % 2 * 300);
      for (int frame = 0; frame < 120 && bug.dy != 0; frame++) {
        bug.update(10, 58, true);
      }
      if (bug.dy == 0) {
        assertTrue(bug.dx < -200);
        assertTrue(Math.abs(bug.y - 58) <= 5);
        turned++;
      }
    }
    assertTrue(turned + " of 40 turned", turned > 30);
  }
}
