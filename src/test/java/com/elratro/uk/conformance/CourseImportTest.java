/*
 * Imports courses in three formats and reads them back. Each test makes a course owned by the
 * uploader saved once for the class, writes the package files into the course's folder, and runs
 * the matching reader: AICCCourseUploadManager, IMSManifestParser or TinCanParser. It then clears
 * the course cache and loads the course again, so the checks see what was stored and not the
 * object already in memory. Where the beans do not show what is needed, the Torque peers are
 * queried for raw rows. CRS and DES are shared by both AICC tests, and MANIFEST is a template the
 * SCORM dependency test fills in.
 */
package com.elratro.uk.conformance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elratro.torque.CourseAiccAssignableUnit;
import com.elratro.torque.CourseAiccAssignableUnitPeer;
import com.elratro.torque.CourseAiccSettings;
import com.elratro.torque.CourseAiccSettingsPeer;
import com.elratro.torque.CourseScormResourceDependencyPeer;
import com.elratro.torque.CourseScormResourcePeer;
import com.elratro.uk.TestProgram;
import com.elratro.uk.beans.AICCCourseAssignableUnitBean;
import com.elratro.uk.beans.AICCCourseBean;
import com.elratro.uk.beans.AICCCourseElementBean;
import com.elratro.uk.beans.CUBean;
import com.elratro.uk.beans.CategoryBean;
import com.elratro.uk.beans.CompanyBean;
import com.elratro.uk.beans.CourseBean;
import com.elratro.uk.beans.PersonBean;
import com.elratro.uk.beans.SCORMCourseBean;
import com.elratro.uk.beans.SCORMCourseItemBean;
import com.elratro.uk.beans.SCORMCourseMetadataBean;
import com.elratro.uk.beans.SCORMCourseMetadataContributeBean;
import com.elratro.uk.beans.SCORMCourseMetadataGeneralBean;
import com.elratro.uk.beans.SCORMCourseMetadataLangstringBean;
import com.elratro.uk.beans.SCORMCourseMetadataVCardBean;
import com.elratro.uk.beans.SCORMCourseOrganizationBean;
import com.elratro.uk.beans.SCORMCourseResourceBean;
import com.elratro.uk.beans.TinCanCourseBean;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMISIdentifier;
import com.elratro.uk.conformance.aicc.rte.server.AICCCourseUploadManager;
import com.elratro.uk.conformance.scorm.cam.datamodel.ID;
import com.elratro.uk.conformance.scorm.cam.server.IMSManifestParser;
import com.elratro.uk.conformance.scorm.cam.server.TinCanParser;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.torque.util.Criteria;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Course import: an AICC course interchange file set, a SCORM imsmanifest.xml and a TinCan tincan.xml, each written
 * into a new course's folder by the uploader, read into the course and read back through the beans.
 */
public class CourseImportTest
{
  /**
   * Set once in setUp and used by every test as owner, creator and modifier.
   */
  private static PersonBean uploader;

  @BeforeClass
  public static void setUp() throws Exception
  {
    TestProgram.setUpModel();
    uploader=new PersonBean();
    // The nanoTime suffix gives each run its own username; the confirmation is set to the same
    // password.
    uploader.setUsername("uploader"+System.nanoTime());
    uploader.setPassword("secret");
    uploader.setConfirmPassword("secret");
    uploader.setFirstName("Una");
    uploader.setLastName("Loader");
    uploader.setEmail("una@uk.example");
    uploader.save();
  }

  /** A new course of the uploader's company, with its interoperability set as the upload page sets it. */
  private static <T extends CourseBean> T course(T _course, short _interoperability) throws Exception
  {
    // Every course made here belongs to the getInstance company and its default category; the
    // generic return type hands back the caller's own subclass, so no cast is needed.
    CompanyBean company=CompanyBean.getInstance();
    _course.setName("Import "+System.nanoTime());
    _course.setOwnerPerson(uploader);
    _course.setCreatePerson(uploader);
    _course.setModifyPerson(uploader);
    _course.setCategory(CategoryBean.getDefaultCategory(company));
    _course.setCompany(company);
    // Interoperability is set before the save, alongside the other fields.
    _course.setInteroperability(_interoperability);
    _course.save();
    return _course;
  }

