/*
 * Reads a TinCan package descriptor into a DOM and records where the course launches. The public
 * parse stores the course folder and the directory part of the descriptor path in two fields, and
 * builds the DOM through the private parse. It then requires exactly one <tincan> element and
 * scans its activities for one with a <launch> child. The launch URL is stored on the course bean,
 * either as given or relative to the course's folder, and the bean is saved. The remaining helpers
 * read text, langstrings, vocabularies, vCards, dates and catalog entries out of IMS LOM metadata
 * into SCORM metadata beans, and getMetadata drives them section by section, reading the LOM
 * either inline under the imsmd: prefix or from a separate file.
 */
package com.elratro.uk.conformance.scorm.cam.server;

import com.elratro.uk.beans.PersonBean;
import com.elratro.uk.beans.SCORMCourseBean;
import com.elratro.uk.beans.SCORMCourseMetadataAnnotationBean;
import com.elratro.uk.beans.SCORMCourseMetadataBean;
import com.elratro.uk.beans.SCORMCourseMetadataCatalogEntryBean;
import com.elratro.uk.beans.SCORMCourseMetadataContributeBean;
import com.elratro.uk.beans.SCORMCourseMetadataDateBean;
import com.elratro.uk.beans.SCORMCourseMetadataEducationalBean;
import com.elratro.uk.beans.SCORMCourseMetadataGeneralBean;
import com.elratro.uk.beans.SCORMCourseMetadataLangstringBean;
import com.elratro.uk.beans.SCORMCourseMetadataLifecycleBean;
import com.elratro.uk.beans.SCORMCourseMetadataMetametadataBean;
import com.elratro.uk.beans.SCORMCourseMetadataRelationBean;
import com.elratro.uk.beans.SCORMCourseMetadataRequirementBean;
import com.elratro.uk.beans.SCORMCourseMetadataRightsBean;
import com.elratro.uk.beans.SCORMCourseMetadataTechnicalBean;
import com.elratro.uk.beans.SCORMCourseMetadataVCardBean;
import com.elratro.uk.beans.SCORMCourseMetadataVocabularyBean;
import com.elratro.uk.beans.SCORMCourseResourceBean;
import com.elratro.uk.beans.TinCanCourseBean;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Instances keep courseFolder and manifestFolder between calls, so two parses running at once on
 * one instance would read each other's folders; the public parse must run before getMetadata so
 * that both fields are set.
 */
public class TinCanParser {

  /** SAX2 core feature id. */
  protected static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";
  /**
   * Validation switches passed to Xerces; with the defaults below, each of them is set to false.
   */
  protected static final String VALIDATION_FEATURE_ID = "http://xml.org/sax/features/validation";
  protected static final String SCHEMA_VALIDATION_FEATURE_ID = "http://apache.org/xml/features/validation/schema";
  protected static final String SCHEMA_FULL_CHECKING_FEATURE_ID = "http://apache.org/xml/features/validation/schema-full-checking";

  /**
   * Used only in the error message printed when the parser cannot be created; the DOMParser is
   * always constructed directly.
   */
  protected static final String DEFAULT_PARSER_NAME = "dom.wrappers.Xerces";

  /**
   * Namespace processing is on, so qualified names such as "imsmd:lom" keep their prefix and are
   * matched literally by getElementsByTagName.
   */
  protected static final boolean DEFAULT_NAMESPACES = true;
  protected static final boolean DEFAULT_VALIDATION = false;
  protected static final boolean DEFAULT_SCHEMA_VALIDATION = false;
  protected static final boolean DEFAULT_SCHEMA_FULL_CHECKING = false;

  protected long fElements;
  protected long fAttributes;
  protected long fCharacters;
  protected long fIgnorableWhitespace;


  /**
   * Prefix prepended to every path handed to the private parse. It is joined with no separator, so
   * it must end with one: "/data/c/" plus "tincan.xml" gives "/data/c/tincan.xml".
   */
  private String courseFolder;
  /**
   * Directory part of the descriptor path, used by getMetadata to find an external LOM file. A
   * later URL with no separator leaves it unchanged, so it keeps the value from an earlier call on
   * the same instance.
   */
  private String manifestFolder = "";


  public boolean isValidXML()
  {
    return false;
  }

  /**
   * Parse
   */
  private Document parse(String _url)
    throws SAXException, IOException
  {
    // Only used in the error message below.
    String parserName = DEFAULT_PARSER_NAME;

    boolean namespaces = DEFAULT_NAMESPACES;
    boolean validation = DEFAULT_VALIDATION;
    boolean schemaValidation = DEFAULT_SCHEMA_VALIDATION;
    boolean schemaFullChecking = DEFAULT_SCHEMA_FULL_CHECKING;

    DOMParser parser = null;
    // Each feature is set in its own try block, so one unsupported feature only prints a warning
    // and the remaining features are still applied.
    try {
      parser = new DOMParser();
    }
    catch (Exception e) {
      System.err.println("error: Unable to instantiate parser ("+parserName+")");
    }

    // set parser features
    try {
      // Feature values come from the DEFAULT_* constants through the local variables above, so
      // changing a constant changes every parse.
      parser.setFeature(NAMESPACES_FEATURE_ID, namespaces);
    }
    catch (SAXException e) {
      System.err.println("warning: Parser does not support feature (" + NAMESPACES_FEATURE_ID+ ")");
    }
    try {
      parser.setFeature(VALIDATION_FEATURE_ID, validation);
    }
    catch (SAXException e) {
      System.err.println("warning: Parser does not support feature (" + VALIDATION_FEATURE_ID+ ")");
    }
    try {
      parser.setFeature(SCHEMA_VALIDATION_FEATURE_ID, schemaValidation);
    }
    catch (SAXException e) {
      System.err.println("warning: Parser does not support feature (" + SCHEMA_VALIDATION_FEATURE_ID+ ")");
    }
    try {
      parser.setFeature(SCHEMA_FULL_CHECKING_FEATURE_ID, schemaFullChecking);
    }
    catch (SAXException e) {
      System.err.println("warning: Parser does not support feature (" + SCHEMA_FULL_CHECKING_FEATURE_ID+ ")");
    }

    // do not resolve external entities or DTDs
    try {
      // The three settings share one try block: if the first call throws, the later two are not
      // attempted and the single warning covers all three.
      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }
    catch (SAXException e) {
      System.err.println("warning: Parser does not support disabling external entities");
    }

      System.out.println();
      // parse file
      DefaultHandler handler = new DefaultHandler();
      // DefaultHandler ignores warnings and recoverable errors, and its fatalError rethrows, so
      // only malformed XML stops the parse and surfaces as a SAXException.
      parser.setErrorHandler(handler);
      System.out.println("PARSING...");
      // The path is courseFolder plus the argument. SAXException and IOException propagate to the
      // caller, which for the public parse means they are printed and rethrown.
      parser.parse(courseFolder+_url);
      // getDocument returns the tree built by the parse call just made.
      Document doc = parser.getDocument();
      System.out.println("DONE PARSING. >"+doc);
      System.out.println();
      return doc;
  }

