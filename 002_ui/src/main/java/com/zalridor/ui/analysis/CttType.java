package com.zalridor.ui.analysis;

/**
 * The language a compiler template (CTT) file is for.
 */
public enum CttType {
	/** A C++ compiler template. */
	CPP_CTT_TYPE,
	/** A C compiler template. */
	C_CTT_TYPE
}
