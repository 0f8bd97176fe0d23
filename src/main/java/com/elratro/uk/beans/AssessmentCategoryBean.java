/*
 * Wraps a persisted assessment category row in a bean that fills null text fields with empty
 * strings and maps short flag columns to Booleans. Beans for existing rows are cached in a static
 * map keyed by category id and shared across callers, so lookups by id or by row return the same
 * instance. maintainCategory finds a category by assessment and title, or creates and saves one
 * when none matches. New beans enter the cache in insertObject, only after their row is saved and
 * has an id.
 */
package com.elratro.uk.beans;

import com.elratro.torque.AssessmentCategory;
import com.elratro.torque.AssessmentCategoryPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class AssessmentCategoryBean extends CUBean implements Serializable {

    /**
     * Looks in the cache first and queries the database only on a miss, throwing
     * ObjectNotFoundException when no row has this id. The check and the query run outside the
     * lock, so two threads may both query, but the row overload re-checks under the lock and only
     * one bean is cached.
     */
    public static AssessmentCategoryBean getCategory(int _id)
        throws TorqueException, ObjectNotFoundException {
        Integer key = new Integer(_id);
        AssessmentCategoryBean assessment;
        synchronized (hash) {
            assessment = ( AssessmentCategoryBean ) hash.get(key);
        }
        if (assessment == null) {
            Criteria crit = new Criteria();
            crit.add(AssessmentCategoryPeer.ASSESSMENT_CATEGORY_ID, _id);
            List objList = AssessmentCategoryPeer.doSelect(crit);
            if (objList.size() == 0) {
                throw new ObjectNotFoundException (
                    "Could not locate assessment category with id: "+_id);
            }
            assessment = getCategory(( AssessmentCategory ) objList.get(0));
        }
        return assessment;
    }

    /**
     * Reads and fills the cache inside one synchronized block, so each id maps to exactly one bean
     * even under concurrent calls. Any existing entry wins and the passed row is ignored.
     */
    public static AssessmentCategoryBean getCategory(AssessmentCategory _category)
        throws TorqueException {
        Integer key = new Integer(_category.getAssessmentCategoryId());
        synchronized (hash) {
            AssessmentCategoryBean category =
                ( AssessmentCategoryBean) hash.get(key);
            if (category == null) {
                category = new AssessmentCategoryBean(_category);
                hash.put(key, category);
            }
            return category;
        }
    }

    // returns the assessment category in _assessment with title _categoryTitle if it exists
    // if it does not exist in _assessment, then a new AssessmentCategory is created,
    // assigned to the passed in assessment and a new category is returned.
    public static AssessmentCategoryBean maintainCategory (AssessmentBean _assessment,
        String _categoryTitle) throws TorqueException,
        UniqueObjectNotFoundException, IllegalValueException,
        ObjectAlreadyExistsException, Exception {
        // Matches on both the owning assessment id and the exact title.
        Criteria crit = new Criteria();
        crit.add(AssessmentCategoryPeer.ASSESSMENT_ID, _assessment.getId());
        crit.add(AssessmentCategoryPeer.TITLE, _categoryTitle);

        List objList = AssessmentCategoryPeer.doSelect(crit);
        if (objList.size() == 1) {
            return getCategory(( AssessmentCategory ) objList.get(0));
        }
        else {
            // A new bean starts with isNew set, and save() is inherited from CUBean; the new bean
            // is returned directly rather than looked up again.
            if (objList.size() == 0) {
                AssessmentCategoryBean category = new AssessmentCategoryBean();
                category.setAssessment(_assessment);
                category.setTitle(_categoryTitle);
                category.save();
                return category;
            }
            else {
                // More than one row with this title in the same assessment is reported rather than
                // picking one.
                throw new UniqueObjectNotFoundException(
                "Could not locate unique assessment category with title: "+
                _categoryTitle);
            }
        }
    }

    /* Create a new category */
    public AssessmentCategoryBean() throws TorqueException {
        // isNew marks a row not yet stored, as opposed to the second constructor, which wraps a
        // row already read from the database.
        category = new AssessmentCategory();
        isNew = true;
    }

    /* Retrieve an existing category */
    public AssessmentCategoryBean (AssessmentCategory _category)
        throws TorqueException {
        // Does not add itself to the cache; getCategory(AssessmentCategory) does that.
        category = _category;
        isNew = false;
    }

    public AssessmentBean getAssessment() throws TorqueException,
        ObjectNotFoundException {
        // Resolves the owner through AssessmentBean.getAssessment using the stored foreign key,
        // and throws ObjectNotFoundException if that lookup finds nothing.
        return AssessmentBean.getAssessment(category.getAssessmentId());
    }

    public void setAssessment(AssessmentBean _assessment)
        throws TorqueException {
        // Copies only the id; later changes to the assessment bean are not tracked here.
        category.setAssessmentId(_assessment.getId());
    }

    public String getLabel() {
        String str = category.getTitle();
        if (str == null) {
            return ("");
        }
        else return str;
    }

    public int getId() {
        return category.getAssessmentCategoryId();
    }

    /**
     * The id rendered as text, e.g. id 12 gives "12".
     */
    public String getValue() {
        return category.getAssessmentCategoryId()+"";
    }

    protected void insertObject() throws ObjectAlreadyExistsException,
         IllegalValueException, Exception {
        System.out.println ("insertObject() invoked");
        // The cache entry is added after save so that the generated id is available as the key.
        category.save();
        synchronized (hash) {
            hash.put(new Integer(category.getAssessmentCategoryId()),this);
        }
    }

    protected void updateObject() throws ObjectAlreadyExistsException,
        IllegalValueException, Exception {
        // Existing beans are already cached under their id, so no map update is needed.
        category.save();
    }

        public Short getAllowXAttempts() {
        return category.getAllowXAttempts();
    }
    public void setAllowXAttempts(Short _allowXAttempts) {
        category.setAllowXAttempts(_allowXAttempts);
    }

    public String getConclusion1() {
        String str = category.getConclusion1();
        if (str == null) {
            return "";
        }
        else return str;
    }
    public void setConclusion1(String _conclusion1) {
        category.setConclusion1(_conclusion1);
    }

    public String getConclusion1Heading() {
        String str = category.getConclusion1Heading();
        if (str == null) {
            return "";
        }
        else return str;
    }
    public void setConclusion1Heading (String _conclusion1Heading) {
        category.setConclusion1Heading(_conclusion1Heading);
    }

    public String getConclusion1Prompt() {
        String str = category.getConclusion1Prompt();
        if (str == null) {
            return "";
        }
        else return str;
    }
    public void setConclusion1Prompt(String _conclusion1Prompt) {
        category.setConclusion1Prompt(_conclusion1Prompt);
    }

    public String getConclusion2() {
        String str = category.getConclusion2();
        if (str == null) {
            return "";
        }
        else return str;
    }
    public void setConclusion2 (String _conclusion2) {
        category.setConclusion2(_conclusion2);
    }

    public String getConclusion2Heading() {
        String str = category.getConclusion2Heading();
        if (str == null) {
            return "";
        }
        else return str;
    }
    public void setConclusion2Heading (String _conclusion2Heading) {
        category.setConclusion2Heading(_conclusion2Heading);
    }

    public String getConclusion2Prompt() {
        String str = category.getConclusion2Prompt();
        if (str == null) {
            return "";
        }
        else return str;
    }
    public void setConclusion2Prompt(String _conclusion2Prompt) {
        category.setConclusion2Prompt(_conclusion2Prompt);
    }

    public String getConclusion3() {
        String str = category.getConclusion3();
        if (str == null) {
            return "";
        }
        else return str;
    }
    public void setConclusion3(String _conclusion3) {
        category.setConclusion3(_conclusion3);
    }

    public String getConclusion3Heading() {
        String str = category.getConclusion3Heading();
        if (str == null) {
            return "";
        }
        else return str;
    }
    public void setConclusion3Heading (String _conclusion3Heading) {
        category.setConclusion3Heading(_conclusion3Heading);
    }

    public String getConclusion3Prompt() {
        String str = category.getConclusion3Prompt();
        if (str == null) {
            return "";
        }
        else return str;
    }
    public void setConclusion3Prompt(String _conclusion3Prompt) {
        category.setConclusion3Prompt(_conclusion3Prompt);
    }

    public Short getConclusionHighScore() {
        return category.getConclusionHighScore();
    }
    public void setConclusionHighScore(Short _conclusionHighScore) {
        category.setConclusionHighScore(_conclusionHighScore);
    }

    public Short getConclusionLowScore() {
        return category.getConclusionLowScore();
    }
    public void setConclusionLowScore(Short _conclusionLowScore) {
        category.setConclusionLowScore(_conclusionLowScore);
    }

    public Boolean getDisplayPassFailIndicator() {
        // Only a stored value of exactly 1 reads as true; 0 or any other number reads as false.
        return (category.getDisplayPassFailIndicator()==1);
    }
    public void setDisplayPassFailIndicator(Boolean _displayPassFailIndicator) {
        // A null argument is stored as 0, the same as false.
        category.setDisplayPassFailIndicator(_displayPassFailIndicator!=null && _displayPassFailIndicator.booleanValue() ? ( short ) 1 : ( short ) 0);
    }

    public Boolean getDisplayPercentageCorrect() {
        return (category.getDisplayPercentageCorrect()==1);
    }
    public void setDisplayPercentageCorrect(Boolean _displayPercentageCorrect) {
        category.setDisplayPercentageCorrect( _displayPercentageCorrect!=null && _displayPercentageCorrect.booleanValue() ? ( short ) 1 : ( short ) 0);
    }

    public Boolean getDisplayXOfYCorrect() {
        return (category.getDisplayXOfYCorrect()==1);
    }
    public void setDisplayXOfYCorrect (Boolean _displayXOfYCorrect) {
        category.setDisplayXOfYCorrect(_displayXOfYCorrect!=null && _displayXOfYCorrect.booleanValue() ? ( short ) 1 : ( short ) 0);
    }
    public String getHeading() {
        String str = category.getHeading();
        if (str == null) {
            return "";
        }
        else return str;
    }
    public void setHeading(String _heading) {
        category.setHeading(_heading);
    }
    public String getIntroduction() {
        String str = category.getIntroduction();
        if (str == null) {
            return "";
        }
        else return str;
    }
    public void setIntroduction(String _introduction) {
        category.setIntroduction(_introduction);
    }
    public String getPrompt() {
        String str = category.getPrompt();
        if (str == null) {
            return "";
        }
        else return str;
    }
    public void setPrompt(String _prompt) {
        category.setPrompt(_prompt);
    }
    public Boolean getRandomizeAnswers() {
        return (category.getRandomizeAnswers()==1);
    }
    public void setRandomizeAnswers(Boolean _randomizeAnswers) {
        category.setRandomizeAnswers(_randomizeAnswers!=null && _randomizeAnswers.booleanValue() ? ( short ) 1 : ( short ) 0);
    }
    public Boolean getRandomizeQuestions() {
        return (category.getRandomizeQuestions()==1);
    }
    public void setRandomizeQuestions(Boolean _randomizeQuestions) {
        category.setRandomizeQuestions( _randomizeQuestions!=null && _randomizeQuestions.booleanValue() ? ( short ) 1: ( short ) 0);
    }
    public Short getTotalQuestionsToAsk() {
        return category.getTotalQuestionsToAsk();
    }
    public void setTotalQuestionsToAsk(Short _totalQuestionsToAsk) {
        category.setTotalQuestionsToAsk(_totalQuestionsToAsk);
    }
    public Short getPassFailPercentage() {
        return category.getPassFailPercentage();
    }
    public void setPassFailPercentage(Short _passFailPercentage) {
        category.setPassFailPercentage(_passFailPercentage);
    }

    public String getTitle() {
        String str = category.getTitle();
        if (str == null) {
            return "";
        }
        else return str;
    }

    public void setTitle(String _title) {
        category.setTitle(_title);
    }

    public Short getDisplayOrder() {
        // Backed by the column accessor spelled displayorder.
        return category.getDisplayorder();
    }

    public void setDisplayOrder (Short displayOrder) {
        category.setDisplayorder(displayOrder);
    }

    /**
     * Builds three score bands from the low and high conclusion scores, e.g. low 40 and high 80
     * give "0-40,41-79,80-100". Both scores are unboxed with shortValue(), so a null score throws
     * NullPointerException.
     */
    public String getFeedbackPercentages() {
        return "0-" + this.getConclusionLowScore() + ","
            + ( this.getConclusionLowScore().shortValue() + 1 ) +"-"
            + ( this.getConclusionHighScore().shortValue() - 1 ) + ","
            + this.getConclusionHighScore() +"-100";
    }


    /**
     * Static, so every bean in the JVM shares it; all access is synchronized on the map itself.
     * The 5 is only the initial capacity.
     */
    private static HashMap hash = new HashMap(5);

    /**
     * The wrapped row; every getter and setter reads or writes through it, and changes persist
     * only when saved.
     */
    private AssessmentCategory category;
}
