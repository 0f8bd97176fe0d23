/*
 * A SearchBean whose list comes only from setList and never from a query: the all-list and keyword
 * hooks do nothing, and each item is passed through as a CUBean. As an enrollment listener it
 * reacts only to updatedEnrollment, which invalidates the search results. Every other enrollment
 * callback throws UnsupportedOperationException, so delivering any of those events to it raises an
 * error.
 */
package com.elratro.uk.beans;

import com.elratro.uk.events.NewEnrollmentEvent;
import com.elratro.uk.events.UpdatedEnrollmentEvent;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;
import com.elratro.uk.interfaces.EnrollmentEventListener;

import java.io.Serializable;
import java.util.Vector;

import org.apache.torque.TorqueException;

public class ListerBean
        extends SearchBean
        implements Serializable,
        EnrollmentEventListener {

    @Override
    protected void getAllList() throws TorqueException {
        // does nothing - list must be manually created
    }

    @Override
    protected CUBean getNewListBeanItem(Object _obj) throws TorqueException,
            ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
        // Items are cast without conversion, so anything put in the list must already be a CUBean
        // or a ClassCastException follows.
        return ((CUBean) _obj);
    }

    @Override
    public void searchByKeyword(String _keyword) throws TorqueException {
        // does nothing - list must be manually created
    }

    public void setList(Vector _list) {
        // Sets the inherited listSetManually flag along with the list, which stands in for the
        // empty getAllList and searchByKeyword.
        listSetManually = true;
        list = _list;
    }

    @Override
    public void updatedEnrollment(UpdatedEnrollmentEvent _event) {
        // Drops the inherited cached results so the next read reflects the changed enrollment.
        invalidateSearchResults();
    }

    public void setNumberToDisplayPerPage(int _numToDisplay) {
        // Sets the inherited page size used when paging the list.
        numToDisplayPerPage = _numToDisplay;
    }

    @Override
    public void newEnrollment(NewEnrollmentEvent _event) {
        // Not handled; calling it throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void completedEnrollment(UpdatedEnrollmentEvent _event) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void startedEnrollment(UpdatedEnrollmentEvent _event) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void waitlistedEnrollment(UpdatedEnrollmentEvent _event) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void droppedEnrollment(UpdatedEnrollmentEvent _event) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void dropPendingEnrollment(UpdatedEnrollmentEvent _event) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void pendingEnrollment(UpdatedEnrollmentEvent _event) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void movedFromWaitlistToAttendeesEnrollment(UpdatedEnrollmentEvent _event) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void deniedEnrollment(UpdatedEnrollmentEvent _event) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
