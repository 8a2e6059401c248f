package app.dialog;

/**
 * Implemented by the activity that hosts AgreementFragment; agreeing hands control back to it.
 */
public interface AgreeActionListener {
}
