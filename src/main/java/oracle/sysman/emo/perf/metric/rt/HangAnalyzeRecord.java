/*
 * Turns one line of lock data into a record holding seven string fields in fixed order plus the
 * time it was computed. blockerSid is not in the line and is filled in later through
 * setBlockerSid. Equality and hashing both go through toString, so two records match when sid,
 * node number and blocker number match, whatever their other fields.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.log4j.Category;

/**
 * The locks data (in string format) is converted into HangAnalyzeRecord objects by use
 * of the StringTokenizer to better facilitate processing.
 *
 */
public class
HangAnalyzeRecord
{
	public HangAnalyzeRecord(String line, long computeTime)
	{
		try
		{
			// Commas and square brackets all act as separators, and empty tokens are skipped.
			// Example: "[1,23,45,S,none,678,2]" gives node 1, sid 23, serial 45, session S,
			// blocker none, ospid 678, instance 2.
			StringTokenizer strTok = new StringTokenizer(line, ",[]");
			nodeNum        = strTok.nextToken();
			sid            = strTok.nextToken();
			serialNo       = strTok.nextToken();
			session        = strTok.nextToken();
			blockerNum     = strTok.nextToken();
			// intern so we can use == on "none" later...
			if(BLOCKERNUM_NONE.equals(blockerNum)) blockerNum = BLOCKERNUM_NONE.intern();
			ospid          = strTok.nextToken();
			instNum        = strTok.nextToken();
			this.computeTime    = computeTime;
		}
		// the only exception we know to expect...
		catch(NoSuchElementException e){ s_log.error(e, e); }
	}
	public String getOSPid(){return ospid;}
	public String getSid(){return sid;}
	public String getNodeNum(){return nodeNum;}
	public String getSerialNo(){return serialNo;}
	public String getInstNum(){return instNum;}
	public String getBlockerNum(){return blockerNum;}
	public String getSession() {return session;}
	public String getBlockerSid(){return blockerSid;}
	public long getComputeTime(){return computeTime;}
	public void setBlockerSid(String sidVal)
	{
		blockerSid = sidVal;
	}
	public String toString()
	{
		return new StringBuffer()
				.append("sid: ")
				.append(sid)
				.append(" nodenum: ")
				.append(nodeNum)
				.append(" blocker: ")
				.append(blockerNum)
				.toString();
	}
	public int hashCode()
	{
		return toString().hashCode();
	}
	/**
	 * Serial number, OS pid, instance number and compute time play no part in equality.
	 */
	public boolean equals(Object o)
	{
		if(o == null)
		{
			return false;
		}
		if(!(o instanceof HangAnalyzeRecord))
		{
			return false;
		}
		return o.hashCode() == hashCode();
	}
	public static final String BLOCKERNUM_NONE = "none";
	private String nodeNum;
	private String sid;
	private String serialNo;
	private String session;
	private String blockerNum;
	private String blockerSid;
	private String ospid;
	private String instNum;
	private long computeTime;
	
	private static Category s_log = Category.getInstance("em.db.perf.session");
}
