/*
 * An event that carries a source and an order object of any type, passed to
 * ShoppingCartEventListener.newOrderAdded. Listeners read the order back through getOrder.
 */
package com.elratro.uk.events;

import java.util.EventObject;

public class NewOrderEvent extends EventObject {
    private Object order;
    
    public NewOrderEvent(Object _source, Object _order) {
        super(_source);
        this.order = _order;
    }
    
    public Object getOrder() {
        return order;
    }
    
}
