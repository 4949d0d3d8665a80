/*
 * Holds the shared values for the workload pages: page and image paths, report links, bundle and
 * log names, request event and parameter names, status words, and a few format patterns. Apart
 * from two int report-type codes, every member is a String constant, so lookups and comparisons
 * against them are exact and case-sensitive. Several values are repeated inside others, such as
 * event names written out again in the JavaScript patterns, so renaming one string means checking
 * those patterns too. Nothing here holds state or runs code; users read the fields directly or
 * inherit them by implementing the interface.
 */
package oracle.sysman.emo.util.workload;

/**
 * Interface fields are implicitly public, static and final, so the written modifiers change
 * nothing. Because each field is a compile-time constant, javac copies its value into every class
 * that reads it; after changing a value, recompile those classes or they keep the old one.
 */
public interface WorkloadConstants
{
  //  Enterprise Manager URL root.
    public static final String EMDB_URL_ROOT              = "/console/database";

    //  Workload URL root.
    public static final String WORKLOAD_URL_ROOT          = "database/workload";

    //  Jobs EMDB URL.
    public static final String DATABASE_JOBS_URL          = EMDB_URL_ROOT + "/instance/schr/jobs";

    //  Jsp pages.
    public static final String CONFIRMATION_PAGE          = "/database/confirmation";
    /**
     * Paths in this group differ in form: some end in ".jsp" and some do not, and their
     * directories vary. Each must be used exactly as written rather than rebuilt from a common
     * base.
     */
    public static final String SCHEMA_LOV_PAGE            = "/database/schema/selectSchemaPage";
    public static final String CONFIRM_EXPORT_AWR_PAGE    = "/database/workload/confirmExportAwr";
    public static final String CONFIRM_IMPORT_AWR_PAGE    = "/database/workload/confirmImportAwr";
    public static final String SELECT_SCHEMA_PAGE         = "/database/workload/selectSchema";
    public static final String POPUP_SIMPLE_PROCESS_PAGE  = "/database/instance/popupSimpleProcessPage";
    public static final String SIMPLE_PROCESS_PAGE        = "/database/instance/simpleProcessPage.jsp";
    public static final String SIMPLE_PROCESS_REDIRECT_PAGE= "/database/instance/simpleProcessRedirect.jsp";
    public static final String PROCESSING_PAGE            = "/database/workload/processing.jsp";
    public static final String VIEW_WORKLOAD_REPORT_PAGE  = "/database/workload/viewWorkloadReport";

    /**
     * Image paths are rooted at "/images" and do not build on EMDB_URL_ROOT.
     */
    public static final String INFO_ICON                  = "/images/database/workload/infoicon_status.gif";
    public static final String PROCESS_CHECK_ICON         = "/images/processCheck.gif";
    public static final String PROGRESS_ICON              = "/images/database/workload/in_progress.gif";
    public static final String REMOVE_IMAGE               = "/images/remove_enabled.gif";
    public static final String GOTO_TASK_ENABLED_IMAGE    = "/images/database/workload/launchform_enabled.gif";
    public static final String GOTO_TASK_DISABLED_IMAGE   = "/images/database/workload/launchform_disabled.gif";
    public static final String YES_IMAGE                  = "/images/database/workload/ok.gif";
    public static final String NO_IMAGE                   = "/images/database/workload/no.gif";
    public static final String NOT_POSSIBLE_IMAGE         = "/images/unavailableind_status.gif";

    //  Report hyperlinks.
    public static final String COMPARE_REPORT_DEST        = "/console/database/instance/swrfCompareResults?event=viewReplayReport";
    /**
     * These destinations already contain "?event=", so any further query parameter must be joined
     * with "&" (see AMPERSAND), not "?". The AWR and ASH links share the event value
     * createReplayReport, while the compare link uses viewReplayReport.
     */
    public static final String AWR_REPORT_DEST            = "/console/database/instance/swrfSnapshotDetails?event=createReplayReport";
    public static final String ASH_REPORT_DEST            = "/console/database/instance/ashReport?event=createReplayReport";

    //  Log category.
    public static final String LOG_CATEGORY               = "util.workload";

