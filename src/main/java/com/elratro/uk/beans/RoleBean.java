/*
 * Wraps a Torque Role row as a bean and keeps two static caches of wrappers, one keyed by role
 * name and one by role id, shared by every caller of the class. The static getRole variants look
 * in a cache first and, on a miss, query the role table and send every new wrapper through
 * getRole(Role), which fills both caches. maintainRole and maintainDefaultData create any of the
 * eleven named roles that are missing, and getAssignableRoles picks which of them a person may
 * hand out. insertObject and updateObject save an instance and then update the caches to match.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Personrole;
import com.elratro.torque.PersonrolePeer;
import com.elratro.torque.Role;
import com.elratro.torque.RolePeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

/**
 * Role Bean
 */

public class RoleBean extends CUBean implements Serializable {

  /** SYSTEM_ADMINISTRATOR_ROLE_NAME */
	public static final String SYSTEM_ADMINISTRATOR_ROLE_NAME = "System Administrator";

  /** COMPANY_ADMINISTRATOR_ROLE_NAME */
	public static final String COMPANY_ADMINISTRATOR_ROLE_NAME = "Company Administrator";

  /** TRAINING_ADMINISTRATOR_ROLE_NAME */
	public static final String TRAINING_ADMINISTRATOR_ROLE_NAME = "Training Administrator";

  /** STUDENT_ROLE_NAME */
	public static final String STUDENT_ROLE_NAME = "Student";

  /** INSTRUCTOR_ROLE_NAME */
	public static final String INSTRUCTOR_ROLE_NAME = "Instructor";

   /** MANAGER_ROLE_NAME */
  public static final String MANAGER_ROLE_NAME = "Manager";

  /** COURSE_OWNER_ROLE_NAME */
	public static final String COURSE_OWNER_ROLE_NAME = "Course Owner";

  /** RESOURCE_OWNER_ROLE_NAME */
	public static final String RESOURCE_OWNER_ROLE_NAME = "Resource Owner";

  /** FAQ_OWNER_ROLE_NAME */
	public static final String FAQ_OWNER_ROLE_NAME = "FAQ Owner";

  /** ASSESSMENT_OWNER_ROLE_NAME */
	public static final String ASSESSMENT_OWNER_ROLE_NAME = "Assessment Owner";

	/** CERTIFICATION_OWNER_ROLE_NAME */
	public static final String CERTIFICATION_OWNER_ROLE_NAME = "Certification Owner";

	/** class cache by name */
	protected static HashMap roles = new HashMap();

  /** class cache by id */
  protected static HashMap role_id_map = new HashMap();

	/**
	 * Get Assigner Roles
	 * @param _person PersonBean 
	 * @return Vector 
	 * @exception TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException 
	 */
	public static Vector getAssignableRoles(PersonBean _person) throws  TorqueException,
  ObjectNotFoundException, UniqueObjectNotFoundException {
    // Tiers are checked highest first and only the first match applies: a system administrator
    // gets all eleven roles, a company administrator the ten below that, a training administrator
    // nine, and anyone else an empty Vector. Each lookup throws ObjectNotFoundException if that
    // role row is missing, which maintainDefaultData() prevents.
    Vector roles = new Vector();
    if(_person.hasRole(SYSTEM_ADMINISTRATOR_ROLE_NAME)) {
      roles.addElement(getRole(SYSTEM_ADMINISTRATOR_ROLE_NAME));
      roles.addElement(getRole(COMPANY_ADMINISTRATOR_ROLE_NAME));
      roles.addElement(getRole(TRAINING_ADMINISTRATOR_ROLE_NAME));
      roles.addElement(getRole(STUDENT_ROLE_NAME));
      roles.addElement(getRole(INSTRUCTOR_ROLE_NAME));
      roles.addElement(getRole(MANAGER_ROLE_NAME));
            roles.addElement(getRole(COURSE_OWNER_ROLE_NAME));
            roles.addElement(getRole(RESOURCE_OWNER_ROLE_NAME));
            roles.addElement(getRole(FAQ_OWNER_ROLE_NAME));
            roles.addElement(getRole(ASSESSMENT_OWNER_ROLE_NAME));
            roles.addElement(getRole(CERTIFICATION_OWNER_ROLE_NAME));
    } else
    if(_person.hasRole(COMPANY_ADMINISTRATOR_ROLE_NAME)) {
      roles.addElement(getRole(COMPANY_ADMINISTRATOR_ROLE_NAME));
      roles.addElement(getRole(TRAINING_ADMINISTRATOR_ROLE_NAME));
      roles.addElement(getRole(STUDENT_ROLE_NAME));
      roles.addElement(getRole(INSTRUCTOR_ROLE_NAME));
      roles.addElement(getRole(MANAGER_ROLE_NAME));
            roles.addElement(getRole(COURSE_OWNER_ROLE_NAME));
            roles.addElement(getRole(RESOURCE_OWNER_ROLE_NAME));
            roles.addElement(getRole(FAQ_OWNER_ROLE_NAME));
            roles.addElement(getRole(ASSESSMENT_OWNER_ROLE_NAME));
            roles.addElement(getRole(CERTIFICATION_OWNER_ROLE_NAME));
    } else
    if(_person.hasRole(TRAINING_ADMINISTRATOR_ROLE_NAME)) {
      roles.addElement(getRole(TRAINING_ADMINISTRATOR_ROLE_NAME));
      roles.addElement(getRole(STUDENT_ROLE_NAME));
      roles.addElement(getRole(INSTRUCTOR_ROLE_NAME));
      roles.addElement(getRole(MANAGER_ROLE_NAME));
            roles.addElement(getRole(COURSE_OWNER_ROLE_NAME));
            roles.addElement(getRole(RESOURCE_OWNER_ROLE_NAME));
            roles.addElement(getRole(FAQ_OWNER_ROLE_NAME));
            roles.addElement(getRole(ASSESSMENT_OWNER_ROLE_NAME));
            roles.addElement(getRole(CERTIFICATION_OWNER_ROLE_NAME));
    }
    return roles;
  }

