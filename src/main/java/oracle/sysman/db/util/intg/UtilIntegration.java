/*
 * Registers controllers for the database utility page groups with the servlet context's page
 * handler manager, and adds a related link to the invalid objects page under metric details. Most
 * page groups share one UtilControllerResolver, while the sqlaccess and rman pages get their own
 * controllers. The nested generator builds the link's URL from the properties map handed to
 * getURL. destroy undoes none of these registrations.
 */
package oracle.sysman.db.util.intg;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;

import oracle.sysman.db.adm.intg.InvalidObjsMetricCondition;
import oracle.sysman.db.util.UtilControllerResolver;
import oracle.sysman.db.util.rman.AccessController;
import oracle.sysman.db.util.rman.CreateController;
import oracle.sysman.db.util.sqlaccess.SqlAccessController;
import oracle.sysman.emSDK.intg.Integration;
import oracle.sysman.emSDK.intg.IntegrationManager;
import oracle.sysman.emSDK.intg.URLGenerator;
import oracle.sysman.emSDK.nav.DynamicLink;
import oracle.sysman.emSDK.svlt.PageHandlerManager;
import oracle.sysman.emSDK.util.jdk.URLUtil;

/**
 * Registers the page handlers of the database utility pages and the
 * invalid objects related link.
 *
 * @see oracle.sysman.emSDK.intg.Integration
 */
public class UtilIntegration extends Integration {

  public UtilIntegration() {
  }

  /**
   * Implements Integration init() method
   */
  public void init(ServletContext context)
  {    

    //Register the different PageHandlerlet classes that provide the page logic for the pageGroups that we serve.
    PageHandlerManager phm = PageHandlerManager.getInstance(context);
    // A single resolver instance serves every page group below that is not given a controller of
    // its own.
    UtilControllerResolver ucr = new UtilControllerResolver();
    phm.setPageHandler("database/data", ucr);
    phm.setPageHandler("database/rec", ucr);
    phm.setPageHandler("database/reorg", ucr);
    phm.setPageHandler("database/remoteBrowser", ucr); 
    phm.setPageHandler("database/sqlaccess",new SqlAccessController());
    phm.setPageHandler("database/dbclone", ucr);
    phm.setPageHandler("database/shrinkAdv", ucr);
    phm.setPageHandler("database/stgAdv", ucr);
    phm.setPageHandler("database/convert", ucr);
    phm.setPageHandler("database/stats", ucr);
    phm.setPageHandler("database/workload", ucr);
    phm.setPageHandler("database/invalidObj", ucr);
    phm.setPageHandler("database/rman/jobScheduleDef", new CreateController());
    // The two access pages each get a separate AccessController instance rather than sharing one.
    phm.setPageHandler("database/rman/accessPage", new AccessController());
    phm.setPageHandler("database/rman/addAccessPage", new AccessController());
    phm.setPageHandler("database/rconfig", ucr);

    IntegrationManager im = IntegrationManager.getInstance(context);
    // The generator receives this integration instance and is responsible for producing the link's
    // target URL.
    DynamicLink relatedlink = new DynamicLink( new InvalidObjectsURLGenerator(this) );
    relatedlink.setName( "INVALID_OBJECTS");

    relatedlink.setProperty("bundleClass","oracle.sysman.db.rsc.inst.DBMsg");
    relatedlink.setProperty("textKey", "INVALID_OBJECTS");
    relatedlink.setProperty("pageType", "INVALID_OBJECTS");
    // The link is attached under the METRIC_DETAILS key together with a condition object from the
    // admin integration package.
    im.addRelatedLink("METRIC_DETAILS",relatedlink,new InvalidObjsMetricCondition() );

  }

  /**
   * Implements Integration destroy() method
   */
  public void destroy(ServletContext context)
  {
    /* Nothing is unregistered here. */
  }

  /**
   * Builds the URL of the invalid objects page for the related link.
   */

  static class InvalidObjectsURLGenerator extends URLGenerator {

    private
      final UtilIntegration utilIntegration;

    public InvalidObjectsURLGenerator( UtilIntegration utilIntegration )
    {
	this.utilIntegration = utilIntegration;
	// Encode type and page name are fixed in the constructor, so every generator instance carries
	// them before any getURL call.
	setEncodeType("PATHINFO");
	setPageName("INVALID_OBJECTS");
    }

    public String getURL( ServletContext context, ServletRequest request, Map properties)
    {
	// A missing target, type or keyValue entry simply puts null into the query map.
	String targetName= (String)properties.get("target");
	String targetType= (String)properties.get("type");

	HashMap queryprops = new HashMap();
	queryprops.put("event","launch");
	queryprops.put("target", targetName);
	queryprops.put("type", targetType);
	// The incoming keyValue is forwarded under the query name sname.
	queryprops.put("sname", properties.get("keyValue"));

	// For example, target orcl and type db produce a query with event=launch, target=orcl, type=db
	// and sname taken from keyValue.
	String invalidObjUrl = URLUtil.getURL("/console/database/invalidObj/invalidObj",null, queryprops);
	return invalidObjUrl;
    }
  }
}
