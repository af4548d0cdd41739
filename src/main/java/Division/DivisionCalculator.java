package Division;

import java.awt.event.ActionListener;
import java.util.List;

/**
 * A rule that splits money among claimers, writing results into each Claimer's received value.
 */
public interface DivisionCalculator {

	/**
	 * Calculate the payout, throw finish event when done
	 */
	public abstract void calculateShare(List<Claimer> claimers, double money, ActionListener finish);

	public abstract String getDescriptor();

	public abstract void stop();

	public abstract void settings(ActionListener updater);

}
