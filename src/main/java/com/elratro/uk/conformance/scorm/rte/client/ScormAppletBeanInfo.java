package com.elratro.uk.conformance.scorm.rte.client;

import java.beans.SimpleBeanInfo;

/**
 * Empty bean info paired with ScormApplet.
 */
public class ScormAppletBeanInfo extends SimpleBeanInfo
{
}
