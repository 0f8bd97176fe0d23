/*
 * An event that carries only its source object, passed to AudienceEventListener.updatedAudience.
 */
package com.elratro.uk.events;

import java.util.EventObject;

public class UpdatedAudienceEvent extends EventObject {
    
    public UpdatedAudienceEvent(Object _source) {
        super(_source);
    }    
}
