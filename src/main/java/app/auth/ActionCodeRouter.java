/*
 * Reads an action-code response from the given reader in the constructor and keeps an operation
 * number and an optional info object, both exposed through getters. The operation string is first
 * matched to an index, the index is then remapped to a second code, and an info object is built
 * only for some codes.
 */
package app.auth;

import com.google.android.gms.internal.firebase_auth_api.ao;

public final class ActionCodeRouter {

    /**
     * Starts at 3, the same value the remap gives an unmatched operation string.
     */
    private int operation = 3;

    private Object info;

    public ActionCodeRouter(ao reader) {
        if (reader.Q()) {
            reader.L();
        } else {
            reader.K();
        }
        reader.K();

        if(!reader.R()) {
            // When R() is false the constructor returns here, so operation keeps its initial 3 and
            // info stays null.
            return;
        }

        String operation = reader.M();
        int mode;
        switch (operation) {
            case "PASSWORD_RESET":
                mode = 0;
                break;
            case "VERIFY_EMAIL":
                mode = 1;
                break;
            case "EMAIL_SIGNIN":
                mode = 2;
                break;
            case "VERIFY_AND_CHANGE_EMAIL":
                mode = 3;
                break;
            case "RECOVER_EMAIL":
                mode = 4;
                break;
            case "REVERT_SECOND_FACTOR_ADDITION":
                mode = 5;
                break;
            default:
                mode = -1;
        }

        // Translate the parsed operation into its action code type
        switch (mode) {
            // Example: "EMAIL_SIGNIN" gives index 2 above and code 4 here, so no info object is
            // built below.
            case 0:
                mode = 0;
                break;
            case 1:
                mode = 1;
                break;
            case 2:
                mode = 4;
                break;
            case 3:
                mode = 5;
                break;
            case 4:
                mode = 2;
                break;
            case 5:
                mode = 6;
                break;
            default:
                mode = 3;
                break;
        }
        operation = mode;
        // Codes 4 and 3 leave info null. For other codes, at most one branch runs, chosen by
        // whichever of S(), Q() and P() returns true first, and info stays null if none does.
        if (mode != 4 && mode != 3) {
            if (reader.S()) {
                info = new SubMarket(reader.K(), UserInfoMapper.toUserInfo(reader.N()));
            } else if (reader.Q()) {
                info = new EmailActionInfo(reader.L(), reader.K());
            } else if (reader.P()) {
                info = new PositionChange(reader.K());
            }
        }
    }

    public int getOperation() {
        return operation;
    }

    public Object getInfo() {
        return info;
    }
}
