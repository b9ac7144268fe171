package com.selvomex.bbcommunity.common;

import com.selvomex.bbcommunity.model.SortModel;

import java.util.Comparator;

/**
 * Orders SortModels by their sort letter, A to Z, with the "#" group last.
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		boolean other1 = "#".equals(l1);
		boolean other2 = "#".equals(l2);
		// Two "#" entries compare equal, so a stable sort keeps them in input order.
		if (other1 || other2) {
			return other1 == other2 ? 0 : (other1 ? 1 : -1);
		}
		// Plain String order by code point: "B" sorts before "a".
		return l1.compareTo(l2);
	}
}
