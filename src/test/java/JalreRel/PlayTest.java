package JalreRel;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 8: the ship moves and stays in bounds, fires by itself, the Boss comes and pays, and the
 * wave schedule brings the Caterpillar.
 */
public class PlayTest {

  @Test
  public void shipMovesFiresAndTheBossPays() {
    Phone.startPlay();
    Phone.waitFor("shots", () -> Phone.canvas.tileMap.scrollX > 0 && anyVisible(Player.bullets));
    Phone.waitFor("the Boss", () -> GameCanvas.enemies[0].visible);
    Phone.waitFor("the Boss's end", () -> !GameCanvas.enemies[0].visible);
    assertEquals(250, GameCanvas.coins);
    Phone.hold(Phone.RIGHT, 700);
    assertEquals(140, GameCanvas.player.x);
    Phone.hold('7', 100);
    assertTrue(GameCanvas.player.x < 140);
    assertTrue(GameCanvas.player.y > 58);
    Phone.hold('2', 1000);
    assertEquals(0, GameCanvas.player.y);
    Phone.press('0');
    assertFalse(GameCanvas.player.autoSpawn);
    Phone.waitFor("the Caterpillar", () -> GameCanvas.enemies[25].visible);
  }

  static boolean anyVisible(Sprite[] sprites) {
    for (Sprite s : sprites) {
      if (s.visible) {
        return true;
      }
    }
    return false;
  }
}
