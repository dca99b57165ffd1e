/*
 * Draws and updates one frame of the front-end screens and returns the game state for the next
 * frame. updateAndDraw reads GameCanvas.gameState to choose between the rotating menu (4), help
 * text (5), the sliding title screen (7) and level selection (9). It reads GameCanvas.subState to
 * pick one of the two label rows. Per-instance counters carry animation from call to call, while
 * menuCursor is static and so is shared by every instance. Each handled key press is consumed by
 * clearing GameCanvas.key, so the next frame does not see it again.
 */
package JalreRel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuScreen {

  Graphics g;

  int rowHeight = 40;
  /**
   * In state 4 this ranges from 0 to 4; in state 9 it is reused as a level number starting at 1.
   */
  static int menuCursor = 0;
  /**
   * Counts frames since the last reset; a key press in states 4, 5 and 7 sets it back to 0, which
   * restarts state 4's idle timeout.
   */
  int frameCounter = 0;
  /**
   * Current wheel angle, eased each frame toward menuCursor * 51.
   */
  int scrollOffset = 0;
  /**
   * Horizontal slide of the two side images: raised to 34 in state 4 and lowered back to 0 in
   * state 7.
   */
  int slideOffset = 0;
  int tickCounter = 0;

  String menuLabels[][] = {{"Resume", "Help", "Sound", "Menu", "Exit"}, {"NewGame", "StartF", "Help", "Sound", "Exit"}};
  /**
   * Row 0 is used when subState is 0 and row 1 when it is 1. Each column gives the image row for
   * the label in the same column of menuLabels, so both tables must keep the same order.
   */
  int menuFrames[][] = {{6, 2, 3, 7, 5}, {0, 1, 2, 3, 5}};

  public int updateAndDraw(Graphics pG, int pKey, boolean pKeyPressed, int pWidth, int pHeight) {

    GameCanvas.scrollY = 0;
    int nextState = GameCanvas.gameState;
    int activeSection = GameCanvas.subState;
    GameCanvas.scrollY = 0;

    if (frameCounter % 2 == 0) {
      GameCanvas.scrollMessage();
    }
    // tickCounter is incremented before indexing, so when there is more than one message the first
    // one queued is index 1.
    if (frameCounter % 40 == 0 && nextState != 9) {
      tickCounter++;
      GameCanvas.addMessage(GameData.messages[tickCounter % GameData.messages.length]);
    }
    pG.translate(0, 28);
    pG.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    GameCanvas.drawClippedImage(0, 0, 176, 128, 0, 0, GameCanvas.backBuffer);
    frameCounter++;
    // The side images mirror each other: at slideOffset 0 they sit just outside the 176-pixel
    // width at x -68 and 176, and at 34 they reach x -34 and 142.
    GameCanvas.drawClippedImage(0, 0, 67, 67, -68 + slideOffset, 30, GameCanvas.intro1Image);
    GameCanvas.drawClippedImage(0, 0, 67, 67,  176 - slideOffset, 30, GameCanvas.intro1Image);

    switch (nextState) {
      case 4:
        if (slideOffset < 34) {
          slideOffset++;
        }
        // This is reached only after 200 frames with no key press, since each press resets
        // frameCounter.
        if (frameCounter == 200) {
          nextState = 7;
        }
        // Swaps the Sound entry's image row between 3 (on) and 4 (off) and copies it to section 1,
        // where Sound sits in column 3 instead of column 2.
        if (JalreRel_2.soundOn) {
          menuFrames[0][2] = 3;
        } else {
          menuFrames[0][2] = 4;
        }
        menuFrames[1][3] = menuFrames[0][2];

        GameCanvas.drawClippedImage(11 * ((frameCounter >> 2) % 2), 68, 11, 18, 20, 55, GameCanvas.intro1Image);
        GameCanvas.drawClippedImage(11 * ((frameCounter >> 2) % 2), 68, 11, 18, pWidth - 32, 55, GameCanvas.intro1Image);

        // Labels arranged on two wheels, left and right
        for (int i = 0 + scrollOffset; i < 256 + scrollOffset; i += 51) {
          // The loop visits six angles, scrollOffset plus 0, 51, and so on up to 255, but every
          // one draws the same label. The index (25 + scrollOffset) / 51 rounds to the nearest
          // entry: for example, 76 gives 101 / 51 = 1, and the largest offset, 204, gives 4.
          GameCanvas.drawCenteredImage(69, 7 + 13 * menuFrames[activeSection][(25 + scrollOffset) / 51], 104, 6,
                  -30 + (Trig.cos((i)) >> 3) - 10,
                  64 + (Trig.sin((i)) >> 3) - 6 + 6, GameCanvas.intro1Image);
        }
        for (int i = 0 + scrollOffset; i < 256 + scrollOffset; i += 51) {
          GameCanvas.drawCenteredImage(69, 13 * menuFrames[activeSection][(25 + scrollOffset) / 51], 104, 6,
                  226 - (Trig.cos((i)) >> 3) - 10,
                  64 - (Trig.sin((i)) >> 3) - 6, GameCanvas.intro1Image);
        }

        // Ease the wheel rotation towards the selected entry
        if (scrollOffset > menuCursor * 51) {
          // The offset moves 2 per frame toward the target, plus 4 more while it is over 60 away.
          // For example, wrapping from entry 4 to entry 0 starts at 204 and falls 6 per frame
          // until it is within 60.
          scrollOffset -= 2;
        }
        if (scrollOffset - 60 > menuCursor * 51) {
          scrollOffset -= 4;
        }
        if (scrollOffset < menuCursor * 51) {
          scrollOffset += 2;
        }
        if (scrollOffset + 60 < menuCursor * 51) {
          scrollOffset += 4;
        }
        // This snaps when one unit away, because the odd targets 51 and 153 cannot be hit exactly
        // in steps of 2.
        if (Math.abs(scrollOffset - (menuCursor * 51)) < 2) {
          scrollOffset = menuCursor * 51;
        }

        if (pKeyPressed) {
          frameCounter = 0;
          GameCanvas.checkCheatCodes(GameCanvas.lastKeyCode);
          // UP and DOWN wrap around the five entries.
          if (pKey == Canvas.UP) {
            if (menuCursor > 0) {
              menuCursor--;
            } else {
              menuCursor = 4;
            }
          }
          if (pKey == Canvas.DOWN) {
            if (menuCursor < 4) {
              menuCursor++;
            } else {
              menuCursor = 0;
            }
          }
          // '#' only acts in section 1.
          if (pKey == Canvas.KEY_POUND && activeSection == 1) {
            nextState = 3;
          }
          if (pKey == Canvas.FIRE) {
            // == compares references. It matches here because menuLabels holds string literals,
            // which Java interns, so the labels must stay literals.
            if (menuLabels[activeSection][menuCursor] == "NewGame") {
              nextState = 2;
              GameCanvas.subState = 2;
              GameCanvas.fadeLevel = 1;
            }
            if (menuLabels[activeSection][menuCursor] == "Resume") {
              // Resume only appears in section 0, so this returns to state 0.
              nextState = activeSection;
              GameCanvas.fadeIn = true;
              GameCanvas.fadeLevel = 0;
              GameCanvas.transitionActive = true;
            }
            if (menuLabels[activeSection][menuCursor] == "StartF") {
              nextState = 9;
              // Level select counts levels from 1, so the cursor is moved up from the 0-to-4 menu
              // range.
              menuCursor = 1;
            }
            if (menuLabels[activeSection][menuCursor] == "Menu") {
              nextState = 1;
              GameCanvas.subState = 1;
            }
            if (menuLabels[activeSection][menuCursor] == "Exit") {
              nextState = 6;
            }
            if (menuLabels[activeSection][menuCursor] == "Help") {
              nextState = 5;
            }
            if (menuLabels[activeSection][menuCursor] == "Sound") {
              JalreRel_2.soundOn = !JalreRel_2.soundOn;
            }
          }
          GameCanvas.key = 0;
          GameCanvas.keyDown = false;
        }

        break;

      case 5:
        for (int i = 0; i < GameData.helpLines.length; i++) {
          // Help lines are placed 14 pixels apart, starting at y 16.
          GameCanvas.drawOutlinedText(0xFF, 0xFF, 0xF0, GameData.helpLines[i], 88, 16 + i * 14, 1);
        }
        // Both the pressed flag and a nonzero key are required to leave help.
        if (pKeyPressed && pKey != 0) {
          nextState = 4;
          frameCounter = 0;
          GameCanvas.key = 0;
          GameCanvas.keyDown = false;
        }
        break;

      case 7:
        if (slideOffset > 0) {
          slideOffset--;
        }
        GameCanvas.drawClippedImage(0, 106, 138, 36, 0, 92 + slideOffset, GameCanvas.intro1Image);
        GameCanvas.drawOutlinedText(0xFF, 0xFF, 0xB4, GameData.title, 88, 13 - slideOffset, 1);
        for (int i = 0; i < 3; i++) {
          // Even lines sit at 88 + 4 * slideOffset and odd lines at 88 - 4 * slideOffset, so they
          // enter from opposite sides and meet at 88 when slideOffset reaches 0. At 34 they start
          // at 224 and -48.
          GameCanvas.drawOutlinedText(0xFF, 0xFF, 0xFF, "ACMEGAMES.....9999", 88 + (slideOffset << 2) - ((i % 2) * 8 * slideOffset), 32 + i * 20, 1);
        }
        if (pKeyPressed) {
          nextState = 4;
          GameCanvas.key = 0;
          frameCounter = 0;
        }
        break;

      case 9:
        // During level select the cursor ranges over 1 to JalreRel_2.level.
        if (frameCounter % 60 == 1) {
          GameCanvas.addMessage(GameData.startMessage);
        }
        for (int i = 1; i <= JalreRel_2.level; i++) {
          // Icon i is cut from column i - 1 of rootsIcon and drawn 36 pixels below the previous
          // one, starting at y 12.
          GameCanvas.drawClippedImage((i - 1) * 32, 0, 32, 32, 72, -24 + i * 36, GameCanvas.rootsIcon);
        }
        if (frameCounter % 2 == 0) {
          // The highlight blinks on even frames and sits 2 pixels above and to the left of the
          // selected icon.
          GameCanvas.drawClippedImage(25, 68, 36, 36, 70, -26 + menuCursor * 36, GameCanvas.intro1Image);
        }
        if (pKeyPressed) {
          if ((pKey == Canvas.UP) && (menuCursor > 1)) {
            menuCursor--;
          }
          if ((pKey == Canvas.DOWN) && (menuCursor < JalreRel_2.level)) {
            menuCursor++;
          }
          if (pKey == Canvas.FIRE) {
            nextState = 2;
            GameCanvas.subState = 2;
            // The chosen level is passed in fadeLevel, the same field that NewGame sets to 1.
            GameCanvas.fadeLevel = menuCursor;
          }
          GameCanvas.key = 0;
        }
        break;
    }
    return nextState;
  }
}
