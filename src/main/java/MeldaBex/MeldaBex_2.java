package MeldaBex;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.HelpCanvas;
import unnamed.HelpCanvas2;
import unnamed.MemoryMonitor;
import unnamed.MenuCanvas;
import unnamed.PageNumberCanvas;
import unnamed.PagedResourceReader;
import unnamed.QuestionCanvas;
import unnamed.RichText;
import unnamed.SplashCanvas;
import unnamed.TextPageCanvas;
import unnamed.TextReaderCanvas;

public class MeldaBex_2 extends MIDlet {

	public Display display;
	public TextReaderCanvas practiceCanvas;
	public MenuCanvas mainMenu;
	public QuestionCanvas examCanvas;
	public RichText richText;
	public HelpCanvas2 resultCanvas;
	public HelpCanvas reviewCanvas;
	public PageNumberCanvas reviewNumberCanvas;
	public TextPageCanvas infoCanvas;
	public PagedResourceReader reader;
	
	/**
	 * Lets the anonymous Runnable below pass the MIDlet, since inside it "this" refers to the
	 * Runnable.
	 */
	public MeldaBex_2 midlet = this;
	
	public void pauseApp() {
		
	}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

	public void startApp() 
	{
		
		// A resume calls startApp again; the screens and threads of the first start carry on.
		if (display != null)
		{
			return;
		}
		display = Display.getDisplay(this);
		new MemoryMonitor().start();
	
		// Create the screens in a background thread while the splash screen shows.
		new Thread(new Runnable() {
			
			public void run() 
			{
				// These fields are assigned on this thread with no locking, so screens that read
				// examCanvas, mainMenu or richText must not be painted before it finishes.
				examCanvas = new QuestionCanvas(midlet);
				mainMenu = new MenuCanvas(midlet);
				resultCanvas = new HelpCanvas2(midlet);
				reader = new PagedResourceReader();
				reviewCanvas = new HelpCanvas(midlet);
				reviewNumberCanvas = new PageNumberCanvas(midlet);
				infoCanvas = new TextPageCanvas(midlet);
				richText = new RichText();
				richText.height = 20; // Initial buffer height
				richText.backColor = 0xD4DDED;
				// Must run before any wrapText or drawText call, because both read glyphWidths and
				// asciiWidths.
				richText.loadGlyphs();

				practiceCanvas = new TextReaderCanvas (midlet);
			}
		}).start();
		
		// Display the splash screen
		String[] images = {"l1k","l2i","firbk1al"};// Files to show
		long[] times = {5000,4000,4000};// How long to show them
		int[] colours = {0xFFFFFF, 0xFFFFFF,0xB8B8B8};// For padding and backdrop
		// The second value of each pair equals the offset RichText.loadGlyphs skips to in the same
		// file (6257 in l1k, 8401 in l2i), so keep them in step.
		int[] offsets= {0, 6257, 0, 8401, 0, 11756};// Byte ranges of the images within the files
		SplashCanvas mySplashScreen = new SplashCanvas(midlet, images, times, colours, offsets, false);
		display.setCurrent(mySplashScreen);
	}
	
	public void exit()
	{
		destroyApp(true);
	}
}
