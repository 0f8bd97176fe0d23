/*
 * Element whose value must exactly equal, case included, one of the strings a subclass supplies
 * through setAllowableValues. A rejected value throws InvalidDataException and keeps the prior
 * value.
 */
package com.elratro.uk.conformance.scorm.rte.datamodel;

import java.util.Enumeration;
import java.util.Vector;

public abstract class CmiVocabulary extends CmiElement
{
    /**
     * Null until a value is accepted, unlike the string elements, which start empty.
     */
    protected String internalValue = null;
    protected Vector allowableValues = new Vector();

    public String getValue()
    {
        return internalValue;
    }

    public void setValue(String aValue) throws InvalidDataException
    {
        if (aValue == null)
            throw new InvalidDataException("May not call with null value.");
        boolean found = false;
        Enumeration e = allowableValues.elements();
        // The found flag stops the scan at the first matching entry.
        while (e != null && e.hasMoreElements() && !found)
        {
            String thisAllowableValue = (String)e.nextElement();
            if (thisAllowableValue.equals(aValue))
                found = true;
        }
        if (found)
            internalValue = aValue;
        else
           throw new InvalidDataException("Called with unsupported value: " + aValue);
    }

    /**
     * Stores the given Vector itself, so later changes to that Vector change what setValue
     * accepts.
     */
    protected void setAllowableValues(Vector values)
    {
        allowableValues = values;
    }
}
