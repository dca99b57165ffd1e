/*
 * Each update call steers the ship from the direction inputs and clamps it to the playfield, fires
 * from the static bullets pool on a frame timer, moves every live bullet with updateBullet and
 * resolves its hits on GameCanvas.enemies, and runs the probe, which drains enemies and removes
 * GameCanvas.shots. spawnBullet shapes a shot by kind, applyPowerUp changes that kind and the fire
 * delay, and draw renders ship, muzzle flashes, bullets, probe screen flashes and the game over
 * text. currentKind, spawnDelay, lifeCounter, flashTimer and extraShotKind are static, so every
 * Player shares them, and each constructor replaces the bullets array.
 */
package JalreRel;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Player ship. It owns a fixed pool of MAX_BULLETS shot sprites in bullets, reused by slot, and a probe
 * sprite launched by a full combo count.
 */
class Player extends Sprite
{
   /**
    * Per-frame movement in pixels; with no input on an axis the value eases by 1 toward 0 each
    * frame, so from speed 4 the ship coasts 3, 2, then 1 pixel.
    */
   int velX;
   int velY;
   public static final int MAX_BULLETS = 24;
   public static Sprite[] bullets;
   /**
    * Counts down every frame, even below zero; a shot fires when it is at most 0 and it is then
    * set to spawnDelay, so a delay of 6 gives one shot every 6 frames and the default 0 gives one
    * every frame.
    */
   int spawnTimer = 0;
   int frameCounter = 0;
   /**
    * While positive, draw overlays an animated 16 by 16 frame on the ship; restart and power-up 0
    * set it to 100 frames.
    */
   static int flashTimer = 0;
   int angleIndex = 0;
   /**
    * Vertical velocities cycled for kinds 1 and 2; angleIndex is pre-incremented, so the first
    * such shot takes -20, then -40, -20, 0, 20 and so on.
    */
   int[] angleTable = {0, -20, -40, -20, 0, 20, 40, 20};
   int speed = 4;
   /**
    * True fires on the timer without input; false fires only on a fire press plus the burstCount
    * follow-up shots.
    */
   boolean autoSpawn = true;
   /**
    * In manual fire mode a press refills this to 3 and each shot uses one, so after release up to
    * three more shots follow, one per timer period.
    */
   int burstCount = 3;
   static final int NO_TARGET = -1;
   static int currentKind = 3;
   /**
    * Only the value -1 is read, which enables the extra homing shot; power-up 7 sets it.
    */
   static int extraShotKind = 0;
   int targetIndex;
   static int spawnDelay;
   /**
    * Lives left; restart lowers it unless cheat3Found, and when it is below zero the end of the
    * slide-in sets GameCanvas.gameState and subState to 1 and draw shows gameOverText.
    */
   static int lifeCounter;
   static final int FULL_ENERGY = 128;
   /**
    * Counts bullet hits, capped at 256; at 256 a fire press launches the probe and clears it.
    */
   int comboCount = 0;
   /**
    * Set by restart; while true, steering is off and the ship slides right from off-screen until x
    * reaches 20.
    */
   boolean dying = false;
   /**
    * Flips between 0 and 1 on each timed shot; kind 8 uses it to send its extra segment up or down
    * in turn.
    */
   int facing = 0;
   int pickupStep = 0;
   Sprite probe;

/**
 * Builds the pool with fixed 8 by 8 sprites; spawnBullet rewrites each slot's kind, damage, sheet
 * anchor and motion on reuse. The ship starts at (10, 58) with full energy.
 */
public Player(Image img, int wid, int ht, int variant, int anchorX, int anchorY)
{
    super(img, wid, ht, variant, anchorX, anchorY, 0);
    this.reset();
    this.x = 10;
    this.y = 58;
    bullets = new Sprite[MAX_BULLETS];
    for (int i = 0; i < MAX_BULLETS; i++)
    {
        bullets[i] = new Sprite(img, 8, 8, 8, 32, 40, 0);
    }
    probe = new Sprite(img, 21, 24, 0, 0, 0, 0);
    spare = FULL_ENERGY;
}

