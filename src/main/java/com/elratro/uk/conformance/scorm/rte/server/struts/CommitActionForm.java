/*
 * Empty subclass; CommitAction reads its five ids through inherited getters.
 */
package com.elratro.uk.conformance.scorm.rte.server.struts;

public class CommitActionForm extends ScormActionForm
{
}
