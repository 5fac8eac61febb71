/*
 * Base response type; its constructor takes the raw result string but stores nothing.
 */
package com.allebex.xiuren;

public class ResponseBean {

	public ResponseBean(String result) {
	}
}
