/*
 * Pairs a boxed value with a move flag that starts false rather than null.
 */
package org.valtebex.sas.model;

public class GraphData
{
	Double value;
	Boolean move = false;

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public Boolean getMove() {
		return move;
	}

	public void setMove(Boolean move) {
		this.move = move;
	}
}
