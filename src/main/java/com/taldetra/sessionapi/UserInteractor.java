package com.taldetra.sessionapi;

/**
 * User interaction callback interface. A user interactor must be supplied if
 * the client application may respond to requests to prompt the user for
 * credentials or PIN.
 * <p>
 * Methods may be called from any thread so interaction with user interfaces
 * should be properly synchronized.
 * <p>
 * Prompts may optionally request masking of the entered value i.e. for a
 * password prompt.
 */
public interface UserInteractor {

	/**
	 * Used to indicate how a message should be presented.
	 */
	public static enum UserInteractorNotificationType {
		/**
		 * These are the three levels passed to showMessage as its type argument. Methods may be
		 * called from any thread, so a client that maps these to dialog icons or styles must still
		 * do the display work on its UI thread. Adding a constant changes what every
		 * implementation has to handle in showMessage.
		 */
		INFO, WARNING, ERROR
	}

	/**
	 * Called to display a message to the user.
	 * 
	 * @param title   A title that can be displayed for the message
	 * @param message The message text
	 * @param type    Whether the message should be treated as informational,
	 *                indicating a warning or an error.
	 */
	void showMessage(String title, String message, UserInteractorNotificationType type);

	/**
	 * Called to display a prompt to the user and receive user input. The user input
	 * should be returned as the method result.
	 * 
	 * @param title   A title that can be displayed for the user input window
	 * @param prompt  The prompt text
	 * @param maskKey Whether the client should mask the user input e.g. showing a
	 *                '*' character. This should be done for passwords.
	 * @return The user input. This should be null if the prompt was cancelled.
	 */
	String getUserInput(String title, String prompt, boolean maskKey);

	/**
	 * Called to request an OAuth2 authorization code (exchangeable to access token)
	 * from the user.
	 * <p>
	 * The authorization code can be obtained in a custom manner depending on the
	 * client environment e.g.
	 * <ul>
	 * <li>Embedded browser - keep track of navigation/script to the redirect-back
	 * URL</li>
	 * <li>External browser - input from the redirect-back URL</li>
	 * </ul>
	 * 
	 * @param authorizationUrl The URL the user should be directed to for
	 *            authentication
	 * @param redirectUri      The URL redirect the user to after authentication
	 * @param clientId         The identifier of the client making the request
	 * @param scope            Requested scope identifier. This may be null.
	 * @return Authorization code or null if the authorization was cancelled.
	 */
	String getOauth2AuthenticationCode(String authorizationUrl, String redirectUri, String clientId, String scope);
}
