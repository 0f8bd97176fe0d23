package com.elratro.uk.conformance.aicc.rte.datamodel;

import com.elratro.uk.exceptions.IllegalValueException;

import java.math.BigDecimal;

/**
 *
CMIElement Type:         CMIDecimal       (CMIDecimal)
Default Value:          No Default Value
Notes:                  The value is held as a BigDecimal; negative numbers are accepted.
 */

public class CMIDecimal extends CMIElement {
    private BigDecimal internal_value = new BigDecimal(0);

    /**
     * This constructor allow you to use an int to create a CMIDecimal object.
     * @param _value the value to give to the object
     * @throws IllegalValueException
     */
    public CMIDecimal(int _value) throws IllegalValueException
    {
      // The int maps exactly, so new CMIDecimal(5) prints as "5", with a scale of zero.
      this.internal_value = new BigDecimal(_value);
    }

    /**
     * This constructor allow you to use a String to create a CMIDecimal object.
     * @param _value the value to give to the object
     * @throws IllegalValueException
     */
    public CMIDecimal( String _value ) throws IllegalValueException
    {
      // construct CMIDecimal
      try
      {
        this.internal_value = new BigDecimal(_value);
      }
      catch (NumberFormatException e)
      {
        throw new IllegalValueException("Unable to construct CMIDecimal object from: " + _value);
      }
    }

    /**
     * BigDecimal.equals compares scale as well as value, so "1.0" and "1.00" are not equal.
     */
    public boolean equals( Object _object )
    {
        boolean is_equal = false;
        if ((_object != null) && (_object instanceof CMIDecimal))
        {
            is_equal = this.internal_value.equals(((CMIDecimal) _object).internal_value );
        }
        return is_equal;
    }

    /**
     * Floats lose precision. For example, "0.1" comes back as the nearest float, not exactly 0.1.
     */
    public float getFloatValue() { return this.internal_value.floatValue(); }

    public BigDecimal toBigDecimal() { return this.internal_value; }

    public String toString()
    {
        return String.valueOf( this.internal_value );
    }
}
