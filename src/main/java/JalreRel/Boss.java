/*
 * An enemy that update moves each frame, swinging up and down as it goes, firing an aimed shot
 * every 45 frames and leaving once wholly past the left edge; onStep removes it, posts a message,
 * adds its value to the coins and spawns an effect.
 */
package JalreRel;

import javax.microedition.lcdui.Image;

class Boss 
extends Sprite
{
	public Boss(Image image, int width, int height, int variant, int anchorX, int anchorY) 
	{
		super(image, width, height, variant, anchorX, anchorY, 4);
	}

	public void onActivate()
	{
		spare = 120;
		value = 250;
		// Comes in at the right edge, mid-height, half a pixel a frame to the left.
		setPositionAndVelocity(GameCanvas.viewWidth, (GameCanvas.viewHeight - height) / 2, -50, 0);
	}
	
	public void update(int nearestX, int nearestY, boolean fix)
	{
		frameCount++;
		move();
		y += Trig.sin(frameCount << 1) >> 6;
		frame = (frameCount >> 3) % 2;
		if(frameCount % 45 == 0)
			GameCanvas.spawnShotAimed(x, y + (height >> 1));
		if(x < -width)
			deactivate();
	}
	
	public void onStep()
	{
		deactivate();
		GameCanvas.addMessage(GameData.messages[10]);
		GameCanvas.coins += value;
		GameCanvas.spawnEffect(x, y, 1, 3, 8);
	}
}
