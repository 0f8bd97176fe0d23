package com.elratro.uk.conformance.aicc.rte.datamodel;

import com.elratro.uk.exceptions.IllegalValueException;

/**
 * CMIString255INI
 * Trimmed CMIString255-type data that must not contain square bracket
 * characters, since these start a group in an INI file.
 * Default Value:          No Default Value
 */
public class CMIString255INI extends CMIString255
{
    /**
     * The superclass rules apply to the trimmed value, so leading and trailing whitespace never
     * counts against its limits.
     */
    public CMIString255INI( String _value ) throws IllegalValueException
    {
        // call super constructor
        super( _value.trim() );

        // check to see if string contains valid characters
        for (int i = 0; i < _value.length(); i++)
        {
            // check character
            char c = _value.charAt(i);
            // A bracket anywhere in the value is refused, not only at the start of a line. trim
            // drops only whitespace, so the untrimmed value gives the same result.
            if ((c == ']') ||
                (c == '['))
            {
                throw new IllegalValueException("Invalid character ([ or ]) found in CMIString255INI");
            }
        }
    }
}
