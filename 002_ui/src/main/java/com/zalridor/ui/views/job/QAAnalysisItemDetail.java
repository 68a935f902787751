package com.zalridor.ui.views.job;

/**
 * The outcome of one analysed item, as the job details view lists it.
 */
public class QAAnalysisItemDetail {

	/** The item was analysed. */
	public static final int SUCCESS = 0;
	/** The item's results were already up to date. */
	public static final int UP_TO_DATE = 1;
	/** The analysis of the item failed. */
	public static final int FAILED = 2;

	private final String itemName;
	private final int status;

	/**
	 * @param itemName the item's name
	 * @param status   {@link #SUCCESS}, {@link #UP_TO_DATE} or {@link #FAILED}
	 */
	public QAAnalysisItemDetail(String itemName, int status) {
		this.itemName = itemName;
		this.status = status;
	}

	public String getItemName() {
		return itemName;
	}

	public int getStatus() {
		return status;
	}
}
