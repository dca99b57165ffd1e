/*
 * Holds one on-screen object: its sheet image and frame, a fixed-point position with velocity, and
 * a hit box. A sprite starts inactive. reset() activates it and calls the overridable onActivate
 * hook, move() or update() advances it, draw() renders it, and collidesWith() tests it against
 * another sprite. While the sprite moves, the hundredths fields are authoritative and x and y are
 * derived from them.
 */
package JalreRel;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Sprite {

  protected Image image;

  int variant;
  int width;
  int height;
  int x;
  int y;
  /**
   * Velocity is in hundredths of a pixel per move(); for example, dx 150 moves 1.5 pixels.
   */
  int dx;
  int dy;

  // Position in hundredths of a pixel
  int xFixed;
  int yFixed;
  /**
   * Top-left corner of the frame strip inside image.
   */
  int anchorX;
  int anchorY;

  /**
   * Hit-box edges relative to x and y, as set by setBounds.
   */
  int boxLeft;
  int boxTop;
  int boxRight;
  int boxBottom;
  int spare;

  int frameCount = 0;

  boolean offscreen;
  boolean visible;

  boolean active;
  int value;
  /**
   * Row of the frame strip; draw() reads from frame * height below anchorY.
   */
  int frame = 0;
  int kind;
  int hitTimer;
  int offsetX = 0;


  public Sprite(Image pImage, int pWidth, int pHeight, int pVariant, int pAnchorX, int pAnchorY, int pKind) {
    image = pImage;
    variant = pVariant;
    width = pWidth;
    height = pHeight;
    anchorX = pAnchorX;
    anchorY = pAnchorY;
    kind = pKind;
    setBounds(0, 0, pWidth, pHeight);
    // A new sprite stays hidden and inactive until reset() is called.
    deactivate();
  }


  public void setPositionAndVelocity(int pX, int pY, int pDx, int pDy) {
    this.x = pX;
    this.y = pY;
    // Keeps the fixed-point copy in step so the next move() continues from this point.
    this.xFixed = pX * 100;
    this.yFixed = pY * 100;
    this.dx = pDx;
    this.dy = pDy;
  }

  public void deactivate() {
    active = false;
    visible = false;
  }

  public void reset() {
    frameCount = 0;
    active = true;
    visible = true;
    frame = 0;
    offscreen = false;
    hitTimer = 0;
    // Called last, so subclasses see the counters already cleared.
    onActivate();
  }

  public void onActivate() {
  }

  public void move() {
    xFixed += dx;
    yFixed += dy;
    // Integer division truncates toward zero, so xFixed -50 gives x 0, not -1.
    x = xFixed / 100;
    y = yFixed / 100;

    // Sets offscreen once the sprite passes fully beyond the left or top edge, beyond viewWidth,
    // or below y 144. Only reset() clears it.
    if ((x < (-width)) || (y < (-height)) || (x > GameCanvas.viewWidth) || (y > 144)) {
      offscreen = true;
    }
  }

  public void onStep() {
  }

  public void advanceFrame() {
    frameCount++;
  }

  public void update(int playerX, int playerY, boolean doMove) {
    frameCount++;
    if (doMove) {
      move();
    }
  }

  /**
   * Changes only the pixel fields; the next move() recomputes them from xFixed and yFixed.
   */
  public void setPosition(int pX, int pY) {
    this.x = pX;
    this.y = pY;
  }

  public void draw(Graphics g) {
    if (!active) {
      return;
    }

    // Frames are stacked vertically: height 16, frame 2 and anchorY 0 read from source y 32. The
    // screen y is shifted by GameCanvas.scrollY.
    GameCanvas.drawClippedImage(this.offsetX + this.anchorX, this.frame * this.height + this.anchorY, this.width, this.height, this.x, GameCanvas.scrollY + this.y, this.image);
  }


  // True if any corner of the other sprite's box lies inside this sprite's box
  public boolean collidesWith(Sprite pOther) {

    // Each corner test uses strict comparisons, so a corner lying exactly on an edge does not
    // count. A box that surrounds this one with no corner inside it also returns false.
    if ((pOther.x + pOther.boxLeft) > (x + boxLeft) && (pOther.x + pOther.boxLeft) < (x + boxRight) && (pOther.y + pOther.boxTop) > (y + boxTop) && (pOther.y + pOther.boxTop) < (y + boxBottom)) {
      return true;
    }

    if ((pOther.x + pOther.boxRight) > (x + boxLeft) && (pOther.x + pOther.boxRight) < (x + boxRight) && (pOther.y + pOther.boxTop) > (y + boxTop) && (pOther.y + pOther.boxTop) < (y + boxBottom)) {
      return true;
    }

    if ((pOther.x + pOther.boxLeft) > (x + boxLeft) && (pOther.x + pOther.boxLeft) < (x + boxRight) && (pOther.y + pOther.boxBottom) > (y + boxTop) && (pOther.y + pOther.boxBottom) < (y + boxBottom)) {
      return true;
    }

    if ((pOther.x + pOther.boxRight) > (x + boxLeft) && (pOther.x + pOther.boxRight) < (x + boxRight) && (pOther.y + pOther.boxBottom) > (y + boxTop) && (pOther.y + pOther.boxBottom) < (y + boxBottom)) {
      return true;
    }

    return false;
  }

  public void setBounds(int pLeft, int pTop, int pWidth, int pHeight) {
    this.boxLeft = pLeft;
    this.boxTop = pTop;
    // Right and bottom are stored as edges: left 2 with width 10 gives boxRight 12.
    this.boxRight = pLeft + pWidth;
    this.boxBottom = pTop + pHeight;
  }
}
