/*
 * Base for request parameter sets, each returning its key-value pairs from getParams.
 */
package com.allebex.xiuren;

import java.util.Map;

public abstract class RequestParam {
	public abstract Map<String, String> getParams();
}
