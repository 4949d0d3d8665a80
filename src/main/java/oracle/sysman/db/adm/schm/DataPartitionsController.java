/*
 * Drives the table partition and subpartition pages: onEvent receives each UI event, applies it to
 * a partitions data source and returns the path of the page to show next. Most events first call
 * onSubmitForm, which copies the posted fields into whichever bean belongs to the page that posted
 * them. They then start, finish or cancel an operation on the data source. Each bean has a get
 * method that checks the request attribute first and an init method that checks the controller's
 * object cache. Failing both, it is built from the table's DataPartitions and republished as a
 * request attribute. setRequestAttributes prepares the partitions and column beans plus the
 * JavaScript strings that open the LOV windows, and getHelpTopic and getPageHeader key off the
 * page name held in the cache.
 */
package oracle.sysman.db.adm.schm;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.adm.SubController;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.schema.SchemaObject;
import oracle.sysman.emo.adm.schema.SchemaObjectSegment;
import oracle.sysman.emo.adm.schema.partitions.DataHPartitionsDataSource;
import oracle.sysman.emo.adm.schema.partitions.DataLPartitionsDataSource;
import oracle.sysman.emo.adm.schema.partitions.DataPartSPartDataSource;
import oracle.sysman.emo.adm.schema.partitions.DataPartitions;
import oracle.sysman.emo.adm.schema.partitions.DataPartitionsDataSource;
import oracle.sysman.emo.adm.schema.partitions.DataRCPartitionsDataSource;
import oracle.sysman.emo.adm.schema.partitions.DataRHPartitionsDataSource;
import oracle.sysman.emo.adm.schema.partitions.DataRLPartitionsDataSource;
import oracle.sysman.emo.adm.schema.partitions.DataRPartitionsDataSource;
import oracle.sysman.emo.adm.schema.partitions.PartitionColsDataSource;
import oracle.sysman.emo.adm.schema.partitions.PartitionStats;
import oracle.sysman.emo.adm.schema.table.Table;

/*
    Controller for the table partitions pages.
*/
public class DataPartitionsController extends SubController
{
    // Attribute names for the beans
    
    private static final String PART_COLS_UI_BEAN = "partitionColsBean";
    /**
     * These keys serve both as cache keys for setCachedObject/removeCachedObject and as request
     * attribute names, so a page reads the same name that the init methods publish; changeType and
     * resetBean remove all eight.
     */
    private static final String PARTITIONS_UI_BEAN = "dataPartitionsBean";
    private static final String PART_SUBPART_UI_BEAN = "dataPartitionSubPartitionBean";
    /**
     * The segment beans under these keys are obtained from the partitions data source for the
     * currently selected row, which is why events that change the selection remove the cached
     * entry before re-initializing it.
     */
    private static final String SEGMENT_BEAN = "pSegmentBean";
    private static final String SEGMENT_PLI_BEAN = "pSegmentPLIBean";
    private static final String LOB_SEGMENT_BEAN = "pLOBSegmentBean";
    private static final String OVERFLOW_SEGMENT_BEAN = "pOverflowSegmentBean";
    private static final String STATS_BEAN = "pStatsBean";
    // Message attribute names
    private static final String MSG_ERRORS = "errors";
    /**
     * MSG_ERRORS and MSG_INFO name the request attributes that carry a message Hashtable;
     * MSG_TITLE and MSG_MAIN name the entries inside that table.
     */
    private static final String MSG_INFO = "info";
    private static final String MSG_TITLE = "titleText";
    private static final String MSG_MAIN = "mainText";
    /**
     * Resolved lazily by classForName on the first setErrors or setInfo call and kept for later
     * calls; only its name is used, as the resource bundle base name.
     */
    private static Class partitionsMsgClass;
    private static Class dbObjectMsgClass; 
    // Constructor
    
    public DataPartitionsController(DBController mainController)
    {
        // The main controller is kept by the base class; getObjectBean yields a table only when it
        // is a TableController.
        super(mainController);
    }

    // Return the name of the page handled by this controller
    
    public String getPageName()
    {
        // onEvent starts from this path, so any event branch that does not assign another page
        // returns the user to the main partitions page.
        return "/database/schema/partitions/dataPartitions";
    }

    // Handle events for any pages controlled by this class
    
