/*
 * Company search that fills the list field inherited from SearchBean with Company rows sorted by
 * name, either all rows or those whose name contains a keyword. getNewListBeanItem wraps each row
 * in a new CompanyBean rather than the cached bean from CompanyBean.getCompany.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Company;
import com.elratro.torque.CompanyPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class CompanySearchBean extends SearchBean implements Serializable {
  
  // ===========================================================================
  // Polymorphic Methods
  // ===========================================================================
  @Override
  protected void getAllList()
    throws TorqueException {
    list =
      CompanyPeer.doSelect(new Criteria().addAscendingOrderByColumn(CompanyPeer.COMPANYNAME));
  }
  
  @Override
  protected CUBean getNewListBeanItem(Object _obj)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, 
    IllegalValueException {
    Company company = (Company)_obj;
    // The bean is built directly, so it is a separate object from any bean cached in
    // CompanyBean.idCompanies.
    return new CompanyBean(company);
  }
  
  @Override
  public void searchByKeyword(String _keyword)
    throws TorqueException {
    cat.debug("searchByKeyword() invoked in CompanySearchBean >" + _keyword);
    // The keyword is wrapped in % so LIKE matches it anywhere in the company name.
    String searchString = "%" + _keyword + "%";
    Criteria crit = new Criteria();
    crit.add(CompanyPeer.COMPANYNAME, (Object)searchString, Criteria.LIKE);
    crit.addAscendingOrderByColumn(CompanyPeer.COMPANYNAME);
    list = CompanyPeer.doSelect(crit);
  }
  // ===========================================================================
  
}
