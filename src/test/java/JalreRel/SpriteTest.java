/*
 * Unit tests for Sprite's collision check, which tests only the other sprite's corners, strictly
 * inside, and for move's hundredth-pixel steps and offscreen flag.
 */
package JalreRel;

import static org.junit.Assert.*;

import org.junit.Test;

public class SpriteTest {

  static Sprite box(int x, int y, int size) {
    Sprite s = new Sprite(null, size, size, 0, 0, 0, 0);
    s.setPositionAndVelocity(x, y, 0, 0);
    return s;
  }

  @Test
  public void collidesOnlyWhenAnotherCornerIsStrictlyInside() {
    Sprite big = box(0, 0, 20);
    assertTrue(big.collidesWith(box(15, 15, 10)));
    assertTrue(big.collidesWith(box(-5, 10, 10)));
    // Touching at x = 20 is not inside.
    assertFalse(big.collidesWith(box(20, 5, 10)));
    assertFalse(big.collidesWith(box(-10, 5, 10)));
  }

  @Test
  public void onlyTheOtherSpritesCornersAreTested() {
    Sprite big = box(0, 0, 20);
    Sprite small = box(5, 5, 4);
    assertTrue(big.collidesWith(small));
    assertFalse(small.collidesWith(big));
  }

  @Test
  public void moveKeepsHundredthsAndFlagsOffscreen() {
    Sprite s = box(0, 10, 4);
    s.dx = -150;
    s.move();
    // -150 hundredths is -1.5 pixels, shown as -1; the rest carries, so four moves give -6, past
    // the 4-pixel width.
    assertEquals(-1, s.x);
    assertFalse(s.offscreen);
    s.move();
    s.move();
    s.move();
    assertEquals(-6, s.x);
    assertTrue(s.offscreen);
    s.dx = 1000;
    s.move();
    assertTrue(s.offscreen);
  }
}
