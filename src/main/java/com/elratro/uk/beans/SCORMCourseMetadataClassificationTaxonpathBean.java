/*
 * Wraps a classification taxonpath row in a bean, with a static id-keyed cache so a row loaded by
 * id is wrapped once and reused. The only data this bean writes is a hash code of a multilingual
 * source map. insertObject or updateObject sets that hash on the row just before saving it, and
 * the source langstrings themselves are not stored here. Lookup is by numeric row id only.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CourseScormMetadataClassificationTaxonpath;
import com.elratro.torque.CourseScormMetadataClassificationTaxonpathPeer;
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

public class SCORMCourseMetadataClassificationTaxonpathBean extends CUBean implements Serializable
{
  //  cache of loaded taxonpaths, keyed by id
  protected static HashMap<Integer, SCORMCourseMetadataClassificationTaxonpathBean> hash = new HashMap(11);

  //  object
  private CourseScormMetadataClassificationTaxonpath taxonpath;

  //  returns object based on id
  public static SCORMCourseMetadataClassificationTaxonpathBean getMetadataClassificationTaxonpath(int _id)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
  {
    //  check if in hash
    Integer key = new Integer(_id);
    // A cache hit returns the shared bean. On a miss the row is selected by id, and an empty
    // result raises ObjectNotFoundException.
    SCORMCourseMetadataClassificationTaxonpathBean taxonpath = (SCORMCourseMetadataClassificationTaxonpathBean)hash.get(key);

    //  if not create it
    if (taxonpath == null)
    {
      Criteria crit = new Criteria();
      crit.add(CourseScormMetadataClassificationTaxonpathPeer.COURSE_SCORM_METADATA_CLASSIFICATION_TAXONPATH_ID, _id);
      List objList = CourseScormMetadataClassificationTaxonpathPeer.doSelect(crit);
      if (objList.size() == 0)
      {
        throw new ObjectNotFoundException("Could not locate SCORM metadata taxonpath with id: " + _id);
      }

      taxonpath = getMetadataClassificationTaxonpath((CourseScormMetadataClassificationTaxonpath)objList.get(0));
    }

    return taxonpath;
  }

  //  returns object based on LOM object
  private static SCORMCourseMetadataClassificationTaxonpathBean getMetadataClassificationTaxonpath(CourseScormMetadataClassificationTaxonpath _taxonpath)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
  {
    //  check if in hash
    Integer key = new Integer(_taxonpath.getCourseScormMetadataClassificationTaxonpathId());
    // The first bean stored for an id wins; later calls with a different row object for that id
    // still return it.
    SCORMCourseMetadataClassificationTaxonpathBean taxonpath = (SCORMCourseMetadataClassificationTaxonpathBean)hash.get(key);
    if (taxonpath == null)   //  not in hash, so create it
    {
      taxonpath = new SCORMCourseMetadataClassificationTaxonpathBean(_taxonpath);
      hash.put(key, taxonpath);
    }

    return taxonpath;
  }

  //  return hash code
  private static long hashCode(HashMap _hash)
  {
    // Reduces the source map to "lang,value" pairs joined by "|" in key-set order. For example,
    // en/Catalogue plus fr/Catalogue gives "en,Catalogue|fr,Catalogue", which is hashed as an int
    // and widened to long.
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

  //  attributes
  private HashMap source = null;

  //  constructor
  public SCORMCourseMetadataClassificationTaxonpathBean()
  {
    super();
    taxonpath = new CourseScormMetadataClassificationTaxonpath();
    // isNew is true for an unsaved row object; the wrapping constructor sets it false.
    isNew = true;
  }

  //  constructor
  public SCORMCourseMetadataClassificationTaxonpathBean(CourseScormMetadataClassificationTaxonpath _taxonpath)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
  {
    super();
    taxonpath = _taxonpath;
    isNew = false;
  }

  //  get taxonpath id
  public int getId()
  {
    return taxonpath.getCourseScormMetadataClassificationTaxonpathId();
  }

  //  save
  protected void insertObject()
    throws Exception
  {
    // Without a source the hash column is not set, so a new row is saved without it and an updated
    // row keeps its stored hash.
    if (source != null)
    {
      taxonpath.setSourceHashCode(hashCode(source));
    }

    taxonpath.save();
  }

  //  setters
  public void setSource(HashMap _hash)
  {
    // Stored by reference; the hash is computed from the map's contents at the next save, not now.
    source = _hash;
  }

  //  update
  protected void updateObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {
    // Same as insertObject: only the source hash is refreshed before saving.
    if (source != null)
    {
      taxonpath.setSourceHashCode(hashCode(source));
    }

    taxonpath.save();
  }
}
