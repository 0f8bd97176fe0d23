/*
 * Wraps a classification taxon row, identified by a string id and the hash code of a multilingual
 * entry, in a bean, with a static id-keyed cache of loaded rows. Callers fetch a taxon by numeric
 * row id, or pass a string id and an entry map to find the single matching row, creating and
 * saving a new one if none matches. Matching on the entry compares only ENTRY_HASH_CODE, so the
 * hash computed at lookup and the one written at save come from the same helper. After the taxon
 * row is saved, saveEntry persists the entry's langstrings as link rows.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CourseScormMetadataClassificationTaxon;
import com.elratro.torque.CourseScormMetadataClassificationTaxonEntry;
import com.elratro.torque.CourseScormMetadataClassificationTaxonEntryPeer;
import com.elratro.torque.CourseScormMetadataClassificationTaxonPeer;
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

public class SCORMCourseMetadataClassificationTaxonBean extends CUBean implements Serializable
{
  //  cache of loaded taxons, keyed by id
  protected static HashMap<Integer, SCORMCourseMetadataClassificationTaxonBean> hash = new HashMap(11);

  //  object
  private CourseScormMetadataClassificationTaxon taxon;

  //  returns object based on id
  public static SCORMCourseMetadataClassificationTaxonBean getMetadataClassificationTaxon(int _id)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
  {
    //  check if in hash
    Integer key = new Integer(_id);
    // A cache hit is the shared instance for that id, so setter changes made on it are visible to
    // every holder.
    SCORMCourseMetadataClassificationTaxonBean taxon = (SCORMCourseMetadataClassificationTaxonBean)hash.get(key);

    //  if not create it
    if (taxon == null)
    {
      Criteria crit = new Criteria();
      crit.add(CourseScormMetadataClassificationTaxonPeer.COURSE_SCORM_METADATA_CLASSIFICATION_TAXON_ID, _id);
      List objList = CourseScormMetadataClassificationTaxonPeer.doSelect(crit);
      // No row with that id raises ObjectNotFoundException; a found row is wrapped and cached by
      // the private overload.
      if (objList.size() == 0)
      {
        throw new ObjectNotFoundException("Could not locate SCORM metadata classification taxon with id: " + _id);
      }

      taxon = getMetadataClassificationTaxon((CourseScormMetadataClassificationTaxon)objList.get(0));
    }

    return taxon;
  }

  //  get metadata by id, entry
  public static SCORMCourseMetadataClassificationTaxonBean getMetadataClassificationTaxon(
    String _id, HashMap _entry)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException, ObjectAlreadyExistsException, Exception
  {
    //  get objects
    Criteria crit = new Criteria();
    // A null id or entry is dropped from the criteria and matches anything. With both null every
    // taxon row is selected, so more than one row in the table makes this throw.
    if (_id != null)
    {
      crit.add(CourseScormMetadataClassificationTaxonPeer.ID, _id);
    }
    if (_entry != null)
    {
      crit.add(CourseScormMetadataClassificationTaxonPeer.ENTRY_HASH_CODE, hashCode(_entry));
    }

    List objList = CourseScormMetadataClassificationTaxonPeer.doSelect(crit);
    // Several matches throw instead of choosing one; a single match comes back through the cache;
    // none leads to creation.
    if (objList.size() > 1)
    {
      throw new UniqueObjectNotFoundException("Unique Classification Taxon not found.");
    }
    else if (objList.size() == 1)
    {
      return getMetadataClassificationTaxon((CourseScormMetadataClassificationTaxon)objList.get(0));
    }

    //  if not found create it
    SCORMCourseMetadataClassificationTaxonBean obj = new SCORMCourseMetadataClassificationTaxonBean();
    // Unlike the entry, the id is passed to setTaxonId even when it is null.
    obj.setTaxonId(_id);
    if (_entry != null)
    {
      obj.setEntry(_entry);
    }
    obj.save();
    // Returned without entering hash, so a later numeric-id lookup caches its own instance for
    // this row.
    return obj;
  }

  //  returns object based on LOM object
  private static SCORMCourseMetadataClassificationTaxonBean getMetadataClassificationTaxon(CourseScormMetadataClassificationTaxon _taxon)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
  {
    //  check if in hash
    Integer key = new Integer(_taxon.getCourseScormMetadataClassificationTaxonId());
    // Only the first wrapper for an id is stored; a later call passing another row object with the
    // same id returns the stored bean.
    SCORMCourseMetadataClassificationTaxonBean taxon = (SCORMCourseMetadataClassificationTaxonBean)hash.get(key);
    if (taxon == null)   //  not in hash, so create it
    {
      taxon = new SCORMCourseMetadataClassificationTaxonBean(_taxon);
      hash.put(key, taxon);
    }

    return taxon;
  }

  //  return hash code
  private static long hashCode(HashMap _hash)
  {
    // Reduces the entry map to "lang,value" pairs joined by "|" in key-set iteration order. For
    // example, a single en/Algebra langstring becomes "en,Algebra". The int String hash of that
    // text is widened to long.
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
  private HashMap entry = null;

  //  constructor
  public SCORMCourseMetadataClassificationTaxonBean()
  {
    super();
    // Fresh unsaved taxon object. setTaxonId writes straight into it, while the entry waits in its
    // field until save.
    taxon = new CourseScormMetadataClassificationTaxon();
    isNew = true;
  }

  //  constructor
  public SCORMCourseMetadataClassificationTaxonBean(CourseScormMetadataClassificationTaxon _taxon)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
  {
    super();
    taxon = _taxon;
    isNew = false;
  }

  //  get taxon id
  public int getId()
  {
    return taxon.getCourseScormMetadataClassificationTaxonId();
  }

  //  save
  protected void insertObject()
    throws Exception
  {
    // The entry hash is set before the row is saved, and the row is saved before saveEntry because
    // the link rows need getId().
    if (entry != null)
    {
      taxon.setEntryHashCode(hashCode(entry));
    }

    taxon.save();
    saveEntry();
  }

  //  save entry
  public void saveEntry()
    throws TorqueException, IllegalValueException, ObjectAlreadyExistsException, Exception
  {
    // Replaces the links: all entry links for this taxon are deleted. Each langstring is then
    // saved so it has an id before its link row is inserted. Langstring rows that are no longer
    // linked stay in place.
    if (entry != null)
    {
      //  remove old
      Criteria crit = new Criteria();
      crit.add(CourseScormMetadataClassificationTaxonEntryPeer.COURSE_SCORM_METADATA_CLASSIFICATION_TAXON_ID, getId());
      CourseScormMetadataClassificationTaxonEntryPeer.doDelete(crit);

      //  add
      Iterator itr = entry.keySet().iterator();
      while (itr.hasNext())
      {
        String lang_key = (String)itr.next();
        SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean)entry.get(lang_key);
        langstring.save();

        CourseScormMetadataClassificationTaxonEntry map = new CourseScormMetadataClassificationTaxonEntry();
        map.setCourseScormMetadataLangstringId(langstring.getId());
        map.setCourseScormMetadataClassificationTaxonId(getId());
        map.save();
      }
    }
  }

  //  setters
  public void setEntry(HashMap _entry)
  {
    // Stored by reference, so the hash and the link rows reflect the map's contents at the next
    // save, not at this call.
    entry = _entry;
  }
  public void setTaxonId(String _id)
  {
    // Goes directly into the wrapped row object, so on a cached bean it changes the shared
    // instance but reaches the database only on the next save.
    taxon.setId(_id);
  }

  //  update
  protected void updateObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {
    // Same as insertObject; a null entry leaves both the stored hash and the existing links
    // unchanged.
    if (entry != null)
    {
      taxon.setEntryHashCode(hashCode(entry));
    }

    taxon.save();
    saveEntry();
  }
}
