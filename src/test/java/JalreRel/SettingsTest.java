package JalreRel;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 14: the settings that Exit saved are read back by the next start. */
public class SettingsTest {

  @Test
  public void soundSetOffStaysOff() {
    GameCanvas canvas = Phone.startAtMenu();
    Phone.pick(3);
    Phone.pick(4);
    Phone.waitFor("the loop's end", () -> canvas.gameThread == null);
    JalreRel_2.instance.settings = new byte[] {0, 0};
    JalreRel_2.instance.loadSettings();
    assertArrayEquals(new byte[] {1, 1}, JalreRel_2.instance.settings);
  }
}
