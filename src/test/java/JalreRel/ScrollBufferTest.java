/*
 * Tests ScrollBuffer's ring of tile cells: its size from the view, how scrolling wraps into the
 * map and rotates the ring, and that redraw picks up changed map bytes.
 */
package JalreRel;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ScrollBufferTest {

  @Test
  public void theRingBufferHoldsTheWrappedMapAndRedrawsChanges() {
    // Images need the emulator's device.
    Phone.start();
    ScrollBuffer buffer = new ScrollBuffer();
    buffer.setViewSize(32, 16);
    assertEquals(5, buffer.columns);
    assertEquals(3, buffer.rows);
    byte[] map = new byte[20 * 10];
    for (int i = 0; i < map.length; i++) {
      map[i] = (byte) i;
    }
    buffer.setMap(map, 20, 10, Image.createImage(8, 8), 1);
    assertEquals(map[2 * 20 + 4], buffer.cells[2 * 5 + 4]);
    // -16 and -8 wrap into the 160 by 80 pixel map as 144 and 72; column 144/8 = 18 sits at ring
    // slot 18 % 5 = 3.
    buffer.scrollTo(-16, -8);
    assertEquals(144, buffer.scrollX);
    assertEquals(72, buffer.scrollY);
    assertEquals(3, buffer.offsetX);
    for (int r = 0; r < 3; r++) {
      for (int c = 0; c < 5; c++) {
        int row = (9 + r) % 10;
        int column = (18 + (c + 2) % 5) % 20;
        assertEquals("cell " + c + "," + r, map[row * 20 + column], buffer.cells[r * 5 + c]);
      }
    }
    map[9 * 20 + 18] = 99;
    buffer.redraw();
    assertEquals(99, buffer.cells[3]);
  }
}
