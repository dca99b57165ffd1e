/*
 * Unit tests for Trig's table: the four quarter turns, the wrap of any int into 256 steps, and
 * angle's argument order with y growing downwards.
 */
package JalreRel;

import static org.junit.Assert.*;

import org.junit.Test;

public class TrigTest {

  @Test
  public void quadrantsOfAFullTurnOf256() {
    assertEquals(0, Trig.sin(0));
    assertEquals(1024, Trig.sin(64));
    assertEquals(0, Trig.sin(128));
    assertEquals(-1024, Trig.sin(192));
    assertEquals(1024, Trig.cos(0));
    assertEquals(-1024, Trig.cos(128));
    // 1024 times sin of 45 degrees, 724.08, rounds to 724.
    assertEquals(724, Trig.sin(32));
    assertEquals(-724, Trig.cos(96));
  }

  @Test
  public void anyIntWraps() {
    assertEquals(Trig.sin(192), Trig.sin(-64));
    assertEquals(Trig.sin(10), Trig.sin(10 + 256 * 3));
    assertEquals(Trig.cos(-1), Trig.cos(255));
  }

  @Test
  public void angleTakesDyThenDxAndPointsAlongThem() {
    assertEquals(0, Trig.angle(0, 50));
    assertEquals(64, Trig.angle(50, 0));
    assertEquals(128, Trig.angle(0, -50));
    assertEquals(192, Trig.angle(-50, 0));
    // Equal dx and dy, down and right on screen, point half a quarter turn, 32 steps.
    assertEquals(32, Trig.angle(30, 30));
    assertEquals(160, Trig.angle(-30, -30));
  }
}
