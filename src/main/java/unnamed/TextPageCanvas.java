/*
 * Shows one text resource, chosen by pageIndex, as a window of whole wrapped lines that scrolls
 * one line at a time. On the first paint after creation or after the back key, loadPage reads the
 * bytes and has the shared richText wrap them, which yields the line count and the offsets in
 * richText.lineBreaks; loadPage then picks the first window. scrollUp and scrollDown move
 * lineIndex one entry at a time, and renderText redraws only the bytes from startOffset to
 * endOffset into textImage. The richText object and its settings are shared with other screens, so
 * they are reset on each load.
 */
package unnamed;

import MeldaBex.MeldaBex_2;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextPageCanvas extends Canvas
{
    public MeldaBex_2 app;
    public Image textImage;
    public byte pageBytes[];
    /**
     * startOffset and endOffset bound the bytes drawn; firstByte and lastByte span the whole page.
     */
    public int screenWidth, screenHeight, imageTop, startOffset, endOffset, firstByte, lastByte, pageIndex;
    public boolean needsInit = true, needsLayout = true;
    public Image titleImage;
    /**
     * lineIndex is the lineBreaks index that ends the window, which starts linesPerPage entries
     * earlier; lastLine is the count returned by wrapText.
     */
    public short lineIndex, firstLine, linesPerPage, lastLine;

    public TextPageCanvas(MeldaBex_2 appRef)
    {
        this.app = appRef;
        this.setFullScreenMode(true);
    }

    private void initialize()
    {
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        this.needsInit = false;
    }

    private void renderText()
    {
        // The buffer height is estimated from the byte span: 100 bytes at line height 18 give 100
        // * 15 / 18 + 1 = 84 pixels.
        this.app.richText.height = (short) ((this.endOffset - this.startOffset) * 15 / this.app.richText.lineHeight + 1);
        this.app.richText.drawText(this.pageBytes, (short) this.startOffset, (short) this.endOffset, (short) -1, (short) -1);
        this.textImage = this.app.richText.buffer;
    }

    private void loadPage()
    {
        // pageIndex and titleImage must be set before the first paint, since this read and paint
        // both use them.
        this.pageBytes = this.app.reader.readResource(Integer.toString(this.pageIndex));
        this.firstByte = 0;
        this.lastByte = this.pageBytes.length - 1;
        this.app.richText.lineHeight = 18;
        // lineBreaks is cleared before wrapping, so the lookups below read only the entries
        // present after this page's wrapText.
        this.app.richText.lineBreaks.removeAllElements();
        this.app.richText.maxLines = 1;
        // The window height in whole lines between header and footer: with a 208-pixel screen, a
        // 30-pixel header and a 20-pixel footer, (208 - 50) / 18 = 8 lines.
        this.linesPerPage = (short) ((this.screenHeight - (this.app.mainMenu.headerImage.getHeight() + this.app.mainMenu.footerTile.getHeight())) / this.app.richText.lineHeight);
        this.startOffset = this.firstByte;
        this.lastLine = this.app.richText.wrapText(this.pageBytes, (short) this.firstByte, (short) this.lastByte);
        // Scrolling up stops once lineIndex returns to this first window end.
        this.firstLine = this.linesPerPage;
        this.app.richText.height = (short) (this.screenHeight - (this.app.mainMenu.headerImage.getHeight() + this.app.mainMenu.footerTile.getHeight()));
        // Longer text shows its first linesPerPage lines. Shorter text ends at entry lastLine - 1
        // and sets lineIndex to lastLine, so the down arrow stays hidden.
        if (this.lastLine > this.linesPerPage)
        {
            this.endOffset = ((Short) this.app.richText.lineBreaks.elementAt(this.linesPerPage)).shortValue();
            this.lineIndex = this.linesPerPage;
        }
        else
        {
            this.endOffset = ((Short) this.app.richText.lineBreaks.elementAt(this.lastLine - 1)).shortValue();
            this.lineIndex = this.lastLine;
        }
        // Boundary bytes with the values -13 or -32 are left out of the drawn range; this check
        // needs endOffset to be at least 1.
        if (this.pageBytes[this.endOffset - 1] == -13 || this.pageBytes[this.endOffset - 1] == -32)
        {
            this.endOffset--;
        }
        if (this.pageBytes[this.startOffset] == -13 || this.pageBytes[this.startOffset] == -32)
        {
            this.startOffset++;
        }
        this.imageTop = this.app.mainMenu.headerImage.getHeight() + 2;
        // Cleared here, so later paints reuse this layout until the back key sets it again.
        this.needsLayout = false;
        this.renderText();
    }

    private void scrollDown()
    {
        // With linesPerPage 8 and lastLine 12, lineIndex runs from 8 up to 11, and the last window
        // reads entries 3 through 11.
        if (this.lineIndex < this.lastLine - 1)
        {
            this.lineIndex++;
            this.startOffset = ((Short) this.app.richText.lineBreaks.elementAt(this.lineIndex - this.linesPerPage)).shortValue();
            this.endOffset = ((Short) this.app.richText.lineBreaks.elementAt(this.lineIndex)).shortValue();
            if (this.pageBytes[this.endOffset - 1] == -13)
            {
                this.endOffset--;
            }
            if (this.pageBytes[this.startOffset] == -32)
            {
                this.startOffset++;
            }
        }
    }

    private void scrollUp()
    {
        // firstLine equals linesPerPage, so the start index lineIndex - linesPerPage never goes
        // below 0.
        if (this.lineIndex > this.firstLine)
        {
            this.lineIndex--;
            this.startOffset = ((Short) this.app.richText.lineBreaks.elementAt(this.lineIndex - this.linesPerPage)).shortValue();
            this.endOffset = ((Short) this.app.richText.lineBreaks.elementAt(this.lineIndex)).shortValue();
            if (this.pageBytes[this.endOffset - 1] == -13 || this.pageBytes[this.endOffset - 1] == -32)
            {
                this.endOffset--;
            }
            if (this.pageBytes[this.startOffset] == -32)
            {
                this.startOffset++;
            }
        }
    }

    public final void paint(Graphics g)
    {
        if (this.needsInit)
        {
            initialize();
        }
        if (this.needsLayout)
        {
            loadPage();
        }
        g.setColor(212, 221, 237);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(this.textImage, ((this.screenWidth - this.textImage.getWidth()) / 2) + 4, this.imageTop, 0);

        app.mainMenu.paintDisplay(g);

        g.setColor(255, 255, 255);
        // The arrows use the same tests as scrollDown and scrollUp, so each one shows exactly when
        // that direction can still move.
        if (this.lineIndex < this.lastLine - 1)
        {
            g.fillTriangle(this.screenWidth / 2 - 4, this.screenHeight - 7, this.screenWidth / 2 + 4, this.screenHeight - 7, this.screenWidth / 2, this.screenHeight);
        }
        if (this.lineIndex > this.firstLine)
        {
            g.fillTriangle(this.screenWidth / 2, this.screenHeight - 24, this.screenWidth / 2 - 4, this.screenHeight - 15, this.screenWidth / 2 + 4, this.screenHeight - 15);
        }
        g.drawImage(titleImage, ((this.screenWidth - titleImage.getWidth()) / 2) + 4, 1, 0);
        g.drawImage(this.app.mainMenu.backKeyImage, 6, this.screenHeight - this.app.mainMenu.backKeyImage.getHeight(), 0);
    }

    public final void keyPressed(int code)
    {
        // left soft key goes back to the menu
        if (code == -6 || code == -21)
        {
            // Forces loadPage on the next paint, so the page is read again from pageIndex when
            // this canvas is shown again.
            this.needsLayout = true;
            this.app.display.setCurrent(this.app.mainMenu);
            return;
        }
        int action = this.getGameAction(code);
        // right soft key acts as fire
        if (code == -7 || code == -22)
        {
            action = Canvas.FIRE;
        }
        switch (action)
        {
            // Each step re-renders the text image, even when the window is already at its limit.
            case Canvas.UP:
                this.scrollUp();
                this.renderText();
                break;
            case Canvas.DOWN:
                this.scrollDown();
                this.renderText();
                break;
        }
        this.repaint();
    }

    /**
     * Holding up or down repeats the press, so the text scrolls line by line.
     */
    public final void keyRepeated(int code)
    {
        this.keyPressed(code);
    }
}