    //  Resource bundle constants.
    public static final String SDK_BUNDLE                 = "sdkBundle";
    /**
     * Bundle names differ in case, e.g. "sdkBundle" versus "DBObjectBundle", and are matched
     * exactly.
     */
    public static final String DBOBJECT_BUNDLE            = "DBObjectBundle";
    public static final String UIX_DBOBJECT_BUNDLE        = "uixDBObjectBundle";
    public static final String DBMSG_BUNDLE               = "DBMsgBundle";
    public static final String CREDENTIALS_BUNDLE         = "credentialsBundle";

    /**
     * Concatenating HELP_PREFIX, a name and HELP_SUFFIX with the name "x" gives
     * "oemdba_consens_x_page".
     */
    public static final String HELP_PREFIX                = "oemdba_consens_";
    public static final String HELP_SUFFIX                = "_page";

    // Misc constants.
    public static final String REFRESH_DEST               = "refreshDest";
    /**
     * Keys in this group are camelCase values. OPERATION_TYPE and EXECUTION_ID carry the shorter
     * values "opType" and "execId", so match by value, not by the constant's name.
     */
    public static final String MESSAGE_TYPE               = "messageType";
    public static final String ERROR                      = "error";
    public static final String TITLE_TEXT                 = "titleText";
    public static final String MAIN_TEXT                  = "mainText";
    public static final String MSG_TEXT                   = "msgText";
    public static final String MSG_TABLE                  = "msgTable";
    public static final String MSG_URLS                   = "msgUrls";
    public static final String JOB_STATUS_MESSAGE_RENDERED = "jobStatusMessageRendered";
    public static final String JOB_STATUS_MESSAGE         = "jobStatusMessage";
    public static final String JOB_NEXT_STEP_INSTRUCTION  = "jobNextStepInstruction";
    /**
     * The five next-step keys differ only in their trailing digit, 1 to 5.
     */
    public static final String JOB_NEXT_STEP_1            = "jobNextStep1";
    public static final String JOB_NEXT_STEP_2            = "jobNextStep2";
    public static final String JOB_NEXT_STEP_3            = "jobNextStep3";
    public static final String JOB_NEXT_STEP_4            = "jobNextStep4";
    public static final String JOB_NEXT_STEP_5            = "jobNextStep5";
    public static final String JOB_SUMMARY_DEST           = "jobSummaryDest";
    public static final String OPERATION_TYPE             = "opType";
    public static final String JOB_NAME                   = "jobName";
    public static final String EXECUTION_ID               = "execId";

    // Events.
    public static final String EVENT_DELETE_FILTER              = "deleteFilter";
    public static final String EVENT_SWITCH_FILTER_INCLUDE_TYPE = "switchFilterIncludeType";
    public static final String EVENT_CREATE_DIR_OBJECT          = "createDirObject";
    public static final String EVENT_SUBMIT                     = "submit";
    public static final String EVENT_PICK_DIRECTORY             = "pickDirectory";
    public static final String EVENT_PICKED_DIRECTORY           = "pickedDirectory";
    /**
     * EVENT_CALLBACK has the same value as PARAM_CALLBACK, "callback", so the two cannot be told
     * apart by value.
     */
    public static final String EVENT_CALLBACK                   = "callback";
    public static final String EVENT_VIEW_CAPTURE_DETAILS       = "viewCaptureDetails";
    public static final String EVENT_PREPROCESS                 = "preprocess";
    public static final String EVENT_REPLAY                     = "replay";
    public static final String EVENT_CHANGE_REFRESH_CHOICE      = "changeRefreshChoice";
    public static final String EVENT_MONITOR                    = "monitor";
    public static final String EVENT_EXPORT_AWR                 = "exportAwr";
    public static final String EVENT_IMPORT_AWR                 = "importAwr";
    public static final String EVENT_SWITCH_REPORT_CAPTURE_REPLAY = "switchReportCaptureReplay";
    public static final String EVENT_SELECT_SCHEMA              = "selectSchema";
    public static final String EVENT_SCHEMA_LOV                 = "schemaLov";
    public static final String EVENT_CHANGE_SCHEMA              = "changeSchemaSearchCriteria";
    /**
     * The same literal is written out in URL_VIEW_REPLAY_REPORT and URL_VIEW_CAPTURE_REPORT; those
     * patterns do not reference this constant, so both places must change together.
     */
    public static final String EVENT_RUN_WORKLOAD_REPORT        = "runWorkloadReport";
    public static final String EVENT_RUN_COMPARE_REPORT         = "runCompareReport";
    public static final String EVENT_RUN_AWR_REPORT             = "runAwrReport";
    public static final String EVENT_RUN_ASH_REPORT             = "runAshReport";
    public static final String EVENT_PROCESS_CAPTURE_REPORT     = "processCaptureReport";
    public static final String EVENT_PROCESS_REPLAY_REPORT      = "processReplayReport";
    public static final String EVENT_VIEW_WORKLOAD_REPORT       = "viewWorkloadReport";
    public static final String EVENT_VIEW_RUN                   = "viewRun";
    public static final String EVENT_SAVE_WORKLOAD_REPORT       = "saveWorkloadReport";
    public static final String EVENT_REPLACE_ALL                = "replaceAll";
    public static final String EVENT_RESET_ALL                  = "resetAll";
    public static final String EVENT_TEST_CONNECTION            = "testConnection";

