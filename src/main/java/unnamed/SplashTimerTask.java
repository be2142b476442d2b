/*
 * Each run is one step of the splash sequence: it shows the frame at SplashCanvas.frameIndex and
 * chains a fresh task, so delays[i] is how long frame i stays up. With three resource names, two
 * runs load frames 1 and 2. A third run then finds frameIndex equal to 3, cancels the timer and
 * calls showMenu.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Image;

public final class SplashTimerTask extends TimerTask
{
    /**
     * stream, bytes and length are scratch values used during a single run.
     */
    public DataInputStream stream;
    private final SplashCanvas splash;
    public byte[] bytes;
    public int length;

    public SplashTimerTask(SplashCanvas splash)
    {
        this.splash = splash;
        this.stream = null;
    }

    public final void run()
    {
        if (SplashCanvas.frameIndex < splash.resourceNames.length)
        {
            try
            {
                this.stream = new DataInputStream(this.getClass().getResourceAsStream("/" + splash.resourceNames[SplashCanvas.frameIndex]));
                this.stream.skipBytes(splash.imageOffsets[SplashCanvas.frameIndex * 2]);
                this.length = splash.imageOffsets[SplashCanvas.frameIndex * 2 + 1];
                this.bytes = new byte[this.length];
                this.stream.readFully(this.bytes, 0, this.length);
                splash.frameImage = Image.createImage(this.bytes, 0, this.length);
                this.stream.close();
            }
            catch (Exception e)
            {
                // A frame that fails to load leaves the previous image on screen, and the sequence
                // still advances.
                e.printStackTrace();
            }
            if (splash.bgColors != null)
            {
                splash.bgColor = splash.bgColors[SplashCanvas.frameIndex];
            }
            // schedule the next frame with its own delay
            splash.timer.cancel();
            // A cancelled java.util.Timer cannot schedule again, so a new one is created;
            // cancelling from inside this task still lets the current run finish.
            splash.timer = new Timer();
            splash.timer.schedule(new SplashTimerTask(this.splash), splash.delays[SplashCanvas.frameIndex]);
            SplashCanvas.frameIndex++;
            splash.repaint();
            return;
        }
        // The timer is stopped before the menu is shown, so no further frames are scheduled.
        splash.timer.cancel();
        splash.showMenu();
    }
}
