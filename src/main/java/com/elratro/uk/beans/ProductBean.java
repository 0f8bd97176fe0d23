/*
 * ProductBean wraps one Torque Product row and lazily loaded link data: languages, audiences, a
 * product line and resources. The static lookups query ProductPeer and share a class-wide map from
 * product id to bean, so repeated lookups of an id return the same instance. Setters change the
 * wrapped row and usually stamp it as modified. insertObject and updateObject save the row first,
 * then reconcile audiences, product line and resources in that order. Each link cache treats null
 * as "not loaded and not set", and the save routines skip such caches.
 */
package com.elratro.uk.beans;

import com.elratro.torque.LanguageRef;
import com.elratro.torque.LanguageRefPeer;
import com.elratro.torque.Product;
import com.elratro.torque.ProductAudience;
import com.elratro.torque.ProductAudiencePeer;
import com.elratro.torque.ProductLineProduct;
import com.elratro.torque.ProductLineProductPeer;
import com.elratro.torque.ProductPeer;
import com.elratro.torque.ProductResource;
import com.elratro.torque.ProductResourcePeer;
import com.elratro.torque.ProductType;
import com.elratro.torque.ProductTypePeer;
import com.elratro.torque.Productlanguage;
import com.elratro.torque.ProductlanguagePeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class ProductBean extends CUBean implements java.io.Serializable 
{
	/**
	 * The type value that maintainDefaultData makes sure exists in the type table and that setNew
	 * gives every fresh product.
	 */
	public static final String SOFTWARE_TRAINING = "software_training";
	public static final String PRODUCT_LINE_PRODUCT_TYPE = "product_line_product";
	
	/**
	 * Class-wide cache from Integer product id to bean, shared by all threads, so every read and
	 * write is inside synchronized(hash). This class only adds entries, through the private
	 * getProductLineProduct(Product).
	 */
	private static HashMap hash = new HashMap();
	/**
	 * Copied from the product row by initDates on first use. Null means not read yet, and
	 * insertObject then stamps the current time.
	 */
	protected Date creationDate;
	//isNew is inherited from CUBean
	private boolean isModified;
	protected Date modificationDate;
	private Product product;
	/**
	 * Copy of the row id taken in setProduct, or stored by setId when no row is loaded.
	 * getProductIdNoOverride falls back to it only when product is null.
	 */
	private int productId;
	/**
	 * Maps each LanguageBean to its Productlanguage link row. It is built on first access, and
	 * reset to null by addLanguage, setProduct and setProductId so the next access reloads it.
	 */
	private HashMap productLanguages;
	/**
	 * Line to write at the next save, or the line found on the last lookup. saveProductLine does
	 * nothing while this is null.
	 */
	private ProductLineBean productLine;
	/**
	 * Audiences to write at the next save, or those loaded by getAudiences. Null means neither,
	 * and saveAudiences then leaves the stored links alone.
	 */
	private Vector audiences;
	//----------------------------------------------------------------
	public static void maintainDefaultData() throws TorqueException, IllegalValueException, Exception
	{
		Criteria crit;
		List objList;
		
		//ProductType
		crit = new Criteria();
		// Select first and insert only when no row matched, so calling this repeatedly creates the
		// type row at most once.
		crit.add( ProductTypePeer.PRODUCTTYPE, SOFTWARE_TRAINING );
		objList = ProductTypePeer.doSelect( crit );
		if ( objList.size() == 0 )
		{
			ProductType productType = new ProductType();			
			productType.setProducttype(SOFTWARE_TRAINING);
			productType.save();
		}
		
		//have to have the default language
		String defaultLanguage = getProperty( "cu.defaultLanguage" );
		// Aborts when the property is missing, even though the product type row may already have
		// been inserted above.
		if ( defaultLanguage == null )
		{
			throw new IllegalValueException( "Property not defined: cu.defaultLanguage" );
		}
		crit = new Criteria();
		crit.add(LanguageRefPeer.LANGUAGE, defaultLanguage);
		// Same check-then-insert pattern as for the type, keyed on the configured language name.
		objList = LanguageRefPeer.doSelect( crit );
		if ( objList.size() == 0 )
		{
			LanguageRef language = new LanguageRef();
			language.setLanguage(defaultLanguage);
			language.save();
		}
	}
	//----------------------------------------------------------------
	public static boolean exists(CompanyBean _company, String _name) throws TorqueException
	{
		Criteria crit = new Criteria();
		// Matches on both company id and exact name. Any number of matches above zero counts,
		// unlike getProductId, which needs exactly one.
		crit.add( ProductPeer.COMPANY_ID, _company.getId() );
		crit.add( ProductPeer.PRODUCTNAME, _name );

		List objList = ProductPeer.doSelect( crit );
		return (objList.size() > 0);
	}
	//----------------------------------------------------------------
	public static ProductBean getProductLineProduct(int _id) throws TorqueException, ObjectNotFoundException
	{
		Integer key = new Integer(_id);
		ProductBean productObj;
		// Only the cache read is locked; the database query below runs unlocked. If two threads
		// miss together, both query, and the private overload rechecks under the lock so the first
		// bean stored wins and both callers get it.
		synchronized (hash)
		{
			productObj = (ProductBean) hash.get(key);
		}
		if(productObj == null)
		{
			Criteria crit = new Criteria();
			crit.add( ProductPeer.PRODUCTID, _id );
		
			List objList = ProductPeer.doSelect( crit );
			
			System.out.println("getProductLineProduct crit >" + crit.toString());

			// Zero rows and several rows both end in ObjectNotFoundException.
			if ( objList.size() == 1 )
			{
				productObj = getProductLineProduct((Product)objList.get( 0 ));
			}
			else
			{
				throw new ObjectNotFoundException( "Could not locate product with id >" + _id );
			}
		}
		return productObj;
	}
	//----------------------------------------------------------------
	private static ProductBean getProductLineProduct(Product _product)
		throws TorqueException
	{
		Integer key = new Integer(_product.getProductid());
		// Recheck under the lock, so a bean another thread stored meanwhile is returned instead of
		// a second instance.
		synchronized (hash)
		{
			ProductBean obj = (ProductBean) hash.get(key);
			
			if(obj == null)
			{
				obj = new ProductBean(_product);
				hash.put(key, obj);
			}
			return obj;
		}
	}
	//----------------------------------------------------------------
	public static Product getProduct(int _id) throws TorqueException, ObjectNotFoundException
	{
		// Returns the bare Torque row without touching the bean cache; every call queries the
		// database again.
		Criteria crit = new Criteria();
			crit.add( ProductPeer.PRODUCTID, _id );
		
		List objList = ProductPeer.doSelect( crit );

		if ( objList.size() == 1 )
		{
			return (Product)objList.get( 0 );
		}
		else
		{
			throw new ObjectNotFoundException( "Could not locate product with id >" + _id );
		}
	}
	//----------------------------------------------------------------------
	public static int getProductId(CompanyBean _company, String _name) throws TorqueException 
	{
		Criteria crit = new Criteria();
		crit.add( ProductPeer.COMPANY_ID, _company.getId() );
		crit.add( ProductPeer.PRODUCTNAME, _name );

		List objList = ProductPeer.doSelect( crit );
		// Returns 0 both when nothing matches and when more than one product has this name in the
		// company, so 0 means "not found uniquely".
		if ( objList.size() == 1 )
		{
			Product obj = (Product)objList.get( 0 );
			return obj.getProductid();
		}
		return 0;
	}
	//----------------------------------------------------------------
	public static boolean hasProducts(CompanyBean _company) throws TorqueException
	{
		Criteria crit = new Criteria();
		// Loads all of the company's products just to test whether the list is empty.
		crit.add( ProductPeer.COMPANY_ID, _company.getId() );

		List objList = ProductPeer.doSelect( crit );
		return (objList.size() > 0 );
	}	
	//----------------------------------------------------------------
	public static Vector getProducts(String _type) 
		throws TorqueException, ObjectNotFoundException
	{
		Vector vec = new Vector();
		
		Criteria crit = new Criteria();
		crit.add( ProductPeer.PRODUCTTYPE, _type );
		// Each row's id is passed to getProductLineProduct(int). A cached id returns the shared
		// bean; an uncached one is selected a second time by id before the bean is built.
		Iterator itr = ProductPeer.doSelect(crit).iterator();
		
		while ( itr.hasNext() )
		{
			Product obj = (Product)itr.next();
			vec.addElement(getProductLineProduct(obj.getProductid()));
		}
		return vec;
	}
	//----------------------------------------------------------------
	public static Vector getProducts(String _type, AudienceBean _audience) 
		throws TorqueException, ObjectNotFoundException
	{
		Vector vec = new Vector();
		
		Criteria crit = new Criteria();
		// The join keeps only products that have a ProductAudience link to this audience and also
		// have the given type.
		crit.addJoin( ProductAudiencePeer.PRODUCT_ID, ProductPeer.PRODUCTID );
		crit.add( ProductAudiencePeer.AUDIENCE_ID, _audience.getId() );
		crit.add( ProductPeer.PRODUCTTYPE, _type );
		Iterator itr = ProductPeer.doSelect(crit).iterator();
		
		while ( itr.hasNext() )
		{
			Product obj = (Product)itr.next();
			vec.addElement(getProductLineProduct(obj.getProductid()));
		}
		return vec;
	}
	//----------------------------------------------------------------
	public ProductBean() 
	{
		// A fresh unsaved bean wrapping an empty Product. isNew is true so that insertObject
		// accepts it.
		productId = 0;
		isNew = true;
		isModified = false;
		creationDate = null;
		modificationDate = null;

		product = new Product();
	}
	//----------------------------------------------------------------
	public ProductBean(Product _product) throws TorqueException
	{
		// Wraps a row that already exists; setProduct marks the bean as not new and copies the id
		// and dates.
		setProduct(_product);
	}
	//----------------------------------------------------------------
	public void addLanguage(LanguageBean _language, String _url)
		throws TorqueException, Exception
	{
		addLanguage(_language, _url, null);
	}
	//----------------------------------------------------------------
	public void addLanguage(LanguageBean _language, String _url, PersonBean _owner)
		throws TorqueException, Exception
	{
		// Writes the link row at once rather than at the next save, using the current product id,
		// so the product row should already carry its id.
		Productlanguage pl = new Productlanguage();
		pl.setProductid(getProductId());
		pl.setLanguageId(_language.getId());
		pl.setUrl(_url);
		if(_owner != null) pl.setOwnerpersonid(_owner.getId());
		pl.save();
		
		// Drops the language map so the next getLanguages or getUrl reloads it, including the row
		// just saved.
		productLanguages = null;
	}
	//----------------------------------------------------------------
	public boolean equals(Object _obj) 
	{
		try {
			// Equality is by product id alone. A non-ProductBean argument fails the cast and
			// yields false; null casts fine and is caught by the null test.
			ProductBean pb = (ProductBean)_obj;
			if ( pb == null || getProduct() == null ) return false;
				
			return ( pb.getProductId() == getProductId() );
		} catch ( ClassCastException x ) {
			return false;
		} catch ( TorqueException x ) {
			// Lookup failures while reading the ids are printed and treated as not equal.
			x.printStackTrace();
			return false;
		} catch ( ObjectNotFoundException x ) {
			x.printStackTrace();
			return false;
		} catch ( UniqueObjectNotFoundException x ) {
			x.printStackTrace();
			return false;
		} 
	}
	//----------------------------------------------------------------
	public Date getCreationDate() 
	{
		// Lazily copies both dates from the row; initDates leaves them null when no row is
		// wrapped.
		if ( creationDate == null ) initDates();
		return creationDate;
	}
	//----------------------------------------------------------------
	public String getCreationDateString() 
	{
		return getUserDateString(creationDate);
	}	
	//----------------------------------------------------------------
	public int getId() 
	{
		// Reads the wrapped row directly, with no fallback to the stored productId.
		return getProduct().getProductid();
	}
	//----------------------------------------------------------------
	public void setProductLine(ProductLineBean _productLine)
	{
		productLine = _productLine;
	}
	//----------------------------------------------------------------
	private void saveProductLine() 
		throws TorqueException, IllegalValueException, ObjectNotFoundException, UniqueObjectNotFoundException, Exception
	{
		// Nothing is written unless a line was set or loaded earlier.
		if(productLine != null)
		{
			boolean create = false;
			
			Criteria crit = new Criteria();
			crit.add( ProductLineProductPeer.PRODUCT_ID, getId() );
			List l = ProductLineProductPeer.doSelect( crit );
			if ( l.size() == 1 )
			{
				ProductLineProduct obj = (ProductLineProduct)l.get( 0 );
				if(obj.getProductLineId() != productLine.getId())
				{
					// The delete reuses the product-id criteria, so it removes this product's link
					// rows.
					ProductLineProductPeer.doDelete( crit );
					create = true;
				}
			}
			else if ( l.size() != 0 )
			{
				// More than one stored link is rejected before anything is deleted or created.
				throw new IllegalValueException("Multiple product lines set for " + getLabel());
			}
			else
			{
				// No link exists yet, so one is created.
				create = true;
			}
			
			if(create)
			{
				ProductLineProduct obj = new ProductLineProduct();
				obj.setProductId(getId());
				obj.setProductLineId(productLine.getId());
				obj.save();
			}
		}
	}
	//----------------------------------------------------------------
	public ProductLineBean getProductLine() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		// Loaded only when no line is cached. With zero or several link rows it stays null, null
		// is returned, and the next call queries again.
		if(productLine == null)
		{
			Criteria crit = new Criteria();
			crit.add( ProductLineProductPeer.PRODUCT_ID, getId() );
			List l = ProductLineProductPeer.doSelect( crit );
			if ( l.size() == 1 )
			{
				ProductLineProduct obj = (ProductLineProduct)l.get( 0 );
				productLine = ProductLineBean.getProductLine(obj.getProductLineId());
			}
		}
		return productLine;
	}
	//----------------------------------------------------------------	
	public String getProductLineString()
	{
		try
		{
			// Any failure, including the null line returned when no link exists, turns into an
			// empty string.
			return getProductLine().getLabel();
		} catch (Exception x) {
		}		
		return "";
	}
	//----------------------------------------------------------------
	public Vector getAudiences()
		throws TorqueException, ObjectNotFoundException
	{
		// Built once and then reused until setAudiences or setProductId replaces or resets it.
		if(audiences == null)
		{
			audiences = new Vector();
			
			Criteria crit = new Criteria();
			crit.add( ProductAudiencePeer.PRODUCT_ID, getId() );
			Iterator itr = ProductAudiencePeer.doSelect(crit).iterator();
			while ( itr.hasNext() )
			{
				ProductAudience obj = (ProductAudience)itr.next();
				// Each link row's audience id is resolved through AudienceBean.getAudience.
				AudienceBean audience_obj = AudienceBean.getAudience( obj.getAudienceId() );
				audiences.addElement(audience_obj);
			}
		}
		return audiences;
	}
	//----------------------------------------------------------------
	protected void saveAudiences() 
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, Exception
	{
		// A null list means the audiences were never loaded or set, so the stored links are left
		// unchanged.
		if(audiences != null)
		{
			// Holds the stored links; entries still here after the next loop are deleted.
			HashMap db_audiences_hash = new HashMap(11);	//audience id -> ProductAudience
			Criteria crit = new Criteria();
			crit.add( ProductAudiencePeer.PRODUCT_ID, getId() );
			Iterator itr = ProductAudiencePeer.doSelect(crit).iterator();		
			while ( itr.hasNext() )
			{
				ProductAudience value = (ProductAudience)itr.next();
				Integer key = new Integer(value.getAudienceId());				
				db_audiences_hash.put(key, value);
			}
			itr = audiences.iterator();
			while ( itr.hasNext() )
			{
				AudienceBean audience = (AudienceBean)itr.next();
				Integer key = new Integer(audience.getId());				
				// Removing the key marks a stored link as kept; a miss means a new link must be
				// saved. With stored {1,2} and list {2,3}, 2 is kept, 3 is inserted and 1 is
				// deleted below. An audience listed twice finds no row the second time and gets a
				// second link row.
				ProductAudience obj = (ProductAudience)db_audiences_hash.remove(key);
				if ( obj == null )
				{
					obj = new ProductAudience();
					obj.setAudienceId(audience.getId());
					obj.setProductId(getId());
					obj.save();
				}
			}
			// Whatever is left was stored but is not in the list, so it is deleted.
			itr = db_audiences_hash.keySet().iterator();
			while(itr.hasNext())
			{
				Integer key = (Integer)itr.next();
				ProductAudience obj = (ProductAudience)db_audiences_hash.get(key);
				ProductAudiencePeer.doDelete(obj);
			}
		}
	}
	//----------------------------------------------------------------
	public void setAudiences(Vector _audiences)
	{
		// The vector is stored as given and written by saveAudiences at the next insert or update.
		audiences = _audiences;
	}
	//----------------------------------------------------------------
	public boolean isViewableBy(AudienceBean _audience)
		throws TorqueException, ObjectNotFoundException 
	{
		// Loads the cache if needed. Membership then depends on AudienceBean's equals.
		getAudiences();
		return audiences.contains(_audience);
	}
	//----------------------------------------------------------------
	public boolean isViewableBy(PersonBean _person) 
		throws TorqueException
	{
		try 
		{
			// True as soon as one linked audience contains the person. Any failure while loading
			// or checking gives false.
			Iterator audienceItr = getAudiences().iterator();
			AudienceBean audience;
			while (audienceItr.hasNext()) 
			{
				audience = (AudienceBean)audienceItr.next();
				if(audience.contains(_person)) return true;
			}
		} 
		catch (Exception x) {}
		return false;
	}
	//----------------------------------------------------------------
	public String getValue()
	{
		// The product id as text, for example 42 becomes "42".
		return getId() + "";
	}
	//----------------------------------------------------------------
	public String getDescription() 
	{
		String str = getProduct().getDescription();
		// A missing description is shown as an empty string.
		return  ( str == null ) ? "" : str;
	}
	//----------------------------------------------------------------
	public void setDescription(String _str) 
	{
		getProduct().setDescription(_str);
	}
	//----------------------------------------------------------------
	public java.util.Iterator getLanguages()
		throws TorqueException, IllegalValueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		// Iterates over the LanguageBean keys of the language map in HashMap order, which is
		// unspecified.
		HashMap p = getProductLanguages();
		if(p != null) return p.keySet().iterator();
		return null;
	}
	//----------------------------------------------------------------
	public String getMerchantProductSku()
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		return getProduct().getMerchantproductsku();
	}
	//----------------------------------------------------------------
	public Date getModificationDate() 
	{
		// Same lazy copy from the row as getCreationDate.
		if ( modificationDate == null ) initDates();
		return modificationDate;
	}
	//----------------------------------------------------------------
	public String getModificationDateString() 
	{
		return getUserDateString(modificationDate);
	}	
	//----------------------------------------------------------------
	public String getName() 
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		return getProduct().getProductname();
	};
	//----------------------------------------------------------------
	public String getLabel() 
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		String str = getProduct().getProductname();
		return  ( str == null ) ? "" : str;
	}
	//----------------------------------------------------------------
	public PersonBean getOwnerPerson()
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		return PersonBean.getPerson(getProduct().getOwnerpersonid());
	}
	//----------------------------------------------------------------
	public java.math.BigDecimal getPrice()
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		return getProduct().getPrice();
	}
	//----------------------------------------------------------------
	public String getPriceString()
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		BigDecimal pr = getPrice();
		// An unset price gives an empty string.
		if(pr != null) return getPrice().toString();
		return "";
	}
	//----------------------------------------------------------------
	public BigDecimal getProductPrice()
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		return getProduct().getPrice();
	}
	//----------------------------------------------------------------
	protected Product getProduct() 
	{
		return product;
	}
	//----------------------------------------------------------------
	public int getProductId()
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		// Reads the field directly rather than through the overridable getProduct.
		return product.getProductid();
	}
	//----------------------------------------------------------------
	public String getProductIdString()
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		return getProductId() + "";
	}
	//----------------------------------------------------------------
	protected final int getProductIdNoOverride() 
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		//falls back to the stored id when no product is loaded
		if(product == null && productId > 0)
		{
			return productId;
		}
		// A loaded row, or the absence of a stored id, defers to the wrapped row.
		return getProduct().getProductid();
	}
	//----------------------------------------------------------------
	protected Productlanguage getProductLanguage(LanguageBean _language)
		throws TorqueException, IllegalValueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		HashMap pls = getProductLanguages();
		// Looks up the link row by LanguageBean key, so the argument must equal a key built in
		// setupProductLanguageStuff.
		if (pls != null) return (Productlanguage)pls.get(_language);
		return null;
	}
	//----------------------------------------------------------------
	private HashMap getProductLanguages()
		throws TorqueException, IllegalValueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		if ( productLanguages == null ) setupProductLanguageStuff();
		return productLanguages;
	}
	//----------------------------------------------------------------
	public String getType()
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		// Calls toString on the stored type value.
		return getProduct().getProducttype().toString();
	}
	//----------------------------------------------------------------	
	public String getUrl(LanguageBean _language)
		throws TorqueException, IllegalValueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		// Gives null when the product has no link row for that language.
		Productlanguage pl = getProductLanguage(_language);
		if (pl != null)
		{
			return pl.getUrl();
		}
		return null;
	}
	//----------------------------------------------------------------		
	public String getVersion()
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		return getProduct().getVersion();
	}
	//----------------------------------------------------------------		
	public String getPhaseString()
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		// A missing version is shown as an empty string.
		String str = getVersion();
		return  ( str == null ) ? "" : str;
	}
	//----------------------------------------------------------------
	protected void initDates() 
	{
		// Does nothing when no row is wrapped, so the dates stay null.
		if ( product != null )
		{
			creationDate = product.getCreationdate();
			modificationDate = product.getModificationdate();
		}
	}
	//----------------------------------------------------------------
	protected void insertObject()
		throws TorqueException, IllegalValueException, Exception
	{
		// Guards against inserting a bean that wraps a row already loaded from the database.
		if ( !isNew ) 
		{
			throw new IllegalValueException( "Attempting to insert a Product that already exists in the database." );
		}
		// Keeps dates set earlier, such as the creation date from setNew or a modification date
		// from setModified, and stamps the current time otherwise.
		if ( creationDate == null ) creationDate = new Date();
		product.setCreationdate(creationDate);
		if ( modificationDate == null ) modificationDate = new Date();
		product.setModificationdate(modificationDate);
		// The row is saved before its links, because each save routine below writes getId() into
		// the link rows.
		product.save();

		saveAudiences();
		saveProductLine();
		saveResources();
		isModified = false;
	}
	//----------------------------------------------------------------
	public boolean isActive() 
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		// The stored short flag is turned into a boolean by the inherited toBoolean.
		return toBoolean(getProduct().getIsactive());
	}
	//----------------------------------------------------------------
	public void setActive(boolean _active) 
	{
		// Stores 1 for active and 0 for inactive, without marking the bean as modified.
		getProduct().setIsactive(_active ? (short)1 : (short)0);
	}
	//----------------------------------------------------------------
	protected ProductBean makeProductBean()
	{
		return new ProductBean();
	}
	//----------------------------------------------------------------
	public void setAuthorCompany(CompanyBean _authorCompany) 
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		getProduct().setAuthorcompanyid(_authorCompany.getId());
		setModified();
	}
	//----------------------------------------------------------------
	public void setCreatePerson(PersonBean _createPerson) 
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		getProduct().setCreatepersonid(_createPerson.getId());
		setModified();
	}
	//----------------------------------------------------------------
	public void setCompany(CompanyBean _company) throws TorqueException
	{
		// One company fills four fields: the owning company, the author company, the vendor and
		// the order merchant.
		getProduct().setCompanyId(_company.getId());
		getProduct().setAuthorcompanyid(_company.getId());
		getProduct().setVendorid(_company.getId());
		getProduct().setOrdermerchantid(_company.getId());
	}
	//----------------------------------------------------------------
	public void setId(int _id)
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException
	{
		// The id is only recorded when no row is loaded; getProductIdNoOverride then reports it.
		if(product == null)
		{
			productId = _id;
		}
		else if(getProductId() == _id)
		{
		}
	}
	//----------------------------------------------------------------
	public void setMerchantProductSKU(String _sku)
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		getProduct().setMerchantproductsku(_sku);
		setModified();
	}
	//----------------------------------------------------------------
	private void setModified() 
	{
		isModified = true;
		// Also stamps the modification date, which insertObject keeps; updateObject writes the
		// current time instead.
		modificationDate = new Date();
	}
	//----------------------------------------------------------------
	public void setModifyPerson(PersonBean _person) throws TorqueException
	{
		product.setModifypersonid(_person.getId());
	}
	//----------------------------------------------------------------
	public void setName(String _name)
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException
	{
		// An empty name is rejected before the row changes; a null name fails on length() with a
		// NullPointerException.
		if ( _name.length() < 1 )
		{
			throw new IllegalValueException( "Please provide a product name." );
		}
		getProduct().setProductname(_name);
		setModified();
	}
	//----------------------------------------------------------------
	public void setNew()
		throws TorqueException
	{
		// Starts a new unsaved product of type software_training, with its creation date set to
		// now.
		product = new Product();
		isModified = false;
		isNew = true;
		productId = 0;
		creationDate = new Date();
		product.setProducttype(SOFTWARE_TRAINING);
	}
	//----------------------------------------------------------------
	public void setOrderMerchant(CompanyBean _orderMerchant) 
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException 
	{
		getProduct().setOrdermerchantid(_orderMerchant.getId());
		setModified();
	}
	//----------------------------------------------------------------
	public void setOwnerPerson(PersonBean _owner)
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		getProduct().setOwnerpersonid(_owner.getId());
		setModified();
	}
	//----------------------------------------------------------------
	public void setPrice(String _price)
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException
	{
		try 
		{
			// Parses text such as "12.50"; text like "abc" raises NumberFormatException, reported
			// as IllegalValueException with the price left unchanged and the bean not marked as
			// modified.
			BigDecimal price = new BigDecimal(_price);
			getProduct().setPrice(price);
			setModified();
		} 
		catch (NumberFormatException x)
		{
			throw new IllegalValueException("The specified price is invalid.");
		}
	}
	//----------------------------------------------------------------
	public void setProduct(Product _prod) throws TorqueException
	{
		product = _prod;
		// Dates are copied from the new row before its id is read; a null row fails on
		// getProductid.
		initDates();
		productId = product.getProductid();
		isModified = false;
		isNew = false;
		// Only the language map is dropped here.
		productLanguages = null;		
	}
	//----------------------------------------------------------------
	public void setProductId(int _productId)
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException
	{
		// Replaces the product row and drops the cached links of the previous product. Dates and
		// isNew keep the values they had before.
		product = getProduct(_productId);
		productLanguages = null;
		audiences = null;
		resources = null;
		productLine = null;
	}
	//----------------------------------------------------------------
	public void setType(String _type) 
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		getProduct().setProducttype(_type);
		setModified();
	}
	//----------------------------------------------------------------
	public void setVendor(CompanyBean _vendor) 
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException 
	{
			getProduct().setVendorid(_vendor.getId());
			setModified();
	}
	//----------------------------------------------------------------
	public void setVersion(String _version) 
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		getProduct().setVersion(_version);
		setModified();
	}
	//----------------------------------------------------------------
	private void setupProductLanguageStuff()
		throws TorqueException, IllegalValueException, ObjectNotFoundException, UniqueObjectNotFoundException 
	{
		// The map is created before the query, and is filled with one entry per stored link row
		// for this product.
		productLanguages = new HashMap();
		Criteria crit = new Criteria();
		crit.add(ProductlanguagePeer.PRODUCTID, getId() );
		Iterator itr = ProductlanguagePeer.doSelect(crit).iterator();		
		while ( itr.hasNext() ) 
		{
			Productlanguage pl = (Productlanguage)itr.next();
			// The key is the bean from LanguageBean.getLanguage, which is the form
			// getProductLanguage looks up by.
			productLanguages.put(
				LanguageBean.getLanguage(pl.getLanguageId()), pl);
		}
	}
	//----------------------------------------------------------------
	protected void updateObject() 
		throws Exception
	{
		// Always stamps the current time, whatever modificationDate holds.
		product.setModificationdate(new Date());
		// Saved before the links, as in insertObject, and followed by the same three link saves in
		// the same order.
		product.save();
		isModified=false;
		
		saveAudiences();
		saveProductLine();
		saveResources();
	}
	//----------------------------------------------------------------
	public short getDisplayAsNewDays() 
	{
		return getProduct().getDisplayasnewdays();
	}
	//----------------------------------------------------------------
	public java.util.Date getEffectiveDate() 
	{
		return getProduct().getEffectivedate();
	}
	//----------------------------------------------------------------
	public java.util.Date getExpirationDate() 
	{
		return getProduct().getExpirationdate();
	}
	//----------------------------------------------------------------	
	public String getExpirationDateString() 
	{
		try
		{
			// Any failure, or a null formatted result, gives an empty string.
			String dateString = getUserDateString(getProduct().getExpirationdate());
			return (dateString != null) ? dateString : "";
		} 
		catch (Exception x) {}
		return "";
	}	
	//----------------------------------------------------------------	
	public String getExpirationDateString(String _dateFormat) 
	{
		try
		{
			// Same fallback to an empty string, with the caller's date format passed on.
			String dateString = getUserDateString(getProduct().getExpirationdate(),_dateFormat);
			return (dateString != null) ? dateString : "";
		} 
		catch (Exception x) {}
		return "";
	}

	//----------------------------------------------------------------	
	public String getReleasedDateString() 
	{
		try
		{
			// The released date is the row's effective date.
			String dateString = getUserDateString(getProduct().getEffectivedate());
			return (dateString != null) ? dateString : "";
		} 
		catch (Exception x) {}
		return "";
	}	
	//----------------------------------------------------------------	
	public String getReleasedDateString(String _dateFormat) 
	{
		try
		{
			String dateString = getUserDateString(getProduct().getEffectivedate(),_dateFormat);
			return (dateString != null) ? dateString : "";
		} 
		catch (Exception x) {}
		return "";
	}
	//----------------------------------------------------------------	
	public void setExpirationDate(java.util.Date _date) throws TorqueException
	{
		getProduct().setExpirationdate(_date);
	}		
	//----------------------------------------------------------------	
	public void setReleasedDate(java.util.Date _releasedDate) throws TorqueException
	{
		getProduct().setEffectivedate(_releasedDate);
	}		
	//----------------------------------------------------------------	
	private Vector resources = null;
	
	public boolean isResource(ResourceBean _resource)
		throws TorqueException, ObjectNotFoundException
	{
		// Any failure while loading gives false; otherwise membership depends on ResourceBean's
		// equals.
		try {
			getResources();
			return resources.contains(_resource);
		} catch (Exception x) {}
		return false;
	}
	//----------------------------------------------------------------	
	public void invalidateResources() {
		resources = null;
	}
	//----------------------------------------------------------------
	public Vector getResources()
		throws TorqueException, ObjectNotFoundException
	{
		// Built once from the link rows, each resolved through ResourceBean.getResource.
		if(resources == null) {
			resources = new Vector();
			
			Criteria crit = new Criteria();
			crit.add( ProductResourcePeer.PRODUCT_ID, getId() );
			Iterator itr = ProductResourcePeer.doSelect(crit).iterator();
			while ( itr.hasNext() ) {
				ProductResource obj = (ProductResource)itr.next();
				resources.addElement(
					ResourceBean.getResource( obj.getResourceId() ));
			}
		}
		return resources;
	}
	//----------------------------------------------------------------
	protected void saveResources() 
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, Exception
	{
		// Same reconcile as saveAudiences. With stored {4,5} and list {5,6}, 5 is kept, 6 is
		// inserted and 4 is deleted; a null list leaves the links alone.
		if(resources != null)
		{
			HashMap db_resources_hash = new HashMap(11);	//resource id -> ProductResource
			Criteria crit = new Criteria();
			crit.add( ProductResourcePeer.PRODUCT_ID, getId() );
			Iterator itr = ProductResourcePeer.doSelect(crit).iterator();		
			while ( itr.hasNext() )
			{
				ProductResource value = (ProductResource)itr.next();
				Integer key = new Integer(value.getResourceId());				
				db_resources_hash.put(key, value);
			}
			itr = resources.iterator();
			while ( itr.hasNext() )
			{
				ResourceBean resource = (ResourceBean)itr.next();
				Integer key = new Integer(resource.getId());				
				// A hit marks the stored link as kept; a miss saves a new link row.
				ProductResource obj = (ProductResource)db_resources_hash.remove(key);
				if ( obj == null )
				{
					obj = new ProductResource();
					obj.setResourceId(resource.getId());
					obj.setProductId(getId());
					obj.save();
				}
			}
			// Rows left in the map are no longer in the list and are deleted.
			itr = db_resources_hash.keySet().iterator();
			while(itr.hasNext())
			{
				Integer key = (Integer)itr.next();
				ProductResource obj = (ProductResource)db_resources_hash.get(key);
				ProductResourcePeer.doDelete(obj);
			}
		}
	}
	//----------------------------------------------------------------
	public void setResources(Vector _resources)
	{
		// Stored as given and written by saveResources at the next insert or update.
		resources = _resources;
	}
	//----------------------------------------------------------------
}
