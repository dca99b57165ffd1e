/*
 * Serves as the application entry point. startApp restores a two-byte settings record, with byte 0
 * meaning sound (0 is on) and byte 1 the level, then shows a new GameCanvas. destroyApp writes
 * both values back before exiting.
 */
package JalreRel;

import com.nokia.mid.sound.Sound;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class JalreRel_2
extends MIDlet
{
	Display display;
	static boolean soundOn = true;
	static int level = 1;
	static JalreRel_2 instance;
	static Sound[] sounds;
	
	int counter;
	GameCanvas game;
	/**
	 * Defaults to sound on and level 1; these are kept when the store is empty or reading fails.
	 */
	byte[] settings = new byte[] {0,1};
	
	protected void destroyApp(boolean unconditional)
	{
		settings[0] = 0;
		if(!soundOn)
			settings[0]=1;
		
		// Stored as a byte, so level is kept in the range of a signed byte.
		settings[1] = (byte) level;
		saveSettings();
		
		display.setCurrent(null);
        notifyDestroyed();
	}

    protected void pauseApp()
	{
    }

    protected void startApp()
	{
		System.gc();
		instance = this;
		display = Display.getDisplay(this);
		
		loadSettings();
		soundOn = settings[0] == 0;
		level = settings[1];
		
		game = new GameCanvas();
		display.setCurrent(game);
	}
    
    public void loadSettings()
    {
    	try
    	{
    		RecordStore recordStore = RecordStore.openRecordStore("KIPrefs", true);
    		// Record id 1 is the one created by the first addRecord in saveSettings.
    		if(recordStore.getNumRecords() != 0)
    			settings = recordStore.getRecord(1);
    		
    		recordStore.closeRecordStore();
    	}
    	catch (Exception ex) {}
    }
    
    public void saveSettings()
    {
    	try 
    	{
    		RecordStore recordStore = RecordStore.openRecordStore("KIPrefs", true);
    		// The first save creates record 1, and later saves overwrite it in place.
    		if(recordStore.getNumRecords() == 0)
    			recordStore.addRecord(settings, 0, settings.length);
    		else
    			recordStore.setRecord(1, settings, 0, settings.length);
    		
    		recordStore.closeRecordStore();
    	}
    	catch (Exception ex) {}
    }
    
}
