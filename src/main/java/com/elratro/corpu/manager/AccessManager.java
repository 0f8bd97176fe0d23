/*
 * Holds one lazily created shared instance that finds the active university named by the
 * "cu.universityName" property and checks cleartext passwords against a person's stored
 * ciphertext. getUniversity queries through Torque and accepts exactly one matching row.
 * getUserWithCredentials looks the person up by username and then runs the same password
 * comparison that matchesPassword runs for an already loaded person.
 */
package com.elratro.corpu.manager;

import com.elratro.corpu.utility.CiphertextPassword;
import com.elratro.torque.University;
import com.elratro.torque.UniversityPeer;
import com.elratro.uk.beans.CUBean;
import com.elratro.uk.beans.PersonBean;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.util.List;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class AccessManager {
    
    /**
     * Filled by the first getInstance call and then returned by every later call.
     */
    protected static AccessManager onlyInstance = null;
    
    /**
     * Synchronized, so two threads making the first call at the same time cannot create two
     * instances.
     */
    public static synchronized AccessManager getInstance() {
        if (onlyInstance == null) {
            onlyInstance = new AccessManager();
        }
        
        return onlyInstance;
    }
    
    protected AccessManager() {
    }
    
    public University getUniversity()
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Criteria crit = new Criteria();
        // Both conditions must hold: the configured name and ISACTIVE equal to 1.
        crit.add(UniversityPeer.UNIVERSITYNAME, CUBean.getProperty("cu.universityName"));
        crit.add(UniversityPeer.ISACTIVE, 1);

        List objList = UniversityPeer.doSelect(crit);

        // Zero rows and more than one row raise different exceptions, so the caller receives only
        // a single university.
        if (objList.size() == 0) {
            throw new ObjectNotFoundException("Selected object not found.");
        }

        if (objList.size() > 1) {
            throw new UniqueObjectNotFoundException("Could not find unique object.");
        }

        return (University) objList.get(0);
    }
    
    public PersonBean getUserWithCredentials(String _username, String _password)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
        PersonBean testPerson = PersonBean.getPerson(_username);
        
        // An unknown user and a wrong password both end at the same IllegalValueException, so the
        // caller cannot tell which check failed.
        if (testPerson != null) {
            CiphertextPassword storedPw = new CiphertextPassword(testPerson.getPassword());
            if (storedPw.matchesCleartextPassword(_password)) {
                return testPerson;
            }
        }
        
        throw new IllegalValueException("Login Failed, Please Try Again");
    }
    
    public boolean matchesPassword(PersonBean _person, String _password) {
        CiphertextPassword storedPw = new CiphertextPassword(_person.getPassword());
        return storedPw.matchesCleartextPassword(_password);
    }

}
