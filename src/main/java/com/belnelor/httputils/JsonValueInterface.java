package com.belnelor.httputils;

/**
 * Gives the value as bytes that are already escaped for JSON output.
 */
public interface JsonValueInterface {
	byte[] getEscapedJsonValue();
}
