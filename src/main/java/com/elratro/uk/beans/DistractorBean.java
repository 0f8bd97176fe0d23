package com.elratro.uk.beans;

import com.elratro.torque.Distractor;
import com.elratro.torque.DistractorPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

/**
 * The <code>DistractorBean</code> is a view of a filled distracter object.
 *
 */
public class DistractorBean extends CUBean implements Serializable {

  /**
   * Static cache of beans keyed by the distractor ID as an Integer, shared by every caller of this
   * class. The getDistractor methods and insertObject add entries and delete removes them, so
   * lookups by the same ID return the same bean instance.
   */
  private static HashMap distractors = new HashMap( 11 );

	/*****************************************************************************
	 * This method returns the object that has the ID passed to this method.
	 ****************************************************************************/
  public static DistractorBean getDistractor(int _id)
      throws TorqueException, ObjectNotFoundException {

		Integer key = new Integer( _id );
    DistractorBean distractor = (DistractorBean)distractors.get( key );
    if( distractor == null ) {
      Criteria crit = new Criteria();
      crit.add( DistractorPeer.DISTRACTORID, _id );
      List objList = DistractorPeer.doSelect( crit );
      // An empty result means no row has this ID. If more than one row comes back, only the first
      // is used.
      if( objList.size() == 0 ) {
        throw new ObjectNotFoundException(
            "Could not locate distractor with id: " + _id );

	    } else distractor = getDistractor( (Distractor)objList.get( 0 ) );

    }
    return distractor;

  }

	/*****************************************************************************
	 * This method returns the unique object with the given name under the stem.
	 ****************************************************************************/
  public static DistractorBean getDistractor(StemBean _stem, String _name)
      throws
      TorqueException,
      ObjectNotFoundException,
      UniqueObjectNotFoundException {

    Criteria crit = new Criteria();
    crit.add( DistractorPeer.STEMID, _stem.getId() );
    crit.add( DistractorPeer.NAME, _name );
    List objList = DistractorPeer.doSelect( crit );
    // No match and several matches raise different exceptions, so callers can tell a missing name
    // from a name used more than once under the same stem.
    if( objList.size() == 0 ) {
      throw new ObjectNotFoundException(
          "Could not locate distractor with name: " + _name );

    } else if( objList.size() == 1 ) {
      // Goes through the cache, so a bean already loaded for that ID is reused rather than built
      // again.
      return getDistractor( (Distractor)objList.get( 0 ) );

    } else {
      throw new UniqueObjectNotFoundException(
          "Could not locate unique distractor with name: " + _name );

    }

  }

  /*****************************************************************************
	 * Returns the cached bean for the given record, creating it if needed.
	 ****************************************************************************/
  public static DistractorBean getDistractor(Distractor _distractor)
      throws TorqueException {

		// Keyed by the record's ID. If a bean is already cached for that ID, that bean is returned
		// and the record passed in is not wrapped.
		Integer key = new Integer( _distractor.getDistractorid() );
		DistractorBean distractor = (DistractorBean)distractors.get( key );
		if( distractor == null ) {
			distractor = new DistractorBean(  _distractor );
      distractors.put( key, distractor );

    }
    return distractor;

  }


  private Distractor distractor;


	/*****************************************************************************
	 * Creates an empty DistractorBean instance.
	 ****************************************************************************/
  public DistractorBean() throws TorqueException {

    distractor = new Distractor();
    // New beans start with isNew true and are not placed in the cache until insertObject runs.
    isNew = true;

  }

	/*****************************************************************************
	 * Creates a filled DistractorBean.
	 ****************************************************************************/
  public DistractorBean(Distractor _distractor) throws TorqueException {

    distractor = _distractor;
    isNew = false;

  }

