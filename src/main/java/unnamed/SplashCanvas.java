/*
 * Plays a timed sequence of full-screen images, each centred on its own background colour, and
 * then switches to the main menu. The constructor decodes frame 0 and starts a Timer. Each
 * SplashTimerTask loads the next frame into frameImage, updates bgColor, schedules its successor
 * and repaints; after the last frame it calls showMenu. The frame counter is static, so every
 * instance shares it.
 */
package unnamed;

import MeldaBex.MeldaBex_2;

import java.io.DataInputStream;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas
{
    /**
     * Index of the next frame to load; the constructor sets it to 1 because frame 0 is loaded
     * there.
     */
    public static int frameIndex;
    public int bgColor;
    public String[] resourceNames;
    public long[] delays;
    /**
     * When true, the sequence ends without changing the displayed screen.
     */
    public boolean finished;
    public MeldaBex_2 app;
    public int[] bgColors = null;
    public boolean needsInit = true;
    public int screenWidth, screenHeight;
    public Image frameImage;
    /**
     * Pairs of byte offset and length, with frame i at indices 2i and 2i+1, running parallel to
     * resourceNames, delays and bgColors.
     */
    public int[] imageOffsets = null;
    Timer timer;

    public SplashCanvas(MeldaBex_2 appRef, String[] resourceNames, long[] delays, int[] bgColors, int[] imageOffsets, boolean finished)
    {
        this.resourceNames = resourceNames;
        this.delays = delays;
        this.app = appRef;
        this.bgColors = bgColors;
        this.imageOffsets = imageOffsets;
        this.finished = finished;
        this.setFullScreenMode(true);
        try
        {
            // each frame is stored as (offset, length) inside its resource file
            DataInputStream is = new DataInputStream(this.getClass().getResourceAsStream("/" + this.resourceNames[0]));
            is.skipBytes(this.imageOffsets[0]);
            byte[] data = new byte[this.imageOffsets[1]];
            is.readFully(data, 0, data.length);
            is.close();
            this.frameImage = Image.createImage(data, 0, data.length);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // If the first frame cannot be read the app is asked to exit, but the rest of the
            // constructor still runs.
            this.app.exit();
        }
        frameIndex = 1;
        this.bgColor = this.bgColors[0];
        this.timer = new Timer();
        // delays[0] is how long frame 0 stays on screen before the first task runs.
        this.timer.schedule(new SplashTimerTask(this), this.delays[0]);
    }

    private void initSize()
    {
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
    }

    public final void paint(Graphics g)
    {
        if (this.needsInit)
        {
            this.initSize();
            this.needsInit = false;
        }
        g.setColor(this.bgColor);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(this.frameImage, (this.screenWidth - this.frameImage.getWidth()) / 2, (this.screenHeight - this.frameImage.getHeight()) / 2, 0);
    }

    /**
     * Called by the timer task once every frame has been shown.
     */
    void showMenu()
    {
        if (this.finished)
        {
            return;
        }
        this.app.display.setCurrent(this.app.mainMenu);
    }
}