    // Parameters.
    public static final String PARAM_CALLBACK              = "callback";
    public static final String PARAM_CAPTURE_DIRECTORY     = "captureDirectory";
    /**
     * The values captureId and replayId also appear as keys inside the view-report patterns below.
     */
    public static final String PARAM_CAPTURE_ID            = "captureId";
    public static final String PARAM_REPLAY_ID             = "replayId";
    public static final String PARAM_RETURN_URL            = "returnURL";
    public static final String PARAM_FORWARD_URL           = "forwardURL";
    public static final String PARAM_SCHEMA_URL            = "schemaURL";
    public static final String PARAM_REPORT_TYPE           = "reportType";
    public static final String PARAM_REPORT_URL            = "reportURL";
    /**
     * The first/second names come in parallel pairs of start id, end id, database id and instance
     * id. The unprefixed names from PARAM_SNAPSHOT_START_ID onward are a single set of the same
     * four.
     */
    public static final String PARAM_FIRST_SNAPSHOT_START_ID = "firstStartID";
    public static final String PARAM_FIRST_SNAPSHOT_END_ID = "firstEndID";
    public static final String PARAM_SECOND_SNAPSHOT_START_ID = "secondStartID";
    public static final String PARAM_SECOND_SNAPSHOT_END_ID= "secondEndID";
    public static final String PARAM_FIRST_DB_ID           = "firstDbID";
    public static final String PARAM_SECOND_DB_ID          = "secondDbID";
    public static final String PARAM_FIRST_INSTANCE_ID     = "firstInstanceID";
    public static final String PARAM_SECOND_INSTANCE_ID    = "secondInstanceID";
    public static final String PARAM_SNAPSHOT_START_ID     = "startID";
    public static final String PARAM_SNAPSHOT_END_ID       = "endID";
    public static final String PARAM_DB_ID                 = "dbID";
    public static final String PARAM_INSTANCE_ID           = "instanceID";
    public static final String PARAM_START_LONG            = "startLong";
    public static final String PARAM_INTERVAL_LONG         = "intervalLong";
    public static final String PARAM_FILTER_TYPE           = "filterType";
    public static final String PARAM_FILTER_STRING         = "filterString";

    //  Other.
    public static final String SELECT_SCHEMA_DEST          = "selectSchemaDestination";

    //  Miscellaneous constants.
    public static final String WORKLOAD_FILTERS_BEAN       = "workloadFiltersBean";
    public static final String REPLAY_INFO_CONNECTIONS_BEAN= "replayInfoConnectionsBean";
    public static final String REPLAY_INFO_PARAMETERS_BEAN = "replayInfoParametersBean";
    public static final String CLIENT_CONNECTIONS_BEAN     = "clientConnectionsBean";
    public static final String REPLAY_HISTORY_BEAN         = "replayHistoryBean";
    public static final String CAPTURE_STATISTICS_COMPARISON_BEAN = "captureStatisticsComparisonBean";
    public static final String PROCESS_ID                  = "processId";
    public static final String PROCESS_BEAN                = "processBean";
    public static final String PROCESS_TABLE               = "processTable";
    public static final String SIZE                        = "size";
    public static final String TEXT_KEY                    = "textKey";
    public static final String VALUE_KEY                   = "valueKey";
    public static final String DEFAULT_BUNDLE              = "defaultBundle";
    public static final String WORKLOAD_BUNDLE             = "workloadBundle";
    /**
     * The value "tableNav" does not echo the constant's name; match requests by the value.
     */
    public static final String SOURCE_TRAIN_NAV_BAR        = "tableNav";
    public static final String STATE                       = "state";
    public static final String ASCENDING                   = "ascending";
    /**
     * NOT_SPECIFIED, DURATION and DATE are upper case, unlike the camelCase bean keys around them.
     */
    public static final String NOT_SPECIFIED               = "NOT_SPECIFIED";
    public static final String DURATION                    = "DURATION";
    public static final String DATE                        = "DATE";
    public static final String CREDENTIALS_BEAN            = "credentialsBean";
    public static final String CAPTURED_WORKLOAD_BEAN      = "capturedWorkloadBean";
    public static final String REPORT_BEAN                 = "reportBean";

