package JalreRel;

/**
 * Fixed-point trigonometry. A full turn is 256 steps and any int wraps into it; sin and cos are
 * scaled to 1024, and y grows downwards as on the screen.
 */
class Trig 
{
	static int[] sines = new int[256];
	
	static
	{
		for(int i = 0; i < 256; i++)
			sines[i] = (int) Math.floor(Math.sin(i * Math.PI / 128) * 1024 + 0.5);
	}
	
	public static int sin(int a)
	{
		return sines[a & 255];
	}
	
	public static int cos(int a)
	{
		return sines[(a + 64) & 255];
	}
	
	/**
	 * Returns the step 0..255 that points along (dx, dy): of the steps on its side, the one whose
	 * cos and sin lie closest to that line.
	 */
	public static int angle(int dy, int dx)
	{
		int best = 0;
		int bestCross = Integer.MAX_VALUE;
		for(int a = 0; a < 256; a++)
		{
			int cross = Math.abs(cos(a) * dy - sin(a) * dx);
			if(cos(a) * dx + sin(a) * dy > 0 && cross < bestCross)
			{
				bestCross = cross;
				best = a;
			}
		}
		return best;
	}
}
