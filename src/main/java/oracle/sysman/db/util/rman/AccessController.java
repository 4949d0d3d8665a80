package oracle.sysman.db.util.rman;

import oracle.sysman.db.adm.DBController;

/**
 * The controller registered for its page group by UtilIntegration; its pages are not part of
 * this console, so it shows the page asked for.
 */
public class AccessController extends DBController
{
}
