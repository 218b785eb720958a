/*
 * Exposes a date through a getter; this class defines no setter.
 */
package org.valtebex.sas.model;

import java.util.Date;

public class ProductSprayed
{
	Date date;

	public Date getDate() {
		return date;
	}
}
