/*
 * Starts the MIDlet once in a headless MicroEmulator, waits until its main menu is shown and done
 * loading, then tests it by feeding raw key codes through the emulator's display access. The start
 * method fills the shared static fields, and every test and helper reads them. key waits on
 * callSerially after each press so that the assertions see the handled state; action, keys,
 * mainMenuItem, startExam and openPractice build on key to walk the screens. Each test leaves the
 * app on a screen from which mainMenuItem can back out, so later tests pick up the same running
 * MIDlet.
 */
package MeldaBex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.MenuCanvas;
import unnamed.QuestionCanvas;
import unnamed.SplashCanvas;

/**
 * Runs the MIDlet once, headless in MicroEmulator, and drives it with the keys a user presses.
 * The sample data gives record n the answer (7n + 3) % 4, shown as 1-4. Tests run in name order,
 * so that the exit, which ends the MIDlet, comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MeldaBexTest {
	/**
	 * Raw codes passed straight to keyPressed; digit keys instead pass their character code, as
	 * keys does.
	 */
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;
	/**
	 * Set once by start and shared by all tests; the menu and screens persist between tests.
	 */
	static MeldaBex_2 midlet;
	static MenuCanvas menu;
	/**
	 * ORed on every poll, because the splash may already be gone when the menu appears.
	 */
	static boolean splashSeen;

	@BeforeClass
	public static void start() throws Exception {
		// Headless.main runs the emulator and does not return, so it gets its own thread; as a
		// daemon it does not keep the JVM alive after the tests.
		Thread host = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "MeldaBex.MeldaBex_2"}));
		host.setDaemon(true);
		host.start();
		// Polls every 50 ms for up to one minute.
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			// Before startApp sets display, Display.getDisplay would make a second display in its place.
			if (MIDletBridge.getCurrentMIDlet() instanceof MeldaBex_2 && ((MeldaBex_2) MIDletBridge.getCurrentMIDlet()).display != null) {
				midlet = (MeldaBex_2) MIDletBridge.getCurrentMIDlet();
				splashSeen |= current() instanceof SplashCanvas;
				// Stops only once the menu is the current screen and its loading flag is cleared.
				if (midlet.mainMenu != null && current() == midlet.mainMenu && !midlet.mainMenu.loading) {
					break;
				}
			}
			Thread.sleep(50);
		}
		menu = midlet.mainMenu;
		Thread.sleep(300);
	}

	/**
	 * Tests compare this result by identity with the MIDlet's screen fields.
	 */
	static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Presses a key as the phone does, waits for its event, and for the menu's animation. */
	static void key(int code) throws InterruptedException {
		// Injected through the emulator bridge, the same path a real key press takes.
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(code);
		// The second round waits for a screen change that the key queued.
		for (int round = 0; round < 2; round++) {
			CountDownLatch handled = new CountDownLatch(1);
			// callSerially runs the runnable only after the events already queued; if it has not
			// run within 5 seconds, the wait simply ends.
			Display.getDisplay(midlet).callSerially(handled::countDown);
			handled.await(5, TimeUnit.SECONDS);
		}
		Thread.sleep(current() == menu ? 150 : 10);
	}

	static void action(int gameAction) throws InterruptedException {
		// getKeyCode maps the game action to this canvas's key code, so the current screen must be
		// a Canvas.
		key(((Canvas) current()).getKeyCode(gameAction));
	}

	static void keys(String digits) throws InterruptedException {
		for (char c : digits.toCharArray()) {
			// The char's code is the key code, so '1' sends 49, the MIDP code for the 1 key.
			key(c);
		}
	}

	/** Backs out to the main menu, then steps to item n. */
	static void mainMenuItem(int n) throws InterruptedException {
		// Each left soft press backs out one level; the loop stops before pressing it on the plain
		// menu, where it would end the MIDlet.
		while (current() != menu || menu.practiceMode || menu.examMode || menu.countEntryMode || menu.subMenuMode) {
			key(LEFT_SOFT);
		}
		// RIGHT wraps from 5 to 1, so any n from 1 to 5 is reached; any other n is never matched
		// and the loop would not end.
		while (menu.menuIndex != n) {
			action(Canvas.RIGHT);
		}
	}

	/** From the main menu: the exam of group 1, subject row value, with the count typed. */
	static QuestionCanvas startExam(int subject, String count) throws InterruptedException {
		// Item 2, then FIRE opens it, DOWN moves to the subject row, RIGHT steps subject - 1
		// times, FIRE opens count entry, and right soft confirms the typed count.
		mainMenuItem(2);
		action(Canvas.FIRE);
		action(Canvas.DOWN);
		for (int i = 1; i < subject; i++) {
			action(Canvas.RIGHT);
		}
		action(Canvas.FIRE);
		keys(count);
		key(RIGHT_SOFT);
		// Read from the field, not checked as current; callers assert that themselves.
		return midlet.examCanvas;
	}

	/**
	 * Like startExam, but on item 1 with the subject row two steps down.
	 */
	static void openPractice(int subject) throws InterruptedException {
		mainMenuItem(1);
		action(Canvas.FIRE);
		action(Canvas.DOWN);
		action(Canvas.DOWN);
		for (int i = 1; i < subject; i++) {
			action(Canvas.RIGHT);
		}
		action(Canvas.FIRE);
	}

	static String text(byte[] encoded) {
		StringBuffer s = new StringBuffer();
		for (byte b : encoded) {
			// Each byte holds a negated char, so byte -65 gives 'A' (65); only non-positive bytes
			// map to chars 0 to 128.
			s.append((char) -b);
		}
		return s.toString();
	}

	static boolean cancelled(Timer timer) {
		try {
			// Timer.schedule throws IllegalStateException once the timer is cancelled; on a live
			// timer the task is an hour out and does not run during the tests.
			timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 3600000);
			return false;
		} catch (IllegalStateException e) {
			return true;
		}
	}

	static int answer(int record) {
		// Record 126: 7 * 126 + 3 = 885, 885 % 4 = 1, shown as 2.
		return (7 * record + 3) % 4 + 1;
	}

	@Test
	public void job1StartShowsSplashThenLoadsMenu() throws Exception {
		assertTrue(splashSeen);
		assertEquals(3, SplashCanvas.frameIndex);
		assertSame(menu, current());
		assertFalse(menu.loading);
		assertNotNull(midlet.richText.asciiWidths);
		// A pause and resume keeps the running screens.
		MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
		// Pause, then resume, through the emulator's access, as the platform would do.
		access.pauseApp();
		access.startApp();
		Thread.sleep(500);
		assertSame(menu, current());
		assertSame(menu, midlet.mainMenu);
	}

	@Test
	public void job2MainMenuStepsThroughFiveItemsBothWays() throws Exception {
		mainMenuItem(1);
		// LEFT from item 1 wraps to item 5.
		action(Canvas.LEFT);
		assertEquals(5, menu.menuIndex);
		action(Canvas.RIGHT);
		assertEquals(1, menu.menuIndex);
		action(Canvas.RIGHT);
		assertEquals(2, menu.menuIndex);
	}

	@Test
	public void job3PracticeShowsQuestionsAndAnswers() throws Exception {
		openPractice(1);
		assertSame(midlet.practiceCanvas, current());
		assertEquals(126, midlet.practiceCanvas.currentPage);
		assertTrue(text(midlet.practiceCanvas.pageData).startsWith("Sample farsi question 126."));
		action(Canvas.FIRE);
		assertEquals(Integer.toString(answer(126)), midlet.practiceCanvas.dialogText);
		action(Canvas.FIRE);
		assertFalse(midlet.practiceCanvas.showDialog);
		action(Canvas.RIGHT);
		assertTrue(text(midlet.practiceCanvas.pageData).startsWith("Sample farsi question 127."));

		openPractice(2);
		action(Canvas.LEFT);
		assertEquals(126, midlet.practiceCanvas.currentPage);
		// Subject 2 keeps its page as a String with \r\n breaks; subject 1 keeps it as encoded
		// bytes in pageData.
		assertTrue(midlet.practiceCanvas.pageText.startsWith("Sample zaban\r\nquestion 126."));
		action(Canvas.FIRE);
		assertEquals(Integer.toString(answer(126)), midlet.practiceCanvas.dialogText);
		// A text that fits is one line; a word too wide for a line keeps its letters.
		assertEquals(1, midlet.practiceCanvas.wrapText("Sample").size());
		String text = "Sample zaban " + new String(new char[60]).replace('\0', 'x') + " question";
		// Joining the lines with spaces gives back the input, so breaks fall only at spaces and
		// the 60-letter word stays whole.
		assertEquals(text, String.join(" ", midlet.practiceCanvas.wrapText(text)));
		key(LEFT_SOFT);
		assertSame(menu, current());
	}

	@Test
	public void job4ExamTakesAnswersAndEndsInResult() throws Exception {
		QuestionCanvas exam = startExam(1, "3");
		assertSame(exam, current());
		assertEquals(3, exam.questionCount);
		// Digit 2 marks box index 1.
		keys("2");
		assertEquals(1, exam.questions[0].answers[1]);
		// Each showing of the answer bar, by 5 or by an answer, cancels the timer of the last one.
		Timer first = exam.hintTimer;
		keys("55");
		assertTrue(cancelled(first));
		Timer second = exam.hintTimer;
		keys("53");
		assertTrue(cancelled(second));
		// Answer 3 replaced the earlier 2, so only one box stays marked.
		assertArrayEquals(new byte[] {0, 0, 1, 0}, exam.questions[0].answers);
		key(CLEAR);
		assertArrayEquals(new byte[] {0, 0, 0, 0}, exam.questions[0].answers);
		action(Canvas.RIGHT);
		assertEquals(1, exam.currentIndex);
		assertEquals(answer(exam.questions[1].code), exam.questions[1].correctIndex);
		// From index 1: LEFT to 0, RIGHT to 1 and 2, and the third RIGHT past the last question
		// opens the result.
		action(Canvas.LEFT);
		action(Canvas.RIGHT);
		action(Canvas.RIGHT);
		action(Canvas.RIGHT);
		assertSame(midlet.resultCanvas, current());

		exam = startExam(2, "1");
		assertEquals(answer(exam.questions[0].code), exam.questions[0].correctIndex);
		assertTrue(exam.currentText.startsWith("Sample zaban\r\nquestion " + exam.questions[0].code + "."));
		// Left soft leaves a running exam for the main menu.
		key(LEFT_SOFT);
		assertSame(menu, current());
	}

	@Test
	public void job5ResultOpensReviewOfChosenQuestion() throws Exception {
		QuestionCanvas exam = startExam(1, "3");
		int second = exam.questions[1].code;
		action(Canvas.RIGHT);
		action(Canvas.RIGHT);
		action(Canvas.RIGHT);
		assertSame(midlet.resultCanvas, current());
		// DOWN, then FIRE on the result opens number entry for the question to review.
		action(Canvas.DOWN);
		action(Canvas.FIRE);
		assertSame(midlet.reviewNumberCanvas, current());
		// A key above '9' adds no digit, so the clear key removes the typed one.
		key('a');
		keys("7");
		key(CLEAR);
		assertEquals("", midlet.reviewNumberCanvas.input);
		// Question number 2 is the one whose code was saved as second.
		keys("2");
		action(Canvas.FIRE);
		assertSame(midlet.reviewCanvas, current());
		assertTrue(text(midlet.reviewCanvas.textBytes).startsWith("Sample farsi question " + second + "."));
		key(LEFT_SOFT);
		assertSame(midlet.resultCanvas, current());
		action(Canvas.FIRE);
		key(CLEAR);
		// Number 4 is past the 3 questions, so FIRE stays on number entry.
		keys("4");
		action(Canvas.FIRE);
		assertSame(midlet.reviewNumberCanvas, current());
		key(LEFT_SOFT);
		assertSame(midlet.resultCanvas, current());
	}

	@Test
	public void job6InfoPagesScrollOneLine() throws Exception {
		// Main menu items 4 and 5 open the info pages.
		for (int page = 4; page <= 5; page++) {
			mainMenuItem(page);
			action(Canvas.FIRE);
			assertSame(midlet.infoCanvas, current());
			assertTrue(text(midlet.infoCanvas.pageBytes).startsWith("Sample info page " + page + ", line 1."));
			short first = midlet.infoCanvas.lineIndex;
			// lineIndex starts equal to linesPerPage, and each DOWN adds one.
			assertEquals(midlet.infoCanvas.linesPerPage, first);
			action(Canvas.DOWN);
			assertEquals(first + 1, midlet.infoCanvas.lineIndex);
			assertTrue(text(midlet.infoCanvas.pageBytes).substring(midlet.infoCanvas.startOffset).startsWith("Sample info page " + page + ", line 2."));
			action(Canvas.UP);
			// Two UPs after one DOWN still land on the first value, so the index does not go below
			// it.
			action(Canvas.UP);
			assertEquals(first, midlet.infoCanvas.lineIndex);
			key(LEFT_SOFT);
			assertSame(menu, current());
		}
		// An image code spans three bytes, so the new line after it still breaks the text.
		assertEquals(3, midlet.richText.wrapText(new byte[] {-15, 1, 0, -13, 10}, (short) 0, (short) 5));
	}

	@Test
	public void job7SubMenuStepsAndGoesBack() throws Exception {
		mainMenuItem(3);
		action(Canvas.FIRE);
		assertTrue(menu.subMenuMode);
		action(Canvas.LEFT);
		assertEquals(3, menu.menuIndex);
		action(Canvas.RIGHT);
		action(Canvas.FIRE);
		assertEquals(1, menu.menuIndex);
		assertSame(menu, current());
		key(LEFT_SOFT);
		assertFalse(menu.subMenuMode);
	}

	@Test
	public void ruleReaderFindsRecordsByPageAndMissesMissingPages() {
		// Changes which files the shared reader opens; the fields stay set for later tests.
		midlet.reader.filePrefix = "riazi/";
		midlet.reader.fileSuffix = "arabi/";
		for (int n : new int[] {1, 10, 11, 13}) {
			byte[] record = midlet.reader.readSegment(Integer.toString(n));
			assertTrue(text(record).startsWith("Sample arabi question " + n + ".\r"));
			// The last byte holds the answer as 0 to 3; for n = 10, 73 % 4 = 1 gives answer 2 and
			// byte 1.
			assertEquals(answer(n) - 1, record[record.length - 1]);
		}
		// Record 41 has no data: readSegment gives null, and readText gives a message instead.
		assertNull(midlet.reader.readSegment("41"));
		midlet.reader.fileSuffix = "zaban/";
		assertTrue(midlet.reader.readText("30").endsWith("question 30.\r\nWhich answer\r\nis right?\r\n\r\n" + answer(30)));
		assertEquals("File Does Not Exist", midlet.reader.readText("41"));
	}

	@Test
	public void ruleCountEntryTakesThreeDigitsWithoutLeadingZero() throws Exception {
		mainMenuItem(2);
		action(Canvas.FIRE);
		action(Canvas.FIRE);
		// The leading 0 is dropped and the fourth digit is refused, leaving "123".
		keys("01234");
		assertEquals("123", menu.countText);
		// A fourth clear on the empty text changes nothing.
		key(CLEAR);
		key(CLEAR);
		key(CLEAR);
		key(CLEAR);
		assertEquals("", menu.countText);
		// Right soft with no count stays in count entry.
		key(RIGHT_SOFT);
		assertSame(menu, current());
		assertTrue(menu.countEntryMode);
		keys("99");
		key(RIGHT_SOFT);
		// A typed 99 is capped at 50 questions.
		assertEquals(50, midlet.examCanvas.questionCount);
	}

	@Test
	public void ruleExamDrawsDistinctCodesFromBothBlocks() throws Exception {
		QuestionCanvas exam = startExam(1, "50");
		Set<Integer> codes = new HashSet<>();
		for (int i = 0; i < 50; i++) {
			codes.add(exam.questions[i].code);
		}
		// 50 draws that contain all 50 of codes 1 to 25 and 151 to 175 must be distinct and must
		// be exactly these.
		for (int code = 1; code <= 25; code++) {
			assertTrue(codes.contains(code) && codes.contains(code + 150));
		}
	}

	@Test
	public void ruleSameHeaderNumberImageInExamAndReview() throws Exception {
		QuestionCanvas exam = startExam(1, "50");
		Image[] seen = new Image[2];
		String[] numbers = new String[2];
		for (int i = 0; i < 50; i++) {
			// Picks codes 25 and 175; code / 150 gives slot 0 or 1.
			if (exam.questions[i].code % 150 == 25) {
				numbers[exam.questions[i].code / 150] = Integer.toString(i + 1);
				// Read before RIGHT, while question i + 1 is shown.
				seen[exam.questions[i].code / 150] = exam.numberImage;
			}
			action(Canvas.RIGHT);
		}
		for (int k = 0; k < 2; k++) {
			// FIRE on the result opens number entry; three clears empty any earlier input of up to
			// three digits.
			action(Canvas.FIRE);
			key(CLEAR);
			key(CLEAR);
			key(CLEAR);
			keys(numbers[k]);
			action(Canvas.FIRE);
			assertSame(seen[k], midlet.reviewCanvas.numberImage);
			key(LEFT_SOFT);
		}
	}

	@Test
	public void ruleSystemTwoCapsGroupAndShiftsTheRange() throws Exception {
		mainMenuItem(1);
		action(Canvas.FIRE);
		action(Canvas.DOWN);
		// LEFT on the second option wraps it to 5.
		action(Canvas.LEFT);
		assertEquals(5, menu.option2);
		action(Canvas.UP);
		action(Canvas.RIGHT);
		// With 3 choices, the earlier value 5 is clamped to 3.
		assertEquals(3, menu.option2Count);
		assertEquals(3, menu.option2);
		action(Canvas.FIRE);
		assertSame(menu, current());
		action(Canvas.DOWN);
		action(Canvas.RIGHT);
		assertEquals(1, menu.option2);
		action(Canvas.FIRE);
		// The range starts at 276, so 30 RIGHTs stop at its last page, 300.
		assertEquals(276, midlet.practiceCanvas.currentPage);
		for (int i = 0; i < 30; i++) {
			action(Canvas.RIGHT);
		}
		assertEquals(300, midlet.practiceCanvas.currentPage);
		assertTrue(text(midlet.practiceCanvas.pageData).startsWith("Sample farsi question 300."));
	}

	@Test
	public void ruleTimerEndsExamOfOneQuestionAfterFortySeconds() throws Exception {
		startExam(1, "1");
		// The one-question limit is 40 seconds; checking at 38 and then at 41 leaves a margin for
		// the key waits in startExam.
		Thread.sleep(38000);
		assertSame(midlet.examCanvas, current());
		Thread.sleep(3000);
		assertSame(midlet.resultCanvas, current());
	}

	/** The last test: it ends the MIDlet. */
	@Test
	public void zLastLeftSoftKeyOnMainMenuExits() throws Exception {
		mainMenuItem(1);
		// Sent directly, without key's callSerially waits, because the MIDlet ends.
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(LEFT_SOFT);
		Thread.sleep(1000);
		// The emulator drops the MIDlet's context once it is destroyed.
		assertNull(MIDletBridge.getMIDletContext(midlet));
	}

	/** Exam of 13: one right, two wrong (one with two boxes), ten blank, against one blank. */
	@Test
	public void ruleTalliesWriteTheirDigitsIntoTheResult() throws Exception {
		// The base is a one-question exam left blank: one blank, no right, no wrong.
		int[] base = resultLineEnds(startExam(1, "1"), false);
		int[] ends = resultLineEnds(startExam(1, "13"), true);
		byte[] w = midlet.richText.glyphWidths;
		// A digit d is glyph d + 9 and a zero count glyph 9; ten blank adds the tens glyph 10.
		assertEquals(w[9] - w[10], ends[0] - base[0]);
		assertEquals(w[9] - w[11], ends[1] - base[1]);
		// One blank is glyph 10, and ten blank is glyphs 10 and 9, so the start moves left by
		// w[9].
		assertEquals(-w[9], ends[2] - base[2]);
	}

	/**
	 * Answers the first question right, the second wrong and the third wrong with the right box
	 * chosen too, if asked; ends the exam and measures where each result line starts.
	 */
	static int[] resultLineEnds(QuestionCanvas exam, boolean answer) throws Exception {
		for (int i = 0; i < exam.questionCount; i++) {
			// correctIndex is 1 to 4.
			int right = exam.questions[i].correctIndex;
			if (answer && i < 3) {
				// (right + 1) % 4 + 1 never equals right: right 2 gives 4, right 4 gives 2.
				keys(Integer.toString(i == 0 ? right : (right + 1) % 4 + 1));
			}
			if (answer && i == 2) {
				// Set straight in the array, so the third question also has the right box chosen.
				exam.questions[2].answers[right - 1] = 1;
			}
			action(Canvas.RIGHT);
		}
		assertSame(midlet.resultCanvas, current());
		// The image the result text was drawn into.
		Image result = midlet.richText.buffer;
		int[] ends = new int[3];
		int[] row = new int[result.getWidth()];
		for (int line = 0; line < 3; line++) {
			ends[line] = result.getWidth();
			// Each line covers lineHeight rows, clipped to the image height.
			for (int y = line * midlet.richText.lineHeight; y < Math.min((line + 1) * midlet.richText.lineHeight, result.getHeight()); y++) {
				result.getRGB(row, 0, row.length, 0, y, row.length, 1);
				for (int x = 0; x < row.length; x++) {
					// Alpha is masked off before comparing with backColor; a line with no drawn
					// pixel keeps the image width.
					if ((row[x] & 0xFFFFFF) != midlet.richText.backColor) {
						ends[line] = Math.min(ends[line], x);
					}
				}
			}
		}
		return ends;
	}
}
