package com.elratro.uk.conformance.aicc.rte.datamodel;

import com.elratro.uk.exceptions.IllegalValueException;

/**
 *
CMIElement Type:         CMIIdentifierDevID    (CMIIdentifier)
Default Value:          No Default Value
Constraints:            Up to 255 alphabetic, numeric, or "_ - { }"
characters with no spaces.
 */

public class CMIIdentifierDevID extends CMIIdentifier {
    /**
     * This constructor allows you to create a CMIIdentifierDevID Object based upon
     * the String parameter.
     * @param _value the String containing the value to be set.
     * @throws IllegalValueException
     */
    public CMIIdentifierDevID( String _value ) throws IllegalValueException
    {
        // call the super constructor (not empty, no whitespace, at most 255 characters)
        super( _value );

        // check to see if string contains valid characters
        for (int i = 0; i < _value.length(); i++)
        {
            // check character
            char c = _value.charAt(i);
            // Only ASCII letters and digits pass, so accented or other Unicode letters are refused
            // even where Character.isLetterOrDigit would accept them. Underscore, hyphen and the
            // two braces are the only punctuation allowed.
            if (!((c >= 'A' && c <= 'Z') ||
                  (c >= 'a' && c <= 'z') ||
                  (c >= '0' && c <= '9') ||
                  (c == '_') ||
                  (c == '-') ||
                  (c == '{') ||
                  (c == '}')))
            {
                // The first bad character ends the check, and the message does not name the
                // character or its position.
                throw new IllegalValueException("Invalid character in developer identifier");
            }
        }
    }
}
