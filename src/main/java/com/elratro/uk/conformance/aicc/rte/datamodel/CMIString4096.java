package com.elratro.uk.conformance.aicc.rte.datamodel;

import com.elratro.uk.exceptions.IllegalValueException;

/**
 * CMIElement Type:         CMIString (CMIString)
 * Default Value:          No Default Value
 * Constraints:            length 0-4096 inclusive.
 */
public abstract class CMIString4096 extends CMIString
{
    // maximum length of String in this object
    private static final int MAX_LENGTH = 4096;

    /**
     * Construct the object from a String.
     * @param _value The String data to be used to construct the object
     * @throws IllegalValueException
     */
    public CMIString4096( String _value ) throws IllegalValueException
    {
        // call super constructor
        super( _value );

        // check to see if string contains valid data
        if (_value.length() > MAX_LENGTH)
        {
            // The limit is inclusive: 4096 characters pass and 4097 fail.
            throw new IllegalValueException( "Unable to construct CMIString4096 object.  The specified data exceeds 4096 characters." );
        }
    }
}
