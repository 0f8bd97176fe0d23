/*
 * Checked exception thrown when a data-model element's setValue rejects a value.
 */
package com.elratro.uk.conformance.scorm.rte.datamodel;

public class InvalidDataException extends Exception
{
    public InvalidDataException(String s)
    {
        super(s);
    }
}
