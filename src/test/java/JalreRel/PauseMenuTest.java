package JalreRel;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 12: the soft key pauses into the in-game menu; Resume goes on; Menu goes to the intro. */
public class PauseMenuTest {

  @Test
  public void pauseResumeAndLeave() {
    Phone.startPlay();
    Phone.press(Phone.SOFT_LEFT);
    Phone.waitFor("the pause menu", () -> GameCanvas.gameState == 4);
    assertEquals(0, GameCanvas.subState);
    int frame = GameCanvas.frame;
    Phone.sleep(200);
    assertEquals(frame, GameCanvas.frame);
    Phone.press(Phone.FIRE);
    Phone.waitFor("play", () -> GameCanvas.gameState == 0 && GameCanvas.frame > frame);
    assertTrue(GameCanvas.frame < frame + 30);
    Phone.press('*');
    Phone.waitFor("the pause menu", () -> GameCanvas.gameState == 4);
    Phone.pick(3);
    Phone.waitFor("the intro", () -> GameCanvas.gameState == 1 && GameCanvas.subState == 1);
  }
}
