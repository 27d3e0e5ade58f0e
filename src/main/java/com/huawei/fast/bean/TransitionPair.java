/*
 * Holds two int values, one for going in and one for going out, with plain accessors and no
 * checks; both start at 0.
 */
package com.huawei.fast.bean;

public class TransitionPair {
	private int transitionIn;
	private int transitionOut;
	public int getTransitionIn() {
		return transitionIn;
	}
	public void setTransitionIn(int transitionIn) {
		this.transitionIn = transitionIn;
	}
	public int getTransitionOut() {
		return transitionOut;
	}
	public void setTransitionOut(int transitionOut) {
		this.transitionOut = transitionOut;
	}
	
}
