package com.elratro.uk.conformance.scorm.cam.datamodel;

import com.elratro.uk.exceptions.IllegalValueException;

/**
 * ID -- DataModel Object for CAM attribute "identifier".
 *
 */
public class ID {

  /**
   * Storage for internal value.
   */
  private String	internalValue = "";

  /**
   * Constructor.
   * @param _value Value for object.
   * @throws IllegalValueException Thrown when null or empty value encountered.
   */
  public ID (String _value) throws IllegalValueException {
	// Null and "" are both rejected, so an ID built through this constructor always holds a
	// non-empty value.
	if (_value == null || _value.equals("")) {
	  throw new IllegalValueException("item element must have an identifier.");
	}
    internalValue = _value;
  }

  /**
   * Returns String.
   * @return String Value of object.
   */
  public String getValue() {
    return internalValue;
  }

  /**
   * Checks validity of object.
   * @return boolean Whether or not object is valid.
   */
  public boolean isValid() {
	// Stays true for any constructed instance, since the constructor refuses empty values; only
	// the field's initial "" could make it false.
	return (!internalValue.equals(""));
  }
}
