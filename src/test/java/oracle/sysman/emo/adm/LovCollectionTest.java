/*
 * Checks the static helpers of LovCollection that decode binding codes. It checks that every
 * public LIST_ constant names a registered descriptor whose headers, formats and filter bindings
 * agree. It also checks that a descriptor's query changes with the database version, using a
 * connection built by a proxy.
 */
package oracle.sysman.emo.adm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.module.ModuleDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import oracle.sysman.util.jdbc.EMConnection;

import org.junit.Test;

public class LovCollectionTest
{
  /** The binding codes: filter i, equal filter i+1000, prefilter -(i+1), equal prefilter -(i+1)-1000. */
  @Test
  public void bindingCodes()
  {
    assertTrue(LovCollection.isFilterBinding(0) && LovCollection.isFilterBinding(1001));
    assertFalse(LovCollection.isFilterBinding(-1) || LovCollection.isFilterBinding(-999999));
    assertTrue(LovCollection.isPreFilterBinding(-1) && LovCollection.isPreFilterBinding(-1002));
    assertFalse(LovCollection.isPreFilterBinding(-999999));
    assertTrue(LovCollection.isEqualBinding(1000) && LovCollection.isEqualBinding(-1001));
    // -1000 is the plain prefilter of 999, since -(999+1) = -1000, so it is not an equal binding.
    assertFalse(LovCollection.isEqualBinding(-1000) || LovCollection.isEqualBinding(5));
    assertEquals(3, LovCollection.getBindingValue(3));
    // Worked decodings: 1001 = 1 + 1000 is the equal filter of 1, -2 = -(1+1) is the prefilter of
    // 1, and -1002 = -(1+1) - 1000 is the equal prefilter of 1.
    assertEquals(1, LovCollection.getBindingValue(1001));
    assertEquals(1, LovCollection.getBindingValue(-2));
    assertEquals(1, LovCollection.getBindingValue(-1002));
  }

  /** Every list is registered, binds only filters it has, and formats every column it heads. */
  @Test
  public void everyListIsWhole() throws Exception
  {
    // getFields returns only public fields. The LIST_ constants are static, so get(null) reads
    // them.
    Field[] fields = LovCollection.class.getFields();
    for (int i = 0; i < fields.length; i++)
    {
      if (!fields[i].getName().startsWith("LIST_"))
        continue;
      LovDescriptor lov = LovCollection.getLovDescriptor((String)fields[i].get(null));
      assertNotNull(fields[i].getName(), lov);
      // A list whose header and format arrays differ in length fails here, with the field name in
      // the message.
      assertEquals(fields[i].getName(), lov.getColumnHeader().length, lov.getColumnFormat().length);
      int[] binding = lov.getBinding();
      for (int j = 0; j < binding.length; j++)
        if (LovCollection.isFilterBinding(binding[j]))
          assertTrue(fields[i].getName(), LovCollection.getBindingValue(binding[j]) < lov.getFilter().length);
    }
  }

  /** The query follows the database version: the 10g one from 10.0, the pre-8.1.6 one below 8.1.6. */
  @Test
  public void queryForVersion()
  {
    LovDescriptor table = LovCollection.getLovDescriptor(LovCollection.LIST_TABLE);
    assertTrue(table.getQuery(connection("10.2.0.1.0")).contains("o.flags"));
    assertFalse(table.getQuery(connection("9.2.0.8.0")).contains("o.flags"));
    LovDescriptor mvlog = LovCollection.getLovDescriptor(LovCollection.LIST_MVLOG_SCHEMA_TABLE);
    assertTrue(mvlog.getQuery(connection("8.1.5")).contains("dba_snapshots"));
    assertTrue(mvlog.getQuery(connection("10.2")).contains("dba_mviews"));
  }

  /**
   * Every method of the proxy answers whether the given version is at least the first argument, so
   * getQuery may only call version checks with a String argument. ModuleDescriptor.Version
   * compares the dotted parts as numbers: "9.2.0.8.0" is below "10.0" although it sorts higher as
   * text, and "8.1.5" is below "8.1.6".
   */
  private static EMConnection connection(final String version)
  {
    return (EMConnection)Proxy.newProxyInstance(EMConnection.class.getClassLoader(), new Class[] { EMConnection.class },
      (p, m, a) -> Boolean.valueOf(ModuleDescriptor.Version.parse(version)
                                   .compareTo(ModuleDescriptor.Version.parse((String)a[0])) >= 0));
  }
}
