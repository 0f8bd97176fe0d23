/*
 * An event that carries only its source object, passed to AudienceEventListener.newAudience.
 */
package com.elratro.uk.events;

import java.util.EventObject;

public class NewAudienceEvent extends EventObject {
    
    public NewAudienceEvent(Object source) {
        super(source);
    }    
}
