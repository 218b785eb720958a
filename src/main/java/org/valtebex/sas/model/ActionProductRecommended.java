/*
 * Declares an empty class whose instances carry no state.
 */
package org.valtebex.sas.model;

public class ActionProductRecommended
{
}
