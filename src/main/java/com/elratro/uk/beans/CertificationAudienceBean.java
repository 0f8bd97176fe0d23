/*
 * Declares a class with no fields and no methods.
 */
package com.elratro.uk.beans;

public class CertificationAudienceBean
{

}