  /** Writes the files (name, text, name, text, ...) into the course's folder and returns the folder. */
  private static String write(CourseBean _course, String... _files) throws Exception
  {
    // For course 42 the folder is the real path, then the courses folder, then "42" and a
    // separator.
    String folder=CUBean.getProperty("cu.realPath")+CUBean.getProperty("cu.coursesFolder")+_course.getIdString()+File.separator;
    new File(folder).mkdirs();
    // Arguments come in pairs, the name at i and the text at i+1, so an odd count fails at the
    // last i+1; text is encoded as ISO-8859-1, one byte per character.
    for(int i=0; i<_files.length; i+=2)
      Files.write(new File(folder+_files[i]).toPath(), _files[i+1].getBytes("ISO-8859-1"));
    return folder;
  }

  /** Uploads the AICC files into a new course (listing each as a course file) and parses them. */
  private static AICCCourseUploadManager importAICC(AICCCourseBean _course, String... _files) throws Exception
  {
    // Files are written before each name is added to the course's file list, and setCourse comes
    // before parse.
    write(_course, _files);
    for(int i=0; i<_files.length; i+=2)
      _course.addFile(_files[i]);
    AICCCourseUploadManager manager=new AICCCourseUploadManager();
    manager.setCourse(_course);
    manager.parse();
    return manager;
  }

  /**
   * Sections in square brackets with CRLF line ends; Total_AUs=2 and Total_Blocks=1 match the two
   * units and one block of the other files, and Max_Fields_CST=3 matches the three columns of the
   * structure file.
   */
  private static final String CRS="[Course]\r\nCourse_Creator=Elratro\r\nCourse_ID=FIRE-100\r\nCourse_System=HTML\r\n"+
    "Course_Title=Fire Safety\r\nLevel=1\r\nMax_Fields_CST=3\r\nTotal_AUs=2\r\nTotal_Blocks=1\r\nVersion=3.4\r\n"+
    "[Course_Behavior]\r\nMax_Normal=99\r\n[Course_Description]\r\nAlarms and exits.\r\n";
  /**
   * Quoted comma-separated rows: one block B1 and the two units A1 and A2.
   */
  private static final String DES="\"System_ID\",\"Developer_ID\",\"Title\",\"Description\"\r\n"+
    "\"B1\",\"FIRE\",\"Fire safety\",\"Both lessons\"\r\n\"A1\",\"ALARMS\",\"Alarms\",\"\"\r\n\"A2\",\"EXITS\",\"Exits\",\"\"\r\n";

