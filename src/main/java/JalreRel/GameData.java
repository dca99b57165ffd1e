package JalreRel;

/**
 * The game's texts. The ticker's bitmap font draws letters, digits and spaces; every other sign
 * draws the same glyph.
 */
class GameData 
{
	static String[] messages = {
		"Beetle squashed",
		"Watch the roots",
		"Grab the bonus",
		"Press 0 for manual fire",
		"Combo full fire the probe",
		"Bugs ahead",
		"Keep moving",
		"Stay out of their way",
		"Collect coins",
		"The worm is gone",
		"Big bug down",
		"Ladybug down"
	};
	
	static String[] dropMessages = {
		"Look up",
		"Falling bug down"
	};
	
	/** One for each applyPowerUp number 0..8. */
	static String[] powerUpMessages = {
		"Shield",
		"Extra life",
		"Full energy",
		"Chain gun",
		"Wave gun",
		"Laser",
		"Blaster",
		"Homing shots",
		"Probe"
	};
	
	static String restartMessage = "Ship lost";
	
	static String gameOverText = "GAME OVER";
	
	static String[] helpLines = {
		"Arrows or 2 4 6 8 move",
		"1 3 7 9 move diagonally",
		"The ship fires by itself",
		"0 switches to FIRE",
		"Pick up the bonus icons",
		"Full combo: FIRE for the probe",
		"Left soft key or * pauses",
		"Press any key"
	};
	
	static String title = "Bugs in the Roots";
	
	static String startMessage = "Choose a level";
	
	/** By scene; scene 1 is the first level. */
	static String[] sceneNames = {
		"Surface",
		"Level 1 The Roots"
	};
	
	static String[] introLinesA = {
		"Deep under the garden",
		"the insects are restless",
		"and they are marching up",
		"One small ship",
		"is all that stands",
		"between them and us"
	};
	
	static String[] introLinesB = {
		"Fly into the roots",
		"shoot every bug you meet",
		"and pick up what they drop",
		"At the end waits",
		"the great worm",
		"Good luck pilot"
	};
}
