package JalreRel;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 15: cheats typed on the menu: FIRE steps through the pickups, and lives stop falling. */
public class CheatTest {

  @Test
  public void pickupAndLivesCheats() {
    Phone.startAtMenu();
    Phone.type("8887777774442222661");
    Phone.type("222442664441");
    assertTrue(GameCanvas.cheat2Found);
    assertTrue(GameCanvas.cheat3Found);
    Phone.pick(0);
    Phone.waitFor("play", () -> GameCanvas.gameState == 0 && GameCanvas.frame > 30);
    Phone.press(Phone.FIRE);
    assertTrue(GameCanvas.player.pickupStep > 0);
    assertEquals(21, Player.lifeCounter);
    Phone.press('0');
    Phone.waitFor("a ship lost", () -> GameCanvas.player.dying);
    assertEquals(21, Player.lifeCounter);
  }
}
