package com.elratro.uk.conformance.scorm.rte.datamodel;

/**
 * This is special datatype that all it does is contain other elements.  This is
 * best thought of as a special type of CmiElement, built on CmiString255.
 */

public class CmiContainer extends CmiString255
{
    /**
     * Always built with accessibility 0, the same value used for read-only items such as
     * cmi.launch_data.
     */
    public CmiContainer(String cName)
    {
        super(cName, 0);
    }
}
