/*
 * An event that carries only its source, passed to every EnrollmentEventListener status callback.
 */
package com.elratro.uk.events;

import java.util.EventObject;

public class UpdatedEnrollmentEvent extends EventObject {
    
    public UpdatedEnrollmentEvent(Object _source) {
        super(_source);
    }
    
}
