/*
 * Drives the recovery wizard with a RecoverObject bean held by RmanController. On each request the
 * bean is reset on start, the request is bound onto it, the chosen tablespaces and datafiles are
 * applied, the current step's look-ups run and the repository connection is attached. Before any
 * script is made or run, preview, submit, recoverNow and restoreSpfile must pass checkStep; then
 * the event's own action follows. Agent operations report through showResult, while job submission
 * and refused checks report through showMessage.
 */
package oracle.sysman.db.util.rec;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.page.prog.ProcessBean;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.util.rec.DatafileItem;
import oracle.sysman.emo.util.rec.RecoverObject;

/**
 * Controller of the recovery wizard (page group database/rec): the request's values bind onto
 * the RecoverObject (a wizard step with event goto); tablespaces and datafiles (file numbers)
 * are the objects chosen. Events: start (the wizard afresh), preview (the RMAN script), submit
 * (the recovery job), recoverNow (the recovery through the agent at once), restoreControlfile,
 * restoreSpfile (with its steps) and validate (the database's blocks). The datafile step starts
 * with the files that need recovery chosen (selectedDatafiles); block media recovery shows the
 * corrupt datafiles (corruptedDatafiles), a recovery from a tag the backup tags (backupTags).
 */
public class RecoveryController extends RmanController
{
  protected Class getBeanClass(PageInfo pageInfo)
  {
    return RecoverObject.class;
  }

  /** A new wizard keeps the Oracle home and server parameter file it starts with. */
  protected Object getNewBean(PageInfo pageInfo, String event)
  {
    RecoverObject bean = (RecoverObject)super.getNewBean(pageInfo, event);
    // Saved right after the bean is built, before any binding.
    bean.saveOrigOracleHome();
    bean.saveOrigSpfileName();
    return bean;
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    if (event.equals("start"))
      resetBean(pageInfo);
    RecoverObject bean = (RecoverObject)getBean(pageInfo);
    bind(pageInfo, new Object[] { bean });
    if (request.getParameterValues("tablespaces") != null)
      bean.setSelectedTablespaces(new Vector(Arrays.asList(request.getParameterValues("tablespaces"))));
    if (request.getParameterValues("datafiles") != null)
    {
      List files = Arrays.asList(request.getParameterValues("datafiles"));
      DatafileItem[] datafiles = bean.getDatafiles();
      for (int i = 0; i < datafiles.length; i++)
        bean.setDatafileItemSelection(datafiles[i], files.contains(String.valueOf(datafiles[i].getFileNum())));
    }
    // The look-ups run after the selections are applied so they see them; start counts as a new
    // step.
    lookUp(request, bean, event.equals("start"));
    bean.setRepositoryConnection(getRepositoryConnection(pageInfo));
    // restoreControlfile and validate skip the checks.
    String refused = event.equals("preview") || event.equals("submit") || event.equals("recoverNow")
                     || event.equals("restoreSpfile") ? checkStep(bean) : null;
    if (refused != null)
    {
      showMessage(pageInfo, false, refused);
      return null;
    }
    // && binds tighter than ||, so preview always regenerates the script, while submit and
    // recoverNow generate one only when none exists yet.
    if (event.equals("preview") || (event.equals("submit") || event.equals("recoverNow"))
        && bean.getRmanScript().length() == 0)
      bean.generateRmanScript();
    if (event.equals("submit"))
    {
      try
      {
        // The id that submitJob returns is formatted into JOB_SUBMITTED; a failed submit shows the
        // exception's message instead.
        showMessage(pageInfo, true, MessageFormat.format(bean.getCommonMsgBundle().getString("JOB_SUBMITTED"),
                                                         new Object[] { bean.submitJob() }));
      }
      catch (Exception e)
      {
        showMessage(pageInfo, false, e.getMessage());
      }
    }
    else if (event.equals("recoverNow"))
      bean.recoveryRemoteOp();
    else if (event.equals("restoreControlfile"))
      bean.restoreControlfile();
    else if (event.equals("restoreSpfile"))
    {
      // Cleared before the operation so the steps read below come from this run.
      ProcessBean.clear();
      bean.restoreSpfileOps();
      ProcessBean steps = ProcessBean.getProcessBean();
      request.setAttribute("lastExecutedStep", Integer.valueOf(steps.getLastExecutedStep()));
      // Success is read only for the last step that ran.
      request.setAttribute("lastStepSucceeded", Boolean.valueOf(steps.getSuccessForStep(steps.getLastExecutedStep())));
    }
    else if (event.equals("validate"))
      bean.validateDatabase();
    // Only the agent operations show the bean's remote result; validate shows nothing here.
    if (event.equals("recoverNow") || event.equals("restoreControlfile") || event.equals("restoreSpfile"))
      showResult(pageInfo, bean.getRemoteOpResult());
    return null;
  }