  /**
   * Parser
   */
  public void parse(TinCanCourseBean _course, PersonBean _person, String _course_folder, String _url)
    throws SAXException, IOException, IllegalValueException, TorqueException, ObjectNotFoundException,
    UniqueObjectNotFoundException, ObjectAlreadyExistsException, Exception
  {
    // Every failure below, including the IllegalValueExceptions thrown here, is printed and
    // rethrown unchanged, so callers see the original exception type.
    try {

      // This must be set before parse(_url), which prefixes every path with it.
      courseFolder = _course_folder;
      // '/' is preferred and '\\' is used only when there is no '/'. For "pkg/sub/tincan.xml" the
      // index is 7, so manifestFolder becomes "pkg/sub"; a bare "tincan.xml" leaves the field as
      // it was.
      if (_url.lastIndexOf('/') > -1 || _url.lastIndexOf('\\') > -1) {
        int folder_index = _url.lastIndexOf('/');
        if (folder_index == -1) {
          folder_index = _url.lastIndexOf('\\');
        }
        manifestFolder = _url.substring(0,folder_index);
      }

      // organizations
      HashMap organizations = new HashMap(3);
      // items
      HashMap items = new HashMap(31);
      // resources
      HashMap resources = new HashMap(11);
      // location
      HashMap resource_files = new HashMap(31);

      // The DOM is built from courseFolder + _url; a missing file or malformed XML throws here,
      // before the course is touched.
      Document doc = parse(_url);

      // get tincan element

      NodeList tincan_list = doc.getElementsByTagName("tincan");
      System.out.println("tincan_list >"+tincan_list.getLength());
      // getElementsByTagName searches every descendant, so a document with zero <tincan> elements,
      // or with two anywhere in the tree, is rejected.
      if (tincan_list.getLength() != 1) {
        throw new IllegalValueException("Unable to parse tincan.xml.  Unable to find <tincan> element in tincan.xml file.");
      }
      Element tincanElement = (Element)tincan_list.item(0);


      // Only the first <activities> element is scanned; any further ones are ignored.
      NodeList activities_list = tincanElement.getElementsByTagName("activities");
      // Set once any activity has a <launch>; checked after the loop to reject packages with
      // nothing to start.
      boolean has_launch_activity = false;

      if (activities_list.getLength() > 0) {
        Element activitiesElement = (Element)activities_list.item(0);
        // This is a descendant search, so activities nested inside other activities are included
        // in document order.
        NodeList activity_list = activitiesElement.getElementsByTagName("activity");


        // launch_activity
        String launch_activity_name = null;
        String launch_activity_desc = null;

        String launch_url = null;


        // Every activity that has a <launch> sets the URL and saves the course, so with several
        // launchable activities the last one in document order decides the stored URL.
        for (int i = 0; i < activity_list.getLength(); i++) {
          Element activityElement = (Element) activity_list.item(i);

          // getAttribute returns an empty string for a missing attribute; id and type are only
          // printed.
          String id_attr = activityElement.getAttribute("id");
          String type_attr = activityElement.getAttribute("type");
          System.out.println("id_attr >"+id_attr);
          System.out.println("type_attr >"+type_attr);

          boolean is_launch_activity = false;
          // Also a descendant search: a <launch> anywhere under this activity, including inside a
          // nested activity, makes it launchable.
          NodeList launch_list = activityElement.getElementsByTagName("launch");
          if (launch_list.getLength() > 0) {
            is_launch_activity = true;
            has_launch_activity = true;
            Element launchElement = (Element)launch_list.item(0);
            // Only the first child node's text is taken; an empty <launch/> gives "".
            launch_url = grabTextFromElement(launchElement);
            // getValue reads only direct <name> and <description> children; the values are printed
            // and not stored.
            launch_activity_name = getValue(activityElement, "name");
            launch_activity_desc = getValue(activityElement, "description");

            System.out.println("launch_url >"+launch_url);
            System.out.println("launch_activity_name >"+launch_activity_name);
            System.out.println("launch_activity_desc >"+launch_activity_desc);

            System.out.println("courseFolder >"+courseFolder+"<<");
            // handle using external URL
            if (launch_url.startsWith("http")) {
              _course.setUrl(launch_url);
            }
            else {
              _course.setUrl("courses/"+_course.getId()+"/"+launch_url);
            }
            // The course is saved inside the loop, once for each launchable activity.
            _course.save();
          }

        }

      }

      // Reached also when there is no <activities> element at all; in that case the course was
      // never saved.
      if (!has_launch_activity) {
        throw new IllegalValueException("Unable to parse tincan.xml.  Unable to locate a launchable activity in tincan.xml file.");
      }

    }
    catch (Exception x) {

      // Printed here and then rethrown, so the trace is printed at least once even when the caller
      // handles the exception.
      x.printStackTrace();
      throw x;
    }
  }

  /**
   * Grab text from element
   */
  private String grabTextFromElement(Element _element)
  {
    // Exceptions are caught, so a first child that is an element or comment (ClassCastException on
    // the cast) is printed and yields "" instead of failing the parse.
    try {
      NodeList nodeList = _element.getChildNodes();
      if (nodeList.getLength() > 0) {

        // Only the first child is read, so text split across several nodes, for example by a
        // comment, yields just its first piece; CDATA sections also pass the cast because they are
        // Text nodes.
        Node node = nodeList.item(0);
        Text text = (Text)node;
        return text.getNodeValue();

      }

    }
    catch (Exception x) {
      x.printStackTrace();
    }

    // Returned for an element with no children and after any caught exception.
    return "";
  }

