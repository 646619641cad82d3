/*
 * Orders history entries by their parsed date, oldest first, with entries that have no date placed
 * last. On equal dates, a quotationreturn action comes before a modifystate action. If either date
 * fails to parse, the pair counts as equal.
 */
package com.lanvebex.dstdp.services.objectHistory;

import java.util.Comparator;
import java.util.Date;

public class HistoryComparator implements Comparator<HistoryBean> {

	@Override
	public int compare(HistoryBean h1, HistoryBean h2) {
		Date date1;
		Date date2;
		try {
			date1 = HistoryUtil.getDateObject(h1.getDate());
			date2 = HistoryUtil.getDateObject(h2.getDate());
		}
		catch(Exception ex) {
			return 0;
		}

		int result = Comparator.nullsLast(Comparator.<Date>naturalOrder()).compare(date1, date2);

		if (result == 0 && "quotationreturn".equalsIgnoreCase(h1.getAction()) && "modifystate".equalsIgnoreCase(h2.getAction()))
			return -1;
		if (result == 0 && "modifystate".equalsIgnoreCase(h1.getAction()) && "quotationreturn".equalsIgnoreCase(h2.getAction()))
			return 1;

		return result;
	}

}
