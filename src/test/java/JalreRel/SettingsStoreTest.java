/*
 * Checks that a first start leaves the default settings {0, 1} and that a load after two saves
 * reads back the second, with the store still holding one record.
 */
package JalreRel;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SettingsStoreTest {

  @Test
  public void firstRunKeepsTheDefaultsAndLaterSavesOverwriteRecordOne() throws Exception {
    Phone.start();
    JalreRel_2 midlet = JalreRel_2.instance;
    assertArrayEquals(new byte[] {0, 1}, midlet.settings);
    midlet.settings = new byte[] {1, 3};
    midlet.saveSettings();
    midlet.settings = new byte[] {0, 2};
    midlet.saveSettings();
    // Nulled so the assertion sees only what loadSettings read.
    midlet.settings = null;
    midlet.loadSettings();
    assertArrayEquals(new byte[] {0, 2}, midlet.settings);
    RecordStore store = RecordStore.openRecordStore("KIPrefs", false);
    assertEquals(1, store.getNumRecords());
    store.closeRecordStore();
  }
}
