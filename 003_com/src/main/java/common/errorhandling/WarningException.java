/*
 * Warning variant of PMSecurityException that also carries a result string. Its getMessage returns
 * the bare code, for example "101", instead of mapped text.
 */
package common.errorhandling;

public class WarningException extends PMSecurityException {

    String result = null;

    public WarningException () {}

    public WarningException (int code, String result) {
        super(code);
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    public String toString() {
        String error = "[WarningException] ErrorCode: " + errorCode + "\n";
        error += "Result: " + result;
        return error;
    }

    public String getMessage() {
        return ""+errorCode;
    }
}
