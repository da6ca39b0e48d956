/*
 * Contract for an error value that exposes a numeric code and a message.
 */
package com.rendatix.tsdk;

public interface Error {
	int getCode();
	String getMessage();
}
