package com.elratro.uk.conformance.aicc.rte.datamodel;

import com.elratro.uk.exceptions.IllegalValueException;

/**
 * CMIString4096CSV
 * Trimmed CMIString4096-type data that must not contain square bracket
 * or double quote characters.
 * Default Value:          No Default Value
 */
public class CMIString4096CSV extends CMIString4096
{
    public CMIString4096CSV( String _value ) throws IllegalValueException
    {
        // call super constructor
        super( _value.trim() );

        // check to see if string contains valid characters
        for (int i = 0; i < _value.length(); i++)
        {
            // check character
            char c = _value.charAt(i);
            // The double quote is also rejected here, even though the message names only the
            // brackets.
            if ((c == ']') ||
                (c == '[') ||
                (c == '\"'))
            {
                throw new IllegalValueException("Invalid character ([ or ]) found in CMIString4096CSV");
            }
        }
    }
}
