/*
 * Represents a SCORM vocabulary entry as a row plus two sets of language strings, source and
 * value. Each set is a map from language to langstring bean and is stored through its own link
 * table. The public map-based lookup matches on hash codes of the two sets kept on the row: it
 * returns the single matching row, builds and saves a new entry when none matches, or fails when
 * several do. Beans for rows are cached per id in a static map. Saving writes the row first, then
 * replaces the link rows of each set held in memory.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CourseScormMetadataVocabulary;
import com.elratro.torque.CourseScormMetadataVocabularyPeer;
import com.elratro.torque.CourseScormMetadataVocabularySourceLangstring;
import com.elratro.torque.CourseScormMetadataVocabularySourceLangstringPeer;
import com.elratro.torque.CourseScormMetadataVocabularyValueLangstring;
import com.elratro.torque.CourseScormMetadataVocabularyValueLangstringPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class SCORMCourseMetadataVocabularyBean extends CUBean
  implements Serializable {

  /* Session retained objects */
  protected static HashMap<Integer,SCORMCourseMetadataVocabularyBean>hash=new HashMap<Integer,SCORMCourseMetadataVocabularyBean>(11);

  /**
   * Returns the cached bean for the id, or loads the row by id, wraps the first result and caches
   * it; an empty result raises ObjectNotFoundException.
   */
  public static SCORMCourseMetadataVocabularyBean getMetadataVocabulary(int _id)
    throws TorqueException,ObjectNotFoundException {
    Integer key=new Integer(_id);
    SCORMCourseMetadataVocabularyBean vocabulary=(SCORMCourseMetadataVocabularyBean)
      hash.get(key);
    if (vocabulary==null) {
      Criteria crit=new Criteria();
      crit.add(CourseScormMetadataVocabularyPeer.COURSE_SCORM_METADATA_VOCABULARY_ID,_id);
      List objList=CourseScormMetadataVocabularyPeer.doSelect(crit);
      if (objList.size()==0)
	throw new ObjectNotFoundException("Could not locate SCORM vocabulary metadata with id: "+_id);
      vocabulary=getMetadataVocabulary((CourseScormMetadataVocabulary)objList.get(0));
    }
    return vocabulary;
  }

  /**
   * Looks up by content rather than id: both maps are reduced with hashCode() and matched against
   * the stored hash columns, and two or more matches raise UniqueObjectNotFoundException. With no
   * match, a new bean takes the caller's maps and is saved at once, which stores both hash codes
   * and the link rows. It is then returned without entering the id cache.
   */
  public static SCORMCourseMetadataVocabularyBean getMetadataVocabulary(HashMap _source,HashMap _value)
    throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,IllegalValueException,ObjectAlreadyExistsException,Exception {
    Criteria crit=new Criteria();
    crit.add(CourseScormMetadataVocabularyPeer.SOURCE_HASH_CODE,hashCode(_source));
    crit.add(CourseScormMetadataVocabularyPeer.VALUE_HASH_CODE,hashCode(_value));
    List objList=CourseScormMetadataVocabularyPeer.doSelect(crit);
    if (objList.size()>1)
      throw new UniqueObjectNotFoundException("Unique Vocabulary not found.");
    else if (objList.size()==1)
      return getMetadataVocabulary((CourseScormMetadataVocabulary)objList.get(0));
    else {
      SCORMCourseMetadataVocabularyBean obj=new SCORMCourseMetadataVocabularyBean();
      obj.setSource(_source);
      obj.setValue(_value);
      obj.save();
      return obj;
    }
  }

  /**
   * Wraps a row once per id; a later call for the same id returns the existing bean, even when
   * passed a different row object.
   */
  private static SCORMCourseMetadataVocabularyBean getMetadataVocabulary(CourseScormMetadataVocabulary _vocabulary)
    throws TorqueException {
    // private method taking torque objects
    Integer key=new Integer(_vocabulary.getCourseScormMetadataVocabularyId());
    SCORMCourseMetadataVocabularyBean vocabulary=(SCORMCourseMetadataVocabularyBean)
      hash.get(key);
    if (vocabulary==null) {
      vocabulary=new SCORMCourseMetadataVocabularyBean(_vocabulary);
      hash.put(key,vocabulary);
    }
    return vocabulary;
  }

  /**
   * Builds lang,value for each langstring in the map's key iteration order, joins the pieces with
   * |, and returns that string's hashCode widened to long. Example: one entry en/yes hashes
   * "en,yes"; adding fr/oui gives "en,yes|fr,oui" or "fr,oui|en,yes", whichever order the map
   * iterates. The map keys are not used, only each bean's own lang and value, and a value that is
   * not a langstring bean fails the cast.
   */
  private static long hashCode(HashMap _hash) {
    String hash_string="";
    Iterator itr=_hash.keySet().iterator();
    int i=0;
    while(itr.hasNext()) {
      String lang_key=(String)itr.next();
      SCORMCourseMetadataLangstringBean langstring=(SCORMCourseMetadataLangstringBean)
        _hash.get(lang_key);
      if (hash_string.length()>0)
        hash_string+="|";
      hash_string+=langstring.getLang()+","+langstring.getValue();
      i++;
    }
    return hash_string.hashCode();
  }

  public SCORMCourseMetadataVocabularyBean() {
    this.vocabulary=new CourseScormMetadataVocabulary();
    this.isNew=true;
  }
  
  public SCORMCourseMetadataVocabularyBean(CourseScormMetadataVocabulary _vocabulary) {
    this.vocabulary=_vocabulary;
    this.isNew=false;
  }
  
  /* Transient member data */
  private CourseScormMetadataVocabulary vocabulary;
  /**
   * Language to langstring bean. Null means the set was neither loaded nor set, and on save a null
   * set leaves its stored link rows and hash untouched.
   */
  private HashMap<String,SCORMCourseMetadataLangstringBean>source=null;
  private HashMap<String,SCORMCourseMetadataLangstringBean>value=null;
  
  public int getId() {
    return this.vocabulary.getCourseScormMetadataVocabularyId();
  }

  /**
   * Hash codes are refreshed only for sets held in memory. The row is saved before the link rows
   * because those rows take its id through getId().
   */
  protected void insertObject()
    throws Exception {
    if (this.source!=null)
      this.vocabulary.setSourceHashCode(hashCode(this.source));
    if (this.value!=null)
      this.vocabulary.setValueHashCode(hashCode(this.value));
    this.vocabulary.save();
    saveSource();
    saveValue();
  }

  /**
   * Loads the source set once from its link rows, keyed by each langstring's language; when two
   * linked strings share a language, only the later one stays. After this call source is non-null,
   * so the next save rewrites its links from the map.
   */
  private void loadSource() throws TorqueException,ObjectNotFoundException {
    if (this.source==null) {
      this.source=new HashMap<String,SCORMCourseMetadataLangstringBean>(1);
      Criteria crit=new Criteria();
      crit.add(CourseScormMetadataVocabularySourceLangstringPeer.COURSE_SCORM_METADATA_VOCABULARY_ID,getId());
      Iterator itr=CourseScormMetadataVocabularySourceLangstringPeer.doSelect(crit).iterator();
      while(itr.hasNext()) {
	CourseScormMetadataVocabularySourceLangstring obj=(CourseScormMetadataVocabularySourceLangstring)itr.next();
	SCORMCourseMetadataLangstringBean langstring=SCORMCourseMetadataLangstringBean.getMetadataLangstring(obj.getCourseScormMetadataLangstringId());
	this.source.put(langstring.getLang(),langstring);
      }
    }
  }

  /**
   * Same as loadSource, for the value link table.
   */
  private void loadValue() throws TorqueException,ObjectNotFoundException {
    if (this.value==null) {
      this.value=new HashMap<String,SCORMCourseMetadataLangstringBean>(1);
      Criteria crit=new Criteria();
      crit.add(CourseScormMetadataVocabularyValueLangstringPeer.COURSE_SCORM_METADATA_VOCABULARY_ID,getId());
      Iterator itr=CourseScormMetadataVocabularyValueLangstringPeer.doSelect(crit).iterator();
      while(itr.hasNext()) {
	CourseScormMetadataVocabularyValueLangstring obj=(CourseScormMetadataVocabularyValueLangstring)itr.next();
	SCORMCourseMetadataLangstringBean langstring=SCORMCourseMetadataLangstringBean.getMetadataLangstring(obj.getCourseScormMetadataLangstringId());
	this.value.put(langstring.getLang(),langstring);
      }
    }
  }

  /**
   * Replaces the stored source set: all existing link rows for this vocabulary are deleted, then
   * each langstring is saved so it has an id, and a new link row is written for it. An empty map
   * therefore removes all source links, while a null map skips the whole step.
   */
  private void saveSource() throws TorqueException,Exception {
    if (this.source!=null) {
      Criteria crit=new Criteria();
      crit.add(CourseScormMetadataVocabularySourceLangstringPeer.COURSE_SCORM_METADATA_VOCABULARY_ID,getId());
      CourseScormMetadataVocabularySourceLangstringPeer.doDelete(crit);
      Iterator itr=this.source.keySet().iterator();
      while(itr.hasNext()) {
	String lang_key=(String)itr.next();
	SCORMCourseMetadataLangstringBean langstring=(SCORMCourseMetadataLangstringBean)
	  this.source.get(lang_key);
	langstring.save();
	CourseScormMetadataVocabularySourceLangstring map_obj=new CourseScormMetadataVocabularySourceLangstring();
	map_obj.setCourseScormMetadataVocabularyId(getId());
	map_obj.setCourseScormMetadataLangstringId(langstring.getId());
	map_obj.save();
      }
    }
  }

  /**
   * Mirror of saveSource for the value set and its link table.
   */
  private void saveValue() throws TorqueException,Exception {
    if (this.value!=null) {
      Criteria crit=new Criteria();
      crit.add(CourseScormMetadataVocabularyValueLangstringPeer.COURSE_SCORM_METADATA_VOCABULARY_ID,getId());
      CourseScormMetadataVocabularyValueLangstringPeer.doDelete(crit);
      Iterator itr=this.value.keySet().iterator();
      while(itr.hasNext()) {
	String lang_key=(String)itr.next();
	SCORMCourseMetadataLangstringBean langstring=(SCORMCourseMetadataLangstringBean)
	  this.value.get(lang_key);
	langstring.save();
	CourseScormMetadataVocabularyValueLangstring map_obj=new CourseScormMetadataVocabularyValueLangstring();
	map_obj.setCourseScormMetadataVocabularyId(getId());
	map_obj.setCourseScormMetadataLangstringId(langstring.getId());
	map_obj.save();
      }
    }
  }

  /**
   * Keeps the caller's map itself, so later changes to that map show up in the next save; its
   * values must be SCORMCourseMetadataLangstringBean.
   */
  public void setSource(HashMap _source) {
    this.source=_source; 
  }

  public void setValue(HashMap _value) {
    this.value=_value; 
  }

  /**
   * Same steps as insertObject: refresh the hashes of the sets in memory, save the row, then
   * rewrite both link tables.
   */
  protected void updateObject()
    throws ObjectAlreadyExistsException,IllegalValueException,Exception {
    if (this.source!=null)
      this.vocabulary.setSourceHashCode(hashCode(this.source));
    if (this.value!=null)
      this.vocabulary.setValueHashCode(hashCode(this.value));
    this.vocabulary.save();
    saveSource();
    saveValue();
  }
  
}
