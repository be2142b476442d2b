/*
 * Lets the user type a question number of one to three digits and jump to that question. Key
 * presses build the digit string in input, and paint draws it in a box over a background made from
 * the main menu's shared images. Fire parses the number and checks it against the exam canvas's
 * question count. It then hands that question's code to the review canvas and switches the display
 * to it. The screen size and digit image are read on the first paint.
 */
package unnamed;

import MeldaBex.MeldaBex_2;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PageNumberCanvas extends Canvas
{
    /**
     * Always equals input.length(), since every append increments it and every removal decrements
     * it; the clear key uses it as the new substring end.
     */
    public byte digitCount = 0;
    public MeldaBex_2 app;
    public Image digitsImage;
    /**
     * The first character is 1 to 9 and later ones 0 to 9, at most three in all, so any non-empty
     * value parses to a number from 1 to 999.
     */
    public String input = "";
    public boolean needsInit = true;
    public short screenWidth, screenHeight;

    public PageNumberCanvas(MeldaBex_2 appRef)
    {
        this.app = appRef;
        this.setFullScreenMode(true);
    }

    /**
     * Called only from the first paint; if the digit image cannot be loaded the app is asked to
     * exit, yet needsInit is still cleared.
     */
    private void initialize()
    {
        this.screenWidth = (short) this.getWidth();
        this.screenHeight = (short) this.getHeight();
        try
        {
            this.digitsImage = Image.createImage("/num2.dll");
        } catch (Exception e)
        {
            e.printStackTrace();
            this.app.exit();
        }
        this.needsInit = false;
    }

    public final void paint(Graphics g)
    {
        if (this.needsInit)
        {
            initialize();
        }
        g.setColor(212, 221, 237);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(this.app.mainMenu.panelImage, 4, this.screenHeight - this.app.mainMenu.footerTile.getHeight() - this.app.mainMenu.panelImage.getHeight(), 0);
        // The digit image is centred and then shifted 25 pixels to the right.
        g.drawImage(this.digitsImage, ((this.screenWidth - this.digitsImage.getWidth()) / 2) + 25, (this.screenHeight - this.digitsImage.getHeight()) / 2, 0);
        g.setColor(0, 0, 0);
        // The 40x16 input box sits 30 pixels left of centre: on a 176-pixel-wide screen its left
        // edge is (176 - 60) / 2 - 30 = 28, and the text starts 10 pixels further in at 38,
        // anchored top-left (20).
        g.drawRect(((this.screenWidth - 60) / 2) - 30, (this.screenHeight - 16) / 2, 40, 16);
        g.drawString(this.input, ((this.screenWidth - 60) / 2) - 20, (this.screenHeight - 16) / 2, 20);

        app.mainMenu.paintDisplay(g);

        g.drawImage(this.app.mainMenu.backKeyImage, 6, this.screenHeight - this.app.mainMenu.backKeyImage.getHeight(), 0);
        g.drawImage(this.app.mainMenu.selectKeyImage, this.screenWidth - (this.app.mainMenu.selectKeyImage.getWidth() + 10), this.screenHeight - this.app.mainMenu.selectKeyImage.getHeight(), 0);
    }

    public final void keyPressed(int code)
    {
        // left soft key goes back
        if (code == -6 || code == -21)
        {
            this.app.display.setCurrent(this.app.resultCanvas);
            return;
        }
        // Codes 48 to 57 are the number keys '0' to '9'. Once three digits are held, any code of
        // 48 or more skips this block and falls through to the game-action check below.
        if (code >= 48)
        {
            if (this.digitCount < 3)
            {
                // a number may not start with zero
                if (code == 48 && this.digitCount == 0)
                {
                    return;
                }
                switch (code)
                {
                    case 48:
                        this.input += "0";
                        break;
                    case 49:
                        this.input += "1";
                        break;
                    case 50:
                        this.input += "2";
                        break;
                    case 51:
                        this.input += "3";
                        break;
                    case 52:
                        this.input += "4";
                        break;
                    case 53:
                        this.input += "5";
                        break;
                    case 54:
                        this.input += "6";
                        break;
                    case 55:
                        this.input += "7";
                        break;
                    case 56:
                        this.input += "8";
                        break;
                    case 57:
                        this.input += "9";
                        break;
                    // Other codes of 48 or above are dropped while fewer than three digits are
                    // held.
                    default:
                        return;
                }
                this.digitCount++;
                this.repaint();
                return;
            }
        }
        else if (code == -8 && this.digitCount != 0)
        {
            // clear key removes the last digit
            this.input = this.input.substring(0, this.digitCount - 1);
            this.digitCount--;
            this.repaint();
            return;
        }
        // Reached by negative codes other than back and clear, by clear with nothing typed, and by
        // number keys once three digits are held.
        int action = this.getGameAction(code);
        // right soft key acts as fire
        if (code == -7 || code == -22)
        {
            action = Canvas.FIRE;
        }
        switch (action)
        {
            case Canvas.FIRE:
                if (this.input.length() != 0)
                {
                    // Leading zeros are refused, so pageNum is at least 1 and pageNum - 1 is never
                    // negative; input "12" passes questions[11].code. A number above questionCount
                    // leaves the screen unchanged.
                    int pageNum = Integer.parseInt(this.input);
                    if (pageNum > this.app.examCanvas.questionCount)
                    {
                        return;
                    }
                    app.reviewCanvas.loadPage(this.app.examCanvas.questions[pageNum - 1].code);
                    this.app.display.setCurrent(app.reviewCanvas);
                    return;
                }
                // With empty input, fire neither moves on nor repaints.
                break;
        }
    }
}
