package obvarex.p2pwificam.client;

/**
 * Buttons of the dialog shown by DialogUtil.
 */
public interface DialogListener {
	/**
	 * Runs when the OK button is clicked.
	 */
	void onConfirm();

	/**
	 * Runs when the cancel button is clicked.
	 */
	void onCancel();
}
