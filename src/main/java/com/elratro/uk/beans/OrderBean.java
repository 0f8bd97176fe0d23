/*
 * Wraps one Personorder row and its checkout order lines as a bean. Static finders look orders up
 * by id, authorization code, request id, person, company or date range. Every finder funnels rows
 * through getOrder(Personorder), which keeps one bean per order id in the shared static hash, so
 * repeated lookups return the same instance. Order lines load lazily into the orders vector.
 * insertObject() and updateObject() save the order row and then, if lines were loaded or set, make
 * the stored lines match that vector. Billing is looked up once and remembered until invalidate()
 * is called.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CheckoutOrderline;
import com.elratro.torque.CheckoutOrderlinePeer;
import com.elratro.torque.OrderStatus;
import com.elratro.torque.OrderStatusPeer;
import com.elratro.torque.Personorder;
import com.elratro.torque.PersonorderPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class OrderBean extends CUBean implements Serializable {


	/**
	 * Status names written to the order's status column; each must also exist in the OrderStatus
	 * table, which maintainOrderStatus() ensures.
	 */
	public final static String OPEN_ORDER_STATUS = "Open";
	public final static String CLOSED_ORDER_STATUS = "Closed";
	public final static String SALES_RECEIPT_ORDER_STATUS = "Sales Receipt";
	public final static String RECEIVE_PAYMENT_ORDER_STATUS = "Receive Payment";
	public final static String RETURN_RECEIPT_ORDER_STATUS = "Return Receipt";
	public final static String REVERSED_RECEIPT_ORDER_STATUS = "Reversed Receipt";
	public final static String DEPOSIT_RECEIPT_ORDER_STATUS = "Deposit Receipt";
	public final static String PAYOUT_RECEIPT_ORDER_STATUS = "Payout Receipt";

	/**
	 * Cache keyed by order id. It only grows, except for entries removed by delete(), and all
	 * access to the HashMap is synchronized on it.
	 */
	protected static HashMap<Integer, OrderBean> hash = new HashMap<Integer, OrderBean>(11);


	/**
	 * The wrapped database row; every getter and setter reads or writes it directly.
	 */
	private Personorder order;
	/**
	 * Order lines for this order, null until getOrdersVec() loads them or setOrders() replaces
	 * them; while null, saving leaves the stored lines untouched.
	 */
	private Vector orders;


	/**
	 * Deletes the order row first and only then drops the cached bean, so a later getOrder(int)
	 * goes to the database and throws ObjectNotFoundException for the removed id.
	 */
	public static void delete(int _id) throws TorqueException {

		Criteria crit = new Criteria();
		crit.add(PersonorderPeer.ORDERID, _id);

		PersonorderPeer.doDelete(crit);

		Integer key = new Integer(_id);
		synchronized (hash) {
			hash.remove(key);
		}
	}//delete(personorderId)



	/**
	 * Unpaid orders (IS_PAID 0) of one person, oldest order date first, each returned as its
	 * cached bean.
	 */
	public static Vector getOpenOrders(PersonBean _person) throws TorqueException {

		Vector vec = new Vector();

		Criteria crit = new Criteria();
		crit.add(PersonorderPeer.PERSONID, _person.getId());
		crit.add(PersonorderPeer.IS_PAID, 0);
		crit.addAscendingOrderByColumn(PersonorderPeer.ORDERDATE);
		System.out.println("getOpenOrders crit >" + crit.toString());

		List list = PersonorderPeer.doSelect(crit);

		for (Iterator obj_itr = list.iterator(); obj_itr.hasNext(); ) {
			Personorder order_obj = (Personorder)obj_itr.next();
			vec.addElement(getOrder(order_obj));
		}

		return vec;
	}//getOpenOrders()



	/**
	 * Looks in the cache first and queries the database only on a miss, throwing when no row has
	 * the id.
	 */
	public static OrderBean getOrder(int _id) throws TorqueException, ObjectNotFoundException {

		Integer key = new Integer(_id);
		OrderBean order;
		synchronized (hash) {
			order = (OrderBean)hash.get(key);
		}

		if (order == null) {

			Criteria crit = new Criteria();
			crit.add(PersonorderPeer.ORDERID, _id);

			List objList = PersonorderPeer.doSelect(crit);

			if (objList.size() == 0) {
				throw new ObjectNotFoundException("Could not locate order with id: " + _id);
			}

			// getOrder(Personorder) checks the cache again under the lock, so two threads missing
			// at once still end up sharing one bean.
			order = getOrder((Personorder)objList.get(0));
		}

		return order;
	}//getOrder(int)



	/**
	 * If a bean for this id is already cached, the passed row is discarded and the cached bean
	 * keeps the row it was built with.
	 */
	private static OrderBean getOrder(Personorder _order) throws TorqueException {

		Integer key = new Integer(_order.getOrderid());
		OrderBean order;

		synchronized (hash) {
			order = (OrderBean)hash.get(key);

			if (order == null) {
				order = new OrderBean(_order);
				hash.put(key, order);
			}
		}

		return order;
	}//getOrder(torque object)



	/**
	 * When several rows share the code, the first one returned is used.
	 */
	public static OrderBean getOrder(String _code) throws TorqueException, ObjectNotFoundException {

		Criteria crit = new Criteria();
		crit.add(PersonorderPeer.AUTHORIZATIONCODE, _code);

		List objList = PersonorderPeer.doSelect(crit);

		if (objList.size() == 0) {
			throw new ObjectNotFoundException("Could not locate order with authorization code: " + _code);
		}

		return getOrder((Personorder)objList.get(0));
	}//getOrder(uniqueOrderString)



	public static OrderBean getOrder(CompanyBean _company, String _requestID) throws TorqueException, ObjectNotFoundException {

		Criteria crit = new Criteria();
		crit.add(PersonorderPeer.COMPANY_ID, _company.getId());
		crit.add(PersonorderPeer.REQUEST_I_D, _requestID);

		List list = PersonorderPeer.doSelect(crit);

		// Exactly one row must match; zero or several matches both end in ObjectNotFoundException.
		if (list.size() == 1) {
			return getOrder((Personorder)list.get(0));
		}

			throw new ObjectNotFoundException("Could not locate order with requestID code: " + _requestID);
	}//getOrder(String requestID)


	public static Vector getOrders(PersonBean _person) throws TorqueException {

		Vector vec = new Vector();

		Criteria crit = new Criteria();
		crit.add(PersonorderPeer.PERSONID, _person.getId());
		crit.addAscendingOrderByColumn(PersonorderPeer.ORDERDATE);

		List list = PersonorderPeer.doSelect(crit);

		for (Iterator obj_itr = list.iterator(); obj_itr.hasNext(); ) {
			Personorder order_obj = (Personorder)obj_itr.next();
			vec.addElement(getOrder(order_obj));
		}

		return vec;
	}//getOrders(PersonBean)



	/**
	 * Widens the range to whole days: a start time of 14:30 becomes 00:00:00 that day and an end
	 * time of 09:15 becomes 23:59:59 that day, and both bounds are inclusive.
	 */
	public static Vector getOrders(Date _start_date, Date _end_date) throws TorqueException {

		Calendar start_date = Calendar.getInstance();
		start_date.setTime(_start_date);
		start_date.set(start_date.HOUR_OF_DAY, 0);
		start_date.set(start_date.MINUTE, 0);
		start_date.set(start_date.SECOND, 0);

		Calendar end_date = Calendar.getInstance();
		end_date.setTime(_end_date);
		end_date.set(end_date.HOUR_OF_DAY, 23);
		end_date.set(end_date.MINUTE, 59);
		end_date.set(end_date.SECOND, 59);

		Vector vec = new Vector();

		Criteria crit = new Criteria();
		crit.add(PersonorderPeer.ORDERDATE, start_date.getTime(), Criteria.GREATER_EQUAL);
		// and() adds the upper bound alongside the lower one on the same column; add() would
		// replace the lower bound.
		crit.and(PersonorderPeer.ORDERDATE, end_date.getTime(), Criteria.LESS_EQUAL);
		crit.addAscendingOrderByColumn(PersonorderPeer.ORDERDATE);

		List list = PersonorderPeer.doSelect(crit);

		for (Iterator obj_itr = list.iterator(); obj_itr.hasNext(); ) {
			Personorder order_obj = (Personorder)obj_itr.next();
			vec.addElement(getOrder(order_obj));
		}

		return vec;
	}//getOrders(Date, Date)



	/**
	 * Same whole-day range as getOrders(Date, Date), limited to one person's orders.
	 */
	public static Vector getOrders(PersonBean _person, Date _start_date, Date _end_date) throws TorqueException {

		Calendar start_date = Calendar.getInstance();
		start_date.setTime(_start_date);
		start_date.set(start_date.HOUR_OF_DAY, 0);
		start_date.set(start_date.MINUTE, 0);
		start_date.set(start_date.SECOND, 0);

		Calendar end_date = Calendar.getInstance();
		end_date.setTime(_end_date);
		end_date.set(end_date.HOUR_OF_DAY, 23);
		end_date.set(end_date.MINUTE, 59);
		end_date.set(end_date.SECOND, 59);

		Vector vec = new Vector();

		Criteria crit = new Criteria();
		crit.add(PersonorderPeer.PERSONID, _person.getId());
		crit.add(PersonorderPeer.ORDERDATE, start_date.getTime(), Criteria.GREATER_EQUAL);
		crit.and(PersonorderPeer.ORDERDATE, end_date.getTime(), Criteria.LESS_EQUAL);
		crit.addAscendingOrderByColumn(PersonorderPeer.ORDERDATE);

		List list = PersonorderPeer.doSelect(crit);

		for (Iterator obj_itr = list.iterator(); obj_itr.hasNext(); ) {
			Personorder order_obj = (Personorder)obj_itr.next();
			vec.addElement(getOrder(order_obj));
		}

		return vec;
	}//getOrders(PersonBean, Date, Date)



	/**
	 * Same whole-day range as getOrders(Date, Date), limited to one company's orders.
	 */
	public static Vector getOrders(CompanyBean _company, Date _start_date, Date _end_date) throws TorqueException {

		Calendar start_date = Calendar.getInstance();
		start_date.setTime(_start_date);
		start_date.set(start_date.HOUR_OF_DAY, 0);
		start_date.set(start_date.MINUTE, 0);
		start_date.set(start_date.SECOND, 0);

		Calendar end_date = Calendar.getInstance();
		end_date.setTime(_end_date);
		end_date.set(end_date.HOUR_OF_DAY, 23);
		end_date.set(end_date.MINUTE, 59);
		end_date.set(end_date.SECOND, 59);

		Vector vec = new Vector();

		Criteria crit = new Criteria();
		crit.add(PersonorderPeer.COMPANY_ID, _company.getId());
		crit.add(PersonorderPeer.ORDERDATE, start_date.getTime(), Criteria.GREATER_EQUAL);
		crit.and(PersonorderPeer.ORDERDATE, end_date.getTime(), Criteria.LESS_EQUAL);
		crit.addAscendingOrderByColumn(PersonorderPeer.ORDERDATE);

		List list = PersonorderPeer.doSelect(crit);

		for (Iterator obj_itr = list.iterator(); obj_itr.hasNext(); ) {
			Personorder order_obj = (Personorder)obj_itr.next();
			vec.addElement(getOrder(order_obj));
		}

		return vec;
	}//getOrders(CompanyBean, Date, Date)



	/**
	 * Inserts the status into the OrderStatus table only when no row with that name exists, so
	 * calling it repeatedly for the same status adds just one row.
	 */
	public static void maintainOrderStatus(String _order_status) throws TorqueException, Exception {

		Criteria crit = new Criteria();
		crit.add(OrderStatusPeer.ORDERSTATUS, _order_status);

		List list = OrderStatusPeer.doSelect(crit);

		if (list.size() == 0) {
			OrderStatus order_status = new OrderStatus();
			order_status.setOrderstatus(_order_status);
			order_status.save();
		}
	}//maintainOrderStatus()
	// *************************************************************
	// * Foundation Methods...
	// *************************************************************



	private boolean billing_search_performed = false;
	/**
	 * Together with billing_search_performed, remembers the result of one BillingBean lookup,
	 * including a null result, until invalidate() resets both.
	 */
	private BillingBean billing = null;


	/**
	 * Starts a fresh unsaved row; isNew marks it as not yet stored.
	 */
	public OrderBean() {
		super();
		order = new Personorder();
		isNew = true;
	}//constructor()


	/**
	 * Wraps a row already loaded from the database, so isNew is false.
	 */
	public OrderBean(Personorder _order) {
		super();
		order = _order;
		isNew = false;
	}//constructor(Personorder)



	/**
	 * Two beans are equal when their order ids match, whatever else differs.
	 */
	public boolean equals(Object _obj) {

		if (_obj == null) {
			return false;
		}

		if (_obj instanceof OrderBean) {
			return (getId() == ((OrderBean)_obj).getId());
		}
		else {
			return false;
		}
	}//equals(Object)



	public String getAuthorizationCode() {
		return order.getAuthorizationcode();
	}//getAuthorizationCode()



	public BigDecimal getBalance() {

		BigDecimal balance = order.getBalance();
		// A missing balance reads as the inherited zero value rather than null.
		if (balance == null) return zero;
		return balance;
	}//getBalance()



	public String getBalanceString() throws TorqueException {

		BigDecimal balance = getBalance();
		// Rounds half up to two places, so 12.345 becomes "12.35" and 7 becomes "7.00".
		return balance.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}//getBalanceString()




	/**
	 * The flag is set only after the lookup returns, so a lookup that throws is retried on the
	 * next call.
	 */
	public BillingBean getBilling() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {

		if (!this.billing_search_performed) {
			this.billing = BillingBean.getBilling(this);
			this.billing_search_performed = true;
		}

		return this.billing;
	}//getBilling()



	public CompanyBean getCompany() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		return CompanyBean.getCompany(order.getCompanyId());
	}//getCompany()



	public BigDecimal getDiscountAmount() {

		BigDecimal discount = order.getDiscount();
		if (discount == null) return zero;
		return discount;
	}//getDiscountAmount()



	public String getDiscountAmountString() {

		BigDecimal discount = getDiscountAmount();
		return discount.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}//getDiscountAmountString()





	public int getId() {
		return order.getOrderid();
	}//getId()



	public String getLabel() {
		return getId() + "";
	}//getLabel()



	public String getMemo() {

		String str = order.getMemo();
		if (str == null) return "";
		return str;
	}//getMemo()



	/**
	 * Loads the lines if needed and scans them linearly for the id, throwing
	 * ObjectNotFoundException when none matches.
	 */
	public CheckoutOrderline getOrderline(int _id) throws TorqueException, ObjectNotFoundException {

		getOrdersVec();

		CheckoutOrderline obj;
		for (Iterator orderline_itr = orders.iterator(); orderline_itr.hasNext(); ) {
			obj = (CheckoutOrderline)orderline_itr.next();

			if (obj.getCheckoutOrderlineId() == _id) {
				return obj;
			}
		}

		throw new ObjectNotFoundException("Unable to find orderline " + _id + " for order " + getLabel());
	}//getOrderline()



	public Date getOrderDate() {
		return order.getOrderdate();
	}//getOrderDate()



	public String getOrderDateString() {
		return CUBean.getUserDateString(order.getOrderdate());
	}//getOrderDateString()



	/**
	 * Queries the database on every call and bypasses the cached orders vector, so unsaved changes
	 * made through setOrders() are not seen here.
	 */
	public Iterator getOrders() throws TorqueException {

		Criteria crit = new Criteria();
		crit.add(CheckoutOrderlinePeer.ORDERID, this.getId());

		return CheckoutOrderlinePeer.doSelect(crit).iterator();
	}//getOrders()


	/**
	 * The first call fills the vector from the database; later calls return that same vector, so
	 * edits made to it are saved by the next insert or update.
	 */
	public Vector getOrdersVec() throws TorqueException {

		if (orders == null) {

			orders = new Vector();

			Criteria crit = new Criteria();
			crit.add(CheckoutOrderlinePeer.ORDERID, this.getId());

			for (Iterator itr = CheckoutOrderlinePeer.doSelect(crit).iterator(); itr.hasNext(); ) {
				CheckoutOrderline obj = (CheckoutOrderline)itr.next();
				orders.addElement(obj);
			}
		}

		return orders;
	}//getOrdersVec()




	public int getPersonId() {
		return order.getPersonid();
	}//getPersonId()



	public String getStatus() {

		String str = order.getOrderstatus();
		if (str == null) return "";
		return str;
	}//getStatus()



	/**
	 * May return null, unlike getBalance() and getTotal(); getSubtotalString() maps null to
	 * "0.00".
	 */
	public BigDecimal getSubtotal() {
		return order.getSubtotal();
	}//getSubtotal()



	public String getSubtotalString() {

		BigDecimal subtotal = order.getSubtotal();
		if (subtotal == null) return "0.00";
		return subtotal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}//getSubtotalString()



	/**
	 * May return null; getTaxString() maps null to "0.00".
	 */
	public BigDecimal getTax() {
		return order.getTaxprice();
	}//getTax()



	public String getTaxString() {

		BigDecimal tax = order.getTaxprice();
		if (tax == null) return "0.00";
		return tax.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}//getTaxString()



	public BigDecimal getTotal() {

		BigDecimal total = order.getTotalprice();
		if (total == null) return zero;
		return total;
	}//getTotal()



	public String getTotalString() {

		BigDecimal total = order.getTotalprice();
		if (total == null) return "0.00";
		return total.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}//getTotalString




	public String getValue() {
		return order.getOrderid() + "";
	}//getValue()



	/**
	 * A missing billing counts as not sent; any other exception is printed and also reported as
	 * false.
	 */
	public boolean hasBeenSentToCollections() {

		try {
			getBilling();
			return this.billing.hasBeenSentToCollections();
		}
		catch (ObjectNotFoundException x) {
			return false;
		}
		catch (Exception x) {
			x.printStackTrace();
			return false;
		}
	}//hasBeenSentToCollections()



	/**
	 * The order row is saved before its lines because saveOrders() uses getId() to find the stored
	 * lines and to tag new ones.
	 */
	protected void insertObject() throws Exception {

		order.setCreationDate(new Date());
		order.save();

		if (orders != null) saveOrders();
	}//insertObject()



	/**
	 * Resets only the remembered billing lookup; the loaded order lines and the cache entry stay
	 * as they are.
	 */
	public void invalidate() {

		this.billing_search_performed = false;
		this.billing = null;
	}//invalidate()



	/**
	 * True only when the billing lookup returned a bean; lookup failures are reported as false.
	 */
	public boolean isBilled() {

		try {
			getBilling();
			return (this.billing != null);
		}
		catch (ObjectNotFoundException x) {
			return false;
		}
		catch (Exception x) {
			x.printStackTrace();
			return false;
		}
	}//isBilled()



	/**
	 * Reads the same IS_PAID flag as isPaid(), so closed and paid are always the same.
	 */
	public boolean isClosed() {
		return (order.getIsPaid() == 1);
	}//isClosed()



	public boolean isPaid() {
		return (order.getIsPaid() == 1);
	}//isPaid()



	public boolean isReturn() {
		return (order.getIsReturn() == 1);
	}//isReturn()



	private void saveOrders() throws TorqueException, Exception {

		if (orders != null) {

			CheckoutOrderline orderline;

			HashMap db_orderline_hash = new HashMap(3);
			Integer key;
			CheckoutOrderline value;

			Criteria crit = new Criteria();
			crit.add(CheckoutOrderlinePeer.ORDERID, this.getId());

			List itemlist = CheckoutOrderlinePeer.doSelect(crit);

			for (Iterator itr = itemlist.iterator(); itr.hasNext(); ) {
				value = (CheckoutOrderline)itr.next();
				key = new Integer(value.getCheckoutOrderlineId());
				db_orderline_hash.put(key, value);
			}//loop orderline array


			CheckoutOrderline obj;

			for (Iterator itr = this.orders.iterator(); itr.hasNext(); ) {
				orderline = (CheckoutOrderline)itr.next();
				key = new Integer(orderline.getCheckoutOrderlineId());
				// remove() takes each matched line out of the map, so after this loop the map
				// holds only stored lines that are absent from memory.
				obj = (CheckoutOrderline)db_orderline_hash.remove(key);

				if (obj == null) orderline.setOrderid(this.getId()); // always set, when NULL, for INSERT

				orderline.save();
			}//loop orderline array


			// orderlines left in the database but no longer in the order are deleted
			for (Iterator itr = db_orderline_hash.keySet().iterator(); itr.hasNext(); ) {

				key = (Integer)itr.next();
				obj = (CheckoutOrderline)db_orderline_hash.get(key);
				CheckoutOrderlinePeer.doDelete(obj);
			}
		}
	}//saveOrders()



	public void setAuthorizationCode(String _code) {
		order.setAuthorizationcode(_code);
	}//setAuthorizationCode()



	public void setBalance(BigDecimal _balance) {
		order.setBalance(_balance);
	}//setBalance()



	public void setCompany(CompanyBean _company) throws TorqueException {
		order.setCompanyId(_company.getId());
	}//setCompany()



	public void setCreatePerson(PersonBean _person) throws TorqueException {
		order.setCreatePersonId(_person.getId());
	}//setCreatePerson()



	public void setIsPaid(boolean _is_paid) {

		// Stored as 1 for true and 0 for false, the values isPaid() and getOpenOrders() test.
		order.setIsPaid(_is_paid?(short)1:(short)0);
	}//setIsPaid()



	public void setIsReturn(boolean _is_return) {

		order.setIsReturn(_is_return?(short)1:(short)0);
	}//setIsReturn()



	public void setMemo(String _memo) {
		order.setMemo(_memo);
	}//setMemo()



	public void setModifyPerson(PersonBean _person) throws TorqueException {
		order.setModifyPersonId(_person.getId());
	}//setModifyPerson()



	public void setOrderDate(Date _date) {
		order.setOrderdate(_date);
	}//setOrderDate()



	/**
	 * Replaces the line vector outright; the stored lines are brought into line with it by the
	 * next insertObject() or updateObject(), and a null argument leaves them untouched on save.
	 */
	public void setOrders(Vector _orders) {

		orders = _orders;

		BigDecimal tax = new BigDecimal(0);
		BigDecimal sub_total = new BigDecimal(0);
		BigDecimal discount = new BigDecimal(0);

		if (_orders != null) {

			CheckoutOrderline obj;

			for (Iterator itr = orders.iterator(); itr.hasNext(); ) {

				obj = (CheckoutOrderline)itr.next();
			}
		}
	}//setOrders()



	public void setPerson(PersonBean _person) throws TorqueException {
		order.setPersonid(_person.getId());
	}//setPerson()



	public void setRequestID(String _request_id) {
		order.setRequestID(_request_id);
	}//setRequestID()



	public void setStatus(String _status) throws TorqueException {

		// WARNING:  new status MUST be maintained in table OrderStatus
		order.setOrderstatus(_status);
	}//setStatus()



	public void setSubtotal(BigDecimal _subtotal) {

		order.setSubtotal(_subtotal);
	}//setSubtotal()



	public void setTax(BigDecimal _tax_amount) {
		order.setTaxprice(_tax_amount);
	}//setTax()



	public void setTotal(BigDecimal _total_amount) {
		order.setTotalprice(_total_amount);
	}//setTotal()



	public void setDiscountAmount(BigDecimal _discont_amount) {
		order.setDiscount(_discont_amount);
	}//setDiscountAmount()


	public void setWorkstationName(String _str) {
		order.setWorkstationName(_str);
	}//setWorkstationName()


	public String getWorkstationName() {
		return order.getWorkstationName();
	}//getWorkstationName()


    /**
     * Stamps the modification date, saves the row, and then syncs the lines when they were loaded
     * or set.
     */
    protected void updateObject()  throws ObjectAlreadyExistsException, IllegalValueException, Exception {

			this.order.setModificationDate(new Date());
			this.order.save();

			if (this.orders != null) saveOrders();
	}//updateObject()


	public boolean isUpdated() {

		// The flag is stored as a short; only 1 counts as updated.
		return (order.getIsUpdated() == 1);
	}//isUpdated()



	public void setIsUpdated(boolean _updated) {

			order.setIsUpdated(_updated ? (short) 1 : (short) 0);
	}//setIsUpdated()

}//OrderBean
