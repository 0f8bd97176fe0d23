/*
 * A pair of callbacks for audiences: one receives a NewAudienceEvent and the other an
 * UpdatedAudienceEvent, each carrying only its source.
 */
package com.elratro.uk.interfaces;

import com.elratro.uk.events.NewAudienceEvent;
import com.elratro.uk.events.UpdatedAudienceEvent;

public interface AudienceEventListener {
    // interface methods
    public void newAudience(NewAudienceEvent audienceEvent);
    public void updatedAudience(UpdatedAudienceEvent audienceEvent);
}
