package com.elratro.uk.conformance.aicc.rte.datamodel;

import com.elratro.uk.exceptions.IllegalValueException;

/**
 * CMIString255CSV
 * Trimmed CMIString255-type data that must not contain square bracket
 * or double quote characters.
 * Default Value:          No Default Value
 */
public class CMIString255CSV extends CMIString255
{
    /**
     * The superclass rules apply to the trimmed value, so leading and trailing whitespace never
     * counts against its limits.
     */
    public CMIString255CSV( String _value ) throws IllegalValueException
    {
        // call super constructor
        super( _value.trim() );

        // check to see if string contains valid characters
        for (int i = 0; i < _value.length(); i++)
        {
            // check character
            char c = _value.charAt(i);
            // The loop reads the untrimmed value. trim drops only whitespace, so it finds the same
            // brackets and quotes either way.
            if ((c == ']') ||
                (c == '[') ||
                (c == '\"'))
            {
                throw new IllegalValueException("Invalid character ([, ] or \") found in CMIString255CSV");
            }
        }
    }
}