    /**
     * Spends a life and restarts at x = -16 with dying set, so update slides it right by speed per
     * frame: at speed 4 it passes -12, -8 and on to 20 in nine frames and then clears dying.
     * JalreRel_2.level takes the current scene.
     */
    public void restart()
    {
        if (!GameCanvas.cheat3Found)
        {
            lifeCounter--;
        }
        GameCanvas.addMessage(GameData.restartMessage);
        spare = FULL_ENERGY;
        dying = true;
        flashTimer = 100;
        x = -16;
        y = 64;
        JalreRel_2.level = GameCanvas.scene;
    }

    public void update(int dx, int dy, boolean fire)
    {
        frameCount++;
        if (flashTimer > 0)
        {
            flashTimer--;
        }
        if (fire && GameCanvas.cheat2Found)
        {
            // Each fire press steps through power-ups 1 to 8 then 0. pickupStep counts every
            // frame that fire is down.
            applyPowerUp(++pickupStep % 9);
        }
        // Needs a full combo; reset and setPosition relaunch the probe at the ship.
        if (fire && (comboCount >= 256))
        {
            probe.reset();
            probe.setPosition(x, y);
            comboCount = 0;
        }
        if(probe.visible)
        {
            probe.advanceFrame();

            // Each frame the probe covers a quarter of the gap to the ship plus a circling offset
            // from the angle frameCount times 16: with ship x 40 and probe x 20 the base is (40 +
            // 60) / 4 = 25.
            probe.x = ((x + probe.x + probe.x + probe.x) / 4) + (Trig.cos(probe.frameCount << 4) / 48) + 2;

            probe.y = ((y + probe.y + probe.y + probe.y) / 4) + (Trig.sin(probe.frameCount << 4) / 48) - 2;

            // Each enemy shot is tested against the probe in both argument orders, and either hit
            // removes the shot.
            for(int i = 0; i < GameCanvas.spriteCount; i++)
            {
                if (probe.collidesWith(GameCanvas.shots[i]))
                {
                    GameCanvas.shots[i].deactivate();
                }
                else if (GameCanvas.shots[i].collidesWith(probe))
                {
                    GameCanvas.shots[i].deactivate();
                }
            }

            // Living enemies touching the probe lose 3 per frame, and any living enemy whose spare
            // is 0 or less after the check gets onStep.
            for(int iter = 0; iter < GameCanvas.enemyCount; iter++)
            {
                if (((GameCanvas.enemies[iter].visible) && (GameCanvas.enemies[iter].spare > 0)))
                {
                    if ((probe.collidesWith(GameCanvas.enemies[iter])) || (GameCanvas.enemies[iter].collidesWith(probe)))
                    {
                        GameCanvas.enemies[iter].spare -= 3;
                    }
                    if (GameCanvas.enemies[iter].spare <= 0)
                    {
                        GameCanvas.enemies[iter].onStep();
                    }
                }
            }
            // hitTimer counts probe frames here; at 2 every enemy slot below enemyCount loses 16,
            // visible or not, and draw fills the screen black at 1 and 3 and white at 2.
            probe.hitTimer++;
            if (probe.hitTimer == 2)
            {
                for(int j = 0; j < GameCanvas.enemyCount; j++)
                {
                    GameCanvas.enemies[j].spare -= 16;
                }
            }
            // The probe expires once its frameCount passes 170; draw blinks it from 150.
            if (probe.frameCount > 170)
            {
                probe.deactivate();
            }
        }
        // Steering needs energy left and no slide-in in progress.
        if ((spare > 0) && (!dying))
        {
            switch (dy)
            {
                // Up press gives velY -speed and frame 5, which the check after the moves turns
                // into 4 in the same call.
                case -1:
                    velY = -speed;
                    frame = 5;
                    break;
                // Releasing eases the tilt: frame 4 goes to 5 then 6, and frame 0 goes to 7 then
                // 6, while velY decays one step per frame.
                case 0:
                    if (velY > 0)
                    {
                        velY--;
                    }
                    if (velY < 0)
                    {
                        velY++;
                    }
                    if (frame == 0)
                    {
                        frame = 7;
                    }
                    else if (frame == 4)
                    {
                        frame = 5;
                    }
                    else
                    {
                        frame = 6;
                    }
                    break;
                case 1:
                    velY = speed;
                    frame = 7;
            }
            switch (dx)
            {
                case -1:
                    velX = -speed;
                    break;
                case 0:
                    if (velX > 0)
                    {
                        velX--;
                    }
                    if (velX < 0)
                    {
                        velX++;
                    }
                    break;
                case 1:
                    velX = speed;
            }
            x += velX;
            y += velY;
            // Full speed deepens the tilt from 5 to 4 going up or from 7 to 0 going down.
            if (velY == -speed && frame == 5)
            {
                frame = 4;
            }
            if (velY == speed && frame == 7)
            {
                frame = 0;
            }
        }
        // The slide-in moves right by speed each frame until x reaches 20; lifeCounter is checked
        // only when it ends.
        if(dying)
        {
            if (x < 20)
            {
                x += speed;
            }
            else
            {
                dying = false;
                if (lifeCounter < 0)
                {
                    GameCanvas.gameState = 1;
                    GameCanvas.subState = 1;
                }
            }
        }
        else if (x < 0)
        {
            x = 0;
        }
        // The right edge stops at 140 except in title mode.
        if ((!GameCanvas.titleMode) && (x > 140))
        {
            x = 140;
        }
        if (y < 0)
        {
            y = 0;
        }
// Scene 3 lets the ship go lower, to 131, against 115 elsewhere.
if (GameCanvas.scene == 3)
{
    if (y > 131)
    {
        y = 131;
    }
}
else if (y > 115)
{
    y = 115;
}
// Auto mode fires whenever the timer runs out and the ship is not sliding in; manual mode needs
// the timer plus a fire press or leftover burst shots.
if ((((spawnTimer <= 0 && !dying) && autoSpawn) || (!autoSpawn && (fire || (burstCount > 0)) && (spawnTimer <= 0))))
{
    if (burstCount > 0)
    {
        burstCount--;
    }
    if (fire)
    {
        burstCount = 3;
    }
    spawnTimer = spawnDelay;
    // Passing x as 0 makes the shot start at the ship.
    spawnBullet(GameCanvas.findFreeSlot(bullets, MAX_BULLETS), 0, 0, 0);
    facing = 1 - facing;
}
spawnTimer--;
frameCounter++;
// With extraShotKind at -1 a homing shot of kind -1 is added every 15 frames on top of the normal
// stream.
if ((extraShotKind == -1 && frameCounter % 15 == 0 && !dying))
{
    spawnBullet(GameCanvas.findFreeSlot(bullets, MAX_BULLETS), -1, 0, 0);
}
for (int i = 0; i < MAX_BULLETS; i++)
{
    if (bullets[i].visible)
    {
        updateBullet(i);
        for (int j = 0; j < GameCanvas.enemyCount; j++)
        {
            // Rechecked because a bullet is removed on its first hit, so it damages at most one
            // enemy.
            if (bullets[i].visible)
            {
                if (GameCanvas.enemies[j].visible)
                {
                    if (GameCanvas.enemies[j].collidesWith(bullets[i]))
                    {
                        // A bullet's spare is the damage it deals; for enemies spare is hit points
                        // and for the player it is energy.
                        GameCanvas.enemies[j].spare -= bullets[i].spare;
                        GameCanvas.spawnPuff(bullets[i].x, bullets[i].y);
                        bullets[i].deactivate();
                        // Segments of kinds 7 and 8 are linked through value; a hit scatters
                        // the next segment and mirrors the one after it, so only two links past
                        // the hit one react.
                        if (bullets[i].variant == 7 || bullets[i].variant == 8)
                        {
                            // scatter the rest of the linked chain
                            int k = bullets[i].value;
                            if (k >= 0)
                            {
                                Sprite sprite = bullets[k];
                                if ((sprite.visible && (sprite.variant == 7 || sprite.variant == 8)))
                                {
                                    // Java's remainder keeps the sign, so nextInt() % 2 is -1, 0
                                    // or 1 and dy becomes -900, -300 or 300.
                                    sprite.dy = -300 + (GameCanvas.random.nextInt() % 2) * 600;

                                    // Halves the current horizontal speed and adds a random -127
                                    // to 127.
                                    sprite.dx = (sprite.dx >> 1) + GameCanvas.random.nextInt() % 128;
                                }
                                if (sprite.value >= 0)
                                {
                                    Sprite sprite1 = bullets[sprite.value];
                                    if ((sprite1.visible && (sprite1.variant == 7 || sprite1.variant == 8)))
                                    {
                                        sprite1.dx = sprite.dx;
                                        sprite1.dy = -sprite.dy;
                                    }
                                }
                            }
                        }
                        if (comboCount < 256)
                        {
                            comboCount++;
                        }
                        if (GameCanvas.enemies[j].spare <= 0)
                        {
                            GameCanvas.enemies[j].onStep();
                        }
                    }
                }
            }
        }
    }
}
}

/**
 * Sets up a shot, or a group of shots, of currentKind in destSlot, or of shotKind when nonzero. A
 * nonzero x moves the ship to (x, y) for the spawn and restores it afterwards, so a spawn at
 * column 0 cannot be asked for this way. Extra group members take their own slots from
 * findFreeSlot.
 */
public void spawnBullet(int destSlot, int shotKind, int x, int y)
{
    int savedX = 0;
    int savedY = 0;
    bullets[destSlot].variant = currentKind;
    // A nonzero shotKind overrides the kind; 0 keeps currentKind, so kind 0 can never be requested
    // here.
    if (shotKind != 0)
    {
        bullets[destSlot].variant = shotKind;
    }
    if (x != 0)
    {
        savedX = this.x;
        savedY = this.y;
        this.x = x;
        this.y = y;
    }

switch (bullets[destSlot].variant)
{
// Homing shot: 2 damage, starting at speed 600 straight ahead; it is dropped at once when no
// living enemy exists to lock onto.
case -1 :
    bullets[destSlot].spare = 2;
    bullets[destSlot].anchorX = 24;
    bullets[destSlot].anchorY = 0;
    bullets[destSlot].setPositionAndVelocity(this.x + 10, this.y + 2, 600, 0);
    bullets[destSlot].hitTimer = 0;
    assignNearestTarget(destSlot);
    if (bullets[destSlot].value == NO_TARGET)
    {
        bullets[destSlot].deactivate();
    }
    break;
case 1 :
    // Spread shot: each call takes the next vertical velocity from angleTable; kind 2 differs from
    // 1 by speed 600 and damage 5.
    bullets[destSlot].setPositionAndVelocity(this.x + 10, this.y + 2, 500, this.angleTable[(++this.angleIndex % this.angleTable.length)]);
    bullets[destSlot].spare = 4;
    bullets[destSlot].frame = 3;
    bullets[destSlot].anchorX = 32;
    bullets[destSlot].anchorY = 40;
    break;
case 2 :
    bullets[destSlot].setPositionAndVelocity(this.x + 10, this.y + 2, 600, this.angleTable[(++this.angleIndex % this.angleTable.length)]);
    bullets[destSlot].spare = 5;
    bullets[destSlot].frame = 3;
    bullets[destSlot].anchorX = 32;
    bullets[destSlot].anchorY = 40;
    break;
// Kinds 3 and 4 fly straight at 800; 4 deals 4 damage against 3 and uses another sheet row.
case 3 :
    bullets[destSlot].spare = 3;
    bullets[destSlot].anchorX = 16;
    bullets[destSlot].anchorY = 113;
    bullets[destSlot].setPositionAndVelocity(this.x + 10, this.y + 2, 800, 0);
    break;
case 4 :
    bullets[destSlot].spare = 4;
    bullets[destSlot].anchorX = 16;
    bullets[destSlot].anchorY = 105;
    bullets[destSlot].setPositionAndVelocity(this.x + 10, this.y + 2, 800, 0);
    break;
// Adds two diagonal side shots at vertical speeds -500 and 500; with no break, execution continues
// into case 5, which makes destSlot the straight shot at 1000. hitTimer 1 on the side shots stops
// updateBullet cycling their frames.
case 6 :
{
    int s = GameCanvas.findFreeSlot(bullets, MAX_BULLETS);
    bullets[s].variant = currentKind;
    bullets[s].spare = 3;
    bullets[s].anchorX = 32;
    bullets[s].anchorY = 24;
    bullets[s].hitTimer = 1;
    bullets[s].setPositionAndVelocity(this.x + 10, this.y + 2, 500, -500);
    s = GameCanvas.findFreeSlot(bullets, MAX_BULLETS);
    bullets[s].variant = currentKind;
    bullets[s].spare = 3;
    bullets[s].anchorX = 32;
    bullets[s].anchorY = 32;
    bullets[s].hitTimer = 1;
    bullets[s].setPositionAndVelocity(this.x + 10, this.y + 2, 500, 500);
}
case 5 :
    bullets[destSlot].spare = 4;
    bullets[destSlot].anchorX = 0;
    bullets[destSlot].anchorY = 176;
    bullets[destSlot].setPositionAndVelocity(this.x + 10, this.y + 2, 1000, 0);
    break;
// Adds an unlinked diagonal segment whose vertical speed is -500 for facing 0 and 500 for facing
// 1, then continues into case 7 for the three linked straight segments.
case 8 :
{
    int s = GameCanvas.findFreeSlot(bullets, MAX_BULLETS);
    bullets[s].variant = currentKind;
    bullets[s].spare = 2;
    bullets[s].anchorX = 0;
    bullets[s].anchorY = 160;
    bullets[s].setPositionAndVelocity(this.x + 3, this.y + 2, 500, -500 + (this.facing * 1000));
    bullets[s].hitTimer = 1;
    bullets[s].value = -1;
}
// Builds a straight head at x + 10, middle at x + 3 and tail at x - 2, all at speed 800.
case 7 :
{
    bullets[destSlot].spare = 3;
    bullets[destSlot].anchorX = 0;
    bullets[destSlot].anchorY = 128;
    bullets[destSlot].setPositionAndVelocity(this.x + 10, this.y + 2, 800, 0);
    int s = GameCanvas.findFreeSlot(bullets, MAX_BULLETS);
    bullets[s].variant = currentKind;
    bullets[s].spare = 2;
    bullets[s].anchorX = 0;
    bullets[s].anchorY = 152;
    bullets[s].setPositionAndVelocity(this.x + 3, this.y + 2, 800, 0);
    bullets[s].hitTimer = 1;
    int s2 = GameCanvas.findFreeSlot(bullets, MAX_BULLETS);
    bullets[s2].variant = currentKind;
    bullets[s2].spare = 2;
    bullets[s2].anchorX = 0;
    bullets[s2].anchorY = 160;
    bullets[s2].setPositionAndVelocity(this.x - 2, this.y + 2, 800, 0);
    bullets[s2].hitTimer = 1;
    // link the three segments head -> middle -> tail
    bullets[destSlot].value = s;
    bullets[s].value = s2;
    bullets[s2].value = -1;
    break;
}
}
if (x != 0)
{
    this.x = savedX;
    this.y = savedY;
}
}

