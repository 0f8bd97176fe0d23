/*
 * Wraps one CourseScormMetadataGeneral row and the rows linked to it: titles, catalog entries,
 * languages, descriptions, keywords, coverage and two vocabulary references. Instances are cached
 * in a static map keyed by row id. Each linked collection is loaded lazily by its getter and stays
 * null until it is read or set, and every save method skips a null collection, so only touched
 * collections are rewritten. insertObject and updateObject save the general row first and then
 * write the linked rows using getId(). Titles and descriptions are merged, with removed languages
 * queued for deletion, while the other collections have their link rows deleted and recreated on
 * each save.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CourseScormMetadataCoverage;
import com.elratro.torque.CourseScormMetadataCoverageLangstring;
import com.elratro.torque.CourseScormMetadataCoverageLangstringPeer;
import com.elratro.torque.CourseScormMetadataDescription;
import com.elratro.torque.CourseScormMetadataDescriptionLangstringPeer;
import com.elratro.torque.CourseScormMetadataGeneral;
import com.elratro.torque.CourseScormMetadataGeneralCatalogentry;
import com.elratro.torque.CourseScormMetadataGeneralCatalogentryPeer;
import com.elratro.torque.CourseScormMetadataGeneralCoverage;
import com.elratro.torque.CourseScormMetadataGeneralCoveragePeer;
import com.elratro.torque.CourseScormMetadataGeneralDescription;
import com.elratro.torque.CourseScormMetadataGeneralDescriptionPeer;
import com.elratro.torque.CourseScormMetadataGeneralKeyword;
import com.elratro.torque.CourseScormMetadataGeneralKeywordPeer;
import com.elratro.torque.CourseScormMetadataGeneralLanguage;
import com.elratro.torque.CourseScormMetadataGeneralLanguagePeer;
import com.elratro.torque.CourseScormMetadataGeneralPeer;
import com.elratro.torque.CourseScormMetadataGeneralTitleLangstringPeer;
import com.elratro.torque.CourseScormMetadataKeyword;
import com.elratro.torque.CourseScormMetadataKeywordLangstring;
import com.elratro.torque.CourseScormMetadataKeywordLangstringPeer;
import com.elratro.torque.CourseScormMetadataLanguage;
import com.elratro.torque.CourseScormMetadataLanguagePeer;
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

public class SCORMCourseMetadataGeneralBean extends CUBean implements Serializable
{
	/**
	 * Cache of beans by general row id, shared by every instance; within this class it is only
	 * added to, by the private getMetadataGeneral overload, so a cached bean and its loaded
	 * collections are reused on later lookups.
	 */
	protected static HashMap<Integer, SCORMCourseMetadataGeneralBean> hash = new HashMap<Integer, SCORMCourseMetadataGeneralBean>(11);

    /**
     * Returns the cached bean for the id, or selects the row and builds and caches a bean for it;
     * the database is queried only on a cache miss.
     */
    public static SCORMCourseMetadataGeneralBean getMetadataGeneral(int _id) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
    {
        // Zero is rejected before the cache or the database is consulted, so an unset id never
        // matches a row.
        if (_id == 0) throw new ObjectNotFoundException("Could not locate SCORM general metadata with id: " + _id);

        Integer key = new Integer(_id);
        SCORMCourseMetadataGeneralBean general = (SCORMCourseMetadataGeneralBean) hash.get(key);

        if (general == null)
        {
            Criteria crit = new Criteria();
            crit.add(CourseScormMetadataGeneralPeer.COURSE_SCORM_METADATA_GENERAL_ID, _id);
            List objList = CourseScormMetadataGeneralPeer.doSelect(crit);
            // An empty result means no such row; when the list is not empty, only its first
            // element is used.
            if (objList.size() == 0) throw new ObjectNotFoundException("Could not locate SCORM general metadata with id: " + _id);

            // Goes through the overload so that the new bean is put into the cache under the row's
            // own id.
            general = getMetadataGeneral((CourseScormMetadataGeneral) objList.get(0));
        }

        return general;
    }

    /**
     * Keys the cache by the id read from the row itself; if a bean is already cached for that id,
     * it is returned and the passed row object is not wrapped.
     */
    private static SCORMCourseMetadataGeneralBean getMetadataGeneral(CourseScormMetadataGeneral _general) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
    {
        Integer key = new Integer(_general.getCourseScormMetadataGeneralId());
        SCORMCourseMetadataGeneralBean general = (SCORMCourseMetadataGeneralBean) hash.get(key);

        if (general == null)
        {
            general = new SCORMCourseMetadataGeneralBean(_general);
            hash.put(key, general);
        }

        return general;
    }

	/**
	 * The wrapped Torque row; getId and the two vocabulary ids are read from it.
	 */
	private CourseScormMetadataGeneral general;
    /**
     * Maps a language code to a langstring bean; null means not yet loaded from the database.
     */
    private HashMap titles = null;
    /**
     * Titles removed by setTitles, keyed by language, whose link rows saveTitles deletes; it is
     * reset to null afterwards.
     */
    private HashMap titles_to_delete = null;
    private HashMap catalog_entries = null;
    /**
     * Plain language strings; saveLanguages casts each element to String.
     */
    private Vector languages = null;
    /**
     * Same language-to-langstring layout as titles, and descriptions_to_delete plays the same role
     * as titles_to_delete.
     */
    private HashMap descriptions = null;
    private HashMap descriptions_to_delete = null;
    /**
     * Each element is a HashMap from language code to langstring bean, one map per keyword;
     * coverage uses the same layout.
     */
    private Vector keywords = null;
    private Vector coverage = null;

    /**
     * Resolved on first use from the ids stored in the row, or replaced by the setters.
     */
    private SCORMCourseMetadataVocabularyBean structure = null;
    private SCORMCourseMetadataVocabularyBean aggregation_level = null;

	/**
	 * Starts with an empty row and marks the bean new; it is not placed in the static cache.
	 */
	public SCORMCourseMetadataGeneralBean()
	{
		general = new CourseScormMetadataGeneral();

		isNew = true;
	}

    /**
     * Wraps a row that already exists and marks the bean as not new.
     */
    public SCORMCourseMetadataGeneralBean(CourseScormMetadataGeneral _general)
    {
        general = _general;

        isNew = false;
    }

    /**
     * On the first call, looks up the vocabulary by the row's aggregation level id. If that lookup
     * throws ObjectNotFoundException, an empty vocabulary bean is cached instead, so later calls
     * neither query again nor return null from this path.
     */
    public SCORMCourseMetadataVocabularyBean getAggregationLevel() throws TorqueException, ObjectNotFoundException
    {
        if (aggregation_level == null)
        {
            try
            {
                aggregation_level = SCORMCourseMetadataVocabularyBean.getMetadataVocabulary(general.getCourseScormMetadataAggregationlevelId());
            }
            catch (ObjectNotFoundException x)
            {
                aggregation_level = new SCORMCourseMetadataVocabularyBean();
            }
        }

        return aggregation_level;
    }

    /**
     * Returns the map held by this bean, not a copy, so changes to it are what saveCatalogEntries
     * writes.
     */
    public HashMap getCatalogEntries() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
    {
        loadCatalogEntries();

        return catalog_entries;
    }


    /**
     * Returns the held vector of per-entry language maps; changes made through it are written by
     * saveCoverage.
     */
    public Vector getCoverage() throws TorqueException, ObjectNotFoundException
    {
        loadCoverage();

        return coverage;
    }

    /**
     * Returns the held language-to-langstring map; replacing entries through setDesciptions also
     * records removals.
     */
    public HashMap getDescription() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
    {
        loadDescriptions();

        return descriptions;
    }

	/**
	 * For a bean built with the no-argument constructor, this reflects whatever id the unsaved row
	 * holds until general.save() runs.
	 */
	public int getId()
	{
		return general.getCourseScormMetadataGeneralId();
	}

    /**
     * Returns the held vector of per-keyword language maps.
     */
    public Vector getKeywords() throws TorqueException, ObjectNotFoundException
    {
        loadKeywords();

        return keywords;
    }

    /**
     * Uses the default-language title; if none exists, getTitle returns null and the getLabel call
     * throws a NullPointerException.
     */
    public String getLabel() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
    {
        SCORMCourseMetadataLangstringBean title = getTitle();

        return title.getLabel();
    }

    /**
     * Same lazy lookup and empty-bean fallback as getAggregationLevel, using the structure id.
     */
    public SCORMCourseMetadataVocabularyBean getStructure() throws TorqueException, ObjectNotFoundException
    {
        if (structure == null)
        {
            try
            {
                structure = SCORMCourseMetadataVocabularyBean.getMetadataVocabulary(general.getCourseScormMetadataStructureId());
            }
            catch (ObjectNotFoundException x)
            {
                structure = new SCORMCourseMetadataVocabularyBean();
            }
        }

        return structure;
    }

    public SCORMCourseMetadataLangstringBean getTitle() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
    {
        loadTitles();

        // HashMap.get returns null when the default language has no title.
        SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean) titles.get(SCORMCourseMetadataLangstringBean.getDefaultLanguage());

        return langstring;
    }

    /**
     * Returns null when no title exists for the given language.
     */
    public SCORMCourseMetadataLangstringBean getTitle(String _lang) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
    {
        loadTitles();

        SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean) titles.get(_lang);

        return langstring;
    }

    /**
     * The general row is saved before the linked rows because every link row stores getId() as its
     * general id.
     */
    protected void insertObject() throws Exception
    {
        general.save();

        saveTitles();
        saveCatalogEntries();
        saveLanguages();
        saveDescriptions();
        saveKeywords();
        saveCoverage();
    }

    /**
     * Loading is delegated to the catalog entry bean, which receives this bean; the map is fetched
     * only once.
     */
    private void loadCatalogEntries() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
    {
        if (catalog_entries == null)
            catalog_entries = SCORMCourseMetadataCatalogEntryBean.getMetadataCatalogEntries(this);
    }

    /**
     * Queries in two levels: the general-to-coverage link rows, then for each coverage the
     * coverage-to-langstring link rows, and each langstring is loaded by id and keyed by its
     * language. For example, one coverage with langstrings for en and fr becomes one map {en, fr};
     * two langstrings with the same language in one coverage keep only the later one.
     */
    private void loadCoverage() throws TorqueException, ObjectNotFoundException
    {
        if (coverage == null)
        {
            // Assigned before the queries run, so if a query throws, coverage stays an empty
            // non-null vector and is not reloaded.
            coverage = new Vector();

            Criteria crit = new Criteria();
            crit.add(CourseScormMetadataGeneralCoveragePeer.COURSE_SCORM_METADATA_GENERAL_ID, getId());
            Iterator itr = CourseScormMetadataGeneralCoveragePeer.doSelect(crit).iterator();
            while (itr.hasNext())
            {
                CourseScormMetadataGeneralCoverage coverage_obj = (CourseScormMetadataGeneralCoverage) itr.next();

                // This local map shadows the static cache field of the same name; the cache is not
                // touched here.
                HashMap hash = new HashMap(2);

                crit = new Criteria();
                crit.add(CourseScormMetadataCoverageLangstringPeer.COURSE_SCORM_METADATA_COVERAGE_ID, coverage_obj.getCourseScormMetadataCoverageId());
                Iterator itr2 = CourseScormMetadataCoverageLangstringPeer.doSelect(crit).iterator();
                while (itr2.hasNext())
                {
                    CourseScormMetadataCoverageLangstring map_obj = (CourseScormMetadataCoverageLangstring) itr2.next();

                    SCORMCourseMetadataLangstringBean langstring = SCORMCourseMetadataLangstringBean.getMetadataLangstring(map_obj.getCourseScormMetadataLangstringId());

                    hash.put(langstring.getLang(), langstring);
                }

                coverage.addElement(hash);
            }
        }
    }

    private void loadDescriptions() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
    {
        if (descriptions == null)
            descriptions = SCORMCourseMetadataLangstringBean.getMetadataDescriptionLangstrings(this);
    }

    /**
     * Same two-level load as loadCoverage, through the keyword link tables: one map per keyword,
     * keyed by each langstring's language.
     */
    private void loadKeywords() throws TorqueException, ObjectNotFoundException
    {
        if (keywords == null)
        {
            // Set before querying, so a failing query leaves an empty vector that will not be
            // reloaded.
            keywords = new Vector();

            Criteria crit = new Criteria();
            crit.add(CourseScormMetadataGeneralKeywordPeer.COURSE_SCORM_METADATA_GENERAL_ID, getId());
            Iterator itr = CourseScormMetadataGeneralKeywordPeer.doSelect(crit).iterator();
            while (itr.hasNext())
            {
                CourseScormMetadataGeneralKeyword keyword_obj = (CourseScormMetadataGeneralKeyword) itr.next();

                HashMap hash = new HashMap(2);

                crit = new Criteria();
                crit.add(CourseScormMetadataKeywordLangstringPeer.COURSE_SCORM_METADATA_KEYWORD_ID, keyword_obj.getCourseScormMetadataKeywordId());
                Iterator itr2 = CourseScormMetadataKeywordLangstringPeer.doSelect(crit).iterator();
                while (itr2.hasNext())
                {
                    CourseScormMetadataKeywordLangstring map_obj = (CourseScormMetadataKeywordLangstring) itr2.next();

                    SCORMCourseMetadataLangstringBean langstring = SCORMCourseMetadataLangstringBean.getMetadataLangstring(map_obj.getCourseScormMetadataLangstringId());

                    hash.put(langstring.getLang(), langstring);
                }

                keywords.addElement(hash);
            }
        }
    }

    /**
     * Joins the general-to-language link table to the language table and keeps only the language
     * strings, not the language row ids.
     */
    private void loadLanguages() throws TorqueException
    {
        if (languages == null)
        {
            languages = new Vector();

            Criteria crit = new Criteria();
            crit.addJoin(CourseScormMetadataGeneralLanguagePeer.COURSE_SCORM_METADATA_LANGUAGE_ID, CourseScormMetadataLanguagePeer.COURSE_SCORM_METADATA_LANGUAGE_ID);
            crit.add(CourseScormMetadataGeneralLanguagePeer.COURSE_SCORM_METADATA_GENERAL_ID, getId());
            Iterator itr = CourseScormMetadataLanguagePeer.doSelect(crit).iterator();
            while (itr.hasNext())
            {
                CourseScormMetadataLanguage obj = (CourseScormMetadataLanguage) itr.next();
                languages.addElement(obj.getLanguage());
            }
        }
    }

    private void loadTitles() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
    {
        if (titles == null)
            titles = SCORMCourseMetadataLangstringBean.getMetadataTitleLangstrings(this);
    }

    /**
     * Replaces the link set: all general-to-catalog-entry links for this id are deleted, then each
     * entry bean is saved and linked again. An empty map therefore removes every link. The catalog
     * entry rows themselves are not deleted, and the map keys are used only to fetch the beans.
     */
    private void saveCatalogEntries() throws TorqueException, IllegalValueException, ObjectAlreadyExistsException, Exception
    {
        if (catalog_entries != null)
        {
            Criteria crit = new Criteria();
            crit.add(CourseScormMetadataGeneralCatalogentryPeer.COURSE_SCORM_METADATA_GENERAL_ID, getId());
            CourseScormMetadataGeneralCatalogentryPeer.doDelete(crit);

            Iterator itr = catalog_entries.keySet().iterator();
            while (itr.hasNext())
            {
                String catalog = (String) itr.next();

                SCORMCourseMetadataCatalogEntryBean catalog_entry = (SCORMCourseMetadataCatalogEntryBean) catalog_entries.get(catalog);
                // Saved before linking so that catalog_entry.getId() holds the entry's key when
                // the link row is written.
                catalog_entry.save();

                CourseScormMetadataGeneralCatalogentry map = new CourseScormMetadataGeneralCatalogentry();
                map.setCourseScormMetadataGeneralId(getId());
                map.setCourseScormMetadataCatalogentryId(catalog_entry.getId());
                map.save();
            }
        }
    }

    /**
     * Deletes only the general-to-coverage links, then builds a fresh coverage row for each map.
     * Each langstring is saved and linked to that row, and the coverage row is then linked to this
     * general.
     */
    private void saveCoverage() throws TorqueException, IllegalValueException, Exception
    {
        if (coverage != null)
        {
            Criteria crit = new Criteria();
            crit.add(CourseScormMetadataGeneralCoveragePeer.COURSE_SCORM_METADATA_GENERAL_ID, getId());
            CourseScormMetadataGeneralCoveragePeer.doDelete(crit);

            Iterator itr = coverage.iterator();
            while (itr.hasNext())
            {
                // The coverage row carries nothing but a dummy value; it is saved first so its
                // generated id exists for the link rows written below.
                CourseScormMetadataCoverage coverage_obj = new CourseScormMetadataCoverage();
                coverage_obj.setDummy(1);
                coverage_obj.save();

                HashMap hash = (HashMap) itr.next();

                Iterator hash_itr = hash.keySet().iterator();
                while (hash_itr.hasNext())
                {
                    String lang_key = (String) hash_itr.next();

                    SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean) hash.get(lang_key);
                    langstring.save();

                    CourseScormMetadataCoverageLangstring map_obj = new CourseScormMetadataCoverageLangstring();
                    map_obj.setCourseScormMetadataCoverageId(coverage_obj.getCourseScormMetadataCoverageId());
                    map_obj.setCourseScormMetadataLangstringId(langstring.getId());
                    map_obj.save();
                }

                CourseScormMetadataGeneralCoverage map_obj_2 = new CourseScormMetadataGeneralCoverage();
                map_obj_2.setCourseScormMetadataGeneralId(getId());
                map_obj_2.setCourseScormMetadataCoverageId(coverage_obj.getCourseScormMetadataCoverageId());
                map_obj_2.save();
            }
        }
    }

    /**
     * For each language, saves the langstring and then looks up this general's description link.
     * When there is none, it links the description row saved in this iteration; otherwise it
     * reuses the first link's description. A description-to-langstring link is then written only
     * if that pair is not already present.
     */
    private void saveDescriptions() throws TorqueException, IllegalValueException, ObjectAlreadyExistsException, Exception
    {
        if (descriptions != null)
        {
            Iterator itr = descriptions.keySet().iterator();
            while (itr.hasNext())
            {
                String lang = (String) itr.next();

                SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean) descriptions.get(lang);
                langstring.save();

                CourseScormMetadataDescription obj = new CourseScormMetadataDescription();
                // A description row is saved on every iteration, but it becomes linked only in the
                // branch below where no general-description link exists.
                obj.setDummy(1);
                obj.save();

                Criteria crit = new Criteria();
                crit.add(CourseScormMetadataGeneralDescriptionPeer.COURSE_SCORM_METADATA_GENERAL_ID, getId());
                List list = CourseScormMetadataGeneralDescriptionPeer.doSelect(crit);
System.out.println("crit >" + crit.toString());
                CourseScormMetadataGeneralDescription desc_obj = null;
                if (list.size() == 0)
                {
                    desc_obj = new CourseScormMetadataGeneralDescription();
                    desc_obj.setCourseScormMetadataGeneralId(getId());
                    desc_obj.setCourseScormMetadataDescriptionId(obj.getCourseScormMetadataDescriptionId());
                    desc_obj.save();
                }
                else
                {
                    // With one or more existing links, the first one returned decides which
                    // description the langstrings attach to.
                    desc_obj = (CourseScormMetadataGeneralDescription) list.get(0);
                }

                crit = new Criteria();
                crit.add(CourseScormMetadataDescriptionLangstringPeer.COURSE_SCORM_METADATA_DESCRIPTION_ID, desc_obj.getCourseScormMetadataDescriptionId());
                crit.add(CourseScormMetadataDescriptionLangstringPeer.COURSE_SCORM_METADATA_LANGSTRING_ID, langstring.getId());
                list = CourseScormMetadataDescriptionLangstringPeer.doSelect(crit);

                // Torque's doInsert(Criteria) writes a row from the criteria's column values, the
                // same two ids used in the lookup, so each pair is stored once.
                if (list.size() == 0) CourseScormMetadataDescriptionLangstringPeer.doInsert(crit);
            }
        }

        // Removes links for languages dropped by setDesciptions. The link for a language is
        // deleted only when exactly one general-description link exists; with zero or several,
        // that language is left unchanged. The langstring rows are kept.
        if (descriptions_to_delete != null)
        {
            Iterator itr = descriptions_to_delete.keySet().iterator();
            while (itr.hasNext())
            {
                String lang_key = (String) itr.next();

                SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean) descriptions_to_delete.get(lang_key);

                Criteria crit = new Criteria();
                crit.add(CourseScormMetadataGeneralDescriptionPeer.COURSE_SCORM_METADATA_GENERAL_ID, getId());
                List list = CourseScormMetadataGeneralDescriptionPeer.doSelect(crit);

                if (list.size() == 1)
                {
                    CourseScormMetadataGeneralDescription desc_obj = (CourseScormMetadataGeneralDescription) list.get(0);
                    int desc_id = desc_obj.getCourseScormMetadataDescriptionId();

                    crit = new Criteria();
                    crit.add(CourseScormMetadataDescriptionLangstringPeer.COURSE_SCORM_METADATA_DESCRIPTION_ID, desc_id);
                    crit.add(CourseScormMetadataDescriptionLangstringPeer.COURSE_SCORM_METADATA_LANGSTRING_ID, langstring.getId());
                    CourseScormMetadataDescriptionLangstringPeer.doDelete(crit);
                }
            }

            // Cleared so that the same deletions are not repeated on the next save.
            descriptions_to_delete = null;
        }
    }

    /**
     * Same replace-all pattern as saveCoverage: the general-to-keyword links are deleted, then
     * each map gets a new dummy keyword row with its langstrings linked, and that row is linked to
     * this general.
     */
    private void saveKeywords() throws TorqueException, IllegalValueException, Exception
    {
        if (keywords != null)
        {
            Criteria crit = new Criteria();
            crit.add(CourseScormMetadataGeneralKeywordPeer.COURSE_SCORM_METADATA_GENERAL_ID, getId());
            CourseScormMetadataGeneralKeywordPeer.doDelete(crit);

            Iterator itr = keywords.iterator();
            while (itr.hasNext())
            {
                CourseScormMetadataKeyword keyword_obj = new CourseScormMetadataKeyword();
                // Saved before the loop over languages because the keyword-to-langstring links
                // need its generated id.
                keyword_obj.setDummy(1);
                keyword_obj.save();

                HashMap hash = (HashMap) itr.next();

                Iterator hash_itr = hash.keySet().iterator();
                while (hash_itr.hasNext())
                {
                    String lang_key = (String) hash_itr.next();

                    SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean) hash.get(lang_key);
                    langstring.save();

                    CourseScormMetadataKeywordLangstring map_obj = new CourseScormMetadataKeywordLangstring();
                    map_obj.setCourseScormMetadataKeywordId(keyword_obj.getCourseScormMetadataKeywordId());
                    map_obj.setCourseScormMetadataLangstringId(langstring.getId());
                    map_obj.save();
                }

                CourseScormMetadataGeneralKeyword map_obj_2 = new CourseScormMetadataGeneralKeyword();
                map_obj_2.setCourseScormMetadataGeneralId(getId());
                map_obj_2.setCourseScormMetadataKeywordId(keyword_obj.getCourseScormMetadataKeywordId());
                map_obj_2.save();
            }
        }
    }

    /**
     * Deletes this general's language links, then for each string finds a language row with that
     * value or creates one, and links it. For example, ["en", "fr"] where only en exists reuses
     * the en row, creates an fr row and writes two links. A repeated string writes two links to
     * the same row.
     */
    private void saveLanguages() throws TorqueException, Exception
    {
        if (languages != null)
        {
            Criteria crit = new Criteria();
            crit.add(CourseScormMetadataGeneralLanguagePeer.COURSE_SCORM_METADATA_GENERAL_ID, getId());
            CourseScormMetadataGeneralLanguagePeer.doDelete(crit);

            Iterator itr = languages.iterator();
            while (itr.hasNext())
            {
                String language = (String) itr.next();

                crit = new Criteria();
                crit.add(CourseScormMetadataLanguagePeer.LANGUAGE, language);
                // Language rows are matched by value and shared across general rows; when several
                // match, only the first is used.
                List list = CourseScormMetadataLanguagePeer.doSelect(crit);

                CourseScormMetadataLanguage language_obj;
                if (list.size() == 0)
                {
                    language_obj = new CourseScormMetadataLanguage();
                    language_obj.setLanguage(language);
                    language_obj.save();
                }
                else
                {
                    language_obj = (CourseScormMetadataLanguage) list.get(0);
                }

                CourseScormMetadataGeneralLanguage map = new CourseScormMetadataGeneralLanguage();
                map.setCourseScormMetadataGeneralId(getId());
                map.setCourseScormMetadataLanguageId(language_obj.getCourseScormMetadataLanguageId());
                map.save();
            }
        }
    }

    /**
     * Saves each title langstring and adds a general-to-title link unless that pair already
     * exists. Links for titles queued by setTitles are then deleted. The langstring rows
     * themselves are kept.
     */
    private void saveTitles() throws TorqueException, IllegalValueException, ObjectAlreadyExistsException, Exception
    {
        if (titles != null)
        {
            Iterator itr = titles.keySet().iterator();
            while (itr.hasNext())
            {
                String lang = (String) itr.next();

                SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean) titles.get(lang);
                // Saved first so that langstring.getId() is the stored key used in the link lookup
                // and insert.
                langstring.save();

                Criteria crit = new Criteria();
                crit.add(CourseScormMetadataGeneralTitleLangstringPeer.COURSE_SCORM_METADATA_GENERAL_ID, getId());
                crit.add(CourseScormMetadataGeneralTitleLangstringPeer.COURSE_SCORM_METADATA_LANGSTRING_ID, langstring.getId());
                List list = CourseScormMetadataGeneralTitleLangstringPeer.doSelect(crit);

                // Inserts the two criteria values as a new link row, the same ids the existence
                // check just used.
                if (list.size() == 0) CourseScormMetadataGeneralTitleLangstringPeer.doInsert(crit);
            }
        }

        if (titles_to_delete != null)
        {
            Iterator itr = titles_to_delete.keySet().iterator();
            while (itr.hasNext())
            {
                String lang_key = (String) itr.next();

                SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean) titles_to_delete.get(lang_key);

                Criteria crit = new Criteria();
                crit.add(CourseScormMetadataGeneralTitleLangstringPeer.COURSE_SCORM_METADATA_GENERAL_ID, getId());
                crit.add(CourseScormMetadataGeneralTitleLangstringPeer.COURSE_SCORM_METADATA_LANGSTRING_ID, langstring.getId());

                CourseScormMetadataGeneralTitleLangstringPeer.doDelete(crit);
            }

            // Reset so that the next save does not delete these links again.
            titles_to_delete = null;
        }
    }

    /**
     * The id is copied to the row and the given bean becomes the cached aggregation_level, so
     * getAggregationLevel returns it.
     */
    public void setAggregationLevel(SCORMCourseMetadataVocabularyBean _aggregation_level) throws TorqueException
    {
        general.setCourseScormMetadataAggregationlevelId(_aggregation_level.getId());
        aggregation_level = _aggregation_level;
    }

    /**
     * Keeps the caller's map itself and does not load the current entries; on save, all existing
     * links are replaced by this map's entries. Passing null makes the save skip catalog entries
     * and lets the next getter reload them.
     */
    public void setCatalogEntries(HashMap _hash)
    {
        catalog_entries = _hash;
    }

    /**
     * Copies the outer vector and each inner map into new collections while keeping the same
     * langstring beans, so later changes to the caller's collections do not reach this bean.
     * Existing coverage is replaced at the next save.
     */
    public void setCoverage(Vector _coverage) throws TorqueException
    {
        coverage = new Vector();

        Iterator itr = _coverage.iterator();
        while (itr.hasNext())
        {
            HashMap coverage_hash = new HashMap(2);

            HashMap hash = (HashMap) itr.next();

            Iterator hash_itr = hash.keySet().iterator();
            while (hash_itr.hasNext())
            {
                String lang_key = (String) hash_itr.next();

                SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean) hash.get(lang_key);

                coverage_hash.put(lang_key, langstring);
            }

            coverage.addElement(coverage_hash);
        }
    }

    /**
     * Merges rather than replaces. It loads the current map, moves each language missing from the
     * argument into descriptions_to_delete, then puts every argument entry, overwriting beans for
     * shared languages. For example, current {en, fr} and argument {en, de} leave {en, de} with fr
     * queued for deletion.
     */
    public void setDesciptions(HashMap _descriptions) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
    {
        loadDescriptions();

        Iterator itr = descriptions.keySet().iterator();
        while (itr.hasNext())
        {
            String key = (String) itr.next();

            if (!_descriptions.containsKey(key))
            {
                if (descriptions_to_delete == null) descriptions_to_delete = new HashMap(2);

                descriptions_to_delete.put(key, descriptions.get(key));
                // Removing through the iterator keeps the key-set iteration valid;
                // descriptions.remove here would make the next itr.next() throw
                // ConcurrentModificationException.
                itr.remove();
            }
        }

        itr = _descriptions.keySet().iterator();
        while (itr.hasNext())
        {
            String lang_key = (String) itr.next();

            SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean) _descriptions.get(lang_key);
            descriptions.put(lang_key, langstring);
        }
    }

    /**
     * Same deep copy as setCoverage: new vector and new maps, same langstring beans; existing
     * keyword links are replaced at the next save.
     */
    public void setKeywords(Vector _keywords) throws TorqueException
    {
        keywords = new Vector();

        Iterator itr = _keywords.iterator();
        while (itr.hasNext())
        {
            HashMap keyword_hash = new HashMap(2);

            HashMap hash = (HashMap) itr.next();

            Iterator hash_itr = hash.keySet().iterator();
            while (hash_itr.hasNext())
            {
                String lang_key = (String) hash_itr.next();

                SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean) hash.get(lang_key);

                keyword_hash.put(lang_key, langstring);
            }

            keywords.addElement(keyword_hash);
        }
    }

    /**
     * Stores the caller's vector itself; its elements must be Strings, or saveLanguages fails with
     * a ClassCastException.
     */
    public void setLanguages(Vector _languages)
    {
        languages = _languages;
    }

    /**
     * As with setAggregationLevel, both the stored id and the cached structure bean change.
     */
    public void setStructure(SCORMCourseMetadataVocabularyBean _structure) throws TorqueException
    {
        general.setCourseScormMetadataStructureId(_structure.getId());
        structure = _structure;
    }

    /**
     * Same merge as setDesciptions. For example, current {en, fr} and argument {fr, es} leave {fr,
     * es}, with en moved to titles_to_delete for saveTitles to unlink. A language present in both
     * is replaced by the argument's bean.
     */
    public void setTitles(HashMap _hash) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
    {
        loadTitles();

        Iterator itr = titles.keySet().iterator();
        while (itr.hasNext())
        {
            String key = (String) itr.next();

            if (!_hash.containsKey(key))
            {
                if (titles_to_delete == null) titles_to_delete = new HashMap(2);

                titles_to_delete.put(key, titles.get(key));
                // Iterator removal avoids a ConcurrentModificationException while walking the key
                // set.
                itr.remove();
            }
        }

        itr = _hash.keySet().iterator();
        while (itr.hasNext())
        {
            String lang = (String) itr.next();

            SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean) _hash.get(lang);
            titles.put(lang, langstring);
        }
    }

    /**
     * Same order as insertObject: the row is saved first, then each collection. Collections that
     * were never loaded or set are null and are not touched in the database.
     */
    protected void updateObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception
    {
        general.save();

        saveTitles();
        saveCatalogEntries();
        saveLanguages();
        saveDescriptions();
        saveKeywords();
        saveCoverage();
    }

}