  /**
   * Get metadata
   */
  private void getMetadata(Element _element, SCORMCourseMetadataBean _metadata)
    throws TorqueException, SAXException, IOException, IllegalValueException, ObjectNotFoundException,
    UniqueObjectNotFoundException, ObjectAlreadyExistsException, Exception
  {
    _metadata.isNew();

    // get metadata element
    NodeList metadataList = _element.getElementsByTagName("metadata");
    // Exactly one <metadata> descendant is required: none throws ObjectNotFoundException and more
    // than one throws UniqueObjectNotFoundException.
    if (metadataList.getLength() == 0) {
      throw new ObjectNotFoundException("Unable to locate metadata.");
    }
    else if (metadataList.getLength() > 1) {
      throw new UniqueObjectNotFoundException("Unable to locate metadata.");
    }

    Element metadataElement = (Element)metadataList.item(0);

    // sco metadata properties
    String schema = getValue(metadataElement, "schema");
    String schemaversion = getValue(metadataElement, "schemaversion");
    String adlcplocation = getValue(metadataElement, "adlcp:location");

    System.out.println("Metadata:");
    System.out.println("  schema -" + schema);
    System.out.println("  schemaversion -" + schemaversion);
    System.out.println("  adlcplocation -" + adlcplocation);

    _metadata.setSchema(schema);
    _metadata.setSchemaVersion(schemaversion);
    _metadata.setLocation(adlcplocation);


    boolean inline = false;
    // get lom element
    NodeList lom_list = null;
    // A non-empty location means the LOM lives in its own file, resolved as courseFolder +
    // manifestFolder + "/" + location. With courseFolder "/c/", manifestFolder "pkg" and
    // "meta.xml" this reads "/c/pkg/meta.xml"; an empty manifestFolder gives "/c//meta.xml".
    if (adlcplocation.length() > 0) {
      Document doc = parse(manifestFolder+"/"+adlcplocation);
      lom_list = doc.getElementsByTagName("lom");
    }
    else {
      inline = true;
      // Inline LOM is looked up by the literal qualified name, so it must use the "imsmd" prefix;
      // the inline flag then adds that prefix to every later tag lookup.
      lom_list = metadataElement.getElementsByTagName("imsmd:lom");
    }
    // Exactly one LOM root is required in either mode; the message names the expected tag for each
    // mode.
    if (lom_list.getLength() != 1) {
      if (inline) {
        throw new IllegalValueException("The <imsmd:lom> element must occur once (and only once) for adlcplocation :"+adlcplocation);
      }
      else {
        throw new IllegalValueException("The <lom> element must occur once (and only once) for adlcplocation :"+adlcplocation);
      }
    }

    Element lom_element = (Element)lom_list.item(0);

    // get general element
    NodeList generalList = lom_element.getElementsByTagName((inline ? "imsmd:" : "")+"general");
    // <general> is mandatory and must be unique; this is a descendant search, so a <general>
    // nested deeper in the LOM also counts.
    if (generalList.getLength() != 1) {
      throw new IllegalValueException("The <general> element must occur 1 and only 1 time within the top-level <lom> element.");
    }

    SCORMCourseMetadataGeneralBean metadata_general = _metadata.getMetadataGeneral();
    Element general_element = (Element)generalList.item(0);

    // get title element
    NodeList titleList = general_element.getElementsByTagName((inline ? "imsmd:" : "")+"title");
    // Exactly one <title> under <general> is required, counted across all of its descendants.
    if (titleList.getLength() != 1) {
      throw new IllegalValueException("The <title> element must occur 1 and only 1 time within the <general> element.");
    }

    Element title_element = (Element)titleList.item(0);
    // getDefaultLangstring looks up the key "", which holds the langstring without an xml:lang
    // attribute; the result is null when every title langstring has a language.
    System.out.println("TITLE >"+getDefaultLangstring(title_element));

    // set title
    metadata_general.setTitles(getLangstrings(title_element));

    // catalog entries
    metadata_general.setCatalogEntries(getCatalogEntries(general_element, inline));

    // languages
    Vector generalLanguages = getValues(general_element, (inline ? "imsmd:" : "")+"language");
    // getValues keeps only direct children that hold exactly one text node; the vector may be
    // empty but is never null.
    metadata_general.setLanguages(generalLanguages);


    // description
    NodeList descriptionList = general_element.getElementsByTagName((inline ? "imsmd:" : "")+"description");
    // At least one description is required. The langstrings of all descriptions are merged into
    // one map keyed by language, so with two English descriptions the second one replaces the
    // first.
    if (descriptionList.getLength() > 0) {
      HashMap desc_hash = new HashMap(2);
      for (int i = 0; i < descriptionList.getLength(); i++) {
        Element description_element = (Element)descriptionList.item(i);
        HashMap descriptions = getLangstrings(description_element);
        Iterator desc_itr = descriptions.keySet().iterator();
        while (desc_itr.hasNext()) {
          String lang_key = (String)desc_itr.next();
          SCORMCourseMetadataLangstringBean lang_value = (SCORMCourseMetadataLangstringBean)descriptions.get(lang_key);
          desc_hash.put(lang_key, lang_value);
        }
      }
      metadata_general.setDesciptions(desc_hash);
    }
    else {
      throw new IllegalValueException("The <description> element must occur at least once within the <general> element.");
    }

    // keywords
    NodeList keywordList = general_element.getElementsByTagName((inline ? "imsmd:" : "")+"keyword");
    // Each keyword keeps its own langstring map; the setter is only called when at least one
    // keyword was found, so otherwise the bean keeps its previous value.
    Vector keyword_vec = new Vector();
    for (int i = 0; i < keywordList.getLength(); i++) {
      Element keyword_element = (Element)keywordList.item(i);
      HashMap keyword_langstrings = getLangstrings(keyword_element);
      keyword_vec.addElement(keyword_langstrings);
    }
    if (keyword_vec.size() > 0) {
      metadata_general.setKeywords(keyword_vec);
    }

    // coverage
    NodeList coverageList = general_element.getElementsByTagName((inline ? "imsmd:" : "")+"coverage");
    // Coverage follows the same pattern as keywords: one map per element, and nothing is set when
    // there is none.
    Vector coverage_vec = new Vector();
    for (int i = 0; i < coverageList.getLength(); i++) {
      Element coverage_element = (Element)coverageList.item(i);
      HashMap coverage_langstrings = getLangstrings(coverage_element);
      coverage_vec.addElement(coverage_langstrings);
    }
    if (coverage_vec.size() > 0) {
      metadata_general.setCoverage(coverage_vec);
    }

    // structure
    NodeList structureList = general_element.getElementsByTagName((inline ? "imsmd:" : "")+"structure");
    // Only the first <structure> is used; later ones are ignored.
    if (structureList.getLength() > 0) {
      Element structure_element = (Element)structureList.item(0);
      metadata_general.setStructure(getVocabulary(structure_element, inline));
    }

    // aggregationlevel
    NodeList aggregationLevelList = general_element.getElementsByTagName((inline ? "imsmd:" : "")+"aggregationlevel");
    // As with structure, only the first aggregation level is read.
    if (aggregationLevelList.getLength() > 0) {
      Element aggregation_level_element = (Element)aggregationLevelList.item(0);
      metadata_general.setAggregationLevel(getVocabulary(aggregation_level_element, inline));
    }

    // get lifecycle element
    NodeList lifecycleList = lom_element.getElementsByTagName((inline ? "imsmd:" : "")+"lifecycle");
    // Lifecycle is optional, and it is read only when exactly one exists; two lifecycle elements
    // are skipped without an error.
    if (lifecycleList.getLength() == 1) {
      SCORMCourseMetadataLifecycleBean metadata_lifecycle = _metadata.getMetadataLifecycle();
      Element lifecycle_element = (Element)lifecycleList.item(0);

      // versions
      NodeList versionList = lifecycle_element.getElementsByTagName((inline ? "imsmd:" : "")+"version");
      // A version is read only when exactly one exists under the lifecycle.
      if (versionList.getLength() == 1) {
        Element version_element = (Element)versionList.item(0);
        metadata_lifecycle.setVersions(getLangstrings(version_element));
      }

      // status
      NodeList statusList = lifecycle_element.getElementsByTagName((inline ? "imsmd:" : "")+"status");
      if (statusList.getLength() == 1) {
        Element status_element = (Element)statusList.item(0);
        metadata_lifecycle.setStatus(getVocabulary(status_element, inline));
      }

      // contributors
      NodeList contributeList = lifecycle_element.getElementsByTagName((inline ? "imsmd:" : "")+"contribute");
      // For each contribute element, its first role, every centity in order and its date are
      // combined into one contribute bean.
      Vector contributors = new Vector();
      for (int i = 0; i < contributeList.getLength(); i++) {
        Element contribute_element = (Element)contributeList.item(i);

        SCORMCourseMetadataVocabularyBean role = null;
        SCORMCourseMetadataDateBean date = null;

        Vector centities = new Vector();

        // get role
        NodeList roleList = contribute_element.getElementsByTagName((inline ? "imsmd:" : "")+"role");
        // Role stays null when absent and is passed to the bean factory as null.
        if (roleList.getLength() > 0) {
          Element role_element = (Element)roleList.item(0);
          role = getVocabulary(role_element, inline);
        }

        // get centity (vcard)
        NodeList centityList = contribute_element.getElementsByTagName((inline ? "imsmd:" : "")+"centity");
        // Each centity becomes one vCard bean, so a contributor can carry several entities.
        for (int x = 0; x < centityList.getLength(); x++) {
          Element centity_element = (Element)centityList.item(x);
          SCORMCourseMetadataVCardBean vcard = getVCard(centity_element, inline);
          centities.addElement(vcard);
        }

        // get date
        date = getDate(contribute_element, inline);

        // getDate has already saved the date bean before it is passed in here.
        SCORMCourseMetadataContributeBean contribute = SCORMCourseMetadataContributeBean.getMetadataContribute(role, centities, date);
        contributors.addElement(contribute);
      }
      // Set even when the vector is empty, which replaces any earlier contributor list.
      metadata_lifecycle.setContributors(contributors);
    }

    // get metametadata element
    NodeList metametadataList = lom_element.getElementsByTagName((inline ? "imsmd:" : "")+"metametadata");
    // Metametadata is mandatory (see the else branch at the end). The technical, educational,
    // rights, relation and annotation sections are all parsed inside this branch, so they are read
    // only when exactly one metametadata element exists.
    if (metametadataList.getLength() == 1) {
      Element metametadata_element = (Element)metametadataList.item(0);
      // Catalog entries gathered for this section are saved one by one by getCatalogEntries as
      // soon as they are built.
      SCORMCourseMetadataMetametadataBean meta_metadata = _metadata.getMetadataMetametadata();

      // catalog entries
      meta_metadata.setCatalogEntries(getCatalogEntries(metametadata_element, inline));

      // contributors
      NodeList contributeList = metametadata_element.getElementsByTagName((inline ? "imsmd:" : "")+"contribute");
      // Same contribute handling as in the lifecycle section, applied to the metametadata's own
      // contribute elements.
      Vector contributors = new Vector();
      for (int i = 0; i < contributeList.getLength(); i++) {
        Element contribute_element = (Element)contributeList.item(i);

        SCORMCourseMetadataVocabularyBean role = null;
        SCORMCourseMetadataDateBean date = null;

        Vector centities = new Vector();

        // get role
        NodeList roleList = contribute_element.getElementsByTagName((inline ? "imsmd:" : "")+"role");
        if (roleList.getLength() > 0) {
          Element role_element = (Element)roleList.item(0);
          role = getVocabulary(role_element, inline);
        }

        // get centity (vcard)
        NodeList centityList = contribute_element.getElementsByTagName((inline ? "imsmd:" : "")+"centity");
        for (int x = 0; x < centityList.getLength(); x++) {
          Element centity_element = (Element)centityList.item(x);
          SCORMCourseMetadataVCardBean vcard = getVCard(centity_element, inline);
          centities.addElement(vcard);
        }

        // get date
        date = getDate(contribute_element, inline);

        SCORMCourseMetadataContributeBean contribute = SCORMCourseMetadataContributeBean.getMetadataContribute(role, centities, date);
        contributors.addElement(contribute);
      }
      meta_metadata.setContributors(contributors);

      // metadata schemes
      Vector schemes = getValues(metametadata_element, "metadatascheme");
      // Each scheme found is added one by one to the bean rather than set as a whole.
      Iterator schemes_itr = schemes.iterator();
      while (schemes_itr.hasNext()) {
        meta_metadata.addMetadatascheme((String)schemes_itr.next());
      }

      // languages
      String language = getValue(metametadata_element, "language");
      // getValue gives "" when there is no direct language child, so an empty string is stored
      // rather than null.
      meta_metadata.setLanguage(language);


      // get technical element
      NodeList technicalList = lom_element.getElementsByTagName((inline ? "imsmd:" : "")+"technical");
      // Technical is optional, and it is read only when exactly one exists.
      if (technicalList.getLength() == 1) {
        Element technical_element = (Element)technicalList.item(0);
        SCORMCourseMetadataTechnicalBean technical = _metadata.getMetadataTechnical();

        // formats
        NodeList formatList = technical_element.getElementsByTagName((inline ? "imsmd:" : "")+"format");
        // Presence is checked with the mode's prefix, and the values are then collected by
        // getValues from direct <format> children.
        if (formatList.getLength() > 0) {
          Vector formats = getValues(technical_element, "format");
          Iterator formats_itr = formats.iterator();
          while (formats_itr.hasNext()) {
            technical.addFormat((String)formats_itr.next());
          }
        }
        else {
          throw new IllegalValueException("The <format> element must occur 1 or more times within the <technical> element.");
        }

        // size
        String size = getValue(technical_element, "size");
        // Size is only stored when non-empty, so an absent size leaves the bean unchanged.
        if (size.length() > 0) {
          technical.setSize(size);
        }

        // location
        HashMap location_hash = getAttributeValues(technical_element, "location", "type");
        // The map is keyed by each location's type attribute: a location without one goes under
        // "", and two locations of the same type keep only the later one.
        technical.setLocation(location_hash);

        // requirements
        Vector requirements = getRequirements(technical_element, inline);
        // getRequirements returns an empty vector when there are no requirements, and that empty
        // vector is still set.
        technical.setRequirements(requirements);

        // installationremarks
        NodeList installationremarksList = technical_element.getElementsByTagName((inline ? "imsmd:" : "")+"installationremarks");
        // Only the first installation remarks element is read.
        if (installationremarksList.getLength() > 0) {
          Element installationremarks_element = (Element)installationremarksList.item(0);
          HashMap installationremarks_hash = getLangstrings(installationremarks_element);
          technical.setInstallationRemarks(installationremarks_hash);
        }

        // otherplatformrequirements
        NodeList otherplatformrequirementsList = technical_element.getElementsByTagName((inline ? "imsmd:" : "")+"otherplatformrequirements");
        // Only the first element is read, as with the installation remarks.
        if (otherplatformrequirementsList.getLength() > 0) {
          Element otherplatformrequirements_element = (Element)otherplatformrequirementsList.item(0);
          HashMap otherplatformrequirements_hash = getLangstrings(otherplatformrequirements_element);
          technical.setOtherPlatformRequirements(otherplatformrequirements_hash);
        }

        // duration
        NodeList durationList = technical_element.getElementsByTagName((inline ? "imsmd:" : "")+"duration");
        // getDate is given the duration element itself, so it uses a nested <date> if there is one
        // and otherwise a direct <datetime> child.
        if (durationList.getLength() > 0) {
          Element duration_element = (Element)durationList.item(0);
          SCORMCourseMetadataDateBean duration = getDate(duration_element, inline);
          technical.setDuration(duration);
        }

      }

      // get educational element
      NodeList educationalList = lom_element.getElementsByTagName((inline ? "imsmd:" : "")+"educational");
      // Educational is optional, and it is read only when exactly one exists.
      if (educationalList.getLength() == 1) {
        Element educational_element = (Element)educationalList.item(0);
        SCORMCourseMetadataEducationalBean educational = _metadata.getMetadataEducational();

        // interactive type
        NodeList interactivitytypeList = educational_element.getElementsByTagName((inline ? "imsmd:" : "")+"interactivitytype");
        // The first interactivity type wins; each of the single-valued vocabularies below follows
        // the same first-match rule.
        if (interactivitytypeList.getLength() > 0) {
          Element interactivitytype_element = (Element)interactivitytypeList.item(0);
          educational.setInteractivityType(getVocabulary(interactivitytype_element, inline));
        }

        // learning resource types
        Vector learningresourcetypes = new Vector();
        // The repeatable vocabularies (resource types, end-user roles, contexts) collect every
        // match and are set even when empty.
        NodeList learningresourcetypeList = educational_element.getElementsByTagName((inline ? "imsmd:" : "")+"learningresourcetype");
        for (int x = 0; x < learningresourcetypeList.getLength(); x++) {
          Element learningresourcetype_element = (Element)learningresourcetypeList.item(x);
          learningresourcetypes.addElement(getVocabulary(learningresourcetype_element, inline));
        }
        educational.setLearningResourceTypes(learningresourcetypes);


        // interactive level
        NodeList interactivitylevelList = educational_element.getElementsByTagName((inline ? "imsmd:" : "")+"interactivitylevel");
        if (interactivitylevelList.getLength() > 0) {
          Element interactivitylevel_element = (Element)interactivitylevelList.item(0);
          educational.setInteractivityLevel(getVocabulary(interactivitylevel_element, inline));
        }

        // semantic density
        NodeList semanticdensityList = educational_element.getElementsByTagName((inline ? "imsmd:" : "")+"semanticdensity");
        if (semanticdensityList.getLength() > 0) {
          Element semanticdensity_element = (Element)semanticdensityList.item(0);
          educational.setSemanticDensity(getVocabulary(semanticdensity_element, inline));
        }

        // intended end user roles
        Vector intendedenduserroles = new Vector();
        NodeList intendedenduserroleList = educational_element.getElementsByTagName((inline ? "imsmd:" : "")+"intendedenduserrole");
        for (int x = 0; x < intendedenduserroleList.getLength(); x++) {
          Element intendedenduserrole_element = (Element)intendedenduserroleList.item(x);
          intendedenduserroles.addElement(getVocabulary(intendedenduserrole_element, inline));
        }
        educational.setIntendedEndUserRoles(intendedenduserroles);

        // contexts
        Vector contexts = new Vector();
        NodeList contextList = educational_element.getElementsByTagName((inline ? "imsmd:" : "")+"context");
        for (int x = 0; x < contextList.getLength(); x++) {
          Element context_element = (Element)contextList.item(x);
          contexts.addElement(getVocabulary(context_element, inline));
        }
        educational.setContexts(contexts);

        // typical age ranges
        Vector typicalageranges = new Vector();
        // Each age range keeps its own langstring map.
        NodeList typicalagerangeList = educational_element.getElementsByTagName((inline ? "imsmd:" : "")+"typicalagerange");
        for (int x = 0; x < typicalagerangeList.getLength(); x++) {
          Element typicalagerange_element = (Element)typicalagerangeList.item(x);
          HashMap typicalagerange = getLangstrings(typicalagerange_element);
          typicalageranges.addElement(typicalagerange);
        }
        educational.setTypicalAgeRanges(typicalageranges);

        // difficulty
        NodeList difficultyList = educational_element.getElementsByTagName((inline ? "imsmd:" : "")+"difficulty");
        if (difficultyList.getLength() > 0) {
          Element difficulty_element = (Element)difficultyList.item(0);
          educational.setDifficulty(getVocabulary(difficulty_element, inline));
        }

        // typical learning time
        NodeList typicallearningtimeList = educational_element.getElementsByTagName((inline ? "imsmd:" : "")+"typicallearningtime");
        // Read with getDate, so a nested <date> is used when present and a direct <datetime>
        // otherwise.
        if (typicallearningtimeList.getLength() > 0) {
          Element typicallearningtime_element = (Element)typicallearningtimeList.item(0);
          educational.setTypicalLearningTime(getDate(typicallearningtime_element, inline));
        }

        // description
        NodeList descriptionList1 = educational_element.getElementsByTagName((inline ? "imsmd:" : "")+"description");
        // setDescription is called for each match, so the last description in document order is
        // the one kept.
        for (int x = 0; x < descriptionList1.getLength(); x++) {
          Element description_element = (Element)descriptionList1.item(x);
          HashMap description = getLangstrings(description_element);
          educational.setDescription(description);
        }

        // language
        educational.setLanguages(getValues(educational_element, (inline ? "imsmd:" : "")+"language"));


      } // end educational
      
      // get rights element
      NodeList rightsList = lom_element.getElementsByTagName((inline ? "imsmd:" : "")+"rights");
      if (rightsList.getLength() == 1) {
        Element rights_element = (Element)rightsList.item(0);
        SCORMCourseMetadataRightsBean rights = _metadata.getMetadataRights();
        
        // cost
        NodeList costList = rights_element.getElementsByTagName((inline ? "imsmd:" : "")+"cost");
        // A rights section without a cost, or with two, fails the whole metadata parse.
        if (costList.getLength() != 1) {
          throw new IllegalValueException("The <cost> element must occur 1 and only 1 time within the <rights> element.");
        }
        Element cost_element = (Element)costList.item(0);
        rights.setCost(getVocabulary(cost_element, inline));
        
        // copyrightandotherrestrictions
        NodeList copyrightandotherrestrictionsList = rights_element.getElementsByTagName((inline ? "imsmd:" : "")+"copyrightandotherrestrictions");
        if (copyrightandotherrestrictionsList.getLength() != 1) {
          throw new IllegalValueException("The <copyrightandotherrestrictions> element must occur 1 and only 1 time within the <rights> element.");
        }
        Element copyrightandotherrestrictions_element = (Element)copyrightandotherrestrictionsList.item(0);
        rights.setCopyrightAndOtherRestrictions(getVocabulary(copyrightandotherrestrictions_element, inline));
        
        // description
        NodeList descriptionList1 = rights_element.getElementsByTagName((inline ? "imsmd:" : "")+"description");
        // As in educational, each description replaces the previous one and the last one is kept.
        for (int x = 0; x < descriptionList1.getLength(); x++) {
          Element description_element = (Element)descriptionList1.item(x);
          HashMap description = getLangstrings(description_element);
          rights.setDescription(description);
        }
        
        
      } // end rights
      
      
      // get relation element
      NodeList relationList = lom_element.getElementsByTagName((inline ? "imsmd:" : "")+"relation");
      // Relation is optional and read only when unique. Only the first kind and the first resource
      // are used, and within the resource only its first description.
      if (relationList.getLength() == 1) {
        Element relation_element = (Element)relationList.item(0);
        
        // create relation
        SCORMCourseMetadataRelationBean relation = _metadata.getMetadataRelation();
        
        // kind
        NodeList kindList = relation_element.getElementsByTagName((inline ? "imsmd:" : "")+"kind");
        if (kindList.getLength() > 0) {
          Element kind_element = (Element)kindList.item(0);
          relation.setKind(getVocabulary(kind_element, inline));
        }
        
        // get resource element
        NodeList resourceList = relation_element.getElementsByTagName((inline ? "imsmd:" : "")+"resource");
        if (resourceList.getLength() > 0) {
          Element resource_element = (Element)resourceList.item(0);
          // get description
          NodeList descriptionList1 = resource_element.getElementsByTagName((inline ? "imsmd:" : "")+"description");
          if (descriptionList1.getLength() > 0) {
            Element description_element = (Element)descriptionList1.item(0);
            relation.setDescription(getLangstrings(description_element));
          }
        
          // catalog entries
          relation.setCatalogEntries(getCatalogEntries(resource_element, inline));
        }
          
      } // end relation
      
      // annotations
      Vector annotations = new Vector();
      // Each annotation takes its first person, its first date and its last description; any of
      // them may be null if missing.
      NodeList annotationList = lom_element.getElementsByTagName((inline ? "imsmd:" : "")+"annotation");
      for (int x = 0; x < annotationList.getLength(); x++) {
        Element annotation_element = (Element)annotationList.item(x);
        SCORMCourseMetadataVCardBean person = null;
        SCORMCourseMetadataDateBean date = null;
        HashMap description = null;
        
        // get person
        NodeList personList = annotation_element.getElementsByTagName((inline ? "imsmd:" : "")+"person");
        if (personList.getLength() > 0) {
          Element person_element = (Element)personList.item(0);
          person = getVCard(person_element, inline);
        }
        
        // get date
        NodeList dateList = annotation_element.getElementsByTagName((inline ? "imsmd:" : "")+"date");
        // getDate is given the <date> element itself; its own descendant search then looks for a
        // further nested <date>, and if there is none it reads the datetime directly.
        if (dateList.getLength() > 0) {
          Element date_element = (Element)dateList.item(0);
          date = getDate(date_element, inline);
        }
        
        // get description
        NodeList descriptionList1 = annotation_element.getElementsByTagName((inline ? "imsmd:" : "")+"description");
        // Each pass overwrites description, so only the last one survives.
        for (int i = 0; i < descriptionList1.getLength(); i++) {
          Element description_element = (Element)descriptionList1.item(i);
          description = getLangstrings(description_element);
        }
        
        SCORMCourseMetadataAnnotationBean metadata_annotation = SCORMCourseMetadataAnnotationBean.getMetadataAnnotation(person, date, description);
        annotations.addElement(metadata_annotation);
      
      }
      // Set even when there are no annotations, which replaces any earlier list.
      _metadata.setAnnotations(annotations);
      
    } // end metametadata
    else {
      // Metametadata is required exactly once; this also means the sections nested above are never
      // read without it.
      throw new IllegalValueException("The <metametadata> element must occur 1 and only 1 time within the top-level <lom> element.");
    }
    
    
  }

