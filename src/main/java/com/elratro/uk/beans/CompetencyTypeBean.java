/*
 * Wraps competency type rows and keeps one static cache of wrappers keyed by type id, so lookups
 * of the same id through getType return the same bean. Lookup by id checks the cache before
 * querying. Lookup by company and name, and the per-company listing, always query but pass each
 * row through the cache. maintainType finds a type by name or creates and saves one at tier 1, and
 * insertObject adds newly saved beans to the cache. The getters format name, tier and id as
 * strings for display.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Competency;
import com.elratro.torque.CompetencyPeer;
import com.elratro.torque.CompetencyType;
import com.elratro.torque.CompetencyTypePeer;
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

public class CompetencyTypeBean extends CUBean implements Serializable
{
    /**
     * Shared by all callers for the life of the class; entries are added but never removed.
     */
    private static HashMap types = new HashMap(19);

    private CompetencyType type;

    public static CompetencyTypeBean getType (int _id)
        throws TorqueException, ObjectNotFoundException
    {
        // Id 0 is rejected before any cache lookup or query.
        if (_id == 0)
            throw new ObjectNotFoundException("Could not locate competency type with id: "+_id);

        Integer key = new Integer(_id);


        CompetencyTypeBean type = (CompetencyTypeBean) types.get(key);

        if (type == null)
        {
            // retrieve the competency type from the database
            Criteria crit = new Criteria();
            crit.add(CompetencyTypePeer.COMPETENCY_TYPE_ID, _id);

            // Only the first row is used, and wrapping it through the private overload also caches
            // it.
            List objList = CompetencyTypePeer.doSelect(crit);
            if (objList.size() == 0)
                throw new ObjectNotFoundException("Could not locate competency type with id: "+_id);
            else
                type = getType((CompetencyType) objList.get(0));
        }

        return type;
    }

    /**
     * When a wrapper for the row's id is already cached, that wrapper is returned and the passed
     * row is not used; otherwise the row is wrapped and cached.
     */
    private static CompetencyTypeBean getType (CompetencyType _type)
    {
        Integer key = new Integer(_type.getCompetencyTypeId());

        CompetencyTypeBean type = (CompetencyTypeBean) types.get(key);
        if (type == null)
        {
            type = new CompetencyTypeBean(_type);
            types.put(key, type);
        }

        return type;
    }

    public static Vector getTypes (CompanyBean _company)
        throws TorqueException
    {
        Vector vec = new Vector();
        Criteria crit = new Criteria();
        crit.add(CompetencyTypePeer.COMPANY_ID,
                 _company.getId());
        // Ordered by tier, then by name within a tier.
        crit.addAscendingOrderByColumn(CompetencyTypePeer.TIER);
        crit.addAscendingOrderByColumn(CompetencyTypePeer.COMPETENCY_TYPE_NAME);

        Iterator obj_itr = CompetencyTypePeer.doSelect (crit).iterator();
        while (obj_itr.hasNext())
        {
            CompetencyType obj = (CompetencyType) obj_itr.next();
            vec.addElement(getType(obj));
        }

        return vec;
    }

    public static CompetencyTypeBean getType (CompanyBean _company, String _name)
        throws TorqueException, ObjectNotFoundException
    {
        Criteria crit = new Criteria();
        crit.add (CompetencyTypePeer.COMPANY_ID, _company.getId());
        // Names match exactly within the company, with no cache lookup by name; if several rows
        // match, the first one is taken.
        crit.add (CompetencyTypePeer.COMPETENCY_TYPE_NAME, _name);
        List objList = CompetencyTypePeer.doSelect (crit);
        if (objList.size() == 0)
            throw new ObjectNotFoundException("Could not locate competency type with name: "+_name);
        else
            return getType((CompetencyType) objList.get(0));
    }

    public static CompetencyTypeBean maintainType (CompanyBean _company, String _name) 
        throws TorqueException, UniqueObjectNotFoundException, 
               IllegalValueException, ObjectAlreadyExistsException, 
               Exception
    {
        CompetencyTypeBean type = null;
        try 
        {
            type = getType (_company, _name);
        }
        catch (ObjectNotFoundException x)
        {
            // Only a not-found result creates a type; it gets tier 1 and is saved at once, while
            // other exceptions propagate to the caller.
            type = new CompetencyTypeBean();
            type.setCompany(_company);
            type.setName(_name);
            type.setTier((short) 1);
            type.save();
        }
        return type;
    }

    public CompetencyTypeBean()
    {
        type = new CompetencyType();
        isNew = true;
    }

    public CompetencyTypeBean (CompetencyType _type)
    {
        type = _type;
        isNew = false;
    }

    /**
     * An overload rather than an override of Object.equals; an unsaved bean never compares equal,
     * not even to itself, and saved beans compare by id.
     */
    public boolean equals (CompetencyTypeBean _type)
    {
        if (_type == null)
            return false;
        else if (isNew())
            return false;
        else if (_type.isNew())
            return false;
        else
            return (_type.getId() == getId());
    }

    public CompanyBean getCompany() throws TorqueException,
                                           ObjectNotFoundException,
                                           UniqueObjectNotFoundException
    {
        return CompanyBean.getCompany(type.getCompanyId());
    }

    public Vector getCompetencies()
        throws TorqueException
    {
        Vector vec = new Vector();

        Criteria crit = new Criteria();
        crit.add(CompetencyPeer.COMPETENCY_TYPE_ID, getId());
        crit.addAscendingOrderByColumn (CompetencyPeer.COMPETENCY_NAME);

        Iterator itr = CompetencyPeer.doSelect(crit).iterator();

        while (itr.hasNext())
            vec.addElement(CompetencyBean.getCompetency((Competency) itr.next()));

        return vec;
    }

    public int getId()
    {
        return type.getCompetencyTypeId();
    }

    public String getLabel()
    {
        String str = type.getCompetencyTypeName();
        // A missing name yields an empty label whatever the tier.
        if(str==null)
        {
            return "";
        }        
        // Tier 2 with name "Core" gives "Tier 2 - Core"; a tier of 0 or below shows the name
        // alone.
        if (type.getTier() > 0)
            return "Tier "+type.getTier()+" - "+type.getCompetencyTypeName();
        else
            return type.getCompetencyTypeName();
    }

    public String getNameString()
    {
        String str = type.getCompetencyTypeName();
        if (str == null)
            return "";
        else
            return str;
    }

    public String getTierString()
    {
        // A tier of 0 or below renders as an empty string.
        if (type.getTier() > 0)
            return type.getTier()+"";
        else 
            return "";
    }

    public String getValue()
    {
        // The id as text: id 7 gives "7".
        return type.getCompetencyTypeId()+"";
    }

    protected void insertObject()
        throws ObjectAlreadyExistsException, IllegalValueException, Exception
    {
        // The row is saved before the cache key is read, so the key is taken from the stored row.
        type.save();

        Integer key = new Integer(type.getCompetencyTypeId());
        types.put(key, this);
    }

    public void setCompany (CompanyBean _company)
        throws TorqueException
    {
        type.setCompanyId(_company.getId());
    }

    public void setName (String _name)
    {
        type.setCompetencyTypeName(_name);
    }

    public void setTier (short _tier)
    {
        type.setTier(_tier);
    }    

    protected void updateObject()
        throws ObjectAlreadyExistsException, IllegalValueException, Exception
    {
        // Only the wrapped row is written; the cache needs no change because it is keyed by id,
        // and the id is not altered here.
        type.save();
    }
}
