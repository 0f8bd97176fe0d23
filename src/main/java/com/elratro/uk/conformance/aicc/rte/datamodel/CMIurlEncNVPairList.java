package com.elratro.uk.conformance.aicc.rte.datamodel;

import com.elratro.uk.exceptions.IllegalValueException;

/**
 * cmi_url_enc_nvpair_list := url-encoded name/value pair list          CMIString255
 * The value is trimmed before the length check.
 */

public class CMIurlEncNVPairList extends CMIString255
{
    public CMIurlEncNVPairList( String _value ) throws IllegalValueException
    {
        // call super constructor
        super( _value.trim() );

    }
}
