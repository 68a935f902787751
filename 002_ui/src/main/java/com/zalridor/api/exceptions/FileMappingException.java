package com.zalridor.api.exceptions;

/**
 * Thrown when a resource cannot be mapped to a file of the active project.
 */
public class FileMappingException extends Exception {

	private static final long serialVersionUID = 1L;

	public FileMappingException(String message) {
		super(message);
	}
}