  /**
   * Get role
   * @param _id int 
   * @return RoleBean 
   * @exception TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException 
   */
  public static RoleBean getRole(int _id) throws TorqueException,
  ObjectNotFoundException, UniqueObjectNotFoundException {
    // On a miss the role table is queried by id and the first row is wrapped through
    // getRole(Role), which caches it under both keys.
    Integer key = new Integer(_id);
    RoleBean role = (RoleBean)role_id_map.get(key);
    if(role == null) {
      Criteria crit = new Criteria();
      crit.add(RolePeer.ROLEID, _id);
      List objList = RolePeer.doSelect(crit);
      if(objList.size() == 0) {
        throw new ObjectNotFoundException("Could not locate role with id: " + _id);
      }
      Role role_obj = (Role)objList.get(0);
      role = getRole(role_obj);
    }
    return role;
  }

	/**
	 * Get role by Name
	 * @param _name String 
	 * @return RoleBean 
	 * @exception TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException 
	 */
	public static RoleBean getRole(String _name) throws TorqueException, 
		 	ObjectNotFoundException, UniqueObjectNotFoundException {
		// A cache hit returns at once; on a miss exactly one row must carry the name, zero rows
		// raising ObjectNotFoundException and two or more UniqueObjectNotFoundException.
		RoleBean role = (RoleBean)roles.get(_name);
		if(role == null) {
			Criteria crit = new Criteria();
			crit.add(RolePeer.NAME, _name);
			List objList = RolePeer.doSelect(crit);
			if(objList.size() == 0) {
				throw new ObjectNotFoundException("Could not locate role with name: " + _name);
			} else if(objList.size() > 1) {
				throw new UniqueObjectNotFoundException("Multiple roles found for name: " + _name);
			}
			Role testRole = (Role)objList.get(0);
			if(testRole == null) {
				throw new ObjectNotFoundException("Could not locate role with name: " + _name);
			}
			role = getRole(testRole);
		}
		return role;
	}
	
	/**
	 * Get role by role Object
	 * @param _role Role 
	 * @return RoleBean 
	 * @exception TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException 
	 */
	public static RoleBean getRole(Role _role) throws TorqueException,
		 	ObjectNotFoundException, UniqueObjectNotFoundException {
		// Keyed by name: if a bean is already cached under this name it is returned and the passed
		// Role is not wrapped, so callers share one bean per name. A miss registers the new bean
		// under both its name and its id.
		RoleBean role = (RoleBean)roles.get(_role.getName());
		if(role == null) {
			role = new RoleBean(_role);
			roles.put(_role.getName(), role);
            role_id_map.put(new Integer(role.getId()), role);
		}
		return role;
	}
	
	/**
	 * Get role
	 * @return Vector 
	 * @exception TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException 
	 */
	public static Vector getRoles() throws TorqueException,
		 	ObjectNotFoundException, UniqueObjectNotFoundException {
		Vector vec = new Vector();
		Criteria crit = new Criteria();
        // Names descending, so Z sorts before A; every row goes through the cache, so repeated
        // calls return the same bean instances.
        crit.addDescendingOrderByColumn(RolePeer.NAME);
		List objList = RolePeer.doSelect(crit);
		Iterator itr = objList.iterator();
		while(itr.hasNext()) {
			Role role = (Role)itr.next();
			RoleBean rb = RoleBean.getRole(role);
			vec.addElement(rb);
		}
		return vec;
	}
	