    public static final String RT_15                       = "RT_15";
    public static final String RT_60                       = "RT_60";
    public static final String RT_MAN                      = "RT_MAN";

    // Useful characters.
    public static final String QUOTE                       = "\"";
    public static final String COMMA                       = ",";
    public static final String COLON                       = ":";
    public static final String SEMICOLON                   = ";";
    public static final String AMPERSAND                   = "&";
    public static final String EQUAL                       = "=";
    public static final String BEGIN_PAREN                 = "(";
    public static final String END_PAREN                   = ")";
    /**
     * NEWLINE is a bare line feed with no carriage return.
     */
    public static final String NEWLINE                     = "\n";

    /**
     * NULL is the four-character text "NULL", not a null reference; a null value never equals it.
     */
    public static final String NULL                        = "NULL";
    public static final String INCLUDE                     = "INCLUDE";
    public static final String EXCLUDE                     = "EXCLUDE";
    public static final String PROGRAM                     = "PROGRAM";
    public static final String MODULE                      = "MODULE";
    public static final String ACTION                      = "ACTION";
    public static final String SERVICE                     = "SERVICE";
    public static final String SESSION_ID                  = "SESSION_ID";
    public static final String USER                        = "USER";
    public static final String NUMBER                      = "NUMBER";
    public static final String STRING                      = "STRING";
    public static final String PREPARE                     = "PREPARE";
    public static final String INITIALIZED                 = "INITIALIZED";
    /**
     * IN_PROGRESS and, below, NOT_POSSIBLE contain a space where their names have an underscore,
     * so an underscore spelling will not match them.
     */
    public static final String IN_PROGRESS                 = "IN PROGRESS";
    public static final String COMPLETED                   = "COMPLETED";
    public static final String INCOMPLETE                  = "INCOMPLETE";
    public static final String FAILED                      = "FAILED";
    public static final String CANCELLED                   = "CANCELLED";
    public static final String YES                         = "YES";
    public static final String NO                          = "NO";
    public static final String NOT_POSSIBLE                = "NOT POSSIBLE";
    public static final String PERCENT_SIGN                = "%";
    /**
     * NORMAL, like RUNNING further down, is lower case, so a case-sensitive comparison against the
     * upper-case status words above never matches it.
     */
    public static final String NORMAL                      = "normal";

    /**
     * These parameter names use lower snake case, unlike the camelCase PARAM_ names earlier.
     */
    public static final String PARAM_SQL_SCRIPT            = "sql_script";
    public static final String PARAM_SQLPLUS_ARGS          = "sqlplus_args";
    public static final String PARAM_DB_ROLE               = "db_role";
    public static final String PARAM_CREDENTIAL_SET_NAME   = "credential_set_name";
    public static final String PARAM_CREDENTIAL_COLUMNS    = "credential_columns";
    public static final String PARAM_HOST_USERNAME         = "host_username";
    public static final String PARAM_HOST_PASSWORD         = "host_password";
    public static final String PARAM_DB_USERNAME           = "db_username";
    public static final String PARAM_DB_PASSWORD           = "db_password";
    public static final String PARAM_IS_RAC                = "is_rac";

    public static final String PARAM_CAPTURE_INFO_TABS_SELECTED_INDEX = "captureInfoTabsSelectedIndex";

    public static final String DEFAULT_SQLPLUS_ARGS        = "-S";

    public static final String REPORT_TYPE_TEXT            = "TEXT";
    public static final String REPORT_TYPE_HTML            = "HTML";
    public static final String REPORT_TYPE_XML             = "XML";

    /**
     * Unlike the String report types just above (TEXT, HTML, XML), these are int codes, 0 for
     * capture and 1 for replay. They are the only non-String members.
     */
    public static final int WORKLOAD_REPORT_TYPE_CAPTURE   = 0;
    public static final int WORKLOAD_REPORT_TYPE_REPLAY    = 1;

