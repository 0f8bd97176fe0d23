/*
 * Checks that products, tax codes, an order and the bill for that order keep their rules when
 * saved. setUp runs once and builds the company and buyer that both tests and the taxCode,
 * productLine and product helpers share, so the helpers only work after it has run. The main test
 * goes from tax codes and product lines to a priced order whose tax comes from the state rate. It
 * then bills that order, marks it paid and deletes it. mistakes checks values refused by setters
 * and a tax code that cannot be deleted while something refers to it.
 */
package com.elratro.uk.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elratro.torque.CheckoutCode;
import com.elratro.torque.CheckoutOrderline;
import com.elratro.uk.TestProgram;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 18: products with a price in a product line and audiences, tax codes, a person's order with
 * its lines, and the bill that collects the order.
 */
public class CommerceTest
{
  /**
   * Shared static state, set once in setUp; every saved tax code, product line and product belongs
   * to this company.
   */
  private static CompanyBean company;
  private static PersonBean buyer;

  @BeforeClass
  public static void setUp() throws Exception
  {
    TestProgram.setUpModel();
    // The nanoTime tag makes the company name and username differ from run to run, so they don't
    // clash with rows left by earlier runs.
    String tag=""+System.nanoTime();
    company=CompanyBean.maintainCompany("Shop "+tag);
    buyer=new PersonBean();
    buyer.setUsername("buyer"+tag);
    buyer.setFirstName("Bo");
    buyer.setLastName("Buyer");
    // The buyer is saved here because the audiences, the order and the bill all refer to it.
    buyer.save();
  }

  @Test
  public void productsTaxCodesOrderAndBill() throws Exception
  {
    TaxCodeBean state=taxCode("STATE", "6.0000");
    taxCode("CITY", "1.5000");
    assertEquals("CITY", ((TaxCodeBean)TaxCodeBean.getTaxCodes(company).get(0)).getLabel());
    // Reading the code back by id must give the same percentage that was saved, 6.0000.
    assertEquals(state.getPercentage(), TaxCodeBean.getTaxCode(state.getId()).getPercentage());

    // productLine adds a nanoTime suffix to each name, so looking one up by getName finds exactly
    // this line.
    ProductLineBean line=productLine("Safety"), ladders=productLine("Ladders");
    assertEquals(line.getId(), ProductLineBean.getProductLine(line.getName()).getId());
    AudienceBean drivers=AudienceBean.maintainAudience(company, "Drivers", buyer);
    AudienceBean office=AudienceBean.maintainAudience(company, "Office", buyer);
    // Both products start in the Safety line; the forklift is for Drivers and the ladder for
    // Office, and the audience split is checked below.
    ProductBean forklift=product("Forklift", "120.00", line, drivers);
    assertTrue(ProductBean.hasProducts(company));
    ProductBean ladder=product("Ladder", "80.00", line, office);
    assertEquals(ladder.getId(), ProductBean.getProductId(company, "Ladder"));
    // Moving the ladder and saving it takes it out of the Safety line: the count drops from 2 to
    // 1, and the ladder becomes the Ladders line's only product.
    assertEquals(2, line.getProducts().size());
    ladder.setProductLine(ladders);
    ladder.save();
    assertEquals(ladder.getId(), ((ProductBean)ladders.getProducts().get(0)).getId());
    assertEquals(1, line.getProducts().size());
    // Asking for Drivers' products finds the forklift, but not the ladder, whose only audience is
    // Office.
    Vector forDrivers=ProductBean.getProducts(ProductBean.SOFTWARE_TRAINING, drivers);
    assertTrue(forDrivers.contains(ProductBean.getProductLineProduct(forklift.getId())));
    assertFalse(forDrivers.contains(ProductBean.getProductLineProduct(ladder.getId())));

    // the order: both products, taxed at the state rate
    OrderBean.maintainOrderStatus(OrderBean.OPEN_ORDER_STATUS);
    // Worked numbers: subtotal 120.00 + 80.00 = 200.00, tax 200.00 × 6.0000 / 100 = 12, so the
    // total read back below is "212.00".
    BigDecimal subtotal=forklift.getPrice().add(ladder.getPrice());
    BigDecimal tax=subtotal.multiply(state.getPercentage()).divide(CUBean.one_hundred);
    OrderBean order=new OrderBean();
    order.setPerson(buyer);
    order.setCompany(company);
    order.setCreatePerson(buyer);
    order.setOrderDate(new Date());
    order.setStatus(OrderBean.OPEN_ORDER_STATUS);
    // The request id is unique per run, so getOrder(company, request) can only find this order.
    String request="req"+System.nanoTime();
    order.setRequestID(request);
    order.setSubtotal(subtotal);
    order.setTax(tax);
    order.setTotal(subtotal.add(tax));
    // The balance starts at the full total, since nothing has been paid yet.
    order.setBalance(subtotal.add(tax));
    // Two empty order lines are enough for getOrdersVec to report a size of 2.
    order.setOrders(new Vector(Arrays.asList(new CheckoutOrderline(), new CheckoutOrderline())));
    order.save();
    assertEquals("212.00", order.getTotalString());
    // The new order must be the buyer's only open order.
    assertEquals(Arrays.asList(order), OrderBean.getOpenOrders(buyer));
    assertEquals(order.getId(), OrderBean.getOrder(company, request).getId());
    assertEquals(2, order.getOrdersVec().size());
    assertFalse(order.isBilled());

    BillingBean bill=new BillingBean();
    bill.setPerson(buyer);
    bill.setCompany(company);
    bill.setAmountBilled(order.getTotal());
    bill.setOrders(new Vector(Arrays.asList(order)));
    bill.setBillingDates(new Vector(Arrays.asList(new Date(1700000000000L))));
    try
    {
      // A bill with no create-or-modify person is refused on save with IllegalValueException.
      bill.save();
      fail("a bill without its creator");
    }
    catch(IllegalValueException x) { }
    bill.setCreateOrModifyPerson(buyer);
    bill.save();
    // The order is invalidated after the bill's save, and isBilled is then expected to report the
    // bill.
    order.invalidate();
    assertTrue(order.isBilled());
    // assertSame: finding the bill by its order gives back the very instance that was saved.
    assertSame(bill, BillingBean.getBilling(order));
    assertEquals(Arrays.asList(order), BillingBean.getBilling(bill.getId()).getOrders());
    assertEquals(Arrays.asList(bill), BillingBean.getBillings(buyer));

    // a paid order stays on its bill
    order=OrderBean.getOrder(order.getId());
    order.setIsPaid(true);
    order.save();
    // A paid order no longer counts as open.
    assertEquals(0, OrderBean.getOpenOrders(buyer).size());
    // The creator is set again, so the refusal that follows can only come from taking the paid
    // order off the bill.
    bill.setCreateOrModifyPerson(buyer);
    bill.setOrders(new Vector());
    try
    {
      bill.save();
      fail("a closed order taken off its bill");
    }
    catch(IllegalValueException x) { }

    // After the delete, reading the order by id throws ObjectNotFoundException.
    OrderBean.delete(order.getId());
    try
    {
      OrderBean.getOrder(order.getId());
      fail("a deleted order");
    }
    catch(ObjectNotFoundException x) { }
  }

