/*
 * Holds a user's login name and password and turns them into a PersonBean by asking the access
 * manager, keeping the result until the credentials change or logout clears it. The person is
 * looked up lazily in getPerson, the first time it is asked for, and the other accessors and
 * matchesPassword read that cached person. Each setter clears the cached person, so the next
 * getPerson call checks the new credentials again. insertObject and updateObject have empty
 * bodies, so saving this bean writes nothing.
 */
package com.elratro.uk.beans;

import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;

import org.apache.torque.TorqueException;

public
class LoginBean extends CUBean
	implements Serializable
{

	/**
	 * Static form of the password check: it needs no bean and passes the given person straight to
	 * the access manager.
	 */
	public static boolean
	matchesPassword(PersonBean _person, String _password)
	throws
		TorqueException,
		ObjectNotFoundException,
		UniqueObjectNotFoundException,
		IllegalValueException
	{
		return getAccessManager().matchesPassword(_person, _password);
	}

	protected String username;
	protected String password;
	protected PersonBean person;

	public
	String
	getLoginName()
	{
		// Gives an empty name rather than null when no person has been resolved, so callers can
		// print it directly.
		if (person == null) {
			return "";
		}
		return person.getFullName();
	}

	public
	String
	getPassword()
	{
		return password;
	}

    public
    PersonBean
    getPerson()
    throws
        TorqueException,
        ObjectNotFoundException,
        UniqueObjectNotFoundException,
        IllegalValueException
    {
        setupLogging();
		// Credentials are checked only on a cache miss; once a person is found, later calls return
		// it without asking the access manager again.
		if (person == null) {
	        cat.debug("USERNAME >" + username);
			// Missing credentials and rejected credentials both raise the same message, so the
			// caller cannot tell which case happened.
			if (username == null
				|| password == null)
			{
				throw new IllegalValueException("Login Failed, Please Try Again");
			}
			person = getAccessManager().getUserWithCredentials(username, password);
	        cat.debug("person >" + person);
			if (person == null) {
				throw new IllegalValueException("Login Failed, Please Try Again");
			}
		}
        return person;
    }

    public
    PersonBean
    getPersonByPersonid(String _personid)
    throws
        TorqueException,
        ObjectNotFoundException,
        UniqueObjectNotFoundException,
        IllegalValueException
    {
		try {
		    // For example "12" looks up person 12, while "abc" or null ends in
		    // IllegalValueException instead of NumberFormatException.
		    int id = Integer.parseInt(_personid);
  	      	return PersonBean.getPerson(id);
		}
		catch (NumberFormatException x) {
			throw new IllegalValueException("The specified person id is invalid >" + _personid);
		}
    }

	public
	String
	getPersonIdString()
	{
		return person.getIdString();
	}

	public
	String
	getRolesString()
	{
		// Stays null if the person lookup throws, so callers get null rather than an exception.
		String rolesString = null;
		try {
			rolesString = person.getRolesString();
		}
		catch (Exception x) {
			System.out.println("error >" + x.getMessage());
			x.printStackTrace();
		}
		return rolesString;
	}

	public
	String
	getUsername()
	{
		return username;
	}

	public
	boolean
	isLoggedIn()
	{
		return person != null;
	}

	public
	void
	logout()
	{
		person = null;
	}

	public
	boolean
	matchesPassword(String _password)
	throws
		TorqueException,
		ObjectNotFoundException,
		UniqueObjectNotFoundException,
		IllegalValueException
	{
		// getPerson runs first, so an unresolved or rejected login throws here before any password
		// is compared.
		return getAccessManager().matchesPassword(getPerson(), _password);
	}

	public
	void
	setPassword(String _password)
	{
		this.password = _password;
		// Clearing the person means the next getPerson call authenticates again with the new
		// value.
		this.person = null;
	}

	public
	void
	setUsername(String _username)
	{
		this.username = _username;
		this.person = null;
	}

	protected
	void
	insertObject()
	throws
		ObjectAlreadyExistsException,
		IllegalValueException,
		Exception
	{
	}

	protected
	void
	updateObject()
	throws
		ObjectAlreadyExistsException,
		IllegalValueException,
		Exception
	{
	}

}
