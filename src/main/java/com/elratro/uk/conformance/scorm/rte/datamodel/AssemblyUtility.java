/*
 * Builds the runtime data model as a flat lookup table. assembleForVersion creates one object per
 * dotted element name, links each child to its parent container, and stores every element under
 * its own name. The two private addToHashtable helpers do the storing: the root uses the form
 * without a parent, and every other element uses the form that also calls addChildElement. Both
 * helpers stamp the requested version on the element first.
 */
package com.elratro.uk.conformance.scorm.rte.datamodel;

import java.util.Hashtable;

/**
 * Builds a Hashtable of the datamodel elements for a given SCORM version.
 */
public class AssemblyUtility
{
    /**
     * Returns a new table on each call. The credit, lesson mode and exit elements, however, are
     * shared constants rather than fresh objects, so every table built holds those same instances,
     * and each call re-stamps their version and adds them to the new cmi.core container. If any
     * step throws, the error is printed and whatever was stored so far is returned, so callers can
     * get a partial table instead of an exception.
     */
    public Hashtable assembleForVersion(String aVersion)
    {
        System.out.println("XassembleForVersion() invoked in AssemblyUtility - " + aVersion);
        Hashtable theHashtable = new Hashtable();
        try
        {
            //cmi
            CmiContainer cmi = new CmiContainer("cmi");

            //cmi.suspend_data
            CmiString4096 cmiSuspendData = new CmiString4096(
                "cmi.suspend_data", 2);

            //cmi.launch_data
            CmiString4096 cmiLaunchData = new CmiString4096(
                "cmi.launch_data", 0);

            //cmi.student_data
            CmiContainer cmiStudentData = new CmiContainer(
                "cmi.student_data");

                //cmi.student_data.mastery_score, blank while the course names none
                CmiDecimalOrBlank cmiStudentDataMasteryScore = new CmiDecimalOrBlank();
                // The no-argument constructor leaves the name unset, so it must be named here
                // before addToHashtable uses getName as its key. Its value starts as the empty
                // string.
                cmiStudentDataMasteryScore.setName("cmi.student_data.mastery_score");

                //cmi.student_data.max_time_allowed
                CmiTimespan cmiStudentDataMaxTimeAllowed = new CmiTimespan(
                   "cmi.student_data.max_time_allowed", 0);

            //cmi.student_preference
            CmiContainer cmiStudentPreference = new CmiContainer(
               "cmi.student_preference");

                //cmi.student_preference.language
                CmiString255 cmiStudentPreferenceLanguage = new CmiString255(
                    "cmi.student_preference.language", 2);

            //cmi.core
            CmiContainer cmiCore = new CmiContainer("cmi.core");

                //cmi.core.student_id
                CmiIdentifier cmiCoreStudentId = new CmiIdentifier(
                    "cmi.core.student_id", 0);

                //cmi.core.student_name
                CmiString255 cmiCoreStudentName = new CmiString255(
                    "cmi.core.student_name", 0);

                //cmi.core.lesson_location
                CmiString255 cmiCoreLessonLocation = new CmiString255(
                    "cmi.core.lesson_location", 2);

                //cmi.core.credit
                CmiCoreCredit cmiCoreCredit = CmiCoreCredit.CREDIT;

                //cmi.core.lesson_status
                CmiCoreLessonStatus cmiCoreLessonStatus = new
                    CmiCoreLessonStatus(CmiCoreLessonStatus.NOT_ATTEMPTED_VALUE);
                // Built through the constructor rather than setValue because setValue refuses not
                // attempted. The constructor stores the word unchecked, so the status starts as
                // not attempted.
                System.out.println("assemble status >" + cmiCoreLessonStatus.getValue());

                //cmi.core.lesson_mode
                CmiCoreLessonMode cmiCoreLessonMode = CmiCoreLessonMode.NORMAL;

                //cmi.core.entry
                CmiCoreEntry cmiCoreEntry = new CmiCoreEntry(CmiCoreEntry.AB_INITIO_VALUE);

                //cmi.core.exit
                CmiCoreExit cmiCoreExit = CmiCoreExit.EMPTY;

                //cmi.core.session_time
                CmiTimespan cmiCoreSessionTime = new CmiTimespan(
                    "cmi.core.session_time", 1);

                //cmi.core.total_time
                CmiTimespan cmiCoreTotalTime = new CmiTimespan(
                    "cmi.core.total_time", 0);

                //cmi.core.score
                CmiContainer cmiCoreScore = new CmiContainer("cmi.core.score");

                    //cmi.core.score.raw
                    CmiCoreScore cmiCoreScoreRaw = new CmiCoreScore(
                        "cmi.core.score.raw");

                    //cmi.core.score.max
                    CmiCoreScore cmiCoreScoreMax = new CmiCoreScore(
                        "cmi.core.score.max");

                    //cmi.core.score.min
                    CmiCoreScore cmiCoreScoreMin = new CmiCoreScore(
                        "cmi.core.score.min");

            //Now that they're defined, set up the datamodel
            addToHashtable(cmi, theHashtable, aVersion);

            // Children go through the four-argument helper, so each is both attached to its
            // container and indexed by its full dotted name. Every name here is distinct; a
            // repeated name would replace the earlier table entry.
            addToHashtable(cmi, cmiSuspendData, theHashtable, aVersion);

            addToHashtable(cmi, cmiLaunchData, theHashtable, aVersion);

            addToHashtable(cmi, cmiStudentData, theHashtable, aVersion);
            addToHashtable(cmiStudentData, cmiStudentDataMasteryScore, theHashtable, aVersion);
            addToHashtable(cmiStudentData, cmiStudentDataMaxTimeAllowed, theHashtable, aVersion);

            addToHashtable(cmi, cmiStudentPreference, theHashtable, aVersion);
            addToHashtable(cmiStudentPreference, cmiStudentPreferenceLanguage, theHashtable, aVersion);

            addToHashtable(cmi, cmiCore, theHashtable, aVersion);
            addToHashtable(cmiCore, cmiCoreStudentId, theHashtable, aVersion);
            addToHashtable(cmiCore, cmiCoreStudentName, theHashtable, aVersion);
            addToHashtable(cmiCore, cmiCoreLessonLocation, theHashtable, aVersion);
            addToHashtable(cmiCore, cmiCoreCredit, theHashtable, aVersion);
            addToHashtable(cmiCore, cmiCoreLessonStatus, theHashtable, aVersion);
            addToHashtable(cmiCore, cmiCoreLessonMode, theHashtable, aVersion);
            addToHashtable(cmiCore, cmiCoreEntry, theHashtable, aVersion);
            addToHashtable(cmiCore, cmiCoreTotalTime, theHashtable, aVersion);
            addToHashtable(cmiCore, cmiCoreExit, theHashtable, aVersion);
            addToHashtable(cmiCore, cmiCoreSessionTime, theHashtable, aVersion);
            // The score container is added to cmi.core before its three scores are attached to it,
            // giving the path cmi, cmi.core, cmi.core.score.
            addToHashtable(cmiCore, cmiCoreScore, theHashtable, aVersion);
            addToHashtable(cmiCoreScore, cmiCoreScoreRaw, theHashtable, aVersion);
            addToHashtable(cmiCoreScore, cmiCoreScoreMax, theHashtable, aVersion);
            addToHashtable(cmiCoreScore, cmiCoreScoreMin, theHashtable, aVersion);

            if (aVersion.equals("1.2") || aVersion.equals("2004 1.0"))
            {
            }
        }
        catch (Exception e)
        {
            System.out.println("Exception thrown attempting to assemble " +
                "datamodel Hashtable: " + e);
        }
        return theHashtable;
    }

    /**
     * Stores an element that has no parent, used only for the root cmi container. It sets the
     * version and indexes the element by name without touching any child list.
     */
    private void addToHashtable(CmiElement anElement, Hashtable table,
        final String aVersion)
    {
        anElement.setVersion(aVersion);
        table.put(anElement.getName(), anElement);
    }

    /**
     * Stores an element under a parent: sets the version, appends it to the parent's children,
     * then indexes it by name. It prints each key and its current value, for example key
     * cmi.core.lesson_status with value not attempted.
     */
    private void addToHashtable(CmiElement parent, CmiElement anElement,
        Hashtable table, String aVersion)
    {
        anElement.setVersion(aVersion);
        parent.addChildElement(anElement);
        table.put(anElement.getName(), anElement);
        System.out.println("key >" + anElement.getName() + ", value >" +
            anElement.getValue());
    }
}