  /** A step chosen (event goto). */
  protected void onGoto(PageInfo pageInfo) throws ServletException, IOException
  {
    // A goto always counts as a new step.
    lookUp(pageInfo.getServletRequest(), (RecoverObject)getBean(pageInfo), true);
  }

  /**
   * The look-ups of the step that the page shows: a new step of datafiles starts with the files
   * needing recovery chosen; block media recovery reads the corrupt blocks into the datafiles
   * (once); a recovery from a tag lists the backup tags.
   */
  private void lookUp(HttpServletRequest request, RecoverObject bean, boolean newStep)
  {
    // The files that need recovery are offered as the selection only when a datafile step is new.
    if (newStep && bean.getObjectType().equals("datafiles"))
      request.setAttribute("selectedDatafiles", bean.getSelectedDatafiles("Recovery"));
    // Corrupt datafiles are listed only for block media recovery that has datafiles and no block
    // ids given.
    if (bean.getOperationType().equals("bmr") && bean.getDatafiles().length > 0 && !bean.isBlockIdSpecified())
      request.setAttribute("corruptedDatafiles", bean.getCorruptedDatafiles());
    if (bean.getPitrType().equals("tag"))
      request.setAttribute("backupTags", bean.getBackupTags());
  }

  /**
   * The checks of the chosen step before its script is made or run: a database point-in-time
   * recovery flashes back only within the flashback range (or to a guaranteed restore point), else
   * it restores and recovers; a tablespace point-in-time recovery needs no tablespace outside the
   * set and its auxiliary folder on the host; a server parameter file restore to a new Oracle home
   * needs the SYS password confirmed and the home on the host. Returns the message of the check
   * that refuses, or null.
   */
  private String checkStep(RecoverObject bean)
  {
    boolean pointInTime = bean.getPitrType().equals("point_in_time");
    // The flashback branch never refuses and always falls through to null.
    if (bean.getObjectType().equals("database") && pointInTime && bean.getUseFlashback().equals("true"))
    {
      bean.initializeFlashbackRange();
      if (bean.getRangeType().equals("restore_point"))
        bean.getRestorePointAttr();
      bean.isWithinFlashbackRange();
    }
    else if (bean.getObjectType().equals("tablespaces") && pointInTime)
    {
      // Dependency errors are reported first; the auxiliary folder is checked only when there are
      // none.
      bean.checkTSPITRDependency();
      if (!bean.getValidationErrors().isEmpty())
        return bean.getValidationErrors().toString();
      return dirError(bean, bean.dirExists(bean.getAuxLocation()), bean.getAuxLocation());
    }
    else if (bean.getObjectType().equals("spfile") && bean.getSYSPasswordRequired())
    {
      // The password is checked before the Oracle home.
      if (!bean.isSysPasswordMatch())
        return bean.getCommonMsgBundle().getString("SYS_PASSWORD_MISMATCH");
      return dirError(bean, bean.oracleHomeExists(), bean.getOH());
    }
    return null;
  }

  /** The message of a host folder check [code, error, output, status] that did not find dir, or null. */
  private String dirError(RecoverObject bean, ArrayList result, String dir)
  {
    // A status of OK in slot 3 means the folder was found; a nonzero code in slot 0 returns the
    // output in slot 2; code 0 without OK gives DIR_NOT_FOUND with dir, e.g. /aux.
    if ("OK".equals(result.get(3)))
      return null;
    if (!"0".equals(result.get(0)))
      return (String)result.get(2);
    return MessageFormat.format(bean.getCommonMsgBundle().getString("DIR_NOT_FOUND"), new Object[] { dir });
  }
}