  /**
   * Grab the title / name
   */
  private String getTitle(Element _element)
    throws IllegalValueException
  {
    // Only <title> elements whose parent has the same tag name as _element are considered. Because
    // the comparison is by name, a nested element with that same tag also qualifies.
    String tagName = _element.getNodeName();
    NodeList titleList = _element.getElementsByTagName("title");
    if (titleList.getLength() == 0) {
      throw new IllegalValueException(tagName+" element must have a title child element.");
    }

    // The first qualifying title decides: exactly one child node gives its text, anything else
    // throws. When titles exist but none qualifies, "" is returned.
    for (int i = 0; i < titleList.getLength(); i++) {
     Element titleElement = (Element)titleList.item(i);

      Node parentNode = titleElement.getParentNode();

      System.out.println("*********GETTING NAME >"+tagName+"<");
      System.out.println("*********parentNode.getNodeName() >"+parentNode.getNodeName()+"<");
      if (parentNode.getNodeName().equals(tagName)) {
        NodeList nodeList = titleElement.getChildNodes();
        if (nodeList.getLength() == 1) {
          Node node = nodeList.item(0);
          // The cast fails with a ClassCastException, which is not caught here, if the single
          // child is not a text node.
          Text text = (Text)node;
          return text.getNodeValue();
        }
        throw new IllegalValueException(tagName+" element must have a title child element.");
      }
    }

    return "";
  }

