/* Stand-in for the platform's eMatrixDateFormat: the date format of the database. */
package com.matrixone.apps.domain.util;

import matrix.db.Database;

public class eMatrixDateFormat {

	public static String getEMatrixDateFormat() {
		return Database.DATE_FORMAT;
	}
}