  @Test
  public void aiccCourseFilesGiveTheCourseItsUnitsInStructureOrder() throws Exception
  {
    AICCCourseBean course=course(new AICCCourseBean(), CourseBean.INTEROPERABILITY_AICC);
    // Each unit's File_Name is an absolute URL under the course's web address, as the launch check
    // below expects.
    String web=CUBean.getProperty("cu.webDomain")+"/courses/"+course.getIdString()+"/";
    // The .au rows give A1 mastery 80 and launch "part=1", and A2 mastery 75 and "part=2"; the
    // .cst puts B1 under root and lists A2 before A1 inside B1.
    String[] files={"fire.crs", CRS, "fire.des", DES,
      "fire.au", "\"System_ID\",\"Type\",\"Command_Line\",\"File_Name\",\"Mastery_Score\",\"Core_Vendor\",\"Web_Launch\",\"AU_Password\"\r\n"+
        "\"A1\",\"lesson\",\"\",\""+web+"alarms.html\",\"80\",\"\",\"part=1\",\"\"\r\n"+
        "\"A2\",\"lesson\",\"\",\""+web+"exits.html\",\"75\",\"\",\"part=2\",\"\"\r\n",
      "fire.cst", "\"Block\",\"Member\",\"Member\"\r\n\"root\",\"B1\",\"\"\r\n\"B1\",\"A2\",\"A1\"\r\n"};
    importAICC(course, files);
    // The same files are imported a second time, and the count staying at 2 shows the units are
    // updated, not added again.
    AICCCourseUploadManager manager=importAICC(course, files); // uploaded again: its units are updated
    assertEquals(2, units(course).size());

    // The files form the required set, and the manager collected no exceptions, since an empty
    // Vector prints "[]".
    assertTrue(manager.hasRequiredCourseInterchangeFileSet());
    assertEquals("[]", manager.getExceptions().toString());

    CourseBean.cacheClear();
    AICCCourseBean stored=(AICCCourseBean)CourseBean.getCourse(course.getId());
    Criteria crit=new Criteria();
    crit.add(CourseAiccSettingsPeer.COURSE_ID, course.getId());
    // The settings row is read through its peer by course id; title and id come from the .crs
    // file, and the total from Total_AUs.
    CourseAiccSettings settings=(CourseAiccSettings)CourseAiccSettingsPeer.doSelect(crit).get(0);
    assertEquals("Fire Safety", settings.getAiccCourseTitle());
    assertEquals("FIRE-100", settings.getAiccCourseId());
    assertEquals(2, settings.getAiccTotalAus());

    // The units are copied into a list and sorted by display order; A2 comes first because it is
    // B1's first member in the .cst.
    List<AICCCourseAssignableUnitBean> units=new ArrayList<AICCCourseAssignableUnitBean>(stored.getAssignableUnits());
    units.sort(Comparator.comparing(AICCCourseAssignableUnitBean::getDisplayOrder));
    assertEquals("A2", units.get(0).getLabel());
    assertEquals(web+"exits.html", units.get(0).getAICCFileName());
    assertEquals("A1", units.get(1).getLabel());
    assertEquals("part=1", units.get(1).getAICCWebLaunch());
    // Every stored unit row points at the element made for block B1 as its parent.
    int block=AICCCourseElementBean.getCourseElement(stored, new CMISIdentifier("B1")).getId();
    for(Object unit : units(course))
      assertEquals(block, ((CourseAiccAssignableUnit)unit).getParentId());
    // The launch URL is the file name, "?", the Web_Launch value, then aicc_url with each colon
    // written as %3A, and aicc_sid made of the course id, "O" and the person id; course 42 and
    // person 7 give "42O7".
    assertEquals(web+"alarms.html?part=1&aicc_url=http%3A//"+CUBean.getProperty("cu.host")+"%3A"+CUBean.getProperty("cu.port")+
      "/uk/AICCManager.html&aicc_sid="+course.getIdString()+"O"+uploader.getIdString(), stored.getUrlString(uploader));

    // a second course with the same System_IDs, after the launch above read this course's units
    AICCCourseBean second=course(new AICCCourseBean(), CourseBean.INTEROPERABILITY_AICC);
    importAICC(second, files);
    // Each course keeps its own two unit rows; importing the same System_IDs into the second
    // course neither moves nor removes the first course's units.
    assertEquals(2, units(course).size());
    assertEquals(2, units(second).size());
  }

  /**
   * Counts raw unit rows for one course, bypassing the bean's own lists.
   */
  private static List units(CourseBean _course) throws Exception
  {
    Criteria crit=new Criteria();
    crit.add(CourseAiccAssignableUnitPeer.COURSE_ID, _course.getId());
    return CourseAiccAssignableUnitPeer.doSelect(crit);
  }