  /**
   * Grab value
   */
  private String getValue(Element _element, String _value)
  {
    // Reads the text of the first child named _value whose parent has the same tag name as
    // _element. For <general><language>en</language></general> with "language" it returns "en".
    NodeList valueList = _element.getElementsByTagName(_value);
    if (valueList.getLength() == 0) {
      return "";
    }
    for (int i = 0; i < valueList.getLength(); i++) {
     Element titleElement = (Element)valueList.item(i);

      Node parentNode = titleElement.getParentNode();

      String tagName = _element.getNodeName();
      // The first qualifying match decides: if it does not have exactly one child node, "" is
      // returned even when a later match would have text.
      if (parentNode.getNodeName().equals(tagName)) {
        NodeList nodeList = titleElement.getChildNodes();
        if (nodeList.getLength() == 1) {
          Node node = nodeList.item(0);
          Text text = (Text)node;
          return text.getNodeValue();
        }
        return "";
      }
    }

    // Reached when matches exist but none sits under an element named like _element.
    return "";
  }

  /**
   * Grab values
   */
  private Vector getValues(Element _element, String _value)
  {
    // Like getValue, but collects every qualifying match that has exactly one child node and skips
    // the others silently; the vector is never null.
    Vector vec = new Vector();


    NodeList valueList = _element.getElementsByTagName(_value);
    if (valueList.getLength() == 0) {
      return vec;
    }
    for (int i = 0; i < valueList.getLength(); i++) {
     Element titleElement = (Element)valueList.item(i);

      Node parentNode = titleElement.getParentNode();

      String tagName = _element.getNodeName();
      if (parentNode.getNodeName().equals(tagName)) {
        NodeList nodeList = titleElement.getChildNodes();
        if (nodeList.getLength() == 1) {
          Node node = nodeList.item(0);
          Text text = (Text)node;
          vec.addElement(text.getNodeValue());
        }
      }
    }

    return vec;
  }

