/*
 * Exposes one UserAccount, created when the class loads, and no other code can construct one.
 * getKey returns accountName and getName returns accountId, both public static fields that callers
 * can reassign.
 */
package com.melsaro.app3arabilib.core;

/**
 * Singleton component for the user account.
 */
public class UserAccount extends Component {

    public static String accountName = "A3UserAccount";
    public static String accountId = "A3UserAccount";

    private static UserAccount instance = new UserAccount();

    private UserAccount() {
    }

    public static UserAccount getInstance() {
        return instance;
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public String getKey() {
        return accountName;
    }

    @Override
    public String getName() {
        return accountId;
    }
}
