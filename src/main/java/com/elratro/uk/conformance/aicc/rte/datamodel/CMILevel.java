package com.elratro.uk.conformance.aicc.rte.datamodel;

import com.elratro.uk.exceptions.IllegalValueException;

/**
 * CMI Element
 * Course structure level: one of "1", "2", "3a" or "3b".
 */
public class CMILevel extends CMIString
{
    /**
     * Create a CMILevel object.
     * @param _value the String data to be used to create the CMILevel
     * @throws IllegalValueException
     */
    public CMILevel( String _value ) throws IllegalValueException
    {
        // call super constructor
        super( _value );

        // check to see if string contains valid data
        if (    !_value.equals("1") &&
                !_value.equals("2") &&
                !_value.equals("3a") &&
                !_value.equals("3b")
            )
        {
            // The match is case sensitive and exact, so "3A" or " 1" is rejected.
            throw new IllegalValueException( "Unable to construct CMILevel object.  The specified level does not represent a valid course structure." );
        }
    }
}
