/*
 * A single callback that receives a NewDepartmentEvent, which holds a source and an order object.
 */
package com.elratro.uk.interfaces;

import com.elratro.uk.events.NewDepartmentEvent;

public interface NewAdminObjectEventListener {
    // interface methods
    public void newDepartmentEvent(NewDepartmentEvent departmentEvent);
}