    public String onEvent(String event, PageInfo pageInfo)
    {
        // Default next page; branches override it only when they leave the main partitions table.
        String page = getPageName();
        HttpServletRequest request = pageInfo.getServletRequest();
        // One table is used per event for every message: onSubmitForm adds binding and validation
        // errors to it, setErrors adds the MSG_MAIN text, and setInfo is also passed this same
        // table.
        Hashtable errors = new Hashtable();

        // Clear messages
        clearMsgs(pageInfo, request);

        // Initialize beans
        DataPartitionsDataSource ds = getDataPartitionsBean(pageInfo);

        // Adding a partition first stores the form, then asks the data source whether adding is
        // allowed before starting the operation and moving to the add confirmation page.
        if (event.equals("addPartition"))
        {
            onSubmitForm(pageInfo, errors);
            // We have to initiate an operation to add this partition
            if (ds.getCanAdd())
            {
                // Start the partition operation for this new partition
                ds.addPMOP();
                // Set the page name to misc
                page = "/database/schema/partitions/addPartitionConfirmation";
            }
            else
            {
                // setErrors treats the string as a key into the partitions message bundle.
                setErrors(request, errors, "PMOP_NOT_ALLOWED");
            }
        }
        else if (event.equals("addSubpartition"))
        {
            // Both this branch and every later cast to DataRCPartitionsDataSource assume the
            // current data source is of that type; any other type throws ClassCastException.
            onSubmitForm(pageInfo, errors);
            if (ds.getCanAdd())
            {
                // Add one row to the Subpartitions table, allow the user to enter in values.
                ((DataRCPartitionsDataSource) ds).addSRows(1);
            }
            else
            {
                setErrors(request, errors, "PMOP_NOT_ALLOWED");
            }

            // Go to the subpartition table
            page = "/database/schema/partitions/dataSubpartitions";
        }
        else if (event.equals("addPartSub"))
        {
            // Add a new subpartition to a partition.
        	((DataRCPartitionsDataSource) ds).setSubpartitionType(false);
            // The subpartition type is switched to individual subpartitions before the form is
            // bound, so the posted values land on the subpartition view.
            onSubmitForm(pageInfo, errors);
            // Three outcomes: adding refused shows an error on the subpartitions page; a partition
            // that is itself still new just gets an editable subpartition row; otherwise an add
            // operation is started and confirmed separately.
            if (!ds.getCanAdd())
            {
                setErrors(request, errors, "PMOP_NOT_ALLOWED");
                page = "/database/schema/partitions/dataSubpartitions";
            }
            else if (ds.isCurrentNew())
            {
                ((DataRCPartitionsDataSource) ds).addSRows(1);
                page = "/database/schema/partitions/dataSubpartitions";
            }
            else
            {
                // Start the partition operation for this new subpartition
                ds.addPMOP();
                // Set the page name to misc
                page = "/database/schema/partitions/addPartitionConfirmation";
            }
        }
        else if (event.equals("doAddPartition"))
        {
            // We have to add this partition to the list
            onSubmitForm(pageInfo, errors);
            // getIsParts tells whether the data source currently shows partitions or
            // subpartitions, which decides which table gets the new row and which page follows.
            if (ds.getIsParts())
            {
                ds.addRows(1);
            }
            else
            {
                ((DataRCPartitionsDataSource) ds).addSRows(1);
                page = "/database/schema/partitions/dataSubpartitions";
            }
        }
        else if (event.equals("insertPartition"))
        {
            // We have to insert a new partition at the specified row
            onSubmitForm(pageInfo, errors);
            // The selected row index comes from the partitions table's radio selection; a missing
            // or non-numeric value makes Integer.parseInt throw NumberFormatException.
            ds.insertRowAt(Integer.parseInt(request.getParameter("dataPartitionsUI:selected")));
        }
        else if (event.equals("deletePartition"))
        {
            onSubmitForm(pageInfo, errors);

            // Get the selected index
            int selected = Integer.parseInt(request.getParameter("dataPartitionsUI:selected"));
            // The selection is stored before deletePMOP so the delete operation and allowDelete
            // refer to that row.
            ds.setSelectedIndex(selected);

            // Start the delete operation for this partition
            ds.deletePMOP();
            // When deletion is refused, a table with exactly one partition gets the DELETE_LAST
            // message; any other refusal gets the generic one.
            if (!ds.allowDelete())
            {
                if (ds.getNumberPartitions() == 1)
                {
                    setErrors(request, errors, "DELETE_LAST");
                }
                else
                {
                    setErrors(request, errors, "PMOP_NOT_ALLOWED");
                }
            }
            else if (ds.isCreating() || ds.isCurrentNew())
            {
                // Remove the partition
                ds.removeRowAt(selected);
                // Clear the selected index
                resetSelectedIndex(pageInfo);
                // Stay on the page
            }
            else
            {
                // Go to the dPMOP confirmation page
                page = "/database/schema/partitions/deletePartitionConfirmation";
            }
        }
        else if (event.equals("deleteSubpartition"))
        {
            // getSubpartTableSelected returns -1 when no row was submitted, and that value is
            // passed on to setSelectedIndex2 unchanged.
            onSubmitForm(pageInfo, errors);
            // Get the selected index from the Subpartitions table
            int selected = getSubpartTableSelected(pageInfo);

            // Set the selected index in the data source
            ((DataRCPartitionsDataSource) ds).setSelectedIndex2(selected);

            // Start the delete operation for this subpartition
            ds.deletePMOP();
            if (!ds.allowDelete())
            {
                // Mirrors the partition case: exactly one subpartition gives SUB_DELETE_LAST; in
                // all refusal cases the user stays on the subpartitions page.
                if (((DataRCPartitionsDataSource) ds).getNumberSubpartitions() == 1)
                {
                    setErrors(request, errors, "SUB_DELETE_LAST");
                }
                else
                {
                    setErrors(request, errors, "PMOP_NOT_ALLOWED");
                }
                // Staying on the subpartitions table keeps the error beside the row the user
                // chose.
                page = "/database/schema/partitions/dataSubpartitions";
            }
            else if (ds.isCreating() || ((DataRCPartitionsDataSource) ds).isCurrentSubNew())
            {
                // Remove the row from the Subpartitions table
                ((DataRCPartitionsDataSource) ds).removeSRowAt(selected);
                // Clear the selected index
                resetSelectedIndex(pageInfo);
                // Stay on the subpartitions table page
                page = "/database/schema/partitions/dataSubpartitions";
            }
            else
            {
                // Show the subpartition operations confirmation for deleting this subpartition
                page = "/database/schema/partitions/deletePartitionConfirmation";
            }
        }
        else if (event.equals("doDeletePartition"))
        {
            // Go ahead and delete the partition
            onSubmitForm(pageInfo, errors);
            // The row removed here is the one remembered by deletePartition or deleteSubpartition
            // before the confirmation page; the info text is passed with lookup false, so it is
            // shown as given, with the update title added.
            if (ds.getIsParts())
            {
                // Remove the partition from the list
            	ds.removeRowAt(ds.getSelectedIndex());
            	// Show a confirmation message.
            	setInfo(request, errors, ds.getDeletedPartText(), false, true);
            }
            else
            {
                // Remove the subpartition from the list
            	((DataRCPartitionsDataSource) ds).removeSRowAt(((DataRCPartitionsDataSource) ds).getSelectedIndex2());
            	// Show a confirmation message.
            	setInfo(request, errors, ((DataRCPartitionsDataSource) ds).getDeletedSubText(), false, true);
            	// Go back to the subpartitions table
                page = "/database/schema/partitions/dataSubpartitions";
            }
            // Clear the selected index
            resetSelectedIndex(pageInfo);
        }
        else if (event.equals("doTruncatePartition"))
        {
            // Start the truncate partition operation
            onSubmitForm(pageInfo, errors);

            // Start the operation
            ds.finishPMOP();
            // The truncate operation itself was started by selectAction or selectActionSub choice
            // 0; this confirmation event only completes it.
            if (!ds.getIsParts())
            {
                // Go back to the subpartitions table
                page = "/database/schema/partitions/dataSubpartitions";
            }
        }
        else if (event.equals("doRebuildPartition"))
        {
            // Start the rebuild index operation
            if (!ds.getIsParts())
            {
                // Go back to the subpartitions table
                page = "/database/schema/partitions/dataSubpartitions";
            }

            // Start the operation
            ds.rebuildIdxPMOP();
        }
        else if (event.equals("doUnusableIndexes"))
        {
            // Start the make unusable operation
            if (!ds.getIsParts())
            {
                // Go back to the subpartitions table
                page = "/database/schema/partitions/dataSubpartitions";
            }

            // Start the operation
            ds.unusableIdxPMOP();
        }
        else if (event.equals("doCoalesceIdx"))
        {
            // The page is chosen before the index operation runs, so the target page does not
            // depend on the operation's outcome.
            if (!ds.getIsParts())
            {
                // Go back to the subpartitions table
                page = "/database/schema/partitions/dataSubpartitions";
            }
            // Start the operation
            ds.coalesceIdxPMOP();
        }
        else if (event.equals("doCoalescePartition"))
        {
            // Start the coalesce partition operation
            onSubmitForm(pageInfo, errors);

            // Completes the coalesce started by coalescePartition or coalesceSubpartition; the
            // message is a bundle key, hence lookup true.
            if (!ds.getIsParts())
            {
                // Go back to the subpartitions table
                page = "/database/schema/partitions/dataSubpartitions";
            }
            // Finish the operation
            ds.coalescePMOPFinish();
            // Show a confirmation message.
            setInfo(request, errors, "COALESCE_COMPLETE", true, true);
            // Clear the selected index
            resetSelectedIndex(pageInfo);
            // Stay on the page
        }
        else if (event.equals("searchPartitions"))
        {
            // The search box has a different request parameter on each table, so the parameter
            // name follows getIsParts.
            onSubmitForm(pageInfo, errors);
            // Search for the partition that matches the value specified in the search partition
            // text box.
            String sSearchPartName = null;
            if (!ds.getIsParts())
            {
                sSearchPartName = request.getParameter("searchSubPartName");
                // Go back to the subpartitions table
                page = "/database/schema/partitions/dataSubpartitions";
            }
            else
            {
                sSearchPartName = request.getParameter("searchPartName");
            }

            // A missing box becomes an empty string and surrounding blanks are dropped, e.g. "  P1
            // " is searched as "P1".
            sSearchPartName = (sSearchPartName != null) ? sSearchPartName.trim() : "";
            // After the search reference is rebuilt the selection returns to row 0 of the current
            // table.
            ds.buildSearchReference(sSearchPartName);

            // Select the first row
            resetSelectedIndex(pageInfo);
        }
        else if (event.equals("changeType"))
        {
            // Reset the beans
            removeCachedObject(pageInfo, PARTITIONS_UI_BEAN);
            // Together with the line above this removes the same eight cache keys as resetBean, so
            // later init calls rebuild every bean and pick the data source class again from the
            // new partition type; getDataPartitionsBean in this same request still finds the
            // request attribute published at the top of onEvent.
            removeCachedObject(pageInfo, PART_COLS_UI_BEAN);
            removeCachedObject(pageInfo, PART_SUBPART_UI_BEAN);
            removeCachedObject(pageInfo, SEGMENT_BEAN);
            removeCachedObject(pageInfo, SEGMENT_PLI_BEAN);
            removeCachedObject(pageInfo, OVERFLOW_SEGMENT_BEAN);
            removeCachedObject(pageInfo, LOB_SEGMENT_BEAN);
            removeCachedObject(pageInfo, STATS_BEAN);
        }
        else if (event.equals("changeLOBCol"))
        {
            // Set the new LOB column
            ds.setLobCol(request.getParameter("lobCol"));

            // save the form data
            onSubmitForm(pageInfo, errors);

            // Reset the LOB segment bean
            removeCachedObject(pageInfo, LOB_SEGMENT_BEAN);
            // The LOB column is set before the form is bound and the cached LOB bean is dropped,
            // so the re-initialized bean reflects the newly chosen column.
            request.setAttribute(LOB_SEGMENT_BEAN, initLOBSegmentBean(pageInfo));

            page = "/database/schema/partitions/dataPartitionsLOB";
        }
        else if (event.equals("placeIndexes"))
        {
            // Place-index settings are reset before binding, so only the values posted now are
            // kept.
            ds.resetPlaceIndexes();
            onSubmitForm(pageInfo, errors);
            page = "/database/schema/partitions/placeLocalIndexes";
        }
        else if (event.equals("selectTablespace") || event.equals("selectSubtempTS"))
        {
            // save the form data
            onSubmitForm(pageInfo, errors);

            // Returns the tablespace selection page at once, bypassing the page variable;
            // onSelectTablespace decides which form field receives the choice.
            return onSelectTablespace(pageInfo);
        }
        else if (event.equals("changeTablespaceSearchCriteria"))
        {
            // save the form data
            onSubmitForm(pageInfo, errors);

            // A new search starts the tablespace list again at its first row before the selection
            // page is rebuilt.
            getObjectBean(pageInfo).setSelectTablespacePageFirstVisibleRow(0);
            
            String returnPage = onSelectTablespace(pageInfo);

            return returnPage;
        }
        else if (event.equals("advOptions"))
        {
            // Initialize the partition type for this bean because this
            // data source could be subpartitions in order for the cancel
            // of subs to happen on the partition bean.
            ds.setPartitionType();

            // Go to the Partition Storage page
            onSubmitForm(pageInfo, errors);
            // The partition type is restored first, then the selected row is stored and the cached
            // storage bean dropped, so initSegmentBean fetches the segment of the newly chosen
            // partition.
            ds.setSelectedIndex(Integer.parseInt(request.getParameter("dataPartitionsUI:selected")));
            // Initialize the segment bean
            removeCachedObject(pageInfo, SEGMENT_BEAN);
            initSegmentBean(pageInfo);
            page = "/database/schema/partitions/dataPartitionsStorage";
        }
        else if (event.equals("advOptionsPLI"))
        {
            // Go to the Placed Indexes Storage for this partition
            onSubmitForm(pageInfo, errors);
            // The place-index table has its own selection parameter and its own index slot in the
            // data source (setSelectedIndex4).
            ds.setSelectedIndex4(Integer.parseInt(request.getParameter("placeIndexesUI:selected")));
            // Initialize the segment bean
            removeCachedObject(pageInfo, SEGMENT_PLI_BEAN);
            initSegmentPLIBean(pageInfo);
            page = "/database/schema/partitions/placeLocalIndexStorage";
        }
        else if (event.equals("pStorage"))
        {
            // Go to the Partition Storage page
            onSubmitForm(pageInfo, errors);
            // Unlike advOptions, this keeps any cached storage bean, so the page shows the segment
            // already loaded.
            initSegmentBean(pageInfo);
            page = "/database/schema/partitions/dataPartitionsStorage";
        }
        else if (event.equals("pOverflow"))
        {
            // Go to the Partition Overflow page
            onSubmitForm(pageInfo, errors);
            // Initialize the overflow segment bean
            removeCachedObject(pageInfo, OVERFLOW_SEGMENT_BEAN);
            // The overflow, LOB and statistics branches each drop their cached bean before
            // initializing, so the bean is taken again from the data source's current selection.
            initOverflowSegmentBean(pageInfo);
            page = "/database/schema/partitions/dataPartitionsOverflow";
        }
        else if (event.equals("pLOB"))
        {
            // Go to the LOB pages
            onSubmitForm(pageInfo, errors);
            // Initialize the LOB bean
            removeCachedObject(pageInfo, LOB_SEGMENT_BEAN);
            initLOBSegmentBean(pageInfo);
            page = "/database/schema/partitions/dataPartitionsLOB";
        }
        else if (event.equals("pStats"))
        {
            // Go to the Stats pages
            onSubmitForm(pageInfo, errors);
            // Initialize the partition stats bean
            removeCachedObject(pageInfo, STATS_BEAN);
            initStatsBean(pageInfo);
            page = "/database/schema/partitions/dataPartitionsStats";
        }
        else if (event.equals("finishOpts"))
        {
            // Finish the partition or subpartition storage change and return
            // to the appropriate page.
            if (ds.getCanEditOpts()) // If this is disabled, all we do is go back to the previous page.
            {
                // Binding and the storage operation happen only when editing is enabled; otherwise
                // the event only navigates back.
                onSubmitForm(pageInfo, errors);
                ds.modifyStoragePMOP();
            }
            
            if (!ds.getIsParts())
            {
                // Go to the subpartitions page
                page = "/database/schema/partitions/dataSubpartitions";
            }
        }
        else if (event.equals("changeLOBTablespace"))
        {
            // User changed the LOB tablespace on the LOB page
            if (ds.getIsParts())
            {
                // reinitialize the LOB bean based on the new TS selection.
                onSubmitForm(pageInfo, errors);
                // On the partitions side the LOB bean is rebuilt from the new tablespace; on the
                // subpartitions side the event only returns to the subpartitions page.
                ds.reinitPartitionLOB();
            }
            else
            {
                // Go to the subpartitions page
                page = "/database/schema/partitions/dataSubpartitions";
            }
        }
        else if (event.equals("finishPMOP"))
        {
            // Finish the partition operation if it has been started.
            onSubmitForm(pageInfo, errors);

            // For a merge the user picks the second partition on the operation page; that choice
            // is stored as index 3 before finishPMOP, and if no row was posted the previous value
            // stays.
            if (ds.getIsMerge())
            {
            	// Remember the partition selected for the merge
            	String reqSelected = request.getParameter("dataPartitionsUI:selected");
            	if (reqSelected != null)
            	{
            		int selected = Integer.parseInt(reqSelected);
                    ds.setSelectedIndex3(selected);	
            	}
            }

            // The operation finishes before the page is chosen, so getIsParts reflects the data
            // source's state after finishPMOP.
            ds.finishPMOP();
            if (!ds.getIsParts())
            {
                // Go to the subpartitions page
                page = "/database/schema/partitions/dataSubpartitions";
			}
        }
        else if (event.equals("cancelPMOP"))
        {
            // Cancel out of the PMOP confirmation page.
            // If not already in the subpartitions table, go there
            if (!ds.getIsParts())
            {
                // Leaves the confirmation or operation page and drops the pending operation.
                page = "/database/schema/partitions/dataSubpartitions";
            }
            // Cancel out of the partition operation
            ds.onCancelPMOP();
        }
        else if (event.equals("cancelOpts"))
        {
            // Cancel the partitions storage
            if (!ds.getIsParts())
            {
                // Go to the subpartitions page
                page = "/database/schema/partitions/dataSubpartitions";
            }
        }
        else if (event.equals("cancelPlaceIdx"))
        {
            // Cancel out of the Place Local Indexes page

            if (ds.inPMOP())
            {
                // Returns to whichever page opened Place Local Indexes: the operation page when
                // one is in progress, the add confirmation when adding, otherwise the partitions
                // or subpartitions table.
                page = "/database/schema/partitions/dataPMOP";
            }
            else
            {
                if (ds.getIsAdd())
                {
                    page = "/database/schema/partitions/addPartitionConfirmation";
                }
                else
                {
                    if (!ds.getIsParts())
                    {
                        page = "/database/schema/partitions/dataSubpartitions";
                    }
                }
            }
        }
        else if (event.equals("finishPlaceIdx"))
        {
            // Finish the place indexes
            onSubmitForm(pageInfo, errors);
            // Set the place local indexes boolean for the partition operation
            ds.getCurrentPMOP().setPlaceIndexes(true);
            // Marks the current operation as placing indexes before the routing used by
            // cancelPlaceIdx is repeated.
            if (ds.inPMOP())
            {
                page = "/database/schema/partitions/dataPMOP";
            }
            else
            {
                if (ds.getIsAdd())
                {
                    page = "/database/schema/partitions/addPartitionConfirmation";
                }
                else
                {
                    if (!ds.getIsParts())
                    {
                        page = "/database/schema/partitions/dataSubpartitions";
                    }
                }
            }
        }
        else if (event.equals("cancelPLIStorage"))
        {
            // Cancel out of the Place Local Index Storage page
            page = "/database/schema/partitions/placeLocalIndexes";
        }
        else if (event.equals("finishPLIStorage"))
        {
            // Finish the place index storage
            onSubmitForm(pageInfo, errors);
            // Go to the place local indexes page
            page = "/database/schema/partitions/placeLocalIndexes";
        }
        else if (event.equals("cancelSubs"))
        {
            // Cancel out of the subpartitions page
            // Revert all the subpartitions and cancel this action.
            ((DataRCPartitionsDataSource) ds).revertSubs();
            // Set the partition type so the cancel gets done on the partition bean.
            ds.setPartitionType();
            ((DataRCPartitionsDataSource) ds).onCancelEditSubs();
        }
        else if (event.equals("subtemplate"))
        {
            // Go to the Subpartitions Template page
            onSubmitForm(pageInfo, errors);
            // Initialize the bean as a template.
			((DataRCPartitionsDataSource) ds).setSubpartitionType(true);
            ((DataRCPartitionsDataSource) ds).initSubTemplate();

            // The template variant of the subpartitions page: initSubTemplate is called after
            // switching the bean to template mode.
            page = "/database/schema/partitions/dataSubpartitions";

        }
        else if (event.equals("subpartitions"))
        {
            // Go to the Subpartitions page
            onSubmitForm(pageInfo, errors);

            // Initialize this bean for individual subpartitions.
            ds.setSelectedIndex(Integer.parseInt(request.getParameter("dataPartitionsUI:selected")));
            // Subpartitions can be opened only when the selected partition's subpartitions are not
            // hidden; otherwise a pending merge or split explains why they are inherited, and
            // anything else is refused.
            if (!((DataRCPartitionsDataSource) ds).isCurrentSubsHidden())
            {
				((DataRCPartitionsDataSource) ds).setSubpartitionType(false);
            	((DataRCPartitionsDataSource) ds).initSubpartitions();

            	// Clear the selected subpartition
            	resetSelectedIndex(pageInfo);
            	page = "/database/schema/partitions/dataSubpartitions";
            }
            else if (ds.pendingMergePMOP())
            {
                setInfo(request, errors, "SUB_MERGE_INHERIT", true, false);
            }
            else if (ds.pendingSplitPMOP())
            {
                setInfo(request, errors, "SUB_SPLIT_INHERIT", true, false);
            }
            else
            {
                setErrors(request, errors, "PMOP_NOT_ALLOWED");
            }
        }
        else if (event.equals("finishSubs"))
        {
            // Finish the subpartitions
            onSubmitForm(pageInfo, errors);
            // Validate the table
            ((DataRCPartitionsDataSource) ds).validateCurrPartSubs(errors);
            // The size check counts both binding errors from onSubmitForm and validation errors
            // from validateCurrPartSubs; any entry keeps the user on the subpartitions page.
            if (errors.size() == 0)
            {
                // Go to the partitions page
                // Initialize the partition type for this bean because this
                // data source could be subpartitions in order for the cancel
                // of subtemplate to work.
				ds.setPartitionType();
				((DataRCPartitionsDataSource) ds).onFinishSubs();
			}
            else
            {
                // Stay on the subpartitions
                page = "/database/schema/partitions/dataSubpartitions";
            }

        }
        else if (event.equals("addSubpartitions"))
        {
            ((DataRCPartitionsDataSource) ds).setSubpartitionType(false);
            onSubmitForm(pageInfo, errors);

            // Let's validate the field's value.
            String numSubparts = request.getParameter("numSubparts");
            // A count such as "3" adds three editable rows; an empty or missing field shows
            // MISSING_VALUE, and a non-numeric one makes Integer.parseInt throw
            // NumberFormatException.
            if (numSubparts != null && numSubparts.length() > 0)
            {
                // Add the specified number of subpartitions
                ((DataRCPartitionsDataSource) ds).addSRows(Integer.parseInt(numSubparts));
			}
            else
            {
                // Show error, nothing added.
                setErrors(request, errors, "MISSING_VALUE");
			}

            // Stay on the subpartitions table page
            page = "/database/schema/partitions/dataSubpartitions";
        }
        else if (event.equals("insertSubpartition"))
        {
            // With no row selected getSubpartTableSelected yields -1, which is passed straight to
            // insertSRowAt.
            onSubmitForm(pageInfo, errors);

            // Insert a subpartition at the selected row
            ((DataRCPartitionsDataSource) ds).insertSRowAt(getSubpartTableSelected(pageInfo));

            // Stay on the subpartitions table page
            page = "/database/schema/partitions/dataSubpartitions";
        }
        else if (event.equals("advOptionsSub"))
        {
            // Go to a subparition, or the template storage page
            onSubmitForm(pageInfo, errors);
            // The row index comes from the template table or the subpartitions table, depending on
            // getIsSubTemplate.
            int selectedIndex = getSubpartTableSelected(pageInfo);

            // Set the selected index in the data source
            ((DataRCPartitionsDataSource) ds).setSelectedIndex2(selectedIndex);

            // Initialize the segment bean
            removeCachedObject(pageInfo, SEGMENT_BEAN);
            initSegmentBean(pageInfo);
            page = "/database/schema/partitions/dataPartitionsStorage";
            
        }
        else if (event.equals("selectAction"))
        {
            // Partition page - based on the action selected, go to appropriate page
            // Get the selected index from the Partition table
            // Initialize the partition type for this bean because this
            // data source could be subpartitions in order for the confirmation
            // pages to show partition properties correctly.
            ds.setPartitionType();

            // The form is bound only after the partition type is restored; then the row and the
            // numeric action code are read from the request.
            onSubmitForm(pageInfo, errors);
            int selected = Integer.parseInt(request.getParameter("dataPartitionsUI:selected"));

            // Set the selected index in the data source
            ds.setSelectedIndex(selected);
            int actionChoice2 = Integer.parseInt(request.getParameter("actionChoice"));
            // Codes: 0 truncate, 1 merge, 2 split, 3 rename, 4 move, 6 rebuild indexes, 7 make
            // indexes unusable, 8 exchange, 9 edit bound, 13 coalesce indexes, 14 place local
            // indexes. Codes 6, 7 and 13 only open a confirmation page, and the operation runs
            // when its do-event arrives.
            switch (actionChoice2)
            {
                case 0 : // Truncate
                    // Confirm this truncate partition first
                    ds.truncatePMOP();
                    page = "/database/schema/partitions/truncatePartitionConfirmation";
                    break;
                case 1 : // Merge
                    // A merge is started only if allowMerge agrees; the second partition is chosen
                    // later on the operation page and recorded by finishPMOP.
                    if (ds.allowMerge())
                    {
                        // User must select the next partition to do the merge.
                        ds.mergePMOP();
                        page = "/database/schema/partitions/dataPMOP";
                    }
                    else
                    {
                        setErrors(request, errors, "PMOP_NOT_ALLOWED");
                    }
                    break;
                case 9 : // Edit High Bound
                    // For info on this partition
                    ds.editValsPMOP();
                    page = "/database/schema/partitions/dataPMOP";
                    break;
                case 2 : // Split
                    ds.splitPMOP();
                    page = "/database/schema/partitions/dataPMOP";
                    break;
                case 3 : // Rename
                    ds.renamePMOP();
                    page = "/database/schema/partitions/dataPMOP";
                    break;
                case 4 : // Move
                    ds.movePMOP();
                    page = "/database/schema/partitions/dataPMOP";
                    break;
                case 8 : // Exchange
                    // For info on this partition
                    ds.exchangePMOP();
                    page = "/database/schema/partitions/dataPMOP";
                    break;
                case 6 : // Rebuild Indexes
                    // Confirm this rebuild index first
                    page = "/database/schema/partitions/rebuildPartitionConfirmation";
                    break;
                case 7 : // Make Indexes Unusable
                    // Confirm this first
                    page = "/database/schema/partitions/unusableIndexesConfirmation";
                    break;
                case 13 : // Coalesce Indexes
                    // Confirm this coalesce index first
                    page = "/database/schema/partitions/coalesceIdxConfirmation";
                    break;
                case 14 : // Place Local Indexes
                    // A refused code 14 leaves the page at the default, so the user stays on the
                    // partitions table with the error.
                    if (ds.allowPlaceIndexes())
                    {
                        page = "/database/schema/partitions/placeLocalIndexes";
                    }
                    else
                    {
                        setErrors(request, errors, "PMOP_NOT_ALLOWED");
                    }
                    break;
                // An unknown code changes nothing and returns the default partitions page.
                default : 
                    break;
            }
        }
        else if (event.equals("coalescePartition"))
        {
            // Initialize the partition type for this bean because this
            // data source could be subpartitions in order for the confirmation
            // pages to show partition properties correctly.
            ds.setPartitionType();

            // Coalesce a range/composite partition
            onSubmitForm(pageInfo, errors);
            // The partition type is restored first, so the confirmation page reads partition
            // properties.
            ds.coalescePMOP();
            page = "/database/schema/partitions/coalescePartitionConfirmation";
        }
        else if (event.equals("selectActionSub"))
        {
            // Subpartition page - based on the action selected, go to appropriate page
            onSubmitForm(pageInfo, errors);
            // Same codes as selectAction but read against the subpartitions table; code 13 is not
            // handled here and falls to the default, and every refusal returns to the
            // subpartitions page.
            int selected = Integer.parseInt(request.getParameter("dataSubpartitionsUI:selected"));
            // Set the selected index in the data source
            ((DataRCPartitionsDataSource) ds).setSelectedIndex2(selected);
            switch (Integer.parseInt(request.getParameter("actionChoice")))
            {
                case 0 :
                    // Truncate
                    // Confirm this truncate partition first
                    ds.truncatePMOP();
                    page = "/database/schema/partitions/truncatePartitionConfirmation";
                    break;
                case 1 :
                    // Merge
                    if (ds.allowMerge())
                    {
                        // User must select the next partition to do the merge.
                        ds.mergePMOP();
                        page = "/database/schema/partitions/dataPMOP";
                    }
                    else
                    {
                        setErrors(request, errors, "PMOP_NOT_ALLOWED");
                        page = "/database/schema/partitions/dataSubpartitions";
                    }
                    break;
                case 2 :
                    // Split
                    ds.splitPMOP();
                    page = "/database/schema/partitions/dataPMOP";
                    break;
                case 9 :
                    // Edit Values
                    // For info on this subpartition
                    ds.editValsPMOP();
                    page = "/database/schema/partitions/dataPMOP";
                    break;
                case 3 : // Rename
                    ds.renamePMOP();
                    page = "/database/schema/partitions/dataPMOP";
                    break;
                case 4 : // Move
                    ds.movePMOP();
                    page = "/database/schema/partitions/dataPMOP";
                    break;
                case 8 : // Exchange
                    // For info on this partition
                    ds.exchangePMOP();
                    page = "/database/schema/partitions/dataPMOP";
                    break;
                case 6 :
					// Rebuild Indexes
                    // Confirm this rebuild index first
                    page = "/database/schema/partitions/rebuildPartitionConfirmation";
                    break;
				case 7 :
                    // Make Indexes Unusable
                    // Confirm this first
                    page = "/database/schema/partitions/unusableIndexesConfirmation";
                    break;
                case 14 :
                    // Place Local Indexes
                    if (ds.allowPlaceIndexes())
                    {
                        page = "/database/schema/partitions/placeLocalIndexes";
                    }
                    else
                    {
                        setErrors(request, errors, "PMOP_NOT_ALLOWED");
                        page = "/database/schema/partitions/dataSubpartitions";
                    }
                    break;
                default : 
                    // Unlike the partition table, unknown codes keep the user on the subpartitions
                    // page.
                    page = "/database/schema/partitions/dataSubpartitions";
                    break;
            } 
        }    
        else if (event.equals("coalesceSubpartition"))
        {
            // Coalesce a subpartition
            onSubmitForm(pageInfo, errors);
            // Starts the subpartition coalesce; coalescePMOPFinish runs when doCoalescePartition
            // is posted from the confirmation page.
            ds.coalescePMOP();
            page = "/database/schema/partitions/coalescePartitionConfirmation";
        }

        // The page path returned here is the next page to render; the selectTablespace branches
        // return earlier with the selection page.
        return page;

    }

