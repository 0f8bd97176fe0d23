/*
 * A checked exception with an optional message; DBPersonUpdateServlet catches it to create a
 * missing sync server record.
 */
package com.elratro.uk.exceptions;

public class ObjectNotFoundException extends Exception {
    public ObjectNotFoundException(){
        super();
    }
    public ObjectNotFoundException(String _message){
        super(_message);
    }
}
