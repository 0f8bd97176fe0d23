/*
 * Imports a SCORM package's imsmanifest.xml into the course database beans. Xerces parses the XML
 * into a DOM tree, and the code walks its manifest, organizations, organization, item and resource
 * elements. For each one it reuses a stored bean when a lookup finds one, creates one otherwise,
 * and saves it. Items are indexed by identifier and by identifierref, so each resource can be
 * attached to the item that launches it; dependencies between resources are gathered in a map and
 * linked once every resource is known. getMetadata reads LOM metadata, either inline under imsmd:
 * names or from a separate file, through small helpers that pull text, langstrings, vocabularies,
 * dates and vCards out of elements. courseFolder and manifestFolder are set by the public parse
 * and read by the private parse and getMetadata, so those can only run after it.
 */
package com.elratro.uk.conformance.scorm.cam.server;

import com.elratro.uk.beans.PersonBean;
import com.elratro.uk.beans.SCORMCourseBean;
import com.elratro.uk.beans.SCORMCourseItemBean;
import com.elratro.uk.beans.SCORMCourseManifestBean;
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
import com.elratro.uk.beans.SCORMCourseOrganizationBean;
import com.elratro.uk.beans.SCORMCourseOrganizationsBean;
import com.elratro.uk.beans.SCORMCourseResourceBean;
import com.elratro.uk.conformance.scorm.cam.datamodel.ID;
import com.elratro.uk.conformance.scorm.cam.datamodel.IDRef;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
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
 * Per-run state lives in instance fields that each call of the public parse overwrites, so
 * concurrent calls on one instance would share courseFolder and manifestFolder.
 */
public class IMSManifestParser {
	
	
	/**
	 * Turned on through DEFAULT_NAMESPACES, making the parser namespace aware; DOM tag lookups
	 * later in this class still match the qualified name as written, prefix included, such as
	 * "imsmd:lom".
	 */
	protected static final String NAMESPACES_FEATURE_ID =
		"http://xml.org/sax/features/namespaces";

	/** Validation feature id (http://xml.org/sax/features/validation). */
	protected static final String VALIDATION_FEATURE_ID =
		"http://xml.org/sax/features/validation";

	/** Schema validation feature id (http://apache.org/xml/features/validation/schema). */
	protected static final String SCHEMA_VALIDATION_FEATURE_ID =
		"http://apache.org/xml/features/validation/schema";

	/** Schema full checking feature id (http://apache.org/xml/features/validation/schema-full-checking). */
	protected static final String SCHEMA_FULL_CHECKING_FEATURE_ID =
		"http://apache.org/xml/features/validation/schema-full-checking";

	/** Default parser name. */
	protected static final String DEFAULT_PARSER_NAME = "dom.wrappers.Xerces";

	/**
	 * Namespace awareness is on while DTD and XML Schema validation stay off, so the parser checks
	 * well-formedness only and never rejects a manifest for breaking its schema.
	 */
	protected static final boolean DEFAULT_NAMESPACES = true;

	/** Default validation support (false). */
	protected static final boolean DEFAULT_VALIDATION = false;

	/** Default Schema validation support (false). */
	protected static final boolean DEFAULT_SCHEMA_VALIDATION = false;

