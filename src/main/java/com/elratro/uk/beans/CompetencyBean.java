/*
 * Wraps competency database rows in beans that are looked up, listed, created, saved and indexed
 * for search, keeping one bean per competency id in a static cache. The lookups query through
 * CompetencyPeer and pass every row through getCompetency(Competency), so an id already in the
 * cache yields the existing bean and the new row is discarded. The audience-based lists go through
 * AudienceBean and CompetencyAssociationBean instead of querying competencies directly. A new bean
 * needs setCreateOrModifyPerson before it is saved, because insertObject rejects a missing
 * creator. Saving a row also writes its search index document.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Competency;
import com.elratro.torque.CompetencyBehaviorPeer;
import com.elratro.torque.CompetencyPeer;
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

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class CompetencyBean extends CUBean implements Serializable {

    public static void delete(CompetencyBean obj)
            throws org.apache.torque.TorqueException {
        // The cache entry is dropped before the row is deleted, so later lookups of this id go to
        // the database.
        Integer key = new Integer(obj.getId());
        competencies.remove(key);
        CompetencyPeer.doDelete(obj.competency);
    }

    public static CompetencyBean getCompetency(int _id)
            throws TorqueException, ObjectNotFoundException {
        // Id 0 is rejected without a query.
        if (_id == 0) {
            throw new ObjectNotFoundException("Could not locate competency with id: " + _id);
        }
        Integer key = new Integer(_id);
        // A cached bean is returned without touching the database.
        CompetencyBean competency = competencies.get(key);
        if (competency == null) {
            Criteria crit = new Criteria();
            crit.add(CompetencyPeer.COMPETENCY_ID, _id);
            List objList = CompetencyPeer.doSelect(crit);
            if (objList.size() == 0) {
                throw new ObjectNotFoundException("Could not locate competency with id: " + _id);
            } else {
                // Goes through the row-wrapping overload so the loaded bean is also added to the
                // cache.
                competency = getCompetency((Competency) objList.get(0));
            }
        }
        return competency;
    }

    /**
     * Returns the cached bean for the row's id if there is one, otherwise wraps this row and
     * caches it, so callers share one bean per id.
     */
    public static CompetencyBean getCompetency(Competency _competency) {
        CompetencyBean competency = null;
        Integer key = new Integer(_competency.getCompetencyId());
        competency = competencies.get(key);
        if (competency == null) {
            competency = new CompetencyBean(_competency);
            competencies.put(key, competency);
        }
        return competency;
    }

    /**
     * Lists all of the company's competencies, active or not, ordered by type tier and then name;
     * the join with the type table is needed for the tier ordering.
     */
    public static Vector getCompetencies(CompanyBean _company)
            throws org.apache.torque.TorqueException {
        Vector vec = new Vector();
        Criteria crit = new Criteria();
        crit.addJoin(CompetencyTypePeer.COMPETENCY_TYPE_ID,
                CompetencyPeer.COMPETENCY_TYPE_ID);
        crit.add(CompetencyPeer.COMPANY_ID, _company.getId());
        crit.addAscendingOrderByColumn(CompetencyTypePeer.TIER);
        crit.addAscendingOrderByColumn(CompetencyPeer.COMPETENCY_NAME);
        for (Iterator obj_itr = CompetencyPeer.doSelect(crit).iterator(); obj_itr.hasNext(); ) {
            Competency obj = (Competency) obj_itr.next();
            vec.addElement(getCompetency(obj));
        }
        return vec;
    }

    /**
     * Keeps only active competencies and orders by the given column; because of the join, a column
     * of the type table can be named as well.
     */
    public static Vector getCompetencies(CompanyBean _company, String _sort)
            throws org.apache.torque.TorqueException {
        Vector vec = new Vector();
        Criteria crit = new Criteria();
        crit.addJoin(CompetencyTypePeer.COMPETENCY_TYPE_ID,
                CompetencyPeer.COMPETENCY_TYPE_ID);
        crit.add(CompetencyPeer.COMPANY_ID, _company.getId());
        crit.add(CompetencyPeer.IS_ACTIVE, 1);
        crit.addAscendingOrderByColumn(_sort);
        for (Iterator obj_itr = CompetencyPeer.doSelect(crit).iterator();
                obj_itr.hasNext(); ) {
            Competency obj = (Competency) obj_itr.next();
            vec.addElement(getCompetency(obj));
        }
        return vec;
    }

    /**
     * Same filter as the unsorted company list, but within a tier the order is by competency id
     * instead of name.
     */
    public static Vector getCompetenciesSortById(CompanyBean _company)
            throws org.apache.torque.TorqueException {
        Vector vec = new Vector();
        Criteria crit = new Criteria();
        crit.addJoin(CompetencyTypePeer.COMPETENCY_TYPE_ID,
                CompetencyPeer.COMPETENCY_TYPE_ID);
        crit.add(CompetencyPeer.COMPANY_ID, _company.getId());
        crit.addAscendingOrderByColumn(CompetencyTypePeer.TIER);
        crit.addAscendingOrderByColumn(CompetencyPeer.COMPETENCY_ID);
        for (Iterator obj_itr = CompetencyPeer.doSelect(crit).iterator(); obj_itr.hasNext(); ) {
            Competency obj = (Competency) obj_itr.next();
            vec.addElement(getCompetency(obj));
        }
        return vec;
    }

    /**
     * Narrows the company list to one competency type, keeping the tier-then-name ordering.
     */
    public static Vector getCompetencies(CompanyBean _company, CompetencyTypeBean _type)
            throws org.apache.torque.TorqueException {
        Vector vec = new Vector();
        Criteria crit = new Criteria();
        crit.addJoin(CompetencyTypePeer.COMPETENCY_TYPE_ID,
                CompetencyPeer.COMPETENCY_TYPE_ID);
        crit.add(CompetencyPeer.COMPANY_ID, _company.getId());
        crit.add(CompetencyPeer.COMPETENCY_TYPE_ID, _type.getId());
        crit.addAscendingOrderByColumn(CompetencyTypePeer.TIER);
        crit.addAscendingOrderByColumn(CompetencyPeer.COMPETENCY_NAME);
        for (Iterator obj_itr = CompetencyPeer.doSelect(crit).iterator(); obj_itr.hasNext(); ) {
            Competency obj = (Competency) obj_itr.next();
            vec.addElement(getCompetency(obj));
        }
        return vec;
    }

    /**
     * Collects the competencies linked to each of the person's audiences in this company, in
     * audience then association order, keeping the first occurrence of each.
     */
    public static Vector getCompetencies(CompanyBean _company, PersonBean _person)
            throws org.apache.torque.TorqueException, ObjectNotFoundException,
            UniqueObjectNotFoundException {
        Vector vec = new Vector();
        Vector audiences = AudienceBean.getAudiences(_company, _person);
        for (Iterator itr = audiences.iterator(); itr.hasNext(); ) {
            AudienceBean audience = (AudienceBean) itr.next();
            for (Iterator competencyItr = CompetencyAssociationBean.getAssociations(audience).iterator();
                    competencyItr.hasNext(); ) {
                CompetencyAssociationBean ass = (CompetencyAssociationBean) competencyItr.next();
                CompetencyBean competency = ass.getCompetency();
                if (!vec.contains(competency)) {
                    vec.addElement(competency);
                }
            }
        }
        return vec;
    }

    /**
     * Like the audience-based lookup but starts from every audience the person is in and keeps
     * only associations marked required.
     */
    public static Vector getCompetenciesRequired(PersonBean _person)
            throws org.apache.torque.TorqueException, ObjectNotFoundException,
            UniqueObjectNotFoundException {
        Vector vec = new Vector();
        for (Iterator itr = AudienceBean.getAudiences(_person).iterator(); itr.hasNext(); ) {
            AudienceBean audience = (AudienceBean) itr.next();
            for (Iterator competencyItr = CompetencyAssociationBean.getAssociations(audience).iterator();
                    competencyItr.hasNext(); ) {
                CompetencyAssociationBean ass = (CompetencyAssociationBean) competencyItr.next();
                if (ass.isRequired()) {
                    CompetencyBean competency = ass.getCompetency();
                    if (!vec.contains(competency)) {
                        vec.addElement(competency);
                    }
                }
            }
        }
        return vec;
    }

    /**
     * The counterpart of the required list; a competency required for one audience and optional
     * for another appears in both lists.
     */
    public static Vector getCompetenciesOptional(PersonBean _person)
            throws org.apache.torque.TorqueException, ObjectNotFoundException,
            UniqueObjectNotFoundException {
        Vector vec = new Vector();
        for (Iterator itr = AudienceBean.getAudiences(_person).iterator(); itr.hasNext(); ) {
            AudienceBean audience = (AudienceBean) itr.next();
            for (Iterator competencyItr = CompetencyAssociationBean.getAssociations(audience).iterator();
                    competencyItr.hasNext(); ) {
                CompetencyAssociationBean ass = (CompetencyAssociationBean) competencyItr.next();
                if (!ass.isRequired()) {
                    CompetencyBean competency = ass.getCompetency();
                    if (!vec.contains(competency)) {
                        vec.addElement(competency);
                    }
                }
            }
        }
        return vec;
    }

    /**
     * Does not filter on the active flag, so inactive rows count towards the match.
     */
    public static CompetencyBean getCompetency(CompanyBean _company, String _number,
            CompetencyTypeBean _type)
            throws org.apache.torque.TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Vector vec = new Vector();
        Criteria crit = new Criteria();
        crit.add(CompetencyPeer.COMPANY_ID, _company.getId());
        crit.add(CompetencyPeer.COMPETENCY_NUMBER, _number);
        crit.add(CompetencyPeer.COMPETENCY_TYPE_ID, _type.getId());
        List obj_list = CompetencyPeer.doSelect(crit);
        // Exactly one row is a hit; none throws ObjectNotFoundException and two or more throw
        // UniqueObjectNotFoundException.
        if (obj_list.size() == 1) {
            return getCompetency((Competency) (obj_list.get(0)));
        } else if (obj_list.isEmpty()) {
            throw new ObjectNotFoundException("Competency not found for number " + _number);
        } else {
            throw new UniqueObjectNotFoundException("Unique Competency not found for number " + _number);
        }
    }

    /**
     * Matches on number, name and type together and only among active rows.
     */
    public static CompetencyBean getCompetency(CompanyBean _company, String _number, String _name,
            CompetencyTypeBean _type)
            throws org.apache.torque.TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Vector vec = new Vector();
        Criteria crit = new Criteria();
        crit.add(CompetencyPeer.COMPANY_ID, _company.getId());
        crit.add(CompetencyPeer.COMPETENCY_NUMBER, _number);
        crit.add(CompetencyPeer.COMPETENCY_NAME, _name);
        crit.add(CompetencyPeer.COMPETENCY_TYPE_ID, _type.getId());
        crit.add(CompetencyPeer.IS_ACTIVE, 1);
        System.out.println("getCompetency crit >" + crit.toString());
        List obj_list = CompetencyPeer.doSelect(crit);
        if (obj_list.size() == 1) {
            return getCompetency((Competency) (obj_list.get(0)));
        } else if (obj_list.isEmpty()) {
            throw new ObjectNotFoundException("Competency not found for number " + _number);
        } else {
            throw new UniqueObjectNotFoundException("Unique Competency not found for number " + _number);
        }
    }

    /**
     * Finds the active competency with this number, name and type, or creates and saves a public,
     * active one with an empty definition.
     */
    public static CompetencyBean maintainCompetency(CompanyBean _company,
            PersonBean _person,
            String _number,
            String _name,
            CompetencyTypeBean _type)
            throws org.apache.torque.TorqueException, UniqueObjectNotFoundException,
            IllegalValueException, ObjectAlreadyExistsException, Exception {
        System.out.println("maintainCompetency() invoked >" + _number + ":" + _name);
        CompetencyBean comp = null;
        try {
            comp = getCompetency(_company, _number, _name, _type);
        } catch (ObjectNotFoundException x) {
            // An inactive row with the same number, name and type is not found by the lookup, so a
            // new row is created beside it.
            comp = new CompetencyBean();
            // Must come while the bean is new, so the person is written as creator, which
            // insertObject requires.
            comp.setCreateOrModifyPerson(_person);
            comp.setCompany(_company);
            comp.setActive(true);
            comp.setDefinition("");
            comp.setName(_name);
            comp.setNumberString(_number);
            comp.setPublic(true);
            comp.setType(_type);
            comp.save();
        }
        return comp;
    }

    public static void maintainDefaultData() throws TorqueException, Exception {
    }

    /**
     * Creates an unsaved bean around an empty row; isNew selects the insert path and the creator
     * field.
     */
    public CompetencyBean() {
        competency = new Competency();
        isNew = true;
    }

    /**
     * Wraps a row already in the database, so person changes go to the modifier field.
     */
    public CompetencyBean(Competency _competency) {
        competency = _competency;
        isNew = false;
    }

    /**
     * Deletes the behavior row by its id alone and clears this bean's behavior list so the next
     * getBehaviors reloads it.
     */
    public void deleteBehavior(int _behavior_id)
            throws org.apache.torque.TorqueException {
        Criteria crit = new Criteria();
        crit.add(CompetencyBehaviorPeer.COMPETENCY_BEHAVIOR_ID, _behavior_id);
        CompetencyBehaviorPeer.doDelete(crit);
        behaviors = null;
    }

    public CompanyBean getCompany()
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        return CompanyBean.getCompany(competency.getCompanyId());
    }

    public String getDefinitionString() {
        String str = competency.getComment();
        if (str == null) {
            return "";
        }
        return str;
    }

    public int getId() {
        return competency.getCompetencyId();
    }

    /**
     * A null name becomes an empty string.
     */
    public String getLabel() {
        String str = competency.getCompetencyName();
        if (str == null) {
            return "";
        }
        return str;
    }

    public String getName() {
        // Unlike getNameString, this returns null when no name is set.
        return competency.getCompetencyName();
    }

    public String getNameString() {
        String str = competency.getCompetencyName();
        if (str == null) {
            return "";
        }
        return str;
    }

    /**
     * Loaded once and reused until invalidate or deleteBehavior clears it.
     */
    public Vector getBehaviors() throws TorqueException {
        if (behaviors == null) {
            behaviors = CompetencyBehaviorBean.getBehaviors(this);
        }
        return behaviors;
    }

    public CompetencyTypeBean getType()
            throws org.apache.torque.TorqueException, ObjectNotFoundException {
        return CompetencyTypeBean.getType(competency.getCompetencyTypeId());
    }

    /**
     * The id as text, for example 42 gives "42"; also used as the search index key.
     */
    public String getValue() {
        return competency.getCompetencyId() + "";
    }

    public boolean isActive() {
        // The flag is stored as a short; only 1 counts as active.
        return competency.getIsActive() == 1;
    }

    public boolean isPublic() {
        return competency.getIsPublic() == 1;
    }

    public void setActive(boolean _bool) {
        competency.setIsActive(_bool ? (short) 1 : (short) 0);
    }

    public void setCompany(CompanyBean _company) throws TorqueException {
        competency.setCompanyId(_company.getId());
    }

    /**
     * A new bean records the person as creator, a loaded one as modifier; insertObject and
     * updateObject each check only their own field.
     */
    public void setCreateOrModifyPerson(PersonBean _person)
            throws org.apache.torque.TorqueException {
        if (isNew) {
            competency.setCreatePersonId(_person.getId());
        } else {
            competency.setModifyPersonId(_person.getId());
        }
    }

    public void setDefinition(String _definition) {
        competency.setComment(_definition);
    }

    public void setName(String _name) {
        competency.setCompetencyName(_name);
    }

    public void setPublic(boolean _bool) {
        competency.setIsPublic(_bool ? (short) 1 : (short) 0);
    }

    public void setType(CompetencyTypeBean _type)
            throws org.apache.torque.TorqueException {
        competency.setCompetencyTypeId(_type.getId());
    }

    /**
     * Rejects a missing creator (id below 1), stamps the creation date, saves, then caches and
     * indexes.
     */
    protected void insertObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception {
        if (competency.getCreatePersonId() < 1) {
            throw new IllegalValueException("Create person not set for Competency");
        }
        competency.setCreationDate(new java.util.Date());
        competency.save();
        // The id is read after save so the cache key is the one the row was saved under.
        Integer key = new Integer(competency.getCompetencyId());
        competencies.put(key, this);
        index();
    }

    /**
     * Enters the "id" and "keyword" fields that CompetencySearchBean reads from the index; "id"
     * is the key field, so re-indexing replaces the competency's document.
     */
    private void index() {
        Document doc = new Document();
        doc.add(new Field("id", getValue(), Field.Store.YES, Field.Index.TOKENIZED));
        // Name and definition joined by a space, for example "Teamwork" with an empty definition
        // gives "Teamwork ".
        doc.add(new Field("keyword", getNameString() + " " + getDefinitionString(), Field.Store.YES, Field.Index.TOKENIZED));
        CUBean.index(doc, "id");
    }

    /**
     * Clears the per-bean behavior list so the next getBehaviors call queries again.
     */
    public void invalidate() {
        behaviors = null;
    }

    /**
     * Requires a modifier id of at least 1, stamps the modification date, saves and re-indexes;
     * the cache is not touched because this bean is already the shared one.
     */
    protected void updateObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception {
        if (competency.getModifyPersonId() < 1) {
            throw new IllegalValueException("Modify person not set for Competency");
        }
        competency.setModificationDate(new java.util.Date());
        competency.save();
        index();
    }

    public String getNumberString() {
        String str = competency.getCompetencyNumber();
        if (str == null) {
            return "";
        }
        return str;
    }

    public void setNumberString(String _str) {
        competency.setCompetencyNumber(_str);
    }

    // Cache of loaded beans, keyed by competency id
    private static HashMap<Integer, CompetencyBean> competencies = new HashMap(19);
    /**
     * The wrapped row that every getter and setter reads or writes.
     */
    private Competency competency;
    /**
     * Lazily loaded behaviors of this competency; null means not loaded yet.
     */
    private Vector behaviors;
}
