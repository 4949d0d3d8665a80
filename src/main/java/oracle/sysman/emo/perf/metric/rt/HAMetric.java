/*
 * Supplies wait-event rows for hang drill-down as a cached metric. getData fetches the
 * "WAITEVENTS" payload through SGASubMetricUtils and reorders each row's columns. The query goes
 * to the current target's EMD client, or to the client and target named in the
 * HangDrilldownContext when its analysis area is "global". getMetricHistory falls back to
 * prePopulateOnce when the base class has no history yet, so callers get data even without stored
 * history.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.dtd.Metric;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emo.perf.metric.eng.MetricCached;
import oracle.sysman.emo.perf.metric.eng.MetricColType;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Class representing High Availability metric.
 */
public class HAMetric extends MetricCached
{
	/**
	 * Constructor. Just calls super
	 */
	public
	HAMetric()
	{
		super();
	}

	public Vector
	getMetricHistory()
	{
		Vector	v = super.getMetricHistory();
		if ((v == null) || (v.size() == 0))
		{
			// Metric will not have history
			// But I would like to always have data for this metric
			// So call prepopulate
			prePopulateOnce();
			// History is read again after prePopulateOnce, so the result reflects whatever that
			// call produced.
			v = super.getMetricHistory();
		}
		return(v);
	
	}
	protected boolean
	prePopulate()
	{
		return(false);
	}
	protected
	MetricResult getData(Date date, Object clientContext)
		throws Exception
	{
		MetricResult	result = new MetricResult();
		try
		{
			// Only the first payload is used. Its first element is the raw row text that
			// getPayloadRows splits into column lists.
			ArrayList payloads = getPayloads("WAITEVENTS", clientContext);
			Object[] payloadObj = (Object[])payloads.get(0);
			String payloadObjStr = (String)payloadObj[0];
			Date payloadObjDate = (Date)payloadObj[1];
			ArrayList outputVals = new ArrayList();
			ArrayList rows = SGASubMetricUtils.getPayloadRows(payloadObjStr);
			for(int i=0; i<rows.size(); i++)
			{
				ArrayList cols = (ArrayList)rows.get(i);
				ArrayList dataRow = new ArrayList();
				// Output order is source columns 0, 1, 2, 4, 3, 6, 7, then 8 only for ten-column
				// rows. Example: c0..c9 becomes [c0, c1, c2, c4, c3, c6, c7, c8], while a
				// nine-column row ends with "" instead. Columns 5 and 9 are dropped.
				dataRow.add((String)cols.get(0));
				dataRow.add((String)cols.get(1));
				dataRow.add((String)cols.get(2));
				dataRow.add((String)cols.get(4));
				dataRow.add((String)cols.get(3));
				dataRow.add((String)cols.get(6));
				dataRow.add((String)cols.get(7));
				if(cols.size()==10)
				{
					dataRow.add((String)cols.get(8));
				}
				else
				{
					dataRow.add("");
				}
				outputVals.add(dataRow);
			}
			result.setDataObject(outputVals);
			return result;
		}
		catch (Exception e)
		{
			// Logged here and then rethrown, so the caller still sees the failure.
			if(s_log.isEnabledFor(Priority.ERROR)){ s_log.error(e, e); }
			throw(e);
		}
	}

	///////////////////////////////////////////////////////
	//To fetch payloads
	///////////////////////////////////////////////////////
	private ArrayList getPayloads(String emdQuery, Object clientContext)
	{
		DbMetricCollectorTarget target =
			(DbMetricCollectorTarget)getCollectorThread().getTarget();
		EMDClient  clnt		 = target.getEMDClient();
		String	   targetName = target.getTargetName();
		String	   targetType = "oracle_database";
		EMDClient  instNumClnt = clnt;
		String     instNumTgtName = targetName;

		// clientContext must be a HangDrilldownContext, otherwise the cast fails.
		HangDrilldownContext context = (HangDrilldownContext)clientContext;
		String analysisArea = context.getAnalysisArea();

		// For the global area, the instance client and target name come from the context rather
		// than the collector's own target, while the target type stays oracle_database.
		if(analysisArea.equals("global"))
		{
			instNumClnt = context.getInstNumClnt();
			instNumTgtName = context.getInstNumTgtName();
		}

		MetricResult metRes = null;
		
		metRes = SGASubMetricUtils.getData(instNumClnt,instNumTgtName,targetType,emdQuery);
		ArrayList payloads = SGASubMetricUtils.getPayloads(metRes);
		return payloads;
	}
	//////////////////////////////////////////////////////////

	private static
	TypeHeader		s_header; static
	{
		s_header = new TypeHeader();
		s_header.addColType(new MetricColType("dbObj", Metric.TYPES[1], 0));
	}

	private static
	Category	s_log;

	static
	{
		s_log	= Category.getInstance("em.db.perf.session");
	}
}
