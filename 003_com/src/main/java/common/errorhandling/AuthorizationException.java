/*
 * A PMSecurityException subtype carrying errorCode; unlike toString, getMessage returns only the
 * bare code, so code 407 yields just "407".
 */
package common.errorhandling;

public class AuthorizationException extends PMSecurityException {

    public AuthorizationException(){
        super();
    }

    public AuthorizationException(int errorCode){
        super(errorCode);
    }

    public String toString(){
        return "[AuthorizationException] ErrorCode: " + errorCode;
    }

    public String getMessage(){
        return String.valueOf(errorCode);
    }

}
