/*
 * Runs a timed multiple-choice quiz. startQuiz draws questionCount distinct random codes, resets
 * the tallies and loads the first question. loadQuestion reads the text and correct option for
 * currentIndex and picks the header images. keyPressed records at most one chosen option per
 * question, shows the answer bar for 5 s through hintTimer, scrolls, and moves between questions.
 * Moving right past the last question calls showResult, which grades every question in
 * drawAnswerTable, writes the tallies into the result text and shows resultCanvas. paint loads two
 * images on its first call, so questionCount must be set and startQuiz called before the canvas is
 * shown.
 */
package unnamed;

import MeldaBex.MeldaBex_2;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class QuestionCanvas extends Canvas
{
	/**
	 * digit holds the correct option last read by loadQuestion.
	 */
	public int currentIndex, questionCount, digit, scrollY;
	/**
	 * Tallies filled by drawAnswerTable and then taken apart digit by digit in showResult.
	 */
	public byte correctCount, wrongCount, blankCount, textBytes[];
	public short width, height;
	/**
	 * showHint makes paint draw the answer bar; key handlers set it and the timer tasks clear it.
	 */
	public boolean needsInit = true, showHint = false;
	public Image answerTable, markImage, helpImage, textImage, rowImage, numberImage, counterImage;
	/**
	 * Replaced each time the bar is shown, since a java.util.Timer that has been cancelled cannot
	 * schedule again.
	 */
	public Timer hintTimer;
	public String currentText;
	public Question questions[];
	public Graphics tableGraphics;
	public MeldaBex_2 midlet;

	public QuestionCanvas(MeldaBex_2 parentMidlet)
	{
		midlet = parentMidlet;
		setFullScreenMode(true);
		hintTimer = new Timer();
	}

	private void loadResources()
	{
		width = (short) getWidth();
		height = (short) getHeight();
		scrollY = midlet.mainMenu.headerImage.getHeight() + 2;
		try
		{
			markImage = Image.createImage("/t.db");
			helpImage = Image.createImage("/n.db");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			midlet.exit();
		}
		needsInit = false;
	}

	final public void startQuiz()
	{
		questions = new Question[questionCount];
		Random random = new Random();
		boolean drawnBefore;
		int drawn = 0, code;
		do
		{
			// The loop ends only after questionCount distinct codes are drawn, and only 50 codes
			// exist, so questionCount must be at most 50.
			if(drawn >= questionCount)
				break;
			// Rejects remainder 0. For nextInt() = -1234, -1234 % 51 = -10, abs gives 10, so code
			// 10 is used; a remainder of 40 becomes 165.
			if(Math.abs((code = random.nextInt()) % 51) < 1)
				continue;
			// codes 1..25 stay, codes 26..50 are moved to 151..175
			if(Math.abs(code % 51) > 25)
				code = 125 + Math.abs(code % 51);
			else
				code = Math.abs(code % 51);
			drawnBefore = false;
			// Linear scan of the codes drawn so far; a repeat is dropped and another number is
			// drawn.
			for(int i = 0; i < drawn; i++)
			{
				if(questions[i].code != code)
					continue;
				drawnBefore = true;
				break;
			}

			if(drawnBefore)
				continue;
			questions[drawn] = new Question();
			questions[drawn].code = code;
			// Each question starts with no option chosen; 1 in answers marks the chosen option.
			questions[drawn].answers[0] = 0;
			questions[drawn].answers[1] = 0;
			questions[drawn].answers[2] = 0;
			questions[drawn].answers[3] = 0;
			drawn++;
		}
		while(true);
		currentIndex = 0;
		blankCount = (byte) 0;
		wrongCount = (byte) 0;
		correctCount = (byte) 0;
		// examOption2 is used 1-based here, so it must be at least 1.
		counterImage = midlet.mainMenu.option2Images[midlet.mainMenu.examOption2 - 1];
		loadQuestion();
	}

	private void loadQuestion()
	{
		currentText = "";
		textBytes = null;
		// A reference comparison: it matches only when fileSuffix holds this same literal
		// instance.
		if(midlet.reader.fileSuffix == "zaban/")
		{
			currentText = midlet.reader.readText(Integer.toString(questions[currentIndex].code));
			// The last character is read as the correct option digit (Character.digit gives -1 if
			// it is not one), then the last three characters are cut so the digit is not
			// displayed.
			int i0 = currentText.length();
			digit = 0;
			digit = Character.digit(currentText.charAt(i0 - 1), 10);
			questions[currentIndex].correctIndex = (byte) digit;
			currentText = currentText.substring(0, i0 - 3);
			renderText(currentText);
		}
		else
		{
			textBytes = midlet.reader.readSegment(Integer.toString(questions[currentIndex].code));
			// Estimates the line count at 15 units per byte. For example, 200 bytes with lineHeight
			// 100 gives 200*15/100+1 = 31 lines.
			midlet.richText.height = (short) ((textBytes.length * 15) / midlet.richText.lineHeight + 1);
			midlet.richText.drawText(textBytes, (short) 0, (short) (textBytes.length - 2), (short) -1, (short) -1);
			textImage = midlet.richText.buffer;
			// The last byte is the zero-based correct option, stored as 1-based; byte 2 becomes
			// option 3, which drawAnswerTable compares with chosen + 1.
			digit = textBytes[textBytes.length - 1] + 1;
			questions[currentIndex].correctIndex = (byte) digit;
		}
		if(questions[currentIndex].code > 150)
		{
			rowImage = midlet.mainMenu.option1Images[1];
			// Code 175 has 175 % 25 == 0, so it uses (175 - 151) / 25 = 0 and stays with codes 151
			// to 174.
			numberImage = midlet.mainMenu.option4Images[questions[currentIndex].code % 25 == 0 ? (questions[currentIndex].code - 151) / 25 : (questions[currentIndex].code - 150) / 25];
			return;
		}
		rowImage = midlet.mainMenu.option1Images[0];
		numberImage = midlet.mainMenu.option4Images[questions[currentIndex].code % 25 == 0 ? questions[currentIndex].code / 25 - 1 : questions[currentIndex].code / 25];
	}

	/**
	 * Draws the wrapped lines one font height apart onto an image 8 px narrower than the menu,
	 * filled with the page background colour.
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

	private void drawAnswerTable()
	{
		// One 20 px row per question; the four answer boxes sit at x = 25, 50, 75 and 100.
		answerTable = Image.createImage(120, questionCount * 20);
		tableGraphics = answerTable.getGraphics();
		tableGraphics.setColor(84, 107, 162);
		tableGraphics.fillRect(0, 0, 120, questionCount * 20);
		for(int row = 0; row < questionCount; row++)
		{
			int chosen = 0, chosenCount = 0;
			tableGraphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			tableGraphics.setColor(255, 255, 255);
			tableGraphics.drawString((new StringBuffer()).append(Integer.toString(row + 1)).append(" :").toString(), 2, row * 20, 0);
			for(int box = 0; box < 4; box++)
			{
				tableGraphics.setColor(255, 255, 255);
				tableGraphics.drawRoundRect((box + 1) * 25, row * 20 + 2, 15, 12, 6, 6);
				if(questions[row].answers[box] == 1)
				{
					chosenCount++;
					chosen = box;
					tableGraphics.setColor(0, 0, 0);
					tableGraphics.fillRoundRect((box + 1) * 25 + 1, row * 20 + 3, 14, 11, 6, 6);
				}
			}

			tableGraphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
			tableGraphics.setColor(255, 5, 0);
			// The mark goes at correctIndex * 25, which is the box column for that option;
			// correctIndex 2 gives x = 50, the box of option 2. A value of 5 draws no mark.
			if(questions[row].correctIndex != 5)
				tableGraphics.drawImage(markImage, questions[row].correctIndex * 25, row * 20, 0);
			// No choice counts as blank, one choice is checked against the correct option, and
			// more than one counts as wrong.
			switch(chosenCount)
			{
				case 0:
					blankCount++;
					break;
				case 1:
					if(chosen + 1 == questions[row].correctIndex)
						correctCount++;
					else
						wrongCount++;
					break;
				default:
					if(chosenCount > 1)
						wrongCount++;
					break;
			}
		}

	}

	final public void showResult()
	{
		// encoded result text; the count digits are written into slots 22-23, 49-50 and 74-75
		byte resultArray[] = {
			64,24,88,38,43,-32,66,106,
			38,62,26,83,23,-32,43,45,
			70,41,-32,-58,-31,-32,-1,-32,
			-13,64,24,88,38,43,-32,66,
			106,38,62,26,83,23,-32,80,
			83,43,45,70,41,-32,-58,-31,
			-32,-1,-32,-13,64,24,88,38,
			43,-32,66,106,38,62,26,83,
			23,-32,70,119,126,88,-32,-58,
			-31,-32,-1,-32
		};

		// Stops the exam timer and replaces the result layout. The tallies are consumed digit
		// by digit below, so they read zero afterwards.
		scrollY = midlet.mainMenu.headerImage.getHeight() + 2;
		// examTimer must be non-null here; it is cancelled and dropped before grading.
		midlet.mainMenu.examTimer.cancel();
		midlet.mainMenu.examTimer = null;
		drawAnswerTable();
		// Each count writes at most two digits, ones first, each stored as digit minus one. For
		// 12, slot 22 gets 1 and slot 23 gets 0. A zero count leaves its slots unchanged.
		if((correctCount & 0xff) != 0)
		{
			resultArray[22] = (byte) (correctCount % 10 - 1);
			correctCount /= 10;
		}
		if((correctCount & 0xff) != 0)
		{
			resultArray[23] = (byte) (correctCount % 10 - 1);
			correctCount /= 10;
		}
		if((wrongCount & 0xff) != 0)
		{
			resultArray[49] = (byte) (wrongCount % 10 - 1);
			wrongCount /= 10;
		}
		if((wrongCount & 0xff) != 0)
		{
			resultArray[50] = (byte) (wrongCount % 10 - 1);
			wrongCount /= 10;
		}
		if((blankCount & 0xff) != 0)
		{
			resultArray[74] = (byte) (blankCount % 10 - 1);
			blankCount /= 10;
		}
		if((blankCount & 0xff) != 0)
		{
			resultArray[75] = (byte) (blankCount % 10 - 1);
			blankCount /= 10;
		}
		// The result text is drawn through richText before resultCanvas builds its background and
		// is shown.
		midlet.richText.drawText(resultArray, (short) 0, (short) resultArray.length, (short) -1, (short) -1);
		midlet.resultCanvas.buildBackground();
		midlet.display.setCurrent(midlet.resultCanvas);
	}

	final public void paint(Graphics g)
	{
		if(needsInit)
			loadResources();
		g.setColor(212, 221, 237);
		g.fillRect(0, 0, width, height);
		g.drawImage(textImage, (width - textImage.getWidth()) / 2 + 2, scrollY, 0);
		// The answer bar draws options 1 to 4 as boxes 30 px apart, filling the box of the chosen
		// option black.
		if(showHint)
		{
			g.setColor(84, 107, 162);
			g.fillRect((width - 124) / 2, (height - midlet.mainMenu.footerTile.getHeight()) - 16, 125, 16);
			g.setColor(255, 255, 255);
			g.drawString("1:", (width - 126) / 2 + 2, (height - midlet.mainMenu.footerTile.getHeight()) - 15, 0);
			g.drawRoundRect((width - 126) / 2 + 12, (height - midlet.mainMenu.footerTile.getHeight()) - 15, 17, 14, 6, 6);
			if(questions[currentIndex].answers[0] == 1)
			{
				g.setColor(0, 0, 0);
				g.fillRoundRect((width - 126) / 2 + 12 + 1, (height - midlet.mainMenu.footerTile.getHeight()) - 15 + 1, 16, 13, 6, 6);
				g.setColor(255, 255, 255);
			}
			g.drawString("2:", (width - 126) / 2 + 32, (height - midlet.mainMenu.footerTile.getHeight()) - 15, 0);
			g.drawRoundRect((width - 126) / 2 + 42, (height - midlet.mainMenu.footerTile.getHeight()) - 15, 17, 14, 6, 6);
			if(questions[currentIndex].answers[1] == 1)
			{
				g.setColor(0, 0, 0);
				g.fillRoundRect((width - 126) / 2 + 42 + 1, (height - midlet.mainMenu.footerTile.getHeight()) - 15 + 1, 16, 13, 6, 6);
				g.setColor(255, 255, 255);
			}
			g.drawString("3:", (width - 126) / 2 + 62, (height - midlet.mainMenu.footerTile.getHeight()) - 15, 0);
			g.drawRoundRect((width - 126) / 2 + 72, (height - midlet.mainMenu.footerTile.getHeight()) - 15, 17, 14, 6, 6);
			if(questions[currentIndex].answers[2] == 1)
			{
				g.setColor(0, 0, 0);
				g.fillRoundRect((width - 126) / 2 + 72 + 1, (height - midlet.mainMenu.footerTile.getHeight()) - 15 + 1, 16, 13, 6, 6);
				g.setColor(255, 255, 255);
			}
			g.drawString("4:", (width - 126) / 2 + 92, (height - midlet.mainMenu.footerTile.getHeight()) - 15, 0);
			g.drawRoundRect((width - 126) / 2 + 102, (height - midlet.mainMenu.footerTile.getHeight()) - 15, 17, 14, 6, 6);
			if(questions[currentIndex].answers[3] == 1)
			{
				g.setColor(0, 0, 0);
				g.fillRoundRect((width - 126) / 2 + 102 + 1, (height - midlet.mainMenu.footerTile.getHeight()) - 15 + 1, 16, 13, 6, 6);
			}
			g.setColor(0, 0, 0);
			g.drawRect((width - 126) / 2, (height - midlet.mainMenu.footerTile.getHeight()) - 16, 126, 16);
		}
		midlet.mainMenu.paintDisplay(g);
		g.setColor(255, 255, 255);
		if(scrollY >= (textImage.getHeight() - height + midlet.mainMenu.footerTile.getHeight()) * -1)
			g.fillTriangle(width / 2 - 4, height - 7, width / 2 + 4, height - 7, width / 2, height);
		if(scrollY <= midlet.mainMenu.headerImage.getHeight())
			g.fillTriangle(width / 2, height - 24, width / 2 - 4, height - 15, width / 2 + 4, height - 15);
		// Side arrows show whether a next or a previous question exists.
		if(currentIndex < questionCount - 1)
			g.fillTriangle(width / 2 + 5, height - 16, width / 2 + 5, height - 8, width / 2 + 13, height - 12);
		if(currentIndex > 0)
			g.fillTriangle(width / 2 - 13, height - 12, width / 2 - 5, height - 8, width / 2 - 5, height - 16);
		g.drawImage(rowImage, (width - (rowImage.getWidth() + numberImage.getWidth() + counterImage.getWidth())) / 2 + counterImage.getWidth() + numberImage.getWidth() + 2, 2, 0);
		g.drawImage(numberImage, (width - (rowImage.getWidth() + numberImage.getWidth() + counterImage.getWidth())) / 2 + counterImage.getWidth() + 2, 2, 0);
		g.drawImage(counterImage, (width - (rowImage.getWidth() + numberImage.getWidth() + counterImage.getWidth())) / 2, 3, 0);
		g.drawImage(midlet.mainMenu.backKeyImage, 6, height - midlet.mainMenu.backKeyImage.getHeight(), 0);
		// helpImage is drawn at the bottom right, beside the back key image on the left.
		g.drawImage(helpImage, width - (helpImage.getWidth() + 10), height - helpImage.getHeight(), 0);
	}

	final public void keyPressed(int keyCode)
	{
		switch(keyCode)
		{
			case Canvas.KEY_NUM1:
				// Choosing an option clears the other three, so each question holds at most one
				// choice.
				for(int i0 = 1; i0 <= 4; i0++)
					if(i0 == 1)
						questions[currentIndex].answers[0] = (byte) 1;
					else
						questions[currentIndex].answers[i0 - 1] = (byte) 0;

				// Cancelling first stops an earlier pending hide from cutting the new 5 s display
				// short.
				hintTimer.cancel();
				showHint = true;
				hintTimer = new Timer();
				// After 5000 ms the task hides the bar and repaints from the timer thread; its
				// initializer binds canvas to this QuestionCanvas.
				hintTimer.schedule(new TimerTask()
				{
					private final QuestionCanvas canvas;

					final public void run()
					{
						canvas.showHint = false;
						canvas.repaint();
						canvas.serviceRepaints();
					}
					{
						canvas = QuestionCanvas.this;
					}
				}
				, 5000L);
				repaint();
				serviceRepaints();
				return;
			case Canvas.KEY_NUM2:
				for(int i1 = 1; i1 <= 4; i1++)
					if(i1 == 2)
						questions[currentIndex].answers[1] = (byte) 1;
					else
						questions[currentIndex].answers[i1 - 1] = (byte) 0;

				hintTimer.cancel();
				showHint = true;
				hintTimer = new Timer();
				hintTimer.schedule(new TimerTask()
				{
					private final QuestionCanvas canvas;

					final public void run()
					{
						canvas.showHint = false;
						canvas.repaint();
						canvas.serviceRepaints();
					}
					{
						canvas = QuestionCanvas.this;
					}
				}
				, 5000L);
				repaint();
				serviceRepaints();
				return;
			case Canvas.KEY_NUM3:
				for(int i2 = 1; i2 <= 4; i2++)
					if(i2 == 3)
						questions[currentIndex].answers[2] = (byte) 1;
					else
						questions[currentIndex].answers[i2 - 1] = (byte) 0;

				hintTimer.cancel();
				showHint = true;
				hintTimer = new Timer();
				hintTimer.schedule(new TimerTask()
				{
					private final QuestionCanvas canvas;

					final public void run()
					{
						canvas.showHint = false;
						canvas.repaint();
						canvas.serviceRepaints();
					}
					{
						canvas = QuestionCanvas.this;
					}
				}
				, 5000L);
				repaint();
				serviceRepaints();
				return;
			case Canvas.KEY_NUM4:
				for(int i3 = 1; i3 <= 4; i3++)
					if(i3 == 4)
						questions[currentIndex].answers[3] = (byte) 1;
					else
						questions[currentIndex].answers[i3 - 1] = (byte) 0;

				hintTimer.cancel();
				showHint = true;
				hintTimer = new Timer();
				hintTimer.schedule(new TimerTask()
				{
					private final QuestionCanvas canvas;

					final public void run()
					{
						canvas.showHint = false;
						canvas.repaint();
						canvas.serviceRepaints();
					}
					{
						canvas = QuestionCanvas.this;
					}
				}
				, 5000L);
				repaint();
				serviceRepaints();
				return;
			// Key 5 and FIRE toggle the bar. Showing it cancels any task scheduled earlier, so
			// the bar stays for the full 5 s.
			case Canvas.KEY_NUM5:
				if(showHint)
				{
					showHint = false;
					repaint();
					serviceRepaints();
					return;
				}
				hintTimer.cancel();
				showHint = true;
				hintTimer = new Timer();
				hintTimer.schedule(new TimerTask()
				{
					private final QuestionCanvas canvas;

					final public void run()
					{
						canvas.showHint = false;
						canvas.repaint();
						canvas.serviceRepaints();
					}
					{
						canvas = QuestionCanvas.this;
					}
				}
				, 5000L);
				repaint();
				serviceRepaints();
				return;
			// The soft keys return to the menu and stop its timer. The menu's examTimer must be
			// non-null here.
			case -6:
			case -21:
				showHint = false;
				midlet.mainMenu.examTimer.cancel();
				midlet.mainMenu.examTimer = null;
				midlet.display.setCurrent(midlet.mainMenu);
				return;
			// Key -8 clears all four options, leaving the question blank, and shows the bar; it
			// calls repaint without serviceRepaints.
			case -8:
				for(int j0 = 1; j0 <= 4; j0++)
					questions[currentIndex].answers[j0 - 1] = (byte) 0;

				hintTimer.cancel();
				showHint = true;
				hintTimer = new Timer();
				hintTimer.schedule(new TimerTask()
				{
					private final QuestionCanvas canvas;

					final public void run()
					{
						canvas.showHint = false;
						canvas.repaint();
						canvas.serviceRepaints();
					}
					{
						canvas = QuestionCanvas.this;
					}
				}
				, 5000L);
				repaint();
				return;
			default:
				int gameAction = getGameAction(keyCode);
				// Key -7 acts as RIGHT, so on the last question it finishes the quiz.
				if(keyCode == -7)
					gameAction = Canvas.RIGHT;
				switch(gameAction)
				{
					case Canvas.UP:
						// Scrolling moves in 4 px steps. Up stops once scrollY passes
						// header height + 2, and down stops once the text bottom rises above the
						// footer.
						if(scrollY <= midlet.mainMenu.headerImage.getHeight() + 2)
							scrollY += 4;
						break;
					case Canvas.DOWN:
						if(scrollY >= (textImage.getHeight() - height + midlet.mainMenu.footerTile.getHeight()) * -1)
							scrollY -= 4;
						break;
					case Canvas.LEFT:
						if(currentIndex > 0)
						{
							currentIndex--;
							loadQuestion();
							// scrollY is reset after loading, so each question opens at the top of
							// its text.
							scrollY = midlet.mainMenu.headerImage.getHeight() + 2;
						}
						break;
					case Canvas.RIGHT:
						if(currentIndex < questionCount - 1)
						{
							currentIndex++;
							loadQuestion();
							scrollY = midlet.mainMenu.headerImage.getHeight() + 2;
						}
						else
						{
							// RIGHT on the last question grades the quiz and leaves this screen.
							showResult();
						}
						break;
					case Canvas.FIRE:
						if(showHint)
						{
							showHint = false;
							break;
						}
						hintTimer.cancel();
						showHint = true;
						hintTimer = new Timer();
						hintTimer.schedule(new TimerTask()
						{
							private final QuestionCanvas canvas;

							final public void run()
							{
								canvas.showHint = false;
								canvas.repaint();
								canvas.serviceRepaints();
							}
							{
								canvas = QuestionCanvas.this;
							}
						}
						, 5000L);
						break;
				}
				repaint();
				serviceRepaints();
				return;
		}
	}

	final public void keyRepeated(int keyCode)
	{
		// Holding a key repeats it, so a held option key keeps restarting the 5 s bar timer.
		keyPressed(keyCode);
	}
}