    /*
	* Clear the cached error and info messages
    */
    
    private void clearMsgs(PageInfo pageInfo, HttpServletRequest request)
    {
        // Messages are removed from both the request and the cache, so no message from an earlier
        // event is shown with this one.
        request.removeAttribute(MSG_ERRORS);
        removeCachedObject(pageInfo, MSG_ERRORS);
        request.removeAttribute(MSG_INFO);
        removeCachedObject(pageInfo, MSG_INFO);
    }

    /**
     * Puts the localized text for the key under MSG_MAIN in the shared table and publishes the
     * whole table, including any binding errors already in it, as the errors attribute.
     */
    private void setErrors(HttpServletRequest request, Hashtable errors, String msg)
    {
        // The bundle class is resolved once and remembered in the static field; NLSUtil picks the
        // locale from the request, and ResourceBundle.getString throws MissingResourceException
        // for an unknown key.
        ResourceBundle rb =
            NLSUtil.getBundle((partitionsMsgClass == null ?
                                   (partitionsMsgClass =
                                            classForName("oracle.sysman.db.rsc.schm.PartitionsMsg")) :
                                   partitionsMsgClass).getName(), request);
        errors.put(MSG_MAIN, rb.getString(msg));
        request.setAttribute(MSG_ERRORS, errors);
    }

