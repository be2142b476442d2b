/*
 * Shows one scrollable help page for a question code on a full-screen canvas. loadPage reads the
 * page through midlet.reader, either as a string that renderText wraps and draws, or as a byte
 * segment that midlet.richText draws. It also picks the three header images from the code. paint
 * reads the screen size on its first call, then draws the text image at scrollY under the shared
 * menu display, the scroll arrows and the header images. loadPage must run before the first paint,
 * because paint uses textImage and the header images; arrow keys change scrollY and the soft keys
 * return to resultCanvas.
 */
package unnamed;

import MeldaBex.MeldaBex_2;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpCanvas extends Canvas
{
	/**
	 * Top of the text image on screen; it starts at header height + 2 and goes negative as the
	 * page scrolls down.
	 */
	public int scrollY;
	public short width, height;
	/**
	 * Cleared by initLayout, which paint calls only on its first run, so width and height hold the
	 * canvas size from then on.
	 */
	public boolean needsInit = true;
	public Image textImage, rowImage, numberImage, counterImage;
	public byte[] textBytes;
	public MeldaBex_2 midlet;

	public HelpCanvas(MeldaBex_2 parentMidlet)
	{
		setFullScreenMode(true);
		midlet = parentMidlet;
	}

	private void initLayout()
	{
		width = (short) getWidth();
		height = (short) getHeight();
		scrollY = midlet.mainMenu.headerImage.getHeight() + 2;
		needsInit = false;
	}

	final public void loadPage(int code)
	{
		// Cleared first so that a page read as plain text does not keep the byte segment of an
		// earlier page.
		textBytes = null;
		if(midlet.reader.fileSuffix == "zaban/")
		{
			String s = midlet.reader.readText(Integer.toString(code));
			// Drops the last three characters of the text; for a 10-character string, j = 7 keeps
			// characters 0 to 6.
			int j = s.length() - 3;
			renderText(s.substring(0, j));
		}
		else
		{
			textBytes = midlet.reader.readSegment(Integer.toString(code));
			// Sizes the richText buffer from the segment length before drawing, and the drawn
			// range leaves out the final two bytes.
			midlet.richText.height = (short) ((textBytes.length * 15) / midlet.richText.lineHeight + 1);
			midlet.richText.drawText(textBytes, (short) 0, (short) (textBytes.length - 2), (short) -1, (short) -1);
			textImage = midlet.richText.buffer;
		}
		// examOption2 is 1-based here.
		counterImage = midlet.mainMenu.option2Images[midlet.mainMenu.examOption2 - 1];
		// Codes above 150 use the second row image; for code 160, 160 % 25 = 10, so the index is
		// (160 - 150) / 25 = 0.
		if(code > 150)
		{
			rowImage = midlet.mainMenu.option1Images[1];
			// Codes 151..175 all map to index 0, as in QuestionCanvas.loadQuestion.
			numberImage = midlet.mainMenu.option4Images[code % 25 == 0 ? (code - 151) / 25 : (code - 150) / 25];
		}
		else
		{
			rowImage = midlet.mainMenu.option1Images[0];
			// Codes 1..25 all map to index 0, as in QuestionCanvas.loadQuestion.
			numberImage = midlet.mainMenu.option4Images[code % 25 == 0 ? code / 25 - 1 : code / 25];
		}
		// Each new page opens scrolled to the top.
		scrollY = midlet.mainMenu.headerImage.getHeight() + 2;
	}

	/**
	 * Draws the wrapped lines one font height apart onto an image 8 px narrower than the menu
	 * width, filled with the page background colour.
	 */
	private void renderText(String text)
	{
		final short lineHeight = (short) Font.getDefaultFont().getHeight();
		final Vector lines = midlet.practiceCanvas.wrapText(text);
		textImage = Image.createImage(midlet.mainMenu.screenWidth - 8, lines.size() * lineHeight);
		final Graphics g = textImage.getGraphics();
		g.setColor(212, 221, 237);
		g.fillRect(0, 0, textImage.getWidth(), textImage.getHeight());
		g.setColor(0, 0, 0);
		for(int i = 0; i < lines.size(); i++)
		{
			g.drawString(lines.elementAt(i).toString(), 0, i * lineHeight, 0);
		}
	}

	final public void paint(Graphics gfx)
	{
		if(needsInit)
			initLayout();
		gfx.setColor(212, 221, 237);
		gfx.fillRect(0, 0, width, height);
		gfx.drawImage(textImage, (width - textImage.getWidth()) / 2 + 2, scrollY, 0);
		midlet.mainMenu.paintDisplay(gfx);
		gfx.setColor(255, 255, 255);
		// The down arrow shows while the DOWN key can still scroll, because both use the same test
		// against text height, screen height and footer height.
		if(scrollY >= (textImage.getHeight() - height + midlet.mainMenu.footerTile.getHeight()) * -1)
			gfx.fillTriangle(width / 2 - 4, height - 7, width / 2 + 4, height - 7, width / 2, height);
		if(scrollY <= midlet.mainMenu.headerImage.getHeight())
			gfx.fillTriangle(width / 2, height - 24, width / 2 - 4, height - 15, width / 2 + 4, height - 15);
		// The three header images are centred as a group: counterImage on the left, then
		// numberImage, then rowImage, with a 2 px gap.
		gfx.drawImage(rowImage, (width - (rowImage.getWidth() + numberImage.getWidth() + counterImage.getWidth())) / 2 + counterImage.getWidth() + numberImage.getWidth() + 2, 2, 0);
		gfx.drawImage(numberImage, (width - (rowImage.getWidth() + numberImage.getWidth() + counterImage.getWidth())) / 2 + counterImage.getWidth() + 2, 2, 0);
		gfx.drawImage(counterImage, (width - (rowImage.getWidth() + numberImage.getWidth() + counterImage.getWidth())) / 2, 3, 0);
		gfx.drawImage(midlet.mainMenu.backKeyImage, 6, height - midlet.mainMenu.backKeyImage.getHeight(), 0);
	}

	final public void keyPressed(int keyCode)
	{
		switch(keyCode)
		{
			// The soft keys return to the result screen rather than the menu.
			case -6 :
			case -21 :
				midlet.display.setCurrent(midlet.resultCanvas);
				return;

			default :
				int gameAction = getGameAction(keyCode);
				// Key -7 becomes FIRE, which has no case below, so it only repaints.
				if(keyCode == -7)
					gameAction = Canvas.FIRE;
				switch(gameAction)
				{
					case Canvas.UP:
						if(scrollY <= midlet.mainMenu.headerImage.getHeight() + 2)
							scrollY += 4;
						break;
					case Canvas.DOWN:
						if(scrollY >= (textImage.getHeight() - height + midlet.mainMenu.footerTile.getHeight()) * -1)
							scrollY -= 4;
						break;
					default:
						break;
				}
				break;
		}
		// Every key that does not return early repaints at once, including keys that changed
		// nothing.
		repaint();
		serviceRepaints();
	}

	final public void keyRepeated(int keyCode)
	{
		// Held keys scroll continuously by repeating the press handling.
		keyPressed(keyCode);
	}
}
