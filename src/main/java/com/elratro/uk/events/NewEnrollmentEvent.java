/*
 * An event that carries only its source object, passed to EnrollmentEventListener.newEnrollment.
 */
package com.elratro.uk.events;

import java.util.EventObject;

public class NewEnrollmentEvent extends EventObject {
    
    public NewEnrollmentEvent(Object _source) {
        super(_source);
    }
    
}