    private void setInfo(HttpServletRequest request, Hashtable info, String msg, boolean lookup, boolean update)
    {
        // With update true the standard update title from the object message bundle is added under
        // MSG_TITLE.
        if (update == true)
        {
            // Get the resource bundle
            ResourceBundle rb2 =
                NLSUtil.getBundle((dbObjectMsgClass == null ?
                                       (dbObjectMsgClass =
                                                classForName("oracle.sysman.db.rsc.DBObjectMsg")) :
                                       dbObjectMsgClass).getName(), request);
            info.put(MSG_TITLE, rb2.getString("UPDATE_MESSAGE"));
        }

        // lookup picks whether msg is a bundle key or already-built text: "COALESCE_COMPLETE" with
        // lookup true is translated, while getDeletedPartText output with lookup false is stored
        // as is.
        if (lookup == true)
        {
            // Get the resource bundle
            ResourceBundle rb =
                NLSUtil.getBundle((partitionsMsgClass == null ?
                                       (partitionsMsgClass =
                                                classForName("oracle.sysman.db.rsc.schm.PartitionsMsg")) :
                                       partitionsMsgClass).getName(), request);
            info.put(MSG_MAIN, rb.getString(msg));
        }
        else
        {
            info.put(MSG_MAIN, msg);
        }

        request.setAttribute(MSG_INFO, info);
    }

    // Handle form submission

