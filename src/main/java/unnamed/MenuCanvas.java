/*
 * Full-screen canvas for the app's front screens: a main menu, a sub menu, a practice setup with
 * four option rows, an exam setup with two rows, and a question-count entry. The first paint
 * records the screen size and starts a thread that runs init, which decodes every image from
 * packed resources and computes the layout while LoadingBarTask animates a progress dot. After
 * that, paint draws whichever screen the mode flags select, and keyPressed moves between screens.
 * LEFT and RIGHT hand the value change to UpNavTask or DownNavTask on the shared timer, and these
 * edit this class's public fields directly. FIRE goes to selectItem, which sets the game's reader
 * paths and shows the practice, exam or info canvas.
 */
package unnamed;

import MeldaBex.MeldaBex_2;

import java.io.DataInputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class MenuCanvas extends Canvas {

	public MeldaBex_2 game;

	public int screenWidth;

	public int screenHeight;

	public short backgroundX = (short) 0;

	public short backgroundY = (short) 0;

	public short rightArrowX = (short) 0;

	public short rightArrowY = (short) 0;

	public short leftArrowX = (short) 0;

	public short leftArrowY = (short) 0;

	/**
	 * Top y of each of the four setup rows, indexed by row - 1; filled by init and used by paint
	 * and by the nav tasks' repaint strips.
	 */
	public short[] rowY;

	public short rowGap = (short) 0;

	public short labelPadding = (short) 0;

	public short selectionMargin;

	/**
	 * Pixels the left arrow is drawn shifted left; UpNavTask raises it through 0..5 and resets it
	 * to 0 when the value changes.
	 */
	public short leftArrowOffset = (short) 0;

	/**
	 * Same as leftArrowOffset for the right arrow, driven by DownNavTask and drawn shifted right.
	 */
	public short rightArrowOffset = (short) 0;

	/**
	 * Set once in init from the main-menu arrow positions; paint centers menu item images in it
	 * and the nav tasks use it for their repaint width.
	 */
	public short itemAreaWidth;

	/**
	 * 1-based: 1..menuCount on the main menu, 1..subMenuCount on the sub menu; the shown image is
	 * at menuIndex - 1.
	 */
	public byte menuIndex = (byte) 1;

	/**
	 * 1-based row: kept in 1..4 in practice mode and 2..3 in exam mode.
	 */
	public byte selectedRow;

	public byte menuCount = (byte) 5;

	public byte subMenuCount = (byte) 3;

	/**
	 * Each optionNCount is how many values row N cycles through and sizes its image array in init;
	 * option2Count drops to 3 while option1 is 2.
	 */
	public byte option1Count = (byte) 2;

	/**
	 * Option values are 1-based, so optionN shows optionNImages[optionN - 1].
	 */
	public byte option1;

	public byte option2Count = (byte) 5;

	public byte option2;

	public byte option3Count = (byte) 4;

	public byte option3;

	public byte option4Count = (byte) 6;

	public byte option4;

	/**
	 * Exam-screen values for rows 2 and 3, kept apart from the practice values but cycled against
	 * option2Count and option3Count.
	 */
	public byte examOption2;

	public byte examOption3;

	/**
	 * Digits typed into countText, 0..3, kept equal to its length.
	 */
	public byte digitCount = (byte) 0;

	/**
	 * Loading dot's horizontal offset from center.
	 */
	public byte loadingOffset = (byte) -30;

	public String countText = "";

	/**
	 * True until init finishes; while set, paint shows the loading screen and LoadingBarTask keeps
	 * rescheduling.
	 */
	public boolean loading = true;

	public boolean practiceMode = false;

	public boolean subMenuMode = false;

	public boolean examMode = false;

	public boolean countEntryMode = false;

	/**
	 * Marks that the loading thread and bar have started, so later loading paints only draw.
	 */
	public boolean loadingStarted = false;

	public Image backgroundImage;

	public Image headerImage;

	public Image headerTile;

	public Image footerRightImage;

	public Image footerLeftImage;

	public Image footerTile;

	public Image rightArrowImage;

	public Image leftArrowImage;

	public Image[] menuImages;

	public Image[] subMenuImages;

	public Image[] rowLabelImages;

	public Image[] option1Images;

	public Image[] option2Images;

	public Image[] option3Images;

	public Image[] option4Images;

	public Image panelImage;

	public Image selectKeyImage;

	public Image exitKeyImage;

	public Image backKeyImage;

	public Image numberPromptImage;

	public Image practiceTitleImage;

	public Image examTitleImage;

	public Image mainTitleImage;

	public TiledLayer headerLayer;

	public TiledLayer footerLayer;

	/**
	 * Shared by the loading bar and the arrow tasks; a Timer runs its tasks one at a time on a
	 * single thread.
	 */
	public Timer timer;

	/**
	 * Created anew by each startExam to fire the exam's time limit.
	 */
	public Timer examTimer;

	/**
	 * Full-screen mode is set before the first paint so that getWidth and getHeight there report
	 * the whole screen. The timer must exist before paint schedules LoadingBarTask.
	 */
	public MenuCanvas(MeldaBex_2 midlet) {
		this.game = midlet;
		setFullScreenMode(true);
		this.timer = new Timer();
	}

	/**
	 * Runs on the loading thread, after paint has stored screenWidth and screenHeight, which the
	 * layout below needs.
	 */
	private void init() {
		// Arrays are sized from the count fields, so the counts must be set before init;
		// rowLabelImages and rowY always have four slots.
		this.menuImages = new Image[this.menuCount];
		this.subMenuImages = new Image[this.subMenuCount];
		this.rowLabelImages = new Image[4];
		this.option1Images = new Image[this.option1Count];
		this.option2Images = new Image[this.option2Count];
		this.option3Images = new Image[this.option3Count];
		this.option4Images = new Image[this.option4Count];
		this.rowY = new short[4];
		DataInputStream in = null;
		try {
			// images are packed back to back in the resource files
			in = new DataInputStream(getClass().getResourceAsStream("/f1f2TBTl"));

			// Lengths are fixed and the reads must stay in this order: readFully takes exactly the
			// given count, so the next image begins at the next byte. A stream that ends early
			// throws EOFException, which the catch below handles.
			byte[] byteArray = new byte[780];
			in.readFully(byteArray, 0, 780);
			this.rightArrowImage = Image.createImage(byteArray, 0, byteArray.length);

			byteArray = new byte[775];
			in.readFully(byteArray, 0, 775);
			this.leftArrowImage = Image.createImage(byteArray, 0, byteArray.length);

			byteArray = new byte[190];
			in.readFully(byteArray, 0, 190);
			this.headerTile = Image.createImage(byteArray, 0, byteArray.length);

			byteArray = new byte[891];
			in.readFully(byteArray, 0, 891);
			this.headerImage = Image.createImage(byteArray, 0, byteArray.length);
			in.close();

			in = new DataInputStream(getClass().getResourceAsStream("/mbkBBBLBR"));

			byteArray = new byte[6368];
			in.readFully(byteArray, 0, 6368);
			this.panelImage = Image.createImage(byteArray, 0, byteArray.length);

			byteArray = new byte[235];
			in.readFully(byteArray, 0, 235);
			this.footerTile = Image.createImage(byteArray, 0, byteArray.length);

			byteArray = new byte[910];
			in.readFully(byteArray, 0, 910);
			this.footerLeftImage = Image.createImage(byteArray, 0, byteArray.length);

			byteArray = new byte[1402];
			in.readFully(byteArray, 0, 1402);
			this.footerRightImage = Image.createImage(byteArray, 0, byteArray.length);
			in.close();

			in = new DataInputStream(getClass().getResourceAsStream("/firbk1al"));
			// The skipped prefix holds other images. Offsets 0..1866 and 1866..3546 of the next
			// stream are read separately as info pages in selectItem.
			in.skipBytes(11756);

			byteArray = new byte[9295];
			in.readFully(byteArray, 0, 9295);
			this.backgroundImage = Image.createImage(byteArray, 0, byteArray.length);
			in.close();

			in = new DataInputStream(getClass().getResourceAsStream("/abhekrtd2tdth"));
			// The first 3546 bytes of this stream are the info-page images read in selectItem; the
			// title images start at byte 5221.
			in.skipBytes(5221);

			byteArray = new byte[3217];
			in.readFully(byteArray, 0, 3217);
			this.examTitleImage = Image.createImage(byteArray, 0, byteArray.length);

			byteArray = new byte[2722];
			in.readFully(byteArray, 0, 2722);
			this.practiceTitleImage = Image.createImage(byteArray, 0, byteArray.length);

			byteArray = new byte[3950];
			in.readFully(byteArray, 0, 3950);
			this.mainTitleImage = Image.createImage(byteArray, 0, byteArray.length);
			in.close();

			in = new DataInputStream(getClass().getResourceAsStream("/12345"));

			byteArray = new byte[1533];
			in.readFully(byteArray, 0, 1533);
			this.menuImages[0] = Image.createImage(byteArray, 0, byteArray.length);

			byteArray = new byte[1676];
			in.readFully(byteArray, 0, 1676);
			this.menuImages[1] = Image.createImage(byteArray, 0, byteArray.length);

			byteArray = new byte[1794];
			in.readFully(byteArray, 0, 1794);
			this.menuImages[2] = Image.createImage(byteArray, 0, byteArray.length);

			byteArray = new byte[932];
			in.readFully(byteArray, 0, 932);
			this.menuImages[3] = Image.createImage(byteArray, 0, byteArray.length);

			byteArray = new byte[1098];
			in.readFully(byteArray, 0, 1098);
			this.menuImages[4] = Image.createImage(byteArray, 0, byteArray.length);
			in.close();

			in = new DataInputStream(getClass().getResourceAsStream("/123"));

			byteArray = new byte[1786];
			in.readFully(byteArray, 0, 1786);
			this.subMenuImages[0] = Image.createImage(byteArray, 0, byteArray.length);

			byteArray = new byte[1940];
			in.readFully(byteArray, 0, 1940);
			this.subMenuImages[1] = Image.createImage(byteArray, 0, byteArray.length);

			byteArray = new byte[1644];
			in.readFully(byteArray, 0, 1644);
			this.subMenuImages[2] = Image.createImage(byteArray, 0, byteArray.length);
			in.close();

			in = new DataInputStream(getClass().getResourceAsStream("/1234"));

			byteArray = new byte[1221];
			in.readFully(byteArray, 0, 1221);
			this.rowLabelImages[0] = Image.createImage(byteArray, 0, byteArray.length);

			byteArray = new byte[1083];
			in.readFully(byteArray, 0, 1083);
			this.rowLabelImages[1] = Image.createImage(byteArray, 0, byteArray.length);

			byteArray = new byte[1187];
			in.readFully(byteArray, 0, 1187);
			this.rowLabelImages[2] = Image.createImage(byteArray, 0, byteArray.length);

			byteArray = new byte[997];
			in.readFully(byteArray, 0, 997);
			this.rowLabelImages[3] = Image.createImage(byteArray, 0, byteArray.length);
			in.close();
			// Value i of row N is loaded from /It/N/i.ini into slot i - 1, which matches paint's
			// optionN - 1 indexing.
			for (int i = 1; i <= this.option1Count; i++) {
				this.option1Images[i - 1] = Image.createImage(new StringBuffer().append("/It/1/").append(i)
						.append(".ini").toString());
			}

			for (int i = 1; i <= this.option2Count; i++) {
				this.option2Images[i - 1] = Image.createImage(new StringBuffer().append("/It/2/").append(i)
						.append(".ini").toString());
			}

			for (int i = 1; i <= this.option3Count; i++) {
				this.option3Images[i - 1] = Image.createImage(new StringBuffer().append("/It/3/").append(i)
						.append(".ini").toString());
			}
			for (int i = 1; i <= this.option4Count; i++) {
				this.option4Images[i - 1] = Image.createImage(new StringBuffer().append("/It/4/").append(i)
						.append(".ini").toString());
			}
			this.numberPromptImage = Image.createImage("/num.dll");
			this.exitKeyImage = Image.createImage("/e");
			this.selectKeyImage = Image.createImage("/s");
			this.backKeyImage = Image.createImage("/b");
		} catch (Exception e) {
			// Any failure while loading images ends the app through the midlet.
			e.printStackTrace();
			this.game.exit();
		}

		layoutMainMenu();

		// Horizontal space between the inner edge of the left arrow and the right arrow. With the
		// layoutMainMenu layout this is 105 - 10 - leftArrowImage width.
		this.itemAreaWidth = ((short) (this.screenWidth - (this.leftArrowX + this.leftArrowImage.getWidth())
				- (this.screenWidth - this.rightArrowX)));

		// Splits the height left after the header, the footer and four arrow-high rows into five
		// equal gaps. Example: height 320 with header tile, footer tile and arrows each 20 gives
		// (320 - 40 - 80) / 5 = 40, and the loop below sets rowY to 60, 120, 180, 240.
		this.rowGap = ((short) ((this.screenHeight - this.headerTile.getHeight() - this.footerTile.getHeight()
				- 4 * this.rightArrowImage.getHeight()) / 5));

		// Screens narrower than 150 px get tighter label spacing and a tighter selection frame.
		if (this.screenWidth < 150) {
			this.labelPadding = 1;
			this.selectionMargin = 2;
		} else {
			this.labelPadding = 5;
			this.selectionMargin = 5;
		}
		for (int i = 1; i <= 4; i++) {
			this.rowY[(i - 1)] = ((short) (this.rowGap + this.headerTile.getHeight() + (i - 1)
					* (this.rowGap + this.leftArrowImage.getHeight())));
		}

		// The header strip tiles the width right of the header image, which paintDisplay draws at
		// x 5. The column count is the remaining width in pixels, so with tiles at least 1 px wide
		// the strip reaches the right edge. Tile index 1 is the first tile of headerTile.
		this.headerLayer = new TiledLayer(this.screenWidth - (this.headerImage.getWidth() + 5), 1,
				this.headerTile, this.headerTile.getWidth(), this.headerTile.getHeight());

		this.headerLayer.fillCells(0, 0, this.headerLayer.getColumns(), this.headerLayer.getRows(), 1);
		this.headerLayer.setPosition(this.headerImage.getWidth() + 5, 0);

		// The footer strip fills the gap between the two footer corner images and sits on the
		// bottom edge.
		this.footerLayer = new TiledLayer(this.screenWidth
				- (this.footerLeftImage.getWidth() + this.footerRightImage.getWidth()), 1, this.footerTile,
				this.footerTile.getWidth(), this.footerTile.getHeight());

		this.footerLayer.fillCells(0, 0, this.footerLayer.getColumns(), this.footerLayer.getRows(), 1);
		this.footerLayer.setPosition(this.footerLeftImage.getWidth(),
				this.screenHeight - this.footerTile.getHeight());

		// Cleared last, so paint and LoadingBarTask switch over only after every image and layout
		// field is set.
		this.loading = false;
	}

	public final void paint(Graphics g) {
		if (this.loading) {
			// The size is read only during loading, so the layout init computes from it stays
			// fixed afterwards.
			this.screenWidth = ((short) getWidth());
			this.screenHeight = ((short) getHeight());
			if (!this.loadingStarted) {
				// init runs on its own thread so that paint returns and the loading screen can
				// animate; loadingStarted keeps this to one start.
				new Thread(new Runnable() {
					public final void run() {
						runLoading(MenuCanvas.this);
					}
				}).start();

				this.loadingStarted = true;
				this.timer.schedule(new LoadingBarTask(this), 10L);
			} else {
				g.setColor(212, 221, 237);
				g.fillRect(0, 0, this.screenWidth, this.screenHeight);
				g.setColor(47, 66, 111);
				g.drawString("Loading ...", (this.screenWidth - Font.getDefaultFont().stringWidth(
						"Loading ...")) / 2, (this.screenHeight - 12) / 2 - 30, 0);

				g.drawRect((this.screenWidth - 80) / 2, (this.screenHeight - 12) / 2, 80, 12);

				// The 10 px dot stays inside the 80 px box: at loadingOffset 30 it spans 25..35 px
				// right of center, within the box's 40 px half-width.
				g.fillRoundRect((this.screenWidth - 10) / 2 + this.loadingOffset, (this.screenHeight - 10) / 2,
						10, 10, 10, 10);
			}
		} else {
			g.setColor(212, 221, 237);
			g.fillRect(0, 0, this.screenWidth, this.screenHeight);
			if (this.practiceMode) {
				g.drawImage(this.panelImage, 4, this.screenHeight - this.footerTile.getHeight()
						- this.panelImage.getHeight(), 0);
				// Each option image is centered in the 55 px slot that initPracticeLayout leaves
				// between the two arrows. Row 1 uses leftArrowY, which initPracticeLayout sets
				// equal to rowY[0].
				g.drawImage(this.option1Images[(this.option1 - 1)], this.leftArrowX
						+ this.leftArrowImage.getWidth() + (55 - this.option1Images[(this.option1 - 1)].getWidth())
						/ 2, this.leftArrowY, 0);

				g.drawImage(this.option2Images[(this.option2 - 1)], this.leftArrowX
						+ this.leftArrowImage.getWidth() + (55 - this.option2Images[(this.option2 - 1)].getWidth())
						/ 2, this.rowY[1], 0);

				g.drawImage(this.option3Images[(this.option3 - 1)], this.leftArrowX
						+ this.leftArrowImage.getWidth() + (55 - this.option3Images[(this.option3 - 1)].getWidth())
						/ 2, this.rowY[2], 0);

				g.drawImage(this.option4Images[(this.option4 - 1)], this.leftArrowX
						+ this.leftArrowImage.getWidth() + (55 - this.option4Images[(this.option4 - 1)].getWidth())
						/ 2, this.rowY[3], 0);

				// k walks the label rows from the same start as rowY, stepping by the right
				// arrow's height plus rowGap.
				short k = (short) (this.rowGap + this.headerTile.getHeight());

				for (short i = 1; i <= 4; i++) {
					// A block of 85 + labelPadding + this label's width is centered with a 4 px
					// shift, and the label starts 85 + labelPadding into it, right of the arrows.
					g.drawImage(this.rowLabelImages[(i - 1)], (this.screenWidth - (85 + this.labelPadding
							+ this.rowLabelImages[(i - 1)].getWidth())) / 2 + 85 + this.labelPadding + 4, k, 0);

					g.drawImage(this.rightArrowImage, this.rightArrowX + this.rightArrowOffset, this.rowY[(i - 1)], 0);

					g.drawImage(this.leftArrowImage, this.leftArrowX - this.leftArrowOffset, this.rowY[(i - 1)], 0);

					k = (short) (k + this.rightArrowImage.getHeight() + this.rowGap);
					// The frame's width uses the first label for every row, so all row frames are
					// the same size.
					if (i == this.selectedRow) {
						g.setColor(0, 0, 0);
						g.drawRect(this.leftArrowX - this.selectionMargin, this.rowY[(i - 1)] - this.selectionMargin,
								85 + this.labelPadding + this.rowLabelImages[0].getWidth() + 2
										* this.selectionMargin,
								this.leftArrowImage.getHeight() + 2 * this.selectionMargin);
					}
				}
			} else if (this.examMode) {
				g.drawImage(this.panelImage, 4, this.screenHeight - this.footerTile.getHeight()
						- this.panelImage.getHeight(), 0);
				g.drawImage(this.option2Images[(this.examOption2 - 1)], this.leftArrowX
						+ this.leftArrowImage.getWidth()
						+ (55 - this.option2Images[(this.examOption2 - 1)].getWidth()) / 2, this.rowY[1], 0);

				g.drawImage(this.option3Images[(this.examOption3 - 1)], this.leftArrowX
						+ this.leftArrowImage.getWidth()
						+ (55 - this.option3Images[(this.examOption3 - 1)].getWidth()) / 2, this.rowY[2], 0);

				// Only rows 2 and 3 are shown, which matches the 2..3 range keyPressed keeps
				// selectedRow in.
				for (short i = 2; i <= 3; i++) {
					g.drawImage(this.rowLabelImages[(i - 1)], (this.screenWidth - (85 + this.labelPadding
							+ this.rowLabelImages[(i - 1)].getWidth())) / 2 + 85 + this.labelPadding + 4,
							this.rowY[(i - 1)], 0);

					g.drawImage(this.rightArrowImage, this.rightArrowX + this.rightArrowOffset, this.rowY[(i - 1)], 0);

					g.drawImage(this.leftArrowImage, this.leftArrowX - this.leftArrowOffset, this.rowY[(i - 1)], 0);
					if (i == this.selectedRow) {
						g.setColor(0, 0, 0);
						g.drawRect(this.leftArrowX - this.selectionMargin, this.rowY[(i - 1)] - this.selectionMargin,
								85 + this.labelPadding + this.rowLabelImages[0].getWidth() + 2
										* this.selectionMargin,
								this.leftArrowImage.getHeight() + 2 * this.selectionMargin);
					}

				}

			} else if (this.countEntryMode) {
				g.drawImage(this.panelImage, 4, this.screenHeight - this.footerTile.getHeight()
						- this.panelImage.getHeight(), 0);
				g.drawImage(this.numberPromptImage, (this.screenWidth - this.numberPromptImage.getWidth()) / 2 + 25,
						(this.screenHeight - this.numberPromptImage.getHeight()) / 2, 0);
				g.setColor(0, 0, 0);
				// Input box for the typed count; anchor 20 is Graphics.TOP | Graphics.LEFT.
				g.drawRect((this.screenWidth - 60) / 2 - 30, (this.screenHeight - 16) / 2, 40, 16);
				g.drawString(this.countText, (this.screenWidth - 60) / 2 - 20, (this.screenHeight - 16) / 2, 20);
			} else {
				// The item image is centered in itemAreaWidth between the arrows at leftArrowY,
				// taken from the sub or main menu set.
				g.drawImage(this.backgroundImage, this.backgroundX,
						(this.screenHeight - this.backgroundImage.getHeight()) / 2, 0);

				g.drawImage(this.leftArrowImage, this.leftArrowX - this.leftArrowOffset, this.leftArrowY, 0);

				g.drawImage(this.rightArrowImage, this.rightArrowX + this.rightArrowOffset, this.rightArrowY, 0);
				if (this.subMenuMode) {
					g.drawImage(this.subMenuImages[(this.menuIndex - 1)], (this.itemAreaWidth
							- this.subMenuImages[(this.menuIndex - 1)].getWidth()) / 2 + this.leftArrowX
							+ this.leftArrowImage.getWidth(), this.leftArrowY, 0);

				} else {
					g.drawImage(this.menuImages[(this.menuIndex - 1)], (this.itemAreaWidth
							- this.menuImages[(this.menuIndex - 1)].getWidth()) / 2 + this.leftArrowX
							+ this.leftArrowImage.getWidth(), this.leftArrowY, 0);
				}
			}
			// The frame, title and soft-key images are drawn after the screen body so they stay on
			// top.
			paintDisplay(g);

			if (this.practiceMode) {
				g.drawImage(this.practiceTitleImage, (this.screenWidth - this.practiceTitleImage.getWidth()) / 2 + 4,
						2, 0);
			} else if ((this.examMode) || (this.countEntryMode)) {
				g.drawImage(this.examTitleImage, (this.screenWidth - this.examTitleImage.getWidth()) / 2 + 4, 2, 0);
			} else {
				g.drawImage(this.mainTitleImage, (this.screenWidth - this.mainTitleImage.getWidth()) / 2 + 4, 2, 0);
			}
			// The left soft key shows back on every screen but the main menu, matching
			// keyPressed's handling of -6 and -21.
			if ((this.subMenuMode) || (this.practiceMode) || (this.examMode) || (this.countEntryMode)) {
				g.drawImage(this.backKeyImage, 6, this.screenHeight - this.backKeyImage.getHeight(), 0);

			} else {
				g.drawImage(this.exitKeyImage, 6, this.screenHeight - this.exitKeyImage.getHeight(), 0);
			}

			g.drawImage(this.selectKeyImage, this.screenWidth - (this.selectKeyImage.getWidth() + 10),
					this.screenHeight - this.selectKeyImage.getHeight(), 0);
		}
	}

	/**
	 * Draws the fixed frame: the header image at x 5, a 4 px bar down the left edge above the
	 * footer, both footer corners and the two tiled strips built by init.
	 */
	public final void paintDisplay(Graphics g) {
		g.drawImage(this.headerImage, 5, 0, 0);

		g.setColor(61, 87, 152);
		g.fillRect(0, 0, 4, this.screenHeight - this.footerLeftImage.getHeight());

		g.drawImage(this.footerRightImage, this.screenWidth - this.footerRightImage.getWidth(), this.screenHeight
				- this.footerRightImage.getHeight(), 0);

		g.drawImage(this.footerLeftImage, 0, this.screenHeight - this.footerLeftImage.getHeight(), 0);

		this.headerLayer.paint(g);
		this.footerLayer.paint(g);
	}

	public final void keyPressed(int ky) {
		int gameAction = 0;

		// Codes -6 and -21 act as back, going one level up from any screen or exiting from the
		// main menu. Leaving practice or exam calls layoutMainMenu to restore the main-menu arrow
		// positions that the setup layouts overwrote.
		if ((ky == -6) || (ky == -21)) {
			if ((this.practiceMode) || (this.examMode)) {
				this.practiceMode = false;
				this.examMode = false;
				layoutMainMenu();
				repaint();
			} else if (this.countEntryMode) {
				this.countEntryMode = false;
				this.examMode = true;
				repaint();
			} else if (this.subMenuMode) {
				this.subMenuMode = false;
				this.menuIndex = 1;
				repaint();
			} else {
				this.game.exit();
			}
			return;
		}

		gameAction = getGameAction(ky);
		// -7 is treated as FIRE, in addition to whatever getGameAction maps.
		if (ky == -7) {
			gameAction = Canvas.FIRE;
		}
		// Codes 48..57 are the digit keys 0..9, and at most three digits are kept, so the count is
		// 1..999 before startExam clamps it. With three digits already typed, a digit key falls
		// through to the game-action switch below.
		if ((ky >= 48) && (this.countEntryMode)) {
			if (this.digitCount < 3) {
				// no leading zero
				if ((ky == 48) && (this.digitCount == 0)) {
					return;
				}
				switch (ky) {
				case 48:
					this.countText = new StringBuffer().append(this.countText).append("0")
							.toString();

					break;
				case 49:
					this.countText = new StringBuffer().append(this.countText).append("1")
							.toString();

					break;
				case 50:
					this.countText = new StringBuffer().append(this.countText).append("2")
							.toString();

					break;
				case 51:
					this.countText = new StringBuffer().append(this.countText).append("3")
							.toString();

					break;
				case 52:
					this.countText = new StringBuffer().append(this.countText).append("4")
							.toString();

					break;
				case 53:
					this.countText = new StringBuffer().append(this.countText).append("5")
							.toString();

					break;
				case 54:
					this.countText = new StringBuffer().append(this.countText).append("6")
							.toString();

					break;
				case 55:
					this.countText = new StringBuffer().append(this.countText).append("7")
							.toString();

					break;
				case 56:
					this.countText = new StringBuffer().append(this.countText).append("8")
							.toString();

					break;
				case 57:
					this.countText = new StringBuffer().append(this.countText).append("9")
							.toString();

					break;
				default:
					return;
				}

				this.digitCount = ((byte) (this.digitCount + 1));

				repaint();
				return;
			}
		} else if ((ky == -8) && (this.digitCount != 0)) {
			// -8 erases the last digit; with no digits typed it falls through to the switch.
			this.countText = this.countText.substring(0, this.digitCount - 1);

			this.digitCount = ((byte) (this.digitCount - 1));

			repaint();

			return;
		}

		switch (gameAction) {
		// DOWN moves the row selection down with wraparound: 1..4 in practice, 2..3 in exam. LEFT
		// and RIGHT cycle the option value through the animated timer tasks.
		case Canvas.DOWN:
			if (this.practiceMode) {
				if (this.selectedRow == 4) {
					this.selectedRow = 1;
				} else {
					this.selectedRow = ((byte) (this.selectedRow + 1));
				}
			} else if (this.examMode) {
				if (this.selectedRow == 3) {
					this.selectedRow = 2;
				} else {
					this.selectedRow = ((byte) (this.selectedRow + 1));
				}
			}
			repaint();
			break;
		case Canvas.LEFT:
			// The value changes inside the task after its arrow animation, not here.
			this.timer.schedule(new UpNavTask(this), 10L);

			break;
		case Canvas.RIGHT:
			this.timer.schedule(new DownNavTask(this), 10L);

			break;
		case Canvas.UP:
			if (this.practiceMode) {
				if (this.selectedRow == 1) {
					this.selectedRow = 4;
				} else {
					this.selectedRow = ((byte) (this.selectedRow - 1));
				}
			} else if (this.examMode) {
				if (this.selectedRow == 2) {
					this.selectedRow = 3;
				} else {
					this.selectedRow = ((byte) (this.selectedRow - 1));
				}
			}
			repaint();
			break;
		case Canvas.FIRE:
			selectItem();
			break;
		default:
			break;
		}
	}

	private void selectItem() {
		if (this.practiceMode) {
			// Only the first value of row 2 sets a reader path; values 2..5 return and stay on
			// this screen.
			switch (this.option2) {
			case 1:
				this.game.reader.filePrefix = "riazi/";

				break;
			case 2:
			case 3:
			case 4:
			case 5:
				return;
			default:
				break;
			}
			// Row 3 picks the reader's fileSuffix; a value outside 1..4 leaves the previous
			// suffix.
			switch (this.option3) {
			case 1:
				this.game.reader.fileSuffix = "farsi/";

				break;
			case 2:
				this.game.reader.fileSuffix = "zaban/";

				break;
			case 3:
				this.game.reader.fileSuffix = "arabi/";

				break;
			case 4:
				this.game.reader.fileSuffix = "maaref/";

				break;
			default:
				break;
			}
			// Only the first value of row 4 starts practice.
			if (this.option4 != 1) {
				return;
			}
			// setPracticeRange(1) maps to question range 126..150, or 276..300 when option1 is 2.
			setPracticeRange(1);
			// The range is set before loadPage, so the practice canvas's page fields are in place
			// when it loads.
			this.game.practiceCanvas.loadPage();

			this.game.display.setCurrent(this.game.practiceCanvas);
		} else if (this.examMode) {
			// Opens count entry with cleared input; the early return skips the final repaint,
			// which is already requested here.
			this.countEntryMode = true;
			this.examMode = false;
			this.digitCount = 0;
			this.countText = "";
			repaint();
			return;
		} else if (this.countEntryMode) {
			// Uses the exam's row values the same way the practice branch uses option2 and
			// option3.
			switch (this.examOption2) {
			case 1:
				this.game.reader.filePrefix = "riazi/";

				break;
			case 2:
			case 3:
			case 4:
			case 5:
				return;
			default:
				break;
			}
			switch (this.examOption3) {
			case 1:
				this.game.reader.fileSuffix = "farsi/";

				break;
			case 2:
				this.game.reader.fileSuffix = "zaban/";

				break;
			case 3:
				this.game.reader.fileSuffix = "arabi/";

				break;
			case 4:
				this.game.reader.fileSuffix = "maaref/";

				break;
			default:
				break;
			}
			startExam();
		} else {
			// FIRE does nothing on the sub menu.
			if (this.subMenuMode) {
				return;
			}

			switch (this.menuIndex) {
			case 1:
				this.practiceMode = true;
				initPracticeLayout();
				break;
			case 2:
				this.examMode = true;
				initExamLayout();
				break;
			case 3:
				this.subMenuMode = true;
				this.menuIndex = 1;
				break;
			case 4:
				// Item 4 takes its title image from bytes 1866..3546 of the resource. A failure is
				// ignored and leaves the info canvas's previous title image.
				this.game.infoCanvas.pageIndex = 4;
				try {
					DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/abhekrtd2tdth"));
					in.skipBytes(1866);

					byte[] byteArray = new byte[1680];
					in.readFully(byteArray, 0, 1680);
					in.close();
					this.game.infoCanvas.titleImage = Image.createImage(byteArray, 0, byteArray.length);
				} catch (Exception e) {
				}
				this.game.display.setCurrent(this.game.infoCanvas);
				break;
			case 5:
				// Item 5 takes the first 1866 bytes.
				this.game.infoCanvas.pageIndex = 5;
				try {
					DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/abhekrtd2tdth"));

					byte[] byteArray = new byte[1866];
					in.readFully(byteArray, 0, 1866);
					in.close();
					this.game.infoCanvas.titleImage = Image.createImage(byteArray, 0, byteArray.length);
				} catch (Exception e) {
				}
				this.game.display.setCurrent(this.game.infoCanvas);
				break;
			default:
				break;
			}
		}

		repaint();
	}

	private void startExam() {
		// Nothing happens until at least one digit is typed, so the user stays on count entry.
		if (this.countText.length() == 0) {
			return;
		}

		// Counts above 50 are clamped: typing 120 gives 50, and typing 7 gives 7.
		if (Integer.parseInt(this.countText) > 50) {
			this.game.examCanvas.questionCount = 50;
		} else {
			this.game.examCanvas.questionCount = Integer.parseInt(this.countText);
		}

		this.game.examCanvas.startQuiz();

		// 40 seconds per question
		this.examTimer = new Timer();
		// Example: 7 questions schedule showResult after 7 * 40 * 1000 = 280000 ms; it runs once,
		// on examTimer's thread.
		this.examTimer
				.schedule(new TimerTask() {
					public final void run() {
						MenuCanvas.this.game.examCanvas.showResult();
					}
				}, this.game.examCanvas.questionCount * 40 * 1000);
		this.game.display.setCurrent(this.game.examCanvas);
	}

	/**
	 * Sets a 25-question window. Example: set 1 with option1=1 gives 126..150; option1=2 adds 150,
	 * giving 276..300.
	 */
	private void setPracticeRange(int set) {
		// The set number counts down: set 6 gives pages 1..25, and each lower set is 25 higher. An
		// option1 other than 1 adds 150, and currentPage starts at minPage.
		int m = 0;

		if (this.option1 == 1) {
			m = 0;
		} else {
			m = 150;
		}
		this.game.practiceCanvas.maxPage = (25 + (6 - set) * 25 + m);

		this.game.practiceCanvas.minPage = (1 + (6 - set) * 25 + m);

		this.game.practiceCanvas.currentPage = (1 + (6 - set) * 25 + m);
	}

	private void initPracticeLayout() {
		// The left arrow starts the centered row block that paint uses, with a 4 px shift. The
		// right arrow sits the left arrow's width + 55 px further on, leaving the 55 px option
		// slot.
		this.leftArrowX = ((short) ((this.screenWidth - (85 + this.labelPadding + this.rowLabelImages[0].getWidth()))
				/ 2 + 4));

		// Both arrows take the first row's y, equal to rowY[0].
		this.leftArrowY = (this.rightArrowY = (short) (this.rowGap + this.headerTile.getHeight()));

		this.rightArrowX = ((short) ((this.screenWidth - (85 + this.labelPadding + this.rowLabelImages[0].getWidth()))
				/ 2 + 4 + this.leftArrowImage.getWidth() + 55));

		// Each entry resets the row and every value to 1, and sets option2Count to 5 to match
		// option1 being 1.
		this.selectedRow = 1;
		this.option2Count = 5;

		this.option1 = 1;
		this.option2 = 1;
		this.option3 = 1;

		this.option4 = 1;
	}

	private void layoutMainMenu() {
		short k;
		// The background is right-aligned when the screen is wider than it, else drawn from x 0.
		// Example: screen 240 and image 176 give backgroundX 64, left arrow 74 and right arrow
		// 169.
		if (this.screenWidth < this.backgroundImage.getWidth()) {
			k = 0;
			this.backgroundX = 0;
		} else {
			k = (short) (this.screenWidth - this.backgroundImage.getWidth());
		}
		this.backgroundX = k;

		this.backgroundY = ((short) ((this.screenHeight - this.backgroundImage.getHeight()) / 2));

		this.rightArrowX = ((short) (this.backgroundX + 105));

		this.leftArrowX = ((short) (this.backgroundX + 10));

		// The arrows sit 89 px below the top of the vertically centered background.
		this.rightArrowY = (this.leftArrowY = (short) (this.backgroundY + 89));
	}

	private void initExamLayout() {
		this.leftArrowX = ((short) ((this.screenWidth - (85 + this.labelPadding + this.rowLabelImages[0].getWidth()))
				/ 2 + 4));

		this.leftArrowY = (this.rightArrowY = (short) (this.rowGap + this.headerTile.getHeight()));

		this.rightArrowX = ((short) ((this.screenWidth - (85 + this.labelPadding + this.rowLabelImages[0].getWidth()))
				/ 2 + 4 + this.leftArrowImage.getWidth() + 55));

		// Exam setup starts on row 2 because rows 1 and 4 are not shown. option2Count is reset to
		// 5 so that a practice choice of option1 = 2 does not shorten the exam's row 2.
		this.selectedRow = 2;
		this.option2Count = 5;

		this.examOption2 = 1;
		this.examOption3 = 1;
	}

	/**
	 * Static entry that paint's loading thread uses to reach the private init.
	 */
	public static void runLoading(MenuCanvas canvas) {
		canvas.init();
	}
}
