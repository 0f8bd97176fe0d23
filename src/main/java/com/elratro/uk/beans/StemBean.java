/*
 * Wraps a stem row and its distractor beans. A static cache keyed by id, filled by the getStem
 * lookups, keeps one StemBean per loaded id. Distractors load lazily into a list held by the bean.
 * Saving through the insert or update hook writes the row first, then makes this stem's distractor
 * rows match that list, deleting rows no longer in it. Fill-in-the-blank responses are graded by
 * exact text, then by whole-string numeric value, then by comparing the numbers mined from both
 * strings in order.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Distractor;
import com.elratro.torque.DistractorPeer;
import com.elratro.torque.Stem;
import com.elratro.torque.StemPeer;
import com.elratro.torque.StemType;
import com.elratro.torque.StemTypePeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

/**
 * This is the stem bean
 */
public class StemBean extends CUBean implements Serializable 
{
    /**
     * Cache from stem id to bean, filled by getStem(Stem) and insertObject and cleared per id by
     * the instance delete().
     */
    private static HashMap stems = new HashMap(11);
    /**
     * Type names compared by the type checks; maintainDefaultData creates rows only for the
     * multiple-choice and true/false names.
     */
    public static final String MC_STEM_TYPE = "Multiple Choice";
    public static final String TF_STEM_TYPE = "True/False";    
    public static final String FILL_IN_THE_BLANK_STEM_TYPE = "Fill in the Blank";    
    public static final String ALL_THAT_APPLY = "All that Apply";        
    /**
     * A non-numeric id string returns without doing anything; an unknown numeric id throws
     * ObjectNotFoundException from getStem.
     */
    public static void delete(String _deleteIdString) throws TorqueException, ObjectNotFoundException
    {
        try {
            Integer key = new Integer(_deleteIdString);
            StemBean stem = getStem(key.intValue());
            // The distractors are deleted here, before the stem, because the instance delete()
            // removes only the stem row and its cache entry.
            List distractors = stem.getDistractors();
            Iterator itr = distractors.iterator();
            while (itr.hasNext()) {
                DistractorBean distractor = (DistractorBean) itr.next();
                distractor.delete();
            }
            stem.delete();
        } catch (NumberFormatException x) {
            // nothing to delete
        }
    }    
    /**
     * Checks the cache, then queries by id; the first row found goes through getStem(Stem) so that
     * it gets cached.
     */
    public static StemBean getStem(int _id) throws TorqueException, ObjectNotFoundException
    {
        Integer key = new Integer(_id);
        StemBean stem = (StemBean) stems.get(key);
        if (stem == null) {
            Criteria crit = new Criteria();
            crit.add(StemPeer.STEMID,_id);
            List obj_list = StemPeer.doSelect(crit);
            if (obj_list.size() == 0) {
                throw new ObjectNotFoundException("Could not locate stem with id: "+_id);
            } else {
                Stem tq_obj = (Stem) obj_list.get(0);
                stem = StemBean.getStem(tq_obj);
            }
        }
        return stem;
    }
    /**
     * Always queries by assessment id and name rather than the cache. No match throws
     * ObjectNotFoundException, more than one throws UniqueObjectNotFoundException, and exactly one
     * returns the cached bean for that row's id.
     */
    public static StemBean getStem(AssessmentBean _assessment, String _name) throws TorqueException, 
        ObjectNotFoundException, UniqueObjectNotFoundException
    {
        Criteria crit = new Criteria();
        crit.add(StemPeer.ASSESSMENTID,_assessment.getId());
        crit.add(StemPeer.NAME,_name);
        List obj_list = StemPeer.doSelect(crit);
        if (obj_list.size() == 0) {
            throw new ObjectNotFoundException("Could not locate stem with name: "+_name+" for assessment "+_assessment.getLabel());
        } else if (obj_list.size() == 1) {
            return StemBean.getStem((Stem) obj_list.get(0));
        } else {
            throw new UniqueObjectNotFoundException("Could not locate stem with name: "+_name+" for assessment "+_assessment.getLabel());            
        }
    }    
    /**
     * If a bean for this id is already cached it is returned and the passed row is ignored.
     */
    public static StemBean getStem(Stem _stem) throws TorqueException
    {
        Integer key = new Integer(_stem.getStemid());
        StemBean stem = (StemBean) stems.get(key);
        if (stem == null) {
            stem = new StemBean(_stem);
            stems.put(key,stem);
        }
        return stem;
    }
    /**
     * Adds a type row for each of the two names only when no row with that name exists, so
     * repeated calls add nothing.
     */
    public static void maintainDefaultData() throws TorqueException, Exception
    {
        Criteria crit = new Criteria();
        crit.add(StemTypePeer.STEMTYPE,MC_STEM_TYPE);
        List obj_list = StemTypePeer.doSelect(crit);
        if (obj_list.size() == 0) {
            StemType stem_type = new StemType();
            stem_type.setStemtype(MC_STEM_TYPE);
            stem_type.save();
        }
        crit = new Criteria();
        crit.add(StemTypePeer.STEMTYPE,TF_STEM_TYPE);
        obj_list = StemTypePeer.doSelect(crit);
        if (obj_list.size() == 0) {
            StemType stem_type = new StemType();
            stem_type.setStemtype(TF_STEM_TYPE);
            stem_type.save();
        }
    }
    private Stem stem;
    /**
     * Null means not loaded yet: getDistractors and getDistractorsRandom fill it,
     * invalidateDistractors clears it, and saveDistractors does nothing while it is null.
     */
    private Vector distractors;
    public StemBean() throws TorqueException
    {
        stem = new Stem();
        isNew = true;        
    }
    public StemBean(Stem _stem) throws TorqueException
    {
        stem = _stem;
        isNew = false;
    }
    public void addDistractor(DistractorBean _distractor) throws TorqueException, IllegalValueException, 
        ObjectNotFoundException, ObjectAlreadyExistsException, Exception
    {
        // Forces the lazy load so existing distractors are in the list before the duplicate check
        // and the display-order count.
        if (distractors == null) {
            getDistractors();
        }
        if (distractors.contains(_distractor) == false) {
            _distractor.setParent(this);
            // The new distractor goes last: with three already in the list, it gets display order
            // 4.
            _distractor.setDisplayOrder((short)(distractors.size()+1));
            distractors.addElement(_distractor);
        }
        // Saved whether or not it was already in the list.
        _distractor.save();
    }
    /**
     * Removes only this stem's row and its cache entry; distractor rows are untouched.
     */
    public void delete() throws TorqueException 
    {
        Criteria crit = new Criteria();
        crit.add(StemPeer.STEMID,this.getId());
        StemPeer.doDelete(crit);
        Integer key = new Integer(this.getId());
        stems.remove(key);
    }    
    /**
     * Compares stem ids; this is an overload, not equals(Object).
     */
    public boolean equals(StemBean _stem)
    {
        if (this.getId() == _stem.getId()) {
            return true;
        } else {
            return false;
        }
    }
    public String getCorrectFeedback()
    {
        // A null or empty stored value reads as the default text; copyInto copies through this
        // getter, so a copy stores the default text.
        if (stem.getCorrectFeedback() == null || stem.getCorrectFeedback().isEmpty()) {
            return "CORRECT!";
        } else {
            return stem.getCorrectFeedback();        
        }        
    }
    public String getIncorrectFeedback()
    {
        if (stem.getIncorrectFeedback() == null || stem.getIncorrectFeedback().isEmpty()) {
            return "INCORRECT!";
        } else {
            return stem.getIncorrectFeedback();        
        }
    }    
    public int getCategoryId()
    {
        return stem.getAssessmentCategoryId();        
    }
    public short getDisplayOrder()
    {
        return stem.getDisplayorder();
    }
    /**
     * Never returns null, so isCorrectResponse only needs to test for empty.
     */
    public String getFillInTheBlankAnswerString()
    {
        String str = stem.getFillInTheBlankAnswer();
        if (str == null) {
            return "";
        } else {
            return str;
        }
    }
    public String getFillInTheBlankLongAnswer()
    {
        return stem.getFillInTheBlankLongAnswer();
    }
    public String getFillInTheBlankResources()
    {
        return stem.getFillInTheBlankResources();
    }
    public int getId()
    {
        return stem.getStemid();
    }
    public String getImageURL()
    {
        return stem.getImageUrl();
    }
    public String getName()
    {
        return stem.getName();
    }
    public String getNameString()
    {
        String name = stem.getName();
        if (name == null) {
            return "";
        } else {
            return name;
        }
    }
    /**
     * Same result as getNameString.
     */
    public String getLabel()
    {
        String name = stem.getName();
        if (name == null) {
            return "";
        } else {
            return name;
        }
    }
    public AssessmentBean getParent() throws TorqueException, ObjectNotFoundException
    {
        return AssessmentBean.getAssessment(stem.getAssessmentid());
    }
    public short getPoints()
    {
        return stem.getPoints();
    }
    public short getTimerSeconds()
    {
        return stem.getTimerSeconds();
    }    
    public String getType()
    {
        return stem.getStemtype();
    }
    public boolean hasImage()
    {
        // Only null counts as no image; an empty URL string still returns true.
        if (stem.getImageUrl() == null) {
            return false;
        } else {
            return true;        
        }
    }
    protected void insertObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception 
    {
        // The row is saved first, so the id read for the cache key, and used by saveDistractors
        // for its query and parent links, comes from the saved row.
        stem.save();
        stems.put(new Integer(stem.getStemid()),this);
        saveDistractors();     
    }
    public void invalidateDistractors()
    {
        // The next getDistractors call reloads from the database, dropping unsaved list changes;
        // until then saveDistractors does nothing.
        distractors = null;
    }
    public boolean isCorrectResponse(String _response) throws IllegalValueException
    {
        String answer = getFillInTheBlankAnswerString();
        // answer is never null here, so an empty or missing answer on file is what throws.
        if (answer == null || answer.isEmpty()) {
            throw new IllegalValueException("Unable to determine correct response.  There's no correct answer on file for "+this.getLabel());
        }
        // A null response throws NullPointerException here.
        String response = _response.toString();
        System.out.println("ANSWER >"+answer);
        System.out.println("RESPONSE >"+response);
        if (answer.equals(response)) {
            return true;
        } else if (answer.equals(response.replace(';',':'))) {
                return true;
        } else {
            // if both are numeric, compare their values
            boolean is_equal = false;
            double answer_numeric = 0.0;           
            double response_numeric = 0.0;
            boolean answer_is_numeric = false;
            boolean response_is_numeric = false;
            // Whole-string numeric check: 2.50 and 2.5 parse to the same double and match; if
            // either string fails to parse, the mined comparison below decides.
            try {
                answer_numeric = Double.parseDouble(answer);
                System.out.println("Answer is numeric");
                answer_is_numeric = true;
            } catch (NumberFormatException x) {
            }
            try {
                response_numeric = Double.parseDouble(response);                
                System.out.println("Response is numeric");                
                response_is_numeric = true;
            } catch (NumberFormatException x) {
            }
            if (answer_is_numeric == true ) {
                if (response_is_numeric == true && answer_numeric == response_numeric) {
                    return true;
                }
            }
            // Both strings must hold the same number of numbers, each equal in value in the same
            // order; text around them is ignored. "Total: 1,000" and "1000 total" both mine to
            // ["1000"] and match. A string with no numbers mines to [], and two number-free strings
            // that differ do not match.
            Vector answer_numerics = mineNumerics(answer);
            Vector response_numerics = mineNumerics(response);
            is_equal = true;
            // Example: the answer x = 3.0, y = 4 mines to 3.0 and 4, and the response 3, 4.00
            // mines to 3 and 4.00; the texts differ but each pair parses equal, so the result is
            // true.
            if (answer_numerics.size() == response_numerics.size() && answer_numerics.size() > 0) {
                for (int i = 0; i < answer_numerics.size() && is_equal == true; i++) {
                    String answer_num = (String) answer_numerics.elementAt(i);
                    String response_num = (String) response_numerics.elementAt(i);
                    if (!answer_num.equals(response_num)) {
                        try {
                            double ax = Double.parseDouble(answer_num);
                            double rx = Double.parseDouble(response_num);
                            if (ax != rx) {
                                is_equal = false;
                            }
                        } catch (NumberFormatException x) {
                            is_equal = false;
                        }
                    }
                }
                return is_equal;
            } else {
                // Different counts, or no numbers in either string, give false.
                return false;
            }
        }
    }
    /**
     * Collects runs of digits and '.', with a leading '-' that follows no letter or digit, as strings
     * and drops commas, so "1,234.5" gives "1234.5". A
     * run that does not parse, such as "1.2.3", is dropped.
     */
    private Vector mineNumerics(String _str) 
    {
        Vector vec = new Vector();
        StringBuffer buf = new StringBuffer();
        String num_string = null;
        for (int i = 0; i < _str.length(); i++) {
            char c = _str.charAt(i);
            // A '-' starts a number only when the buffer is empty and no letter or digit comes
            // before it: x -5 mines -5, A-5 mines 5, and in 3-4 the '-' ends the run, giving 3 and
            // 4.
            if (c == '0' || c == '1' || c == '2' || c == '3' || c == '4' || c == '5' || 
                c == '6' || c == '7' || c == '8' || c == '9' || c == '.' ||
                (c == '-' && buf.length() == 0 && (i == 0 || !Character.isLetterOrDigit(_str.charAt(i - 1))))) 
            {
                    buf.append(c);
            } else if (c == ',') {
                // thousands separators are skipped
            } else {
                // Any other character ends the run. A comma does not, so 1,2 mines to 12, and in
                // the text It is 5. the trailing dot stays as 5., which still parses to 5.
                num_string = buf.toString();
                if (num_string != null && !num_string.equals("")) {
                    try {
                        double d = Double.parseDouble(num_string);
                        vec.addElement(num_string);
                    } catch (NumberFormatException x) {
                    }
                    // The buffer is cleared after any non-empty run, so an unparseable run such as
                    // a lone '.' is dropped and does not merge into the next one.
                    buf = new StringBuffer();
                }
            }
        }
        // Flushes a number that runs to the end of the string.
        num_string = buf.toString();
        if (num_string != null && !num_string.equals("")) {
            try {
                double d = Double.parseDouble(num_string);
                vec.addElement(num_string);
            } catch (NumberFormatException x) {
            }
        }
        return vec;        
    }
    /**
     * Throws NullPointerException when the stored type is null, as do the other type checks.
     */
    public boolean isFillInTheBlank()
    {
        return stem.getStemtype().equals(FILL_IN_THE_BLANK_STEM_TYPE);
    }    
    public boolean isMultipleChoice()
    {
        return stem.getStemtype().equals(MC_STEM_TYPE);
    }
    public boolean isCheckAllThatApply() throws TorqueException
    {
        if (stem.getStemtype().equals(ALL_THAT_APPLY)) {
            return true;
        }
        // A stem of any type with more than one correct distractor also counts, so a
        // multiple-choice stem with two correct distractors returns true; this loads the
        // distractors if needed.
        short num_correct = 0;
        Iterator itr = getDistractors().iterator();
        while (itr.hasNext()) {
            DistractorBean distractor_obj = (DistractorBean) itr.next();
            if (distractor_obj.isCorrect()) {
                num_correct++;
            }
        }
        return num_correct > 1;
    }    
    public boolean isTrueFalse()
    {
        return stem.getStemtype().equals(TF_STEM_TYPE);
    }
    public void removeDistractor(DistractorBean _distractor) throws TorqueException
    {
        if (distractors == null) {
            getDistractors();
        }
        // Deletes the distractor before dropping it from the list; the remaining distractors keep
        // their display orders, so gaps can appear.
        _distractor.delete();
        distractors.removeElement(_distractor);
    }    
    public void setDisplayOrder(short _displayOrder)
    {
        stem.setDisplayorder(_displayOrder);
    }
    public void setImageURL(String _url)
    {
        stem.setImageUrl(_url);
    }
    public void setName(String _name) throws TorqueException 
    {
        stem.setName(_name);
    }
    public void setParent(AssessmentBean _assessment) throws TorqueException, IllegalValueException
    {
        // Rejects an id of 0, printing the stack trace before rethrowing to the caller.
        if (_assessment.getId() == 0) {
            try {
                throw new IllegalValueException("Can\'t set parent to a assessment that has a 0 id");
            } catch (IllegalValueException x) {
                x.printStackTrace();
                throw x;
            }
        } 
        stem.setAssessmentid(_assessment.getId());
    }
    public void setPoints(short _points)
    {
        stem.setPoints(_points);
    }
    public void setTimerSeconds(short _seconds)
    {
        stem.setTimerSeconds(_seconds);
    }    
    public void setType(String _type) throws TorqueException
    {
        stem.setStemtype(_type);
    }
    public void setCorrectFeedback(String _str)
    {
        stem.setCorrectFeedback(_str);
    }
    public void setIncorrectFeedback(String _str)
    {
        stem.setIncorrectFeedback(_str);
    }
    public String getHeadingTextString() 
    {
        if (stem.getHeadingText() == null) {
            return "";
        } else {
            return stem.getHeadingText();
        }
    }
    public void setHeadingText(String _str)
    {
        stem.setHeadingText(_str);
    }
    public AssessmentCategoryBean getCategory() throws TorqueException, ObjectNotFoundException 
    {
        return AssessmentCategoryBean.getCategory(stem.getAssessmentCategoryId());
    }
    public void setCategory(AssessmentCategoryBean _category) throws TorqueException
    {
        // A null category is stored as id 0, which hasCategory treats as none.
        if (_category == null) {
            stem.setAssessmentCategoryId(0);
        } else {
            stem.setAssessmentCategoryId(_category.getId());
        }
    }
    public boolean hasCategory()
    {
        // True only when the id is positive and the lookup returns a bean; any exception from the
        // lookup gives false.
        if (stem.getAssessmentCategoryId() > 0) {
            try {
                AssessmentCategoryBean category_obj = getCategory();
                if (category_obj == null) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception x) {
            }
        }
        return false;
    }
    @Override
    protected void updateObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception 
    {
        // Row first, then distractors, as in insertObject.
        stem.save();
        saveDistractors();
    }
    /**
     * Copies content and scoring fields only; the assessment, category, fill-in-the-blank fields
     * and distractors are not copied, and a null name or heading becomes an empty string.
     */
    public void copyInto(StemBean _stem) throws TorqueException
    {
        setName(_stem.getNameString());
        setHeadingText(_stem.getHeadingTextString());
        setImageURL(_stem.getImageURL());
        setCorrectFeedback(_stem.getCorrectFeedback());
        setIncorrectFeedback(_stem.getIncorrectFeedback());        
        setDisplayOrder(_stem.getDisplayOrder());
        setType(_stem.getType());
        setTimerSeconds(_stem.getTimerSeconds());
        setPoints(_stem.getPoints());
    }    
    public synchronized Vector getDistractorsRandom() throws TorqueException
    {
        // When the list is not loaded yet, this loads it without ordering and caches it, so a
        // later getDistractors returns that list rather than one sorted by display order.
        if (distractors == null) {
            distractors = new Vector();
            Criteria crit = new Criteria();
            crit.add(DistractorPeer.STEMID,this.getId());
            List obj_list = DistractorPeer.doSelect(crit);
            Iterator itr = obj_list.iterator();
            while (itr.hasNext()) {
                Distractor distractor_obj = (Distractor) itr.next();
                distractors.addElement(DistractorBean.getDistractor(distractor_obj));
            }
        }
        // Works on a copy so the cached list keeps its order; each pass moves one randomly chosen
        // element into the result, so every distractor appears exactly once.
        Vector vec = new Vector();
        Iterator itr = distractors.iterator();
        while (itr.hasNext()) {
            DistractorBean distractor = (DistractorBean) itr.next();
            vec.addElement(distractor);
        }
        Vector returnVec = new Vector();
        while (vec.size() > 0) {
                Random randy = new Random();
                int index = randy.nextInt(vec.size());
                DistractorBean distractor = (DistractorBean) vec.elementAt(index);
                returnVec.addElement(distractor);
                vec.removeElementAt(index);
        }
        return returnVec;
    }
    /**
     * Loads in ascending display order on first use and returns the cached list itself; edits made
     * to it, removals included, are what saveDistractors writes later.
     */
    public synchronized Vector getDistractors() throws TorqueException
    {
        if (distractors == null) {
            distractors = new Vector();
            Criteria crit = new Criteria();
            crit.add(DistractorPeer.STEMID,this.getId());
            crit.addAscendingOrderByColumn(DistractorPeer.DISPLAYORDER);
            List obj_list = DistractorPeer.doSelect(crit);
            Iterator itr = obj_list.iterator();
            while (itr.hasNext()) {
                Distractor distractor_obj = (Distractor) itr.next();
                distractors.addElement(DistractorBean.getDistractor(distractor_obj));
            }
        }
        return distractors;
    }
    protected void saveDistractors() throws TorqueException, ObjectNotFoundException, 
        UniqueObjectNotFoundException, Exception
    {
        System.out.println("saveDistractors() invoked >"+getLabel()+" >"+distractors);
        // With rows 4, 5 and 6 stored and a list holding 4 plus a new distractor, both list
        // entries are saved and rows 5 and 6 are deleted.
        if (distractors != null) {
            HashMap db_distractors_hash = new HashMap(5);
            Criteria crit = new Criteria();
            crit.add(DistractorPeer.STEMID,this.getId());
            System.out.println("crit >"+crit.toString());
            Iterator itr = DistractorPeer.doSelect(crit).iterator();
            while (itr.hasNext()) {
                Distractor value = (Distractor) itr.next();
                System.out.println("distractor found >"+value.getName());
                Integer key = new Integer(value.getDistractorid());
                System.out.println("key(1) >"+key);
                db_distractors_hash.put(key,value);
            }
            itr = distractors.iterator();
            while (itr.hasNext()) {
                DistractorBean distractor = (DistractorBean) itr.next();
                Integer key = new Integer(distractor.getId());
                System.out.println("key(2) >"+key);
                // Removing each listed id leaves in the map only the rows missing from the list,
                // which the last loop deletes; a distractor not yet stored finds no entry and is
                // simply saved.
                Distractor obj = (Distractor) db_distractors_hash.remove(key);
                if (obj == null) {
                    System.out.println("not already in db");
                }
                // The parent is set before each save so every listed distractor points at this
                // stem.
                distractor.setParent(this);
                distractor.save();
            }
            itr = db_distractors_hash.keySet().iterator();
            while (itr.hasNext()) {
                Integer key = (Integer) itr.next();
                Distractor obj = (Distractor) db_distractors_hash.get(key);
                System.out.println("del dis >"+obj.getName());
                DistractorPeer.doDelete(obj);
            }
        }
    }
    public void setDistractors(Vector _distractors) 
    {
        // Replaces the list without saving; the next save makes this stem's distractor rows match
        // it, and a null argument makes saveDistractors skip.
        this.distractors = _distractors;
    }
}
