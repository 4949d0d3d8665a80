/*
 * Returns true, which offers the link, only for one of the two database target types tested here,
 * and only when the keyValue property is a non-empty string; a missing property counts as absent.
 */
package oracle.sysman.db.adm.intg;

import java.util.Map;

import javax.servlet.ServletRequest;

import oracle.sysman.emSDK.intg.IntegrationCondition;

/**
 * Shows the "Invalid Objects" related link on the metric details of a database target whose
 * row names a schema (the link property keyValue).
 */
public class InvalidObjsMetricCondition implements IntegrationCondition
{
  public boolean evaluate(ServletRequest request, Map properties)
  {
    String type = (String)properties.get("type");
    String schema = (String)properties.get("keyValue");
    return ("oracle_database".equals(type) || "rac_database".equals(type))
           && schema != null && schema.length() > 0;
  }
}