	/**
	 * Stores in value the index of the nearest living enemy by horizontal plus vertical
	 * distance, or -1 if none; on ties the lower index wins, and distances of 9999 or more are
	 * never chosen.
	 */
	public void assignNearestTarget(int index) {
	    int minDist = 9999;
	    int newTarget = NO_TARGET;
        for(int i = 0; i < GameCanvas.enemyCount; i++){
		   if ((GameCanvas.enemies[i].visible) && (GameCanvas.enemies[i].spare > 0)){
		      // Distance is the sum of axis gaps: a shot at (20, 50) and an enemy at (60, 40) are
		      // 40 + 10 = 50 apart.
		      int tempDist = Math.abs(bullets[index].x - GameCanvas.enemies[i].x) + Math.abs(bullets[index].y - GameCanvas.enemies[i].y);
		      if(tempDist < minDist) {
			     minDist = tempDist;
				 newTarget = i;
			  }
		   }
		}
		bullets[index].value = newTarget;
	}

/**
 * Advances one live bullet a frame by kind and removes it when it expires or leaves the screen;
 * kinds 7 and 8 run on through the code of 5, 6, 3 and 4, and kinds 5 and 6 through that of 3 and
 * 4.
 */
public void updateBullet(int index)
{
    switch (bullets[index].variant)
    {
    case -1 :
        if (bullets[index].value != NO_TARGET)
        {
            int target = bullets[index].value;
            // Enemies with kind 5 or 16 are not steered toward; the shot keeps its course.
            if (((GameCanvas.enemies[target].kind != 5) && (GameCanvas.enemies[target].kind != 16)))
            {
                // Aims at the target's left box edge horizontally and its box centre vertically,
                // measured from the shot.
                int targetAngle = Trig.angle((GameCanvas.enemies[target].y - bullets[index].y) + ((GameCanvas.enemies[target].boxBottom - GameCanvas.enemies[target].boxTop) >> 1) + GameCanvas.enemies[target].boxTop, (GameCanvas.enemies[target].x - bullets[index].x) + GameCanvas.enemies[target].boxLeft);
                // The new velocity is a quarter of the old one plus the unit direction, so from dx
                // 600 and a cosine c the next dx is about (600 + c) / 4 and the turn is gradual;
                // hitTimer keeps the angle for draw's frame choice.
                bullets[index].dx = ((bullets[index].dx + Trig.cos(targetAngle)) >> 1) / 2;
                bullets[index].dy = ((bullets[index].dy + Trig.sin(targetAngle)) >> 1) / 2;
                bullets[index].hitTimer = targetAngle;
                // After steering, a target that has died is replaced with the nearest living
                // enemy, or NO_TARGET.
                if ((!GameCanvas.enemies[target].visible) || (GameCanvas.enemies[target].spare <= 0))
                {
                    assignNearestTarget(index);
                }
            }
        }
        bullets[index].update(0, 0, true);
        // Homing shots last 100 of their own frames.
        if (bullets[index].frameCount > 100)
        {
            bullets[index].deactivate();
        }
        break;
    case 1 :
    case 2 :
        if (this.frameCount > 0)
        {
            bullets[index].update(0, 0, true);
        }
        // Vertical speed grows by a tenth each frame in integer steps: 40 becomes 44, 48, 52,
        // while speeds from -9 to 9 never grow.
        bullets[index].dy += (bullets[index].dy / 10);
        // The frame turns backward through 7 to 0 while moving down and forward otherwise,
        // wrapping at 8.
        if (bullets[index].dy > 0)
        {
            bullets[index].frame--;
            if (bullets[index].frame < 0)
            {
                bullets[index].frame = 7;
            }
        }
        else
        {
            bullets[index].frame = ++bullets[index].frame % 8;
        }
        if (bullets[index].offscreen)
        {
            bullets[index].deactivate();
        }
        break;
    case 7 :
    case 8 :
        // Kinds 7 and 8 bounce off per-scene vertical limits: 0 to 120 in scene 1, 18 to 102 in
        // scene 2, 0 to 136 in scene 3; other scenes have none.
        if ((GameCanvas.scene == 1 &&
                (bullets[index].y < 0 || bullets[index].y > 120)))
        {
            bullets[index].dy = -bullets[index].dy;
        }
        if ((GameCanvas.scene == 2 &&
                (bullets[index].y < 18 || bullets[index].y > 102)))
        {
            bullets[index].dy = -bullets[index].dy;
        }
        if ((GameCanvas.scene == 3 &&
                (bullets[index].y < 0 || bullets[index].y > 136)))
        {
            bullets[index].dy = -bullets[index].dy;
        }
    case 5 :
    case 6 :
        // Only pieces with hitTimer 0 cycle through 3 frames; spawnBullet marks side pieces with
        // 1.
        if ((bullets[index].hitTimer == 0))
        {
            bullets[index].frame = bullets[index].frameCount % 3;
        }
    case 3 :
    case 4 :
        if (this.frameCount > 0)
        {
            bullets[index].update(0, 0, true);
        }
        if (bullets[index].offscreen)
        {
            bullets[index].deactivate();
        }
        break;
    }
}

/**
 * powerUp also indexes GameData.powerUpMessages. Values 1, 2, 8 and 0 are one-off effects; 3 to 6
 * pick a weapon family, 3 for kinds 7 and 8, 4 for 1 and 2, 6 for 3 and 4, 5 for 5 and 6; 7
 * enables the extra homing shot.
 */
public void applyPowerUp(int powerUp)
{
    GameCanvas.addMessage(GameData.powerUpMessages[powerUp]);
    if (powerUp == 1)
    {
        lifeCounter++;
        return;
    }
    if (powerUp == 2)
    {
        spare = FULL_ENERGY;
        return;
    }
    if (powerUp == 8)
    {
        probe.reset();
        probe.setPosition(x, y);
        // Starts the probe at frameCount 168, near the 170 limit at which update removes it.
        probe.frameCount = 168;
        return;
    }
    if (powerUp == 0)
    {
        flashTimer = 100;
        return;
    }
    // Returns with no change when the pickup is the family of an even current kind: 3 for 8, 4 for
    // 2, 6 for 4 and 5 for 6.
    if (currentKind == (powerUp == 3 ? 8 : powerUp == 4 ? 2 : powerUp == 6 ? 4 : powerUp == 5 ? 6 : -1))
    {
        return;
    }
    // An even kind is a family's upgraded level; another family's pickup jumps straight to that
    // family's even kind, so kind 2 plus pickup 6 gives kind 4 with delay 6.
    if (currentKind % 2 == 0)
    {
        switch (powerUp)
        {
            case 7:
            extraShotKind = -1;
            break;
            case 3:
            currentKind = 8;
            spawnDelay = 7;
            break;
            case 4:
            currentKind = 2;
            spawnDelay = 5;
            break;
            case 6:
            currentKind = 4;
            spawnDelay = 6;
            break;
            case 5:
            currentKind = 6;
            spawnDelay = 5;
            break;
            default:
            break;
        }
    }
    else
    {
        // With an odd kind, the same family's pickup upgrades to the even kind and another
        // family's gives its odd kind: from the starting kind 3, pickup 6 gives 4, pickup 4 gives
        // 1 with delay 6, and a second 4 then gives 2 with delay 5.
        switch (powerUp)
        {
            case 7:
            extraShotKind = -1;
            break;
            case 3:
            if (currentKind == 7)
            {
                currentKind = 8;
                spawnDelay = 7;
            }
            else
            {
                currentKind = 7;
                spawnDelay = 7;
            }
            break;
            case 4:
            if (currentKind == 1)
            {
                currentKind = 2;
                spawnDelay = 5;
            }
            else
            {
                currentKind = 1;
                spawnDelay = 6;
            }
            break;
            case 6:
            if (currentKind == 3)
            {
                currentKind = 4;
                spawnDelay = 6;
            }
            else
            {
                currentKind = 3;
                spawnDelay = 6;
            }
            break;
            case 5:
            if (currentKind == 5)
            {
                currentKind = 6;
                spawnDelay = 6;
            }
            else
            {
                currentKind = 5;
                spawnDelay = 4;
            }
            break;
            default:
            break;
        }
    }
}

/**
 * Draws the ship, a two-frame engine flame behind it and the flashTimer overlay, then each visible
 * bullet with its muzzle flash, the probe with its screen flash, and the game over text when lives
 * are below zero.
 */
public void draw(Graphics graphics)
{
    // The ship's sheet row is frame times height below anchorY, and it is offset vertically by
    // GameCanvas.scrollY.
    GameCanvas.drawClippedImage(offsetX + anchorX, (frame * height) + anchorY, width, height, x, GameCanvas.scrollY + y, image);
    GameCanvas.drawClippedImage(0, 112 + ((frameCount % 2) * 8), 6, 7, x - 4, y + 2, image);
    if (flashTimer > 0)
    {
        GameCanvas.drawClippedImage(40, 105 + ((frameCount % 5) * 16), 16, 16, x + 1, y - 2, image);
    }
    Sprite sprite;
    for (int iter = 0; iter < MAX_BULLETS; iter++)
    {
        int flashFrame;
        sprite = bullets[iter];
        if (sprite.visible)
        {
            // For a bullet's first frames, frameCount below 3, a muzzle flash is drawn beside the
            // ship at x + 12, its sheet row picked by frameCount - 1.
            flashFrame = sprite.frameCount - 1;
            switch (sprite.variant)
            {
            case -1 :
                // Homing shots pick their frame from the stored steering angle shifted right by 4.
                bullets[iter].frame = bullets[iter].hitTimer >> 4;
                break;
            case 1 :
            case 2 :
                if (sprite.frameCount < 3)
                {
                    GameCanvas.drawClippedImage(16, 58 + flashFrame * 12, 8, 12, x + 12, y, image);
                }
                break;
            case 4 :
                // Kind 4 adds an 8 by 8 piece 8 pixels ahead of the shot, then continues into the
                // flash code of 3, 5 and 6.
                GameCanvas.drawClippedImage(16, 121, 8, 8, bullets[iter].x + 8, bullets[iter].y, image);
            case 3 :
            case 5 :
            case 6 :
                if (sprite.frameCount < 3)
                {
                    GameCanvas.drawClippedImage(16, 0 + flashFrame * 14, 6, 14, x + 12, y - 1, image);
                }
                break;
            case 7 :
            case 8 :
                if (sprite.frameCount < 3)
                {
                    GameCanvas.drawClippedImage(16, 29 + flashFrame * 13, 8, 13, x + 12, y, image);
                }
                break;
            }
            bullets[iter].draw(graphics);
        }
    }

    if (probe.visible)
    {
        // Drawn every frame before probe frameCount 150, then every other frame so it blinks
        // before expiry; the sheet row cycles with the ship's frameCount.
        if (probe.frameCount < 150 || frameCount % 2 == 0)
        {
            GameCanvas.drawCenteredImage(10, 128 + 24 * (2 - frameCount % 3), 21, 24, probe.x, probe.y, image);
        }

        // The clip spans the full 176 by 128 area so the fills below cover the whole screen.
        graphics.setClip(0, 0, 176, 128);

        if ((probe.hitTimer == 1 || probe.hitTimer == 3))
        {
            graphics.setColor(0x00, 0x00, 0x00);
            graphics.fillRect(0, 0, 176, 128);
        }
        else if (probe.hitTimer == 2)
        {
            graphics.setColor(0xff, 0xff, 0xff);
            graphics.fillRect(0, 0, 176, 128);
        }
    }

    if (lifeCounter < 0)
    {
        GameCanvas.drawOutlinedText(0xff, 0xff, 0x8c, GameData.gameOverText, 88, 58, 1);
    }
}



}
