/*
 * Shows numbered question pages between minPage and maxPage and, on fire, reveals the current
 * page's answer in a dialog. loadPage takes one of two paths depending on the reader's fileSuffix.
 * The text path wraps a string with wrapText, draws it with renderText and keeps its last
 * character as the answer. The byte path has the shared richText draw the data and keeps the last
 * byte to pick an answer number. Up and down change scrollY, and left and right change currentPage
 * and reload. paint overlays arrows, three header images and the dialog; loadPage must run before
 * the first paint, since paint draws pageImage and those images.
 */
package unnamed;

import MeldaBex.MeldaBex_2;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextReaderCanvas extends Canvas
{
    /**
     * minPage and maxPage bound currentPage; choice is the 1-based answer number shown for byte
     * pages.
     */
    public int minPage, maxPage, textLength, choice;
    public short screenWidth, screenHeight;
    public MeldaBex_2 app;
    public boolean needsLoad = true;
    public Image dialogImage, navImage;
    /**
     * lastChar holds the answer character of a text page and stays empty for byte pages.
     */
    public String pageText, lastChar;
    /**
     * scrollY is the y of the page image's top edge; it starts 2 pixels below the header and goes
     * negative as the text moves up.
     */
    public int currentPage, scrollY;
    public Image counterImage, rowImage, numberImage;
    public Image pageImage;
    public byte[] pageData;
    /**
     * While true, the dialog is drawn over the page and the arrow keys are ignored.
     */
    public boolean showDialog = false;
    public String dialogText;

    public TextReaderCanvas(MeldaBex_2 appRef)
    {
        this.setFullScreenMode(true);
        this.app = appRef;
        this.choice = 0;
        // The shared richText is sized to leave 8 pixels of the screen width free.
        this.app.richText.width = (short) (this.getWidth() - 8);
    }

    private void loadResources()
    {
        this.screenWidth = (short) this.getWidth();
        this.screenHeight = (short) this.getHeight();
        try
        {
            // the dialog image is embedded at a fixed offset of the resource file
            DataInputStream is = new DataInputStream(this.getClass().getResourceAsStream("/firbk1al"));
            is.skipBytes(21051);
            byte[] data = new byte[1216];
            is.readFully(data, 0, data.length);
            this.dialogImage = Image.createImage(data, 0, data.length);
            is.close();
            this.navImage = Image.createImage("/an.dll");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // If either image fails to load, the app is asked to exit.
            this.app.exit();
        }
        this.scrollY = this.app.mainMenu.headerImage.getHeight() + 2;
        this.needsLoad = false;
    }

    public final void loadPage()
    {
        // Resetting these fields leaves lastChar empty on the byte path.
        this.pageText = "";
        this.textLength = 0;
        this.lastChar = "";
        // This compares references, so it matches only when fileSuffix holds this same interned
        // literal.
        if (this.app.reader.fileSuffix == "zaban/")
        {
            // the last character of the text holds the answer
            this.pageText = this.app.reader.readText(Integer.toString(this.currentPage));
            this.textLength = this.pageText.length();
            this.lastChar = this.pageText.substring(this.textLength - 1, this.textLength);
            // The text needs at least three characters, and the last three are dropped from the
            // display: a 10-character text shows characters 0 to 6 and keeps character 9 as
            // lastChar.
            this.pageText = this.pageText.substring(0, this.textLength - 3);
            this.renderText(this.pageText);
        }
        else
        {
            // The last two bytes are left out of the drawing, and the very last one later selects
            // the answer number, so the segment needs at least two bytes.
            this.pageData = this.app.reader.readSegment(Integer.toString(this.currentPage));
            // The height estimate works like this: 300 bytes at line height 18 give 300 * 15 / 18
            // + 1 = 251 pixels.
            this.app.richText.height = (short) (this.pageData.length * 15 / this.app.richText.lineHeight + 1);
            this.app.richText.drawText(this.pageData, (short) 0, (short) (this.pageData.length - 2), (short) -1, (short) -1);
            this.pageImage = this.app.richText.buffer;
        }
        // Every load returns the view to the top of the page.
        this.scrollY = this.app.mainMenu.headerImage.getHeight() + 2;
        // The header images come from the menu's current option values, which are one-based.
        this.rowImage = this.app.mainMenu.option1Images[this.app.mainMenu.option1 - 1];
        this.numberImage = this.app.mainMenu.option4Images[this.app.mainMenu.option4 - 1];
        this.counterImage = this.app.mainMenu.option2Images[this.app.mainMenu.option2 - 1];
    }

    /**
     * Breaks the text at spaces, tabs and "\r\n" to fit within screenWidth - 10 pixels; text that
     * already fits returns as the only line.
     */
    public final Vector wrapText(String text)
    {
        Vector wrapped = new Vector();
        String line = "";
        char[] ch = new char[1];
        // lastIndex is the position of the latest space or tab at which the current line still
        // fit, or -1 when there is none.
        int lastIndex = -1;
        int i = 0;
        Font font = Font.getDefaultFont();
        // Widths are measured in the default font against the main menu's width minus 10.
        if (font.stringWidth(text) > this.app.mainMenu.screenWidth - 10)
        {
            i = 0;
            while (i < text.length())
            {
                ch[0] = text.charAt(i);
                if (ch[0] == '\r')
                {
                    // The segment runs from the start of the remaining text to its first '\r'.
                    int lineEnd = text.indexOf('\r');
                    line = text.substring(0, lineEnd);
                    // If that segment is too wide, the text is cut at the last fitting break
                    // instead and the scan restarts; with no such break, nothing is cut here.
                    if (font.stringWidth(line) > this.app.mainMenu.screenWidth - 10)
                    {
                        if (lastIndex != -1)
                        {
                            wrapped.addElement(text.substring(0, lastIndex));
                            line = "";
                            text = text.substring(lastIndex + 1);
                            // Setting i to -1 makes the i++ below restart the scan at index 0 of
                            // the shortened text.
                            i = lastIndex = -1;
                        }
                    }
                    else
                    {
                        // skip the "\r\n" pair
                        wrapped.addElement(line);
                        line = "";
                        text = text.substring(lineEnd + 2);
                        i = lastIndex = -1;
                    }
                }
                else
                {
                    // line collects the characters since the last cut but is measured only when a
                    // space or tab is added, so each width check includes that trailing blank.
                    line = line + new String(ch);
                    if (ch[0] == ' ' || ch[0] == '\t')
                    {
                        // Example: for "aa bb cc" where "aa " fits but "aa bb " does not,
                        // lastIndex becomes 2 at the first space, and the second space emits "aa"
                        // and leaves "bb cc" to scan.
                        if (font.stringWidth(line) > this.app.mainMenu.screenWidth - 10)
                        {
                            // When no earlier break fit, the line is not split here and keeps
                            // growing.
                            if (lastIndex != -1)
                            {
                                wrapped.addElement(text.substring(0, lastIndex));
                                line = "";
                                text = text.substring(lastIndex + 1);
                                i = lastIndex = -1;
                            }
                        }
                        else
                        {
                            lastIndex = i;
                        }
                    }
                }
                i++;
            }
            // Whatever remains after the last cut becomes the final line.
            if (text.compareTo("") != 0)
            {
                wrapped.addElement(text);
            }
        }
        else
        {
            wrapped.addElement(text);
        }
        return wrapped;
    }

    private void renderText(String text)
    {
        // The image is exactly as tall as its lines (5 lines at a 16-pixel font height give 80
        // pixels) and 8 pixels narrower than the main menu's width.
        short lineHeight = (short) Font.getDefaultFont().getHeight();
        Vector lines = this.wrapText(text);
        this.pageImage = Image.createImage(this.app.mainMenu.screenWidth - 8, lines.size() * lineHeight);
        Graphics g = this.pageImage.getGraphics();
        g.setColor(212, 221, 237);
        g.fillRect(0, 0, this.pageImage.getWidth(), this.pageImage.getHeight());
        g.setColor(0, 0, 0);
        for (int i = 0; i < lines.size(); i++)
        {
            // Anchor 0 is treated as top-left, so line i starts at y = i * lineHeight.
            g.drawString(lines.elementAt(i).toString(), 0, i * lineHeight, 0);
        }
    }

    public final void paint(Graphics g)
    {
        if (this.needsLoad)
        {
            loadResources();
        }
        g.setColor(212, 221, 237);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        // The page image is drawn 4 pixels right of centre at scrollY, so scrolling slides it
        // under the header and footer drawn later.
        g.drawImage(this.pageImage, ((this.screenWidth - this.pageImage.getWidth()) / 2) + 4, this.scrollY, 0);
        if (this.showDialog)
        {
            g.setColor(84, 107, 162);
            // The dialog is drawn as a filled rectangle, then the image, then the text 10 pixels
            // right of centre, then a border.
            g.fillRect((this.screenWidth - this.dialogImage.getWidth()) / 2, (this.screenHeight - this.dialogImage.getHeight()) / 2, this.dialogImage.getWidth(), this.dialogImage.getHeight());
            g.drawImage(this.dialogImage, (this.screenWidth - this.dialogImage.getWidth()) / 2, (this.screenHeight - this.dialogImage.getHeight()) / 2, 0);
            g.setColor(255, 255, 255);
            g.drawString(this.dialogText, ((this.screenWidth - Font.getDefaultFont().stringWidth(this.dialogText)) / 2) + 10, (this.screenHeight - Font.getDefaultFont().getHeight()) / 2, 0);
            g.setColor(0, 0, 0);
            g.drawRect((this.screenWidth - this.dialogImage.getWidth()) / 2, (this.screenHeight - this.dialogImage.getHeight()) / 2, this.dialogImage.getWidth(), this.dialogImage.getHeight());
        }

        // Drawn after the page and dialog, so the shared frame covers text that has scrolled under
        // it.
        app.mainMenu.paintDisplay(g);

        g.setColor(255, 255, 255);
        // The down arrow shows while scrollY is at or above the lowest bound: with a 400-pixel
        // page image, a 208-pixel screen and a 20-pixel footer, the bound is -(400 - 208 + 20) =
        // -212.
        if (this.scrollY >= (this.pageImage.getHeight() - this.screenHeight + this.app.mainMenu.footerTile.getHeight()) * -1)
        {
            g.fillTriangle((this.screenWidth / 2) - 4, this.screenHeight - 7, (this.screenWidth / 2) + 4, this.screenHeight - 7, this.screenWidth / 2, this.screenHeight);
        }
        // The up arrow appears only once the image has moved above its starting place: scrollY
        // starts at header + 2 and falls to header - 2 after one down step.
        if (this.scrollY <= this.app.mainMenu.headerImage.getHeight())
        {
            g.fillTriangle(this.screenWidth / 2, this.screenHeight - 24, this.screenWidth / 2 - 4, this.screenHeight - 15, this.screenWidth / 2 + 4, this.screenHeight - 15);
        }
        // The right and left arrows show that another page exists beyond currentPage in that
        // direction.
        if (this.currentPage < this.maxPage)
        {
            g.fillTriangle((this.screenWidth / 2) + 5, this.screenHeight - 16, (this.screenWidth / 2) + 5, this.screenHeight - 8, (this.screenWidth / 2) + 13, this.screenHeight - 12);
        }
        if (this.currentPage > this.minPage)
        {
            g.fillTriangle((this.screenWidth / 2) - 13, this.screenHeight - 12, (this.screenWidth / 2) - 5, this.screenHeight - 8, (this.screenWidth / 2) - 5, this.screenHeight - 16);
        }
        // The three header images are centred as a group, counter then number then row, with a
        // 2-pixel gap before the number.
        g.drawImage(this.rowImage, ((this.screenWidth - (this.rowImage.getWidth() + this.numberImage.getWidth() + this.counterImage.getWidth())) / 2) + this.counterImage.getWidth() + this.numberImage.getWidth() + 2, 2, 0);
        g.drawImage(this.numberImage, ((this.screenWidth - (this.rowImage.getWidth() + this.numberImage.getWidth() + this.counterImage.getWidth())) / 2) + this.counterImage.getWidth() + 2, 2, 0);
        g.drawImage(this.counterImage, (this.screenWidth - (this.rowImage.getWidth() + this.numberImage.getWidth() + this.counterImage.getWidth())) / 2, 2, 0);
        g.drawImage(this.app.mainMenu.backKeyImage, 6, this.screenHeight - this.app.mainMenu.backKeyImage.getHeight(), 0);
        g.drawImage(this.navImage, this.screenWidth - (this.navImage.getWidth() + 10), this.screenHeight - this.navImage.getHeight(), 0);
    }

    public final void keyPressed(int code)
    {
        // left soft key goes back to the menu
        if (code == -6 || code == -21)
        {
            this.showDialog = false;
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
            case Canvas.UP:
                if (this.showDialog)
                {
                    return;
                }
                // Up adds 4 only while scrollY is at most header + 2, so the top position can
                // reach header + 6.
                if (this.scrollY <= this.app.mainMenu.headerImage.getHeight() + 2)
                {
                    this.scrollY += 4;
                }
                break;
            case Canvas.DOWN:
                if (this.showDialog)
                {
                    return;
                }
                // Down subtracts 4 while scrollY is at or above the arrow's bound; with a 30-pixel
                // header and the -212 bound above, scrollY steps from 32 down to -216.
                if (this.scrollY >= (this.pageImage.getHeight() - this.screenHeight + this.app.mainMenu.footerTile.getHeight()) * -1)
                {
                    this.scrollY -= 4;
                }
                break;
            case Canvas.RIGHT:
                if (this.showDialog)
                {
                    return;
                }
                if (this.currentPage < this.maxPage)
                {
                    this.currentPage++;
                    this.scrollY = this.app.mainMenu.headerImage.getHeight() + 2;
                }
                // The page is reloaded even at the first or last page, which also puts the view
                // back at the top.
                this.loadPage();
                break;
            case Canvas.LEFT:
                if (this.showDialog)
                {
                    return;
                }
                if (this.currentPage > this.minPage)
                {
                    this.currentPage--;
                    this.scrollY = this.app.mainMenu.headerImage.getHeight() + 2;
                }
                this.loadPage();
                break;
            case Canvas.FIRE:
                // Fire toggles the dialog, so a second press hides it.
                if (this.showDialog)
                {
                    this.showDialog = false;
                }
                else
                {
                    // This is the same reference comparison as in loadPage.
                    if (this.app.reader.fileSuffix == "zaban/")
                    {
                        this.dialogText = this.lastChar;
                    }
                    else
                    {
                        // the last byte of the page data selects the shown number
                        this.choice = 5;
                        // Example: a last byte of 2 shows "3", and any value other than 0 to 3
                        // shows "5".
                        switch (this.pageData[this.pageData.length - 1])
                        {
                            case 0:
                                this.choice = 1;
                                break;
                            case 1:
                                this.choice = 2;
                                break;
                            case 2:
                                this.choice = 3;
                                break;
                            case 3:
                                this.choice = 4;
                                break;
                        }
                        this.dialogText = Integer.toString(this.choice);
                    }
                    this.showDialog = true;
                }
                break;
        }
        // Every key that gets this far repaints, including keys with no matching action.
        this.repaint();
    }

    /**
     * Holding a key repeats it, so held up or down scrolls 4 pixels per repeat, and held left or
     * right flips through pages.
     */
    public final void keyRepeated(int code)
    {
        this.keyPressed(code);
    }
}
