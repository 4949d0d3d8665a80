/*
 * Holds the English texts of the table partition pages, served by key. These are the validation
 * messages for names, bounds and values, the results of statements sent to the database, the
 * headers of the partition, subpartition, storage and statistics views, and the names of the
 * partition operations.
 */
package oracle.sysman.db.rsc.schm;

import java.util.ListResourceBundle;

/**
 * Messages of the table partitions pages.
 */
public class PartitionsMsg extends ListResourceBundle
{
  /**
   * HDR_LOB puts {1} before {0}, so the arguments (table T, LOB C) give "Storage of LOB C of T".
   * STATEMENT_FAILED takes the statement and then the database's message. The operation names are
   * keyed OP_0 to OP_13, so a key built from a number outside 0 to 13 finds no entry. NAME_INVALID
   * states the naming rule that names are checked against: a leading letter and at most 30
   * letters, digits, _, $ or #. NAME_REQUIRED takes a row number, and TABLE_NOT_FOUND and the
   * table headers take a schema and then a table.
   */
  private static final Object[][] s_contents = {
    { "PMOP_NOT_ALLOWED", "This operation is not allowed on the selected row." },
    { "DELETE_LAST", "The last partition of a table cannot be deleted." },
    { "SUB_DELETE_LAST", "The last subpartition of a partition cannot be deleted." },
    { "MISSING_VALUE", "Enter the number of subpartitions to add." },
    { "COALESCE_COMPLETE", "The coalesce operation completed." },
    { "SUB_MERGE_INHERIT", "The subpartitions of a merged partition are made by the database. Open the table again to edit them." },
    { "SUB_SPLIT_INHERIT", "The subpartitions of a split partition are made by the database. Open the table again to edit them." },
    { "TABLE_NOT_FOUND", "The database has no table {0}.{1}." },
    { "NAME_REQUIRED", "Enter a name in row {0}." },
    { "NAME_INVALID", "{0} is not a valid name: it starts with a letter and has at most 30 letters, digits, _, $ or #." },
    { "DUPLICATE_NAME", "The name {0} is used by more than one partition or subpartition of the table." },
    { "VALUES_REQUIRED", "Enter the values of {0}." },
    { "VALUES_ORDER", "The upper bound of {0} must be higher than the bound of the partition before it." },
    { "RANGE_ADD_LAST", "The new partition {0} can only follow the existing partitions; split a partition to add one between them." },
    { "DUPLICATE_VALUE", "The value {0} is in more than one partition." },
    { "NO_KEY_COLUMN", "The table has no partitioning key column." },
    { "LIST_ONE_COLUMN", "A list-partitioned table has only one partitioning key column." },
    { "MERGE_ADJACENT", "Select another partition to merge with; range partitions must be next to each other." },
    { "TABLE_REQUIRED", "Enter the table to exchange with." },
    { "STATEMENT_DONE", "Sent to the database: {0}" },
    { "STATEMENT_FAILED", "The database refused {0}: {1}" },
    { "PARTITION_DELETED", "Partition {0} was deleted." },
    { "SUBPARTITION_DELETED", "Subpartition {0} was deleted." },
    { "STATUS_NEW", "New" },
    { "HDR_TABLE", "Table {0}.{1}" },
    { "HDR_DEFAULT", "Partitions of {0}.{1}" },
    { "HDR_SUB", "Subpartitions of partition {0}" },
    { "HDR_TEMPLATE", "Subpartition template of {0}.{1}" },
    { "HDR_STORAGE", "Storage of {0}" },
    { "HDR_OVERFLOW", "Overflow storage of {0}" },
    { "HDR_LOB", "Storage of LOB {1} of {0}" },
    { "HDR_STATS", "Statistics of {0}" },
    { "HDR_PMOP", "{0}: {1}" },
    { "HDR_PLI_STORAGE", "Storage of the partition {0} of index {1}" },
    { "OP_0", "Truncate" },
    { "OP_1", "Merge" },
    { "OP_2", "Split" },
    { "OP_3", "Rename" },
    { "OP_4", "Move" },
    { "OP_5", "Modify Storage" },
    { "OP_6", "Rebuild Local Indexes" },
    { "OP_7", "Make Local Indexes Unusable" },
    { "OP_8", "Exchange" },
    { "OP_9", "Edit Values" },
    { "OP_10", "Add" },
    { "OP_11", "Delete" },
    { "OP_12", "Coalesce" },
    { "OP_13", "Coalesce Local Indexes" },
  };

  protected Object[][] getContents()
  {
    return s_contents;
  }
}
