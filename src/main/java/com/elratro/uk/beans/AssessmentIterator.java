/*
 * Steps through the stems of one assessment by position, holding at most one chosen distractor for
 * the stem at the current position. setAssessment must be called before hasNext, hasPrevious,
 * current, next or previous, which throw IllegalValueException otherwise. The stem list is fetched
 * lazily from the assessment and cached until the assessment changes or first() runs. Any move to
 * a new position clears the chosen distractor, which is what allows a new answer to be submitted.
 */
package com.elratro.uk.beans;

import com.elratro.uk.exceptions.IllegalValueException;

import java.io.Serializable;
import java.util.Vector;

import org.apache.torque.TorqueException;

public class AssessmentIterator implements Serializable {

    public AssessmentIterator() {

    }

    public void chooseDistractor(DistractorBean _distractor)
        throws TorqueException, IllegalValueException {
        // Fetching the current stem first also enforces that an assessment is set.
        StemBean currentStem = current();
        Vector distractors = currentStem.getDistractors();
        // Once answered, the current stem stays locked until the position changes.
        if (chosenDistractor != null) {
            throw new IllegalValueException ("Can't re-submit answer.");
        }
        // Membership is tested with Vector.contains, so it relies on DistractorBean.equals.
        if (!distractors.contains(_distractor)) {
            throw new IllegalValueException ("Distractor does not belong to the current stem.");
        }
        chosenDistractor = _distractor;
    }

    public DistractorBean getCurrentDistractor() {
        return chosenDistractor;
    }

    public boolean allowQuestionSkipping() {
        return false;
    }

    public boolean hasNext() throws TorqueException, IllegalValueException {
        if (assessment == null) {
            throw new IllegalValueException(
                "Assessment must be set prior to iterating it.");
        }
        if (stems == null) {
            stems = assessment.getStems();
        }
        // True while a stem follows the current one, e.g. with 3 stems position 1 gives true and
        // position 2 gives false.
        return (getPosition()+1 < getMaxPosition());
    }

    public boolean hasPrevious() throws TorqueException, IllegalValueException {
        if (assessment == null) {
            throw new IllegalValueException(
                "Assessment must be set prior to iterating it.");
        }
        if (stems == null) {
            stems = assessment.getStems();
        }
        // Loads the stems only for consistency with the other methods; the result depends on
        // position alone.
        return (position > 0);
    }

    public StemBean current() throws TorqueException, IllegalValueException {
        if (assessment == null) {
            throw new IllegalValueException(
                "Assessment must be set prior to iterating it.");
        }
        if (stems == null) {
            stems = assessment.getStems();
        }
        // No bounds check here; a position outside the list throws ArrayIndexOutOfBoundsException.
        StemBean stem = (StemBean) stems.elementAt(position);
        return stem;
    }

    public StemBean next() throws TorqueException, IllegalValueException {
        if (assessment == null) {
            throw new IllegalValueException(
                "Assessment must be set prior to iterating it.");
        }
        if (stems == null) {
            stems = assessment.getStems();
        }
        StemBean stem = (StemBean) stems.elementAt(position);
        // Returns the stem at the old position and then advances, so a next() call hands back the
        // current stem, not the following one.
        position++;
        chosenDistractor = null;
        return stem;
    }

    public StemBean previous() throws TorqueException, IllegalValueException {
        if (assessment == null) {
            throw new IllegalValueException(
                "Assessment must be set prior to iterating it.");
        }
        if (stems == null) {
            stems = assessment.getStems();
        }
        // Steps back and clamps at 0, then returns the stem at the new position.
        position--;
        if (position < 0) {
            position = 0;
        }
        StemBean stem = (StemBean) stems.elementAt(position);
        chosenDistractor = null;
        return stem;
    }

    public AssessmentBean getAssessment() {
        return assessment;
    }

    public void setAssessment(PersonBean _person, AssessmentBean _assessment)
        throws TorqueException {
        // if assessment wasn't already set, then set the assessment and also
        // set the position
        if (assessment == null) {
            // The starting position comes from the person's stored progress in this assessment.
            assessment = _assessment;
            position = _person.getAssessmentPosition(_assessment);
        }
        // if assessment already set AND given assessment not equal to already
        // set assessment, then reset position and null out the stems vector.
        else {
            // A different assessment, judged by equals, resets all per-assessment state; the same
            // assessment leaves everything, including the position, untouched.
            if (!assessment.equals(_assessment)) {
                assessment = _assessment;
                stems = null;
                lastAnsweredPosition = -1;
                position = _person.getAssessmentPosition(_assessment);
                chosenDistractor = null;
            }
        }
    }

    public boolean currentQuestionAnswered() {
        return chosenDistractor != null;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Does not check that an assessment is set, so calling it first dereferences a null
     * assessment.
     */
    public int getMaxPosition() throws TorqueException {
        if (stems == null) {
            stems = assessment.getStems();
        }
        return stems.size();
    }

    public void setLastAnsweredPosition(int _lastAnsweredPosition) {
        lastAnsweredPosition = _lastAnsweredPosition;
    }

    public int getLastAnsweredPosition() {
        return lastAnsweredPosition;
    }

    /**
     * Reloads the stems every time, not only when none are cached, and forgets the last answered
     * position and, when the position changes, the chosen distractor.
     */
    public void first() throws TorqueException {
        // Like getMaxPosition, this uses assessment without the null check that the navigation
        // methods perform.
        if (position != 0) {
            chosenDistractor = null;
        }
        position = 0;
        lastAnsweredPosition = -1;
        stems = assessment.getStems();
    }

    public void iterateTo (StemBean _stem) throws TorqueException,
        IllegalValueException {
        StemBean stem;
        // Starts from position 0 and advances until the matching stem is returned.
        first();
        while (hasNext()) {
            stem = next();
            if (stem.equals(_stem)) {
                // next() has already moved past the match, so this steps back to leave position on
                // the matching stem, e.g. a match at index 1 leaves position 1. If no earlier stem
                // matches, the loop stops with position on the last index.
                previous();
                return;
            }
        }
    }

    /**
     * Sets the position without a range check and clears the chosen distractor when the position
     * changes.
     */
    public void iterateTo (int _position)
        throws TorqueException,  IllegalValueException {
        if (_position != position) {
            chosenDistractor = null;
        }
        position = _position;
    }

    private AssessmentBean assessment;
    private Vector stems;

    /**
     * Package-private, unlike the other fields, and null whenever the current stem has no answer
     * yet.
     */
    DistractorBean chosenDistractor;
    private int position = 0;
    /**
     * -1 means no answered position is recorded; setAssessment with a new assessment and first()
     * both restore it.
     */
    private int lastAnsweredPosition = -1;
}
