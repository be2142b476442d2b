/*
 * Advances the value shown on the current menu screen by one step, after a short arrow animation,
 * and runs on the menu's shared timer. Each run does one of two things. While rightArrowOffset is
 * under 5, it nudges the right arrow one pixel outward and schedules a fresh copy of itself 10 ms
 * later. Once the offset reaches 5, it resets the offset and moves the selection forward with
 * wraparound: the selected row's option in practice or exam mode, otherwise the main or sub menu
 * index. Every run repaints the affected row's strip and flushes it with serviceRepaints.
 */
package unnamed;

import java.util.TimerTask;

public final class DownNavTask extends TimerTask {
	private final MenuCanvas menu;

	public DownNavTask(MenuCanvas menu) {
		this.menu = menu;
	}

	public final void run() {
		// animate the right arrow before changing the value
		if (this.menu.rightArrowOffset < 5) {
			this.menu.rightArrowOffset = ((short) (this.menu.rightArrowOffset + 1));

			// A new instance is needed because a TimerTask that has already been scheduled cannot
			// be scheduled again. From offset 0 this repeats five times, so the value changes on
			// the sixth run, about 60 ms after the key press.
			this.menu.timer.schedule(new DownNavTask(this.menu), 10L);

			// The strip starts at the left arrow and sits at leftArrowY on the menu screens or at
			// the selected row's rowY otherwise. Its width covers both arrows and the item area,
			// plus 5 px, the most the offset reaches.
			this.menu.repaint(this.menu.leftArrowX,
					(!this.menu.practiceMode) && (!this.menu.examMode) ? this.menu.leftArrowY
							: this.menu.rowY[(this.menu.selectedRow - 1)],
					this.menu.itemAreaWidth + this.menu.rightArrowImage.getWidth()
							+ this.menu.leftArrowImage.getWidth() + 5,
					this.menu.rightArrowImage.getHeight());

			this.menu.serviceRepaints();
			return;
		}
		this.menu.rightArrowOffset = 0;

		if (this.menu.practiceMode) {
			switch (this.menu.selectedRow) {
			case 1:
				if (this.menu.option1 == this.menu.option1Count)
					this.menu.option1 = 1;
				else {
					this.menu.option1 = ((byte) (this.menu.option1 + 1));
				}
				// Value 2 on the first row limits the second row to 3 values and pulls a higher
				// current value down to 3. Row 2 is then repainted too, since it is not the
				// selected strip. Any other value restores 5.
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
				if (this.menu.option2 == this.menu.option2Count)
					this.menu.option2 = 1;
				else {
					this.menu.option2 = ((byte) (this.menu.option2 + 1));
				}
				break;

			case 3:
				if (this.menu.option3 == this.menu.option3Count)
					this.menu.option3 = 1;
				else {
					this.menu.option3 = ((byte) (this.menu.option3 + 1));
				}
				break;

			case 4:
				if (this.menu.option4 == this.menu.option4Count)
					this.menu.option4 = 1;
				else
					this.menu.option4 = ((byte) (this.menu.option4 + 1));
				break;

			default:
				break;
			}
		} else if (this.menu.examMode) {
			switch (this.menu.selectedRow) {
			case 2:
				if (this.menu.examOption2 == this.menu.option2Count)
					this.menu.examOption2 = 1;
				else {
					this.menu.examOption2 = ((byte) (this.menu.examOption2 + 1));
				}
				break;

			case 3:
				if (this.menu.examOption3 == this.menu.option3Count)
					this.menu.examOption3 = 1;
				else
					this.menu.examOption3 = ((byte) (this.menu.examOption3 + 1));
				break;

			default:
				break;
			}
		} else if (this.menu.menuIndex == (this.menu.subMenuMode ? this.menu.subMenuCount
				: this.menu.menuCount))
			this.menu.menuIndex = 1;
		else {
			this.menu.menuIndex = ((byte) (this.menu.menuIndex + 1));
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
