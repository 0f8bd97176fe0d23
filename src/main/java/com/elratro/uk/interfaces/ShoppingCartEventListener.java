/*
 * A single callback through which an implementer receives a NewOrderEvent and its order object.
 */
package com.elratro.uk.interfaces;

import com.elratro.uk.events.NewOrderEvent;

public interface ShoppingCartEventListener {
    // interface methods
    public void newOrderAdded(NewOrderEvent orderEvent);
}
