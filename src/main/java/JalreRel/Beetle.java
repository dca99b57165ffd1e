/*
 * Moves a sprite leftward with a sine bob, sometimes spawns a spark, and deactivates it past x
 * -20. Stepping on it shows a message, pays its value in coins and spawns an effect.
 */
package JalreRel;

import javax.microedition.lcdui.Image;

class Beetle 
extends Sprite
{
	public Beetle(Image image, int width, int height, int variant, int anchorX, int anchorY) 
	{
		super(image, width, height, variant, anchorX, anchorY, 1);
	}

	public void onActivate()
	{
		spare = 8;
		value = 9;
		// nextInt()%128 can be negative, so the starting phase falls anywhere in -127..127.
		frameCount = GameCanvas.random.nextInt()%128;
	}
	
	public void update(int nearestX, int nearestY, boolean fix)
	{
		advanceFrame();
	}
	
	public void advanceFrame()
	{
		frameCount++;
		move();
		y += (Trig.sin(frameCount<<2))>>7;
		if(frameCount%20 == 0)
		{
			if(GameCanvas.random.nextInt()%16 > 8)
				GameCanvas.spawnSpark(x,y);
		}
		
		// frameCount may still be negative after onActivate, so abs keeps frame at 0 or 1.
		frame = Math.abs(frameCount % 2);
		if(x < -20)
			deactivate();
	}
	
	public void onStep()
	{
		GameCanvas.addMessage(GameData.messages[0]);
		deactivate();
		GameCanvas.coins += value;
		GameCanvas.spawnEffect(x, y, 0, 4, 8);
	}
}
