/*
 * Runs a multi-part boss built from ten segment sprites that are placed relative to this sprite's
 * x and y every update. hitTimer acts as the phase number (0 to 5). Update moves and attacks
 * according to that phase. onStep removes the frontmost visible segment and picks the next phase
 * from which one fell. collidesWith marks hit segments so that draw flashes them. The last
 * segment's removal ends the fight and sets titleMode.
 */
package JalreRel;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Caterpillar 
extends Sprite
{

	/**
	 * Segments 0 and 1 share x and are pushed apart vertically. Segment 2 becomes hittable and
	 * fires while its hitTimer is 1. Segment 9 leads phase 5. A segment's spare counts the flash
	 * draws left after a hit.
	 */
	Sprite[] segments;
	/**
	 * Set at frame 140 of phase 2 to nearestY+30, then approached 2 px per frame during the lunge.
	 */
	int targetY;
	int timer;
	/**
	 * Phase 3 adds +20 or -20 per shot depending on direction; phase 5 always adds 20.
	 */
	int shotAngle;
	/**
	 * Toggles between 0 and 1 at the end of each phase-3 volley, reversing the sweep.
	 */
	int direction;
	
	public Caterpillar(Image image, int width, int height, int variant, int anchorX, int anchorY) 
	{
		super(image, width, height, variant, anchorX, anchorY, 5);
		timer = 0;
		shotAngle = 33;
		direction = 0;
		segments = new Sprite[10];
		segments[0] = new Sprite(image, 72,36, 1, 7, 4, 0);
		segments[1] = new Sprite(image, 72,36, 1, 7, 40, 0);
		segments[2] = new Sprite(image, 44,65, 1, 80, 12, 0);
		segments[3] = new Sprite(image,  40,70, 1, 125, 9, 0);
		segments[4] = new Sprite(image,  40,70, 1, 125, 9, 0);
		segments[5] = new Sprite(image,  40,70, 1, 125, 9, 0);
		segments[6] = new Sprite(image,  40,70, 1, 125, 9, 0);
		segments[7] = new Sprite(image,  40,65, 1, 166, 11, 0);
		segments[8] = new Sprite(image,  40,65, 1, 166, 11, 0);
		segments[9] = new Sprite(image,  56,65, 1, 207, 10, 0);
	}

	public void onActivate()
	{
		// Every segment restarts at the right edge of the view and is dragged into place by the
		// first update.
		spare = 700;
		value = 7899;
		x = GameCanvas.viewWidth;
		y = 36;

		for(int i = 0; i < 10; i++)
		{
			segments[i].reset();
			segments[i].x = GameCanvas.viewWidth;
		}

		segments[0].spare = 0;
	}

	public void update(int nearestX, int nearestY, boolean fix)
	{
		int index, firstSegment;
		frameCount++;

		// The order matters: segments 9, 7, 5 and 3 read their neighbour's x before that neighbour
		// moves this frame, so the body trails by a frame. Each sine phase is offset by 6 more per
		// segment, which gives the wave.
		segments[9].x = segments[8].x+21; segments[9].y = y+5 + (Trig.sin((frameCount + 42) << 3)>>7);
		segments[7].x = segments[6].x+21; segments[7].y = y+5 + (Trig.sin((frameCount + 30) << 3)>>7);
		segments[8].x = segments[7].x+21; segments[8].y = y+5 + (Trig.sin((frameCount + 36) << 3)>>7);

		segments[5].x = segments[4].x+21; segments[5].y = y+2 + (Trig.sin((frameCount + 18) << 3)>>7);
		segments[6].x = segments[5].x+23; segments[6].y = y+2 + (Trig.sin((frameCount + 24) << 3)>>7);
		segments[3].x = segments[2].x+24; segments[3].y = y+2 + (Trig.sin((frameCount + 6) << 3)>>7);
		segments[4].x = segments[3].x+23; segments[4].y = y+2 + (Trig.sin((frameCount + 12) << 3)>>7);
		segments[0].x = x; segments[0].y = y + (Trig.sin(frameCount<<3)>>7);
		segments[1].x = x; segments[1].y = y+36 + (Trig.sin(frameCount<<3)>>7);
		segments[2].x = segments[0].x+54; segments[2].y = y+4 + (Trig.sin(frameCount<<3)>>7);
		// Becomes the leftmost x among visible segments; phases 2 and 3 steer by it.
		firstSegment = GameCanvas.viewWidth; 
		int lowestVisible = 10; 
		// Redefine "most living segment" each frame
		for(index = 0; index < 10; index++)
		{
			if(segments[index].visible)
			{
				firstSegment = Math.min(firstSegment, segments[index].x);
				lowestVisible = Math.min(index, lowestVisible);
			}
		}

		switch(hitTimer)
		{
		// Creeps left 3 px per frame, tracking nearestY-36 until the nearest point is no longer
		// left of x+20, then leaves for phase 1.
		case 0:
			x -= 3;
			if(nearestX < x+20)
			{
				if(nearestY-36 < y)
					y--;
				if(nearestY-36 > y)
					y++;
			}
			else
				hitTimer = 1;
			
			segments[0].y -= 10;
			segments[1].y += 10;
			break;

		case 1:
			// Each pass past -1400 wraps to the right edge and uses up one of variant's laps. With
			// variant 2, two passes lead to phase 2. A variant already at 0 or below switches on
			// the first frame.
			if((x -= 4) < -1400)
			{
				x = GameCanvas.viewWidth;
				hitTimer = 0;
				variant--;
			}
			if(variant <= 0)
			{
				hitTimer = 2;
				frameCount = 0;
			}
			break;

		// A 220-frame cycle. Frames 100-118 open segment 0's variant to 10 (set to 0, then +1 on
		// each even frame). Frame 140 aims. Frames 160-170 lunge 66 px left. Frames 191-219 back
		// off 87 px.
		case 2:
			if(frameCount >= 100 && frameCount < 120)
			{
				if(frameCount == 100) segments[0].variant = 0;
				if(frameCount % 2 == 0) segments[0].variant++;
			}
			if(frameCount == 140)
				targetY = nearestY+30;

			if(frameCount >= 160 && frameCount <= 170)
			{
				if (y > targetY) y -= 2;
				if (y < targetY) y += 2;
				x -=6;
				if(frameCount == 170) segments[0].variant = 0;
			}
			if(frameCount > 190 && frameCount < 220)
				x += 3;
			if(frameCount == 220)
				frameCount = 0;
			
			segments[0].y -= segments[0].variant;
			segments[1].y += segments[0].variant;
			if(firstSegment > 40) x -= 2;
			break;

		// Holds the leftmost segment near x 80. Segment 2 is exposed from frame 100 to 150 and
		// fires on frames 105, 110 … 145, nine shots per volley. y eases halfway toward a sine
		// around 30 each frame before frame 110.
		case 3:
			if(firstSegment > 84) x -= 2;
			if(firstSegment < 76) x += 2;
			if(frameCount == 100)
				segments[2].hitTimer = 1;
			if(frameCount > 100 && frameCount < 150 && frameCount%5 == 0)
			{
				GameCanvas.spawnShot(firstSegment + 8, segments[2].y + 25, shotAngle);
				shotAngle += 20 - direction * 40;
			}
			if(frameCount == 150)
			{
				segments[2].hitTimer = 0;
				frameCount = 0;
				direction = 1 - direction;
			}
			if(frameCount < 110)
				y = (y + (30 + (Trig.sin((timer++) << 3) >> 5)))>>1; 
			break;

		case 4:
			x -= 6;
			if(x < -400)
			{
				x = GameCanvas.viewWidth;
				// abs of nextInt()%78 gives a row from 0 to 77.
				y = Math.abs(GameCanvas.random.nextInt()%78);
			}
			timer = 0;
			break;

		case 5:
			// First, the head is steered until segment 9 sits at x 136-142 and y at 30. After 30
			// frames segment 9 switches to its circling attack.
			if(segments[9].hitTimer == 0)
			{
				if(frameCount > 30)
				{
					segments[9].hitTimer = 1;
					frameCount = 0;
					timer = 0;
				}
				if(segments[9].x < 136) x += 6;
				if(segments[9].x > 142) x -= 6;
				if(y < 30) y += 2;
				if(y > 30) y -= 2;
			}
			else
			{
				y = 30 + (Trig.sin(timer << 2) >> 5);
				// This overrides the chained x until the next update recomputes it, so draw sees
				// the circled position.
				segments[9].x = 75 + (Trig.cos(timer << 2) >> 4);
				if(frameCount >= 100 && frameCount <= 200)
				{
					if(frameCount < 200 && frameCount % 6 == 0)
					{
						GameCanvas.spawnShot(segments[9].x+35,segments[9].y+26, shotAngle);
						shotAngle += 20;
					}
				}
				else
				{
					timer++;
					if(frameCount % 20 == 0)
					{
						GameCanvas.spawnShotAimed(segments[9].x+35,segments[9].y+26);
					}
				}
				if(frameCount == 250)
					frameCount = 0;
			}
			break;

		default:
			break;
		}

		if(hitTimer == 0)
		{
		}
	}
	public void draw(Graphics graphics)
	{
		// Draws from the tail forward so front parts overlap. A segment with spare>0 is drawn from
		// 73 px lower in the image on frames divisible by 3, then restored, so spare 3 gives three
		// flashes.
		for(int i = 9; i >= 2; i--)
		{
			if(segments[i].spare>0)
				if (frameCount%3 == 0)
					segments[i].anchorY = segments[i].anchorY + 73;

			segments[i].draw(graphics);
			if(i == 2 && segments[2].visible && segments[2].hitTimer == 1)
				GameCanvas.drawClippedImage(0, 0, 22, 16, segments[2].x+3, segments[2].y+24, image);

			if(segments[i].spare>0)
				if (frameCount%3 == 0)
				{
					segments[i].anchorY = segments[i].anchorY - 73;
					segments[i].spare--;
				}
		}

		for(int i = 1; i >= 0; i--)
			if(segments[i].spare>0)
				if (frameCount%3 == 0)
					segments[i].anchorY = segments[i].anchorY + 73;

		// Segments 0 and 1 are each drawn as three image pieces rather than through their own
		// draw.
		if(segments[0].visible)
			GameCanvas.drawClippedImage(7, 22+segments[0].anchorY, 19, 14, segments[0].x, segments[0].y+22, image);
		if(segments[1].visible)
			GameCanvas.drawClippedImage(7, segments[1].anchorY, 19, 14, segments[1].x, segments[1].y, image);

		// Shift has lower precedence than minus, so this is (s0.y-s2.y)>>3. In phase 0 the
		// difference is -14, which gives yo 2 here and 4 for the outer pieces, bending the parts
		// apart.
		int yo = -(segments[0].y-segments[2].y >> 3);
		if(segments[0].visible)
			GameCanvas.drawClippedImage(26, 17+segments[0].anchorY, 18, 19, segments[0].x+19, (segments[0].y+17)+yo, image);
		if(segments[1].visible)
			GameCanvas.drawClippedImage(26, segments[1].anchorY, 18, 19, segments[1].x+19, segments[1].y-yo, image);

		yo = -(segments[0].y-segments[2].y >> 3)<<1;
		if(segments[0].visible)
			GameCanvas.drawClippedImage(44, segments[0].anchorY, 35, 36, segments[0].x+19+18, segments[0].y+yo, image);
		if(segments[1].visible)
			GameCanvas.drawClippedImage(44, segments[1].anchorY, 35, 36, segments[1].x+19+18, segments[1].y-yo, image);
		
		for(int i = 1; i >= 0; i--)
		{
			if(segments[i].spare>0)
				if (frameCount%3 == 0)
				{
					segments[i].anchorY = segments[i].anchorY - 73;
					segments[i].spare--;
				}
		}
	}

	public void onStep()
	{
		// Finds the lowest-index visible segment. Segments die front to back, and segment 1 goes
		// along with whichever one is hit.
		int index = 10;
		for(int i = 0; i < 10; i++)
		{
			if(segments[i].visible)
				index = Math.min(i, index);
		}
		
		segments[index].deactivate();
		segments[1].deactivate();
		// The first hit from phases 0-2 starts phase 3. Losing segment 5 forces phase 4, and
		// losing segment 8 forces phase 5.
		if(hitTimer < 3)
		{
			hitTimer = 3;
			frameCount = 0;
		}
		if(index == 5)
			hitTimer = 4;
		if(index == 0)
			spare += 300;
		else
		if(index < 5)
			spare += 125;
		else
			spare += 50;
		if(index==8)
		{
			spare += 250;
			hitTimer = 5;
			frameCount=0;
		}
	
		GameCanvas.spawnEffect(segments[index].x+15, segments[index].y+30, 1, 3, 8);	
		// Each segment pays value/10, which is 789 coins. Segment 9 pays the full 7899 on top.
		GameCanvas.coins += value / 10;
		if(index == 9) 
		{
			GameCanvas.spawnEffect(segments[index].x+35, segments[index].y+35, 1, 3, 8);
			GameCanvas.addMessage(GameData.messages[9]);
			deactivate();
			GameCanvas.coins += value;
			GameCanvas.titleMode = true;
		}
	}

	public boolean collidesWith(Sprite sprite)
	{
		boolean collided = false;
		for(int i = 0; i < 10; i++)
		{
			if(!segments[i].visible)
				continue;
			if(!segments[i].collidesWith(sprite))
				continue;
			
			// This reduces to i == 2 && hitTimer != 1: segment 2 only counts while its gun is
			// exposed.
			if((i == 2) && ((i != 2) || (segments[i].hitTimer != 1)))
				continue;

			collided = true;
			// Any touch counts as a collision, but a segment from 2 on only flashes once the
			// segment before it is gone.
			if(i >= 2)
			{
				if(segments[i - 1].visible)
					continue;
			}
			segments[i].spare = 3;
		}

		return collided;
	}
}
