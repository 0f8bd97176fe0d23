/*
 * Wraps country reference rows, each identified by its country name, and caches the wrappers in a
 * static map keyed by that name. getCountry checks the cache, then queries by name and caches the
 * first match. maintainCountry inserts a name only when no row has it yet, and does not touch the
 * cache. Equality compares names, and both persistence hooks here have empty bodies.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CountryRef;
import com.elratro.torque.CountryRefPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class CountryBean extends CUBean implements Serializable
{
    /**
     * Keys are the exact country strings, so a lookup with different case or spacing misses the
     * cache and falls back to the query.
     */
    private static HashMap countries = new HashMap(61);

    private CountryRef country;

    public static CountryBean getCountry(String _key)
        throws TorqueException, ObjectNotFoundException
    {
        CountryBean country = (CountryBean) countries.get(_key);

        if (country == null)
        {
            // retrieve object from db
            Criteria crit = new Criteria();
            crit.add (CountryRefPeer.COUNTRY, _key);

            List objList = CountryRefPeer.doSelect(crit);
            // A name with no row throws rather than returning null.
            if (objList.size() == 0)
                throw new ObjectNotFoundException("Could not locate country: "+_key);
            else 
                country = getCountry((CountryRef) objList.get(0));
        }

        return country;
    }

    protected static CountryBean getCountry (CountryRef _country)
        throws TorqueException
    {
        String key = _country.getCountry();

        CountryBean country = (CountryBean) countries.get(key);
        // A wrapper that is already cached is returned in place of a new one for the passed row.
        if (country == null)
        {
            country = new CountryBean(_country);
            countries.put(key, country);
        }

        return country;
    }

    public static void maintainCountry (String _country) 
        throws TorqueException, Exception
    {
        Criteria crit = new Criteria();
        crit.add(CountryRefPeer.COUNTRY, _country);
        
        List obj_list = CountryRefPeer.doSelect(crit);
        
        if (obj_list.size() == 0)
        {    
            // The Criteria used for the lookup also supplies the column value for the new row; no
            // wrapper is cached until a later getCountry loads it.
            CountryRefPeer.doInsert(crit);
        }
    }

    public CountryBean()
        throws TorqueException
    {
        this.country = new CountryRef();
        isNew = true;
    }

    public CountryBean (CountryRef _country)
        throws TorqueException
    {
        this.country = _country;
        isNew = false;
    }

    public boolean equals (CountryBean _country)
    {
        // Names are compared through getNameString, so two beans that both have no name count as
        // equal.
        if (getNameString().equals(_country.getNameString()))
            return true;
        else
            return false;
    }

    public String getName()
    {
        return this.country.getCountry();
    }

    public String getNameString()
    {
        String name = this.country.getCountry();
        if (name == null)
            return "";
        else
            return name;
    }

    /**
     * Country rows are written by maintainCountry; this hook and updateObject do no database work.
     */
    protected void insertObject() throws ObjectAlreadyExistsException,
                                         IllegalValueException,
                                         Exception
    {}

    protected void updateObject() throws ObjectAlreadyExistsException,
                                         IllegalValueException,
                                         Exception
    {}
}
