/*
 * Lists the callbacks an enrollment listener must implement. One handles a new enrollment and
 * takes a NewEnrollmentEvent. The other nine handle status changes such as completed, waitlisted,
 * dropped or denied, and all take an UpdatedEnrollmentEvent. Both event types carry only their
 * source, so the method that is called is what tells the listener which change happened.
 */
package com.elratro.uk.interfaces;

import com.elratro.uk.events.NewEnrollmentEvent;
import com.elratro.uk.events.UpdatedEnrollmentEvent;

public interface EnrollmentEventListener {
    // interface methods
    public void newEnrollment(NewEnrollmentEvent enrollmentEvent);
    public void updatedEnrollment(UpdatedEnrollmentEvent enrollmentEvent);
    public void completedEnrollment(UpdatedEnrollmentEvent enrollmentEvent);
    public void startedEnrollment(UpdatedEnrollmentEvent enrollmentEvent);
    public void waitlistedEnrollment(UpdatedEnrollmentEvent enrollmentEvent);
    public void droppedEnrollment(UpdatedEnrollmentEvent enrollmentEvent);
    public void dropPendingEnrollment(UpdatedEnrollmentEvent enrollmentEvent);
    public void pendingEnrollment(UpdatedEnrollmentEvent enrollmentEvent);
    public void movedFromWaitlistToAttendeesEnrollment(UpdatedEnrollmentEvent enrollmentEvent);
    public void deniedEnrollment(UpdatedEnrollmentEvent enrollmentEvent);
}
