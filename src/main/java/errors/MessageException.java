/*
 * Exception that only forwards its message to BaseException.
 */
package errors;

import exceptions.BaseException;

public class MessageException extends BaseException {
    public MessageException(String message) {
        super(message);
    }
}