  /**
   * Grab attribute values
   */
  private HashMap getAttributeValues(Element _element, String _value, String _attrib)
  {
    // Maps the attribute value of each qualifying child to its text. A missing attribute gives the
    // key "", and a repeated key keeps the last value.
    HashMap hash = new HashMap(1);

    NodeList valueList = _element.getElementsByTagName(_value);
    if (valueList.getLength() == 0) {
      return hash;
    }
    for (int i = 0; i < valueList.getLength(); i++) {
     Element titleElement = (Element)valueList.item(i);

     String attribute = titleElement.getAttribute(_attrib);

      Node parentNode = titleElement.getParentNode();

      String tagName = _element.getNodeName();
      if (parentNode.getNodeName().equals(tagName)) {
        NodeList nodeList = titleElement.getChildNodes();
        if (nodeList.getLength() == 1) {
          Node node = nodeList.item(0);
          Text text = (Text)node;
          hash.put(attribute, text.getNodeValue());
        }
      }
    }

    return hash;
  }

  /**
   * Get langstring languages
   */
  private Iterator getLangstringLanguages(Element _element)
    throws TorqueException, IllegalValueException
  {
    // The keys are the xml:lang values found by getLangstrings, with "" for a langstring that has
    // no language.
    HashMap hash = getLangstrings(_element);
    return hash.keySet().iterator();
  }

