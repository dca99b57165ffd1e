package JalreRel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

  @Test
  public void showsTheIntroAndTheSoftKeyBringsTheMenu() {
    Phone.start();
    Phone.waitFor("the intro", () -> GameCanvas.gameState == 1 && GameCanvas.logoImage != null);
    Phone.press(Phone.SOFT_LEFT);
    Phone.waitFor("the main menu", () -> GameCanvas.gameState == 4);
    assertEquals(1, GameCanvas.subState);
  }
}
