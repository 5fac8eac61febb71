/*
 * Callback base, typed by a ResponseBean subclass, with onStart and onComplete to implement.
 */
package com.allebex.xiuren;

public abstract class RequestListener<T extends ResponseBean> {
	public abstract void onStart();

	public abstract void onComplete(T t);
}
