// Stand-in for Google Play services' AccountPicker (play-services-base 8.x): the Intent of the
// account chooser. It is the platform's own chooser intent (AccountManager.newChooseAccountIntent,
// with the same arguments); the chooser answers RESULT_OK with the chosen account's
// AccountManager.KEY_ACCOUNT_NAME and KEY_ACCOUNT_TYPE extras.
package com.google.android.gms.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public final class AccountPicker {

    private AccountPicker() {
    }

    public static Intent newChooseAccountIntent(Account selectedAccount, ArrayList<Account> allowableAccounts,
            String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText,
            String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
        // Play services returns the intent of its own account picker; here the platform's
        // AccountManager chooser opens instead.
        return AccountManager.newChooseAccountIntent(selectedAccount, allowableAccounts, allowableAccountTypes,
                alwaysPromptForAccount, descriptionOverrideText, addAccountAuthTokenType,
                addAccountRequiredFeatures, addAccountOptions);
    }
}
