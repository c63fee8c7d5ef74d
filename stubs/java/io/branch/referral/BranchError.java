/* Stand-in for Branch's error type (see Branch in this folder). */
package io.branch.referral;

public class BranchError {

    private final String message;

    BranchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
