/*
 * Wraps syllabus term rows from the Torque SyllabusTerm table in beans, cached in a static map
 * keyed by term name so that each name resolves to one shared bean. The lookup by name, the list
 * of all terms and the current-term query all reach beans through the protected
 * getTerm(SyllabusTerm), which creates or reuses the cached instance. setCurrent finds the first
 * term flagged current, then clears and saves it before flagging this bean in memory.
 */
package com.elratro.uk.beans;

import com.elratro.torque.SyllabusTerm;
import com.elratro.torque.SyllabusTermPeer;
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

public class SyllabusTermBean
  extends CUBean
  implements Serializable
{
  /**
   * Entries are added by getTerm(SyllabusTerm) and never removed, so in-memory edits to a cached
   * bean are seen by every later lookup of that name.
   */
  private static HashMap terms = new HashMap(3);
  private SyllabusTerm term;
  
  public static SyllabusTermBean getCurrentTerm()
    throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException
  {
    Criteria crit = new Criteria();
    // This always reads the database rather than the cache, because the flag can change; if
    // several rows are flagged 1, the first one returned is used.
    crit.add(SyllabusTermPeer.CURRENT, 1);
    List objList = SyllabusTermPeer.doSelect(crit);
    if (objList.size() == 0)
    {
      throw new ObjectNotFoundException("Could not locate the current term");
    }
    return getTerm((SyllabusTerm) objList.get(0));
  }
  
  public static SyllabusTermBean getTerm(String _term)
    throws TorqueException, ObjectNotFoundException
  {
    // A cache hit skips the database entirely; on a miss the row found by name is cached under its
    // own name.
    SyllabusTermBean term = (SyllabusTermBean) terms.get(_term);
    if (term == null)
    {
      Criteria crit = new Criteria();
      crit.add(SyllabusTermPeer.TERM, _term);
      List objList = SyllabusTermPeer.doSelect(crit);
      if (objList.size() == 0)
      {
        throw new ObjectNotFoundException(
          "Could not locate term with name: " + _term);
      }
      else
      {
        term = getTerm((SyllabusTerm) objList.get(0));
      }
    }
    return term;
  }
  
  protected static SyllabusTermBean getTerm(SyllabusTerm _term)
    throws TorqueException
  {
    String key = _term.getTerm();
    SyllabusTermBean term = (SyllabusTermBean) terms.get(key);
    if (term == null)
    {
      term = new SyllabusTermBean(_term);
      terms.put(key, term);
    }
    return term;
  }
  
  public static Vector getTerms()
    throws TorqueException, ObjectNotFoundException
  {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    // An empty Criteria selects every term row, and each row is mapped to its cached bean, so
    // repeated calls return the same instances.
    Iterator objItr = SyllabusTermPeer.doSelect(crit).iterator();
    while (objItr.hasNext())
    {
      SyllabusTerm obj = (SyllabusTerm) objItr.next();
      SyllabusTermBean term = getTerm(obj);
      vec.addElement(term);
    }
    return vec;
  }
  
  // Inserts the term only if no row with that name exists yet.
  public static void maintainTerm(String _term)
    throws TorqueException
  {
    Criteria crit = new Criteria();
    crit.add(SyllabusTermPeer.TERM, _term);
    List obj_list = SyllabusTermPeer.doSelect(crit);
    // The criteria used to search by name is reused as the insert's column values, so the new row
    // sets only TERM.
    if (obj_list.size() == 0)
    {
      SyllabusTermPeer.doInsert(crit);
    }
  }
  
  public SyllabusTermBean()
    throws TorqueException
  {
    this.term = new SyllabusTerm();
    this.isNew = true;
  }
  
  public SyllabusTermBean(SyllabusTerm _term)
    throws TorqueException
  {
    this.term = _term;
    this.isNew = false;
  }
  
  public String getLabel()
  {
    return this.term.getTerm();
  }
  
  public String getValue()
  {
    return this.term.getTerm();
  }
  
  protected void insertObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {}
  
  public boolean isCurrent()
  {
    // The flag is stored as a short; only 1 reads as current.
    return this.term.getCurrent() == 1;
  }
  
  public void setCurrent(boolean _current)
    throws TorqueException, ObjectNotFoundException, IllegalValueException,
      ObjectAlreadyExistsException, Exception
  {
    SyllabusTermBean existingCurrent = null;
    // The scan walks the cached beans, so flags changed in memory but not yet saved count here
    // too.
    Vector terms = getTerms();
    Iterator itr = terms.iterator();
    while (itr.hasNext())
    {
      SyllabusTermBean term_obj = (SyllabusTermBean) itr.next();
      if (term_obj.isCurrent())
      {
        existingCurrent = term_obj;
        break;
      }
    }
    if ((_current) && (existingCurrent != null))
    {
      // Demoting re-enters setCurrent(false), which rescans but demotes nothing further, then save
      // persists the cleared flag. Example: with A current, B.setCurrent(true) clears and saves A,
      // then sets B to 1.
      existingCurrent.setCurrent(false);
      existingCurrent.save();
    }
    // The new flag is not saved here, so the caller must save this bean. If this term was already
    // current, it is cleared and saved first, then set back to 1 in memory.
    this.term.setCurrent(_current ? (short) 1 : (short) 0);
  }
  
  protected void updateObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {
    this.term.save();
  }
}