  /*****************************************************************************
	 * The method deletes the object maintained by this <code>DistractorBean</code>.
	 ****************************************************************************/
  public void delete() throws TorqueException {

    Criteria crit = new Criteria();
    crit.add( DistractorPeer.DISTRACTORID, getId() );
    DistractorPeer.doDelete( crit );

		// The cache entry is removed only after the row delete. If doDelete throws, the entry
		// stays in the cache.
		Integer key = new Integer( getId() );
    distractors.remove( key );

  }

	/*****************************************************************************
	 * Two distractors are equal when their IDs match.
	 ****************************************************************************/
  public boolean equals(DistractorBean _distractor) {

    // Compares ID values only. The parameter is DistractorBean, not Object, so this overloads
    // Object.equals rather than overriding it, and hash-based collections still compare by
    // identity.
    if( getId() == _distractor.getId() )  return true;

    return false;

  }

  /*****************************************************************************
	 * The method returns the order that is used to display that object maintained
	 * by this <code>DistractorBean</code>.
	 ****************************************************************************/
  public short getDisplayOrder( ) {

    return distractor.getDisplayorder();

  }

  public int getId( ) {

    return distractor.getDistractorid();

  }

	/*****************************************************************************
	 * The method returns the <code>String</code> representation of the URL used to
	 * locate the image which this object represents.
	 ****************************************************************************/
  public String getImageURL( ) {

    return distractor.getImageUrl();

  }

	/*****************************************************************************
	 * The method returns the <code>String</code> representation of this object.
	 ****************************************************************************/
  public String getLabel( ) {

    String name = distractor.getName();
    // A null name becomes an empty string here, while getName returns it unchanged.
    if( name == null ) return "";
    return name;

  }

	/*****************************************************************************
	 * The method returns the <code>String</code> representation of this object.
	 ****************************************************************************/
  public String getName( ) {

    return distractor.getName();

  }

	/*****************************************************************************
	 * The method returns the <code>String</code> representation of this object.
	 ****************************************************************************/
  public String getNameString( ) {

    String name = distractor.getName();
    if( name == null ) return "";
    return name;

  }

	/*****************************************************************************
	 * The method returns the object's parent <code>StemBean</code> reference.
	 ****************************************************************************/
  public StemBean getParent( )
      throws TorqueException, ObjectNotFoundException {

    // The stem is looked up by the stored stem ID on every call. ObjectNotFoundException is thrown
    // if no stem has that ID.
    return StemBean.getStem( distractor.getStemid() );

  }

	/*****************************************************************************
	 * The method returns the <code>String</code> represenation of the prescriptive
	 * feedback used by this object.
	 ****************************************************************************/
  public String getPrescriptiveFeedback( ) {

    // A null feedback value becomes an empty string.
    String feedback = distractor.getPrescriptivefeedback();
    if( feedback == null ) return "";
    return feedback;

  }

  public String getValue( ) {

    // The ID as decimal text; for example, ID 42 becomes "42".
    return distractor.getDistractorid() + "";

  }

  /*****************************************************************************
	 * The method returns the boolean indicating whether this object represents an
	 * image (such as a photo of an item.).
	 ****************************************************************************/
  public boolean hasImage( ) {

    // Only null counts as having no image. An empty URL string still reports true.
    return distractor.getImageUrl() != null;

  }

  protected void insertObject( )
      throws
      ObjectAlreadyExistsException,
      IllegalValueException,
      Exception {

    cat.debug(
        "insertObject() invoked in DistractorBean. - " + distractor.getStemid() );

    // The cache key is read from the record after save(), so the bean is stored under the ID the
    // saved row holds.
    distractor.save();

		/*** Reset in HashMap **************************************************/
		distractors.put( new Integer( distractor.getDistractorid() ), this );

  }

	/*****************************************************************************
	 * The method returns the boolean indicating whether this object represents the
	 * correct response to the test item.
	 ****************************************************************************/
  public boolean isCorrect( ) {

    // Any nonzero stored value counts as correct. setCorrect only ever writes 0 or 1.
    if( distractor.getIscorrect() == 0 ) return false;

    return true;

  }

