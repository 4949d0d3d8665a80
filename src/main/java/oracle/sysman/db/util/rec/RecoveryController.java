package oracle.sysman.db.util.rec;

import java.io.IOException;
import java.text.MessageFormat;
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
 * restoreSpfile (with its steps) and validate (the database's blocks).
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
    bean.setRepositoryConnection(getRepositoryConnection(pageInfo));
    if (event.equals("preview") || (event.equals("submit") || event.equals("recoverNow"))
        && bean.getRmanScript().length() == 0)
      bean.generateRmanScript();
    if (event.equals("submit"))
    {
      try
      {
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
      ProcessBean.clear();
      bean.restoreSpfileOps();
      ProcessBean steps = ProcessBean.getProcessBean();
      request.setAttribute("lastExecutedStep", Integer.valueOf(steps.getLastExecutedStep()));
      request.setAttribute("lastStepSucceeded", Boolean.valueOf(steps.getSuccessForStep(steps.getLastExecutedStep())));
    }
    else if (event.equals("validate"))
      bean.validateDatabase();
    if (event.equals("recoverNow") || event.equals("restoreControlfile") || event.equals("restoreSpfile"))
      showResult(pageInfo, bean.getRemoteOpResult());
    return null;
  }
}
