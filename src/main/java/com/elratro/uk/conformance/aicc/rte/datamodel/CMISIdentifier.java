package com.elratro.uk.conformance.aicc.rte.datamodel;

import com.elratro.uk.exceptions.IllegalValueException;

/**
 * cmi_s_identifier - CMIString6
 * definition - either "root" (any case) or an identifier starting with one of
 * the letters A, B or J (upper or lower case) followed only by digits,
 * up to a total of six characters.
 */
public class CMISIdentifier extends CMIString
{
    private static final int MAX_LENGTH = 6;

    /**
     * Construct a CMISIdentifier object from a String and throw an exception
     * if the String value does not match the requirements defined in the specification.
     * @param _value the String value to be used to create the CMISIdentifier
     * @throws IllegalValueException
     */
    public CMISIdentifier( String _value ) throws IllegalValueException
    {
        // call super constructor
        super( _value );

        // check to see if string contains valid data
        if (_value.length() <= MAX_LENGTH)
        {
            // "root" is accepted in any letter case, for example "ROOT" or "Root".
            if (!_value.toLowerCase().equals("root"))
            {
                // check to see if string contains valid characters
                for (int i = 0; i < _value.length(); i++)
                {
                    // check character
                    char c = _value.charAt(i);

                    // The first character must be a letter and every later character must be a
                    // digit. For example, "A12" passes and "AB1" fails.
                    if (i == 0) // first character
                    {
                        // valid identifier in AICC
                        if (    (c != 'A') &&
                                (c != 'B') &&
                                (c != 'J') &&
                                (c != 'a') &&
                                (c != 'b') &&
                                (c != 'j')
                            )
                        {
                            throw new IllegalValueException("Invalid character in identifier");
                        }
                    }
                    else
                    {
                        // only valid digit as rest of identifier
                        if (!Character.isDigit(c))
                        {
                            throw new IllegalValueException("Invalid character in identifier");
                        }
                    }
                }
            }
        }
        else
        {
            // This check comes first, so a value longer than six characters is rejected even if it
            // spells "root" with padding.
            throw new IllegalValueException( "Unable to construct CMISIdentifier object.  The specified data exceeds 6 characters." );
        }
    }
}
