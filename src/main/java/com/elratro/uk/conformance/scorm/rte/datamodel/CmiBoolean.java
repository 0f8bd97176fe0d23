/*
 * Holds a SCORM boolean as the text true or false, with two shared instances and a setter that
 * accepts only those two exact strings.
 */
package com.elratro.uk.conformance.scorm.rte.datamodel;

/**
 * This class implements the CmiBoolean special base SCORM type
 */

public class CmiBoolean extends CmiElement
{
//            Constants
    public static final CmiBoolean TRUE = new CmiBoolean("true");
    public static final CmiBoolean FALSE = new CmiBoolean("false");

    protected String internalValue = null;

//            Constructors
    private CmiBoolean(String value)
    {
        internalValue = value;
    }

//            Public access methods
    public String getValue()
    {
        return internalValue;
    }

    /**
     * Case matters: true is accepted, but True or TRUE throw, as does null. Calling this on TRUE
     * or FALSE changes that shared constant for every holder.
     */
    public void setValue(String aValue) throws InvalidDataException
    {
        if (aValue == null) throw new InvalidDataException(
            "May not call with null value.");
        if ((aValue.equals("true")) || (aValue.equals("false")))
        {
            internalValue = aValue;
        }
        else throw new InvalidDataException("Must call with either true or false.");
    }
}
