/*
 * Steps the value shown on the current menu screen back by one, after a short left-arrow
 * animation, and runs on the menu's shared timer. While leftArrowOffset is under 5, each run
 * nudges the left arrow one pixel outward and schedules a fresh copy of itself 10 ms later. Once
 * the offset reaches 5, it resets the offset and moves the selection backward with wraparound: the
 * selected row's option in practice or exam mode, otherwise the main or sub menu index. Every run
 * repaints the affected row's strip and flushes it with serviceRepaints.
 */
package unnamed;

import java.util.TimerTask;

public final class UpNavTask extends TimerTask {
	private final MenuCanvas menu;

	public UpNavTask(MenuCanvas menu) {
		this.menu = menu;
	}

	public final void run() {
		// animate the left arrow before changing the value
		if (this.menu.leftArrowOffset < 5) {
			this.menu.leftArrowOffset = ((short) (this.menu.leftArrowOffset + 1));

			// A new instance is needed because a scheduled TimerTask cannot be scheduled again.
			// From offset 0 this repeats five times, so the value changes on the sixth run, about
			// 60 ms after the key press.
			this.menu.timer.schedule(new UpNavTask(this.menu), 10L);

			// The strip covers both arrows and the item area plus 5 px, at leftArrowY on the menu
			// screens or at the selected row's rowY otherwise.
			this.menu.repaint(this.menu.leftArrowX,
					(!this.menu.practiceMode) && (!this.menu.examMode) ? this.menu.leftArrowY
							: this.menu.rowY[(this.menu.selectedRow - 1)],
					this.menu.itemAreaWidth + this.menu.rightArrowImage.getWidth()
							+ this.menu.leftArrowImage.getWidth() + 5,
					this.menu.rightArrowImage.getHeight());

			this.menu.serviceRepaints();
			return;
		}
		this.menu.leftArrowOffset = 0;

		if (this.menu.practiceMode) {
			switch (this.menu.selectedRow) {
			case 1:
				// Stepping back from 1 wraps to the row's count; for row 1 that means 1 goes to 2.
				if (this.menu.option1 == 1)
					this.menu.option1 = this.menu.option1Count;
				else {
					this.menu.option1 = ((byte) (this.menu.option1 - 1));
				}
				// Value 2 limits row 2 to 3 values and pulls a higher value down to 3, repainting
				// row 2 as well since it is not the selected strip; any other value restores 5.
				if (this.menu.option1 == 2) {
					this.menu.option2Count = 3;
					if (this.menu.option2 > 3) {
						this.menu.option2 = 3;
						this.menu.repaint(this.menu.leftArrowX,
								this.menu.practiceMode ? this.menu.rowY[1] : this.menu.leftArrowY,
								this.menu.itemAreaWidth + this.menu.rightArrowImage.getWidth()
										+ this.menu.leftArrowImage.getWidth() + 5,
								this.menu.rightArrowImage.getHeight());
					}
					break;
				}
				this.menu.option2Count = 5;
				break;

			case 2:
				if (this.menu.option2 == 1)
					this.menu.option2 = this.menu.option2Count;
				else {
					this.menu.option2 = ((byte) (this.menu.option2 - 1));
				}
				break;

			case 3:
				if (this.menu.option3 == 1)
					this.menu.option3 = this.menu.option3Count;
				else {
					this.menu.option3 = ((byte) (this.menu.option3 - 1));
				}
				break;

			case 4:
				if (this.menu.option4 == 1)
					this.menu.option4 = this.menu.option4Count;
				else {
					this.menu.option4 = ((byte) (this.menu.option4 - 1));
				}
				break;

			default:
				break;
			}

		} else if (this.menu.examMode) {
			switch (this.menu.selectedRow) {
			case 2:
				// Exam rows wrap against the shared counts: row 2 against option2Count, which
				// initExamLayout sets to 5, and row 3 against option3Count.
				if (this.menu.examOption2 == 1)
					this.menu.examOption2 = this.menu.option2Count;
				else {
					this.menu.examOption2 = ((byte) (this.menu.examOption2 - 1));
				}
				break;

			case 3:
				if (this.menu.examOption3 == 1)
					this.menu.examOption3 = this.menu.option3Count;
				else
					this.menu.examOption3 = ((byte) (this.menu.examOption3 - 1));
				break;

			default:
				break;
			}
		} else if (this.menu.menuIndex == 1)
			this.menu.menuIndex = (this.menu.subMenuMode ? this.menu.subMenuCount
					: this.menu.menuCount);
		else {
			this.menu.menuIndex = ((byte) (this.menu.menuIndex - 1));
		}

		this.menu.repaint(this.menu.leftArrowX,
				(!this.menu.practiceMode) && (!this.menu.examMode) ? this.menu.leftArrowY
						: this.menu.rowY[(this.menu.selectedRow - 1)],
				this.menu.itemAreaWidth + this.menu.rightArrowImage.getWidth()
						+ this.menu.leftArrowImage.getWidth() + 5,
				this.menu.rightArrowImage.getHeight());

		this.menu.serviceRepaints();
	}
}
