/*
 * Holds competency search criteria between calls and turns them into a Torque query whose rows
 * become the inherited result list. Callers set a keyword, job title, competency types and an
 * active flag through the setters, then call search(), which combines every filter that is set
 * with AND. clearSearchCriteria resets the filters and invalidates earlier results. A keyword
 * narrows results both by a name LIKE match and by the ids found in a Lucene index on disk.
 * getAllList and searchByKeyword ignore the stored criteria and fill the list directly, ordered by
 * name.
 */
package com.elratro.uk.beans;

import com.elratro.torque.AudiencePeer;
import com.elratro.torque.AudiencePersonTitlePeer;
import com.elratro.torque.Competency;
import com.elratro.torque.CompetencyJobPeer;
import com.elratro.torque.CompetencyJobSettingsPeer;
import com.elratro.torque.CompetencyPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;
import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class CompetencySearchBean extends SearchBean implements Serializable
{
    protected CompanyBean company;
    protected String keyword;
    protected PersonTitleBean jobTitle;

    /**
     * Filled by addCompetencyType; search() keeps a competency whose type is any one of these, and
     * an empty vector applies no type filter.
     */
    protected Vector competencyTypes;

    /**
     * Defaults to true, so only rows with IS_ACTIVE = 1 are returned unless a caller turns it off;
     * clearSearchCriteria restores the default.
     */
    protected boolean onlyActive = true;


    public CompetencySearchBean ()
    {
        competencyTypes = new Vector();
    }

    public void addCompetencyType (CompetencyTypeBean _competencyType)
    {
        competencyTypes.addElement(_competencyType);
    }

    public void clearSearchCriteria()
    {
        // The company field is left as it is; only the filters used by search() are reset.
        super.invalidateSearchResults();
        keyword = null;
        jobTitle = null;
        competencyTypes = new Vector();
        onlyActive = true;
    }

    protected void getAllList() throws TorqueException
    {
        System.out.println("getAllList() invoked in CompetencySearchBean");
        // Ignores every stored criterion and loads all competencies, inactive ones included, in
        // ascending name order.
        list = CompetencyPeer.doSelect(new Criteria().addAscendingOrderByColumn(CompetencyPeer.COMPETENCY_NAME));
    }

    protected CUBean getNewListBeanItem(Object _obj)
        throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException
    {
        // Each Competency row is wrapped as a CompetencyBean; any other object yields null.
        if (_obj instanceof Competency)
            return CompetencyBean.getCompetency((Competency) _obj);
        else
            return null;
    }

    public Vector getCompetencyTypes ()
    {
        return competencyTypes;
    }

    public boolean containsType (CompetencyTypeBean _type)
    {
        return competencyTypes.contains(_type);
    }

    public String getResultRangeDescription()
    {
        return "hmm";
    }

    public void search() throws TorqueException
    {
        System.out.println("search() invoked in CompetencySearchBean");
        // The old list is dropped before querying, so if doSelect throws, the bean holds no result
        // from an earlier search.
        list = null;
        Criteria crit = new Criteria();
        boolean criteriaEntered = false;

        if (jobTitle != null)
        {
            // These joins link competency to audience through the job settings, and the audience
            // to its person titles.
            crit.addJoin (AudiencePeer.AUDIENCE_ID, CompetencyJobPeer.AUDIENCE_ID);
            crit.addJoin (CompetencyJobPeer.COMPETENCY_JOB_SETTINGS_ID, CompetencyJobSettingsPeer.COMPETENCY_JOB_SETTINGS_ID);
            crit.addJoin (CompetencyJobSettingsPeer.COMPETENCY_ID, CompetencyPeer.COMPETENCY_ID);
            crit.addJoin (AudiencePeer.AUDIENCE_ID, AudiencePersonTitlePeer.AUDIENCE_ID);

            // Only competencies whose audience carries the chosen person title pass the joins
            // above.
            crit.add (AudiencePersonTitlePeer.PERSON_TITLE_ID, jobTitle.getId());
        }

        if ((keyword != null) && (!keyword.equals("")))
        {
            // The keyword is wrapped in wildcards, so "lead" becomes "%lead%" and matches any name
            // containing it.
            crit.add(CompetencyPeer.COMPETENCY_NAME,
                      (Object)("%"+keyword+"%"),
                      Criteria.LIKE);

            // restrict the result to the ids found in the Lucene keyword index
            boolean bool = true;
            Searcher searcher = null;
            try
            {
                String realPath = CUBean.getProperty("cu.realPath");
                String resourcesFolder = CUBean.getProperty("cu.resourcesFolder");
                if (resourcesFolder == null)
                    throw new IllegalValueException("Property not defined: cu.resourcesFolder");
                // The parts are joined without separators, so the properties must supply them:
                // "/app/" plus "res/" gives "/app/res/index".
                String indexPath        = realPath + resourcesFolder + "index";
                String field            = "keyword";

                System.out.println("indexPath >"+indexPath);

                searcher                = new IndexSearcher(indexPath);
        Analyzer analyzer       = new StandardAnalyzer();


                // The raw keyword is parsed as Lucene query syntax against the index's "keyword"
                // field, using the standard analyzer.
                QueryParser parser      = new QueryParser (field, analyzer);

                Query query             = parser.parse(keyword);

                System.out.println("Searching for: " + query.toString(field));

                Hits hits               = searcher.search(query);

                System.out.println("~~~~~~~~~~~HITS >"+hits.length());

                // With no hits the id is pinned to 0 instead of the id filter being dropped, so
                // only a row with id 0 could still match.
                if (hits.length()==0)
                {
                    crit.add(CompetencyPeer.COMPETENCY_ID, 0);
                }
                else
                {
                    for (int i=0; i<hits.length(); i++)
                    {
                        org.apache.lucene.document.Document doc = hits.doc(i);
                        org.apache.lucene.document.Field idField = doc.getField("id");
                        System.out.println("");
                        System.out.println("");
                        System.out.println("id >"+idField.stringValue());
                        System.out.println("");
                        System.out.println("");

                        // The first id is added and later ones are ORed onto the same column: hits
                        // with ids 4 and 9 give COMPETENCY_ID = 4 OR 9, still ANDed with the name
                        // LIKE.
                        if (bool)
                        {
                            crit.add(CompetencyPeer.COMPETENCY_ID, Integer.parseInt(idField.stringValue()));
                        }
                        else
                        {
                            crit.or(CompetencyPeer.COMPETENCY_ID, Integer.parseInt(idField.stringValue()));
                        }
                        bool=false;
                    }
                }
            }
            catch (Exception x)
            {
                // Any failure here, such as an index that cannot be opened, an unparsable query or
                // a non-numeric id, is only logged; the search goes on with whatever restrictions
                // were added before it.
                x.printStackTrace();
            }
            finally
            {
                // The searcher is null when opening the index failed; on every other path it is
                // closed here.
                if (searcher != null)
                {
                    try
                    {
                        searcher.close();
                    }
                    catch (java.io.IOException x)
                    {
                        x.printStackTrace();
                    }
                }
            }
        }

        Iterator itr = competencyTypes.iterator();
        int i = 0;
        while (itr.hasNext())
        {
            CompetencyTypeBean type = (CompetencyTypeBean) itr.next();
            // Same add-then-or pattern as the ids: types 3 and 5 give COMPETENCY_TYPE_ID = 3 OR 5.
            if (i==0)
                crit.add (CompetencyPeer.COMPETENCY_TYPE_ID, type.getId());
            else
                crit.or(CompetencyPeer.COMPETENCY_TYPE_ID, type.getId());

            i++;
        }

        if (onlyActive)
            crit.add (CompetencyPeer.IS_ACTIVE, 1);
System.out.println ("competency search crit >" + crit.toString());
        // Unlike getAllList and searchByKeyword, this query sets no ordering.
        list = CompetencyPeer.doSelect (crit);
        if(list!=null)System.out.println("SIZER >"+list.size());

        // Reached only after the select succeeds; a TorqueException leaves the flag as it was.
        searchPerformed = true;

    }

    /**
     * Ignores the stored criteria, the active flag and the Lucene index, matching any name that
     * contains the argument and sorting by name.
     */
    public void searchByKeyword(String _keyword) throws TorqueException
    {
        String searchString = "%"+_keyword+"%";
        Criteria crit = new Criteria();
        crit.add(CompetencyPeer.COMPETENCY_NAME,
                  (Object)searchString,
                  Criteria.LIKE);
        crit.addAscendingOrderByColumn(CompetencyPeer.COMPETENCY_NAME);
        
        list = CompetencyPeer.doSelect(crit);
    }

    public void setCompany (CompanyBean _company)
    {
        // A new, unsaved company is ignored and the previous company is kept.
        if (! _company.isNew())
            company = _company;
    }

    public void setKeyword (String _keyword)
    {
        keyword = _keyword;
    }
    
    public void setJobTitle (PersonTitleBean _jobTitle)
    {
        // Null or unsaved titles are ignored, so clearSearchCriteria is the only way to remove a
        // job title filter.
        if ((_jobTitle != null) && (! _jobTitle.isNew()))
            jobTitle = _jobTitle;
    }

    public void setDisplayOnlyActive(boolean _onlyActive)
    {
        onlyActive = _onlyActive;
    }
}
