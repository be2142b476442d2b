/*
 * Draws a scrollable page: richText.buffer sits above examCanvas.answerTable, framed by mainMenu's
 * header, footer and key icons. The first paint calls loadTitleImage, and any paint with
 * needsRedraw set calls buildBackground, so both shared images must exist before this screen is
 * shown. UP and DOWN move scrollY 4 pixels at a time within limits. Fire or key -7 opens
 * reviewNumberCanvas. The back keys set needsRedraw so that the next visit composes the page
 * again.
 */
package unnamed;

import MeldaBex.MeldaBex_2;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scrollable full-screen page showing richText.buffer above examCanvas.answerTable, framed by
 * mainMenu's header, footer and icons. Both images are built on the first paint.
 */
public final class HelpCanvas2 extends Canvas {  
	public boolean needsInit = true;
	/**
	 * The back keys set this again, so a later visit rebuilds background from whatever richText
	 * and answerTable hold at that time.
	 */
	public boolean needsRedraw = true;
	
	public MeldaBex_2 midlet;
	
	public Image background;
	public Image titleImage;
	/**
	 * Screen y of background's top edge. It starts 2 pixels under the header and goes negative as
	 * the page scrolls down.
	 */
	public int scrollY;

	public short screenHeight;
	public short screenWidth;
	
	public HelpCanvas2(MeldaBex_2 parentMidlet)
	{
		super();
		this.midlet = parentMidlet;
		setFullScreenMode(true);	
	}

	private void loadTitleImage() 
	{
		
		screenWidth = (short)getWidth();
		screenHeight = (short)getHeight();
		DataInputStream imageStream = null;
		try {
			// The title image is a fixed byte range cut from a shared resource and decoded on its
			// own.
			imageStream = new DataInputStream(getClass().getResourceAsStream("/abhekrtd2tdth"));
			imageStream.skipBytes(3546);
			byte[] imageData = new byte[1675];
			imageStream.readFully(imageData, 0, imageData.length);
			titleImage = Image.createImage(imageData, 0, imageData.length);
			imageStream.close();
	
		} catch (Exception e) {
			// Any failure to read or decode the image ends the application.
			e.printStackTrace();
			midlet.exit();
		}
		
		scrollY = midlet.mainMenu.headerImage.getHeight()+2;
		needsInit = false;
	}
	
	public final void buildBackground()
	{
		
		// The width comes from the text buffer. A one-pixel rule is drawn at text height + 1, and
		// the answer table starts at text height + 5.
		int totalHeight = midlet.richText.buffer.getHeight() + midlet.examCanvas.answerTable.getHeight() + 5;
		background = Image.createImage(midlet.richText.buffer.getWidth(), totalHeight);
		Graphics g = background.getGraphics();
		g.setColor(0xD4, 0xDD, 0xED);
		g.fillRect(0,0,background.getWidth(), background.getHeight());
		g.drawImage(midlet.richText.buffer, (background.getWidth()-midlet.richText.buffer.getWidth())/2, 0, Graphics.LEFT | Graphics.TOP);
		g.setColor(0x00, 0x00, 0x00);
		g.drawLine(0,midlet.richText.buffer.getHeight()+1,background.getWidth(),midlet.richText.buffer.getHeight()+1);
		g.drawImage(midlet.examCanvas.answerTable, (background.getWidth()-midlet.examCanvas.answerTable.getWidth())/2, midlet.richText.buffer.getHeight()+5, Graphics.LEFT | Graphics.TOP);
		needsRedraw = false;
		scrollY = midlet.mainMenu.headerImage.getHeight()+2;
	}
	
	public final void paint(Graphics g)
	{	
		if(needsInit)
		{
			loadTitleImage();
		}
		if(needsRedraw)
		{
			buildBackground();
		}
		g.setColor(0xD4, 0xDD, 0xED);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(background, (screenWidth - background.getWidth())/2 +2, scrollY, Graphics.LEFT | Graphics.TOP);
		midlet.mainMenu.paintDisplay(g);
		g.setColor(0xFF, 0xFF, 0xFF);
		// The down arrow shows while DOWN can still scroll. Example: a background 400 high, a
		// screen 320 high and a footer 20 high give a limit of -100, so the arrow shows while
		// scrollY is -100 or more.
		if(scrollY>=(((background.getHeight()-screenHeight)+midlet.mainMenu.footerTile.getHeight())*-1))
		{
			g.fillTriangle(screenWidth/2-4, screenHeight-7, screenWidth/2+4, screenHeight-7, screenWidth/2, screenHeight);
		}
		
		// The up arrow shows once the page has moved at least 2 pixels up from its start position.
		if(scrollY<=midlet.mainMenu.headerImage.getHeight())
		{
			g.fillTriangle(screenWidth/2, screenHeight-24, screenWidth/2-4, screenHeight-15, screenWidth/2+4, screenHeight-15);
		}
		g.drawImage(titleImage, (screenWidth-titleImage.getWidth())/2 + 4, 1, Graphics.LEFT | Graphics.TOP);
		g.drawImage(midlet.mainMenu.backKeyImage, 6, (screenHeight-midlet.mainMenu.backKeyImage.getHeight()), Graphics.LEFT | Graphics.TOP);
		g.drawImage(midlet.mainMenu.selectKeyImage,(screenWidth-(midlet.mainMenu.selectKeyImage.getWidth()+10)),(screenHeight-midlet.mainMenu.selectKeyImage.getHeight()), Graphics.LEFT | Graphics.TOP);
	}

	public final void keyPressed(int keyCode)
	{
		// Key codes -6 and -21 go back to mainMenu. Key code -7 is mapped to Canvas.FIRE, so both
		// open reviewNumberCanvas.
		if(keyCode != -6 && keyCode != -21)
		{
			int key = getGameAction(keyCode);
			if(keyCode == -7)
			{
				key = Canvas.FIRE;
			}
			switch(key)
			{
			case Canvas.UP:
				// UP is allowed while scrollY is at most header height + 2, so a press at the
				// start position can still push the page 4 pixels lower.
				if(scrollY<=(midlet.mainMenu.headerImage.getHeight()+2))
				{
					scrollY+=4;
				}
				break;
			case Canvas.DOWN:
				// This is the same limit the down arrow uses, so the last step can pass it by up
				// to 4 pixels.
				if(scrollY>=(((background.getHeight()-screenHeight)+midlet.mainMenu.footerTile.getHeight())*-1))
				{
					scrollY-=4;
				}
				break;
			case Canvas.FIRE:
				midlet.display.setCurrent(midlet.reviewNumberCanvas);
			}
			repaint();
			// serviceRepaints makes the new scroll position paint before this method returns.
			serviceRepaints();
		}
		else
		{
			// Forces buildBackground on the next paint, since richText or answerTable may have
			// changed by then.
			needsRedraw = true;
			midlet.display.setCurrent(midlet.mainMenu);
		}
	}
	
	public final void keyRepeated(int keyCode)
	{
		// A held key repeats the same scrolling step.
		keyPressed(keyCode);
	}
	
}
