package com.elratro.uk.conformance.aicc.rte.datamodel;

import com.elratro.uk.exceptions.IllegalValueException;

/**
 * CMIElement Type:         CMIString (CMIString)
 * Default Value:          No Default Value
 * Constraints:            length 0-255 inclusive.
 */
public abstract class CMIString255 extends CMIString
{
    // maximum length of String in this object
    private static final int MAX_LENGTH = 255;

    /**
     * Construct the object from a String.
     * @param _value The String data to be used to construct the object
     * @throws IllegalValueException
     */
    public CMIString255( String _value ) throws IllegalValueException
    {
        // call super constructor
        super( _value );

        // check to see if string contains valid data
        if (_value.length() > MAX_LENGTH)
        {
            // The limit is inclusive: 255 characters pass and 256 fail. The check uses the value
            // passed in, not a trimmed copy.
            throw new IllegalValueException( "Unable to construct CMIString255 object.  The specified data exceeds 255 characters." );
        }
    }
}