	/** Default Schema full checking support (false). */
	protected static final boolean DEFAULT_SCHEMA_FULL_CHECKING = false;
	
	
	/**
	 * Directory prefix joined directly, with no separator added, to every URL the private parse
	 * opens; the public parse sets it before the manifest is read.
	 */
	private String courseFolder;
	/**
	 * Folder part of the manifest URL, relative to courseFolder; getMetadata resolves
	 * adlcp:location against it. It starts empty and is replaced only when the manifest URL holds
	 * a path separator.
	 */
	private String manifestFolder = "";
	
	
	// counts
	protected long fElements;
	protected long fAttributes;
	protected long fCharacters;
	protected long fIgnorableWhitespace;
	
	
	/**
	 * Does no setup; courseFolder and manifestFolder get their values in the public parse.
	 */
	public IMSManifestParser() {
		
	}
	
	
	public boolean isValidXML() {
		return false;
	}
	
	
	/**
	 * Builds a fresh Xerces DOMParser on every call, with namespaces on, validation off, and
	 * loading of external entities and external DTDs switched off. It then parses courseFolder
	 * followed by _url and returns the DOM tree. A missing or unreadable file surfaces as
	 * IOException, and ill-formed XML as SAXException.
	 */
	private Document parse(String _url) throws org.xml.sax.SAXException, java.io.IOException {

		DOMParser parser = null;
		boolean namespaces = IMSManifestParser.DEFAULT_NAMESPACES;
		boolean validation = IMSManifestParser.DEFAULT_VALIDATION;
		boolean schemaValidation = IMSManifestParser.DEFAULT_SCHEMA_VALIDATION;
		boolean schemaFullChecking = IMSManifestParser.DEFAULT_SCHEMA_FULL_CHECKING;

		// Create parser
		try {
			parser = new DOMParser();
		}
		catch (Exception e) {
			System.err.println("error: Unable to instantiate parser ("+IMSManifestParser.DEFAULT_PARSER_NAME+")");
		}
		
		// set parser features
		try {
			// Each feature is set in its own try, so a parser that rejects one feature only logs a
			// warning and the remaining features are still applied.
			parser.setFeature(IMSManifestParser.NAMESPACES_FEATURE_ID, namespaces);
		}
		catch (SAXException e) {
			System.err.println("warning: Parser does not support feature ("+IMSManifestParser.NAMESPACES_FEATURE_ID+")");
		}
		try {
			parser.setFeature(IMSManifestParser.VALIDATION_FEATURE_ID, validation);
		}
		catch (SAXException e) {
			System.err.println("warning: Parser does not support feature ("+IMSManifestParser.VALIDATION_FEATURE_ID+")");
		}
		try {
			parser.setFeature(IMSManifestParser.SCHEMA_VALIDATION_FEATURE_ID, schemaValidation);
		}
		catch (SAXException e) {
			System.err.println("warning: Parser does not support feature ("+IMSManifestParser.SCHEMA_VALIDATION_FEATURE_ID+")");
		}
		try {
			parser.setFeature(IMSManifestParser.SCHEMA_FULL_CHECKING_FEATURE_ID, schemaFullChecking);
		}
		catch (SAXException e) {
			System.err.println("warning: Parser does not support feature ("+IMSManifestParser.SCHEMA_FULL_CHECKING_FEATURE_ID+")");
		}
		
		// don't resolve external entities or load external DTDs
		try {
			// These three share one try, so if the parser rejects the first or second feature, the
			// ones after it are not set and only one warning is printed.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (SAXException e) {
			System.err.println("warning: Parser does not support disabling external entities");
		}
		
		// parse file
		System.out.println();
		org.xml.sax.helpers.DefaultHandler handler = new org.xml.sax.helpers.DefaultHandler();
		// SAX DefaultHandler ignores warnings and recoverable errors and rethrows fatal ones, so
		// only fatal parse errors stop the parse.
		parser.setErrorHandler(handler);
		System.out.println("PARSING...");
		// Plain string joining: courseFolder "courses/c1/" and _url "imsmanifest.xml" open
		// "courses/c1/imsmanifest.xml", and without a trailing separator on courseFolder the two
		// names would run together.
		parser.parse((this.courseFolder + _url));
		Document doc = parser.getDocument();
		System.out.println("DONE PARSING. >"+doc);
		System.out.println();
		
		return doc;
		
	}
	
	
	/**
	 * Imports one package. It derives the manifest folder, parses the manifest, and stores or
	 * updates the manifest, organizations, organization and item beans in that order. Parents are
	 * saved before children so children can point at them. Resources are built in a second loop,
	 * linked to the resources they depend on, and saved last. Structural problems raise
	 * IllegalValueException, and every exception is printed and rethrown unchanged.
	 */
	public void parse(SCORMCourseBean _course, PersonBean _person, String _course_folder, String _url)  
		throws org.xml.sax.SAXException, java.io.IOException, IllegalValueException, TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, ObjectAlreadyExistsException, Exception {

		String organization_title = "";

		try	{
			// Read before anything from this package is stored, so the list holds labels of SCO
			// resources already in the course; a new sco resource has to match one of them
			// whenever the list is not empty.
			Vector existingScoNames = this.getExistingSCONames(_course);
			
			// Set before the private parse runs, since that method prefixes every URL with it.
			this.courseFolder = _course_folder;
		
			// Takes the text before the last '/' as the manifest folder, and uses the last '\\'
			// only when there is no '/'. For example "pkg/sub/imsmanifest.xml" gives "pkg/sub",
			// "pkg\\imsmanifest.xml" gives "pkg", and "a\\b/imsmanifest.xml" gives "a\\b". A bare
			// file name leaves manifestFolder unchanged.
			if (_url.lastIndexOf('/') > -1 || _url.lastIndexOf('\\') > -1) {
				int folder_index = _url.lastIndexOf('/');
				if (folder_index == -1) {
					folder_index = _url.lastIndexOf('\\');
				}
				this.manifestFolder = _url.substring(0, folder_index);
			}
			
			// Lookup tables for this import: organization and item beans are keyed by their
			// identifier string, so a child item can find the bean of its parent element.
			HashMap orgHash = new HashMap(3);
			HashMap itemHash = new HashMap(31);
			// Maps an item's identifierref to that item, so a resource can find the item that
			// launches it; if two items share an identifierref, the later one in document order
			// wins.
			HashMap identifierrefHash = new HashMap(11);
			// Every resource of this run by identifier, filled in the resource loop and read when
			// dependencies are linked.
			HashMap resourceHash = new HashMap(31);
			
			NodeList list = null;
			
			Document doc = this.parse(_url);
			
			// getElementsByTagName searches the whole tree, so a second manifest element nested
			// anywhere also counts and the import is refused.
			list = doc.getElementsByTagName("manifest");
			if (list.getLength() != 1) {
				throw new IllegalValueException("The imsmanifest.xml file must contain at least 1, and only 1, manifest element.");
			}
			
			Element manifestElement = (Element)list.item(0);
			ID manifest_identifier = new ID(manifestElement.getAttribute("identifier"));
			String manifest_version = manifestElement.getAttribute("version");
			SCORMCourseManifestBean manifest;
			
			// Lookup-or-create: a manifest already stored for this course with the same identifier
			// is reused and updated, so uploading the same package again changes rows in place.
			// Only ObjectNotFoundException leads to a new bean; any other lookup failure
			// propagates.
			try {
				manifest = SCORMCourseManifestBean.getManifest(_course, manifest_identifier);
				System.out.println("EXISTING MANIFEST FOUND!");
			}
			catch (ObjectNotFoundException x) {
				manifest = new SCORMCourseManifestBean();
				manifest.setIdentifier(manifest_identifier);
			}
			// Applied to both the found bean and the new one, then saved at once so the
			// organizations bean below can be linked to a stored manifest.
			manifest.setVersion(manifest_version);
			manifest.setCourse(_course);
			manifest.save();
			
			list = manifestElement.getElementsByTagName("organizations");
			if (list.getLength() != 1) {
				throw new IllegalValueException("The imsmanifest.xml file must contain at least 1, and only 1, organizations element.");
			}
			
			Element organizationsElement = (Element)list.item(0);
			// The default attribute is stored as given; nothing here checks it against the
			// identifiers of the organization elements.
			ID default_organization = new ID(organizationsElement.getAttribute("default"));
			SCORMCourseOrganizationsBean organizations = null;
			
			try {
				// Looked up by manifest alone, because a manifest has a single organizations
				// element; a new bean gets no identifier.
				organizations = SCORMCourseOrganizationsBean.getOrganizations(manifest);
				System.out.println("EXISTING ORGANIZATIONS FOUND!");
			}
			catch (ObjectNotFoundException x) {
				organizations = new SCORMCourseOrganizationsBean();
			}
			organizations.setDefault(default_organization);
			organizations.setManifest(manifest);
			organizations.save();
			
			NodeList organizationList = organizationsElement.getElementsByTagName("organization");
			// A package with no organization element is refused outright, with a message calling
			// it a resource package.
			if (organizationList.getLength() == 0) {
				throw new IllegalValueException("The organizations element does not contain an organization element.  This suggests that your imsmanifest.xml file defines a SCORM resource package.  Example Learning Portal does not support SCORM resource packages.");
			}
			
			for (int i = 0; i < organizationList.getLength(); i++) {
				Element organizationElement = (Element)organizationList.item(i);
				ID organization_identifier = new ID(organizationElement.getAttribute("identifier"));
				SCORMCourseOrganizationBean organization;
				
				// Unlike the other lookups, any exception here, not just ObjectNotFoundException,
				// falls back to a new organization bean.
				try {
					organization = SCORMCourseOrganizationBean.getOrganization(organizations, organization_identifier);
					System.out.println("EXISTING ORGANIZATION FOUND!");
				}
				catch (Exception x) {
					organization = new SCORMCourseOrganizationBean();
					organization.setIdentifier(organization_identifier);
				}
				// getTitle throws IllegalValueException when the organization has no title
				// element, which aborts the import.
				organization.setTitle(this.getTitle(organizationElement));
				organization_title = this.getTitle(organizationElement);
				System.out.println("  gg  >  organization_title >"+organization_title);
				organization.setOrganizations(organizations);
				organization.save();
				// Saved and registered before its items are read, because top-level items look
				// their parent up in orgHash by this identifier.
				orgHash.put(organization_identifier.getValue(), organization);
				
				// getElementsByTagName lists all nested items in document order, parents before
				// their children, so by the time a child item is reached its parent item is saved
				// and in itemHash.
				NodeList itemList = organizationElement.getElementsByTagName("item");
				Hashtable hash = new Hashtable(17);
				for (int i1 = 0; i1 < itemList.getLength(); i1++) {
					Element itemElement = (Element)itemList.item(i1);
					ID item_identifier = new ID(itemElement.getAttribute("identifier"));
					Node parentNode = itemElement.getParentNode();
					// The parent node's identifier selects the parent bean; if the parent is
					// neither an organization nor an item, parent stays null.
					ID parent_identifier = new ID(((Element)parentNode).getAttribute("identifier"));
					Object parent = null;
					// The parent's tag name picks the table: an organization parent comes from
					// orgHash, an item parent from itemHash.
					if (parentNode.getNodeName().equals("organization")) {
						parent = (SCORMCourseOrganizationBean)orgHash.get(parent_identifier.getValue());
					}
					else if (parentNode.getNodeName().equals("item")) {
						parent = (SCORMCourseItemBean)itemHash.get(parent_identifier.getValue());
					}
					SCORMCourseItemBean item;
					
					try {
						// Reuses an item stored under the same parent with the same identifier;
						// only a not-found result creates a new one.
						item = SCORMCourseItemBean.getItem(parent, item_identifier);
						System.out.println("EXISTING ITEM FOUND!");
					}
					catch (ObjectNotFoundException x) {
						item = new SCORMCourseItemBean();
						item.setIdentifier(item_identifier);
					}
					IDRef item_identifierref = new IDRef(itemElement.getAttribute("identifierref"));
					String title = this.getTitle(itemElement);
					item.setIdentifierRef(item_identifierref);
					item.setTitle(title);
					item.setParent(parent);
					// Registered before the next item is read, so items nested inside it find it
					// as their parent. itemHash spans all organizations, so an identifier reused
					// in a later organization replaces the earlier entry.
					itemHash.put(item_identifier.getValue(), item);
					identifierrefHash.put(item_identifierref.getValue(), item);
					Vector children = null;
					// Groups items under their parent's identifier in document order; this table
					// is rebuilt for each organization.
					if (hash.containsKey(parent_identifier.getValue())) {
						children = (Vector)hash.get(parent_identifier.getValue());
					}
					else {
						children = new Vector();
						hash.put(parent_identifier.getValue(), children);
					}
					children.addElement(item);
					
					// Saved before the next item is handled, since a nested item that follows
					// looks this one up as its parent.
					item.save();
				}
				
				Iterator keys = orgHash.keySet().iterator();
				while (keys.hasNext()) {
					String key = (String)keys.next();
					SCORMCourseOrganizationBean orgObj = (SCORMCourseOrganizationBean)orgHash.get(key);
					Vector children = (Vector)hash.get(key);
				}
				
				keys = itemHash.keySet().iterator();
				while (keys.hasNext()) {
					String key = (String)keys.next();
					SCORMCourseItemBean itemObj = (SCORMCourseItemBean)itemHash.get(key);
					Vector children = (Vector)hash.get(key);
				}
			}
			
			HashMap dependent_resources_hash = new HashMap(11);
			Vector resources_vec = new Vector();
			
			// Searched over the whole document; anything other than exactly one resources element
			// is refused.
			list = doc.getElementsByTagName("resources");
			if (list.getLength() != 1) {
				throw new IllegalValueException("The resources element does not contain a resource element.");
			}
			
			Element resourcesElement = (Element)list.item(0);
			NodeList resourceList = resourcesElement.getElementsByTagName("resource");
			if (resourceList.getLength() == 0) {
				throw new IllegalValueException("The resources element does not contain a resource element.");
			}

			// For each resource: check its attributes, find or create its bean, record its
			// dependencies, add its files and metadata, then queue it for saving.
			for (int i = 0; i < resourceList.getLength(); i++) {
				Element resourceElement = (Element)resourceList.item(i);
				ID resource_identifier = new ID(resourceElement.getAttribute("identifier"));
				// A resource with no type attribute is refused.
				String type = resourceElement.getAttribute("type");
				if (type.equals("")) {
					throw new IllegalValueException("type not specified for resource "+resource_identifier.getValue());
				}
				// Attribute names are case-sensitive, so the lowercase adlcp:scormtype is tried
				// first and adlcp:scormType second; a resource with neither is refused.
				String scormtype = resourceElement.getAttribute("adlcp:scormtype");
				if (scormtype.equals("")) {
					scormtype = resourceElement.getAttribute("adlcp:scormType");
					if (scormtype.equals("")) {
						throw new IllegalValueException("adlcp:scormtype not specified for resource "+resource_identifier.getValue());
					}
				}
				String href = resourceElement.getAttribute("href");
				// Only a sco needs an href to launch; an asset resource may leave it out.
				if (href.equals("") && scormtype.equals("sco")) {
					throw new IllegalValueException("href not specified for resource "+resource_identifier.getValue());
				}
				
				// The item whose identifierref equals this resource's identifier, or null when no
				// item launches this resource.
				SCORMCourseItemBean itemObj = (SCORMCourseItemBean)identifierrefHash.get(resource_identifier.getValue());
				System.out.println(""+itemObj+" found for resource >"+resource_identifier.getValue());
				// Resources parsed earlier that list this one in a dependency element; null when
				// none did, which includes the case where the dependents come later in the file.
				Vector dependent_resources_vec = (Vector)dependent_resources_hash.get(resource_identifier.getValue());
				System.out.println("XXdependent_resources_vec >"+dependent_resources_vec);
				
				SCORMCourseResourceBean resource = null;
				
				// Finds a stored copy of this resource by one route only: under its launching
				// item, else under the first earlier resource that depends on it, else anywhere in
				// the course. If the chosen route's lookup fails, the other routes are not tried
				// and a new bean is created.
				if (itemObj != null) {
					try {
						resource = SCORMCourseResourceBean.getResource(itemObj, resource_identifier);
						System.out.println("EXISTING RESOURCE FOUND! (1)");
					}
					catch (ObjectNotFoundException x) {}
				}
				else if (dependent_resources_vec != null) {
					// Only the first recorded dependent is used to look up the stored resource.
					if (dependent_resources_vec.size() > 0) {
						SCORMCourseResourceBean dependent_resource = (SCORMCourseResourceBean)dependent_resources_vec.elementAt(0);
						
						try {
							resource = SCORMCourseResourceBean.getResource(dependent_resource, resource_identifier);
							System.out.println("EXISTING RESOURCE FOUND! (2)");
						}
						catch (ObjectNotFoundException x) {}
					}
				}
				else {
					
					// neither an item nor a dependency refers to this resource,
					// so look up the resource with the same identifier within this course.
					
					try {
						System.out.println("cannot find any existing reference to this resource.  try harder");
						resource = SCORMCourseResourceBean.getResource(_course, resource_identifier);
						System.out.println("EXISTING RESOURCE FOUND! (3)");
					}
					catch (ObjectNotFoundException x) {}
					
				}
				
				// No stored copy was found, so a new bean is attached to the course and, when an
				// item launches it, to that item as parent.
				if (resource == null) {
				
					resource = new SCORMCourseResourceBean();
					resource.setCourse(_course);
					resource.setIdentifier(resource_identifier);
					
					if (itemObj != null) {
						resource.setParent(itemObj);
					}
					
					System.out.println("NEW RESOURCE >"+resource.getLabel());
					
					// A course still labelled "temp", or whose label equals its value, takes its
					// name from this new resource's label.
					if (_course.getLabel().equals("temp") || _course.getLabel().equals(_course.getValue())) {
						_course.setName(resource.getLabel());
					}
					
					// A course that already holds SCOs accepts a new sco resource only if its
					// label matches one of theirs. For example, a course with SCOs labelled A and
					// B refuses a new sco labelled C, while a course with no SCOs accepts any
					// label. Asset resources are never checked.
					if (scormtype.equals("sco") && existingScoNames != null && !existingScoNames.isEmpty() && !existingScoNames.contains(resource.getLabel())) {
						System.out.println("existingScoNames sizer >"+existingScoNames.size());
						
						Iterator existingScoNamesItr = existingScoNames.iterator();
						while (existingScoNamesItr.hasNext()) {
							String existingScoName = (String)existingScoNamesItr.next();
							System.out.println("existingScoName >"+existingScoName);
						}
						// Thrown inside its own try so the stack trace is printed here; the
						// exception then propagates and is printed again by the outer catch before
						// leaving the method.
						try {
							throw new IllegalValueException("Unable to create SCORM resource :"+resource.getLabel()+".  Please upload this SCORM package to a different course or activity.");
						}
						catch (Exception x) {
							x.printStackTrace();
							throw x;
						}
					}
					
				}
				
				// Set on reused and new resources alike, so the manifest's values replace any
				// stored ones.
				resource.setHref(href);
				resource.setType(type);
				resource.setSCORMType(scormtype);
				
				System.out.println("RESOURCE FOUND >"+resource_identifier.getValue());
				// Registered under its identifier so the dependency pass after this loop can find
				// it as a target.
				resourceHash.put(resource_identifier.getValue(), resource);
				
				
				
				// Each dependency element records this resource under the identifierref it names,
				// and the link itself is made once every resource is known. For example, resource
				// R1 with a dependency on R2 ends up in the list stored under key R2.
				NodeList dependencyList = resourceElement.getElementsByTagName("dependency");
				for (int x = 0; x < dependencyList.getLength(); x++) {
					Element dependentResourceElement = (Element)dependencyList.item(x);
					
					System.out.println("dependency resource >"+dependentResourceElement.getAttribute("identifierref"));
					// The list for a target is created on first use, so several resources
					// depending on the same target share one list in document order.
					Vector dependencies = (Vector)dependent_resources_hash.get(dependentResourceElement.getAttribute("identifierref"));
					if (dependencies == null) {
						dependencies = new Vector();
						dependent_resources_hash.put(dependentResourceElement.getAttribute("identifierref"), dependencies);
					}
					dependencies.addElement(resource);
				}

				
								
				// Every file element below the resource adds its href to the resource, in document
				// order.
				NodeList fileList = resourceElement.getElementsByTagName("file");
				for (int x = 0; x < fileList.getLength(); x++) {
					Element fileResourceElement = (Element)fileList.item(x);
				
					System.out.println("file resource >"+fileResourceElement.getAttribute("href"));
										
					resource.addFile(fileResourceElement.getAttribute("href"));
					
				}

				// a missing metadata element is ignored
				SCORMCourseMetadataBean metadata = resource.getMetadata();
				// Fills the resource's metadata bean in place. Only a missing metadata element is
				// tolerated; more than one metadata element, or LOM content that breaks the checks
				// in getMetadata, throws and aborts the import.
				try {
					
					this.getMetadata(resourceElement, metadata);
					
				}
				catch (ObjectNotFoundException metadata_not_found) {}
				
				// Queued rather than saved here, so the dependency pass can save depended-on
				// resources first.
				resources_vec.addElement(resource);
				
			}
			
			
			// Links each dependent resource to the resource it names, now that every resource of
			// the package is in resourceHash.
			Iterator itr = dependent_resources_hash.keySet().iterator();
			while (itr.hasNext()) {
				String identifierref_key = (String)itr.next();
				
				// Taken from this run's resources only, using the identifierref as the key.
				SCORMCourseResourceBean resource_that_is_depended_on = (SCORMCourseResourceBean)resourceHash.get(identifierref_key);
				
				Vector dependencies = (Vector)dependent_resources_hash.get(identifierref_key);

				Iterator dependency_itr = dependencies.iterator();
				while (dependency_itr.hasNext()) {
					SCORMCourseResourceBean dependent_resource = (SCORMCourseResourceBean)dependency_itr.next();
				
					System.out.println(dependent_resource.getLabel()+" is dependent on "+resource_that_is_depended_on.getLabel());
					// A depended-on resource that is still new is saved first, so it exists before
					// a dependent refers to it. It is then taken out of resources_vec, so the
					// final loop does not save it a second time, unless it gets dependencies of its
					// own after that save: then it goes back in to have them saved.
					if (resource_that_is_depended_on.isNew()) {
						resource_that_is_depended_on.save();
						resources_vec.remove(resource_that_is_depended_on);
					}
					// Adding the dependency changes the dependent, so it has to be in
					// resources_vec to be saved by the final loop.
					dependent_resource.addDependency(resource_that_is_depended_on);
					if (!resources_vec.contains(dependent_resource)) {
						resources_vec.addElement(dependent_resource);
					}
				}
			}
			
			
			// Saves every resource still queued, including dependents put back by the dependency
			// pass.
			Iterator resources_itr = resources_vec.iterator();
			while (resources_itr.hasNext()) {
				SCORMCourseResourceBean resource = (SCORMCourseResourceBean)resources_itr.next();
				resource.save();
			}
				
		}
		catch (Exception x) {
			x.printStackTrace();
			throw x;
		}
		
		
	}
	
	
	/**
	 * Reads the single metadata element below _element into _metadata. When adlcp:location is set,
	 * the LOM record comes from that file, resolved against manifestFolder; otherwise it comes
	 * from an inline imsmd:lom element, and the inline flag adds the "imsmd:" prefix to every tag
	 * name looked up. The LOM needs exactly one general element holding exactly one title and at
	 * least one description, plus exactly one metametadata, or IllegalValueException is thrown.
	 * Lifecycle, technical, educational, rights and relation sections are read only when each
	 * occurs exactly once. Catalog entries and dates are saved as they are built.
	 */
	private void getMetadata(Element _element, SCORMCourseMetadataBean _metadata) throws TorqueException, org.xml.sax.SAXException, java.io.IOException, IllegalValueException, ObjectNotFoundException, UniqueObjectNotFoundException, ObjectAlreadyExistsException, Exception {
		
		boolean isNew = _metadata.isNew();
		
		// Zero metadata elements throw ObjectNotFoundException, which the caller ignores, and more
		// than one throws UniqueObjectNotFoundException; descendants at any depth count.
		NodeList metadataList = _element.getElementsByTagName("metadata");
		if (metadataList.getLength() == 0) {
			throw new ObjectNotFoundException("Unable to locate metadata.");
		}
		else if (metadataList.getLength() > 1) {
			throw new UniqueObjectNotFoundException("Unable to locate metadata.");
		}
		
		Element metadataElement = (Element)metadataList.item(0);
		
		// getValue returns only text whose parent is named metadata, and empty text when no such
		// element exists.
		String schema = this.getValue(metadataElement, "schema");
		String schemaversion = this.getValue(metadataElement, "schemaversion");
		String adlcplocation = this.getValue(metadataElement, "adlcp:location");
		
		System.out.println("Metadata:");
		System.out.println("  schema -"+schema);
		System.out.println("  schemaversion -"+schemaversion);
		System.out.println("  adlcplocation -"+adlcplocation);
	
		
		_metadata.setSchema(schema);
		_metadata.setSchemaVersion(schemaversion);
		_metadata.setLocation(adlcplocation);
		
		boolean inline = false;
		NodeList lom_list;
		// A non-empty location points to an external LOM file at manifestFolder plus "/" plus the
		// location, so "pkg" and "meta/lom.xml" give "pkg/meta/lom.xml", opened under
		// courseFolder. A location that would climb above the course folder is refused before
		// parsing. Tag names in that file are matched without a prefix.
		if (adlcplocation.length() > 0) {
			String metadata_path = this.manifestFolder+"/"+adlcplocation;
			if (!this.isRelativeToCourseFolder(adlcplocation, metadata_path)) {
				throw new IllegalValueException("The adlcp:location must refer to a file within the course package :"+adlcplocation);
			}
			Document doc = this.parse(metadata_path);
			lom_list = doc.getElementsByTagName("lom");
		}
		else {
			inline = true;
			// Inline LOM is matched by its literal qualified name, so it has to be written with
			// the imsmd prefix, and the same prefix is used for every nested lookup below.
			lom_list = metadataElement.getElementsByTagName("imsmd:lom");
		}
		
		// Exactly one lom is required; zero or several throw, with a message naming the inline or
		// the external form.
		if (lom_list.getLength() == 1) {
			Element lom_element = (Element)lom_list.item(0);
			
			// general is searched among all descendants of lom, and only a single occurrence is
			// accepted.
			NodeList generalList = lom_element.getElementsByTagName((inline ? "imsmd:" : "")+"general");
			if (generalList.getLength() == 1) {
				
				SCORMCourseMetadataGeneralBean metadata_general = _metadata.getMetadataGeneral();
				Element general_element = (Element)generalList.item(0);
				
				NodeList titleList = general_element.getElementsByTagName((inline ? "imsmd:" : "")+"title");
				if (titleList.getLength() == 1) {
					
					Element title_element = (Element)titleList.item(0);
					System.out.println("TITLE >"+this.getDefaultLangstring(title_element));
					// Titles keyed by language; the default-language title fetched just above is
					// only printed.
					metadata_general.setTitles(this.getLangstrings(title_element));
					
					// Catalog entries and languages are read only once a single title has been
					// found.
					metadata_general.setCatalogEntries(this.getCatalogEntries(general_element, inline));
					
					metadata_general.setLanguages(this.getValues(general_element, (inline ? "imsmd:" : "")+"language"));
			
					NodeList descriptionList = general_element.getElementsByTagName((inline ? "imsmd:" : "")+"description");
					if (descriptionList.getLength() > 0) {
					
						// Merges the langstrings of all description elements into one map by
						// language, so when two descriptions both hold an en string the later one
						// wins.
						HashMap desc_hash = new HashMap(2);
						for (int i = 0; i < descriptionList.getLength(); i++) {
							Element description_element = (Element)descriptionList.item(i);
							HashMap descriptions = this.getLangstrings(description_element);
							
							Iterator desc_itr = descriptions.keySet().iterator();
							while (desc_itr.hasNext()) {
								String lang_key = (String)desc_itr.next();
								SCORMCourseMetadataLangstringBean lang_value = (SCORMCourseMetadataLangstringBean)descriptions.get(lang_key);
								desc_hash.put(lang_key, lang_value);
							}
							
						}
						metadata_general.setDesciptions(desc_hash);
						
						// One langstring map per keyword element, in document order; the setter is
						// skipped when there are none.
						NodeList keywordList = general_element.getElementsByTagName((inline ? "imsmd:" : "")+"keyword");
						Vector keyword_vec = new Vector();
						for (int i = 0; i < keywordList.getLength(); i++) {
							Element keyword_element = (Element)keywordList.item(i);
							HashMap keyword_langstrings = this.getLangstrings(keyword_element);
							keyword_vec.addElement(keyword_langstrings);
						}
						if (keyword_vec.size() > 0) {
							metadata_general.setKeywords(keyword_vec);
						}
						
						// Coverage follows the same pattern as keywords: one map per element, and
						// the setter is skipped when there are none.
						NodeList coverageList = general_element.getElementsByTagName((inline ? "imsmd:" : "")+"coverage");
						Vector coverage_vec = new Vector();
						for (int i = 0; i < coverageList.getLength(); i++) {
							Element coverage_element = (Element)coverageList.item(i);
							HashMap coverage_langstrings = this.getLangstrings(coverage_element);
							coverage_vec.addElement(coverage_langstrings);
						}
						if (coverage_vec.size() > 0) {
							metadata_general.setCoverage(coverage_vec);
						}
						
						// Only the first structure element and the first aggregationlevel element
						// are read; any further ones are ignored.
						NodeList structureList = general_element.getElementsByTagName((inline ? "imsmd:" : "")+"structure");
						if (structureList.getLength() > 0) {
							Element structure_element = (Element)structureList.item(0);
							metadata_general.setStructure(this.getVocabulary(structure_element, inline));
						}
						
						NodeList aggregationLevelList = general_element.getElementsByTagName((inline ? "imsmd:" : "")+"aggregationlevel");
						if (aggregationLevelList.getLength() > 0) {
							Element aggregation_level_element = (Element)aggregationLevelList.item(0);
							metadata_general.setAggregationLevel(this.getVocabulary(aggregation_level_element, inline));
						}
						
						// Lifecycle is looked up under lom, not general, and read only when
						// exactly one exists; otherwise it is skipped without error.
						NodeList lifecycleList = lom_element.getElementsByTagName((inline ? "imsmd:" : "")+"lifecycle");
						if (lifecycleList.getLength() == 1) {
							SCORMCourseMetadataLifecycleBean metadata_lifecycle = _metadata.getMetadataLifecycle();
							Element lifecycle_element = (Element)lifecycleList.item(0);
							
							NodeList versionList = lifecycle_element.getElementsByTagName((inline ? "imsmd:" : "")+"version");
							if (versionList.getLength() == 1) {
								Element version_element = (Element)versionList.item(0);
								metadata_lifecycle.setVersions(this.getLangstrings(version_element));
							}
							
							NodeList statusList = lifecycle_element.getElementsByTagName((inline ? "imsmd:" : "")+"status");
							if (statusList.getLength() == 1) {
								Element status_element = (Element)statusList.item(0);
								metadata_lifecycle.setStatus(this.getVocabulary(status_element, inline));
							}
							
							// Each contribute element yields a contribute bean built from its
							// first role, all of its centity vCards and its date.
							NodeList contributeList = lifecycle_element.getElementsByTagName((inline ? "imsmd:" : "")+"contribute");
							Vector contributors = new Vector();
							for (int i = 0; i < contributeList.getLength(); i++) {
								Element contribute_element = (Element)contributeList.item(i);
								
								SCORMCourseMetadataVocabularyBean role = null;
								SCORMCourseMetadataDateBean date = null;
								Vector centities = new Vector();
								
								NodeList roleList = contribute_element.getElementsByTagName((inline ? "imsmd:" : "")+"role");
								if (roleList.getLength() > 0) {
									Element role_element = (Element)roleList.item(0);
									role = this.getVocabulary(role_element, inline);
								}

								NodeList centityList = contribute_element.getElementsByTagName((inline ? "imsmd:" : "")+"centity");
								for (int x = 0; x < centityList.getLength(); x++) {
									Element centity_element = (Element)centityList.item(x);
									SCORMCourseMetadataVCardBean vcard = this.getVCard(centity_element, inline);
									centities.addElement(vcard);
								}								

								// getDate saves a date bean even when the contribute element has
								// no date child, reading a datetime directly below it instead.
								date = this.getDate(contribute_element, inline);
								
								SCORMCourseMetadataContributeBean contribute = SCORMCourseMetadataContributeBean.getMetadataContribute(role, centities, date);
								contributors.addElement(contribute);
							}
							metadata_lifecycle.setContributors(contributors);
						}
						
						// metametadata is required: when it is absent or repeated the import
						// fails, and every section after it in this method is read only inside
						// this branch.
						NodeList metametadataList = lom_element.getElementsByTagName((inline ? "imsmd:" : "")+"metametadata");
						if (metametadataList.getLength() == 1) {
							Element metametadata_element = (Element)metametadataList.item(0);
							SCORMCourseMetadataMetametadataBean meta_metadata = _metadata.getMetadataMetametadata();
							meta_metadata.setCatalogEntries(this.getCatalogEntries(metametadata_element, inline));
							
							// Same contribute handling as in the lifecycle section, applied to the
							// contribute elements below metametadata.
							NodeList contributeList = metametadata_element.getElementsByTagName((inline ? "imsmd:" : "")+"contribute");
							Vector contributors = new Vector();
							for (int i = 0; i < contributeList.getLength(); i++) {
								Element contribute_element = (Element)contributeList.item(i);
								
								SCORMCourseMetadataVocabularyBean role = null;
								SCORMCourseMetadataDateBean date = null;
								Vector centities = new Vector();
								
								NodeList roleList = contribute_element.getElementsByTagName((inline ? "imsmd:" : "")+"role");
								if (roleList.getLength() > 0) {
									Element role_element = (Element)roleList.item(0);
									role = this.getVocabulary(role_element, inline);
								}

								NodeList centityList = contribute_element.getElementsByTagName((inline ? "imsmd:" : "")+"centity");
								for (int x = 0; x < centityList.getLength(); x++) {
									Element centity_element = (Element)centityList.item(x);
									SCORMCourseMetadataVCardBean vcard = this.getVCard(centity_element, inline);
									centities.addElement(vcard);
								}
								
								
								date = this.getDate(contribute_element, inline);
								
								SCORMCourseMetadataContributeBean contribute = SCORMCourseMetadataContributeBean.getMetadataContribute(role, centities, date);
								contributors.addElement(contribute);
							}
							meta_metadata.setContributors(contributors);
							
							// Every metadatascheme whose parent is metametadata is added; language
							// takes the first language value found directly in metametadata.
							Iterator schemes_itr = this.getValues(metametadata_element, (inline ? "imsmd:" : "")+"metadatascheme").iterator();
							while (schemes_itr.hasNext()) {
								meta_metadata.addMetadatascheme((String)schemes_itr.next());
							}
							meta_metadata.setLanguage(this.getValue(metametadata_element, (inline ? "imsmd:" : "")+"language"));
							
							// technical, educational, rights and relation are each read only when
							// they occur exactly once, and are skipped without error otherwise.
							NodeList technicalList = lom_element.getElementsByTagName((inline ? "imsmd:" : "")+"technical");
							if (technicalList.getLength() == 1) {
								Element technical_element = (Element)technicalList.item(0);
								SCORMCourseMetadataTechnicalBean technical = _metadata.getMetadataTechnical();
								
								// At least one format is required; getValues then keeps only
								// format elements that sit directly in technical.
								NodeList formatList = technical_element.getElementsByTagName((inline ? "imsmd:" : "")+"format");
								if (formatList.getLength() > 0) {
									
									Iterator formats = this.getValues(technical_element, (inline ? "imsmd:" : "")+"format").iterator();
									while (formats.hasNext()) {
										technical.addFormat((String)formats.next());
									}
								}
								else {
									throw new IllegalValueException("The <format> element must occur 1 or more times within the <technical> element.");
								}

								
								// Size is copied only when a value was found; otherwise the bean's
								// size is not touched.
								String size = this.getValue(technical_element, (inline ? "imsmd:" : "")+"size");
								if (size.length() > 0) {
									technical.setSize(size);
								}

								// Maps each location's type attribute to its text; two locations
								// with the same type keep only the later one.
								technical.setLocation(this.getAttributeValues(technical_element, (inline ? "imsmd:" : "")+"location", "type"));								
								// Requirement elements anywhere below technical become requirement
								// beans.
								technical.setRequirements(this.getRequirements(technical_element, inline));

								
								NodeList installationremarksList = technical_element.getElementsByTagName((inline ? "imsmd:" : "")+"installationremarks");
								if (installationremarksList.getLength() > 0) {
									Element installationremarks_element = (Element)installationremarksList.item(0);
									technical.setInstallationRemarks(this.getLangstrings(installationremarks_element));
								}								
								
								NodeList otherplatformrequirementsList = technical_element.getElementsByTagName((inline ? "imsmd:" : "")+"otherplatformrequirements");
								if (otherplatformrequirementsList.getLength() > 0) {
									Element otherplatformrequirements_element = (Element)otherplatformrequirementsList.item(0);
									technical.setOtherPlatformRequirements(this.getLangstrings(otherplatformrequirements_element));
								}
								
								// The duration's datetime is read through getDate, from a nested
								// date element if one exists, else directly below duration.
								NodeList durationList = technical_element.getElementsByTagName((inline ? "imsmd:" : "")+"duration");
								if (durationList.getLength() > 0) {
									Element duration_element = (Element)durationList.item(0);
									technical.setDuration(this.getDate(duration_element, inline));
								}

								
								
							}
							
							NodeList educationalList = lom_element.getElementsByTagName((inline ? "imsmd:" : "")+"educational");
							if (educationalList.getLength() == 1) {
								Element educational_element = (Element)educationalList.item(0);
								SCORMCourseMetadataEducationalBean educational = _metadata.getMetadataEducational();

								NodeList interactivitytypeList = educational_element.getElementsByTagName((inline ? "imsmd:" : "")+"interactivitytype");
								if (interactivitytypeList.getLength() > 0) {
									Element interactivitytype_element = (Element)interactivitytypeList.item(0);
									educational.setInteractivityType(this.getVocabulary(interactivitytype_element, inline));
								}
								
								// Repeatable vocabularies such as learningresourcetype,
								// intendedenduserrole and context are collected in document order;
								// when none exist an empty vector is set.
								Vector learningresourcetypes = new Vector();
								NodeList learningresourcetypeList = educational_element.getElementsByTagName((inline ? "imsmd:" : "")+"learningresourcetype");
								for (int x = 0; x < learningresourcetypeList.getLength(); x++) {
									Element learningresourcetype_element = (Element)learningresourcetypeList.item(x);
									learningresourcetypes.addElement(this.getVocabulary(learningresourcetype_element, inline));
								}
								educational.setLearningResourceTypes(learningresourcetypes);								

								
								
								NodeList interactivitylevelList = educational_element.getElementsByTagName((inline ? "imsmd:" : "")+"interactivitylevel");
								if (interactivitylevelList.getLength() > 0) {
									Element interactivitylevel_element = (Element)interactivitylevelList.item(0);
									educational.setInteractivityLevel(this.getVocabulary(interactivitylevel_element, inline));
								}								
								
								NodeList semanticdensityList = educational_element.getElementsByTagName((inline ? "imsmd:" : "")+"semanticdensity");
								if (semanticdensityList.getLength() > 0) {
									Element semanticdensity_element = (Element)semanticdensityList.item(0);
									educational.setSemanticDensity(this.getVocabulary(semanticdensity_element, inline));
								}								
								
								Vector intendedenduserroles = new Vector();
								NodeList intendedenduserroleList = educational_element.getElementsByTagName((inline ? "imsmd:" : "")+"intendedenduserrole");
								for (int x = 0; x < intendedenduserroleList.getLength(); x++) {
									Element intendedenduserrole_element = (Element)intendedenduserroleList.item(x);
									intendedenduserroles.addElement(this.getVocabulary(intendedenduserrole_element, inline));
								}
								educational.setIntendedEndUserRoles(intendedenduserroles);
								
								Vector contexts = new Vector();
								NodeList contextList = educational_element.getElementsByTagName((inline ? "imsmd:" : "")+"context");
								for (int x = 0; x < contextList.getLength(); x++) {
									Element context_element = (Element)contextList.item(x);
									contexts.addElement(this.getVocabulary(context_element, inline));
								}								
								educational.setContexts(contexts);
								
								
								Vector typicalageranges = new Vector();
								NodeList typicalagerangeList = educational_element.getElementsByTagName((inline ? "imsmd:" : "")+"typicalagerange");
								for (int x = 0; x < typicalagerangeList.getLength(); x++) {
									Element typicalagerange_element = (Element)typicalagerangeList.item(x);
									typicalageranges.addElement(this.getLangstrings(typicalagerange_element));
								}								
								educational.setTypicalAgeRanges(typicalageranges);
								
								
								
								NodeList difficultyList = educational_element.getElementsByTagName((inline ? "imsmd:" : "")+"difficulty");
								if (difficultyList.getLength() > 0) {
									Element difficulty_element = (Element)difficultyList.item(0);
									educational.setDifficulty(this.getVocabulary(difficulty_element, inline));
								}
								
								
								NodeList typicallearningtimeList = educational_element.getElementsByTagName((inline ? "imsmd:" : "")+"typicallearningtime");
								if (typicallearningtimeList.getLength() > 0) {
									Element typicallearningtime_element = (Element)typicallearningtimeList.item(0);
									educational.setTypicalLearningTime(this.getDate(typicallearningtime_element, inline));
								}
								
								
								// Each description replaces the previous one, so only the last
								// description's langstrings are kept.
								NodeList descriptionList1 = educational_element.getElementsByTagName((inline ? "imsmd:" : "")+"description");
								for (int x = 0; x < descriptionList1.getLength(); x++) {
									Element description_element = (Element)descriptionList1.item(x);
									educational.setDescription(this.getLangstrings(description_element));
								}								
								
								// Only language elements whose parent is educational count.
								educational.setLanguages(this.getValues(educational_element, (inline ? "imsmd:" : "")+"language"));
							}
							
							NodeList rightsList = lom_element.getElementsByTagName((inline ? "imsmd:" : "")+"rights");
							if (rightsList.getLength() == 1) {
								Element rights_element = (Element)rightsList.item(0);
								SCORMCourseMetadataRightsBean rights = _metadata.getMetadataRights();
								
								NodeList costList = rights_element.getElementsByTagName((inline ? "imsmd:" : "")+"cost");
								if (costList.getLength() == 1) {
									Element cost_element = (Element)costList.item(0);
									rights.setCost(this.getVocabulary(cost_element, inline));
								}
								else {
									throw new IllegalValueException("The <cost> element must occur 1 and only 1 time within the <rights> element.");
								}
								
								NodeList copyrightandotherrestrictionsList = rights_element.getElementsByTagName((inline ? "imsmd:" : "")+"copyrightandotherrestrictions");
								if (copyrightandotherrestrictionsList.getLength() == 1) {
									Element copyrightandotherrestrictions_element = (Element)copyrightandotherrestrictionsList.item(0);
									rights.setCopyrightAndOtherRestrictions(this.getVocabulary(copyrightandotherrestrictions_element, inline));
								}
								else {
									throw new IllegalValueException("The <copyrightandotherrestrictions> element must occur 1 and only 1 time within the <rights> element.");
								}
								
								// As in the educational section, the last description wins.
								NodeList descriptionList1 = rights_element.getElementsByTagName((inline ? "imsmd:" : "")+"description");
								for (int x = 0; x < descriptionList1.getLength(); x++) {
									Element description_element = (Element)descriptionList1.item(x);
									rights.setDescription(this.getLangstrings(description_element));
								}								
								
							}
							
							// Only the first kind element and the first resource element of the
							// relation are used.
							NodeList relationList = lom_element.getElementsByTagName((inline ? "imsmd:" : "")+"relation");
							if (relationList.getLength() == 1) {
								Element relation_element = (Element)relationList.item(0);
								SCORMCourseMetadataRelationBean relation = _metadata.getMetadataRelation();
								
								NodeList kindList = relation_element.getElementsByTagName((inline ? "imsmd:" : "")+"kind");
								if (kindList.getLength() > 0) {
									Element kind_element = (Element)kindList.item(0);
									relation.setKind(this.getVocabulary(kind_element, inline));
								}								
								
								NodeList resourceList = relation_element.getElementsByTagName((inline ? "imsmd:" : "")+"resource");
								if (resourceList.getLength() > 0) {
									Element resource_element = (Element)resourceList.item(0);
									
									NodeList descriptionList1 = resource_element.getElementsByTagName((inline ? "imsmd:" : "")+"description");
									if (descriptionList1.getLength() > 0) {
										Element description_element = (Element)descriptionList1.item(0);
										relation.setDescription(this.getLangstrings(description_element));
									}
									
									relation.setCatalogEntries(this.getCatalogEntries(resource_element, inline));
								}								
							}
							
							
							// Any number of annotations. Each one takes its first person vCard,
							// its first date and its last description, and any of these may stay
							// null.
							Vector annotations = new Vector();
							NodeList annotationList = lom_element.getElementsByTagName((inline ? "imsmd:" : "")+"annotation");
							for (int x = 0; x < annotationList.getLength(); x++) {
								Element annotation_element = (Element)annotationList.item(x);
								
								SCORMCourseMetadataVCardBean person = null;
								SCORMCourseMetadataDateBean date = null;
								HashMap description = null;
								
								NodeList personList = annotation_element.getElementsByTagName((inline ? "imsmd:" : "")+"person");
								if (personList.getLength() > 0) {
									Element person_element = (Element)personList.item(0);
									person = this.getVCard(person_element, inline);
								}								
								
								NodeList dateList = annotation_element.getElementsByTagName((inline ? "imsmd:" : "")+"date");
								if (dateList.getLength() > 0) {
									Element date_element = (Element)dateList.item(0);
									date = this.getDate(date_element, inline);
								}
								
								NodeList descriptionList1 = annotation_element.getElementsByTagName((inline ? "imsmd:" : "")+"description");
								for (int i = 0; i < descriptionList1.getLength(); i++) {
									Element description_element = (Element)descriptionList1.item(i);
									description = this.getLangstrings(description_element);
								}
								
								SCORMCourseMetadataAnnotationBean annotation = SCORMCourseMetadataAnnotationBean.getMetadataAnnotation(person, date, description);
								annotations.addElement(annotation);
							}
							// Set even when no annotation exists.
							_metadata.setAnnotations(annotations);
						}
						else {
							throw new IllegalValueException("The <metametadata> element must occur 1 and only 1 time within the top-level <lom> element.");
						}
						
					}
					else {
						throw new IllegalValueException("The <description> element must occur at least once within the <general> element.");
					}
				}
				else {
					throw new IllegalValueException("The <title> element must occur 1 and only 1 time within the <general> element.");
				}
				
			}
			else {
				throw new IllegalValueException("The <general> element must occur 1 and only 1 time within the top-level <lom> element.");
			}
			
		}
		else if (inline) {
			throw new IllegalValueException("The <imsmd:lom> element must occur once (and only once) for adlcplocation :"+adlcplocation);
		}
		else {
			throw new IllegalValueException("The <lom> element must occur once (and only once) for adlcplocation :"+adlcplocation);
		}
		
		
	}
	
	
	/**
	 * Decides whether _path stays inside the course folder. Both strings are URL-decoded as UTF-8,
	 * so "%2e%2e" counts as "..", and a colon anywhere in the decoded location is refused. The
	 * path is then walked segment by segment: a name adds one level, "." and empty segments add
	 * none, and ".." removes one, and dropping below zero at any point refuses. For example
	 * "pkg/../meta.xml" goes 1, 0, 1 and passes, while "pkg/../../meta.xml" goes 1, 0, -1 and
	 * fails.
	 */
	private boolean isRelativeToCourseFolder(String _location, String _path) {
		String decoded_location;
		String decoded_path;
		try {
			decoded_location = java.net.URLDecoder.decode(_location, "UTF-8");
			decoded_path = java.net.URLDecoder.decode(_path, "UTF-8");
		}
		catch (Exception x) {
			// A string the decoder rejects, such as a malformed percent escape, is refused.
			return false;
		}
		// Any colon is refused, which covers URL schemes and drive letters.
		if (decoded_location.indexOf(':') > -1) {
			return false;
		}
		int depth = 0;
		// Splits on both / and \\, so either separator style is counted.
		String[] segments = decoded_path.split("[/\\\\]");
		for (int i = 0; i < segments.length; i++) {
			// Segments are trimmed, so " .. " also counts as a step up.
			String segment = segments[i].trim();
			if (segment.equals("..")) {
				depth--;
				if (depth < 0) {
					return false;
				}
			}
			else if (segment.length() > 0 && !segment.equals(".")) {
				depth++;
			}
		}
		return true;
	}
	
	
	/**
	 * Returns the text of the first title element, in document order, whose parent has the same
	 * tag name as _element. Matching is by name rather than identity, so for an item, a title
	 * inside a nested item also qualifies if it comes first. No title at all throws; titles that
	 * only belong to other kinds of parent yield empty text.
	 */
	private String getTitle(Element _element) throws IllegalValueException {
		String tagName = _element.getNodeName();
		NodeList titleList = _element.getElementsByTagName("title");
		if (titleList.getLength() == 0) {
			throw new IllegalValueException(tagName+" element must have a title child element.");
		}
		for (int i = 0; i < titleList.getLength(); i++) {
			Element titleElement = (Element)titleList.item(i);
			Node parentNode = titleElement.getParentNode();
			System.out.println("*********GETTING NAME >"+tagName+"<");
			System.out.println("*********parentNode.getNodeName() >"+parentNode.getNodeName()+"<");
			
			if (parentNode.getNodeName().equals(tagName)) {
				NodeList nodeList = titleElement.getChildNodes();
				// A matching title has to hold exactly one child node, which is cast to Text; an
				// empty title, or one split into several nodes such as text and a comment, throws.
				if (nodeList.getLength() == 1) {
					Node node = nodeList.item(0);
					Text text = (Text)node;
					return text.getNodeValue();
				}
				else {
					throw new IllegalValueException(tagName+" element must have a title child element.");
				}
			}
		}
		
		return "";
	}
	
	
	/**
	 * Returns the text of the first element named _value whose parent carries _element's tag name.
	 * It never throws: it returns empty text when there is no such element, or when that first
	 * match does not hold exactly one child node, without looking further.
	 */
	private String getValue(Element _element, String _value) {
		NodeList valueList = _element.getElementsByTagName(_value);
		if (valueList.getLength() == 0) {
			return "";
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
					return text.getNodeValue();
				}
				else {
					return "";
				}
			}
		}

		return "";
	}
	
	
	/**
	 * Collects, in document order, the text of every element named _value whose parent shares
	 * _element's tag name and which holds exactly one child node; others are skipped, and an empty
	 * vector comes back when nothing matches.
	 */
	private Vector getValues(Element _element, String _value) {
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
	 * Maps the _attrib attribute of each matching element to its text, using the same parent-name
	 * filter as getValues; elements sharing an attribute value keep only the last.
	 */
	private HashMap getAttributeValues(Element _element, String _value, String _attrib) {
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
	 * Language codes present among _element's langstrings, in map order.
	 */
	private Iterator getLangstringLanguages(Element _element) throws TorqueException, IllegalValueException {
		HashMap hash = this.getLangstrings(_element);
		return hash.keySet().iterator();
	}
	
	
	private SCORMCourseMetadataLangstringBean getLangstring(Element _element, String _lang) throws TorqueException, IllegalValueException {
		HashMap hash = this.getLangstrings(_element);
		return (SCORMCourseMetadataLangstringBean)hash.get(_lang);
	}
	
	
	/**
	 * Returns the entry stored under the empty key, which is where getLangstrings puts a
	 * langstring without an xml:lang attribute, since DOM getAttribute gives empty text for a
	 * missing attribute; null when there is no such entry.
	 */
	private SCORMCourseMetadataLangstringBean getDefaultLangstring(Element _element) throws TorqueException, IllegalValueException {
		HashMap hash = this.getLangstrings(_element);
		return (SCORMCourseMetadataLangstringBean)hash.get("");
	}
	
	
	/**
	 * Builds a map from xml:lang to langstring bean for the langstrings of _element. Unprefixed
	 * langstring elements are searched first, and the imsmd: form is tried only when there are
	 * none, so the two forms are never mixed. Only langstrings whose parent shares _element's tag
	 * name and which hold exactly one child node count, and a language seen twice keeps the later
	 * string.
	 */
	private HashMap getLangstrings(Element _element) throws TorqueException, IllegalValueException {
		HashMap hash = new HashMap(1);
		NodeList valueList = _element.getElementsByTagName("langstring");
		if (valueList.getLength() == 0) {
			valueList = _element.getElementsByTagName("imsmd:langstring");
		}
		for (int i = 0; i < valueList.getLength(); i++) {
			Element langstringElement = (Element)valueList.item(i);
			String lang = langstringElement.getAttribute("xml:lang");
			Node parentNode = langstringElement.getParentNode();
			
			String tagName = _element.getNodeName();
			
			// The parent-name filter drops langstrings that sit under some deeper element of
			// another kind.
			if (parentNode.getNodeName().equals(tagName)) {
				NodeList nodeList = langstringElement.getChildNodes();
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
	 * Builds one saved catalog entry bean per catalogentry element, keyed by its catalog text, so
	 * entries with the same catalog keep only the last.
	 */
	private HashMap getCatalogEntries(Element _element, boolean _inline) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException, ObjectAlreadyExistsException, Exception {

		HashMap entries = new HashMap(2);
		
		NodeList catalogentryList = _element.getElementsByTagName((_inline ? "imsmd:" : "")+"catalogentry");
		for (int i = 0; i < catalogentryList.getLength(); i++) {
			Element catalogentry_element = (Element)catalogentryList.item(i);
			String catalog = this.getValue(catalogentry_element, (_inline ? "imsmd:" : "")+"catalog");
			
			
			HashMap entry_hash = null;
			NodeList entryList = catalogentry_element.getElementsByTagName((_inline ? "imsmd:" : "")+"entry");
			// The entry's langstrings are read only when exactly one entry element exists;
			// otherwise null is passed to the factory.
			if (entryList.getLength() == 1) {
				Element entry_element = (Element)entryList.item(0);
				entry_hash = this.getLangstrings(entry_element);
			}
			
			
			
			SCORMCourseMetadataCatalogEntryBean catalog_entry = SCORMCourseMetadataCatalogEntryBean.getMetadataCatalogEntry(catalog, entry_hash);
			catalog_entry.save();
			
			entries.put(catalog, catalog_entry);
		}

		return entries;
			
				
	}

	
	
	/**
	 * Reads a LOM vocabulary pair from _element. When exactly one vocabulary element exists,
	 * source and value are read inside it; otherwise they are read directly inside _element.
	 */
	private SCORMCourseMetadataVocabularyBean getVocabulary(Element _element, boolean _inline) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException, ObjectAlreadyExistsException, Exception {
	
		HashMap entries = new HashMap(2);
		
		NodeList vocabularyList = _element.getElementsByTagName((_inline ? "imsmd:" : "")+"vocabulary");
		Element vocabulary_element = null;
		
		if (vocabularyList.getLength() == 1) {
			vocabulary_element = (Element)vocabularyList.item(0);
		}
		else {
			vocabulary_element = _element;
		}
		
		NodeList sourceList = vocabulary_element.getElementsByTagName((_inline ? "imsmd:" : "")+"source");
		HashMap sources = null;
		// Source and value each give a langstring map only when they occur exactly once, else null
		// is passed on.
		if (sourceList.getLength() == 1) {
			Element source_element = (Element)sourceList.item(0);
			sources = this.getLangstrings(source_element);
		}
		
		NodeList valueList = vocabulary_element.getElementsByTagName((_inline ? "imsmd:" : "")+"value");
		HashMap values = null;
		if (valueList.getLength() == 1) {
			Element value_element = (Element)valueList.item(0);
			values = this.getLangstrings(value_element);
		}
		
		return SCORMCourseMetadataVocabularyBean.getMetadataVocabulary(sources, values);
		
	}

	
	
	/**
	 * Parses the vcard text below _element, line by line, into a vCard bean. Property names are
	 * matched without regard to case, fn and n both set the name, and a later line for the same
	 * field replaces an earlier one. Fields that are not found stay empty.
	 */
	private SCORMCourseMetadataVCardBean getVCard(Element _element, boolean _inline) throws TorqueException, UniqueObjectNotFoundException {

		String uid = "";
		String fn = "";
		String addr = "";
		String email = "";
		String org = "";
		String tel = "";
		
		String vcard_data = this.getValue(_element, (_inline ? "imsmd:" : "")+"vcard");
		
		// Lines are split on newline only; a trailing carriage return is removed by trim.
		String[] split_string = vcard_data.split("\n");
		for (int i = 0; i < split_string.length; i++) {
			// Only the first two parts of the split are used, so "EMAIL;INTERNET:x" sets email to
			// x, while a value that itself contains a colon is cut off at that colon.
			String[] s_string = split_string[i].split(":");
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
	 * Returns a saved date bean. If _element has a date descendant, the first one supplies the
	 * datetime and its first description's langstrings. Otherwise the datetime is read directly
	 * below _element and no description is attached. A bean is created and saved even when no
	 * datetime exists at all.
	 */
	private SCORMCourseMetadataDateBean getDate(Element _element, boolean _inline) throws TorqueException, IllegalValueException, ObjectNotFoundException, ObjectAlreadyExistsException, Exception {
		NodeList dateList = _element.getElementsByTagName((_inline ? "imsmd:" : "")+"date");
		if (dateList.getLength() > 0) {
			Element dateElement = (Element)dateList.item(0);
			String datetime = this.getValue(dateElement, (_inline ? "imsmd:" : "")+"datetime");
			
			HashMap desc_hash = null;
			NodeList descList = dateElement.getElementsByTagName((_inline ? "imsmd:" : "")+"description");
			if (descList.getLength() > 0) {
				Element descElement = (Element)descList.item(0);
				desc_hash = this.getLangstrings(descElement);
			}
			
			SCORMCourseMetadataDateBean date = SCORMCourseMetadataDateBean.getMetadataDate(datetime, desc_hash);
			date.save();
			
			return date;
		}
		else {
			String datetime = this.getValue(_element, (_inline ? "imsmd:" : "")+"datetime");
			SCORMCourseMetadataDateBean date = SCORMCourseMetadataDateBean.getMetadataDate(datetime, null);
			date.save();
			return date;
		}
	}
	

	/**
	 * Builds one requirement bean per requirement element below _element. Each uses the
	 * minimumversion and maximumversion text, plus vocabularies read from the first type element
	 * and the first name element; absent vocabularies are passed as null.
	 */
	private Vector getRequirements(Element _element, boolean _inline) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException, ObjectAlreadyExistsException, Exception {
		Vector requirements = new Vector();
		NodeList requirementList = _element.getElementsByTagName((_inline ? "imsmd:" : "")+"requirement");
		for (int i = 0; i < requirementList.getLength(); i++) {
			Element requirement_element = (Element)requirementList.item(i);
			
			SCORMCourseMetadataVocabularyBean type = null;
			SCORMCourseMetadataVocabularyBean name = null;

			NodeList typeList = requirement_element.getElementsByTagName((_inline ? "imsmd:" : "")+"type");
			if (typeList.getLength() > 0) {
				Element type_element = (Element)typeList.item(0);
				type = this.getVocabulary(type_element, _inline);
			}								
			
			NodeList nameList = requirement_element.getElementsByTagName((_inline ? "imsmd:" : "")+"name");
			if (nameList.getLength() > 0) {
				Element name_element = (Element)nameList.item(0);
				name = this.getVocabulary(name_element, _inline);
			}
			
			requirements.addElement(SCORMCourseMetadataRequirementBean.getMetadataRequirement(this.getValue(requirement_element, (_inline ? "imsmd:" : "")+"minimumversion"), this.getValue(requirement_element, (_inline ? "imsmd:" : "")+"maximumversion"), type, name));
		}
		
		return requirements;
	}
	
	
	
	/**
	 * Collects the label of every resource getSCOs returns for the course, in that order; parse
	 * compares the labels of new sco resources against this list.
	 */
	private Vector getExistingSCONames(SCORMCourseBean _course) {
	
		Vector vec = new Vector();
	
		Iterator sco_itr = _course.getSCOs().iterator();
		while (sco_itr.hasNext()) {
			SCORMCourseResourceBean scorm_resource = (SCORMCourseResourceBean)sco_itr.next();
			String href_str = scorm_resource.getHref();
			if (href_str.indexOf('?') > -1) {
				href_str = href_str.substring(0, href_str.indexOf('?'));
			}
		
			String existingScoStr = scorm_resource.getLabel();
			System.out.println("existingScoStr >"+existingScoStr);
			
			vec.addElement(existingScoStr);
		
		}
		
		return vec;
	}
	
	
}
