/*
 * Pairs two Objects fixed in the constructor; with no setters and Object getters, callers cast
 * values on read.
 */
package org.valtebex.sas.model;

public class Tuple
{
	Object firstObject;
	Object secondObject;

	public Tuple(Object firstObject, Object secondObject) {
		this.firstObject = firstObject;
		this.secondObject = secondObject;
	}

	public Object getFirstObject() {
		return firstObject;
	}

	public Object getSecondObject() {
		return secondObject;
	}
}
