/*
 * Orders claimers by ascending claim; equal claims compare as 0.
 */
package Division;

import java.util.Comparator;

public class ClaimerComparator implements Comparator<Claimer> {

	@Override
	public int compare(Claimer o1, Claimer o2) {
		if (o1.getClaimed() < o2.getClaimed())
			return -1;
		if (o1.getClaimed() == o2.getClaimed())
			return 0;
		return 1;
	}

}
