/*
 * A PMSecurityException subtype whose toString and getMessage both embed errorCode, so code 5
 * makes getMessage return "AccountException: 5".
 */
package common.errorhandling;

public class AccountException extends PMSecurityException {

    public AccountException(){
        super();
    }

    public AccountException(int errorCode){
        super(errorCode);
    }

    public String toString(){
        return "[AccountException] ErrorCode: " + errorCode;
    }

    public String getMessage(){
        return "AccountException: " + errorCode;
    }
}
