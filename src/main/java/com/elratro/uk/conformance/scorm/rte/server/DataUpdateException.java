/*
 * Checked exception for a failed data update; CommitAction catches it and answers with error 101.
 */
package com.elratro.uk.conformance.scorm.rte.server;

public class DataUpdateException extends Exception
{
    public DataUpdateException(String description)
    {
        super(description);
    }
}
