package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The host starts the MIDlet, the splash shows, and the refused check closes it. */
public class StartTest extends EmulatorTestCase {

	@Test
	public void aKeyLeavesTheSplashAndTheRefusedCheckClosesTheMidlet() {
		final SplashCanvas splash = (SplashCanvas) current();
		final MainMenu menu = DominoMIDlet.getMenu(midlet);
		// 176 x 176 pixels leave room for the large logo.
		assertTrue(drawn(splash::paint).contains("160x120 image"));
		splash.keyPressed(splash.getKeyCode(Canvas.FIRE));
		await("the refused check", () -> {
			assertFalse(menu.isShown());
			return destroyed();
		});
	}

	@Test
	public void theSplashLeavesByItselfAfterFourSeconds() {
		sleep(2000);
		assertTrue(current() instanceof SplashCanvas);
		await("the refused check", this::destroyed);
	}
}
