package com.elratro.uk.conformance.aicc.rte.datamodel;

import com.elratro.uk.exceptions.IllegalValueException;

/**
 *
CMIElement Type:        CMIString
Default Value:          no default value
Notes:
Abstract data type - should never exist in instance.
A null value is rejected.

 */

public abstract class CMIString extends CMIElement
{
    protected String internal_value = "";

    /**
     * Every subclass calls this first, so the null check happens before any subclass dereferences
     * _value.
     */
    public CMIString( String _value ) throws IllegalValueException
    {
        // check to see if string is valid
        if (_value != null)
        {
            // construct CMIString
            this.internal_value = _value;
        }
        else // not a valid string
        {
            // throw IllegalValueException
            throw new IllegalValueException("Unable to construct CMIString object with null value.");
        }
    }

    /**
     * This overloads Object.equals rather than overriding it. A null argument throws
     * NullPointerException.
     */
    public boolean equals( CMIString _value )
    {
        return this.internal_value.equals( _value.internal_value );
    }

    /**
     * This compares against a raw String. The comparison is case sensitive.
     */
    public boolean equals( String _value )
    {
        return this.internal_value.equals( _value );
    }

    public String getValue()
    {
        return this.internal_value;
    }

    public String toString()
    {
        return this.internal_value;
    }
}
