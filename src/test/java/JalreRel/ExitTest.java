package JalreRel;

import static org.junit.Assert.*;

import org.junit.Test;

import javax.microedition.rms.RecordStore;

/** Job 13: Exit ends the loop and destroyApp saves the sound flag and level to KIPrefs. */
public class ExitTest {

  @Test
  public void exitEndsTheLoopAndSavesTheSettings() throws Exception {
    GameCanvas canvas = Phone.startAtMenu();
    Phone.pick(4);
    Phone.waitFor("the loop's end", () -> canvas.gameThread == null);
    assertEquals(6, GameCanvas.gameState);
    RecordStore store = RecordStore.openRecordStore("KIPrefs", false);
    assertArrayEquals(new byte[] {0, 1}, store.getRecord(1));
    store.closeRecordStore();
  }
}