  @Test
  public void aiccCourseWithoutItsStructureFileIsRefused() throws Exception
  {
    AICCCourseBean course=course(new AICCCourseBean(), CourseBean.INTEROPERABILITY_AICC);
    // Without a .cst file, parse still returns normally and gathers the problem into its
    // exceptions, which the test reads afterwards.
    AICCCourseUploadManager manager=importAICC(course, "fire.crs", CRS, "fire.des", DES,
      "fire.au", "\"System_ID\",\"Command_Line\",\"File_Name\",\"Core_Vendor\",\"Web_Launch\",\"AU_Password\"\r\n"+
        "\"A1\",\"\",\"http://uk.example/a1.html\",\"\",\"\",\"\"\r\n");

    assertFalse(manager.hasRequiredCourseInterchangeFileSet());
    Vector exceptions=manager.getExceptions();
    // Exactly one exception: an ObjectNotFoundException with the missing-structure message; the
    // course is left with no units.
    assertEquals(1, exceptions.size());
    assertTrue(exceptions.get(0) instanceof ObjectNotFoundException);
    assertEquals("Course Structure (.CST) File missing.", ((Exception)exceptions.get(0)).getMessage());
    assertTrue(((AICCCourseBean)CourseBean.getCourse(course.getId())).getAssignableUnits().isEmpty());
  }

