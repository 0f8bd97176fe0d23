package com.elratro.uk.conformance.aicc.rte.datamodel;

import com.elratro.uk.exceptions.IllegalValueException;

/**
 *
CMIElement Type:         CMIIdentifier         (CMIString255)
Default Value:          No Default Value
Constraints:            Must not be empty and must not contain whitespace
or control characters.
 */

public class CMIIdentifier extends CMIString255 {
    /**
     * This constructor allows you to create a CMIIdentifier Object based upon
     * the String parameter.
     * @param _value the String containing the value to be set.
     * @throws IllegalValueException
     */
    public CMIIdentifier( String _value ) throws IllegalValueException
    {
        // call the super constructor
        super( _value );

        // check to see if string contains valid data
        if (_value.length() == 0)
        {
            // An empty value passes the length check in CMIString255, so it has to be rejected
            // here.
            throw new IllegalValueException("Empty identifier");
        }

        // check to see if string contains valid characters
        for (int i = 0; i < _value.length(); i++)
        {
            // check character
            char c = _value.charAt(i);
            // This rejects tabs, newlines, spaces and other control characters anywhere in the
            // value.
            if (Character.isWhitespace(c) || Character.isISOControl(c))
            {
                throw new IllegalValueException("Invalid character in identifier");
            }
        }
    }
}
