/*
 * Stand-in for org.eclipse.riena.beans.common.StringBean from Eclipse Riena, which no registry serves
 * here. A bean with the one String property "value" that reports its changes, so that it can be bound
 * with BeanProperties.value("value").
 */
package org.eclipse.riena.beans.common;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Holds one String value and notifies listeners when it changes.
 */
public class StringBean {

	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		String oldValue = this.value;
		this.value = value;
		changeSupport.firePropertyChange("value", oldValue, value); //$NON-NLS-1$
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}
}
