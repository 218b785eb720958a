/*
 * Declares an empty model type that has no members.
 */
package org.valtebex.sas.model;

public class RowCover
{
}
