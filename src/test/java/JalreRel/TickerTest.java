/*
 * Tests the ticker: addMessage joins a new message behind the old one with "..." and sets
 * messageScroll to where it begins, and scrollMessage trims the front until it gets there.
 */
package JalreRel;

import static org.junit.Assert.*;

import org.junit.Test;

public class TickerTest {

  @Test
  public void aNewMessageReachesTheFrontAtDoubleSpeedThenOneAFrame() {
    GameCanvas.message = "                        ";
    GameCanvas.addMessage("A");
    // 24 spaces and "..." come before the A.
    assertEquals(27, GameCanvas.messageScroll);
    for (int i = 0; i < 21; i++) {
      GameCanvas.scrollMessage();
    }
    assertEquals(".A", GameCanvas.message);
    GameCanvas.scrollMessage();
    assertEquals("A", GameCanvas.message);
    GameCanvas.scrollMessage();
    assertEquals("A", GameCanvas.message);
  }

  @Test
  public void aMessageAddedDuringScrollingQueuesBehindTheOld() {
    GameCanvas.message = "OLD";
    GameCanvas.messageScroll = 0;
    GameCanvas.addMessage("NEW");
    GameCanvas.addMessage("LAST");
    assertEquals("OLD...NEW...LAST", GameCanvas.message);
    // "OLD...NEW..." is 12 characters long.
    assertEquals(12, GameCanvas.messageScroll);
  }
}
