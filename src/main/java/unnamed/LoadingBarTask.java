/*
 * While the menu is still loading, moves the loading dot 10 px every 30 ms through -30..30,
 * wrapping back to -30, and repaints; once loading ends it clears loadingStarted and stops
 * rescheduling.
 */
package unnamed;

import java.util.TimerTask;

public final class LoadingBarTask extends TimerTask { private final MenuCanvas menu; public LoadingBarTask(MenuCanvas menu) {
			this.menu = menu;
		}

		public final void run() {
			if (this.menu.loading) {
				if (this.menu.loadingOffset == 30)
					this.menu.loadingOffset = -30;
				else {
					this.menu.loadingOffset = ((byte) (this.menu.loadingOffset + 10));
				}

				this.menu.timer.schedule(new LoadingBarTask(this.menu), 30L);
			} else {
				this.menu.loadingStarted = false;
			}
			this.menu.repaint();
		}
	}
