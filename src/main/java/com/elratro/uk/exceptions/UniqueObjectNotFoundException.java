/*
 * A checked exception with an optional message, so callers must catch or declare it.
 */
package com.elratro.uk.exceptions;

public class UniqueObjectNotFoundException extends Exception {
    public UniqueObjectNotFoundException(){
        super();
    }
    public UniqueObjectNotFoundException(String _message){
        super(_message);
    }
}