  @Test
  public void scormManifestGivesTheCourseItsItemsResourcesAndMetadata() throws Exception
  {
    // Made through maintainCourse with the "E-Learning Activity" type, and the result is cast to
    // SCORMCourseBean.
    SCORMCourseBean course=(SCORMCourseBean)CourseBean.maintainCourse(CompanyBean.getInstance(), "SCORM "+System.nanoTime(),
      "E-Learning Activity", uploader);
    // One organization with items I1 and I2 pointing at SCOs R1 and R2, which both depend on asset
    // R3; R1 alone carries full LOM metadata.
    String folder=write(course, "imsmanifest.xml",
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
      "<manifest identifier=\"FIRE\" version=\"1.2\" xmlns=\"http://www.imsproject.org/xsd/imscp_rootv1p1p2\"\n"+
      " xmlns:adlcp=\"http://www.adlnet.org/xsd/adlcp_rootv1p2\" xmlns:imsmd=\"http://www.imsglobal.org/xsd/imsmd_rootv1p2p1\">\n"+
      " <organizations default=\"ORG\">\n"+
      "  <organization identifier=\"ORG\"><title>Fire Safety</title>\n"+
      "   <item identifier=\"I1\" identifierref=\"R1\"><title>Alarms</title></item>\n"+
      "   <item identifier=\"I2\" identifierref=\"R2\"><title>Exits</title></item>\n"+
      "  </organization>\n"+
      " </organizations>\n"+
      " <resources>\n"+
      "  <resource identifier=\"R1\" type=\"webcontent\" adlcp:scormtype=\"sco\" href=\"alarms.html\">\n"+
      "   <metadata><schema>ADL SCORM</schema><schemaversion>1.2</schemaversion><imsmd:lom>\n"+
      "    <imsmd:general><imsmd:title><imsmd:langstring xml:lang=\"en\">Alarms</imsmd:langstring></imsmd:title>\n"+
      "     <imsmd:language>en</imsmd:language>\n"+
      "     <imsmd:description><imsmd:langstring xml:lang=\"en\">When the bell rings</imsmd:langstring></imsmd:description>\n"+
      "     <imsmd:keyword><imsmd:langstring xml:lang=\"en\">bell</imsmd:langstring></imsmd:keyword></imsmd:general>\n"+
      "    <imsmd:lifecycle><imsmd:version><imsmd:langstring xml:lang=\"en\">2.0</imsmd:langstring></imsmd:version>\n"+
      "     <imsmd:contribute><imsmd:role><imsmd:source><imsmd:langstring xml:lang=\"x-none\">LOMv1.0</imsmd:langstring></imsmd:source>\n"+
      "      <imsmd:value><imsmd:langstring xml:lang=\"x-none\">Author</imsmd:langstring></imsmd:value></imsmd:role>\n"+
      "      <imsmd:centity><imsmd:vcard>BEGIN:vCard\nFN:Una Loader\nEND:vCard</imsmd:vcard></imsmd:centity>\n"+
      "      <imsmd:date><imsmd:datetime>2004-05-01</imsmd:datetime></imsmd:date></imsmd:contribute></imsmd:lifecycle>\n"+
      "    <imsmd:metametadata><imsmd:metadatascheme>ADL SCORM 1.2</imsmd:metadatascheme></imsmd:metametadata>\n"+
      "    <imsmd:technical><imsmd:format>text/html</imsmd:format><imsmd:location type=\"URI\">alarms.html</imsmd:location></imsmd:technical>\n"+
      "    <imsmd:educational><imsmd:difficulty><imsmd:source><imsmd:langstring xml:lang=\"x-none\">LOMv1.0</imsmd:langstring></imsmd:source>\n"+
      "     <imsmd:value><imsmd:langstring xml:lang=\"x-none\">easy</imsmd:langstring></imsmd:value></imsmd:difficulty></imsmd:educational>\n"+
      "    <imsmd:rights><imsmd:cost><imsmd:source><imsmd:langstring xml:lang=\"x-none\">LOMv1.0</imsmd:langstring></imsmd:source>\n"+
      "      <imsmd:value><imsmd:langstring xml:lang=\"x-none\">no</imsmd:langstring></imsmd:value></imsmd:cost>\n"+
      "     <imsmd:copyrightandotherrestrictions><imsmd:source><imsmd:langstring xml:lang=\"x-none\">LOMv1.0</imsmd:langstring></imsmd:source>\n"+
      "      <imsmd:value><imsmd:langstring xml:lang=\"x-none\">no</imsmd:langstring></imsmd:value></imsmd:copyrightandotherrestrictions></imsmd:rights>\n"+
      "    <imsmd:relation><imsmd:resource><imsmd:description><imsmd:langstring xml:lang=\"en\">Exits</imsmd:langstring></imsmd:description></imsmd:resource></imsmd:relation>\n"+
      "    <imsmd:annotation><imsmd:description><imsmd:langstring xml:lang=\"en\">Checked</imsmd:langstring></imsmd:description></imsmd:annotation>\n"+
      "    <imsmd:classification><imsmd:purpose><imsmd:value><imsmd:langstring xml:lang=\"x-none\">Discipline</imsmd:langstring></imsmd:value></imsmd:purpose></imsmd:classification>\n"+
      "   </imsmd:lom></metadata>\n"+
      "   <file href=\"alarms.html\"/><dependency identifierref=\"R3\"/></resource>\n"+
      "  <resource identifier=\"R2\" type=\"webcontent\" adlcp:scormtype=\"sco\" href=\"exits.html\"><file href=\"exits.html\"/><dependency identifierref=\"R3\"/></resource>\n"+
      "  <resource identifier=\"R3\" type=\"webcontent\" adlcp:scormtype=\"asset\"><file href=\"fire.css\"/></resource>\n"+
      " </resources>\n"+
      "</manifest>\n");

    // The parser takes the course, the person importing it, the folder and the manifest's file
    // name in that folder.
    new IMSManifestParser().parse(course, uploader, folder, "imsmanifest.xml");

    CourseBean.cacheClear();
    SCORMCourseBean stored=(SCORMCourseBean)CourseBean.getCourse(course.getId());
    Vector organizations=stored.getSCORMManifest().getOrganizations().getOrganizations();
    assertEquals(1, organizations.size());
    Vector items=((SCORMCourseOrganizationBean)organizations.get(0)).getItems();
    assertEquals(2, items.size());
    SCORMCourseItemBean alarms=(SCORMCourseItemBean)items.get(0);
    assertEquals("Alarms", alarms.getLabel());
    assertEquals("Exits", ((SCORMCourseItemBean)items.get(1)).getLabel());
    SCORMCourseResourceBean sco=(SCORMCourseResourceBean)alarms.getResources().get(0);
    assertEquals("alarms.html", sco.getHref());
    // R3 is an asset, so it counts among the three resources but not among the two SCOs.
    assertEquals(2, stored.getSCOs().size());
    assertEquals(3, stored.getSCORMResources().size());

    SCORMCourseMetadataBean metadata=sco.getMetadata();
    assertEquals("Alarms", metadata.getMetadataGeneral().getTitle("en").getValue());
    // Keywords are joined with a trailing space, so the single keyword "bell" gives "bell ".
    assertEquals("bell ", stored.getSCORMKeywords());
    // Lifecycle versions are kept in a map keyed by language, here "en".
    assertEquals("2.0", ((SCORMCourseMetadataLangstringBean)metadata.getMetadataLifecycle().getVersions().get("en")).getValue());
    assertEquals(1, metadata.getMetadataLifecycle().getContributors().size());
    assertEquals("[ADL SCORM 1.2]", metadata.getMetadataMetametadata().getMetadataschemes().toString());
    assertEquals("[text/html]", metadata.getMetadataTechnical().getFormats().toString());
    // Positive ids show that the educational, rights and relation sections were stored as rows.
    assertTrue(metadata.getMetadataEducational().getId()>0);
    assertTrue(metadata.getMetadataRights().getId()>0);
    assertTrue(metadata.getMetadataRelation().getId()>0);

    // descriptions saved in en and fr, then in en alone: the en description stays
    SCORMCourseMetadataGeneralBean general=metadata.getMetadataGeneral();
    // The stored English langstring is reused and a new French one added; the same map is saved,
    // stripped of "fr" and saved again, and reading back gives exactly [en], so the second save
    // also removes fr.
    SCORMCourseMetadataLangstringBean english=(SCORMCourseMetadataLangstringBean)general.getDescription().get("en");
    SCORMCourseMetadataLangstringBean french=new SCORMCourseMetadataLangstringBean();
    french.setLang("fr");
    french.setValue("Quand la cloche sonne");
    HashMap descriptions=new HashMap();
    descriptions.put("en", english);
    descriptions.put("fr", french);
    general.setDesciptions(descriptions);
    general.save();
    descriptions.remove("fr");
    general.setDesciptions(descriptions);
    general.save();
    assertEquals("[en]", SCORMCourseMetadataLangstringBean.getMetadataDescriptionLangstrings(general).keySet().toString());
  }