  /**
   * Get langstring value
   */
  private SCORMCourseMetadataLangstringBean getLangstring(Element _element, String _lang)
    throws TorqueException, IllegalValueException
  {
    // Returns null when no langstring has that exact language value.
    HashMap hash = getLangstrings(_element);
    return (SCORMCourseMetadataLangstringBean)hash.get(_lang);
  }

  /**
   * Get the default langstring value
   */
  private SCORMCourseMetadataLangstringBean getDefaultLangstring(Element _element)
    throws TorqueException, IllegalValueException
  {
    // The key "" holds the langstring written without xml:lang.
    HashMap hash = getLangstrings(_element);
    return (SCORMCourseMetadataLangstringBean)hash.get("");
  }

  /**
   * Grab Langstrings from element
   */
  private HashMap getLangstrings(Element _element)
    throws TorqueException, IllegalValueException
  {
    // Builds a map from language to langstring bean, using only langstrings whose parent has the
    // same tag name as _element. For <title><langstring
    // xml:lang="en">X</langstring><langstring>Y</langstring></title> the map is {"en" to X, "" to
    // Y}.
    HashMap hash = new HashMap(1);

    // Unprefixed langstrings are tried first; the "imsmd:" form is searched only when there are
    // none, so mixed prefixes inside one element are not combined.
    NodeList valueList = _element.getElementsByTagName("langstring");
    if (valueList.getLength() == 0) {
      valueList = _element.getElementsByTagName("imsmd:langstring");
    }
    for (int i = 0; i < valueList.getLength(); i++) {
     Element langstringElement = (Element)valueList.item(i);

     // Read by qualified name; getAttribute returns "" when it is absent.
     String lang = langstringElement.getAttribute("xml:lang");

      Node parentNode = langstringElement.getParentNode();

      String tagName = _element.getNodeName();
      if (parentNode.getNodeName().equals(tagName)) {
        NodeList nodeList = langstringElement.getChildNodes();
        // Langstrings that are empty or have more than one child node are skipped; two with the
        // same language keep the later one.
        if (nodeList.getLength() == 1) {
          Node node = nodeList.item(0);

          Text text = (Text)node;

          SCORMCourseMetadataLangstringBean langstring = SCORMCourseMetadataLangstringBean.getMetadataLangstring(lang, text.getNodeValue());
          hash.put(lang, langstring);
        }
      }
    }

    return hash;
  }

  /**
   * Get catalog entries
   */
  private HashMap getCatalogEntries(Element _element, boolean _inline)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException,
    ObjectAlreadyExistsException, Exception
  {
    // Entries are keyed by catalog name, so two entries for the same catalog keep the later one,
    // and a missing catalog gives the key "".
    HashMap entries = new HashMap(2);

    // loop through each catalog entry within the given element
    NodeList catalogentryList = _element.getElementsByTagName((_inline ? "imsmd:" : "")+"catalogentry");
    for (int i = 0; i < catalogentryList.getLength(); i++) {
      Element catalogentry_element = (Element)catalogentryList.item(i);

      // catalog
      String catalog = getValue(catalogentry_element, (_inline ? "imsmd:" : "")+"catalog");

      HashMap entry_hash = null;

      // get entry element
      NodeList entryList = catalogentry_element.getElementsByTagName((_inline ? "imsmd:" : "")+"entry");
      // The entry's langstrings are read only when there is exactly one <entry>; otherwise the
      // bean gets a null map.
      if (entryList.getLength() == 1) {
        Element entry_element = (Element)entryList.item(0);
        entry_hash = getLangstrings(entry_element);
      }
      SCORMCourseMetadataCatalogEntryBean catalog_entry = SCORMCourseMetadataCatalogEntryBean.getMetadataCatalogEntry(catalog, entry_hash);
      // Each entry is saved here, before the caller stores the returned map on its own bean.
      catalog_entry.save();
      entries.put(catalog, catalog_entry);
    }
    return entries;
  }

