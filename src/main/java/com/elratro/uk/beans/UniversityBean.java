/*
 * Provides one University record per process, chosen by the cu.universityName property.
 * getInstance loads the active row with that name, or creates and saves one linked to the
 * CompanyBean instance when none exists, and rejects more than one active match. The result is
 * kept in a static field after the first success. Any exception on the way is printed, logged and
 * rethrown unchanged.
 */
package com.elratro.uk.beans;

import com.elratro.torque.University;
import com.elratro.torque.UniversityPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.List;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class UniversityBean extends CUBean implements Serializable {

	/**
	 * Null until getInstance succeeds; nothing in this class resets it.
	 */
	private static UniversityBean universitySingleton;

	public static UniversityBean getInstance()
    throws TorqueException, ObjectNotFoundException,
           UniqueObjectNotFoundException, Exception {

		try {
      if ( universitySingleton == null ) {
        // This check is inside the try, so a missing property is also printed and logged before it
        // propagates.
        String universityName = getProperty( "cu.universityName" );
        if ( universityName == null ) {
          throw new IllegalValueException( "Cannot create default University object.  cu.universityName not defined in web.xml" );
        }
				Criteria crit = new Criteria();
				crit.add( UniversityPeer.UNIVERSITYNAME, getProperty( "cu.universityName" ) );
        // Only active rows match, so an inactive row with the same name does not stop a new active
        // one from being created.
        crit.add( UniversityPeer.ISACTIVE, (short)1 );
				List objList = UniversityPeer.doSelect(crit);
				if (objList.size() == 0) {
					cat.info( "The university specified in the web.xml configuration file was not found.  Creating new university :" + getProperty( "cu.universityName" ) );
					UniversityBean newUniversity = new UniversityBean();
					newUniversity.setName( getProperty( "cu.universityName" ) );
					newUniversity.setCompany(CompanyBean.getInstance());
          newUniversity.setIsActive( true );
					// Saved before it is assigned, so a failed save leaves the singleton null and
					// the next call tries again.
					newUniversity.save();
					universitySingleton = newUniversity;
					cat.info( getProperty( "cu.universityName" ) + " created.");
				}  
				else if (objList.size() > 1) {
					throw new UniqueObjectNotFoundException( "Could not find unique university object." );
				}
				else {
					universitySingleton = new UniversityBean( (University)objList.get( 0 ) );
				}
			}
		}
		catch ( Exception x ) {
			System.out.println( "ERROR in UniversityBean.getInstance() >" + x.getMessage() );
			x.printStackTrace();
      cat.debug( "ERROR in UniversityBean.getInstance() >" + x.getMessage() );
			throw x;
		}
		return universitySingleton;
	}

	private University university;
	private CompanyBean company;
  /**
   * True for a bean built by the no-argument constructor until save clears it.
   */
  private boolean isNew;

  public UniversityBean() {
		university = new University();
    isNew = true;
	}

	public UniversityBean( University _university ) {
		university = _university;
    isNew = false;
	}

	/**
	 * When no company was set, falls back to the CompanyBean instance and keeps it; the row's
	 * stored company ID is not read.
	 */
	public CompanyBean getCompany()
    throws TorqueException, UniqueObjectNotFoundException, Exception {
		if ( company == null ) {
			company = CompanyBean.getInstance();
		}
		return company;
	}

  public int getId() { return university.getUniversityid(); }
	public String getName() { return university.getUniversityname(); }

  /**
   * Saves the wrapped row directly and marks the bean as stored.
   */
  public void save() throws Exception {
    university.save();
    isNew = false;
  }

	public void setCompany( CompanyBean _company ) throws TorqueException { 
		company = _company;
		university.setCompanyid( _company.getId() );
	}
	public void setName( String _name ) { university.setUniversityname( _name ); }
  /**
   * Stored as the short 1 or 0.
   */
  public void setIsActive( boolean _isActive ) {
    if ( _isActive ) {
      university.setIsactive( (short)1 );
    } else {
      university.setIsactive( (short)0 );
    }
  }

  protected void insertObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception {
  }

  protected void updateObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception {
  }

}
