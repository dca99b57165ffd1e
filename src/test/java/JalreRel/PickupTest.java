package JalreRel;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 9: the level's first bonus, touched by the ship, turns weapon kind 4 into kind 8. */
public class PickupTest {

  @Test
  public void touchingTheBonusAppliesItsPowerUp() {
    GameCanvas canvas = Phone.startPlay();
    Phone.waitFor("the bonus", () -> GameCanvas.bonus.visible);
    assertEquals(3, GameCanvas.bonus.frame);
    // Steers the ship onto the bonus's row until the bonus is gone.
    int held = 0;
    while (GameCanvas.bonus.visible) {
      int gap = GameCanvas.bonus.y - GameCanvas.player.y - 3;
      int key = gap > 2 ? Phone.DOWN : gap < -2 ? Phone.UP : 0;
      if (key != held) {
        if (key == 0) {
          canvas.keyReleased(held);
        } else {
          canvas.keyPressed(key);
        }
        held = key;
      }
      Phone.sleep(5);
    }
    canvas.keyReleased(held);
    assertEquals(8, Player.currentKind);
    assertTrue(GameCanvas.message.contains(GameData.powerUpMessages[3]));
  }
}
