package JalreRel;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Player ship. It owns a fixed pool of MAX_BUGS shot sprites in bugs, reused by slot, and a probe
 * sprite launched by a full combo count.
 */
class Player extends Sprite
{
   int velX;
   int velY;
   public static final int MAX_BUGS = 24;
   public static Sprite[] bugs;
   int spawnTimer = 0;
   int frameCounter = 0;
   static int flashTimer = 0;
   int angleIndex = 0;
   int[] angleTable = {0, -20, -40, -20, 0, 20, 40, 20};
   int speed = 4;
   boolean autoSpawn = true;
   int burstCount = 3;
   static final int STATE_IDLE = 0;
   static final int STATE_WALK = 1;
   static final int STATE_ATTACK = 2;
   static final int STATE_HURT = 3;
   static final int STATE_FALL = 4;
   static final int STATE_JUMP = 5;
   static final int STATE_CLIMB = 6;
   static final int STATE_FLY = 7;
   static final int STATE_DIE = 8;
   static final int SPRITE_STAND = 0;
   static final int SPRITE_RUN_1 = 1;
   static final int SPRITE_RUN_2 = 2;
   static final int SPRITE_RUN_3 = 3;
   static final int SPRITE_JUMP = 4;
   static final int SPRITE_FALL = 5;
   static final int SPRITE_HIT = 6;
   static final int SPRITE_SWIM = 7;
   static final int SPRITE_DEAD = 8;
   static final int NO_TARGET = -1;
   /**
    * Starts at 3, the base kind of its family.
    */
   static int currentKind = 3;
   static int rapidFire = 0;
   int targetIndex;
   static int spawnDelay;
   static int lifeCounter;
   static final int FULL_ENERGY = 128;
   int comboCount = 0;
   boolean dying = false;
   int facing = 0;
   int enemyCount = 0;
   Sprite probe;

public Player(Image img, int wid, int ht, int variant, int anchorX, int anchorY)
{
    super(img, wid, ht, variant, anchorX, anchorY, 0);
    this.reset();
    this.x = 10;
    this.y = 0x3a;
    // The pool is static, so each new Player replaces the one earlier instances used.
    bugs = new Sprite[MAX_BUGS];
    for (int i = 0; i < MAX_BUGS; i++)
    {
        bugs[i] = new Sprite(img, 8, 8, 8, 32, 40, 0);
    }
    probe = new Sprite(img, 21, 24, 0, 0, 0, 0);
    spare = FULL_ENERGY;
}

