package com.elratro.uk.conformance.aicc.rte.datamodel;

import com.elratro.uk.exceptions.IllegalValueException;

/**
 *
CMIElement Type:        CMIInteger      (CMIInteger)
Default Value:         	No Default Value

Constraints:           Value must lie between MIN_VALUE and MAX_VALUE inclusive.

 */

public class CMIInteger extends CMIElement
{
    /**
     * Both bounds are inclusive, so 0 and 65536 are accepted and -1 and 65537 are not.
     */
    public final static int MIN_VALUE = 0;
    public final static int MAX_VALUE = 65536;

    private int internal_value = 0;

    /**
     * This constructor allows you to create a CMIInteger Object based upon
     * the integer parameter.
     * @param _value the value that you wish to store in the CMIInteger Object
     * @throws IllegalValueException
     */
    public CMIInteger( int _value ) throws IllegalValueException
    {
        // verify value
        if ((_value >= MIN_VALUE) && (_value <= MAX_VALUE))
        {
            // construct CMIInteger
            this.internal_value = _value;
        }
        else // not a valid value
        {
            // throw IllegalValueException
            throw new IllegalValueException("CMIInteger out of range");
        }
    }

    /**
     * This constructor allows you to create a CMIInteger Object based upon
     * the String parameter.
     * @param _value the String containing the value to be set.
     * @throws IllegalValueException
     */
    public CMIInteger( String _value ) throws IllegalValueException
    {
        // get the integer representation of string
        int int_value;
        try
        {
            int_value = Integer.parseInt( _value );
        }
        catch (NumberFormatException e)
        {
            throw new IllegalValueException("Unable to construct CMIInteger object from: " + _value);
        }

        // verify value
        if ((int_value >= MIN_VALUE) && (int_value <= MAX_VALUE))
        {
            // construct CMIInteger
            this.internal_value = int_value;
        }
        else // not a valid value
        {
            // throw IllegalValueException
            throw new IllegalValueException("CMIInteger out of range");
        }
    }

    /**
     * Two objects are equal only when both are CMIInteger and they hold the same int value.
     */
    public boolean equals( Object _object )
    {
        boolean is_equal = false;
        if ((_object != null) && (_object instanceof CMIInteger))
        {
            is_equal = ( this.internal_value == ((CMIInteger) _object).internal_value );
        }
        return is_equal;
    }

    public int intValue() { return this.internal_value; }

    /**
    * return a String Object representing this CMIInteger Object.
    * @return a String Object representing this CMIInteger Object.
    */
    public String toString()
    {
        return String.valueOf( this.internal_value );
    }
}