	/*****************************************************************************
	 * The method sets the boolean indicating whether this object represents the
	 * correct response to the test item.
	 ****************************************************************************/
  public void setCorrect( boolean _correct ) {

    short isCorrect = 0;
    if( _correct ) isCorrect = 1;
    distractor.setIscorrect( isCorrect );

  }

	/*****************************************************************************
	 * The method sets the order that is used to display that object maintained
	 * by this <code>DistractorBean</code>.
	 ****************************************************************************/
  public void setDisplayOrder( short _displayOrder ) {

    distractor.setDisplayorder( _displayOrder );

  }

	/*****************************************************************************
	 * The method sets the <code>String</code> represenation of the URL used to
	 * locate the image which this object represents.
	 ****************************************************************************/
  public void setImageURL( String _url ) {

    distractor.setImageUrl( _url );

  }

  /*****************************************************************************
	 * The method sets the <code>String</code> representation of this object.
	 ****************************************************************************/
  public void setName( String _name ) throws TorqueException {

    distractor.setName( _name );

  }

	/*****************************************************************************
	 * The method sets the object's parent <code>StemBean</code> reference.
	 ****************************************************************************/
  public void setParent( StemBean _stem )
      throws TorqueException {

    System.out.println("setParent() invoked in DistractorBean - " + _stem.getId() );
    distractor.setStemid( _stem.getId() );

  }

	/*****************************************************************************
	 * The method sets the <code>String</code> represenation of the prescriptive
	 * feedback used by this object.
	 ****************************************************************************/
  public void setPrescriptiveFeedback( String _prescriptiveFeedback ) {

    distractor.setPrescriptivefeedback( _prescriptiveFeedback );

  }

  protected void updateObject( )
      throws
      ObjectAlreadyExistsException,
      IllegalValueException,
      Exception {

    distractor.save();

  }

  /*****************************************************************************
	 * The method modifies the data maintained by the components of this bean with
	 * the data maintained by the component bean that is passed as input.
	 ****************************************************************************/
	public void copyInto( DistractorBean _distractor )
      throws TorqueException {

    // The name and feedback come through getters that turn null into "", so a null source value is
    // copied as an empty string. The image URL is copied as is, including null.
    setName( _distractor.getNameString() );
    setImageURL( _distractor.getImageURL() );
    setDisplayOrder( _distractor.getDisplayOrder() );
    setCorrect( _distractor.isCorrect() );
		setPrescriptiveFeedback( _distractor.getPrescriptiveFeedback() );

  }

	/*****************************************************************************
	 * Gets the prefix (True/False or a letter) used for this distractor, based on
	 * the parent stem's type and the display order.
	 ****************************************************************************/
	public String getPrefix( )
  throws TorqueException, ObjectNotFoundException {

		// The prefix depends on the parent stem's type and this display order. For example, order
		// 3 on a "Multiple Choice" stem gives "C".
		short display_order = getDisplayOrder();
		// The type is compared with equals, so a null type throws NullPointerException.
		String stem_type = getParent().getType();

		// On a True/False stem, order 1 is "True" and every other order, including 0, is "False".
		if( stem_type.equals( "True/False" ) ) {
			if( display_order == 1 )
				return "True";
			else return "False";

		} else if(
				stem_type.equals( "Multiple Choice" ) ||
				stem_type.equals( "All that Apply" ) ) {

			// Orders outside 1 to 10 fall through to the empty string.
			switch( display_order ) {

				case 1 : return "A";

				case 2 : return "B";

				case 3 : return "C";

				case 4 : return "D";

				case 5 : return "E";

				case 6 : return "F";

				case 7 : return "G";

				case 8 : return "H";

				case 9 : return "I";

				case 10 : return "J";

			}

		}

		// Also returned for any stem type other than the three handled above.
		return "";

	}

}
