/*
 * Actions the step fragments send to the parent reset screen, plus the hook that receives their
 * progress behavior.
 */
package fr.jallevik.ui.forgetpassword;

import fr.jallevik.ui.ProgressBehavior;

public interface ForgotPasswordUiListener {

	void onNextButtonClick(String email);

	void onLoginButtonClick();

	void onNotReceivedLinkClick();

	void setProgressBehavior(ProgressBehavior progressBehavior);
}
