/*
 * Wraps Torque License rows as beans and keeps one bean per license id in a static map, so
 * repeated lookups hand back the same instance. Each static finder builds a Criteria query and
 * passes every returned row through the private getLicense(License), which reuses or fills that
 * map. Beans created with the no-argument constructor join the map only once insertObject has
 * saved them and the row has its id. maintainLicense finds or creates a company license by name; a
 * new license is saved first and then given a requirement row for each license area. Per-area
 * requirement rows are read and written directly through LicenseRequirementPeer and are never
 * cached.
 */
package com.elratro.uk.beans;

import com.elratro.torque.License;
import com.elratro.torque.LicensePeer;
import com.elratro.torque.LicenseRequirement;
import com.elratro.torque.LicenseRequirementPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class LicenseBean extends CUBean implements Serializable {

    /**
     * Shared by every caller and keyed by license id; the shown code only adds entries and never
     * removes them, so a bean stays cached for the life of the class.
     */
    private static HashMap licenses = new HashMap(19);
    /**
     * If the map already holds a bean for this row's id, the passed row is ignored and the cached
     * bean is returned, so the first row object seen for an id is the one kept.
     */
    private static LicenseBean getLicense(License _license) {

        Integer key = new Integer(_license.getLicenseId());
        LicenseBean license = (LicenseBean) licenses.get(key);
        if (license == null) {
            license = new LicenseBean(_license);
            licenses.put(key, license);
        }
        return license;
    }

    /**
     * Checks the cache before querying, so the database is read only for an id not yet seen; an id
     * with no row raises ObjectNotFoundException.
     */
    public static LicenseBean getLicense(int _id)
            throws TorqueException, ObjectNotFoundException {

        Integer key = new Integer(_id);
        LicenseBean license = (LicenseBean) licenses.get(key);
        if (license == null) {
            Criteria crit = new Criteria();
            crit.add(LicensePeer.LICENSE_ID, _id);

            List objList = LicensePeer.doSelect(crit);
            if (objList.size()==0) {
                throw new ObjectNotFoundException(
                        "Could not locate license with id: " + _id);
            }

            // Goes through the private overload so that the fetched row is added to the cache.
            license = LicenseBean.getLicense((License) objList.get(0));
        }

        return license;
    }

    /**
     * Returns every license of the company, sorted by name ascending, with each row mapped through
     * the cache.
     */
    public static Vector getLicenses(CompanyBean _company) throws TorqueException {
        Vector licenses = new Vector();

        Criteria crit = new Criteria();
        crit.add(LicensePeer.COMPANY_ID, _company.getId());
        crit.addAscendingOrderByColumn(LicensePeer.NAME);
        Iterator obj_itr = LicensePeer.doSelect(crit).iterator();
        while (obj_itr.hasNext()) {
            licenses.addElement(LicenseBean.getLicense(
                    (License) obj_itr.next()));
        }

        return licenses;
    }

    /**
     * Matches the name across all companies and needs exactly one row; both zero rows and
     * duplicate rows raise ObjectNotFoundException.
     */
    public static LicenseBean getLicense(String _name) throws TorqueException,
            ObjectNotFoundException {

        Criteria crit = new Criteria();
        crit.add(LicensePeer.NAME, _name);

        List obj_list = LicensePeer.doSelect(crit);
        if (obj_list.size() == 1) {
            return (LicenseBean.getLicense((License) obj_list.get(0)));
        } else {
            throw new ObjectNotFoundException("Unable to find license >" + _name);
        }
    }

    /**
     * Unlike the name lookup, this separates the two failures: zero rows raise
     * ObjectNotFoundException and two or more raise UniqueObjectNotFoundException.
     */
    public static LicenseBean getLicenseForCode(String _code) throws TorqueException,
            ObjectNotFoundException, UniqueObjectNotFoundException {

        Criteria crit = new Criteria();
        crit.add(LicensePeer.CODE, _code);

        List obj_list = LicensePeer.doSelect(crit);
        if (obj_list.size() == 1) {
            return (LicenseBean.getLicense((License) obj_list.get(0)));
        } else if (obj_list.isEmpty()) {
            throw new ObjectNotFoundException("Unable to find license for code >" + _code);
        } else {
            throw new UniqueObjectNotFoundException("Unable to find license >" + _code);
        }
    }

    /**
     * Tries an exact code-and-name match first. With no match it falls back to code only, and any
     * exception from that step, whether nothing found or duplicates, falls through to name only,
     * which can throw in turn. For example, if code A1 with name Basic has no row but two rows
     * carry code A1, the result comes from the name lookup for Basic. Two or more exact matches
     * raise ObjectNotFoundException.
     */
    public static LicenseBean getLicense(String _code, String _name) throws TorqueException,
            ObjectNotFoundException {

        Criteria crit = new Criteria();
        crit.add(LicensePeer.NAME, _name);
        crit.add(LicensePeer.CODE, _code);

        List obj_list = LicensePeer.doSelect(crit);
        if (obj_list.isEmpty()) {
            // get license based on CODE only, falling back to NAME only
            try {
                return (LicenseBean.getLicenseForCode(_code));
            } catch (Exception x) {
                return (LicenseBean.getLicense(_name));
            }
        }
        if (obj_list.size() == 1) {
            return (LicenseBean.getLicense((License) obj_list.get(0)));
        } else {
            throw new ObjectNotFoundException("Unable to find unique license for code/name >" + _code);
        }
    }

    /**
     * Scopes the name match to one company; it needs exactly one row, otherwise
     * ObjectNotFoundException.
     */
    public static LicenseBean getLicense(CompanyBean _company, String _name)
            throws TorqueException, ObjectNotFoundException {

        Criteria crit = new Criteria();
        crit.add(LicensePeer.COMPANY_ID, _company.getId());
        crit.add(LicensePeer.NAME, _name);

        List obj_list = LicensePeer.doSelect(crit);
        if (obj_list.size() == 1) {
            return (LicenseBean.getLicense((License) obj_list.get(0)));
        } else {
            throw new ObjectNotFoundException("Unable to find license >" + _name);
        }
    }

    /**
     * Returns the one existing license for this company and name, creates it when none exists, and
     * raises UniqueObjectNotFoundException when several match.
     */
    public static LicenseBean maintainLicense(CompanyBean _company, String _name, PersonBean _create_person) throws TorqueException, UniqueObjectNotFoundException, ObjectAlreadyExistsException, Exception {
        Criteria crit = new Criteria();
        crit.add(LicensePeer.COMPANY_ID, _company.getId());
        crit.add(LicensePeer.NAME, _name);

        List obj_list = LicensePeer.doSelect(crit);
        if (obj_list.size() == 1) {
            return (LicenseBean.getLicense((License) obj_list.get(0)));
        } else if (obj_list.isEmpty()) {
            // does not exist - create
            LicenseBean license_obj = new LicenseBean();
            license_obj.setCompany(_company);
            // Must come before save: the bean is new, so this sets the create person that
            // insertObject requires.
            license_obj.setCreateOrModifyPerson(_create_person);
            // A new license starts at 125 total credits.
            license_obj.setCreditsRequired(new BigDecimal(125));
            license_obj.setIsActive(true);
            license_obj.setName(_name);
            // Saved before the requirement loop because setRequirement keys each row on getId().
            license_obj.save();

            // Each company license area gets a requirement of 2 credits. Failures are printed and
            // swallowed, so the new license is returned even if some requirement rows were not
            // written.
            try {
                Iterator itr = LicenseAreaBean.getLicenseAreas(_company).iterator();
                while (itr.hasNext()) {
                    LicenseAreaBean license_area_obj = (LicenseAreaBean) itr.next();
                    try {
                        BigDecimal req_credits = new BigDecimal(2);
                        license_obj.setRequirement(license_area_obj, req_credits);
                    } catch (NumberFormatException x) {
                        x.printStackTrace();
                    }
                }
            } catch (Exception x) {
                x.printStackTrace();
            }

            return (license_obj);
        } else {
            throw new UniqueObjectNotFoundException("Unable to find license >" + _name);
        }
    }

    /**
     * The Torque row this bean reads from and writes to.
     */
    private License license;

    public LicenseBean() {
        license = new License();
        // Marks the bean as unsaved, so setCreateOrModifyPerson fills the create person.
        isNew = true;
    }

    /**
     * Wraps a row that already exists; this constructor does not add the bean to the cache.
     */
    public LicenseBean(License _license) {
        license = _license;
        isNew = false;
    }

    public int getId() {
        return (license.getLicenseId());
    }

    /**
     * A null name is shown as an empty string.
     */
    public String getLabel() {
        String name = license.getName();
        if (name == null) {
            return ("");
        }
        return name;
    }

    /**
     * The id as text, e.g. 42 becomes "42".
     */
    public String getValue() {
        return (license.getLicenseId() + "");
    }

    @Override
    protected void insertObject() throws ObjectAlreadyExistsException,
            IllegalValueException, Exception {
        // The create person id must be 1 or more, so setCreateOrModifyPerson has to be called
        // while the bean is new.
        if (license.getCreatePersonId() < 1) {
            throw new IllegalValueException(
                    "Create person not set for License");
        }
        license.setCreationDate(new Date());

        license.save();

        // Cached only after save, because the key is the id the save assigned.
        Integer key = new Integer(license.getLicenseId());
        licenses.put(key, this);
    }

    /**
     * isNew decides which column is set, so this must be called before saving to record a creator.
     */
    public void setCreateOrModifyPerson(PersonBean _person) throws TorqueException {
        if (isNew) {
            license.setCreatePersonId(_person.getId());
        } else {
            license.setModifyPersonId(_person.getId());
        }
    }

    public void setName(String _name) {
        license.setName(_name);
    }

    @Override
    protected void updateObject() throws ObjectAlreadyExistsException,
            IllegalValueException, Exception {
        // An update needs a modify person id of 1 or more, set through setCreateOrModifyPerson on
        // a bean that is not new.
        if (license.getModifyPersonId() < 1) {
            throw new IllegalValueException("Modify person not set for License");
        }
        license.setModificationDate(new Date());
        license.save();
    }

    public boolean isActive() {
        // Active only when the stored short is exactly 1; any other value reads as inactive.
        return (license.getIsactive() == 1);
    }

    public void setIsActive(boolean _b) {
        license.setIsactive(_b ? (short) 1 : (short) 0);
    }

    public void setCompany(CompanyBean _company) throws TorqueException {
        license.setCompanyId(_company.getId());
    }

    /**
     * Updates the requirement row for this license and area, or creates it if none exists; when
     * several rows match, only the first is updated.
     */
    public void setRequirement(LicenseAreaBean _licenseArea, BigDecimal _credits)
            throws TorqueException, Exception {
        // determine if requirement already exists
        Criteria crit = new Criteria();
        crit.add(LicenseRequirementPeer.LICENSE_ID, getId());
        crit.add(LicenseRequirementPeer.LICENSE_AREA_ID, _licenseArea.getId());
        List requirements = LicenseRequirementPeer.doSelect(crit);

        if (requirements.isEmpty()) {
            // create and save new requirement
            LicenseRequirement lic_req = new LicenseRequirement();
            lic_req.setLicenseId(getId());
            lic_req.setLicenseAreaId(_licenseArea.getId());
            lic_req.setCreditsRequired(_credits);
            lic_req.save();
        } else {
            LicenseRequirement lic_req = (LicenseRequirement) requirements.get(0);
            lic_req.setCreditsRequired(_credits);
            lic_req.save();
        }
    }

    /**
     * Returns zero credits when the area has no requirement row.
     */
    public BigDecimal getCreditsRequired(LicenseAreaBean _licenseArea)
            throws TorqueException, Exception {
        // determine if requirement exists
        Criteria crit = new Criteria();
        crit.add(LicenseRequirementPeer.LICENSE_ID, getId());
        crit.add(LicenseRequirementPeer.LICENSE_AREA_ID, _licenseArea.getId());
        List requirements = LicenseRequirementPeer.doSelect(crit);

        if (requirements.isEmpty()) {
            return (BigDecimal.ZERO);
        } else {
            LicenseRequirement lic_req = (LicenseRequirement) requirements.get(0);
            return (lic_req.getCreditsRequired());
        }
    }

    /**
     * Returns an empty string when no row exists; otherwise two decimals rounded half up, e.g. 2
     * gives "2.00" and 1.005 gives "1.01".
     */
    public String getCreditsRequiredString(LicenseAreaBean _licenseArea)
            throws TorqueException, Exception {
        // determine if requirement exists
        Criteria crit = new Criteria();
        crit.add(LicenseRequirementPeer.LICENSE_ID, getId());
        crit.add(LicenseRequirementPeer.LICENSE_AREA_ID, _licenseArea.getId());
        List requirements = LicenseRequirementPeer.doSelect(crit);

        if (requirements.isEmpty()) {
            return ("");
        } else {
            LicenseRequirement lic_req = (LicenseRequirement) requirements.get(0);
            BigDecimal credits = lic_req.getCreditsRequired();
            return (credits.setScale(2, RoundingMode.HALF_UP).toString());
        }
    }

    /**
     * Returns the raw LicenseRequirement rows rather than beans, in whatever order the query
     * yields, since no ordering is set.
     */
    public Vector getRequirements() throws TorqueException {
        Vector vec = new Vector();
        Criteria crit = new Criteria();
        crit.add(LicenseRequirementPeer.LICENSE_ID, getId());
        Iterator itr = LicenseRequirementPeer.doSelect(crit).iterator();
        while (itr.hasNext()) {
            LicenseRequirement obj = (LicenseRequirement) itr.next();
            vec.addElement(obj);
        }
        return (vec);
    }

    /**
     * Credits required by this license.
     * @return BigDecimal
     */
    public BigDecimal getCreditsRequired() {
        return (license.getCreditsRequired());
    }

    /**
     * A null value gives "0.0"; otherwise one decimal rounded half up, e.g. 125 gives "125.0" and
     * 2.25 gives "2.3".
     */
    public String getCreditsRequiredString() {
        if (license.getCreditsRequired() == null) {
            return ("0.0");
        }
        return (license.getCreditsRequired().
                setScale(1, RoundingMode.HALF_UP).toString());
    }

    public void setCreditsRequired(BigDecimal _credits) {
        license.setCreditsRequired(_credits);
    }

    public void setCode(String _code) {
        license.setCode(_code);
    }

    /**
     * A null code is shown as an empty string.
     */
    public String getCodeString() {
        String code = license.getCode();
        if (code == null) {
            return ("");
        } else {
            return (code);
        }
    }
}
