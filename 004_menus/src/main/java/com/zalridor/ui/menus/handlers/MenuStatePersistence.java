package com.zalridor.ui.menus.handlers;

import org.eclipse.jface.commands.PersistentState;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Persistent state that neither loads nor saves anything.
 */
public class MenuStatePersistence extends PersistentState {

	/* (non-Javadoc)
	 * @see org.eclipse.jface.commands.PersistentState#load(org.eclipse.jface.prefere
	 * nce.IPreferenceStore, java.lang.String)
	 */
	@Override
	public void load(IPreferenceStore store, String preferenceName) {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.commands.PersistentState#save(org.eclipse.jface.prefere
	 * nce.IPreferenceStore, java.lang.String)
	 */
	@Override
	public void save(IPreferenceStore store, String preferenceName) {
	}


}