	/**
	 * Get roles
	 * @param _person PersonBean 
	 * @return Vector 
	 * @exception TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException 
	 */
	public static Vector getRoles(PersonBean _person) throws TorqueException,
		 	ObjectNotFoundException, UniqueObjectNotFoundException {
		Vector vec = new Vector();
		Criteria crit = new Criteria();
		// Reads the person's link rows and resolves each one to its role; no order is set, so the
		// Vector follows database order.
		crit.add(PersonrolePeer.PERSONID, _person.getId());
		List objList = PersonrolePeer.doSelect(crit);
		Iterator itr = objList.iterator();
		while(itr.hasNext()) {
			Personrole personRole = (Personrole)itr.next();
			RoleBean rb = RoleBean.getRole(personRole.getRole());
			vec.addElement(rb);
		}
		return vec;
	}
	
	/**
	 * Get roles
	 * @param _company CompanyBean 
	 * @return Vector 
	 * @exception TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException 
	 */
	public static Vector getRoles(CompanyBean _company) throws  TorqueException,
		 	ObjectNotFoundException, UniqueObjectNotFoundException {
		Vector vec = new Vector();
		return vec;
	}

	/**
	 * Maintain default data
	 * @exception TorqueException, IllegalValueException, ObjectNotFoundException, UniqueObjectNotFoundException, Exception 
	 */
	public static void maintainDefaultData() throws TorqueException,
		IllegalValueException, ObjectNotFoundException, 
				UniqueObjectNotFoundException, Exception {
		RoleBean role;
		// Return values are discarded; each call only ensures the row exists and leaves its bean
		// in both caches.
		role = ((RoleBean.maintainRole(SYSTEM_ADMINISTRATOR_ROLE_NAME)));
		role = ((RoleBean.maintainRole(COMPANY_ADMINISTRATOR_ROLE_NAME)));
		role = ((RoleBean.maintainRole(TRAINING_ADMINISTRATOR_ROLE_NAME)));
		role = ((RoleBean.maintainRole(STUDENT_ROLE_NAME)));
		role = ((RoleBean.maintainRole(INSTRUCTOR_ROLE_NAME)));
		role = ((RoleBean.maintainRole(MANAGER_ROLE_NAME)));

    role = ((RoleBean.maintainRole(COURSE_OWNER_ROLE_NAME)));
		role = ((RoleBean.maintainRole(RESOURCE_OWNER_ROLE_NAME)));
		role = ((RoleBean.maintainRole(FAQ_OWNER_ROLE_NAME)));
		role = ((RoleBean.maintainRole(ASSESSMENT_OWNER_ROLE_NAME)));
		role = ((RoleBean.maintainRole(CERTIFICATION_OWNER_ROLE_NAME)));
	}

	/**
	 * Maintain role
	 * @param _role String 
	 * @return RoleBean 
	 * @exception TorqueException, UniqueObjectNotFoundException, Exception 
	 */
	public static RoleBean maintainRole(String _role) throws TorqueException,
   	UniqueObjectNotFoundException, Exception {
			Criteria crit = new Criteria();
			crit.add(RolePeer.NAME, _role);
			List objList = RolePeer.doSelect(crit);
			// Zero rows: create and save before caching, so the cached bean carries the id the
			// save assigned. One row: reuse it. More than one: refuse.
			if(objList.isEmpty()) {
				Role role = new Role();
				role.setName(_role);
				role.save();
				return getRole(role);
			} else if(objList.size() == 1) {
				return getRole((Role)objList.get(0));
			} else {
				throw new UniqueObjectNotFoundException("Multiple roles found for name: " + _role);
			}
	}
	
	/** role */
	private Role role;

	/**
	 * Constructor 
	 */
	public RoleBean() {
		// isNew true marks a bean whose Role has not been stored yet.
		isNew = true;
		role = new Role();
	}
	
	/**
	 * Constructor 
	 * @param _role Role 
	 */
	public RoleBean(Role _role) {
		// Keeps the given Role object itself, so the setters below change that object directly.
		isNew = false;
		role = _role;
	}

	/**
	 * Equals 
	 * @param _role RoleBean 
	 * @return boolean 
	 */
	public boolean equals(RoleBean _role) {
		// Overloads rather than overrides equals(Object): it is chosen only when the argument's
		// static type is RoleBean, and two such beans are equal when their role ids match.
		if(_role == null) {
			return false;
		}
        return getId() == _role.getId();
	}
	
	/**
	 * Get company
	 * @return CompanyBean 
	 * @exception TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException 
	 */
	public CompanyBean getCompany() throws TorqueException, 
		 	ObjectNotFoundException, UniqueObjectNotFoundException {
		return null;
	}
	
