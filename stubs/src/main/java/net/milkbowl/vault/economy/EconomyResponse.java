// Stand-in for the Vault plug-in: the outcome of a deposit or withdrawal
package net.milkbowl.vault.economy;

public class EconomyResponse {

	public enum ResponseType { SUCCESS, FAILURE }

	public final double amount;
	public final ResponseType type;

	public EconomyResponse(double amount, ResponseType type) {
		this.amount = amount;
		this.type = type;
	}

	public boolean transactionSuccess() {
		return type == ResponseType.SUCCESS;
	}
}
