package JalreRel;

import javax.microedition.lcdui.Image;

class Ladybug 
extends Sprite
{
	public Ladybug(Image image, int width, int height, int variant, int anchorX, int anchorY) 
	{
		super(image, width, height, variant, anchorX, anchorY, 2);
	}

	public void onActivate()
	{
		spare = 7;
		value = 15;
	}
	
	public void update(int nearestX, int nearestY, boolean fix)
	{
		frameCount++;
		move();
		// Holds while y is within 5 pixels of nearestY. nextInt()%16 ranges -15..15, so values 8..15
		// give about one chance in four each frame.
		if(y >= nearestY - 5 && y <= nearestY + 5)
			if(GameCanvas.random.nextInt()%16 > 7)
			{
				dy = 0;
				dx -= 150;
			}
		
		frame = (frame + 1) % 7;
		if(x < -20)
			deactivate();
	}
	
	public void onStep()
	{
		deactivate();
		GameCanvas.addMessage(GameData.messages[11]);
		// Pays value, which onActivate sets to 15.
		GameCanvas.coins += value;
		GameCanvas.spawnEffect(x, y, 0, 4, 8);
	}
}
