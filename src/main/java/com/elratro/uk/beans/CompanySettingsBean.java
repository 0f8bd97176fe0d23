/*
 * Wraps one persisted company settings record and exposes its columns as bean properties, keeping
 * a static per-company cache of wrappers. Callers get an instance through the getSettings lookups,
 * which check the cache first and otherwise query the settings table by company id, wrapping and
 * caching the first row found. Most string getters turn null into an empty string, and short flag
 * columns are read and written as booleans. Setters write straight into the wrapped record, which
 * reaches the database only when insertObject or updateObject saves it.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CompanySettings;
import com.elratro.torque.CompanySettingsPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class CompanySettingsBean extends CUBean implements Serializable
{

	/**
	 * Cache of wrappers keyed by Integer company id, shared by every instance and filled by the
	 * private getSettings and by insertObject, so repeated lookups for one company return the same
	 * object and see each other's unsaved changes.
	 */
	private static HashMap hash = new HashMap(3);
	/**
	 * Backing persistent record, which holds the state read by almost every getter and setter
	 * below.
	 */
	private CompanySettings settings;
	private String tincanLRSEndpoint;
	private String tincanLRSUsername;
	private String tincanLRSPassword;
	String headerImageURL;
	String backgroundImageUrl;
	String customColor1;
	String customColor2;
	String customColor3;
	String customColor4;

	/**
	 * Looks up settings by company id, hitting the database only on a cache miss; if no row
	 * matches it throws ObjectNotFoundException, and a failed lookup leaves the cache untouched,
	 * so the next call queries again.
	 */
	public static CompanySettingsBean getSettings(int _id)
			throws TorqueException, ObjectNotFoundException
	{
		Integer key = new Integer(_id);
		CompanySettingsBean settings =
				(CompanySettingsBean) hash.get(key);
		if (settings == null)
		{
			Criteria crit = new Criteria();
			crit.add(CompanySettingsPeer.COMPANY_ID, _id);
			List objList = CompanySettingsPeer.doSelect(crit);
			if (objList.size() == 0)
			{
				throw new ObjectNotFoundException("Could not " +
						"locate company settings with " +
						"id: " + _id);
			}
			else
			{
				// If several rows share the company id, only the first is used; the private
				// overload checks the cache again before wrapping it.
				settings = getSettings((CompanySettings) objList.get(0));
			}
		}
		return settings;
	}

	/**
	 * Returns the cached wrapper for the record's company id, or wraps the record and caches it;
	 * an existing entry wins, so a newly loaded record is dropped when one is already cached.
	 */
	private static CompanySettingsBean
	getSettings(CompanySettings _settings)
	{
		Integer key = new Integer(_settings.getCompanyId());
		CompanySettingsBean settings =
				(CompanySettingsBean) hash.get(key);
		if (settings == null)
		{
			settings = new CompanySettingsBean(_settings);
			hash.put(key, settings);
		}
		return settings;
	}

	/**
	 * Same lookup as the int overload but keyed by the company's id, with the company label in the
	 * not-found message.
	 */
	public static CompanySettingsBean getSettings(CompanyBean _company)
			throws TorqueException, ObjectNotFoundException
	{
		Integer key = new Integer(_company.getId());
		CompanySettingsBean settings =
				(CompanySettingsBean) hash.get(key);
		if (settings == null)
		{
			Criteria crit = new Criteria();
			crit.add(CompanySettingsPeer.COMPANY_ID,
					_company.getId());
			List objList = CompanySettingsPeer.doSelect(crit);
			if (objList.size() == 0)
			{
				throw new ObjectNotFoundException("Could not " +
						"locate company settings for " +
						_company.getLabel());
			}
			else
			{
				settings = getSettings((CompanySettings) objList.get(0));
			}
		}
		return settings;
	}

	/**
	 * Starts a new unsaved record; isNew, inherited from CUBean, marks that it did not come from
	 * the database.
	 */
	public CompanySettingsBean()
	{
		settings = new CompanySettings();
		isNew = true;
	}

	/**
	 * Wraps a record already loaded from the database, so isNew is false.
	 */
	public CompanySettingsBean(CompanySettings _settings)
	{
		settings = _settings;
		isNew = false;
	}

	/*
	 *  BEGIN BEAN SPECIFIC
	 */

	public String getLDAPProviderURL()
	{
		String providerUrl = settings.getProviderUrl();
		if (providerUrl == null)
		{
			return "";
		}
		return providerUrl;
	}

	public String getLDAPSecurityPrincipalPrefix()
	{
		String prefix = settings.getSecurityPrincipalPrefix();
		if (prefix == null)
		{
			return "";
		}
		return prefix;
	}

	public String getLDAPSSLKeystore()
	{
		String keystore = settings.getSslKeystore();
		if (keystore == null)
		{
			return "";
		}
		return keystore;
	}

	/**
	 * Flag columns store 1 for true; any other stored value, including 0, reads as false.
	 */
	public boolean isLDAPSSLEnabled()
	{
		return settings.getSslEnabled() == 1;
	}

	public void setLDAPProviderURL(String _str)
	{
		settings.setProviderUrl(_str);
	}

	public void setLDAPSecurityPrincipalPrefix(String _str)
	{
		settings.setSecurityPrincipalPrefix(_str);
	}

	public void setLDAPSSLKeystore(String _str)
	{
		settings.setSslKeystore(_str);
	}

	public void setIsLDAPSSLEnabled(boolean _b)
	{
		// Booleans are stored as short 1 or 0, for example setIsLDAPSSLEnabled(true) stores 1 and
		// isLDAPSSLEnabled then returns true.
		settings.setSslEnabled((_b ? (short) 1 : (short) 0));
	}

	public boolean allowSelfRegistration()
	{
		return settings.getAllowSelfRegistration() == 1;
	}

	public boolean requireApprovalForEnroll()
	{
		return settings.getRequireApprovalForEnroll() == 1;
	}

	public void setRequireApprovalForEnroll(boolean _b)
	{
		settings.setRequireApprovalForEnroll((_b ? (short) 1 : (short) 0));
	}

	public boolean managerCanApproveEnrollRequest()
	{
		return settings.getManagerApproveEnrollRequest() == 1;
	}

	public void setManagerCanApproveEnrollRequest(boolean _b)
	{
		settings.setManagerApproveEnrollRequest((_b ? (short) 1 : (short) 0));
	}

	public boolean allowDrop()
	{
		return settings.getAllowDrop() == 1;
	}

	public void setAllowDrop(boolean _b)
	{
		settings.setAllowDrop((_b ? (short) 1 : (short) 0));
	}

	public boolean requireApprovalForDrop()
	{
		return settings.getRequireDropApproval() == 1;
	}

	public void setRequireApprovalForDrop(boolean _b)
	{
		settings.setRequireDropApproval((_b ? (short) 1 : (short) 0));
	}

	public boolean managerCanApproveDropRequest()
	{
		return settings.getManagerApproveDropRequest() == 1;
	}

	public void setManagerCanApproveDropRequest(boolean _b)
	{
		settings.setManagerApproveDropRequest((_b ? (short) 1 : (short) 0));
	}

	public boolean requireReasonForDrop()
	{
		return settings.getRequireDropReason() == 1;
	}

	public void setRequireReasonForDrop(boolean _b)
	{
		settings.setRequireDropReason((_b ? (short) 1 : (short) 0));
	}

	public boolean allowEnrollAfterDrop()
	{
		return settings.getAllowEnrollAfterDrop() == 1;
	}

	public void setAllowEnrollAfterDrop(boolean _b)
	{
		settings.setAllowEnrollAfterDrop((_b ? (short) 1 : (short) 0));
	}

	public boolean allowWaitlist()
	{
		return settings.getAllowWaitlist() == 1;
	}

	/**
	 * Writes the same column that allowWaitlist reads.
	 */
	public void setAllowWailist(boolean _b)
	{
		settings.setAllowWaitlist((_b ? (short) 1 : (short) 0));
	}

	public short getCloseHour()
	{
		return settings.getCloseHourOfDay();
	}

	public short getCloseMinute()
	{
		return settings.getCloseMinuteOfDay();
	}

	public int getId()
	{
		return settings.getCompanyId();
	}

	public String getIndexPageString()
	{
		String indexPage = settings.getIndexPage();
		if (indexPage == null)
		{
			return "";
		}
		return indexPage;
	}

	/**
	 * Loads the owning company on each call and appends a suffix, so a company labelled "Sales"
	 * gives "Sales settings"; it throws if that company cannot be found.
	 */
	public String getLabel() throws TorqueException,
			ObjectNotFoundException, UniqueObjectNotFoundException
	{
		return CompanyBean.getCompany(settings.getCompanyId()).
				getLabel() + " settings";
	}

	public String getLoginLabelString()
	{
		String loginLabel = settings.getLoginLabel();
		if (loginLabel == null)
		{
			return "";
		}
		return loginLabel;
	}

	public short getOpenHour()
	{
		return settings.getOpenHourOfDay();
	}

	public short getOpenMinute()
	{
		return settings.getOpenMinuteOfDay();
	}

	public int getParentId()
	{
		return settings.getParentId();
	}

	/**
	 * Returns the stored value unchanged, possibly null; getStateString is the variant that maps
	 * null to "".
	 */
	public String getState()
	{
		return settings.getState();
	}

	public String getStateString()
	{
		String state = settings.getState();
		if (state == null)
		{
			return "";
		}
		return state;
	}

	/**
	 * Returns null when no zone id is stored; an id that TimeZone does not recognise gives the GMT
	 * zone rather than an error.
	 */
	public TimeZone getTimeZone()
	{
		if (settings.getTimeZone() == null)
		{
			return null;
		}
		return TimeZone.getTimeZone(settings.getTimeZone());
	}

	/**
	 * Shows the zone's display name in the default locale, or "" when no zone is stored.
	 */
	public String getTimeZoneString()
	{
		TimeZone time_zone = getTimeZone();
		if (time_zone == null)
		{
			return "";
		}
		return time_zone.getDisplayName();
	}

	/**
	 * Company id as a string, for example 42 gives "42".
	 */
	public String getValue()
	{
		return settings.getCompanyId() + "";
	}

	/**
	 * Saves the record first and only then caches this wrapper, so the key is the company id
	 * stored in the record at save time, normally set through setCompany beforehand; if save
	 * throws, nothing is cached.
	 */
	@Override
	protected void insertObject()
			throws ObjectAlreadyExistsException,
			IllegalValueException,
			Exception
	{
		settings.save();
		Integer key = new Integer(settings.getCompanyId());
		hash.put(key, this);
	}

	public boolean isCertificationEnabled()
	{
		return settings.getCertificationEnabled() == 1;
	}

	public boolean isHCMEnabled()
	{
		return settings.getHcmEnabled() == 1;
	}

	public boolean isProductManagementEnabled()
	{
		return settings.getProductManagementEnabled() == 1;
	}

	public boolean isSetupComplete()
	{
		return settings.getIsSetupComplete() == 1;
	}

	public void setAllowSelfRegistration(boolean _allow_self_registration)
	{
		settings.setAllowSelfRegistration(
				(_allow_self_registration ? (short) 1 : (short) 0));
	}

	public void setCertificationEnabled(boolean _enabled)
	{
		settings.setCertificationEnabled((_enabled ? (short) 1 : (short) 0));
	}

	/**
	 * Hour and minute values are stored as given with no range check.
	 */
	public void setCloseHour(short _value)
	{
		settings.setCloseHourOfDay(_value);
	}

	public void setCloseMinute(short _value)
	{
		settings.setCloseMinuteOfDay(_value);
	}

	/**
	 * Links the record to a company by id; this id is also the cache key used by insertObject and
	 * the lookups.
	 */
	public void setCompany(CompanyBean _company) throws TorqueException
	{
		settings.setCompanyId(_company.getId());
	}

	public void setHCMEnabled(boolean _enabled)
	{
		settings.setHcmEnabled((_enabled ? (short) 1 : (short) 0));
	}

	public void setProductManagementEnabled(boolean _enabled)
	{
		settings.setProductManagementEnabled(
				(_enabled ? (short) 1 : (short) 0));
	}

	public void setIndexPage(String _index_page)
	{
		settings.setIndexPage(_index_page);
	}

	public void setIsSetupComplete(boolean _enabled)
	{
		settings.setIsSetupComplete((_enabled ? (short) 1 : (short) 0));
	}

	public void setLoginLabel(String _label)
	{
		settings.setLoginLabel(_label);
	}

	public void setOpenHour(short _value)
	{
		settings.setOpenHourOfDay(_value);
	}

	public void setOpenMinute(short _value)
	{
		settings.setOpenMinuteOfDay(_value);
	}

	public void setParent(CompanyBean _parent) throws TorqueException
	{
		settings.setParentId(_parent.getId());
	}

	public void setState(String _state)
	{
		settings.setState(_state);
	}

	public void setTimeZone(String _time_zone)
	{
		settings.setTimeZone(_time_zone);
	}

	/**
	 * Saves the wrapped record; the cache needs no change because this wrapper is already the
	 * cached instance for its company.
	 */
	@Override
	protected void updateObject()
			throws ObjectAlreadyExistsException,
			IllegalValueException,
			Exception
	{
		settings.save();
	}

	public String getTincanLRSEndpoint()
	{
		return "http://203.0.113.10:8080/XAPI/";
	}

	/**
	 * Stores the value only in this wrapper's field, not in the persistent record, so it is not
	 * saved and getTincanLRSEndpoint does not read it.
	 */
	public void setTincanLRSEndpoint(String tincanLRSEndpoint)
	{
		this.tincanLRSEndpoint = tincanLRSEndpoint;
	}

	/**
	 * Username and password live only in this in-memory wrapper and are never written to the
	 * record.
	 */
	public String getTincanLRSUsername()
	{
		return tincanLRSUsername;
	}

	public void setTincanLRSUsername(String tincanLRSUsername)
	{
		this.tincanLRSUsername = tincanLRSUsername;
	}

	public String getTincanLRSPassword()
	{
		return tincanLRSPassword;
	}

	public void setTincanLRSPassword(String tincanLRSPassword)
	{
		this.tincanLRSPassword = tincanLRSPassword;
	}

	/**
	 * Reads the record's column, not the headerImageURL field of this class, returning "" when
	 * unset.
	 */
	public String getHeaderImageURL()
	{
		String headerImageUrl = settings.getHeaderImageURL();
		if (headerImageUrl == null)
		{
			return "";
		}
		return headerImageUrl;
	}

	public void setHeaderImageURL(String _headerImageURL)
	{
		settings.setHeaderImageURL(_headerImageURL);
	}

	public String getBackgroundImageUrl()
	{
		String backgroundImageUrl = settings.getBackgroundImageURL();
		if (backgroundImageUrl == null)
		{
			return "";
		}
		return backgroundImageUrl;
	}

	public void setBackgroundImageUrl(String _backgroundImageUrl)
	{
		settings.setBackgroundImageURL(_backgroundImageUrl);
	}

	/**
	 * The four custom colour getters read record columns and return "" for null; the fields named
	 * customColor1 to customColor4 are not used.
	 */
	public String getCustomColor1()
	{
		String color = settings.getCustomColor1();
		if (color == null)
		{
			return "";
		}
		return color;
	}

	public void setCustomColor1(String _customColor1)
	{
		settings.setCustomColor1(_customColor1);
	}

	public String getCustomColor2()
	{
		String color = settings.getCustomColor2();
		if (color == null)
		{
			return "";
		}
		return color;
	}

	public void setCustomColor2(String _customColor2)
	{
		settings.setCustomColor2(_customColor2);
	}

	public String getCustomColor3()
	{
		String color = settings.getCustomColor3();
		if (color == null)
		{
			return "";
		}
		return color;
	}

	public void setCustomColor3(String _customColor3)
	{
		settings.setCustomColor3(_customColor3);
	}

	public String getCustomColor4()
	{
		String color = settings.getCustomColor4();
		if (color == null)
		{
			return "";
		}
		return color;
	}

	public void setCustomColor4(String _customColor4)
	{
		settings.setCustomColor4(_customColor4);
	}
}
