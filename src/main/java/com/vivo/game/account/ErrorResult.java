/*
 * Abstract holder of an optional exception and message; each subclass turns its data into a string
 * map, for which the four key constants are provided.
 */
package com.vivo.game.account;

import java.util.HashMap;

public abstract class ErrorResult {
	public static final String ERROR_CATEGORY_KEY = "errCat";
	public static final String ERROR_CLASS_KEY = "errCLS";
	public static final String ERROR_PACKAGE_KEY = "errPkg";
	public static final String ERROR_MESSAGE_KEY = "errMsg";
	public Exception exception;
	public String errorMessage;

	public ErrorResult() {
		this.exception = null;
		this.errorMessage = null;
	}

	public abstract HashMap<String, String> toErrorMap();
}
