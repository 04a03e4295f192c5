package com.mj.database;

/**
 * Thrown when the SQL scripts cannot be read from the assets.
 */
public final class ScriptInitException extends RuntimeException {

	public ScriptInitException(String message, Throwable cause) {
		super(message, cause);
	}
}
