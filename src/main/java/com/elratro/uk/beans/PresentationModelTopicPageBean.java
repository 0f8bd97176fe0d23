/*
 * Wraps one Torque presentation-model topic page row in a bean and keeps one bean per page id in a
 * static map, so lookups by id, by row or through a topic's page list return the same instance.
 * Every lookup checks the map first and queries the database only on a miss. New beans enter the
 * map when inserted and leave it when deleted. Getters turn null text columns into empty strings,
 * and the image, audio and video columns hold resource ids that are parsed and resolved through
 * ResourceBean.
 */
package com.elratro.uk.beans;

import com.elratro.torque.PresentationModelTopicPage;
import com.elratro.torque.PresentationModelTopicPagePeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class PresentationModelTopicPageBean
  extends CUBean
  implements Serializable
{
  /**
   * Cache from page id (Integer) to bean, shared by every caller in the JVM; the capacity of 19 is
   * only an initial sizing hint.
   */
  private static HashMap pages = new HashMap(19);

    /**
     * Parses the id string, loads the page, deletes the row by primary key and then drops the
     * cached bean. A missing row raises ObjectNotFoundException before anything is deleted, and a
     * string that is not an integer, such as "abc", is ignored without any database call.
     */
    public static void delete(String _deleteIdString)
        throws TorqueException, ObjectNotFoundException
    {
      try
      {
        Integer key = new Integer(_deleteIdString);
        PresentationModelTopicPageBean page = getPage(key.intValue());
        // This lookup runs before the delete, so if resolving the topic throws, the row and the
        // cache entry both stay as they are.
        page.getTopic();

        Criteria crit = new Criteria();
        crit.add(PresentationModelTopicPagePeer.PRESENTATION_MODEL_TOPIC_PAGE_ID, key.intValue());
        PresentationModelTopicPagePeer.doDelete(crit);
        // Removing the key after the delete stops later getPage calls from returning a bean for a
        // row that no longer exists.
        pages.remove(key);
      }
      catch(NumberFormatException x) { }
    }

  private PresentationModelTopicPage page;

  /**
   * Returns the cached bean for the id, or selects the row by primary key and caches a bean for
   * it; an id with no row raises ObjectNotFoundException.
   */
  public static PresentationModelTopicPageBean getPage(int _id)
    throws TorqueException, ObjectNotFoundException
  {
    Integer key = new Integer(_id);
    PresentationModelTopicPageBean page = (PresentationModelTopicPageBean) pages.get(key);
    if(page == null)
    {
      Criteria crit = new Criteria();
      crit.add(PresentationModelTopicPagePeer.PRESENTATION_MODEL_TOPIC_PAGE_ID, _id);
      List objList = PresentationModelTopicPagePeer.doSelect(crit);
      if(objList.size() == 0)
      {
        throw new ObjectNotFoundException("Could not locate location with id: " + _id);
      }
      // Goes through the row overload so that the newly loaded row is stored in the cache under
      // its own id.
      page = getPage((PresentationModelTopicPage) objList.get(0));
    }
    return page;
  }

    /**
     * Keys on the row's own id; when a bean already exists for that id, the existing bean is
     * returned and the passed row is not used.
     */
    private static PresentationModelTopicPageBean getPage(PresentationModelTopicPage _page)
    {
      Integer key = new Integer(_page.getPresentationModelTopicPageId());
      PresentationModelTopicPageBean page = (PresentationModelTopicPageBean) pages.get(key);
      if(page == null)
      {
        page = new PresentationModelTopicPageBean(_page);
        pages.put(key, page);
      }
      return page;
    }

  /**
   * Selects the topic's pages in ascending PAGE order and maps each one to its cached bean; a
   * topic with no pages gives an empty Vector. Each row is resolved by id, so a page that is not
   * yet cached is selected a second time.
   */
  public static Vector getPages(PresentationModelTopicBean _topic)
    throws TorqueException, ObjectNotFoundException
  {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(PresentationModelTopicPagePeer.PRESENTATION_MODEL_TOPIC_ID,
      _topic.getId());
    crit.addAscendingOrderByColumn(PresentationModelTopicPagePeer.PAGE);
    Iterator obj_itr = PresentationModelTopicPagePeer.doSelect(crit).iterator();
    PresentationModelTopicPage page_obj;
    while(obj_itr.hasNext())
    {
      page_obj = (PresentationModelTopicPage) obj_itr.next();
      vec.addElement(getPage(page_obj.getPresentationModelTopicPageId()));
    }
    return vec;
  }

  /**
   * Starts with an empty Torque row marked new, so it has no usable id until insertObject saves
   * it.
   */
  public PresentationModelTopicPageBean()
  {
    page = new PresentationModelTopicPage();
    isNew = true;
  }

  /**
   * Wraps a row already loaded from the database, so it is marked as not new.
   */
  public PresentationModelTopicPageBean(PresentationModelTopicPage _page)
  {
    page = _page;
    isNew = false;
  }

  public String getHeading()
  {
    String heading = page.getHeading();
    if(heading == null)
    {
      return "";
    }
    return heading;
  }

  public void setHeading(String _heading)
  {
    page.setHeading(_heading);
  }

  /**
   * The column stores a resource id as text, e.g. "42" resolves to ResourceBean.getResource(42); a
   * value that is not an integer makes Integer.parseInt throw NumberFormatException.
   */
  public ResourceBean getImage1()
    throws TorqueException, ObjectNotFoundException
  {
    String image1 = page.getImage1();
    if(image1 == null)
    {
      return null;
    }
    return ResourceBean.getResource(Integer.parseInt(image1));
  }

  /**
   * Stores the resource's value string, which getImage1 later parses back into an int id.
   */
  public void setImage1(ResourceBean _image1)
  {
    page.setImage1(_image1.getValue());
  }

  public ResourceBean getImage2()
    throws TorqueException, ObjectNotFoundException
  {
    String image2 = page.getImage2();
    if(image2 == null)
    {
      return null;
    }
    return ResourceBean.getResource(Integer.parseInt(image2));
  }

  public void setImage2(ResourceBean _image2)
  {
    page.setImage2(_image2.getValue());
  }

  public String getInitialLTRB()
  {
    String initialLTRB = page.getInitialLTRB();
    if(initialLTRB == null)
    {
      return "";
    }
    return initialLTRB;
  }

  public void setInitialLTRB(String _initialLTRB)
  {
    page.setInitialLTRB(_initialLTRB);
  }

  public String getLayout()
  {
    String layout = page.getLayout();
    if(layout == null)
    {
      return "";
    }
    return layout;
  }

  public void setLayout(String _layout)
  {
    page.setLayout(_layout);
  }

  public String getPrompt()
  {
    String prompt = page.getPrompt();
    if(prompt == null)
    {
      return "";
    }
    return prompt;
  }

  public void setPrompt(String _prompt)
  {
    page.setPrompt(_prompt);
  }

  /**
   * Returns the raw sound1 column, the same column that getAudio parses as a resource id.
   */
  public String getSound1()
  {
    String sound1 = page.getSound1();
    if(sound1 == null)
    {
      return "";
    }
    return sound1;
  }

  /**
   * Writes the same sound1 column as setAudio, so whichever of the two runs last wins.
   */
  public void setSound(String _sound)
  {
    page.setSound1(_sound);
  }

  public String getText1()
  {
    String text1 = page.getText1();
    if(text1 == null)
    {
      return "";
    }
    return text1;
  }

  public void setText1(String _text1)
  {
    page.setText1(_text1);
  }

  public String getText2()
  {
    String text2 = page.getText2();
    if(text2 == null)
    {
      return "";
    }
    return text2;
  }

  public void setText2(String _text2)
  {
    page.setText2(_text2);
  }

  public ResourceBean getAudio()
    throws TorqueException, ObjectNotFoundException
  {
    String audio = page.getSound1();
    if(audio == null)
    {
      return null;
    }
    return ResourceBean.getResource(Integer.parseInt(audio));
  }

  public void setAudio(ResourceBean _audio)
  {
    page.setSound1(_audio.getValue());
  }

  public ResourceBean getVideo()
    throws TorqueException, ObjectNotFoundException
  {
    String video = page.getVideo();
    if(video == null)
    {
      return null;
    }
    return ResourceBean.getResource(Integer.parseInt(video));
  }

  public void setVideo(ResourceBean _video)
  {
    page.setVideo(_video.getValue());
  }

  /**
   * Ids below 1, such as an unset 0, mean the page has no assessment and give null without a
   * lookup.
   */
  public AssessmentBean getAssessment()
    throws TorqueException, ObjectNotFoundException
  {
    int assessment_id = page.getAssessmentId();
    if(assessment_id < 1)
    {
      return null;
    }
    return AssessmentBean.getAssessment(assessment_id);
  }

  public void setAssessment(AssessmentBean _assessment)
    throws TorqueException
  {
    page.setAssessmentId(_assessment.getId());
  }

  public int getId()
  {
    return page.getPresentationModelTopicPageId();
  }

  /**
   * Uses the heading as the display label, with null turned into "".
   */
  public String getLabel()
  {
    String heading = page.getHeading();
    if(heading == null)
    {
      return "";
    }
    return heading;
  }

  /**
   * Returns the id as a string, e.g. 15 becomes "15".
   */
  public String getValue()
  {
    return page.getPresentationModelTopicPageId() + "";
  }

  /**
   * The id is read only after save, so the cache key matches the stored row and getPage returns
   * this bean for it from then on.
   */
  protected void insertObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {
    page.save();
    Integer key = new Integer(page.getPresentationModelTopicPageId());
    pages.put(key, this);
  }

  /**
   * Saves the wrapped row; the cache is left as it is because no setter here changes the id.
   */
  protected void updateObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {
    page.save();
  }

  public void setTopic(PresentationModelTopicBean _topic)
    throws TorqueException
  {
    page.setPresentationModelTopicId(_topic.getId());
  }

  /**
   * Resolves the stored topic id through PresentationModelTopicBean on each call instead of
   * holding a reference.
   */
  public PresentationModelTopicBean getTopic()
    throws TorqueException, ObjectNotFoundException
  {
    return PresentationModelTopicBean.getTopic(page.getPresentationModelTopicId());
  }

  /**
   * The page number that getPages uses to order a topic's pages.
   */
  public short getPage()
  {
    return page.getPage();
  }

  public void setPage(short _page)
  {
    page.setPage(_page);
  }
}
