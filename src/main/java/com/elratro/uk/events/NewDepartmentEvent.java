/*
 * An event that holds a source plus an extra order object, passed to
 * NewAdminObjectEventListener.newDepartmentEvent.
 */
package com.elratro.uk.events;

import java.util.EventObject;

public class NewDepartmentEvent extends EventObject {
    private Object order;
    
    public NewDepartmentEvent(Object source, Object order) {
        super(source);
        this.order = order;
    }
    
}
