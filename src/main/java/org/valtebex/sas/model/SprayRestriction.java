package org.valtebex.sas.model;

/**
 * Pairs a Group with a Restriction through getters; no setters are defined.
 */
public class SprayRestriction
{
	Group group;
	Restriction restriction;

	public Group getGroup() {
		return group;
	}

	public Restriction getRestriction() {
		return restriction;
	}
}