  /**
   * The first %s adds items inside the organization and the second adds resources; by default R1
   * depends on R2 and R2 on R3.
   */
  private static final String MANIFEST="<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
    "<manifest identifier=\"CHAIN\" version=\"1.2\" xmlns=\"http://www.imsproject.org/xsd/imscp_rootv1p1p2\"\n"+
    " xmlns:adlcp=\"http://www.adlnet.org/xsd/adlcp_rootv1p2\" xmlns:imsmd=\"http://www.imsglobal.org/xsd/imsmd_rootv1p2p1\">\n"+
    " <organizations default=\"ORG\"><organization identifier=\"ORG\"><title>Fire Safety</title>\n"+
    "  <item identifier=\"I1\" identifierref=\"R1\"><title>Alarms</title></item>%s</organization></organizations>\n"+
    " <resources>\n"+
    "  <resource identifier=\"R1\" type=\"webcontent\" adlcp:scormtype=\"sco\" href=\"alarms.html\">\n"+
    "   <file href=\"alarms.html\"/><dependency identifierref=\"R2\"/></resource>\n"+
    "  <resource identifier=\"R2\" type=\"webcontent\" adlcp:scormtype=\"asset\"><file href=\"fire.js\"/><dependency identifierref=\"R3\"/></resource>\n"+
    "  <resource identifier=\"R3\" type=\"webcontent\" adlcp:scormtype=\"asset\"><file href=\"fire.css\"/></resource>%s\n"+
    " </resources>\n"+
    "</manifest>\n";

