/*
 * Wraps a person-billing row plus two link tables: the billing's dates and the orders it covers.
 * Beans are cached per billing id in a static map, which every lookup and insertObject fill. The
 * dates and orders are held as Vectors that stay null until they are read through their getters or
 * replaced through their setters. insertObject and updateObject save the row first. Then, for each
 * Vector that is not null, they rewrite its link table to match, adding missing rows and deleting
 * extra ones. The create or modify person must be set before saving, or the save fails with
 * IllegalValueException.
 */
package com.elratro.uk.beans;

import com.elratro.torque.PersonBilling;
import com.elratro.torque.PersonBillingDate;
import com.elratro.torque.PersonBillingDatePeer;
import com.elratro.torque.PersonBillingPeer;
import com.elratro.torque.PersonBillingPersonorder;
import com.elratro.torque.PersonBillingPersonorderPeer;
import com.elratro.torque.PersonorderPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class BillingBean extends CUBean implements Serializable {
    /**
     * Shared map from billing id to bean. A cached bean keeps its loaded date and order Vectors
     * across lookups.
     */
    private static HashMap<Integer, BillingBean> hash = new HashMap<Integer, BillingBean>( 11 );

    private PersonBilling billing;
    private Vector billing_dates;
    private Vector orders;


    /**
     * Row overload used by every lookup. If a bean for the id is already cached, that bean is
     * returned and the passed row is dropped.
     */
    private static BillingBean getBilling( PersonBilling _billing ) {
        Integer key = new Integer( _billing.getPersonBillingId() );

        BillingBean billing = hash.get( key );
        if ( billing == null ) {
            billing = new BillingBean( _billing );

            hash.put( key, billing );
        }

        return billing;
    }

    /**
     * The database is queried only on a cache miss. A miss with no row throws
     * ObjectNotFoundException.
     */
    public static BillingBean getBilling( int _id )throws TorqueException, ObjectNotFoundException {
        Integer key = new Integer( _id );

        BillingBean billing = hash.get( key );
        if ( billing == null ) {
            Criteria crit = new Criteria();
            crit.add( PersonBillingPeer.PERSON_BILLING_ID, _id );
            
            List objList = PersonBillingPeer.doSelect( crit );
            if ( objList.size() == 0 ) {
                throw new ObjectNotFoundException( "Could not locate billing with id: " + _id );
            }

            billing = getBilling( ( PersonBilling )objList.get( 0 ) );
        }

        return billing;
    }

    /**
     * Joins billing to the billing-order link table and then to orders, filtered by this order's
     * id. Exactly one billing is expected: none throws ObjectNotFoundException, and two or more
     * throw UniqueObjectNotFoundException.
     */
    public static BillingBean getBilling( OrderBean _order )
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Criteria crit = new Criteria();
        crit.addJoin( PersonBillingPeer.PERSON_BILLING_ID, PersonBillingPersonorderPeer.PERSON_BILLING_ID );
        crit.addJoin( PersonBillingPersonorderPeer.ORDER_ID, PersonorderPeer.ORDERID );
        crit.add( PersonorderPeer.ORDERID, _order.getId() );

        List objList = PersonBillingPeer.doSelect( crit );
        if ( objList.size() == 1 ) {
            return getBilling( ( PersonBilling )objList.get( 0 ) );

        } else if ( objList.size() == 0 ) {
            throw new ObjectNotFoundException( "Could not locate billing for order: " + _order.getLabel() );

        } else {
            throw new UniqueObjectNotFoundException( "Could not locate unique billing for order: " + _order.getLabel() );
        }
    }

    public static Vector getBillings( PersonBean _person ) throws TorqueException {
        Vector vec = new Vector();

        Criteria crit = new Criteria();
        crit.add( PersonBillingPeer.PERSON_ID, _person.getId() );
        // Results come back oldest first by creation date.
        crit.addAscendingOrderByColumn( PersonBillingPeer.CREATION_DATE );

        Iterator obj_itr = PersonBillingPeer.doSelect( crit ).iterator();
        while ( obj_itr.hasNext() ) {
            vec.addElement( getBilling( ( PersonBilling )obj_itr.next() ) );
        }

        return vec;
    }

    public static Vector getBillings( CompanyBean _company ) throws TorqueException {
        Vector vec = new Vector();

        Criteria crit = new Criteria();
        crit.add( PersonBillingPeer.COMPANY_ID, _company.getId() );
        crit.addAscendingOrderByColumn( PersonBillingPeer.CREATION_DATE );

        Iterator obj_itr = PersonBillingPeer.doSelect( crit ).iterator();
        while ( obj_itr.hasNext() ) {
            vec.addElement( getBilling( ( PersonBilling )obj_itr.next() ) );
        }

        return vec;
    }

    public BillingBean() {
        super();

        billing = new PersonBilling();
        isNew = true;
    }

    public BillingBean( PersonBilling _billing ) {
        billing = _billing;
        isNew = false;
    }

    /**
     * Rounds half up to two places for display: 12.345 becomes "12.35" and 7 becomes "7.00". A
     * null amount gives "".
     */
    public String getAmountBilledString() {
        BigDecimal amount = billing.getAmountBilled();
        if ( amount == null ) {
            return "";
        }

        return amount.setScale( 2, BigDecimal.ROUND_HALF_UP ).toString();
    }

    /**
     * Formats each loaded date with CUBean.getUserDateString and joins them with ", " in between.
     * No dates gives "".
     */
    public String getBillingDatesString() throws TorqueException {
        String str = "";

        Iterator billing_dates = getBillingDates().iterator();
        while ( billing_dates.hasNext() ) {
            Date billing_date = ( Date )billing_dates.next();

            if ( str.equals( "" ) ) {
                str = CUBean.getUserDateString( billing_date );
            } else {
                str += ", " + CUBean.getUserDateString( billing_date );
            }
        }

        return str;
    }

    /**
     * Loads once per bean, in ascending date order. Later calls return the same Vector, so edits
     * made to it, or a Vector passed to setBillingDates, are what the next save writes.
     */
    public Vector getBillingDates() throws TorqueException {
        if ( billing_dates == null ) {
            billing_dates = new Vector();

            Criteria crit = new Criteria();
            crit.add( PersonBillingDatePeer.PERSON_BILLING_ID, getId() );
            crit.addAscendingOrderByColumn( PersonBillingDatePeer.BILLING_DATE );

            Iterator itr = PersonBillingDatePeer.doSelect( crit ).iterator();
            while ( itr.hasNext() ) {
                PersonBillingDate obj = ( PersonBillingDate )itr.next();

                billing_dates.addElement( obj.getBillingDate() );
            }
        }

        return billing_dates;
    }

    public String getCollectionsAmountString() {
        BigDecimal amount = billing.getAmountFromCollections();
        if ( amount == null ) {
            return "";
        }

        return amount.setScale( 2, BigDecimal.ROUND_HALF_UP ).toString();
    }


    public int getId() {
        return billing.getPersonBillingId();
    }

    /**
     * Any Exception raised while building the label is caught and its message is returned as the
     * label, so a database failure shows up as label text.
     */
    public String getLabel() {
        try {
            return getAmountBilledString() + " - " + getBillingDatesString();
        }
        catch ( Exception x ) {
            return x.getMessage();
        }
    }

    /**
     * Loaded once per bean. The link rows for this billing are joined to orders so they sort by
     * order date, and each order id is resolved through OrderBean.getOrder.
     */
    public Vector getOrders() throws TorqueException, ObjectNotFoundException {
        if ( orders == null ) {
            orders = new Vector();

            Criteria crit = new Criteria();
            crit.addJoin( PersonorderPeer.ORDERID, PersonBillingPersonorderPeer.ORDER_ID );
            crit.add( PersonBillingPersonorderPeer.PERSON_BILLING_ID, getId() );
            crit.addAscendingOrderByColumn( PersonorderPeer.ORDERDATE );

            Iterator itr = PersonBillingPersonorderPeer.doSelect( crit ).iterator();
            while ( itr.hasNext() ) {
                PersonBillingPersonorder obj = ( PersonBillingPersonorder )itr.next();

                orders.addElement( OrderBean.getOrder( obj.getOrderId() ) );
            }
        }

        return orders;
    }

    public String getValue() {
        return billing.getPersonBillingId() + "";
    }

    public boolean hasBeenSentToCollections() {
        return billing.getSentToCollections() == 1;
    }

    protected void insertObject()
            throws ObjectAlreadyExistsException, IllegalValueException, Exception {
        
        // A create person id below 1, meaning none was set through setCreateOrModifyPerson while
        // the bean was new, rejects the insert before anything is written.
        if ( billing.getCreatePersonId() < 1 ) {
            throw new IllegalValueException( "Create person not set for billing." );
        }

        billing.setCreationDate( new Date() );
        // The row is saved before the cache entry and the link rows are written, because both need
        // the billing id that the saved row carries.
        billing.save();

        Integer key = new Integer( billing.getPersonBillingId() );

        hash.put( key, this );

        // A null Vector means the caller never loaded or set it, so its link table is left as it
        // is.
        if ( billing_dates != null ) {
            saveBillingDates();
        }

        if ( orders != null ) {
            saveOrders();
        }
    }

    public boolean isOpen() {
        return billing.getIsOpen() == 1;
    }

    /**
     * Syncs the date link rows with billing_dates. Existing rows are indexed by date. Each wanted
     * date is removed from that index, and a new row is written only when none matched. Whatever
     * remains in the index is deleted. For example, stored A and B with wanted B and C keeps B,
     * inserts C and deletes A.
     */
    private void saveBillingDates()
            throws TorqueException, Exception {
        HashMap db_billing_date_hash = new HashMap( 3 );

        Criteria crit = new Criteria();
        crit.add( PersonBillingDatePeer.PERSON_BILLING_ID, getId() );
        System.out.println( "crit >" + crit.toString() );

        Iterator itr = PersonBillingDatePeer.doSelect( crit ).iterator();
        while ( itr.hasNext() ) {
            System.out.println( "found existing ass..." );
            
            PersonBillingDate value = ( PersonBillingDate )itr.next();
            
            Date key = value.getBillingDate();

            db_billing_date_hash.put( key, value );
        }

        if ( billing_dates != null ) {
            System.out.println( "num billing dates >" + billing_dates.size() );
            
            itr = billing_dates.iterator();
            while ( itr.hasNext() ) {
                Date key = ( Date )itr.next();

                PersonBillingDate obj = ( PersonBillingDate )db_billing_date_hash.remove( key );
                if ( obj == null ) {
                    System.out.println( "creating new ass for " + key );
                    
                    PersonBillingDate billing_date = new PersonBillingDate();
                    billing_date.setPersonBillingId( getId() );
                    billing_date.setBillingDate( key );
                    
                    billing_date.save();
               }
            }
        }

        // dates left over are no longer wanted for this billing
        itr = db_billing_date_hash.keySet().iterator();
        while ( itr.hasNext() ) {
            Date key = ( Date )itr.next();

            PersonBillingDate obj = ( PersonBillingDate )db_billing_date_hash.get( key );
            PersonBillingDatePeer.doDelete( obj );
        }
    }

    /**
     * Does the same add-then-remove sync as saveBillingDates, keyed by order id. Before a leftover
     * link is deleted, its order is checked. A closed order stops the method with
     * IllegalValueException. By then any new links have already been written, and leftovers
     * visited earlier in the map's unordered iteration have already been deleted.
     */
    private void saveOrders()
            throws TorqueException, Exception {
        HashMap db_billing_date_hash = new HashMap( 3 );

        Criteria crit = new Criteria();
        crit.add( PersonBillingPersonorderPeer.PERSON_BILLING_ID, getId() );
        System.out.println( "crit >" + crit.toString() );

        Iterator itr = PersonBillingPersonorderPeer.doSelect( crit ).iterator();
        while ( itr.hasNext() ) {
            System.out.println( "found existing ass..." );
            
            PersonBillingPersonorder value = ( PersonBillingPersonorder )itr.next();
            
            Integer key = new Integer( value.getOrderId() );

            db_billing_date_hash.put( key, value );
        }

        if ( orders != null ) {
            System.out.println( "num orders >" + orders.size() );
            
            itr = orders.iterator();
            while ( itr.hasNext() ) {
                OrderBean order = ( OrderBean )itr.next();
                
                Integer key = new Integer( order.getId() );

                PersonBillingPersonorder obj = ( PersonBillingPersonorder )db_billing_date_hash.remove( key );
                if ( obj == null ) {
                    System.out.println( "creating new ass for " + key );
                    
                    obj = new PersonBillingPersonorder();
                    obj.setPersonBillingId( getId() );
                    obj.setOrderId( key );
                    
                    obj.save();
                }
            }
        }

        // orders left over are no longer part of this billing
        itr = db_billing_date_hash.keySet().iterator();
        while ( itr.hasNext() ) {
            Integer key = ( Integer )itr.next();

            PersonBillingPersonorder obj = ( PersonBillingPersonorder )db_billing_date_hash.get( key );
            OrderBean order_to_delete = OrderBean.getOrder( obj.getOrderId() );
            if ( order_to_delete.isClosed() ) {
                throw new IllegalValueException( "You cannot remove order " +
                                                    order_to_delete.getLabel() + " from bill " +
                                                    getLabel() + ".  This order has already been closed." );
            }
            order_to_delete.invalidate();

            PersonBillingPersonorderPeer.doDelete( obj );
        }
    }

    public void setAmountBilled( BigDecimal _amount ) {
        billing.setAmountBilled( _amount );
    }

    public void setBillingDates( Vector _dates ) {
        billing_dates = _dates;
    }

    public void setCollectionsAmount( BigDecimal _amount ) {
        billing.setAmountFromCollections( _amount );
    }

    public void setCompany( CompanyBean _company ) {
        billing.setCompanyId( _company.getId() );
    }

    /**
     * While isNew is true this writes the create person; otherwise it writes the modify person.
     * These are the ids that insertObject and updateObject check, so call this before saving.
     */
    public void setCreateOrModifyPerson( PersonBean _person ) throws TorqueException {
        if ( isNew ) {
            billing.setCreatePersonId( _person.getId() );

        } else {
            billing.setModifyPersonId( _person.getId() );
        }
    }

    public void setIsOpen( boolean _is_open ) {
        billing.setIsOpen( _is_open ? ( short )1 : ( short )0 );
    }

    public void setOrders( Vector _orders ) {
        orders = _orders;
    }

    public void setPerson( PersonBean _person ) throws TorqueException {
        billing.setPersonId( _person.getId() );
    }

    public void setSentToCollections( boolean _value ) {
        billing.setSentToCollections( _value ? ( short )1 : ( short )0 );
    }

    protected void updateObject()
            throws ObjectAlreadyExistsException, IllegalValueException, Exception {

        // A missing modify person rejects the update before the row or either link table changes.
        if ( billing.getModifyPersonId() < 1 ) {
            throw new IllegalValueException( "Modify person not set for billing." );
        }

        // The modification date is stamped with the current time on every update. The creation
        // date set by insertObject is left alone.
        billing.setModificationDate( new Date() );
        billing.save();

        if ( billing_dates != null ) {
            saveBillingDates();
        }

        if ( orders != null ) {
            saveOrders();
        }
    }
}
