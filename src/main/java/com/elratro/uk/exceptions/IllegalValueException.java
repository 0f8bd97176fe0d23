/*
 * A checked exception with an optional message, so callers must catch or declare it.
 */
package com.elratro.uk.exceptions;

public class IllegalValueException extends Exception {
    public IllegalValueException(){
        super();
    }
    public IllegalValueException(String _message){
        super(_message);
    }
}
