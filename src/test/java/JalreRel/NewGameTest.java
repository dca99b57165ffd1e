package JalreRel;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 6: NewGame starts level 1 with 20 lives, full energy, weapon kind 4 and no coins. */
public class NewGameTest {

  @Test
  public void newGameStartsLevelOne() {
    Phone.startAtMenu();
    GameCanvas.coins = 99;
    Phone.pick(0);
    Phone.waitFor("play", () -> GameCanvas.gameState == 0);
    assertEquals(1, GameCanvas.scene);
    assertEquals(20, Player.lifeCounter);
    assertEquals(128, GameCanvas.player.spare);
    assertEquals(4, Player.currentKind);
    assertEquals(0, GameCanvas.coins);
    assertTrue(GameCanvas.message.endsWith(GameData.sceneNames[1]));
  }
}
