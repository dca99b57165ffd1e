/*
 * Drives an enemy sprite that creeps left by a sine-derived amount each step; nonzero variants
 * instead fly a set course from step 32 and then dart left faster from step 50. It is removed once
 * x drops below -20, and onStep removes it and pays its value in coins with a message and an
 * effect.
 */
package JalreRel;

import javax.microedition.lcdui.Image;

class FallingBug extends Sprite
{
   public FallingBug(Image img, int wid, int ht, int variant, int anchorX, int anchorY)
   {
      super(img, wid, ht, variant, anchorX, anchorY, 3);
   }

   public void onActivate()
   {
      spare = 10;
      // value holds the coins onStep awards; frameCount starts between -7 and 7 so bugs bob
      // out of step.
      value = 14;
      frameCount = GameCanvas.random.nextInt() % 8;
   }

   public void update(int dx, int dy, boolean advanceFrames) {
           advanceFrame();
        }

   public void advanceFrame() {
      int x1 = 0;
      frameCount++;
      // Variant 0 stays in this branch for good; x1 is the leftward step and 3 - x1 the frame.
      if(variant == 0 || frameCount < 32){
	     x1 = Math.abs(Trig.sin(frameCount << 2) >> 8);
	     x -= x1;
		 frame = Math.abs(3 - x1);
      }
      else {
	     if(frameCount == 32){
		    // Horizontal velocity becomes minus the size of dy, so the bug heads left keeping its
		    // vertical speed.
		    setPositionAndVelocity(x, y, -Math.abs(dy), dy);
		 }
         if(frameCount < 50){
		    move();
		 }
         else {
            if(frameCount == 50){
			   frame = 2;
			   x -= 2;
			}
			if(frameCount == 51){
			   frame = 1;
			   x -= 4;
			}
            if(frameCount > 51){
			   frame = 0;
			   x -= 8;
			}
	     }
	  }
	  if(frame > 3){
	     frame = 3;
	  }
	  if(x < -20){
	     deactivate();
	  }
   }

   public void onStep()
   {
      deactivate();
      GameCanvas.addMessage(GameData.dropMessages[1]);
      GameCanvas.coins += value;
      GameCanvas.spawnEffect(x, y, 0, 0, 5);
   }
}
