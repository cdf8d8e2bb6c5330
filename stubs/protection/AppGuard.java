package protection;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the outside protection library, which no registry serves. It is a licence check
 * that always refuses: both checks return a nonzero status, so the MIDlet closes itself.
 */
public final class AppGuard {
	/** The status every check returns: refused. */
	private static final byte REFUSED = 1;

	public static byte check() {
		return REFUSED;
	}

	public static byte checkWith(final MIDlet midlet) {
		return REFUSED;
	}

	public static void onExit() {
	}
}
