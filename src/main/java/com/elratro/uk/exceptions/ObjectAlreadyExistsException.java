/*
 * A checked exception with an optional message, so callers must catch or declare it.
 */
package com.elratro.uk.exceptions;

public class ObjectAlreadyExistsException extends Exception {
    public ObjectAlreadyExistsException(){
        super();
    }
    public ObjectAlreadyExistsException(String _message){
        super(_message);
    }
}
