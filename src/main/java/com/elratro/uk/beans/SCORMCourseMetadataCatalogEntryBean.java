/*
 * Wraps one SCORM catalog entry row together with its per-language strings, keyed by language
 * code. Stored entries are cached by id in a static map. A lookup by catalog name and language
 * strings reuses a stored entry whose strings all match, or else builds a new unsaved one. The
 * strings load lazily on first access and setEntries merges changes into them; a save writes each
 * string and links it to the entry's row, adding a link only when none exists.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CourseScormMetadataCatalogentry;
import com.elratro.torque.CourseScormMetadataCatalogentryEntryLangstring;
import com.elratro.torque.CourseScormMetadataCatalogentryEntryLangstringPeer;
import com.elratro.torque.CourseScormMetadataCatalogentryPeer;
import com.elratro.torque.CourseScormMetadataGeneralCatalogentry;
import com.elratro.torque.CourseScormMetadataGeneralCatalogentryPeer;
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

public class SCORMCourseMetadataCatalogEntryBean extends CUBean implements Serializable {
	/**
	 * Shared cache keyed by catalog entry row id; filled only through the private lookup and never
	 * cleared here.
	 */
	protected static HashMap<Integer,SCORMCourseMetadataCatalogEntryBean> hash = 
		new HashMap<Integer,SCORMCourseMetadataCatalogEntryBean>(11);

	/**
	 * Checks the cache first, else selects by id; no row throws ObjectNotFoundException, and only
	 * the first row is wrapped.
	 */
	public static SCORMCourseMetadataCatalogEntryBean getMetadataCatalogEntry(int _id) throws TorqueException,
		ObjectNotFoundException, UniqueObjectNotFoundException {
		Integer key = new Integer(_id);
		SCORMCourseMetadataCatalogEntryBean entry = hash.get(key);
		if (entry == null) {
			Criteria crit = new Criteria();
			crit.add(CourseScormMetadataCatalogentryPeer.COURSE_SCORM_METADATA_CATALOGENTRY_ID, _id);
			List objList = CourseScormMetadataCatalogentryPeer.doSelect(crit);
			if (objList.size() == 0) {
				throw new ObjectNotFoundException("Could not locate SCORM catalog entry metadata with id: " + _id);
			}
			entry = getMetadataCatalogEntry((CourseScormMetadataCatalogentry)objList.get(0));
		}
		return entry;
	}
	/**
	 * Scans stored entries with this catalog name in query order and returns the first whose every
	 * stored string has a same-language entry in _langstrings with an equal label; map values must
	 * be SCORMCourseMetadataLangstringBean here. Extra languages in the map are not checked, and a
	 * stored entry with no strings matches. For example {en: label "A"} rejects an entry holding
	 * en "A" and fr "B", because fr is absent from the map. A null or empty map returns the first
	 * stored entry.
	 */
	public static SCORMCourseMetadataCatalogEntryBean getMetadataCatalogEntry(String _catalog, HashMap _langstrings) throws TorqueException,
		ObjectNotFoundException, UniqueObjectNotFoundException {
		Criteria crit = new Criteria();
		crit.add(CourseScormMetadataCatalogentryPeer.CATALOG, _catalog);
		List objList = CourseScormMetadataCatalogentryPeer.doSelect(crit);
		if (objList.size() > 0) {
			Iterator itr = objList.iterator();
			while (itr.hasNext()) {
				CourseScormMetadataCatalogentry catalogentry_obj = (CourseScormMetadataCatalogentry)itr.next();
				// if there are no elements to compare, just return the first matching catalog entry
				if ((_langstrings == null) || (_langstrings.size() <= 0)) {
					return getMetadataCatalogEntry(catalogentry_obj);
				}
				else {
					crit = new Criteria();
					crit.add(CourseScormMetadataCatalogentryEntryLangstringPeer.COURSE_SCORM_METADATA_CATALOGENTRY_ID,
							catalogentry_obj.getCourseScormMetadataCatalogentryId());
					Iterator map_itr = CourseScormMetadataCatalogentryEntryLangstringPeer.doSelect(crit).iterator();
					// Starts true and is only ever cleared, so any one mismatch rejects this
					// candidate while the loop still reads the remaining strings.
					boolean found_langstrings = true;
					while (map_itr.hasNext()) {
						CourseScormMetadataCatalogentryEntryLangstring map_obj = (CourseScormMetadataCatalogentryEntryLangstring)map_itr.next();
						SCORMCourseMetadataLangstringBean langstring_obj = SCORMCourseMetadataLangstringBean.getMetadataLangstring(map_obj.getCourseScormMetadataLangstringId());
						SCORMCourseMetadataLangstringBean passed_langstring = (SCORMCourseMetadataLangstringBean)_langstrings.get(langstring_obj.getLang());
						if (passed_langstring == null) {
							found_langstrings = false;
						}
						else {
							if (!passed_langstring.getLabel().equals(langstring_obj.getLabel())) {
								found_langstrings = false;
							}
						}
					}
					if (found_langstrings) {
						return getMetadataCatalogEntry(catalogentry_obj);
					}
				}
			}
		}
		
		// create a new one
		SCORMCourseMetadataCatalogEntryBean return_catalogentry = new SCORMCourseMetadataCatalogEntryBean();
		// No match: the new bean is neither saved nor cached, so the caller must save it to
		// persist it.
		return_catalogentry.setCatalog(_catalog);
		if (_langstrings != null) {
			return_catalogentry.setEntries(_langstrings);
		}
		return return_catalogentry;
	}
	/**
	 * Caches under the row id, keeping any bean already cached for that id.
	 */
	private static SCORMCourseMetadataCatalogEntryBean getMetadataCatalogEntry(CourseScormMetadataCatalogentry _entry) throws TorqueException,
	ObjectNotFoundException, UniqueObjectNotFoundException {
		Integer key = new Integer(_entry.getCourseScormMetadataCatalogentryId());
		SCORMCourseMetadataCatalogEntryBean entry = hash.get(key);
		if (entry == null) {
			entry = new SCORMCourseMetadataCatalogEntryBean(_entry);
			hash.put(key, entry);
		}
		return entry;
	}
	/**
	 * Maps catalog name to entry for each link row of the given general section; two linked
	 * entries with the same catalog name leave only the later one in the map.
	 */
	public static HashMap getMetadataCatalogEntries(SCORMCourseMetadataGeneralBean _general) throws TorqueException,
		ObjectNotFoundException, UniqueObjectNotFoundException {
		HashMap catalog_entries = new HashMap(2);
		Criteria crit = new Criteria();
		crit.add(CourseScormMetadataGeneralCatalogentryPeer.COURSE_SCORM_METADATA_GENERAL_ID, _general.getId());
		Iterator itr = CourseScormMetadataGeneralCatalogentryPeer.doSelect(crit).iterator();
		while (itr.hasNext()) {
			CourseScormMetadataGeneralCatalogentry obj = (CourseScormMetadataGeneralCatalogentry)itr.next();
			SCORMCourseMetadataCatalogEntryBean catalog_entry = SCORMCourseMetadataCatalogEntryBean.getMetadataCatalogEntry(obj.getCourseScormMetadataCatalogentryId());
			catalog_entries.put(catalog_entry.getCatalog(), catalog_entry);
		}
		return catalog_entries;
	}
	
	public SCORMCourseMetadataCatalogEntryBean() {
		catalog_entry = new CourseScormMetadataCatalogentry();
		isNew = true;
	}
	/**
	 * Wraps the row without adding it to the cache.
	 */
	public SCORMCourseMetadataCatalogEntryBean(CourseScormMetadataCatalogentry _entry) {
		catalog_entry = _entry;
		isNew = false;
	}
	public String getCatalog() {
		return catalog_entry.getCatalog();
	}
	public HashMap getEntries() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		loadEntries();
		return entries;
	}
	public int getId() {
		return catalog_entry.getCourseScormMetadataCatalogentryId();
	}
	/**
	 * Returns the catalog name, the same value as getCatalog.
	 */
	public String getLabel() {
		return catalog_entry.getCatalog();
	}
	/**
	 * The row is saved before its strings because their link rows use getId.
	 */
	protected void insertObject() throws Exception {
		catalog_entry.save();
		saveEntries();
	}
	/**
	 * Loads once; after that the in-memory map, including unsaved edits, is kept even if stored
	 * rows change.
	 */
	private void loadEntries() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		if (entries == null) {
			entries = SCORMCourseMetadataLangstringBean.getMetadataLangstrings(this);
		}
	}
	/**
	 * A null map means the strings were never read or set, so the save leaves them alone. Each
	 * string is saved and then linked only if that exact pair is not already linked, so repeated
	 * saves add no duplicate links; links are only added here, never deleted.
	 */
	private void saveEntries() throws TorqueException, IllegalValueException, ObjectAlreadyExistsException, Exception {
		if (entries != null) {
			Iterator entries_itr = entries.keySet().iterator();
			while (entries_itr.hasNext()) {
				String lang = (String)entries_itr.next();
				SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean)entries.get(lang);
				langstring.save();
				
				Criteria crit = new Criteria();
				crit.add(CourseScormMetadataCatalogentryEntryLangstringPeer.COURSE_SCORM_METADATA_CATALOGENTRY_ID,
						getId());
				crit.add(CourseScormMetadataCatalogentryEntryLangstringPeer.COURSE_SCORM_METADATA_LANGSTRING_ID,
						langstring.getId());
				List list = CourseScormMetadataCatalogentryEntryLangstringPeer.doSelect(crit);
				if (list.size() == 0) {
					// The criteria holding both ids serve as the column values of the new link
					// row.
					CourseScormMetadataCatalogentryEntryLangstringPeer.doInsert(crit);
				}
			}
		}
	}
	public void setCatalog(String _catalog) {
		catalog_entry.setCatalog(_catalog);
	}
	/**
	 * Merges into the loaded map: each language in _hash reuses or creates a string and sets its
	 * value, while languages absent from _hash keep their current strings. A value may be a String
	 * or a SCORMCourseMetadataLangstringBean, whose value is copied; any other type throws
	 * ClassCastException.
	 */
	public void setEntries(HashMap _hash) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		loadEntries();
		Iterator itr = _hash.keySet().iterator();
		while (itr.hasNext()) {
			String lang = (String)itr.next();
			SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean)entries.get(lang);
			if (langstring == null) {
				langstring = new SCORMCourseMetadataLangstringBean();
				entries.put(lang, langstring);
			}
			langstring.setLang(lang);
			Object lang_obj = _hash.get(lang);
			if (lang_obj instanceof String) {
				langstring.setValue((String)_hash.get(lang));
			}
			else {
				langstring.setValue(((SCORMCourseMetadataLangstringBean)lang_obj).getValue());
			}
		}
	}

	protected void updateObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception {
		catalog_entry.save();
		saveEntries();
	}
	
	/**
	 * Maps language code to SCORMCourseMetadataLangstringBean; null until loadEntries runs,
	 * directly or through getEntries or setEntries.
	 */
	private HashMap entries = null;
	private CourseScormMetadataCatalogentry catalog_entry;
}
