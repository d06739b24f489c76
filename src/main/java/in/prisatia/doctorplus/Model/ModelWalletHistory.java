/*
 * Records one wallet transaction line: the date, transaction amount, description, credit, debit
 * and resulting wallet balance, all kept as strings.
 */
package in.prisatia.doctorplus.Model;

public class ModelWalletHistory {


    String date;
    String transactionAmount;
    String description;
    String creditAmount;
    String debitAmount;
    String currentWalletAmount;


    /**
     * Amounts arrive as text and are never parsed or cross-checked here. Nothing enforces that
     * credit, debit and current balance agree, so any arithmetic must parse them first.
     */
    public ModelWalletHistory(String date, String transactionAmount, String description, String creditAmount, String debitAmount, String currentWalletAmount) {
        this.date = date;
        this.transactionAmount = transactionAmount;
        this.description = description;
        this.creditAmount = creditAmount;
        this.debitAmount = debitAmount;
        this.currentWalletAmount = currentWalletAmount;
    }

    public String getDate() {
        return date;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public String getDescription() {
        return description;
    }

    public String getCreditAmount() {
        return creditAmount;
    }

    public String getDebitAmount() {
        return debitAmount;
    }

    public String getCurrentWalletAmount() {
        return currentWalletAmount;
    }
}