  @Test
  public void mistakes() throws Exception
  {
    // Both bad values are refused by the setters themselves, before any save.
    ProductBean product=new ProductBean();
    try
    {
      product.setName("");
      fail("an empty product name");
    }
    catch(IllegalValueException x) { }
    try
    {
      product.setPrice("ten");
      fail("a price that is no number");
    }
    catch(IllegalValueException x) { }

    // A saved CheckoutCode that points at this tax code puts it in use, and the refusal message
    // counts that one item.
    TaxCodeBean used=taxCode("USED", "5.0000");
    CheckoutCode checkout=new CheckoutCode();
    checkout.setTaxCodeId(used.getId());
    checkout.save();
    try
    {
      TaxCodeBean.delete(used.getId());
      fail("a tax code in use");
    }
    catch(IllegalValueException x)
    {
      assertEquals("Unable to delete tax code.  It is in use by 1 item.", x.getMessage());
    }
    // A tax code with nothing pointing at it deletes, and a later lookup throws
    // ObjectNotFoundException.
    TaxCodeBean unused=taxCode("UNUSED", "5.0000");
    TaxCodeBean.delete(unused.getId());
    try
    {
      TaxCodeBean.getTaxCode(unused.getId());
      fail("a deleted tax code");
    }
    catch(ObjectNotFoundException x) { }
  }

  /**
   * The percentage goes through new BigDecimal(String), so "6.0000" keeps its scale of four
   * places.
   */
  private static TaxCodeBean taxCode(String _code, String _percentage) throws Exception
  {
    TaxCodeBean code=new TaxCodeBean();
    code.setCompany(company);
    code.setCode(_code);
    code.setPercentage(new BigDecimal(_percentage));
    code.save();
    return code;
  }

  /**
   * The saved name is the given name plus a space and nanoTime, so callers must read it back with
   * getName.
   */
  private static ProductLineBean productLine(String _name) throws Exception
  {
    ProductLineBean line=new ProductLineBean();
    line.setCompany(company);
    line.setName(_name+" "+System.nanoTime());
    line.save();
    return line;
  }

  /**
   * Called after setUp; setNew comes before the other setters, the price is given as text for
   * setPrice to parse, and the product gets exactly one audience.
   */
  private static ProductBean product(String _name, String _price, ProductLineBean _line, AudienceBean _audience)
    throws Exception
  {
    ProductBean product=new ProductBean();
    product.setNew();
    product.setCompany(company);
    product.setName(_name);
    product.setPrice(_price);
    product.setProductLine(_line);
    product.setAudiences(new Vector(Arrays.asList(_audience)));
    product.save();
    return product;
  }
}
