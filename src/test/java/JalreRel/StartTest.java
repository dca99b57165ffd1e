package JalreRel;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 1: the MIDlet starts, shows GameCanvas and plays the intro; the soft key skips it. */
public class StartTest {

  @Test
  public void showsTheIntroAndTheSoftKeyBringsTheMenu() {
    Phone.start();
    Phone.waitFor("the canvas shown", () -> JalreRel_2.instance.display.getCurrent() == Phone.canvas);
    Phone.waitFor("the intro", () -> GameCanvas.gameState == 1 && GameCanvas.logoImage != null);
    Phone.press(Phone.SOFT_LEFT);
    Phone.waitFor("the main menu", () -> GameCanvas.gameState == 4);
    assertEquals(1, GameCanvas.subState);
  }
}
