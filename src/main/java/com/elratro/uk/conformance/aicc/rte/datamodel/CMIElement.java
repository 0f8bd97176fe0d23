package com.elratro.uk.conformance.aicc.rte.datamodel;

import java.io.Serializable;

/**
 *
CMIElement Type:        CMIElement

Notes:
Abstract data type - should never exist in instance.


 */

public abstract class CMIElement implements Serializable
{
}