    public static final String HIDE_SHOW_CAPTURE_DETAILS_ID= "captureDetails";
    public static final String HIDE_SHOW_CAPTURE_SUMMARY_ID= "captureSummary";
    public static final String HIDE_SHOW_REPLAY_SUMMARY_ID = "replaySummary";
    public static final String HIDE_SHOW_REPLAY_DETAILED_COMPARISON_ID = "replayDetailedComparison";

    /**
     * Read by java.text.MessageFormat, doubled single quotes become one quote, quoted braces
     * become literal braces and {0} takes the argument. With "7" this gives submitForm('form', 1,
     * { event: 'deleteFilter', value: '7' }). The argument lands unchanged inside single quotes.
     * The event literal matches EVENT_DELETE_FILTER but is written out separately.
     */
    public static final String URL_REMOVE_FILTER = "submitForm(''form'', 1, '{' event: ''deleteFilter'', value: ''{0}'' '}')";
    /**
     * Through MessageFormat with argument u, this yields openWindow(window, 'u', 'lovWindow', {
     * width:700, height:500 }, true, 'dialog', ''); return false;. The final four quotes collapse
     * to an empty JavaScript string.
     */
    public static final String URL_SCHEMA_LOV = "openWindow(window, ''{0}'', ''lovWindow'', '{' width:700, height:500 '}', true, ''dialog'', ''''); return false;";
    /**
     * Not a pattern: it has no doubled quotes or placeholders and is used verbatim.
     */
    public static final String SCHEMA_DEST_VAL = "javascript:lovSelect(window.opener.document.form.schemaName)";

    /**
     * With "5" this gives submitForm('form', 1, { event: 'runWorkloadReport', replayId: '5' }).
     * The capture variant below differs only in using the key captureId.
     */
    public static final String URL_VIEW_REPLAY_REPORT = "submitForm(''form'', 1, '{' event: ''runWorkloadReport'', replayId: ''{0}'' '}')";
    public static final String URL_VIEW_CAPTURE_REPORT = "submitForm(''form'', 1, '{' event: ''runWorkloadReport'', captureId: ''{0}'' '}')";

    public static final String RUNNING                     = "running";

    /**
     * Concatenated in order 1 to 6, these pieces form one balanced descriptor with the same shape
     * as SINGLE_DESCRIPTOR_TEMPLATE. Pieces 4 and 6 close ADDRESS_LIST and DESCRIPTION, so
     * dropping or reordering them unbalances the parentheses.
     */
    public static final String EXAMPLE_CONNECT_DESCRIPTOR_1 = "(DESCRIPTION=";
    public static final String EXAMPLE_CONNECT_DESCRIPTOR_2 = "(ADDRESS_LIST=";
    public static final String EXAMPLE_CONNECT_DESCRIPTOR_3 = "(ADDRESS=(PROTOCOL=TCP)(HOST=dbhost.example)(PORT=1521))";
    public static final String EXAMPLE_CONNECT_DESCRIPTOR_4 = ")";
    public static final String EXAMPLE_CONNECT_DESCRIPTOR_5 = "(CONNECT_DATA=(SID=xyz))";
    public static final String EXAMPLE_CONNECT_DESCRIPTOR_6 = ")";

    /**
     * Placeholders are {0} for HOST, {1} for PORT and {2} for SID. Formatting "h", "1521" and "s"
     * gives
     * (DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=h)(PORT=1521)))(CONNECT_DATA=(SID=s))).
     * Pass the port as a String: MessageFormat formats an Integer with locale grouping, so 1521
     * would become "1,521" in an English locale.
     */
    public static final String SINGLE_DESCRIPTOR_TEMPLATE = "(DESCRIPTION=" +
                                                            "(ADDRESS_LIST=" +
                                                            "(ADDRESS=(PROTOCOL=TCP)(HOST={0})(PORT={1})))" +
                                                            "(CONNECT_DATA=(SID={2})))";

    /**
     * The trailing underscore separates the prefix from whatever is appended; for example,
     * appending "42" gives "workload_report_42".
     */
    public static final String WORKLOAD_REPORT_FILE_PREFIX = "workload_report_";

    public static final String SECTION_KEY                          = "section";
}
