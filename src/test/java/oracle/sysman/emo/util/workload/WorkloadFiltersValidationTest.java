/*
 * Checks the single error that WorkloadFiltersUIDataSource.validate puts under Workload Filters
 * for a table built from the default filters. Each step changes the same table and validates
 * again, so every expected message depends on the earlier changes staying in place: an empty added
 * row, then a name that repeats an existing filter, then exclude mode.
 */
package oracle.sysman.emo.util.workload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Locale;

import org.junit.Test;

public class WorkloadFiltersValidationTest
{
  private static String validate(WorkloadFiltersUIDataSource filters)
  {
    Hashtable errors = new Hashtable();
    filters.validate(errors);
    assertTrue(errors.toString(), errors.size() <= 1);
    return errors.isEmpty() ? null : (String)errors.get("Workload Filters");
  }

  /** A row added without a name is reported as an empty column, duplicates and an empty exclusion list too. */
  @Test
  public void emptyNameDuplicateNamesAndNoSessionIncluded()
  {
    WorkloadFiltersDataSource ds = new WorkloadFiltersDataSource();
    ds.setLocale(Locale.ENGLISH);
    ds.populateDefault();
    WorkloadFiltersUIDataSource filters = new WorkloadFiltersUIDataSource(ds);
    assertEquals(null, validate(filters));

    filters.addRows(1);
    assertEquals("Each filter must have a value in the column Filter Name.", validate(filters));

    // Naming the added row after an existing filter replaces the empty-name error with the
    // duplicate one.
    filters.setDataAt(2, 0, "Management Agent");
    filters.setDataAt(2, 3, "sqlplus");
    assertEquals("The values of the column Filter Name must be unique.", validate(filters));

    filters.setIncludeType("EXCLUDE");
    assertEquals("Add at least one filter: no session would be captured.", validate(filters));
  }
}