    public void onSubmitForm(PageInfo pageInfo, Hashtable errors)
    {
        // The hidden pageName field names the page that posted the form, and only that page's bean
        // receives the values; a request without it throws NullPointerException at the first
        // equals call.
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = (String) request.getParameter("pageName");
        DataPartitionsDataSource ds = getDataPartitionsBean(pageInfo);
        
        if (pageName.equals("/database/schema/partitions/dataPartitionsStorage"))
        {
            // Apply button form submission
            BeanUtils.setPropertiesFromRequest(getSegmentBean(pageInfo), request, errors);
        }
        else if (pageName.equals("/database/schema/partitions/dataPartitionsOverflow"))
        {
            // Apply button form submission
            BeanUtils.setPropertiesFromRequest(getOverflowSegmentBean(pageInfo), request, errors);
        }
        else if (pageName.equals("/database/schema/partitions/dataPartitionsLOB"))
        {
            // Apply button form submission
            Vector checkboxNames = new Vector();
            // This property is passed to BeanUtils in a separate checkbox list rather than bound
            // like the other posted fields.
            checkboxNames.addElement("storageInRow");
            BeanUtils.setPropertiesFromRequest(getLOBSegmentBean(pageInfo), request, errors, checkboxNames);
        }
        else if (pageName.equals("/database/schema/partitions/placeLocalIndexStorage"))
        {
            BeanUtils.setPropertiesFromRequest(getSegmentPLIBean(pageInfo), request, errors);
        }
        else if ((pageName.equals("/database/schema/partitions/dataPMOP")) ||
                 (pageName.equals("/database/schema/partitions/truncatePartitionConfirmation")) ||
                 (pageName.equals("/database/schema/partitions/addPartitionConfirmation")) ||
                 (pageName.equals("/database/schema/partitions/deletePartitionConfirmation")) ||
                 (pageName.equals("/database/schema/partitions/coalescePartitionConfirmation")))
        {

            // We might have a checkbox
            Vector checkboxNames = new Vector();
            // Checkbox properties of the operation and confirmation pages, bound into the
            // partitions data source itself.
            checkboxNames.addElement("updateIndexes");
            checkboxNames.addElement("parallel");
            checkboxNames.addElement("keepSpace");
            checkboxNames.addElement("mappingTable");
            checkboxNames.addElement("mapRows");
           
            BeanUtils.setPropertiesFromRequest(ds, request, errors, checkboxNames);
        }
        else
        {
            // Pages not listed above bind into both the table bean and the partitions data source.
            BeanUtils.setPropertiesFromRequest(getObjectBean(pageInfo), request, errors);
            BeanUtils.setPropertiesFromRequest(ds, request, errors);
        }
        
        // Only the apply event validates; the request must carry an event parameter, and the apply
        // flag is set only when the table holds no entries at all, binding errors included.
        if (request.getParameter("event").equals("apply"))
        {
            getPartitionColsBean(pageInfo).validate(errors);
            ds.validate(errors);
            if (errors.size() == 0)
            {
                ds.setApply(true);
            }
        }

    }

    // Set the request attributes

    public void setRequestAttributes(PageInfo pageInfo)
    {
        // Initialize the beans for the pages handled by this controller if not already done
        initDataPartitionsBean(pageInfo);
        // The partitions bean is built before the column bean; setLOVDestOnRequest then reads the
        // table bean for its destination URL.
        initPartitionColsBean(pageInfo);
        // Initialize the LOV attributes
        setLOVDestOnRequest(pageInfo);
    }

