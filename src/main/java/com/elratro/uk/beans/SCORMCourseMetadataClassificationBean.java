/*
 * Wraps a classification row (a purpose id plus hash codes of a description and a keyword set) in
 * a bean, with a static id-keyed cache so that rows loaded through the private overload are
 * wrapped once and then reused. Callers either fetch a classification by id, or pass a purpose, a
 * description and keywords to find the single matching row, creating and saving a new one if none
 * matches. Lookups compare only stored hash codes. insertObject and updateObject compute those
 * codes with the same private hashCode helpers the query uses, so both sides must keep producing
 * identical strings. Description langstrings are also persisted as link rows by saveDescription
 * once the classification row exists.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CourseScormMetadataClassification;
import com.elratro.torque.CourseScormMetadataClassificationDescription;
import com.elratro.torque.CourseScormMetadataClassificationDescriptionPeer;
import com.elratro.torque.CourseScormMetadataClassificationPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class SCORMCourseMetadataClassificationBean extends CUBean implements Serializable
{
  //  cache of loaded classifications, keyed by id
  protected static HashMap<Integer, SCORMCourseMetadataClassificationBean> hash = new HashMap(11);

  //  object
  private CourseScormMetadataClassification classification;

  //  returns object based on id
  public static SCORMCourseMetadataClassificationBean getMetadataClassification(int _id)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
  {
    //  check if in hash
    Integer key = new Integer(_id);
    // A cache hit returns the shared instance for that id, so changes made through its setters are
    // seen by every caller holding it.
    SCORMCourseMetadataClassificationBean classification = (SCORMCourseMetadataClassificationBean)hash.get(key);

    //  if not create it
    if (classification == null)
    {
      Criteria crit = new Criteria();
      crit.add(CourseScormMetadataClassificationPeer.COURSE_SCORM_METADATA_CLASSIFICATION_ID, _id);
      List objList = CourseScormMetadataClassificationPeer.doSelect(crit);
      // An empty result throws ObjectNotFoundException; otherwise the first row goes to the
      // private overload, which wraps and caches it.
      if (objList.size() == 0)
      {
        throw new ObjectNotFoundException("Could not locate SCORM metadata classification with id: " + _id);
      }

      classification = getMetadataClassification((CourseScormMetadataClassification)objList.get(0));
    }

    return classification;
  }

  //  get metadata by purpose, description, keywords
  public static SCORMCourseMetadataClassificationBean getMetadataClassification(
    SCORMCourseMetadataVocabularyBean _purpose, HashMap _description, Vector _keywords)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException, ObjectAlreadyExistsException, Exception
  {
    //  get objects
    Criteria crit = new Criteria();
    // A null argument is left out of the criteria and so matches any value in that column. With
    // all three null the criteria is empty and every row is selected, which throws unless the
    // table holds at most one row.
    if (_purpose != null)
    {
      crit.add(CourseScormMetadataClassificationPeer.PURPOSE, _purpose.getId());
    }
    if (_description != null)
    {
      // The description is compared by hash code only: a map holding one langstring with lang en
      // and value Maths reduces to the string "en,Maths", and that string's hash is matched
      // against DESC_HASH_CODE.
      crit.add(CourseScormMetadataClassificationPeer.DESC_HASH_CODE, hashCode(_description));
    }
    if (_keywords != null)
    {
      crit.add(CourseScormMetadataClassificationPeer.KEYWORD_HASH_CODE, hashCode(_keywords));
    }

    List objList = CourseScormMetadataClassificationPeer.doSelect(crit);
    // Two or more matches raise an error rather than picking one; exactly one is returned through
    // the cache; zero falls through to creating a row.
    if (objList.size() > 1)
    {
      throw new UniqueObjectNotFoundException("Unique Classification not found.");
    }
    else if (objList.size() == 1)
    {
      return getMetadataClassification((CourseScormMetadataClassification)objList.get(0));
    }

    //  if not found create it
    SCORMCourseMetadataClassificationBean obj = new SCORMCourseMetadataClassificationBean();
    // The new bean receives only the arguments that were non-null, so this method sets no value
    // for the others.
    if (_purpose != null)
    {
      obj.setPurpose(_purpose);
    }
    if (_description != null)
    {
      obj.setDescription(_description);
    }
    if (_keywords != null)
    {
      obj.setKeywords(_keywords);
    }
    // Keywords are hashed by insertObject so a later lookup by keywords finds this row; the
    // keyword text itself is not stored.
    obj.save();
    // The created bean is returned without being put into hash, so a later
    // getMetadataClassification(int) for its id loads and caches a separate instance.
    return obj;
  }

  //  returns object based on LOM object
  private static SCORMCourseMetadataClassificationBean getMetadataClassification(CourseScormMetadataClassification _classification)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
  {
    //  check if in hash
    Integer key = new Integer(_classification.getCourseScormMetadataClassificationId());
    // Keyed by the row's id. The first wrapper stored for an id is kept, so a later call passing
    // another row object with the same id gets the stored bean, not a wrapper of the object passed
    // in.
    SCORMCourseMetadataClassificationBean classification = (SCORMCourseMetadataClassificationBean)hash.get(key);
    if (classification == null)   //  not in hash, so create it
    {
      classification = new SCORMCourseMetadataClassificationBean(_classification);
      hash.put(key, classification);
    }

    return classification;
  }

  //  return hash code
  private static long hashCode(HashMap _hash)
  {
    // Builds "lang,value" pairs joined by "|" in the map's key-set iteration order. For example,
    // langstrings en/Intro and fr/Intro give "en,Intro|fr,Intro". The map keys are not used, only
    // each langstring's own lang and value. The int String hash is widened to long.
    String hash_string = "";
    Iterator itr = _hash.keySet().iterator();
    for (int i = 0; itr.hasNext(); i++)
    {
      String lang_key = (String)itr.next();
      SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean)_hash.get(lang_key);
      if (hash_string.length() > 0)
      {
        hash_string += "|";
      }
      hash_string += langstring.getLang() + "," + langstring.getValue();
    }

    return hash_string.hashCode();
  }

  //  return hash code
  private static long hashCode(Vector _vec)
  {
    // Joins the entries of every map in the vector into one string, with the same "|" between all
    // pairs and no marker between maps. For example, two maps holding en/a and en/b give
    // "en,a|en,b".
    String hash_string = "";
    Iterator vec_itr = _vec.iterator();
    while (vec_itr.hasNext())
    {
      HashMap hash = (HashMap)vec_itr.next();
      Iterator itr = hash.keySet().iterator();
      for (int i = 0; itr.hasNext(); i++)
      {
        String lang_key = (String)itr.next();
        SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean)hash.get(lang_key);
        if (hash_string.length() > 0)
        {
          hash_string += "|";
        }
        hash_string += langstring.getLang() + "," + langstring.getValue();
      }
    }

    return hash_string.hashCode();
  }

  //  attributes
  private SCORMCourseMetadataVocabularyBean purpose = null;
  /**
   * A null attribute means not supplied: insertObject, updateObject and saveDescription skip it,
   * leaving the stored column or the link rows as they are.
   */
  private HashMap description = null;
  private Vector keywords = null;

  //  constructor
  public SCORMCourseMetadataClassificationBean()
  {
    super();
    classification = new CourseScormMetadataClassification();
    // isNew is inherited from CUBean; it is true here for a fresh, unsaved row object, and the
    // wrapping constructor sets it false.
    isNew = true;
  }

  //  constructor
  public SCORMCourseMetadataClassificationBean(CourseScormMetadataClassification _classification)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
  {
    super();
    classification = _classification;
    isNew = false;
  }

  //  get classification id
  public int getId()
  {
    return classification.getCourseScormMetadataClassificationId();
  }

  //  save
  protected void insertObject()
    throws Exception
  {
    // Hash columns are filled from the current attributes before the row is saved, so they match
    // what the lookup overload queries on.
    if (description != null)
    {
      classification.setDescHashCode(hashCode(description));
    }

    if (keywords != null)
    {
      classification.setKeywordHashCode(hashCode(keywords));
    }
    if (purpose != null)
    {
      classification.setPurpose(purpose.getId());
    }

    // The row is saved before saveDescription because the link rows it writes use this row's
    // getId().
    classification.save();
    saveDescription();
  }

  //  save description
  public void saveDescription()
    throws TorqueException, IllegalValueException, ObjectAlreadyExistsException, Exception
  {
    // Replaces rather than merges: every existing description link for this classification is
    // deleted. Each langstring is then saved first so it has an id before a link row pointing at
    // it is inserted. Old langstring rows themselves are not deleted here.
    if (description != null)
    {
      //  remove old
      Criteria crit = new Criteria();
      crit.add(CourseScormMetadataClassificationDescriptionPeer.COURSE_SCORM_METADATA_CLASSIFICATION_ID, getId());
      CourseScormMetadataClassificationDescriptionPeer.doDelete(crit);

      //  add
      Iterator itr = description.keySet().iterator();
      while (itr.hasNext())
      {
        String lang_key = (String)itr.next();
        SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean)description.get(lang_key);
        langstring.save();

        CourseScormMetadataClassificationDescription map = new CourseScormMetadataClassificationDescription();
        map.setCourseScormMetadataLangstringId(langstring.getId());
        map.setCourseScormMetadataClassificationId(getId());
        map.save();
      }
    }
  }

  //  setters
  public void setDescription(HashMap _hash)
  {
    description = _hash;
  }
  public void setKeywords(Vector _keywords)
  {
    keywords = _keywords;
  }
  public void setPurpose(SCORMCourseMetadataVocabularyBean _purpose)
  {
    purpose = _purpose;
  }

  //  update
  protected void updateObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {
    if (keywords != null)
    {
      classification.setKeywordHashCode(hashCode(keywords));
    }
    if (purpose != null)
    {
      classification.setPurpose(purpose.getId());
    }
    if (description != null)
    {
      classification.setDescHashCode(hashCode(description));
    }

    // Same steps as insertObject; a null attribute keeps the stored column value instead of
    // clearing it.
    classification.save();
    saveDescription();
  }
}
