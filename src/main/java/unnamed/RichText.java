/*
 * Lays out and renders encoded text into an off-screen Image. Bytes below -10 are control codes,
 * or else the negation of a character code. Bytes from -10 up index glyph images loaded by
 * loadGlyphs. Lines fill from the right edge toward the left, because wrapWidth counts down from
 * maxLineWidth and each item is drawn at its reduced value. wrapText applies drawText's wrapping
 * rules without drawing, to find page starts. drawText paints into buffer, which grows through
 * newLine and appendImage. width must be set, and loadGlyphs must have run, before either method
 * is called.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class RichText
{
	// Height of the text buffer in pixels
	public short height;
	/**
	 * Graphics of the current buffer. It is replaced whenever the buffer grows and is cleared at
	 * the end of drawText.
	 */
	public Graphics g;
	public StringBuffer s;
	/**
	 * Result of drawText, read by other screens.
	 */
	public Image buffer;
	public Image[] glyphImages;
	public int backColor = 0xFFFFFF;
	/**
	 * Top of the current line within buffer.
	 */
	public short yOffset;
	public byte lineHeight; // The height of the line of text
	public byte baselineOffset; // The top offset required for drawString
	public byte verticalOffset; // Vertical offset of the glyph being drawn
	/**
	 * While loadGlyphs runs, these entries are data sizes in bytes; afterwards they are pixel
	 * widths.
	 */
	public byte[] glyphWidths;
	public byte[] asciiWidths;
	public short width;
	/**
	 * Lines per page in wrapText. With the default of 1, every wrapped line starts a new page.
	 */
	public short maxLines = 1;
	public short maxLineWidth;
	/**
	 * Pixel width of a nonbreaking space. A breaking space takes no width.
	 */
	public byte spaceWidth = 3;
	public Font font;
	// To hold the locations of the text at which to break
	public Vector lineBreaks = new Vector();

	// Class constructor
	public RichText ( )
	{
		// Pick the font size whose height is closest to 15 pixels
		byte[] fontSizes = {Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
		// Example: font heights 13, 16 and 20 give differences 2, 1 and 5, so the medium size is
		// picked.
		byte bestIndex = 0;
		byte bestDifference = Byte.MAX_VALUE;

		for(byte i = 0; i<3; i++)
		{
			// The strict > keeps the earlier size on a tie.
			byte checkHeight = (byte)Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, fontSizes[i]).getHeight();
			if(bestDifference > Math.abs(checkHeight - 15))
			{
				bestDifference = (byte)Math.abs(checkHeight - 15);
				bestIndex = i;
			}
		}

		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, fontSizes[bestIndex]);
		s = new StringBuffer(20);
		// Lines are at least 16 pixels tall, whatever the font.
		lineHeight = (byte)Math.max(font.getHeight(), 16);
		// Text drawn with a TOP anchor at line top + baselineOffset gets its baseline 2 pixels
		// above the line's bottom. For example, lineHeight 16 and baseline 12 give 2.
		baselineOffset = (byte)(lineHeight - 2 - font.getBaselinePosition());
	}

	/**
	 * Loads 94 glyph images. Their data sizes come from one resource and their bytes from another,
	 * and each glyph is wrapped in glyphHeader and glyphTail to form a decodable PNG. Returns 0 on
	 * success, or 10 if any read or decode fails; in that case asciiWidths is left unbuilt.
	 */
	public final int loadGlyphs()
	{
		glyphImages = new Image[94];
		glyphWidths = new byte[94];

		byte[] glyphHeader = {-0x77, (byte)'P', (byte)'N', (byte)'G', 
				(byte)0x0D, (byte)0x0A, (byte)0x1A, (byte)0x0A,
				(byte)0x0, (byte)0x0, (byte)0x0, (byte)0x0D,
				(byte)'I', (byte)'H', (byte)'D', (byte)'R',
				(byte)0x0, (byte)0x0, (byte)0x0};
				
		byte[] glyphTail = {(byte)0x0, (byte)0x0, (byte)0x0, (byte)0x0,
							(byte)'I', (byte)'E',(byte)'N', (byte)'D',
							(byte)0xAE, (byte)0x42, (byte)0x60, -126};

		try
		{
			// Glyph data sizes
			DataInputStream glyphWidthStream = new DataInputStream(getClass().getResourceAsStream("/l2i"));
			glyphWidthStream.skipBytes(8401);

			glyphWidthStream.readFully(glyphWidths);
			glyphWidthStream.close();


			// Glyph image data, completed into PNG files below
			DataInputStream glyphImageStream = new DataInputStream(getClass().getResourceAsStream("/l1k"));
			glyphImageStream.skipBytes(6257);

			byte[] myImage = new byte[200];

			for(byte i =0; i<94; i++)
			{
				// Sizes are stored as unsigned bytes, so a negative byte means size + 256. The
				// data goes after the 19-byte header slot, and size + 31 must fit in the 200-byte
				// array.
				glyphImageStream.readFully(myImage, 19, glyphWidths[i] >= 0 ? glyphWidths[i] : glyphWidths[i] + 256);
				System.arraycopy(glyphHeader, 0, myImage, 0, 19);
				System.arraycopy(glyphTail, 0, myImage, (glyphWidths[i] >= 0 ? glyphWidths[i] : glyphWidths[i] + 256) + 19, 12);
				glyphImages[i] = Image.createImage(myImage, 0, (glyphWidths[i] >= 0 ? glyphWidths[i] : glyphWidths[i] + 256) + 31);
				// From here on, the entry holds the glyph's pixel width, which is what the layout
				// code reads.
				glyphWidths[i] = (byte)glyphImages[i].getWidth();
			}

			glyphImageStream.close();
		}
		catch(Exception e) {return 10;}

		asciiWidths = new byte[95];

		// Widths of the printable ASCII characters in the font

		for(byte i = 32; i<127; i++)
		{
			// Indexed by character code minus 32, covering codes 32 to 126.
			asciiWidths[i-32] = (byte)font.charWidth((char)i);
		}

		return 0;
	}

	/**
	 * Splits theText[startAt, endAt) into pages of maxLines lines, using drawText's wrapping rules
	 * without drawing. lineBreaks is rebuilt as startAt, then each index where a new page begins,
	 * then endAt, and its size is returned. Null text returns 0 and leaves lineBreaks untouched.
	 */
	public final short wrapText(byte[] theText, short startAt, short endAt)
	{
		if(theText == null){return 0;}
		// Every line is measured against width, copied here on each call.
		maxLineWidth = width;
		short lineWidth = 0;
		short wrapWidth = maxLineWidth;
		byte numLines = 1;
		short j = startAt;
		lineBreaks.removeAllElements();
		lineBreaks.addElement(new Short(j));
		while(j<endAt)
		{
			short nextChar = theText[j];
			if(nextChar < -10)
			{
				switch(nextChar)
				{
				// A nonbreaking space costs spaceWidth pixels. If that overruns the line, the
				// space itself starts the new line.
				case -32:	// Space (nonbreaking)
					wrapWidth -= spaceWidth;
					if(wrapWidth < 0)
					{
						wrapWidth = maxLineWidth;
						numLines++;
						if(numLines > maxLines)
						{
							numLines = 1;
							lineBreaks.addElement(new Short(j));
						}
					}
					// Measures the run of glyphs that follows, stopping at the next byte below
					// -10. If the run won't fit in what is left but would fit on an empty line,
					// the break falls just before it.
					if(j+1 < endAt && theText[j+1] >= -10) // Make sure the next character actually exists
					{
						lineWidth = 0;
						for(short k = (short)(j+1); k<endAt; k++)
						{
							if(theText[k] >= -10)
							{
								// Bytes -1 and up add their glyph width; bytes -10 to -2 add
								// nothing.
								if(theText[k] >= -1){lineWidth += theText[k] >= 83 ? (short)glyphWidths[theText[k]-35] : (short)glyphWidths[theText[k]+10];}
							}
							else
							{
								break;
							}
						}
						if(wrapWidth - lineWidth < 0 && lineWidth < maxLineWidth)
						{
							wrapWidth = maxLineWidth;
							numLines++;
							if(numLines > maxLines)
							{
								numLines = 1;
								lineBreaks.addElement(new Short((short)(j+1)));
							}
						}
					}
					break;
				// A newline always starts a fresh line, and counts toward the page like any wrap.
				case -13: // New line
					wrapWidth = maxLineWidth;
					numLines++;
					if(numLines > maxLines)
					{
						numLines = 1;
						lineBreaks.addElement(new Short((short)(j+1)));
					}
					break;
				// The image code, its id byte and one more byte are skipped, three bytes in all
				// with the loop's own increment.
				case -15: // Image
					j+=2;
					break;
				// A breaking space takes no width; it only runs the same look-ahead for the glyph
				// run that follows.
				case -31: // Space (breaking)
					if(j+1 < endAt && theText[j+1] >= -10)
					{
						lineWidth = 0;
						for(short k = (short)(j+1); k < endAt; k++)
						{
							if(theText[k] >= -10) {if(theText[k] >= -1){lineWidth += theText[k] >= 83 ? (short)glyphWidths[theText[k]-35] : (short)glyphWidths[theText[k]+10];}}
							else {break;}
						}
						if(wrapWidth - lineWidth < 0 && lineWidth < maxLineWidth)
						{
							wrapWidth = maxLineWidth;
							numLines++;
							if(numLines > maxLines)
							{
								numLines = 1;
								lineBreaks.addElement(new Short((short)(j+1)));
							}
						}

					}
					break;
				default: // Text
					s.append((char) (theText[j]*-1));
					short lastSpace = 0; // Buffer position to jump to
					short lastSpaceWidth; // Width of the text in the jump buffer
					lineWidth = lastSpaceWidth = (short)asciiWidths[(theText[j]*-1)-32];
					// Gathers consecutive character bytes until a newline, a space or the end of
					// the range, testing the run's growing width against what is left of the line.
					while (j+1 < endAt && theText[j+1] < -1 && theText[j+1] != -13 && theText[j+1] != -31 && theText[j+1] != -32)
					{
						lineWidth += asciiWidths[(theText[j+1]*-1)-32];
						s.append((char)(theText[j+1]*-1)); // Push next char onto back buffer
						if(wrapWidth - lineWidth <= 0) // Time to move the buffer content forward
						{
							if(lastSpace != 0) // Spaces to jump across
							{
								s.delete(0, lastSpace);

								lastSpace = 0;
								lineWidth -= lastSpaceWidth;
								lastSpaceWidth = 0;

								wrapWidth = maxLineWidth;
								numLines++;

								if(numLines > maxLines)
								{
									numLines = 1;
									lineBreaks.addElement(new Short((short)(j)));
								}
							}
							else // No spaces to jump across
							{
								if(wrapWidth < maxLineWidth) // Simply jump to next line
								{
									wrapWidth = maxLineWidth;
									numLines++;

									if(numLines > maxLines)
									{
										numLines = 1;
										lineBreaks.addElement(new Short((short)(j)));
									}
								}
								else // A word is too long to fit on even the largest line
								{
									String backBuffer = s.toString();
									// Keeps only the newest character, which begins the next line.
									s.delete(0, backBuffer.length()-1);

									lastSpace = 0;
									lastSpaceWidth = 0;
									lineWidth = (short)asciiWidths[(theText[j+1]*-1)-32];

									wrapWidth = maxLineWidth;
									numLines++;

									if(numLines > maxLines)
									{
										numLines = 1;
										lineBreaks.addElement(new Short((short)(j)));
									}
								}
							}
						}
						else // Nothing to jump, just add to buffer
						{
							if(theText[j+1] == -32){lastSpace = (short)s.length(); lastSpaceWidth = lineWidth;}
						}
						j++;
					}
					String backBuffer = s.toString();
					s.delete(0, s.length());

					// The gathered run is measured again with font.stringWidth, which can differ
					// from the summed per-character widths.
					lineWidth = (short)font.stringWidth(backBuffer);

					if(wrapWidth - lineWidth < 0)
					{
						wrapWidth = maxLineWidth;
						numLines++;
						if(numLines > maxLines)
						{
							numLines = 1;
							lineBreaks.addElement(new Short((short)(j)));
						}
					}
					wrapWidth -= lineWidth;	
				}
			}
			else // Glyph
			{
				// Bytes above 82 reuse glyph byte - 35, and others use byte + 10. For example, 90
				// uses glyph 55, -10 uses glyph 0 and 82 uses glyph 92.
				short glyphWidth = nextChar > 82 ? (short)glyphWidths[nextChar-35] : (short)glyphWidths[nextChar+10];
				// Only glyphs -1 and up take width or can cause a wrap.
				if(wrapWidth - glyphWidth < 0 && nextChar > -2)
				{
					wrapWidth = maxLineWidth;
					numLines++;
					if(numLines > maxLines)
					{
						numLines = 1;
						lineBreaks.addElement(new Short(j));
					}
				}
				if(nextChar > -2){wrapWidth -= glyphWidth;}
			}
			j++;
		}
		// Because the list ends with endAt, its size is one more than the page count. Example:
		// with maxLines 1 and text that wraps twice, the list holds startAt, two break indices and
		// endAt, so 4 is returned.
		lineBreaks.addElement(new Short(endAt));
		return (short)lineBreaks.size();
	}

	/**
	 * Paints theText[startAt, endAt) into a fresh buffer. Highlighting covers highlightLength
	 * bytes from highlightAt, then every later non-overlapping repeat of those bytes. Returns the
	 * bottom of the last line that holds a highlighted byte, or the value height had on entry if
	 * nothing is highlighted.
	 */
	public final int drawText(byte[] theText, short startAt, short endAt, short highlightAt, short highlightLength)
	{
		yOffset = 0;

		boolean highlight = false;
		// The buffer is replaced even for null text, which then gets an unfilled buffer and a
		// return value of 0.
		buffer = null;
		buffer = Image.createImage(width,height);
		g = buffer.getGraphics();

		if(theText == null){return 0;}
		maxLineWidth = width;
		int retHeight = height;
		short wordLength = 0;
		short wrapWidth = maxLineWidth;
		short highlightAtReal = highlightAt;
		short j = startAt;
		g.setFont(font);
		g.setColor(backColor);
		g.fillRect(0,0,width,height);
		g.translate(0,0);
		g.setColor(0);
		s.delete(0, s.length());
		// The width of glyph 93 right-aligns it with any glyph above 82, which is drawn together
		// with it.
		byte fullStopWidth = (byte)glyphImages[93].getWidth();

		while(j<endAt)
		{
			if(j>=highlightAt && j<highlightAt+highlightLength)
			{
				highlight = true;
				// Updated for each highlighted byte, so the returned value ends at the last
				// highlighted line.
				retHeight = yOffset + lineHeight;
				if(j == highlightAt + highlightLength - 1)
				{
					//Find if this phrase is repeated
					boolean highlightMatch = false;
					short searchAt = (short)(highlightAt + highlightLength);
					// After the last highlighted byte, the search for a repeat starts at the end
					// of this match. highlightAt moves to the next repeat, or to -100, which no
					// index reaches. Example: a highlight at 5 of length 2, with the same two
					// bytes again at 12, makes highlightAt 12 once j reaches 6.
					highlightAt = -100;
					while(searchAt <= endAt-highlightLength)
					{
						highlightMatch = true;
						for(int byteMatch = 0; byteMatch<highlightLength; byteMatch++)
						{
							if(theText[searchAt + byteMatch] != theText[highlightAtReal + byteMatch])
							{
								highlightMatch = false;
							}
						}
						if(highlightMatch){break;}
						searchAt++;
					}
					if(highlightMatch){highlightAt = searchAt;}
				}
			}
			else
			{
				highlight = false;
			}

			short nextChar = theText[j];
			if(nextChar < -10)
			{
				switch(nextChar)
				{
				case -32:	// Space (nonbreaking)
					// The highlight fills the 3-pixel slot that the space is about to take.
					if(highlight)
					{
						g.setColor(0xF7, 0xDC, 0x42);
						g.fillRect(wrapWidth-spaceWidth, yOffset + verticalOffset, spaceWidth, lineHeight);
						g.setColor(0);
					}
					wrapWidth -= spaceWidth;
					if(wrapWidth < 0)
					{
						wrapWidth = maxLineWidth;
						newLine();
					}
					if(j+1 < endAt && theText[j+1] >= -10) // Make sure the next character actually exists
					{
						wordLength = 0;
						for(short k = (short)(j+1); k<endAt; k++)
						{
							if(theText[k] >= -10)
							{
								if(theText[k] >= -1){wordLength += theText[k] >= 83 ? (short)glyphWidths[theText[k]-35] : (short)glyphWidths[theText[k]+10];}
							}
							else {break;}
						}
						if(wrapWidth - wordLength < 0 && wordLength < maxLineWidth)
						{
							wrapWidth = maxLineWidth;
							newLine();
						}
					}
					break;
				case -31: // Space (breaking)
					if(j+1 < endAt && theText[j+1] >= -10)
					{
						wordLength = 0;
						for(short k = (short)(j+1); k<endAt; k++)
						{
							if(theText[k] >= -10) 
							{
								if(theText[k] >= -1){wordLength += theText[k] >= 83 ? (short)glyphWidths[theText[k]-35] : (short)glyphWidths[theText[k]+10];}
							} else {break;}
						}
						if(wrapWidth - wordLength < 0 && wordLength < maxLineWidth){wrapWidth = maxLineWidth;newLine();}
					}
					break;
				case -13: // New line
					newLine();
					wrapWidth = maxLineWidth;
					break;
				case -15: // Image
					// The image id is the byte after the code. With j += 2 and the loop's
					// increment, three bytes are consumed.
					appendImage(theText[j+1]);
					j+=2;
					break;
				default: // Text        
					s.append((char) (theText[j]*-1));
					short lastSpace = 0; // Buffer position to jump to
					short lastSpaceWidth; // Width of the text in the jump buffer
					wordLength = lastSpaceWidth = (short)asciiWidths[(theText[j]*-1)-32];
					while (j+1 < endAt && theText[j+1] < -1 && theText[j+1] != -13 && theText[j+1] != -31 && theText[j+1] != -32)
					{

						wordLength += asciiWidths[(theText[j+1]*-1)-32];
						s.append((char)(theText[j+1]*-1)); // Push next char onto back buffer
						if(wrapWidth - wordLength <= 0)// Time to move the buffer content forward
						{
							if(lastSpace != 0) // Spaces to jump across
							{
								String backBuffer = s.toString();
								g.drawSubstring(backBuffer, 0, lastSpace, (short)(wrapWidth-lastSpaceWidth), yOffset + baselineOffset, Graphics.LEFT | Graphics.TOP);
								s.delete(0, lastSpace);
								lastSpace = 0;
								wordLength -= lastSpaceWidth;
								lastSpaceWidth = 0;

								wrapWidth = maxLineWidth;
								newLine();
							}
							else // No spaces to jump across
							{
								if(wrapWidth < maxLineWidth) // Simply jump to next line
								{
									wrapWidth = maxLineWidth;
									newLine();
								}
								else // A word is too long to fit on even the largest line
								{
									String backBuffer = s.toString();
									// An over-long word is cut: everything but its newest
									// character is drawn from the left edge, and that character
									// stays in s to begin the next line.
									g.drawSubstring(backBuffer, 0, backBuffer.length()-1, 0, yOffset + baselineOffset, Graphics.LEFT | Graphics.TOP);
									s.delete(0, backBuffer.length()-1);
									lastSpace = 0;
									lastSpaceWidth = 0;
									wordLength = (short)asciiWidths[(theText[j+1]*-1)-32];

									wrapWidth = maxLineWidth;
									newLine();

								}
							}
						}
						else // Nothing to jump, just add to buffer
						{
							if(theText[j+1] == -32){lastSpace = (short)s.length(); lastSpaceWidth = wordLength;}
						}

						j++;
					}
					String backBuffer = s.toString();
					s.delete(0, s.length());

					wordLength = (short)font.stringWidth(backBuffer);

					if(wrapWidth - wordLength < 0)
					{
						wrapWidth = maxLineWidth;
						newLine();
					}
					wrapWidth -= wordLength;
					// The run is drawn with its left edge at the reduced wrapWidth, just left of
					// whatever was drawn before it.
					g.drawString(backBuffer, wrapWidth, yOffset + baselineOffset, Graphics.LEFT | Graphics.TOP);
				}
			}
			else // Glyph
			{
				// Glyphs above 82 are drawn with glyph 93 beside them
				boolean highGlyph = nextChar > 82;
				short glyphWidth = highGlyph ? (short)glyphWidths[nextChar-35] : (short)glyphWidths[nextChar+10];
				if(wrapWidth - glyphWidth < 0 && nextChar > -2)
				{
					wrapWidth = maxLineWidth;
					newLine();
				}
				if(nextChar > -2)
				{
					verticalOffset = 4;
				}
				else
				{
					// Glyphs -1 and up sit 4 pixels down. Glyphs -7 to -2 sit 2 pixels down,
					// unless at index 0 or right after byte -9. Glyphs -10 to -8 sit at the line
					// top.
					verticalOffset = (byte)(nextChar > -8 && j != 0 && theText[j-1] != -9 ? 2 : 0);
				}
				if(highlight)
				{
					g.setColor(0xF7, 0xDC, 0x42);
					g.fillRect(wrapWidth-glyphWidth, yOffset + verticalOffset, glyphWidth, lineHeight);
					g.setColor(0);
				}
				if(highGlyph)
				{
					// Drawn before wrapWidth shrinks, so glyph 93's right edge lines up with the
					// right edge of the glyph drawn next.
					g.drawImage(glyphImages[93], wrapWidth-fullStopWidth, yOffset + verticalOffset, Graphics.LEFT | Graphics.TOP);
				}
				// Glyphs below -1 take no width, so they are drawn at the left edge of the
				// previous item, on top of it.
				if(nextChar > -2){wrapWidth -= glyphWidth;}
				g.drawImage(highGlyph ? glyphImages[nextChar-35] : glyphImages[nextChar+10], wrapWidth, yOffset + verticalOffset, Graphics.LEFT | Graphics.TOP);
			}
			j++;
		}
		g = null;		
		// Crops the finished buffer so it ends at the bottom of the last line.
		trimBuffer();
		return retHeight;
	}

	/**
	 * Loads the image whose id follows code -15 and grows the buffer by the image's height,
	 * copying the old content across. The image is centred at yOffset, and yOffset then moves
	 * below it, so following text continues at the same x under the image. A missing or unreadable
	 * resource leaves everything unchanged.
	 */
	private void appendImage(byte imageId)
	{
		// Read main image
		byte[] myImage = readResource(imageId);

		if(myImage == null){return;}				
		Image image = Image.createImage(myImage,0, myImage.length);
		myImage = null;

		if(image == null){return;}

		height += image.getHeight();

		Image newBuffer = Image.createImage(width,height);
		g = newBuffer.getGraphics();
		int imageOffset = 0;

		g.setColor(backColor);
		g.fillRect(0,0,width,height);
		g.drawImage(buffer,0,0,Graphics.LEFT | Graphics.TOP);

		// Centre the image horizontally at the current line
		imageOffset = (width-image.getWidth())/2;
		g.drawImage(image,imageOffset,yOffset,Graphics.LEFT | Graphics.TOP);

		buffer = null;
		buffer = newBuffer;
		g.translate(0,0);
		g.setColor(0);
		g.setFont(font);
		yOffset += image.getHeight();
		image = null;
	}

	private void trimBuffer()
	{
		// A buffer that is already no taller than yOffset + lineHeight is kept as it is.
		if(buffer.getHeight() > (yOffset + lineHeight)){buffer = Image.createImage(buffer,0, 0, width, yOffset + lineHeight,Sprite.TRANS_NONE);}
	}

	private void newLine()
	{
		yOffset += lineHeight;
		// The buffer grows by one line when the next line would end more than 1 pixel below it.
		// Example: with height 20 and lineHeight 16, the first call gives yOffset 16, and 32 > 21,
		// so height becomes 36.
		if(yOffset + lineHeight > height + 1)
		{
			Image newBuffer;
			// height keeps this grown value after drawText returns, so a later call starts with a
			// buffer at least this tall.
			height += lineHeight;
			newBuffer = Image.createImage(width,height);
			g = newBuffer.getGraphics();
			g.setColor(backColor);
			g.fillRect(0,0,width,height);
			g.drawImage(buffer,0,0,Graphics.LEFT | Graphics.TOP);
			buffer = null;
			buffer = newBuffer;
			g.translate(0,0);
			// The new Graphics starts with the default colour and font, so both are set again for
			// the drawing that follows.
			g.setColor(0);
			g.setFont(font);
		}
	}

	private byte[] readResource(byte imageId)
	{
		// The resource name is /data/, then the id as a signed decimal number, then .mdb. A
		// missing resource returns null.
		InputStream myResource = getClass().getResourceAsStream(new StringBuffer().append("/data/").append(imageId).append(".mdb").toString());
		if(myResource == null){return null;}
		byte[] myReturn;

		try
		{
			// available() is taken as the whole resource size.
			int size = myResource.available();
			myReturn = new byte[size];
			new DataInputStream(myResource).readFully(myReturn,0,size);
			myResource.close();
		}catch (IOException e)
		{
			return null;
		}
		return myReturn;
	}
}
