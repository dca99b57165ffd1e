/*
 * Unit tests for Player.applyPowerUp's weapon kinds, lives, energy, shield and probe, and for the
 * probe launch at a full combo; the kinds and counters are static, so each test sets those it
 * reads.
 */
package JalreRel;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class PowerUpTest {

  Player player;

  @Before
  public void setUp() {
    player = new Player(null, 16, 14, 0, 0, 0);
    Player.extraShotKind = 0;
  }

  @Test
  public void fromABaseKindTheSameFamilyUpgradesAndAnotherStartsAtItsBase() {
    Player.currentKind = 3;
    player.applyPowerUp(6);
    assertEquals(4, Player.currentKind);
    Player.currentKind = 3;
    player.applyPowerUp(4);
    assertEquals(1, Player.currentKind);
    assertEquals(6, Player.spawnDelay);
    // Kind 1 is the base of pickup 4's family, so the same pickup again upgrades it to 2, and
    // spawnDelay drops from 6 to 5.
    player.applyPowerUp(4);
    assertEquals(2, Player.currentKind);
    assertEquals(5, Player.spawnDelay);
    Player.currentKind = 5;
    player.applyPowerUp(5);
    assertEquals(6, Player.currentKind);
    // Kind 7 is outside pickup 5's family, so it starts at that family's base, 5.
    Player.currentKind = 7;
    player.applyPowerUp(5);
    assertEquals(5, Player.currentKind);
    assertEquals(4, Player.spawnDelay);
  }

  @Test
  public void fromAnUpgradedKindAPickupGoesStraightToItsFamilysUpgrade() {
    Player.currentKind = 4;
    player.applyPowerUp(3);
    assertEquals(8, Player.currentKind);
    assertEquals(7, Player.spawnDelay);
    player.applyPowerUp(5);
    assertEquals(6, Player.currentKind);
    player.applyPowerUp(6);
    assertEquals(4, Player.currentKind);
    // Pickup 7 leaves the kind as it is and sets extraShotKind instead.
    player.applyPowerUp(7);
    assertEquals(4, Player.currentKind);
    assertEquals(-1, Player.extraShotKind);
  }

  @Test
  public void lifeEnergyShieldAndProbe() {
    Player.lifeCounter = 3;
    player.applyPowerUp(1);
    assertEquals(4, Player.lifeCounter);
    player.spare = 10;
    player.applyPowerUp(2);
    assertEquals(128, player.spare);
    // Cleared first, since flashTimer is static and shared between tests.
    Player.flashTimer = 0;
    player.applyPowerUp(0);
    assertEquals(100, Player.flashTimer);
    player.applyPowerUp(8);
    assertTrue(player.probe.visible);
    assertEquals(168, player.probe.frameCount);
    assertTrue(GameCanvas.message.endsWith(GameData.powerUpMessages[8]));
  }

  @Test
  public void fireLaunchesTheProbeOnlyAtAFullCombo() {
    // Fresh shot slots and no enemies for update to work with.
    GameCanvas.shots = new Sprite[GameCanvas.spriteCount];
    for (int i = 0; i < GameCanvas.spriteCount; i++) {
      GameCanvas.shots[i] = new Sprite(null, 4, 4, 1, 8, 122, 0);
    }
    GameCanvas.enemyCount = 0;
    Player.currentKind = 3;
    player.comboCount = 255;
    player.update(0, 0, true);
    assertFalse(player.probe.visible);
    // 256 is the full combo; 255 launches nothing, and the launch resets the count to 0.
    player.comboCount = 256;
    player.update(0, 0, true);
    assertTrue(player.probe.visible);
    assertEquals(0, player.comboCount);
  }
}
