/*
 * Wraps syllabus year rows in beans, cached in a static map keyed by year name so that each name
 * resolves to one shared instance. Lookups by name, the full and active-only lists and the
 * current-year query all reach beans through the protected getYear(SyllabusYear), which creates or
 * reuses the cached bean. setCurrent finds the first year flagged current, then clears and saves
 * it before flagging this bean in memory. setYear acts only on beans not yet saved, and both
 * insertObject and updateObject persist through the wrapped row's own save.
 */
package com.elratro.uk.beans;

import com.elratro.torque.SyllabusYear;
import com.elratro.torque.SyllabusYearPeer;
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

public class SyllabusYearBean
  extends CUBean
  implements Serializable
{
  /**
   * Never cleared, so a year stays cached, with any unsaved edits, for the life of the class.
   */
  private static HashMap years = new HashMap(5);
  private SyllabusYear year;
  
  public static Vector getActiveYears()
    throws TorqueException, ObjectNotFoundException
  {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    // Active filtering is done in Java over every row rather than in the criteria; a year counts
    // as active only when its flag is exactly 1.
    Iterator objItr = SyllabusYearPeer.doSelect(crit).iterator();
    while (objItr.hasNext())
    {
      SyllabusYear obj = (SyllabusYear) objItr.next();
      if (obj.getActive() == 1)
      {
        SyllabusYearBean year = getYear(obj);
        vec.addElement(year);
      }
    }
    return vec;
  }
  
  public static SyllabusYearBean getCurrentYear()
    throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException
  {
    Criteria crit = new Criteria();
    // This always reads the database; if several rows are flagged current, the first one returned
    // wins.
    crit.add(SyllabusYearPeer.CURRENT, 1);
    List objList = SyllabusYearPeer.doSelect(crit);
    if (objList.size() == 0)
    {
      throw new ObjectNotFoundException("Could not locate the current year");
    }
    return getYear((SyllabusYear) objList.get(0));
  }
  
  public static SyllabusYearBean getYear(String _year)
    throws TorqueException, ObjectNotFoundException
  {
    // The cache is checked first. On a miss the row is looked up by YEAR and cached under the name
    // taken from the row.
    SyllabusYearBean year = (SyllabusYearBean) years.get(_year);
    if (year == null)
    {
      Criteria crit = new Criteria();
      crit.add(SyllabusYearPeer.YEAR, _year);
      List objList = SyllabusYearPeer.doSelect(crit);
      if (objList.size() == 0)
      {
        throw new ObjectNotFoundException(
          "Could not locate year with name: " + _year);
      }
      else
      {
        year = getYear((SyllabusYear) objList.get(0));
      }
    }
    return year;
  }
  
  protected static SyllabusYearBean getYear(SyllabusYear _year)
    throws TorqueException
  {
    String key = _year.getYear();
    SyllabusYearBean year = (SyllabusYearBean) years.get(key);
    if (year == null)
    {
      year = new SyllabusYearBean(_year);
      years.put(key, year);
    }
    return year;
  }
  
  public static Vector getYears()
    throws TorqueException, ObjectNotFoundException
  {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    Iterator objItr = SyllabusYearPeer.doSelect(crit).iterator();
    while (objItr.hasNext())
    {
      SyllabusYear obj = (SyllabusYear) objItr.next();
      SyllabusYearBean year = getYear(obj);
      vec.addElement(year);
    }
    return vec;
  }
  
  public SyllabusYearBean()
    throws TorqueException
  {
    this.year = new SyllabusYear();
    this.isNew = true;
  }
  
  public SyllabusYearBean(SyllabusYear _year)
    throws TorqueException
  {
    this.year = _year;
    this.isNew = false;
  }
  
  /**
   * This compares years by name. As an overload that takes SyllabusYearBean, it is chosen only
   * when the argument's static type is SyllabusYearBean; calls typed as Object go to
   * equals(Object).
   */
  public boolean equals(SyllabusYearBean _year)
  {
    if (_year == null) {
      return false;
    }
    return _year.getLabel().equals(getLabel());
  }
  
  public String getLabel()
  {
    return this.year.getYear();
  }
  
  public String getValue()
  {
    return this.year.getYear();
  }
  
  public String getYearString()
  {
    String returnString = this.year.getYear();
    // For a year with no name yet, this returns an empty string where getLabel would return null.
    if (returnString == null) {
      returnString = "";
    }
    return returnString;
  }
  
  protected void insertObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {
    this.year.save();
  }
  
  public boolean isActive()
  {
    return this.year.getActive() == 1;
  }
  
  public boolean isCurrent()
  {
    return this.year.getCurrent() == 1;
  }
  
  public void setActive(boolean _active)
  {
    this.year.setActive(_active ? (short) 1 : (short) 0);
  }
  
  public void setCurrent(boolean _current)
    throws TorqueException, ObjectNotFoundException, IllegalValueException,
      ObjectAlreadyExistsException, Exception
  {
    SyllabusYearBean existingCurrent = null;
    // The scan walks cached beans, so unsaved in-memory flags are seen.
    Vector years = getYears();
    Iterator itr = years.iterator();
    while (itr.hasNext())
    {
      SyllabusYearBean year_obj = (SyllabusYearBean) itr.next();
      if (year_obj.isCurrent())
      {
        existingCurrent = year_obj;
        break;
      }
    }
    if ((_current) && (existingCurrent != null))
    {
      // Demoting re-enters setCurrent(false), which rescans but clears nothing else, and save then
      // persists the cleared flag. Example: with 2023 current, calling setCurrent(true) on 2024
      // clears and saves 2023.
      existingCurrent.setCurrent(false);
      existingCurrent.save();
    }
    // This bean's flag is only set in memory; the caller must save it. If this year was already
    // current, it is cleared, saved and set back to 1.
    this.year.setCurrent(_current ? (short) 1 : (short) 0);
  }
  
  // The year name can only be set before the object is first saved.
  public void setYear(String _year)
    throws TorqueException
  {
    if (isNew()) {
      // On saved or loaded beans the call is silently ignored, which keeps a cached bean's name
      // equal to its key in years.
      this.year.setYear(_year);
    }
  }
  
  protected void updateObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {
    this.year.save();
  }
}