  /**
   * Get vocabulary bean
   */
  private SCORMCourseMetadataVocabularyBean getVocabulary(Element _element, boolean _inline)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException,
    IllegalValueException, ObjectAlreadyExistsException, Exception
  {
    HashMap existing_vocabularies = new HashMap(2);

    // get vocabulary element, or use the element itself
    NodeList vocabularyList = _element.getElementsByTagName((_inline ? "imsmd:" : "")+"vocabulary");
    Element vocabulary_element = null;
    if (vocabularyList.getLength() == 1) {
      vocabulary_element = (Element)vocabularyList.item(0);
    }
    else {
      vocabulary_element = _element;
    }

    // get source
    NodeList sourceList = vocabulary_element.getElementsByTagName((_inline ? "imsmd:" : "")+"source");
    HashMap sources = null;
    // Source and value are each read only when they occur exactly once and stay null otherwise, so
    // the factory may receive null maps.
    if (sourceList.getLength() == 1) {
      Element source_element = (Element)sourceList.item(0);
      sources = getLangstrings(source_element);
    }

    // get value
    NodeList valueList = vocabulary_element.getElementsByTagName((_inline ? "imsmd:" : "")+"value");
    HashMap values = null;
    if (valueList.getLength() == 1) {
      Element value_element = (Element)valueList.item(0);
      values = getLangstrings(value_element);
    }
    return SCORMCourseMetadataVocabularyBean.getMetadataVocabulary(sources, values);
  }

  /**
   * Get vcard bean
   */
  private SCORMCourseMetadataVCardBean getVCard(Element _element, boolean _inline)
    throws TorqueException, UniqueObjectNotFoundException
  {
    // Each field defaults to "" so the factory never gets null. The vCard text is split into
    // lines, and each line into a name and a value at colons.
    String uid = "";
    String fn = "";
    String addr = "";
    String email = "";
    String org = "";
    String tel = "";

    // Looked up without the imsmd: prefix; getValue gives "" when there is no direct vcard child,
    // which yields an all-empty vCard.
    String vcard_data = getValue(_element, "vcard");

    // Splitting on "\n" and trimming later also removes the "\r" of CRLF line endings.
    String[] split_string = vcard_data.split("\n");
    for (int i = 0; i < split_string.length; i++) {
      String[] s_string = split_string[i].split(":");
      // Lines without a colon are skipped. Only the text between the first and second colon is
      // kept, so "TEL:+1:555" yields "+1".
      if (s_string.length > 1) {
        String name = s_string[0].trim().toLowerCase();
        String value = s_string[1].trim();

        if (name.equals("uid")) {
          uid = value;
        }
        else if (name.equals("fn") || name.equals("n")) {
          fn = value;
        }
        else if (name.indexOf("addr") > -1 || name.indexOf("adr") > -1) {
          addr = value;
        }
        else if (name.indexOf("email") > -1) {
          email = value;
        }
        else if (name.equals("org")) {
          org = value;
        }
        else if (name.indexOf("tel") > -1) {
          tel = value;
        }
      }
    }

    return SCORMCourseMetadataVCardBean.getMetadataVCard(uid, fn, addr, email, org, tel);
  }

  /**
   * Get date bean
   */
  private SCORMCourseMetadataDateBean getDate(Element _element, boolean _inline)
    throws TorqueException, IllegalValueException, ObjectNotFoundException, ObjectAlreadyExistsException, Exception
  {
    // get date element
    NodeList dateList = _element.getElementsByTagName((_inline ? "imsmd:" : "")+"date");
    // With a nested <date>, its datetime and its first description are used. Without one, datetime
    // is read directly from _element with no description.
    if (dateList.getLength() > 0) {
      Element dateElement = (Element)dateList.item(0);
      // get datetime
      String datetime = getValue(dateElement, "datetime");

      // get description
      HashMap desc_hash = null;
      NodeList descList = dateElement.getElementsByTagName((_inline ? "imsmd:" : "")+"description");
      if (descList.getLength() > 0) {
        Element descElement = (Element)descList.item(0);
        desc_hash = getLangstrings(descElement);
      }
      SCORMCourseMetadataDateBean date = SCORMCourseMetadataDateBean.getMetadataDate(datetime, desc_hash);
      // The date bean is saved in both branches before it is returned, so callers receive an
      // already stored bean.
      date.save();
      return date;
    }
    else {
      // get datetime
      String datetime = getValue(_element, "datetime");
      SCORMCourseMetadataDateBean date = SCORMCourseMetadataDateBean.getMetadataDate(datetime, null);
      date.save();
      return date;
    }
  }

  /**
   * Get requirements
   */
  private Vector getRequirements(Element _element, boolean _inline)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException, ObjectAlreadyExistsException, Exception
  {
    Vector requirements = new Vector();

    NodeList requirementList = _element.getElementsByTagName((_inline ? "imsmd:" : "")+"requirement");
    // One requirement bean per requirement element: its first type and first name become
    // vocabularies, and the two version values are "" when absent.
    for (int i = 0; i < requirementList.getLength(); i++) {
      Element requirement_element = (Element)requirementList.item(i);

      SCORMCourseMetadataVocabularyBean type = null;
      SCORMCourseMetadataVocabularyBean name = null;

      // get type element
      NodeList typeList = requirement_element.getElementsByTagName((_inline ? "imsmd:" : "")+"type");
      if (typeList.getLength() > 0) {
        Element type_element = (Element)typeList.item(0);
        type = getVocabulary(type_element, _inline);
      }

      // get name element
      NodeList nameList = requirement_element.getElementsByTagName((_inline ? "imsmd:" : "")+"name");
      if (nameList.getLength() > 0) {
        Element name_element = (Element)nameList.item(0);
        name = getVocabulary(name_element, _inline);
      }

      // The version values are looked up without the imsmd: prefix.
      requirements.addElement(SCORMCourseMetadataRequirementBean.getMetadataRequirement(getValue(requirement_element, "minimumversion"),
        getValue(requirement_element, "maximumversion"), type, name));
    }

    return requirements;
  }

  /**
   * Get existing scorm names
   */
  private Vector getExistingSCONames(SCORMCourseBean _course)
  {
    // Returns an empty vector when the course has no SCOs.
    Vector vec = new Vector();
    Iterator sco_itr = _course.getSCOs().iterator();
    if (sco_itr.hasNext()) {
      SCORMCourseResourceBean scorm_resource = (SCORMCourseResourceBean)sco_itr.next();
      String href_str = scorm_resource.getHref();
      if (href_str.indexOf('?') > -1) {
        href_str = href_str.substring(0,href_str.indexOf('?'));
      }
      // The label, not the href, is what goes into the result.
      String existingScoStr = scorm_resource.getLabel();
      System.out.println("existingScoStr >"+existingScoStr);
      vec.addElement(existingScoStr);
    }
    return vec;
  }
}
