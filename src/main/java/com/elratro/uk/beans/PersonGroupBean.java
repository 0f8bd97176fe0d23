/*
 * Manages person groups by wrapping each group row in one bean, cached in a static map keyed by
 * the integer group id. Groups can be looked up by id, by name, by company and name, by member, or
 * by company. Every lookup that wraps a row goes through getPersonGroup(PersonGroup) or
 * getPersonGroup(int), so beans already in the cache are reused. The single-result finders need
 * exactly one match, throwing ObjectNotFoundException for none and UniqueObjectNotFoundException
 * for several. Deleting removes the row and then the cache entry.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Person;
import com.elratro.torque.PersonGroup;
import com.elratro.torque.PersonGroupMember;
import com.elratro.torque.PersonGroupMemberPeer;
import com.elratro.torque.PersonGroupPeer;
import com.elratro.torque.PersonPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class PersonGroupBean
    extends CUBean
    implements Serializable {

    /**
     * Maps a group id (Integer) to its bean; shared by all callers and filled lazily by lookups
     * and by insertObject.
     */
    private static HashMap groups = new HashMap(5);

    public static final String COURSE_PERSON_GROUP_ASSIGN_TYPE = "course";
    public static final String RESOURCE_PERSON_GROUP_ASSIGN_TYPE = "resource";
    public static final String FAQ_PERSON_GROUP_ASSIGN_TYPE = "faq";
    /**
     * Name of a company's default group, which getDefaultPersonGroup looks up per company.
     */
    public static final String DEFAULT_PERSON_GROUP_NAME = "[DEFAULT]";

    private PersonGroup personGroup;

    /**
     * A non-numeric id raises ObjectNotFoundException; database failures propagate to the
     * caller.
     */
    public static void delete(String _deleteIdString)
	throws TorqueException, ObjectNotFoundException {
	try {
	    // For example "12a" fails here; the stack trace is printed and ObjectNotFoundException is
	    // raised, while "12" deletes group 12.
	    Integer key = new Integer(_deleteIdString);
	    Criteria crit = new Criteria();
	    crit.add(PersonGroupPeer.PERSON_GROUP_ID, key.intValue());
	    PersonGroupPeer.doDelete(crit);
	    // The cache entry is removed only after doDelete returns, so a failed delete leaves the
	    // cached bean in place.
	    groups.remove(key);
	} catch (NumberFormatException x) {
	    x.printStackTrace();
	    throw new ObjectNotFoundException("Could not locate group with id: " + _deleteIdString);
	}
    }

    public static PersonGroupBean getDefaultPersonGroup(CompanyBean _company)
	throws TorqueException, ObjectNotFoundException,
	UniqueObjectNotFoundException {
	// The company must have exactly one default group; zero matches and two or more matches end in
	// different exceptions.
	Vector groups = getPersonGroups(_company, DEFAULT_PERSON_GROUP_NAME);
	if (groups.size() == 0) {
	    throw new ObjectNotFoundException("Default person group not found.");
	} else if (groups.size() == 1) {
	    return (PersonGroupBean)groups.get(0);
	} else {
	    throw new UniqueObjectNotFoundException("Unique default person group not found.");
	}
    }

    public static PersonGroupBean getPersonGroup()
	throws TorqueException, ObjectNotFoundException {
	// Returns the first group in name order, as sorted by getPersonGroups().
	Iterator itr = getPersonGroups().iterator();
	if (itr.hasNext())
	    return (PersonGroupBean)itr.next();
	else
	    throw new ObjectNotFoundException("No person groups found.");
    }

    public static PersonGroupBean getPersonGroup(int _id)
	throws TorqueException, ObjectNotFoundException {
	Integer key = new Integer(_id);
	// On a cache hit no query runs; on a miss the first selected row is wrapped and cached.
	PersonGroupBean personGroup = (PersonGroupBean)groups.get(key);
	if (personGroup == null) {
	    Criteria crit = new Criteria();
	    crit.add(PersonGroupPeer.PERSON_GROUP_ID, _id);
	    List objList = PersonGroupPeer.doSelect(crit);
	    if (objList.size() == 0)
		throw new ObjectNotFoundException("Could not locate group with id: " + _id);
	    else {
		PersonGroup obj = (PersonGroup)objList.get(0);
		personGroup = getPersonGroup(obj);
	    }
	}
	return personGroup;
    }

    public static PersonGroupBean getPersonGroup(String _name)
	throws TorqueException, ObjectNotFoundException,
	UniqueObjectNotFoundException {
	// Matches by name across every company, so a name used by two companies gives
	// UniqueObjectNotFoundException.
	Vector groups = getPersonGroups(_name);
	if (groups.size() == 0) {
	    throw new ObjectNotFoundException("Default person group not found.");
	} else if (groups.size() == 1) {
	    return (PersonGroupBean)groups.get(0);
	} else {
	    throw new UniqueObjectNotFoundException("Unique default person group not found.");
	}
    }

    public static PersonGroupBean getPersonGroup(CompanyBean _company,
						 String _name)
	throws TorqueException, ObjectNotFoundException,
	UniqueObjectNotFoundException {
	Vector groups = getPersonGroups(_company, _name);
	if (groups.size() == 0) {
	    throw new ObjectNotFoundException("Default person group not found.");
	} else if (groups.size() == 1) {
	    return (PersonGroupBean)groups.get(0);
	} else {
	    throw new UniqueObjectNotFoundException("Unique default person group not found.");
	}
    }

    public static PersonGroupBean getPersonGroup(CompanyBean _company,
						 String _name,
						 boolean _create)
	throws TorqueException, ObjectNotFoundException,
	UniqueObjectNotFoundException, IllegalValueException,
	ObjectAlreadyExistsException, Exception {
	Vector groups_vec = getPersonGroups(_company, _name);
	if (groups_vec.size() == 0) {
	    // With _create false a missing group is an error. With it true, a new group is saved with
	    // this name and company, then cached under the id it holds after save.
	    if (_create) {
		PersonGroupBean adminGroup = new PersonGroupBean();
		adminGroup.setName(_name);
		adminGroup.setCompany(_company);
		adminGroup.save();
		Integer key = new Integer(adminGroup.getId());
		groups.put(key, adminGroup);
		return adminGroup;
	    } else {
		throw new ObjectNotFoundException("Default person group not found.");
	    }
	} else if (groups_vec.size() == 1) {
	    return (PersonGroupBean)groups_vec.get(0);
	} else {
	    throw new UniqueObjectNotFoundException("Unique default person group not found.");
	}
    }

    public static Vector getPersonGroups(String _name)
	throws TorqueException {
	Vector vec = new Vector();
	Criteria crit = new Criteria();
	// Exact match on the name, not a pattern.
	crit.add(PersonGroupPeer.NAME, _name);
	Iterator obj_itr = PersonGroupPeer.doSelect(crit).iterator();
	while (obj_itr.hasNext()) {
	    PersonGroup obj = (PersonGroup)obj_itr.next();
	    vec.addElement(getPersonGroup(obj));
	}
	return vec;
    }

    public static Vector getPersonGroups(CompanyBean _company,
					 String _name)
	throws TorqueException {
	Vector vec = new Vector();
	Criteria crit = new Criteria();
	// Both conditions apply together, so only groups of that company with that exact name match.
	crit.add(PersonGroupPeer.COMPANY_ID, _company.getId());
	crit.add(PersonGroupPeer.NAME, _name);
	Iterator obj_itr = PersonGroupPeer.doSelect(crit).iterator();
	while (obj_itr.hasNext()) {
	    PersonGroup obj = (PersonGroup)obj_itr.next();
	    vec.addElement(getPersonGroup(obj));
	}
	return vec;
    }
	
    public static PersonGroupBean getPersonGroup(PersonGroup _personGroup) {
	// An existing bean wins over the passed row, so a freshly read row does not replace what is
	// cached for its id.
	Integer key = new Integer(_personGroup.getPersonGroupId());
	PersonGroupBean personGroup = (PersonGroupBean)groups.get(key);
	if (personGroup == null) {
	    personGroup = new PersonGroupBean(_personGroup);
	    groups.put(key, personGroup);
	}
	return personGroup;
    }

    public static Vector getPersonGroups()
	throws TorqueException, ObjectNotFoundException {
	
	Vector vec = new Vector();
	Criteria crit = new Criteria();
	crit.addAscendingOrderByColumn(PersonGroupPeer.NAME);

	List objList = PersonGroupPeer.doSelect(crit);
	Iterator itr = objList.iterator();
	while (itr.hasNext()) {
	    PersonGroup obj = (PersonGroup)itr.next();
	    // Each id goes through getPersonGroup(int), which runs its own select for any id not yet
	    // cached.
	    vec.addElement(getPersonGroup(obj.getPersonGroupId()));
	}

	return vec;
    }

    public static Vector getPersonGroups(PersonBean _person)
      throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException {
	
	Vector vec = new Vector();
	Criteria crit = new Criteria();
	// Joins membership rows to groups so that this person's groups can be ordered by group name.
	crit.addJoin(PersonGroupMemberPeer.PERSON_GROUP_ID, PersonGroupPeer.PERSON_GROUP_ID);
	crit.add(PersonGroupMemberPeer.PERSONID, _person.getId());
	crit.addAscendingOrderByColumn(PersonGroupPeer.NAME);
	Iterator itr = PersonGroupMemberPeer.doSelect(crit).iterator();
	while (itr.hasNext()) {
	    PersonGroupMember personGroupMember = (PersonGroupMember)itr.next();
	    PersonGroupBean personGroupBean = 
		getPersonGroup(personGroupMember.getPersonGroupId());
	    vec.addElement(personGroupBean);
	}
	
	return vec;
    }

    public static Vector getPersonGroups(CompanyBean _company)
      throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException {
	
	Vector vec = new Vector();
	Criteria crit = new Criteria();
	crit.add(PersonGroupPeer.COMPANY_ID, _company.getId());
	crit.addAscendingOrderByColumn(PersonGroupPeer.NAME);

	Iterator itr = PersonGroupPeer.doSelect(crit).iterator();
	while (itr.hasNext()) {
	    PersonGroup obj = (PersonGroup)itr.next();
	    PersonGroupBean personGroupBean = 
		getPersonGroup(obj);
	    vec.addElement(personGroupBean);
	}
	
	return vec;
    }

    public static PersonGroupBean maintainGroup(CompanyBean _company,
						String _group_name)
	throws TorqueException, IllegalValueException,
	ObjectAlreadyExistsException, Exception {
	PersonGroupBean groupObj = null;

	Criteria crit = new Criteria();
	crit.add(PersonGroupPeer.COMPANY_ID, _company.getId());
	crit.add(PersonGroupPeer.NAME, _group_name);
	List obj_list = PersonGroupPeer.doSelect(crit);
	// Reuses a single match and creates and saves a group when there is none; with two or more
	// matches neither branch runs and null is returned.
	if (obj_list.size() == 1)
	    groupObj = getPersonGroup((PersonGroup)obj_list.get(0));
	else if (obj_list.size() == 0) {
	    groupObj = new PersonGroupBean();
	    groupObj.setCompany(_company);
	    groupObj.setName(_group_name);
	    groupObj.save();
	}

	return groupObj;
    }

    public PersonGroupBean() {
	personGroup = new PersonGroup();
	isNew = true;
    }

    public PersonGroupBean(PersonGroup _personGroup) {
	personGroup = _personGroup;
	isNew = false;
    }

    public void delete()
	throws TorqueException {
	Integer key = new Integer(getId());
	Criteria crit = new Criteria();
	crit.add(PersonGroupPeer.PERSON_GROUP_ID, getId());
	PersonGroupPeer.doDelete(crit);
	groups.remove(key);
    }

    /**
     * Compares names only, so two groups with the same name in different companies are equal here.
     * Because this is an overload taking PersonGroupBean, it is chosen only when the argument's
     * static type is PersonGroupBean.
     */
    public boolean equals(PersonGroupBean _group) {
      if (getName().equals(_group.getName()))
        return true;
      else
        return false;
    }

    public CompanyBean getCompany()
	throws TorqueException, ObjectNotFoundException,
	UniqueObjectNotFoundException {
	return CompanyBean.getCompany(personGroup.getCompanyId());
    }

    public java.util.Date getCreationDate() {
	return personGroup.getCreationdate();
    }

    public String getCreationDateString() {
	try {
	    // A null date string or any exception while formatting gives an empty string, so callers
	    // never get null.
	    String str = CUBean.getUserDateString(personGroup.getCreationdate());
	    if (str != null)
		return str;
	    else
		return "";
	} catch (Exception x) {
	    return "";
	}
    }

    public String getDescription() {
	return personGroup.getDescription();
    }

    public String getDescriptionString() {
	String str = personGroup.getDescription();
	if (str == null)
	    return "";
	else
	    return str;
    }

    public int getId() {
	return personGroup.getPersonGroupId();
    }

    public String getLabel() {
        return getNameString();
    }

    public Date getModificationDate() {
	return personGroup.getModificationdate();
    }

    public String getModificationDateString() {
	try {
	    String str = CUBean.getUserDateString(personGroup.getModificationdate());
	    if (str != null)
		return str;
	    else
		return "";
	} catch (Exception x) {
	    return "";
	}
    }

    public String getName() {
	return personGroup.getName();
    }

    public String getNameString() {
	String str =  personGroup.getName();
	if (str == null)
	    return "";
	else
	    return str;
    }

    public String getValue() {
        // String concatenation turns id 42 into "42".
        return getId() + "";
    }

    protected void insertObject()
      throws ObjectAlreadyExistsException, IllegalValueException {
        cat.debug("insertObject() invoked in PersonGroupBean.");

        // getNameString maps a null name to "", so both null and empty names are rejected before
        // any save.
        if (getNameString().length() == 0)
            throw new IllegalValueException("Please specify a name for the group.");

	try {
	    personGroup.setCreationdate(new java.util.Date());
	    personGroup.save();
	    // Cached after save, so the key is the id the saved row now holds.
	    groups.put(new Integer(personGroup.getPersonGroupId()),
		       this);
	} catch (Exception x) {
	    // Any failure from save, not only a duplicate, is reported as an existing group.
	    throw new ObjectAlreadyExistsException("The selected group already exists.");
	}
    }

    public void setCompany(CompanyBean _company)
	throws TorqueException {
	personGroup.setCompanyId(_company.getId());
    }

    public void setDescription(String _description) {
	personGroup.setDescription(_description);
    }

    public void setName(String _name)
	throws TorqueException {
	personGroup.setName(_name);
    }

    protected void updateObject()
	throws ObjectAlreadyExistsException, IllegalValueException {
        cat.debug("updateObject() invoked in PersonGroupBean.");

        if (getNameString().length() == 0)
            throw new IllegalValueException("Unable to rename group.  Please specify a group name.");

        try {
	    personGroup.setModificationdate(new java.util.Date());
	    personGroup.save();
        } catch (Exception x) {
	    // As in insertObject, any save failure becomes ObjectAlreadyExistsException.
	    throw new ObjectAlreadyExistsException("Unable to rename group.  The specified group already exists.");
        }
    }

    public Vector getPeople()
      throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException {

	Vector people = new Vector();

	Criteria crit = new Criteria();
	crit.addJoin(PersonGroupMemberPeer.PERSONID,
		     PersonPeer.PERSONID);
	// Joins membership to persons, keeps only members of this group, and orders them by last name;
	// each row is wrapped through PersonBean.getPerson.
	crit.add(PersonGroupMemberPeer.PERSON_GROUP_ID,
		 getId());
	crit.addAscendingOrderByColumn(PersonPeer.LASTNAME);

	Iterator itr = PersonPeer.doSelect(crit).iterator();
	while (itr.hasNext())
	    people.addElement(PersonBean.getPerson((Person)itr.next()));

	return people;
    }
}