    /*
    Set the attributes required for the LOV's on all the Partitions pages.
    */
    private void setLOVDestOnRequest(PageInfo pageInfo)
    {

        // The page is taken from pageInfo's file name, not from the posted pageName, so the LOV
        // strings match the page about to be rendered.
        String pageName = pageInfo.getFileName();
        SchemaObject object = getObjectBean(pageInfo);
        
        if ("/database/schema/partitions/dataPartitionsLOB".equals(pageName))
        {
            // The LOB page uses the main controller's LOV helper, which has a different argument
            // list from setModalLOVDest below.
            getMainController().setModalLOVDest(pageInfo, "loblovdest", "/database/schema/table",
                                                                 "selectTablespace", 
                                                                 "/database/schema/partitions/dataPartitionsLOB",
                                                                 "&lovName=partLob",
                                                                 "callBackLov");
        }
        else if ("/database/schema/partitions/dataPMOP".equals(pageName))
        {
            // Four attributes with the same settings all fill newPartName; only the attribute name
            // differs.
            setModalLOVDest(pageInfo, "pnamelovdest1", "newPartName", false, 
                                   object.getDestination(),
                                   "selectSchemaAndObject",
                                   "/database/schema/partitions/dataPMOP",
                                    null,
                                   "callBackLov");
            setModalLOVDest(pageInfo, "pnamelovdest2", "newPartName", false, 
                                   object.getDestination(),
                                   "selectSchemaAndObject",
                                   "/database/schema/partitions/dataPMOP",
                                    null,
                                   "callBackLov");
            setModalLOVDest(pageInfo, "pnamelovdest3", "newPartName", false, 
                                   object.getDestination(),
                                   "selectSchemaAndObject",
                                   "/database/schema/partitions/dataPMOP",
                                    null,
                                   "callBackLov");
            setModalLOVDest(pageInfo, "pnamelovdest4", "newPartName", false, 
                                   object.getDestination(),
                                   "selectSchemaAndObject",
                                   "/database/schema/partitions/dataPMOP",
                                   null,
                                   "callBackLov");
            // Tablespace LOVs send the selectTablespace event, which onEvent routes to
            // onSelectTablespace.
            setModalLOVDest(pageInfo, "tablespacelovdest", "newTablespace", false, 
                                   object.getDestination(),
                                   "selectTablespace",
                                   "/database/schema/partitions/dataPMOP",
                                    null,
                                   "callBackLov");
            setModalLOVDest(pageInfo, "overtablespacelovdest", "newOverflowTablespace", false, 
                                   object.getDestination(),
                                   "selectTablespace",
                                   "/database/schema/partitions/dataPMOP",
                                    null,
                                   "callBackLov");
            setModalLOVDest(pageInfo, "exceptionlovdest", "exceptionsTable", false, 
                                   object.getDestination(),
                                   "selectSchemaAndObject",
                                   "/database/schema/partitions/dataPMOP",
                                   null,
                                   "callBackLov");

        } // if ("/database/schema/partitions/dataPMOP".equals(pageName))
        else if ("/database/schema/partitions/dataSubpartitions".equals(pageName))
        {
            // The only multi-select LOV here: the tablespace list on the subpartitions page,
            // tagged partAddSubs so onSelectTablespace picks its fixed target.
            setModalLOVDest(pageInfo, "tablespacelistlovdest", "tablespaceListS", true,
                                   object.getDestination(),
                                   "selectTablespace",
                                   "/database/schema/partitions/dataSubpartitions",
                                   "&lovName=partAddSubs",
                                   "callBackLov");

        }
    } // setLOVDestOnRequest(PageInfo pageInfo)

    
    /**
     * Builds an onclick script and stores it as a request attribute. For field newTablespace and
     * callBack callBackLov the result is: initCallBackLov('newTablespace',false);
     * openWindow(window, 'URL','lovWindow',{width:600,
     * height:500},true,'dialog',callBackLov);return false; with URL from getLOVDestUrl. The
     * argument values are inserted as given.
     */
    public void setModalLOVDest(PageInfo pageInfo, String requestAttribute,
            String destinationField, boolean multiSelect, String baseUrl,
            String event, String destPageName, String uniqueParams, String callBack)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        StringBuffer lovDest = new StringBuffer("initCallBackLov('");
    	lovDest = lovDest.append(destinationField).append("',").append(multiSelect)
        .append("); openWindow(window, '")
        .append(getLOVDestUrl(pageInfo, baseUrl, event, destPageName, uniqueParams))	
        .append("',")
        .append("'lovWindow',")
        .append("{width:600, height:500},")
        .append("true,")
        .append("'dialog',")
        .append(callBack)
        .append(");")
        .append("return false;");
        request.setAttribute(requestAttribute, lovDest.toString());
    }
    
    /**
     * Produces baseUrl?event=E, then the table parameters, then &pageName=P and any uniqueParams.
     * With event selectTablespace and page dataPMOP this gives
     * base?event=selectTablespace&target=..&type=..&pageName=/database/schema/partitions/dataPMOP.
     */
    protected String getLOVDestUrl(PageInfo pageInfo, String baseUrl,
            String event, String destPageName, String uniqueParams)
    {
    	HttpServletRequest request = pageInfo.getServletRequest();
        StringBuffer lovDest = new StringBuffer("");

        // this is the base URL of the Page receiving the LOV query
        lovDest = lovDest.append(baseUrl).append("?event=")
        // Controller's event for the LOV result set.
                        .append(event)
                        .append(getUITableLOVParams(pageInfo))
                        // Addition of special Console LOV parameters:
                        .append("&pageName=").append(destPageName);
        // uniqueParams is the rest of the URL parameters starting with "&"
        if (uniqueParams != null)
        {
            lovDest = lovDest.append(uniqueParams);
        }

        return lovDest.toString();
    }

    /*
    Append parameters to an LOV-result-set entry page URL that is 
    used to query the database for an LOV result set of
    targets and their types for use by the UI TableLOV component.
    */
    private String getUITableLOVParams(PageInfo pageInfo)
    {
        // target and type are always appended, and a missing one appears as the text "null"
        // because StringBuffer.append writes null that way; sname and oname appear only when
        // present. A target of "db one" is written as &target=db+one.
        HttpServletRequest request = pageInfo.getServletRequest();
        StringBuffer lovParams = new StringBuffer("");
        // The first 2 are always added:
        lovParams = lovParams.append("&target=").append(encodeParam(request.getParameter("target")))
                        .append("&type=").append(encodeParam(request.getParameter("type")));
        // Optional:
        String sname = request.getParameter("sname");
        if (sname != null)
        {
            lovParams = lovParams.append("&sname=").append(encodeParam(sname));
        }
        // Optional:
        String oname = request.getParameter("oname");
        if (oname != null)
        {
            lovParams = lovParams.append("&oname=").append(encodeParam(oname));
        }

        return lovParams.toString();
    }

    /**
     * URLEncoder encodes spaces as '+' and other reserved characters as percent escapes. UTF-8 is
     * a charset every Java platform must support, so the fallback that returns the raw value is
     * not reached in practice.
     */
    private static String encodeParam(String value)
    {
        if (value == null)
        {
            return null;
        }
        try
        {
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return value;
        }
    }

    private static String escapeJsString(String value)
    {
        if (value == null)
        {
            return null;
        }
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                || c == '_' || c == '.' || c == '-')
            {
                sb.append(c);
            }
            else
            {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++)
                {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }
    
   /*
    * Delete all the cached partitions attributes
    */
   
   public void resetBean(PageInfo pageInfo)
   {
        // Removes the same eight cached beans as the changeType event, so the next init call
        // rebuilds each from the table.
        removeCachedObject(pageInfo, PARTITIONS_UI_BEAN);
        removeCachedObject(pageInfo, PART_COLS_UI_BEAN);
        removeCachedObject(pageInfo, PART_SUBPART_UI_BEAN);
        removeCachedObject(pageInfo, SEGMENT_BEAN);
        removeCachedObject(pageInfo, SEGMENT_PLI_BEAN);
        removeCachedObject(pageInfo, OVERFLOW_SEGMENT_BEAN);
        removeCachedObject(pageInfo, LOB_SEGMENT_BEAN);
        removeCachedObject(pageInfo, STATS_BEAN);
   }

    // Return the current help topic for the page handled by this controller

    protected String getHelpTopic(PageInfo pageInfo)
    {
        // The page name comes from the cache, not the request; with no cached name the result is
        // null. Most pages have a partition topic and a subpartition topic chosen by getIsParts,
        // and unlisted pages yield null.
        String helpTopic = null;
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = (String) getCachedObject(pageInfo, "pageName");
        DataPartitionsDataSource ds = getDataPartitionsBean(pageInfo);
        
        if (pageName == null)
        {
            return helpTopic;
        }
        else if (pageName.equals("/database/schema/partitions/dataPartitions"))
        {
            helpTopic = "oemdba_consens_table_partitions_page";
        }
        else if (pageName.equals("/database/schema/partitions/dataSubpartitions"))
        {
            helpTopic = "oemdba_consens_subpartitions_page";
        }
        else if (pageName.equals("/database/schema/partitions/dataPartitionsStorage"))
        {
            if (!ds.getIsParts())
            {
                helpTopic = "oemdba_consens_subpartition_storage_page";
            }
            else
            {
                helpTopic = "oemdba_consens_partition_storage_page";
            }
        }
        else if (pageName.equals("/database/schema/partitions/dataPartitionsOverflow"))
        {
            helpTopic = "oemdba_consens_partition_overflow_storage_page";
        }
        else if (pageName.equals("/database/schema/partitions/dataPartitionsLOB"))
        {
            if (!ds.getIsParts())
            {
                helpTopic = "oemdba_consens_subpartition_lob_attributes_page";
            }
            else
            {
                helpTopic = "oemdba_consens_partition_lob_attributes_page";
            }
        }
        else if (pageName.equals("/database/schema/partitions/dataPartitionsStats"))
        {
            if (!ds.getIsParts())
            {
                helpTopic = "oemdba_consens_table_advopt_subpartition_statistics_page";
            }
            else
            {
                helpTopic = "oemdba_consens_table_advopt_partition_statistics_page";
            }
        }
        else if (pageName.equals("/database/schema/partitions/deletePartitionConfirmation"))
        {
            if (!ds.getIsParts())
            {
                helpTopic = "oemdba_consens_delete_subpartition_confirmation_page";
            }
            else
            {
                helpTopic = "oemdba_consens_delete_partition_confirmation_page";
            }
        }
        else if (pageName.equals("/database/schema/partitions/addPartitionConfirmation"))
        {
            if (!ds.getIsParts())
            {
                helpTopic = "oemdba_consens_add_subpartition_confirmation_page";
            }
            else
            {
                helpTopic = "oemdba_consens_add_partition_confirmation_page";
            }
        }
        else if (pageName.equals("/database/schema/partitions/truncatePartitionConfirmation"))
        {
            if (!ds.getIsParts())
            {
                helpTopic = "oemdba_consens_truncate_subpartitions_page";
            }
            else
            {
                helpTopic = "oemdba_consens_truncate_partition_page";
            }
        }
        else if (pageName.equals("/database/schema/partitions/rebuildPartitionConfirmation"))
        {
            if (!ds.getIsParts())
            {
                helpTopic = "oemdba_consens_subpartition_rebuild_local_indexes_page";
            }
            else
            {
                helpTopic = "oemdba_consens_rebuild_local_indexes_page";
            }
        }
        else if (pageName.equals("/database/schema/partitions/unusableIndexesConfirmation"))
        {
            if (!ds.getIsParts())
            {
                helpTopic = "oemdba_consens_make_local_indexes_unusable_subpartitions_page";
            }
            else
            {
                helpTopic = "oemdba_consens_make_local_indexes_unusable_page";
            }
        }
        else if (pageName.equals("/database/schema/partitions/coalescePartitionConfirmation"))
        {
            if (!ds.getIsParts())
            {
                helpTopic = "oemdba_consens_coalesce_subpartitions_page";
            }
            else
            {
                helpTopic = "oemdba_consens_coalesce_partitions_page";
            }
        }
        else if (pageName.equals("/database/schema/partitions/placeLocalIndexes"))
        {
            if (!ds.getIsParts())
            {
                helpTopic = "oemdba_consens_place_local_indexes_subpartitions_page";
            }
            else
            {
                helpTopic = "oemdba_consens_place_local_indexes_page";
            }
        }
        else if (pageName.equals("/database/schema/partitions/placeLocalIndexStorage"))
        {
            if (!ds.getIsParts())
            {
                helpTopic = "oemdba_consens_make_local_index_subpartition_storage_page";
            }
            else
            {
                helpTopic = "oemdba_consens_make_local_index_partition_storage_page";
            }
        }
        else if (pageName.equals("/database/schema/partitions/dataPMOP"))
        {
            // The operation code uses the same numbering as the actionChoice codes in onEvent;
            // codes without a topic, such as truncate, leave null.
            switch (ds.getCurrentOp())
            {
                case 1 : // Merge
                    if (!ds.getIsParts())
                    {
                        helpTopic = "oemdba_consens_merge_subpartitions_page";
                    }
                    else
                    {
                        helpTopic = "oemdba_consens_merge_partitions_page";
                    }
                    break;
                case 2 : // Split
                    if (!ds.getIsParts())
                    {
                        helpTopic = "oemdba_consens_split_subpartitions_page";
                    }
                    else
                    {
                        helpTopic = "oemdba_consens_split_partitions_page";
                    }
                    break;
                case 3 : // Rename
                    if (!ds.getIsParts())
                    {
                        helpTopic = "oemdba_consens_rename_subpartitions_page";
                    }
                    else
                    {
                        helpTopic = "oemdba_consens_rename_partitions_page";
                    }
                    break;
                case 4 : // Move
                    if (!ds.getIsParts())
                    {
                        helpTopic = "oemdba_consens_move_subpartitions_page";
                    }
                    else
                    {
                        helpTopic = "oemdba_consens_move_partitions_page";
                    }
                    break;
                case 8 : // Exchange
                    if (!ds.getIsParts())
                    {
                        helpTopic = "oemdba_consens_exchange_subpartitions_page";
                    }
                    else
                    {
                        helpTopic = "oemdba_consens_exchange_partition_page";
                    }
                    break;
                case 9 : // Edit Values
                    if (!ds.getIsParts())
                    {
                        helpTopic = "oemdba_consens_subpartition_edit_values_page";
                    }
                    else
                    {
                        helpTopic = "oemdba_consens_partition_edit_values_page";
                    }
                    break;
                default :
                    break;
            }

        }

        return helpTopic;
    }

    /**
     * Returns the bean already published in this request, otherwise builds or refreshes it through
     * initDataPartSPartitionBean.
     */
    public DataPartSPartDataSource getDataPartSPartitionBean(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        DataPartSPartDataSource uiBean = null;
        uiBean = (DataPartSPartDataSource) request.getAttribute(PART_SUBPART_UI_BEAN);
        if (uiBean == null)
        {
            uiBean = initDataPartSPartitionBean(pageInfo);
        }

        return uiBean;

    }

    /**
     * Unlike the other init methods this one runs the bean's initialize step on every call, not
     * only when it is first created. It uses initializeOffLine when DBController reports an XML
     * init request. AdminObjectException from either initialize step is caught and ignored.
     */
    public DataPartSPartDataSource initDataPartSPartitionBean(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        DataPartSPartDataSource dataPartSubPartBean =
                (DataPartSPartDataSource) getCachedObject(pageInfo, PART_SUBPART_UI_BEAN);
        if (dataPartSubPartBean == null)
        {
            // The table's partitions are initialized here only when the table's XML is not yet
            // initialized, and the result is cached even when no table is available.
            Table table = (Table) getObjectBean(pageInfo);
            if (table != null)
            {
                DataPartitions partitions = table.getDataPartitions();
                try
                {
                    if (!table.isXmlInitialized())
                    {
                        partitions.initialize();
                    }
                }
                catch (AdminObjectException e)
                {
                }
                dataPartSubPartBean =
                        new DataPartSPartDataSource(partitions, table.getDestination(),
                                                         NLSUtil.getClientLocale(request));
            }
            setCachedObject(pageInfo, PART_SUBPART_UI_BEAN, dataPartSubPartBean);
        }
        try
        {
            if (!DBController.isXmlInitRequested(request))
            {
                dataPartSubPartBean.initialize();
            }
            else
            {
                dataPartSubPartBean.initializeOffLine();
            }
        }
        catch (AdminObjectException e)
        {
        }
        request.setAttribute(PART_SUBPART_UI_BEAN, dataPartSubPartBean);
        return dataPartSubPartBean;
    }

    /**
     * Returns the bean already published in this request; otherwise it calls
     * initDataPartitionsBean to build one or take it from the cache.
     */
    public DataPartitionsDataSource getDataPartitionsBean(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        DataPartitionsDataSource uiBean = null;
        uiBean = (DataPartitionsDataSource) request.getAttribute(PARTITIONS_UI_BEAN);
        if (uiBean == null)
        {
            uiBean = initDataPartitionsBean(pageInfo);
        }

        return uiBean;
    }

    private DataPartitionsDataSource initDataPartitionsBean(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        DataPartitionsDataSource dataPartitionsBean =
                (DataPartitionsDataSource) getCachedObject(pageInfo, PARTITIONS_UI_BEAN);

        // A cached bean that is not of the table type is discarded and rebuilt.
        if (dataPartitionsBean != null && !dataPartitionsBean.getIsTableType())
        {
            removeCachedObject(pageInfo, PARTITIONS_UI_BEAN);
            dataPartitionsBean = null;
        }

        if (dataPartitionsBean == null)
        {
            Table table = (Table) getObjectBean(pageInfo);
            int pType = 0;
           
            if (table != null)
            {
                DataPartitions partitions;
                
                partitions =  table.getDataPartitions();

                // Partitions are initialized only for a table being edited whose XML is not yet
                // initialized; an AdminObjectException there is caught and ignored.
                if (table.isEditing())
                {
                    if (!table.isXmlInitialized())
                    {
                        try
                        {
                            partitions.initialize();
                        }
                        catch (AdminObjectException e)
                        {
                        }
                    }
                }
                
                // Create the data source matching the partition type
                pType = partitions.getPartitionType();
                // Partition type picks the class: 0 DataRPartitionsDataSource, 1
                // DataHPartitionsDataSource, 2 DataLPartitionsDataSource, 3
                // DataRHPartitionsDataSource, and any other value DataRLPartitionsDataSource. For
                // example pType 4 gives the RL class.
                if (pType == 1)
                {
                    dataPartitionsBean =
                            new DataHPartitionsDataSource(partitions, table.getDestination(),
                                                               NLSUtil.getClientLocale(request));
                }
                else if (pType == 2)
                {
                    dataPartitionsBean =
                            new DataLPartitionsDataSource(partitions, table.getDestination(),
                                                               NLSUtil.getClientLocale(request));
                }
                else if (pType == 0)
                {
                    dataPartitionsBean =
                            new DataRPartitionsDataSource(partitions, table.getDestination(),
                                                               NLSUtil.getClientLocale(request));
                }
                else if (pType == 3)
                {
                    dataPartitionsBean =
                        new DataRHPartitionsDataSource(partitions, table.getDestination(),
                                                           NLSUtil.getClientLocale(request));
                }
                else 
                {
                    dataPartitionsBean =
                        new DataRLPartitionsDataSource(partitions, table.getDestination(),
                                                           NLSUtil.getClientLocale(request));
                }
                
                // The bean records its type and receives the same target/type/sname/oname
                // parameters the LOV URLs carry, then is cached for later requests.
                dataPartitionsBean.setSelectedType(pType);
                dataPartitionsBean.setLOVParams(getUITableLOVParams(pageInfo));

                setCachedObject(pageInfo, PARTITIONS_UI_BEAN, dataPartitionsBean);
            }
        }

        // When no table is available nothing is cached and null is published and returned.
        request.setAttribute(PARTITIONS_UI_BEAN, dataPartitionsBean);
        return dataPartitionsBean;
    }

    /**
     * Request attribute first, then the cache, then a new bean from the table's DataPartitions.
     */
    private PartitionColsDataSource getPartitionColsBean(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        PartitionColsDataSource uiBean = null;
        uiBean = (PartitionColsDataSource) request.getAttribute(PART_COLS_UI_BEAN);
        if (uiBean == null)
        {
            uiBean = initPartitionColsBean(pageInfo);
        }

        return uiBean;
    }

    /**
     * Built only when a table is available; otherwise null is published and returned.
     */
    private PartitionColsDataSource initPartitionColsBean(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        PartitionColsDataSource partitionColsBean =
                (PartitionColsDataSource) getCachedObject(pageInfo, PART_COLS_UI_BEAN);
        if (partitionColsBean == null)
        {
            Table table = (Table) getObjectBean(pageInfo);
            if (table != null)
            {
                partitionColsBean =
                        new PartitionColsDataSource(table.getDataPartitions(), NLSUtil.getClientLocale(request));
                setCachedObject(pageInfo, PART_COLS_UI_BEAN, partitionColsBean);
            }
        }
        request.setAttribute(PART_COLS_UI_BEAN, partitionColsBean);
        return partitionColsBean;
    }

    /**
     * Request attribute first; otherwise initSegmentBean takes the bean from the cache or from the
     * data source.
     */
    private SchemaObjectSegment getSegmentBean(PageInfo pageInfo)
    {
        // Initialize the segment bean for this table or index
        HttpServletRequest request = pageInfo.getServletRequest();
        SchemaObjectSegment uiBean = null;
        uiBean = (SchemaObjectSegment) request.getAttribute(SEGMENT_BEAN);
        if (uiBean == null)
        {
            uiBean = initSegmentBean(pageInfo);
        }

        return uiBean;
    }

    /**
     * The segment comes from the data source's current selection only when nothing is cached, so
     * callers that change the selection remove SEGMENT_BEAN first.
     */
    private SchemaObjectSegment initSegmentBean(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        SchemaObjectSegment segmentBean = (SchemaObjectSegment) getCachedObject(pageInfo, SEGMENT_BEAN);
        if (segmentBean == null)
        {
            segmentBean = getDataPartitionsBean(pageInfo).getPartitionSegment();
            setCachedObject(pageInfo, SEGMENT_BEAN, segmentBean);
        }
        request.setAttribute(SEGMENT_BEAN, segmentBean);
        return segmentBean;
    }

    /**
     * Same lookup order as the other segment beans, for the place-local-index storage page.
     */
    private SchemaObjectSegment getSegmentPLIBean(PageInfo pageInfo)
    {
        // Initialize the local index segment bean
        HttpServletRequest request = pageInfo.getServletRequest();
        SchemaObjectSegment uiBean = null;
        uiBean = (SchemaObjectSegment) request.getAttribute(SEGMENT_PLI_BEAN);
        if (uiBean == null)
        {
            uiBean = initSegmentPLIBean(pageInfo);
        }

        return uiBean;
    }

    /**
     * Uses the data source's local index segment, which follows the row stored by
     * setSelectedIndex4.
     */
    private SchemaObjectSegment initSegmentPLIBean(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        SchemaObjectSegment segmentBean = (SchemaObjectSegment) getCachedObject(pageInfo, SEGMENT_PLI_BEAN);
        if (segmentBean == null)
        {
            segmentBean = getDataPartitionsBean(pageInfo).getLocalIndexSegment();
            setCachedObject(pageInfo, SEGMENT_PLI_BEAN, segmentBean);
        }
        request.setAttribute(SEGMENT_PLI_BEAN, segmentBean);
        return segmentBean;
    }

    /**
     * Same lookup order as the other segment beans, for the overflow page.
     */
    private SchemaObjectSegment getOverflowSegmentBean(PageInfo pageInfo)
    {
        // Initialize the overflow segment bean for this table or index
        HttpServletRequest request = pageInfo.getServletRequest();
        SchemaObjectSegment uiBean = null;
        uiBean = (SchemaObjectSegment) request.getAttribute(OVERFLOW_SEGMENT_BEAN);
        if (uiBean == null)
        {
            uiBean = initOverflowSegmentBean(pageInfo);
        }

        return uiBean;
    }

    /**
     * Filled from the data source's overflow segment only when nothing is cached.
     */
    private SchemaObjectSegment initOverflowSegmentBean(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        SchemaObjectSegment segmentBean = (SchemaObjectSegment) getCachedObject(pageInfo, OVERFLOW_SEGMENT_BEAN);
        if (segmentBean == null)
        {
            segmentBean = getDataPartitionsBean(pageInfo).getOverflowSegment();
            setCachedObject(pageInfo, OVERFLOW_SEGMENT_BEAN, segmentBean);
        }
        request.setAttribute(OVERFLOW_SEGMENT_BEAN, segmentBean);
        return segmentBean;
    }

    /**
     * Same lookup order as the other segment beans, for the LOB page.
     */
    private SchemaObjectSegment getLOBSegmentBean(PageInfo pageInfo)
    {
        // Initialize the LOB segment bean for this table or index
        HttpServletRequest request = pageInfo.getServletRequest();
        SchemaObjectSegment uiBean = null;
        uiBean = (SchemaObjectSegment) request.getAttribute(LOB_SEGMENT_BEAN);
        if (uiBean == null)
        {
            uiBean = initLOBSegmentBean(pageInfo);
        }

        return uiBean;
    }

    /**
     * changeLOBCol and pLOB remove the cached entry first, so this call fetches the LOB segment
     * for the current column.
     */
    private SchemaObjectSegment initLOBSegmentBean(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        SchemaObjectSegment segmentBean = (SchemaObjectSegment) getCachedObject(pageInfo, LOB_SEGMENT_BEAN);
        if (segmentBean == null)
        {
            segmentBean = getDataPartitionsBean(pageInfo).getPartitionLOB();
            setCachedObject(pageInfo, LOB_SEGMENT_BEAN, segmentBean);
        }
        request.setAttribute(LOB_SEGMENT_BEAN, segmentBean);
        return segmentBean;
    }

    /**
     * Cache first, then the data source's statistics; pStats removes the cached entry before
     * calling this.
     */
    private PartitionStats initStatsBean(PageInfo pageInfo)
    {
        // Initialize the partition stats bean
        HttpServletRequest request = pageInfo.getServletRequest();
        PartitionStats statsBean = (PartitionStats) getCachedObject(pageInfo, STATS_BEAN);
        if (statsBean == null)
        {
            statsBean = getDataPartitionsBean(pageInfo).getPartitionStats();
            setCachedObject(pageInfo, STATS_BEAN, statsBean);
        }
        request.setAttribute(STATS_BEAN, statsBean);
        return statsBean;
    }

    // Handle the revert button
    protected void preRevert(PageInfo pageInfo)
    {
        // Mark the data source for revert
        DataPartitionsDataSource ds = getDataPartitionsBean(pageInfo);
        // Only marks the data source for revert; nothing else is changed here.
        ds.setRevert(true);
    }
    
    protected void onRevert(PageInfo pageInfo) throws ServletException, IOException
    {
        // After a revert, the pending status view is rebuilt through clearPendingStatusColumn.
        clearPendingStatusColumn(pageInfo);
    }

    /*
	* Reset the currently selected index - select the first row in the Partitions or
	* Subpartitions table.
    */
    
    private void resetSelectedIndex(PageInfo pageInfo)
    {
        // Reset the selected index number
        DataPartitionsDataSource ds = getDataPartitionsBean(pageInfo);
        // Row 0 of whichever table is showing becomes the selection: the subpartitions index when
        // not in partition mode, otherwise the partitions index.
        if (!ds.getIsParts())
        {
            ((DataRCPartitionsDataSource) ds).setSelectedIndex2(0);
        }
        else // PART
        {
            ds.setSelectedIndex(0);
        }
    }

    public void clearPendingStatusColumn(PageInfo pageInfo)
    {
        // Rebuild the search reference and reset the partition count
        DataPartitionsDataSource ds = getDataPartitionsBean(pageInfo);
        // Only a table being edited has its search reference rebuilt and its partition count
        // reset; a null data source is skipped.
        if (ds != null && ds.isEditing())
        {
            ds.buildSearchReference();
            ds.resetPartitionCount();
        }
    }

    public void doPartitionSetup(PageInfo pageInfo)
    {
        DataPartitionsDataSource ds = getDataPartitionsBean(pageInfo);
        if (ds != null)
        {
            // Delegates to the data source when one exists.
            ds.doPartitionSetup();
        }
    }

    public void doCancelPMOP(PageInfo pageInfo, boolean bCancelSubs)
    {
        DataPartitionsDataSource ds = getDataPartitionsBean(pageInfo);
        // Get rid of any partition operations that were set to start.
        if (ds != null)
        {
            // The pending operation is always dropped; subpartition edits are also reverted only
            // when asked and when the data source is in subpartition mode.
            ds.onCancelPMOP();
            if (bCancelSubs)
            {
                if (!ds.getIsParts())
                {
                    ((DataRCPartitionsDataSource) ds).revertSubs();
                    // Set the partition type so the cancel gets done on the partition bean.
                    ds.setPartitionType();
                    ((DataRCPartitionsDataSource) ds).onCancelEditSubs();
                }
            }
        }
    }

    public void doCancelSubs(PageInfo pageInfo)
    {
        DataPartitionsDataSource ds = getDataPartitionsBean(pageInfo);
        // Get rid of the current subpartition edits.
        if (ds != null)
        {
            ((DataRCPartitionsDataSource) ds).revertSubs();
            // Unlike doCancelPMOP this does not check getIsParts before reverting, and it casts
            // the data source to DataRCPartitionsDataSource.
            ds.setPartitionType();
            ((DataRCPartitionsDataSource) ds).onCancelEditSubs();
        }
    }    

    protected String onSelectTablespace(PageInfo pageInfo)
    {
        String row;
        String col;
        HttpServletRequest request = pageInfo.getServletRequest();
        DataPartitionsDataSource ds = getDataPartitionsBean(pageInfo);
        
        // The LOB LOV targets a fixed field on the opener form and returns before the row and
        // column are read or cached.
        if ("partLob".equals(request.getParameter("lovName")))  
        {
            request.setAttribute("selectTablespaceDestination",
                                 "javascript:lovSelect(window.opener.document.tblForm.tablespace)");
            return "/database/schema/selectTablespacePage";
        }

        // Row and column are cached when posted and read back when absent, so a later request from
        // the same selection window without them still targets the same cell.
        row = request.getParameter("tableRow");
        if (row != null)
        {
            setCachedObject(pageInfo, "tableRow", row);
        }
        else
        {
            row = (String) getCachedObject(pageInfo, "tableRow");
        }

        col = request.getParameter("tableCol");
        if (col != null)
        {
            setCachedObject(pageInfo, "tableCol", col);
        }
        else
        {
            col = (String) getCachedObject(pageInfo, "tableCol");
        }

        // Both values are escaped before being placed inside a quoted form field name in the
        // JavaScript target.
        row = escapeJsString(row);
        col = escapeJsString(col);
        
        // Targets are checked in order: place-index table, then the lovName tags, then the data
        // source's mode. For column tablespace and row 2 the default gives
        // lovSelect(window.opener.document.tblForm['dataPartitionsUI:tablespace:2']).
        if (ds.getIsPlaceIndex())
        {
			request.setAttribute("selectTablespaceDestination",
                             new StringBuffer().append("javascript:lovSelect(window.opener.document.tblForm[\'placeIndexesUI:")
                                 .append(col).append(":").append(row).append("\'])").toString());
        }
        else if ("partAddSubs".equals(request.getParameter("lovName")))  
        {
            // The multi-select subpartition list uses a fixed form field rather than a table cell,
            // and returns at once.
            request.setAttribute("selectTablespaceDestination",
                                 "javascript:lovSelect(window.opener.document.tblForm.bogus)");
            return "/database/schema/selectTablespacePage";
        }
        else if ("lovParts".equals(request.getParameter("lovName")))  
        {
            request.setAttribute("selectTablespaceDestination",
                             new StringBuffer().append("javascript:lovSelect(window.opener.document.tblForm[\'dataPartitionsUI:")
                                 .append(col).append(":").append(row).append("\'])").toString());
        }
        else if ("lovSubs".equals(request.getParameter("lovName")))  
        {
            Table table = (Table) getObjectBean(pageInfo);
            // While the table is being created in template mode the cell is in the template table;
            // otherwise it is in the subpartitions table.
            if (table.isCreating() && ((DataRCPartitionsDataSource) ds).getIsSubTemplate())
            {
               request.setAttribute("selectTablespaceDestination",
                             new StringBuffer().append("javascript:lovSelect(window.opener.document.tblForm[\'dataSubpartTemplateUI:")
                                 .append(col).append(":").append(row).append("\'])").toString());
            }
            else
            {
               request.setAttribute("selectTablespaceDestination",
                             new StringBuffer().append("javascript:lovSelect(window.opener.document.tblForm[\'dataSubpartitionsUI:")
                                 .append(col).append(":").append(row).append("\'])").toString());
            }
        }
        else if (!ds.inPMOP() && !ds.getIsParts())
        {
            // With no recognized lovName, a data source in subpartition mode and no operation in
            // progress targets the subpartition tables by the same template rule.
            Table table = (Table) getObjectBean(pageInfo);
            if (table.isCreating() && ((DataRCPartitionsDataSource) ds).getIsSubTemplate())
            {
               request.setAttribute("selectTablespaceDestination",
                             new StringBuffer().append("javascript:lovSelect(window.opener.document.tblForm[\'dataSubpartTemplateUI:")
                                 .append(col).append(":").append(row).append("\'])").toString());
            }
            else
            {
               request.setAttribute("selectTablespaceDestination",
                             new StringBuffer().append("javascript:lovSelect(window.opener.document.tblForm[\'dataSubpartitionsUI:")
                                 .append(col).append(":").append(row).append("\'])").toString());
            }
        }
        else
        {
        	// Any remaining case, including an operation in progress, targets the partitions
        	// table.
        	request.setAttribute("selectTablespaceDestination",
                             new StringBuffer().append("javascript:lovSelect(window.opener.document.tblForm[\'dataPartitionsUI:")
                                 .append(col).append(":").append(row).append("\'])").toString());
        }
        
        return "/database/schema/selectTablespacePage";
    }

    /*
    * Get the base table or index associated with this controller
    */
    
    protected SchemaObject getObjectBean(PageInfo pageInfo)
    {
        SchemaObject bean = null;

        // Returns null unless the main controller is a TableController; callers in this class cast
        // the result to Table.
        if (getMainController() instanceof TableController)
        {
            bean = ((TableController) getMainController()).getTableBean(pageInfo);
        }

        return bean;
    }

    /*
	* Get the selected index from the subpartition table, or -1 if none
	* was submitted.
    */
    
    private int getSubpartTableSelected(PageInfo pageInfo)
    {
        // The parameter name follows template mode, and -1 means no row was posted; a non-numeric
        // value makes Integer.parseInt throw NumberFormatException.
        int select = -1;
        HttpServletRequest request = pageInfo.getServletRequest();

        DataRCPartitionsDataSource ds = (DataRCPartitionsDataSource) getDataPartitionsBean(pageInfo);
        String uiStr = null;
        if (ds.getIsSubTemplate())
        {
           uiStr = "dataSubpartTemplateUI:selected";
        }
        else
        {
           uiStr = "dataSubpartitionsUI:selected";
        }

        String param = request.getParameter(uiStr);
        if (param != null)
        {
            select = Integer.parseInt(request.getParameter(uiStr));
        }

        return select;
    }

    protected String getPMOPHeader(PageInfo pageInfo)
    {
		// Requires a partitions bean; a null one throws NullPointerException.
		return getDataPartitionsBean(pageInfo).getPMOPHdr();
    }

    protected String getSubHeader(PageInfo pageInfo)
    {
		// Assumes the data source is a DataRCPartitionsDataSource, like the subpartition events.
		return ((DataRCPartitionsDataSource) getDataPartitionsBean(pageInfo)).getSubHdr();
    }

    protected String getPageHeader(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        String event = (String) request.getParameter("event");
        // The page name is read from the cache; a null name throws NullPointerException at the
        // first equals call, and pages not listed yield a null header.
        String pageName = (String) getCachedObject(pageInfo, "pageName");
        String pageHdr = null;

        DataPartitionsDataSource ds = getDataPartitionsBean(pageInfo);
        if (pageName.equals("/database/schema/partitions/dataPartitions"))
        {
			pageHdr = ds.getDefaultHdr();
        }
        else if (pageName.equals("/database/schema/partitions/dataPartitionsStorage"))
        {
            pageHdr = ds.getStorageHdr();
        }
        else if (pageName.equals("/database/schema/partitions/dataSubpartitions"))
        {
            pageHdr = ((DataRCPartitionsDataSource) ds).getSubHdr();
        }
        else if (pageName.equals("/database/schema/partitions/dataPartitionsOverflow"))
        {
            pageHdr = ds.getOverflowHdr();
        }
        else if (pageName.equals("/database/schema/partitions/dataPartitionsLOB"))
        {
            pageHdr = ds.getLobAttrHdr();
        }
        else if (pageName.equals("/database/schema/partitions/dataPartitionsStats"))
        {
            pageHdr = ds.getStatsHdr();
        }
        else if (pageName.equals("/database/schema/partitions/dataPMOP"))
        {
            pageHdr = ds.getPMOPHdr();
        }
        else if (pageName.equals("/database/schema/partitions/placeLocalIndexStorage"))
        {
            pageHdr = ds.getPLIStorageHdr();
        }
        
        return pageHdr;
    }
    
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error that callers
     * need not declare, keeping the original message.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
