/*
 * Wraps Torque Reqsetaudience rows and caches one bean per audience/program pair in a static map.
 * Each row links an audience to a program (requirement set) and carries a requirement type and a
 * complete-by date. Lookups check the map under a composite string key and load the row on a miss,
 * and lists by program or by audience resolve each row through that keyed lookup. Deletion drops
 * the cached bean first and then removes the database row. Label and value come from the linked
 * audience.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Reqsetaudience;
import com.elratro.torque.ReqsetaudiencePeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class ProgramAudienceBean
  extends CUBean
  implements Serializable
{
  /**
   * Cache keyed by "audienceId|programId", e.g. audience 7 in program 12 is "7|12"; the separator
   * keeps pairs such as 1,23 and 12,3 apart.
   */
  private static HashMap program_audiences = new HashMap(11);

  public static void deleteProgramAudience(int _audience_id, int _program_id)
    throws TorqueException, IOException, IllegalValueException,
      ObjectNotFoundException, ObjectAlreadyExistsException, Exception
  {
    // The cached bean is removed whatever the table holds, so a later lookup reloads the pair from
    // the database.
    String key = _audience_id+"|"+_program_id;
    ProgramAudienceBean audience =
      (ProgramAudienceBean) program_audiences.remove(key);
    Criteria crit = new Criteria();
    crit.add(ReqsetaudiencePeer.AUDIENCEID, _audience_id);
    crit.add(ReqsetaudiencePeer.REQUIREMENTSETID, _program_id);
    List objList = ReqsetaudiencePeer.doSelect(crit);
    // The row is deleted only when exactly one row matches; with zero or several matches the table
    // is left unchanged.
    if(objList.size() == 1)
    {
      Reqsetaudience program_audience_obj =
        (Reqsetaudience) objList.get(0);
      ReqsetaudiencePeer.doDelete(program_audience_obj);
    }
  }

  /**
   * Returns the cached bean for the pair or loads the first matching row; no row raises
   * ObjectNotFoundException, with the composite key in the message.
   */
  public static ProgramAudienceBean getProgramAudience(
    int _audience_id, int _program_id)
    throws TorqueException, ObjectNotFoundException
  {
    String key = _audience_id+"|"+_program_id;
    ProgramAudienceBean audience =
      (ProgramAudienceBean) program_audiences.get(key);
    if(audience == null)
    {
      Criteria crit = new Criteria();
      crit.add(ReqsetaudiencePeer.AUDIENCEID, _audience_id);
      crit.add(ReqsetaudiencePeer.REQUIREMENTSETID, _program_id);
      List objList = ReqsetaudiencePeer.doSelect(crit);
      if(objList.size() == 0)
      {
        throw new ObjectNotFoundException("Could not locate ProgramAudience with id: "
          +key);
      }
      Reqsetaudience program_audience_obj =
        (Reqsetaudience) objList.get(0);
      audience = getProgramAudience(program_audience_obj);
    }
    return audience;
  } // getProgramAudience

  /**
   * Builds the same key from the row's own ids and returns an existing bean when one is present,
   * in which case the passed row is not used.
   */
  protected static ProgramAudienceBean getProgramAudience(
    Reqsetaudience _program_audience)
    throws TorqueException
  {
    String key = _program_audience.getAudienceid() +"|"
      +_program_audience.getRequirementsetid();
    ProgramAudienceBean audience =
      (ProgramAudienceBean) program_audiences.get(key);
    if(audience == null)
    {
      audience = new ProgramAudienceBean(_program_audience);
      program_audiences.put(key, audience);
    }
    return audience;
  }

  /**
   * Lists every audience linked to the program; each row is resolved by its id pair, so a row that
   * is not yet cached is selected a second time.
   */
  public static Vector getProgramAudiences(CertificationBean _program)
    throws TorqueException, ObjectNotFoundException
  {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(ReqsetaudiencePeer.REQUIREMENTSETID, _program.getId());
    Iterator itr = ReqsetaudiencePeer.doSelect(crit).iterator();
    while(itr.hasNext())
    {
      Reqsetaudience obj = (Reqsetaudience) itr.next();
      vec.addElement(getProgramAudience(obj.getAudienceid(),
        obj.getRequirementsetid()));
    }
    return vec;
  }

  /**
   * Works like the program overload but filters by audience, building each key from the given
   * audience's id.
   */
  public static Vector getProgramAudiences(AudienceBean _audience)
    throws TorqueException, ObjectNotFoundException
  {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(ReqsetaudiencePeer.AUDIENCEID, _audience.getId());
    Iterator itr = ReqsetaudiencePeer.doSelect(crit).iterator();
    while(itr.hasNext())
    {
      Reqsetaudience obj = (Reqsetaudience) itr.next();
      vec.addElement(getProgramAudience(_audience.getId(),
        obj.getRequirementsetid()));
    }
    return vec;
  }

  private Reqsetaudience program_audience;

  /**
   * A fresh row marked new; its audience and program ids come from setAudience and setProgram.
   */
  public ProgramAudienceBean()
    throws TorqueException
  {
    program_audience = new Reqsetaudience();
    isNew = true;
  }

  public ProgramAudienceBean(Reqsetaudience _program_audience)
    throws TorqueException
  {
    program_audience = _program_audience;
    isNew = false;
  }

  public AudienceBean getAudience()
    throws TorqueException, ObjectNotFoundException
  {
    return AudienceBean.getAudience(program_audience.getAudienceid());
  }

  public int getAudienceId()
    throws TorqueException, ObjectNotFoundException
  {
    return program_audience.getAudienceid();
  }

  public Date getCompleteByDate()
  {
    return program_audience.getCompleteByDate();
  }

  /**
   * Formats through the inherited getUserDateString; a null date, a null formatted result and any
   * exception all give "".
   */
  public String getCompleteByDateString()
  {
    try
    {
      Date completeByDate = program_audience.getCompleteByDate();
      if(completeByDate == null)
      {
        return "";
      }
      String completeByDateString = getUserDateString(completeByDate);
      if(completeByDateString != null)
      {
        return completeByDateString;
      }
    }
    catch(Exception x) { }
    return "";
  }

  /**
   * The requirement set id is looked up as a certification id.
   */
  public CertificationBean getProgram()
    throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException, IllegalValueException
  {
    return CertificationBean.getCertification(
      program_audience.getRequirementsetid());
  }

  public int getProgramId()
    throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException, IllegalValueException
  {
    return program_audience.getRequirementsetid();
  }

  /**
   * Delegates to the linked audience, so it throws if that audience cannot be found.
   */
  public String getLabel()
    throws TorqueException, ObjectNotFoundException
  {
    AudienceBean audience_obj = getAudience();
    return audience_obj.getLabel();
  }

  public String getRequirementType()
  {
    return program_audience.getRequirementType();
  }

  public String getRequirementTypeString()
  {
    String requirementType = program_audience.getRequirementType();
    if(requirementType == null)
    {
      return "";
    }
    return requirementType;
  }

  public String getValue()
    throws TorqueException, ObjectNotFoundException
  {
    AudienceBean audience_obj = getAudience();
    return audience_obj.getValue();
  }

  /**
   * Saves the new row only; the pair is not put in the cache here.
   */
  protected void insertObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {
    program_audience.save();
  }

  /**
   * Needs an exact, case-sensitive match on "Required"; a null type or a differently cased one
   * gives false.
   */
  public boolean isRequired()
  {
    return ("Required".equals(program_audience.getRequirementType()));
  }

  public void setAudience(AudienceBean _audience)
    throws TorqueException
  {
    program_audience.setAudienceid(_audience.getId());
  }

  public void setCompleteByDate(Date _date)
  {
    program_audience.setCompleteByDate(_date);
  }

  public void setProgram(CertificationBean _program)
    throws TorqueException
  {
    program_audience.setRequirementsetid(_program.getId());
  }

  public void setRequirementType(String _type)
    throws TorqueException
  {
    program_audience.setRequirementType(_type);
  }

  /**
   * Saves the wrapped row; the cache key is not rebuilt, so a bean whose audience or program
   * changed stays under its previous pair.
   */
  protected void updateObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {
    program_audience.save();
  }
}
