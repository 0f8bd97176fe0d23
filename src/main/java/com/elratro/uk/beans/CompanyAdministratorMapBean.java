/*
 * Keeps the CompanyAdministrator link table in step with a person's role, and also lets a single
 * link row be built through setCompany() and setPerson() and saved.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CompanyAdministrator;
import com.elratro.torque.CompanyAdministratorPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.List;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

/**
  *
  * This class is for functionality which maintains the "valid"
  *  status of the map between a company and a company administrator.
  */

public class CompanyAdministratorMapBean extends CUBean
    implements Serializable {

    /**
     * The same criteria serve as the match for select and delete and as the column values for
     * insert: with the role, a link row for the company and person is inserted only if none
     * exists, so repeat calls add no duplicates; without it, every matching row is deleted.
     */
    public static void maintainAdministratorStatus
        (CompanyBean _company, PersonBean _person)
        throws TorqueException, ObjectNotFoundException,
        UniqueObjectNotFoundException {
        Criteria crit = new Criteria();
        crit.add(CompanyAdministratorPeer.COMPANY_ID, _company.getId());
        crit.add(CompanyAdministratorPeer.PERSON_ID, _person.getId());
        // The role is matched by the exact name "Company Administrator".
        if (_person.hasRole("Company Administrator")) {
            List obj_list = CompanyAdministratorPeer.doSelect(crit);
            if (obj_list.size() == 0) {
                CompanyAdministratorPeer.doInsert(crit);
            }
        }
        else {
            CompanyAdministratorPeer.doDelete(crit);
        }
    }

    private CompanyAdministrator map = null;

    public CompanyAdministratorMapBean() {
        map = new CompanyAdministrator();
    }

    public void setCompany(CompanyBean _company) throws TorqueException {
        map.setCompanyId(_company.getId());
    }

    public void setPerson(PersonBean _person) throws TorqueException {
        map.setPersonId(_person.getId());
    }

    protected void insertObject()
        throws ObjectAlreadyExistsException, IllegalValueException, Exception {
        map.save();
    }

    protected void updateObject()
        throws ObjectAlreadyExistsException, IllegalValueException, Exception {
        map.save();
    }

}
