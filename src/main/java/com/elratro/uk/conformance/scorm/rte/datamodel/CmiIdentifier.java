/*
 * Identifier element that keeps the 255-character string limit unchanged.
 */
package com.elratro.uk.conformance.scorm.rte.datamodel;

public class CmiIdentifier extends CmiString255
{
    public CmiIdentifier(String elementName, int accessibility)
    {
        super(elementName, accessibility);
    }
}