	/**
	 * Returns description <code>String</code> of the <code>Role</code> object.
	 * @return description <code>String</code> of the <code>Role</code> object.
	 */
	public String getDescription() {
		return role.getComment();
	}

	/**
	 * Returns description or empty <code>String</code> representation of 
	 * <code>Role</code>.
	 * @return description or empty <code>String</code> representation of
	 * <code>Role</code>.
	 */
	public String getDescriptionString() {
		// The stored comment serves as the description; null maps to "" for display.
		String description = role.getComment();
		if(description == null) {
			return "";
		}
		return description;
	}
	
	/**
	 * Returns id for <code>Role</code>.
	 * @return id for <code>Role</code>.
	 */
	public int getId() {
		return role.getRoleid();
	}
	
	/**
	 * Returns name for <code>Role</code>.
	 * @return name for <code>Role</code>.
	 */
	public String getName() {
		return role.getName();
	}

	/**
	 * Get name
	 * @return String 
	 */
	public String getNameString() {
		String name = role.getName();
		if(name == null) {
			return "";
		}
		return name;
	}
		
	/**
	 * Returns label for <code>Role</code>.
	 * @return label for <code>Role</code>.
	 */
	public String getLabel() {	
		// When the cu.clientPackageName property equals the value checked here, a role named
		// Teacher is shown as User; in every other case the plain name is returned.
		boolean is_anoka = CUBean.getProperty("cu.clientPackageName").equals("anoka");
		if(is_anoka) {
			String str = getNameString();
			if(str.equals("Teacher")) return "User";
			else return str;
		}
		else return getNameString();
	}
		
	/**
	 * Returns value for <code>Role</code>.
	 * @return value for <code>Role</code>.
	 */
	public String getValue() {
		// Decimal id as text, so id 12 gives "12".
		return getId() + "";
	}

	/**
	 * Insert object
	 * @exception ObjectAlreadyExistsException, IllegalValueException, Exception 
	 */
	protected void insertObject() throws ObjectAlreadyExistsException,
																				IllegalValueException, Exception {
			cat.debug("insertObject() invoked in RoleBean.");
			// An empty or null name is rejected, and any existing row with the same name blocks
			// the insert.
			if(getNameString().length() == 0) {
				throw new IllegalValueException("Please specify a name for the role.");
			}
			Criteria crit = new Criteria();
			crit.add(RolePeer.NAME, getNameString());
			List objList = RolePeer.doSelect(crit);
			if( objList.size() > 0 ) {
				throw new ObjectAlreadyExistsException("The selected role already exists.");
			}
      role.save();
      int role_id = role.getRoleid();
      // A zero id after save is refused before the caches are touched, so no bean is ever cached
      // under id 0.
      if(role_id == 0) {
        throw new IllegalValueException("Role id not properly set after insert.");
      }
      Integer int_key = new Integer(role_id);
      // Registered under both keys so later lookups by name or by id return this instance without
      // reloading.
      roles.put(role.getName(), this);
      role_id_map.put(int_key, this);
  }

	/**
	 * Set Company
	 * @param _company CompanyBean 
	 * @exception TorqueException 
	 */
	public void setCompany(CompanyBean _company) throws TorqueException {
	}
	
	/**
	 * Set description
	 * @param _description String 
	 */
	public void setDescription(String _description) {
		role.setComment(_description);
	}
	
	/**
	 * set name
	 * @param _name String 
	 */
	public void setName(String _name) {
		role.setName(_name);
	}

	/**
	 * Update object
	 * @exception ObjectAlreadyExistsException, IllegalValueException, Exception 
	 */
	protected void updateObject() throws ObjectAlreadyExistsException,
																					IllegalValueException, Exception {
			cat.debug("updateObject() invoked in RoleBean.");
			// Same name rules as insertObject, except that the row being renamed does not count as
			// a duplicate.
			if(getNameString().length() == 0) {
				throw new IllegalValueException("Unable to rename role.  Please specify a role name.");
			}
			Criteria crit = new Criteria();
			crit.add(RolePeer.NAME, getNameString());
			// ignore this role itself so an unchanged name does not count as a duplicate
			crit.add(RolePeer.ROLEID, getId(), Criteria.NOT_EQUAL);
			List objList = RolePeer.doSelect(crit);
			if( objList.size() > 0 ) {
				throw new ObjectAlreadyExistsException("Unable to rename role.  The specified role already exists.");
			}
            // Saved before the caches change, so a failing save leaves them as they were; the id
            // map needs no update because a rename keeps the id.
            role.save();
            // The name map holds this bean under its new name only.
            roles.values().remove(this);
            roles.put(getName(), this);
	}
}
