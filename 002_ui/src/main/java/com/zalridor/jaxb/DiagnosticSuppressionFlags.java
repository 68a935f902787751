package com.zalridor.jaxb;

/**
 * The suppression mask of a diagnostic (the <code>suppression</code> attribute of the results files).
 * One diagnostic can carry several kinds at once.
 */
public final class DiagnosticSuppressionFlags {

	/** Suppressed by a comment in the source. */
	public static final byte COMMENT = 1;

	/** Suppressed by the project's baseline. */
	public static final byte BASELINE = 2;

	/** Suppressed inside a macro expansion only, so it stays active elsewhere. */
	public static final byte MACRO = 4;

	/** Suppressed by a pragma in the source. */
	public static final byte PRAGMA = 8;

	private DiagnosticSuppressionFlags() {
	}

	public static boolean isComment(byte flags) {
		return (flags & COMMENT) != 0;
	}

	public static boolean isBaseline(byte flags) {
		return (flags & BASELINE) != 0;
	}

	public static boolean isMacro(byte flags) {
		return (flags & MACRO) != 0;
	}

	public static boolean isPragma(byte flags) {
		return (flags & PRAGMA) != 0;
	}

	/**
	 * @return true when a comment, the baseline or a pragma hides the diagnostic
	 */
	public static boolean isSuppressed(byte flags) {
		return (flags & (COMMENT | BASELINE | PRAGMA)) != 0;
	}

	/**
	 * @return true when only a macro suppression applies, so the diagnostic is hidden in some places
	 *         only
	 */
	public static boolean isPartiallySuppressed(byte flags) {
		return !isSuppressed(flags) && isMacro(flags);
	}
}
