/*
 * Holds one claimant's claimed amount and the payout a division rule assigns to it; both start at
 * zero unless passed to a constructor.
 */
package Division;

public class Claimer {
	private double claimed;
	private double received; // Payout given by a division algorithm

	public Claimer() {
		received = 0;
		claimed = 0;
	}

	public Claimer(double claimed) {
		received = 0;
		this.claimed = claimed;
	}

	public Claimer(double claimed, double received) {
		this.claimed = claimed;
		this.received = received;
	}

	public double getClaimed() {
		return claimed;
	}

	public void setClaimed(double claimed) {
		this.claimed = claimed;
	}

	public double getReceived() {
		return received;
	}

	public void setReceived(double received) {
		this.received = received;
	}

	/**
	 * Adds to the payout instead of replacing it.
	 */
	public void addToReceived(double receivedMore) {
		this.received += receivedMore;
	}

}