  @Test
  public void scormDependencyChainAndASecondPackageWithANewSco() throws Exception
  {
    SCORMCourseBean course=(SCORMCourseBean)CourseBean.maintainCourse(CompanyBean.getInstance(), "SCORM "+System.nanoTime(),
      "E-Learning Activity", uploader);
    // R1 needs R2, which needs R3
    String folder=write(course, "imsmanifest.xml", String.format(MANIFEST, "", ""));
    new IMSManifestParser().parse(course, uploader, folder, "imsmanifest.xml");
    CourseBean.cacheClear();
    SCORMCourseBean stored=(SCORMCourseBean)CourseBean.getCourse(course.getId());
    Vector ids=new Vector();
    // The ids of the three stored resources bound the dependency query, which finds two rows: R1
    // on R2 and R2 on R3.
    for(Object resource : stored.getSCORMResources()) ids.add(((SCORMCourseResourceBean)resource).getId());
    assertEquals(3, ids.size());
    Criteria crit=new Criteria();
    crit.addIn(CourseScormResourceDependencyPeer.DEPENDENT_RESOURCE_ID, ids);
    assertEquals(2, CourseScormResourceDependencyPeer.doSelect(crit).size());

    // a second package that brings a new SCO into the course is refused, and its resource is not stored
    write(course, "imsmanifest.xml", String.format(MANIFEST, "<item identifier=\"I9\" identifierref=\"R9\"><title>Smoke</title></item>",
      "<resource identifier=\"R9\" type=\"webcontent\" adlcp:scormtype=\"sco\" href=\"smoke.html\"><file href=\"smoke.html\"/></resource>"));
    try { new IMSManifestParser().parse(stored, uploader, folder, "imsmanifest.xml"); fail(); } catch (IllegalValueException x) { }
    CourseBean.cacheClear();
    assertEquals(3, ((SCORMCourseBean)CourseBean.getCourse(course.getId())).getSCORMResources().size());

    // a resource saved without its metadata read first is stored with metadata of its own
    SCORMCourseResourceBean extra=new SCORMCourseResourceBean();
    extra.setCourse(course);
    extra.setIdentifier(new ID("R4"));
    extra.setSCORMType("asset");
    extra.setHref("extra.html");
    extra.save();
    assertTrue(CourseScormResourcePeer.retrieveByPK(extra.getId()).getMetadataId()>0);
    // a contribute that names no role and no date is stored with its entities alone
    Vector entities=new Vector();
    // The vCard is built from empty strings except a run-unique name; the contribute is then made
    // with a null role and a null date and is still saved.
    entities.add(SCORMCourseMetadataVCardBean.getMetadataVCard("", "Una "+System.nanoTime(), "", "", "", ""));
    SCORMCourseMetadataContributeBean contribute=SCORMCourseMetadataContributeBean.getMetadataContribute(null, entities, null);
    assertTrue(contribute.getId()>0);
  }

  @Test
  public void tinCanFileGivesTheCourseItsLaunchUrl() throws Exception
  {
    // index.html and tincan.xml go into the same folder; of the two activities, only the course
    // one has a launch file, index.html.
    TinCanCourseBean course=course(new TinCanCourseBean(), CourseBean.INTEROPERABILITY_TINCAN);
    String folder=write(course, "index.html", "<html><body>Fire Safety</body></html>", "tincan.xml",
      "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"+
      "<tincan xmlns=\"http://projecttincan.com/tincan.xsd\"><activities>\n"+
      " <activity id=\"http://uk.example/fire\" type=\"http://adlnet.gov/expapi/activities/course\">\n"+
      "  <name>Fire Safety</name><description lang=\"en-US\">Alarms and exits</description><launch lang=\"en-us\">index.html</launch></activity>\n"+
      " <activity id=\"http://uk.example/fire/quiz\" type=\"http://adlnet.gov/expapi/activities/assessment\"><name>Quiz</name></activity>\n"+
      "</activities></tincan>\n");

    new TinCanParser().parse(course, uploader, folder, "tincan.xml");

    CourseBean.cacheClear();
    CourseBean stored=CourseBean.getCourse(course.getId());
    assertTrue(stored instanceof TinCanCourseBean);
    // The stored URL is relative: course 42 gives "courses/42/index.html", which resolved against
    // cu.realPath names the file written above.
    assertEquals("courses/"+course.getId()+"/index.html", stored.getUrl());
    assertTrue(new File(CUBean.getProperty("cu.realPath"), stored.getUrl()).exists());
  }
}
