package com.elratro.uk.conformance.scorm.cam.datamodel;

import com.elratro.uk.exceptions.IllegalValueException;

/**
 * IDRef -- DataModel Object for CAM attribute element "identifierref".
 *
 */
public class IDRef {

  /**
   * Storage for internal value.
   */
  private String	internalValue = "";

  /**
   * Constructor.
   * @param _value Value for object.
   * @throws IllegalValueException Declared only; never thrown here.
   */
  public IDRef (String _value) throws IllegalValueException {
    // No check is made, so null or "" are stored as given and getValue may return null.
    internalValue = _value;
  }

  /**
   * Returns String.
   * @return String Value of object.
   */
  public String getValue() {
    return internalValue;
  }
}
