package org.obdefen;

/**
 * Exception thrown when an unsupported operation is invoked.
 *
 */
public class OperationNotSupportedException extends Exception {

    /**
     * Instantiates a new operation not supported exception.
     */
    public OperationNotSupportedException() {
        // Checked exception: callers must catch or declare it. This constructor sets no message.
        super();
    }
    
    /**
     * Instantiates a new operation not supported exception.
     *
     * @param s the detail message
     */
    public OperationNotSupportedException(String s) {
        super(s);
    }
}
