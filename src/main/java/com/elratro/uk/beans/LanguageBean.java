/*
 * Wraps LanguageRef rows in LanguageBean objects and keeps one bean per language id in a static
 * map shared by every caller. Lookups by id or by record go through that map, reading the database
 * only on a miss, and insertObject adds a newly saved language to it. The default language is the
 * row whose name equals DEFAULT_LANGUAGE, which maintainDefaultData creates when it is absent.
 */
package com.elratro.uk.beans;

import com.elratro.torque.LanguageRef;
import com.elratro.torque.LanguageRefPeer;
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

public class LanguageBean extends CUBean implements Serializable {

	public static final String DEFAULT_LANGUAGE = "English";

	/**
	 * Cache of beans keyed by Integer language id; the code here only adds entries and never
	 * removes them.
	 */
	private static HashMap idLanguages = new HashMap(17);

	private LanguageRef language;

	/**
	 * Requires exactly one row named DEFAULT_LANGUAGE: none throws ObjectNotFoundException, and
	 * two or more throw UniqueObjectNotFoundException.
	 */
	public static LanguageBean getDefaultLanguage() throws TorqueException,
			ObjectNotFoundException, UniqueObjectNotFoundException {
		Criteria crit = new Criteria();
		crit.add(LanguageRefPeer.LANGUAGE, DEFAULT_LANGUAGE);
		List objList = LanguageRefPeer.doSelect(crit);
		if (objList.size() == 0)
			throw new ObjectNotFoundException("Default language ("
					+ DEFAULT_LANGUAGE + ") not found.");
		else if (objList.size() > 1)
			throw new UniqueObjectNotFoundException(
					"Multiple default languages found.");
		return getLanguage((LanguageRef) objList.get(0));
	}

	/**
	 * Checks the cache first; on a miss it selects by id, and if several rows come back the first
	 * one is used.
	 */
	public static LanguageBean getLanguage(int _id) throws TorqueException,
			ObjectNotFoundException {
		Integer key = new Integer(_id);
		LanguageBean language = (LanguageBean) idLanguages.get(key);

		if (language == null) {
			Criteria crit = new Criteria();
			crit.add(LanguageRefPeer.LANGUAGE_ID, _id);
			List objList = LanguageRefPeer.doSelect(crit);
			if (objList.size() == 0)
				throw new ObjectNotFoundException(
						"Could not locate language with id: " + _id);
			language = getLanguage((LanguageRef) objList.get(0));
		}
		return language;
	}

	/**
	 * When a bean for this record's id is already cached, that bean is returned and the passed
	 * record is not used.
	 */
	public static LanguageBean getLanguage(LanguageRef _language) {
		Integer key = new Integer(_language.getLanguageId());
		LanguageBean language = (LanguageBean) idLanguages.get(key);
		if (language == null) {
			language = new LanguageBean(_language);
			idLanguages.put(key, language);
		}
		return language;
	}

	/**
	 * Every language row, each as its cached bean, in the order the select returns them.
	 */
	public static Vector getLanguages() throws TorqueException {
		Vector vec = new Vector();
		Criteria crit = new Criteria();
		Iterator obj_itr = LanguageRefPeer.doSelect(crit).iterator();
		LanguageRef obj;
		while (obj_itr.hasNext()) {
			obj = (LanguageRef) obj_itr.next();
			vec.addElement(getLanguage(obj));
		}
		return vec;
	}

	/**
	 * The same criteria that found no row is inserted, so the new row carries only the language
	 * name DEFAULT_LANGUAGE plus whatever the database fills in.
	 */
	public static void maintainDefaultData() throws TorqueException, Exception {
		Criteria crit = new Criteria();
		crit.add(LanguageRefPeer.LANGUAGE, DEFAULT_LANGUAGE);
		List objList = LanguageRefPeer.doSelect(crit);
		if (objList.size() == 0) {
			LanguageRefPeer.doInsert(crit);
		}
	}

	public LanguageBean() {
		super();
		language = new LanguageRef();
		isNew = true;
	}

	public LanguageBean(LanguageRef _language) {
		super();
		language = _language;
		isNew = false;
	}

	/**
	 * Two beans are equal when their language ids match.
	 */
	public boolean equals(LanguageBean _language) {
		if (_language == null)
			return false;
		return getId() == _language.getId();
	}

	public int getId() {
		return language.getLanguageId();
	}

	public String getIdString() {
		return language.getLanguageId() + "";
	}

	public String getLabel() {
		return language.getLanguage();
	}

	public String getName() {
		return language.getLanguage();
	}

	public String getNameString() {
		return language.getLanguage();
	}

	public String getValue() {
		return language.getLanguageId() + "";
	}

	public void setName(String _name) {
		language.setLanguage(_name);
	}

	/**
	 * The key is read after save so the cache uses the id the saved record holds.
	 */
	protected void insertObject() throws ObjectAlreadyExistsException,
			IllegalValueException, Exception {
		language.save();
		Integer key = new Integer(language.getLanguageId());
		idLanguages.put(key, this);
	}

	protected void updateObject() throws ObjectAlreadyExistsException,
			IllegalValueException, Exception {
		language.save();
	}

}
