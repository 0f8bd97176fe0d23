/*
 * String element that accepts any non-null value of at most 4096 characters. It rejects anything
 * else with InvalidDataException and keeps the previous value.
 */
package com.elratro.uk.conformance.scorm.rte.datamodel;

public class CmiString4096 extends CmiElement
{
    private static final int MAX_LENGTH = 4096;

    /**
     * Starts empty rather than null, so getValue returns "" before any set.
     */
    protected String internalValue = "";

    public CmiString4096(String elementName, int accessibility)
    {
        setName(elementName);
        setAccessibility(accessibility);
    }

    public String getValue()
    {
        return internalValue;
    }

    public void setValue(String aValue) throws InvalidDataException
    {
        if (aValue == null)
            throw new InvalidDataException("May not call with null value.");
        if (aValue.length() > MAX_LENGTH)
            throw new InvalidDataException("Data length may not exceed " + MAX_LENGTH + " characters.");
        internalValue = aValue;
    }
}