    public void restart()
    {
        // cheat3Found keeps the life count from falling.
        if (!GameCanvas.cheat3Found)
        {
            lifeCounter--;
        }
        GameCanvas.addMessage(GameData.restartMessage);
        spare = FULL_ENERGY;
        dying = true;
        flashTimer = 100;
        // Starts off the left edge; update slides the ship back in while dying is set.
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
            // Each fire press steps through power-ups 1 to 8 then 0. enemyCount here is this
            // object's counter, not GameCanvas.enemyCount.
            applyPowerUp(++enemyCount % 9);
        }
        // A full combo count of 256 is spent on launching the probe at the player.
        if (fire && (comboCount >= 256))
        {
            probe.reset();
            probe.setPosition(x, y);
            comboCount = 0;
        }
        if(probe.visible)
        {
            probe.advanceFrame();

            // Moves the probe a quarter of the way toward the player each frame, e.g. player x 40
            // and probe x 80 give 70, then adds a circling offset whose angle steps by 16 per
            // frame.
            probe.x = ((x + probe.x + probe.x + probe.x) / 4) + (Trig.cos(probe.frameCount << 4) / 48) + 2;

            probe.y = ((y + probe.y + probe.y + probe.y) / 4) + (Trig.sin(probe.frameCount << 4) / 48) - 2;

            for(int i = 0; i < GameCanvas.spriteCount; i++)
            {
                // Tested both ways round, so an overlap seen from either sprite removes the shot.
                if (probe.collidesWith(GameCanvas.shots[i]))
                {
                    GameCanvas.shots[i].deactivate();
                }
                else if (GameCanvas.shots[i].collidesWith(probe))
                {
                    GameCanvas.shots[i].deactivate();
                }
            }

            for(int iter = 0; iter < GameCanvas.enemyCount; iter++)
            {
                if (((GameCanvas.enemies[iter].visible) && (GameCanvas.enemies[iter].spare > 0)))
                {
                    if ((probe.collidesWith(GameCanvas.enemies[iter])) || (GameCanvas.enemies[iter].collidesWith(probe)))
                    {
                        // Drains 3 per frame for as long as the probe overlaps.
                        GameCanvas.enemies[iter].spare -= 3;
                    }
                    if (GameCanvas.enemies[iter].spare <= 0)
                    {
                        GameCanvas.enemies[iter].onStep();
                    }
                }
            }
            probe.hitTimer++;
            // On the second probe frame every enemy loses 16, visible or not; draw shows this
            // frame as a white full-screen flash between two black ones.
            if (probe.hitTimer == 2)
            {
                for(int j = 0; j < GameCanvas.enemyCount; j++)
                {
                    GameCanvas.enemies[j].spare -= 16;
                }
            }
            // Lifetime limit; power-up 8 starts the count at 168 so the probe ends almost at once,
            // leaving mainly the flash.
            if (probe.frameCount > 170)
            {
                probe.deactivate();
            }
        }
        // Input is ignored with no energy or while re-entering after a restart.
        if ((spare > 0) && (!dying))
        {
            // Tilt rows: 6 is level, 5 and 4 lean up, 7 and 0 lean down. A held direction shows
            // the full row at once; on release one frame of the halfway row leads back to 6.
            switch (dy)
            {
                case -1:
                    velY = -speed;
                    frame = 5;
                    break;
                case 0:
                    // Without input speed decays by 1 per frame, so from 4 it stops in four
                    // frames.
                    if (velY > 0)
                    {
                        velY--;
                    }
                    if (velY < 0)
                    {
                        velY++;
                    }
                    if (frame == SPRITE_STAND)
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
            if (velY == -speed && frame == 5)
            {
                frame = 4;
            }
            if (velY == speed && frame == 7)
            {
                frame = SPRITE_STAND;
            }
        }
        // Re-entry after restart: x slides from -16 in steps of speed until it reaches 20, nine
        // steps at speed 4; only then is a negative life count turned into the game-over state.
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
        // The right limit applies outside title mode only.
        if ((!GameCanvas.titleMode) && (x > 140))
        {
            x = 140;
        }
        if (y < 0)
        {
            y = 0;
        }
// Scene 3 lets the ship go 16 pixels lower than the other scenes.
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
// Automatic mode fires whenever the timer runs out and the player is not dying. Manual mode needs
// fire or a leftover burst; holding fire keeps refilling the burst to 3, so three more shots
// follow each release.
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
    spawnEnemy(GameCanvas.findFreeSlot(bugs, MAX_BUGS), 0, 0, 0);
    // Alternates 0 and 1 so kind 8 side shots go up and down in turn.
    facing = 1 - facing;
}
// Runs down every frame and may go negative; any value up to 0 allows the next spawn.
spawnTimer--;
frameCounter++;
// With rapidFire at -1 a homing shot of kind -1 is added every 15 frames on top of the normal
// stream.
if ((rapidFire == -1 && frameCounter % 15 == 0 && !dying))
{
    spawnEnemy(GameCanvas.findFreeSlot(bugs, MAX_BUGS), -1, 0, 0);
}
for (int i = 0; i < MAX_BUGS; i++)
{
    if (bugs[i].visible)
    {
        updateEnemy(i);
        for (int j = 0; j < GameCanvas.enemyCount; j++)
        {
            // Rechecked because a bug is removed on its first hit, so it damages at most one
            // enemy.
            if (bugs[i].visible)
            {
                if (GameCanvas.enemies[j].visible)
                {
                    if (GameCanvas.enemies[j].collidesWith(bugs[i]))
                    {
                        // A bug's spare is the damage it deals; for enemies spare is hit points
                        // and for the player it is energy.
                        GameCanvas.enemies[j].spare -= bugs[i].spare;
                        GameCanvas.spawnPuff(bugs[i].x, bugs[i].y);
                        bugs[i].deactivate();
                        // Segments of kinds 7 and 8 are linked through value; a hit scatters
                        // the next segment and mirrors the one after it, so only two links past
                        // the hit one react.
                        if (bugs[i].variant == 7 || bugs[i].variant == 8)
                        {
                            // scatter the rest of the linked chain
                            int k = bugs[i].value;
                            if (k >= 0)
                            {
                                Sprite sprite = bugs[k];
                                if ((sprite.visible && (sprite.variant == 7 || sprite.variant == 8)))
                                {
                                    // nextInt() may be negative, so the remainder is -1, 0 or 1
                                    // and dy becomes -900, -300 or 300.
                                    sprite.dy = -300 + (GameCanvas.random.nextInt() % 2) * 600;

                                    // Halves the old dx and adds a value between -127 and 127.
                                    sprite.dx = (sprite.dx >> 1) + GameCanvas.random.nextInt() % 128;
                                }
                                if (sprite.value >= 0)
                                {
                                    Sprite sprite1 = bugs[sprite.value];
                                    if ((sprite1.visible && (sprite1.variant == 7 || sprite1.variant == 8)))
                                    {
                                        sprite1.dx = sprite.dx;
                                        sprite1.dy = -sprite.dy;
                                    }
                                }
                            }
                        }
                        // Capped at 256, the value at which fire launches the probe.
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
 * Fills slot destSlot with a shot of the current kind; some kinds also claim extra slots from the
 * pool.
 */
public void spawnEnemy(int destSlot, int fromSlot, int x, int y)
{
    int iTmpX = 0;
    int iTmpY = 0;
    bugs[destSlot].variant = currentKind;
    // A nonzero fromSlot overrides the kind; 0 keeps currentKind, so kind 0 can never be requested
    // here.
    if (fromSlot != 0)
    {
        bugs[destSlot].variant = fromSlot;
    }
    // A nonzero x borrows that position for the spawn and restores the player's afterwards; x of 0
    // means spawn at the player.
    if (x != 0)
    {
        iTmpX = this.x;
        iTmpY = this.y;
        this.x = x;
        this.y = y;
    }

switch (bugs[destSlot].variant)
{
case -1 :
    bugs[destSlot].spare = 2;
    bugs[destSlot].anchorX = 24;
    bugs[destSlot].anchorY = 0;
    bugs[destSlot].setPositionAndVelocity(this.x + 10, this.y + 2, 600, 0);
    bugs[destSlot].hitTimer = 0;
    assignNearestTarget(destSlot);
    // With no living enemy to chase, the homing shot is removed at once.
    if (bugs[destSlot].value == -1)
    {
        bugs[destSlot].deactivate();
    }
    break;
case 1 :
    // Each shot takes the next vertical speed from angleTable, giving a wave that sweeps 0, -20,
    // -40, -20, 0, 20, 40, 20.
    bugs[destSlot].setPositionAndVelocity(this.x + 10, this.y + 2, 500, this.angleTable[(++this.angleIndex % this.angleTable.length)]);
    bugs[destSlot].spare = 4;
    bugs[destSlot].frame = 3;
    bugs[destSlot].anchorX = 32;
    bugs[destSlot].anchorY = 40;
    break;
case 2 :
    bugs[destSlot].setPositionAndVelocity(this.x + 10, this.y + 2, 600, this.angleTable[(++this.angleIndex % this.angleTable.length)]);
    bugs[destSlot].spare = 5;
    bugs[destSlot].frame = 3;
    bugs[destSlot].anchorX = 32;
    bugs[destSlot].anchorY = 40;
    break;
case 3 :
    bugs[destSlot].spare = 3;
    bugs[destSlot].anchorX = 16;
    bugs[destSlot].anchorY = 113;
    bugs[destSlot].setPositionAndVelocity(this.x + 10, this.y + 2, 800, 0);
    break;
case 4 :
    bugs[destSlot].spare = 4;
    bugs[destSlot].anchorX = 16;
    bugs[destSlot].anchorY = 105;
    bugs[destSlot].setPositionAndVelocity(this.x + 10, this.y + 2, 800, 0);
    break;
// No break: kind 6 adds two diagonal shots, then falls into case 5 for the straight main shot.
case 6 :
{
    int s = GameCanvas.findFreeSlot(bugs, 24);
    bugs[s].variant = currentKind;
    bugs[s].spare = 3;
    bugs[s].anchorX = 32;
    bugs[s].anchorY = 24;
    bugs[s].hitTimer = 1;
    bugs[s].setPositionAndVelocity(this.x + 10, this.y + 2, 500, -500);
    s = GameCanvas.findFreeSlot(bugs, 24);
    bugs[s].variant = currentKind;
    bugs[s].spare = 3;
    bugs[s].anchorX = 32;
    bugs[s].anchorY = 32;
    bugs[s].hitTimer = 1;
    bugs[s].setPositionAndVelocity(this.x + 10, this.y + 2, 500, 500);
}
case 5 :
    bugs[destSlot].spare = 4;
    bugs[destSlot].anchorX = 0;
    bugs[destSlot].anchorY = 176;
    bugs[destSlot].setPositionAndVelocity(this.x + 10, this.y + 2, 1000, 0);
    break;
// No break: kind 8 adds one side shot whose vertical speed flips with facing, -500 or 500, then
// falls into case 7 for the three-segment chain.
case 8 :
{
    int s = GameCanvas.findFreeSlot(bugs, 24);
    bugs[s].variant = currentKind;
    bugs[s].spare = 2;
    bugs[s].anchorX = 0;
    bugs[s].anchorY = 160;
    bugs[s].setPositionAndVelocity(this.x + 3, this.y + 2, 500, -500 + (this.facing * 1000));
    bugs[s].hitTimer = 1;
    // -1 ends this shot's chain, so hitting it scatters nothing.
    bugs[s].value = -1;
}
case 7 :
{
    bugs[destSlot].spare = 3;
    bugs[destSlot].anchorX = 0;
    bugs[destSlot].anchorY = 128;
    bugs[destSlot].setPositionAndVelocity(this.x + 10, this.y + 2, 800, 0);
    int s = GameCanvas.findFreeSlot(bugs, 24);
    bugs[s].variant = currentKind;
    bugs[s].spare = 2;
    bugs[s].anchorX = 0;
    bugs[s].anchorY = 152;
    bugs[s].setPositionAndVelocity(this.x + 3, this.y + 2, 800, 0);
    bugs[s].hitTimer = 1;
    int s2 = GameCanvas.findFreeSlot(bugs, 24);
    bugs[s2].variant = currentKind;
    bugs[s2].spare = 2;
    bugs[s2].anchorX = 0;
    bugs[s2].anchorY = 160;
    bugs[s2].setPositionAndVelocity(this.x - 2, this.y + 2, 800, 0);
    bugs[s2].hitTimer = 1;
    // link the three segments head -> middle -> tail
    bugs[destSlot].value = s;
    bugs[s].value = s2;
    bugs[s2].value = -1;
    break;
}
}
if (x != 0)
{
    this.x = iTmpX;
    this.y = iTmpY;
}
}

	/**
	 * Stores in value the index of the nearest living enemy by horizontal plus vertical
	 * distance, or -1 if none; on ties the lower index wins, and distances of 9999 or more are
	 * never chosen.
	 */
	public void assignNearestTarget(int index) {
	    int minDist = 9999;
	    int newTarget = -1;
        for(int i = 0; i < GameCanvas.enemyCount; i++){
		   if ((GameCanvas.enemies[i].visible) && (GameCanvas.enemies[i].spare > 0)){
		      int tempDist = Math.abs(bugs[index].x - GameCanvas.enemies[i].x) + Math.abs(bugs[index].y - GameCanvas.enemies[i].y);
		      if(tempDist < minDist) {
			     minDist = tempDist;
				 newTarget = i;
			  }
		   }
		}
		bugs[index].value = newTarget;
	}

public void updateEnemy(int index)
{
    switch (bugs[index].variant)
    {
    case -1 :
        if (bugs[index].value != -1)
        {
            int iTarget = bugs[index].value;
            // Enemies with kind 5 or 16 are not steered toward; the shot keeps its course.
            if (((GameCanvas.enemies[iTarget].kind != 5) && (GameCanvas.enemies[iTarget].kind != 16)))
            {
                // Aims at the target's left edge and the middle of its box height.
                int targetAngle = Trig.angle((GameCanvas.enemies[iTarget].y - bugs[index].y) + ((GameCanvas.enemies[iTarget].boxBottom - GameCanvas.enemies[iTarget].boxTop) >> 1) + GameCanvas.enemies[iTarget].boxTop, (GameCanvas.enemies[iTarget].x - bugs[index].x) + GameCanvas.enemies[iTarget].boxLeft);
                // Blends the old velocity with the heading and halves it twice; hitTimer keeps the
                // angle so draw can pick a frame from it.
                bugs[index].dx = ((bugs[index].dx + Trig.cos(targetAngle)) >> 1) / 2;
                bugs[index].dy = ((bugs[index].dy + Trig.sin(targetAngle)) >> 1) / 2;
                bugs[index].hitTimer = targetAngle;
                if ((!GameCanvas.enemies[iTarget].visible) || (GameCanvas.enemies[iTarget].spare <= 0))
                {
                    // The shot is steered at a dead target for this frame, and a new one is picked
                    // for the next.
                    assignNearestTarget(index);
                }
            }
        }
        bugs[index].update(0, 0, true);
        if (bugs[index].frameCount > 100)
        {
            bugs[index].deactivate();
        }
        break;
    case 1 :
    case 2 :
        if (this.frameCount > 0)
        {
            bugs[index].update(0, 0, true);
        }
        // Vertical speed grows by a tenth each frame, e.g. 40, 44, 48; integer division keeps any
        // value below 10 unchanged, so level shots stay level.
        bugs[index].dy += (bugs[index].dy / 10);
        if (bugs[index].dy > 0)
        {
            // Spins backward while moving down and forward otherwise, over frames 0 to 7.
            bugs[index].frame--;
            if (bugs[index].frame < 0)
            {
                bugs[index].frame = 7;
            }
        }
        else
        {
            bugs[index].frame = ++bugs[index].frame % 8;
        }
        if (bugs[index].offscreen)
        {
            bugs[index].deactivate();
        }
        break;
    case 7 :
    case 8 :
        // Kinds 7 and 8 bounce between scene-specific vertical limits, then fall through to the
        // animation and movement below.
        if ((GameCanvas.scene == 1 &&
                (bugs[index].y < 0 || bugs[index].y > 120)))
        {
            bugs[index].dy = -bugs[index].dy;
        }
        if ((GameCanvas.scene == 2 &&
                (bugs[index].y < 18 || bugs[index].y > 102)))
        {
            bugs[index].dy = -bugs[index].dy;
        }
        if ((GameCanvas.scene == 3 &&
                (bugs[index].y < 0 || bugs[index].y > 136)))
        {
            bugs[index].dy = -bugs[index].dy;
        }
    case 5 :
    case 6 :
        // hitTimer 1 marks the extra side shots, which keep a fixed frame.
        if ((bugs[index].hitTimer == 0))
        {
            bugs[index].frame = bugs[index].frameCount % 3;
        }
    // Shared tail for kinds 3 to 8: move, and drop once offscreen.
    case 3 :
    case 4 :
        if (this.frameCount > 0)
        {
            bugs[index].update(0, 0, true);
        }
        if (bugs[index].offscreen)
        {
            bugs[index].deactivate();
        }
        break;
    }
}

public void applyPowerUp(int powerUp)
{
    // The message is shown for every power-up number, so it must index powerUpMessages.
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
    // Even kinds are upgraded weapons; from one, a weapon pickup switches straight to the upgraded
    // kind of its family. From an odd kind, a pickup of the same family upgrades it and another
    // family starts at its base kind.
    if (currentKind % 2 == 0)
    {
        switch (powerUp)
        {
            // Pickups map to families: 3 to kinds 7/8, 4 to 1/2, 6 to 3/4, 5 to 5/6; 7 turns on
            // homing shots without changing the kind.
            case 7:
            rapidFire = -1;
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
        switch (powerUp)
        {
            case 7:
            rapidFire = -1;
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

public void draw(Graphics graphics)
{
    GameCanvas.drawClippedImage(offsetX + anchorX, (frame * height) + anchorY, width, height, x, GameCanvas.scrollY + y, image);
    GameCanvas.drawClippedImage(0, 112 + ((frameCount % 2) * 8), 6, 7, x - 4, y + 2, image);
    if (flashTimer > 0)
    {
        GameCanvas.drawClippedImage(40, 105 + ((frameCount % 5) * 16), 16, 16, x + 1, y - 2, image);
    }
    Sprite sprite;
    for (int iter = 0; iter < MAX_BUGS; iter++)
    {
        int state;
        sprite = bugs[iter];
        if (sprite.visible)
        {
            state = sprite.frameCount - 1;
            switch (sprite.variant)
            {
            case -1 :
                // The stored heading, in steps of 16, selects the frame row.
                bugs[iter].frame = bugs[iter].hitTimer >> 4;
                break;
            case 1 :
            case 2 :
                // A muzzle flash at the player is drawn for a shot's first two frames.
                if (sprite.frameCount < 3)
                {
                    GameCanvas.drawClippedImage(16, 58 + state * 12, 8, 12, x + 12, y, image);
                }
                break;
            case 4 :
                // Kind 4 draws an extra piece beside the shot, then shares the muzzle flash of
                // kinds 3, 5 and 6.
                GameCanvas.drawClippedImage(16, 121, 8, 8, bugs[iter].x + 8, bugs[iter].y, image);
            case 3 :
            case 5 :
            case 6 :
                if (sprite.frameCount < 3)
                {
                    GameCanvas.drawClippedImage(16, 0 + state * 14, 6, 14, x + 12, y - 1, image);
                }
                break;
            case 7 :
            case 8 :
                if (sprite.frameCount < 3)
                {
                    GameCanvas.drawClippedImage(16, 29 + state * 13, 8, 13, x + 12, y, image);
                }
                break;
            }
            bugs[iter].draw(graphics);
        }
    }

    if (probe.visible)
    {
        // Blinks on alternate frames once the probe passes frame 150, before it expires after 170.
        if (probe.frameCount < 150 || frameCount % 2 == 0)
        {
            GameCanvas.drawCenteredImage(10, 128 + 24 * (2 - frameCount % 3), 21, 24, probe.x, probe.y, image);
        }

        // Clip reset so the fills cover the whole 176 by 128 area.
        graphics.setClip(0, 0, 176, 128);

        // Flash frames of the probe blast: black, white, black.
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
        GameCanvas.drawOutlinedText(0xff, 0xff, 0x8c, GameData.gameOverText, 0x58, 0x3a, 1);
    }
}



}
