/*
 * Keeps the RAC DB Control properties file in step with the repository. A background thread runs
 * only in embedded DB console mode on RAC, and it periodically reads the cluster's and its member
 * instances' emd_url values from mgmt_targets. startMonitoring replaces any earlier tracker
 * thread. Each pass of run opens a repository connection, reads the file, lets _adjustProperties
 * rebuild the properties from the repository, and calls _writeProperties only when something
 * differs. Properties that could not be read or written stay in the static s_racEmdProps. Sleeps
 * lengthen after startup and on errors, and an interrupt during a sleep ends the thread.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Properties;

import javax.servlet.ServletContext;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

class EMDUrlMonitor implements Runnable
{
    /**
     * Fetches the cluster target's own emd_url, which _adjustProperties later matches against each
     * instance's URL to pick the master index.
     */
    private static final String _CMD_GET_DATABASE_EMDURL =
        new StringBuffer(75)
            .append("select emd_url ")
            .append("from mgmt_targets ")
            .append("where target_type = ? ")
            .append("and target_name = ?") .toString();

    /**
     * Ordering by name keeps instance indexes stable between passes, so the indexed keys in the
     * file are not reported as changed merely because rows came back in another order.
     */
    private static final String _CMD_GET_RACINSTANCE_EMDURLS =
        new StringBuffer(200)
            .append("select t.target_name, t.emd_url ")
            .append("from mgmt_targets t, mgmt_target_memberships tm ")
            .append("where t.target_name = tm.member_target_name ")
            .append("and t.target_type = tm.member_target_type ")
            .append("and tm.composite_target_type = ? ")
            .append("and tm.composite_target_name = ? ")
            .append("order by t.target_name") .toString();

	
	private ConfigFileTargetAccess

		m_accs;


	/**
	 * Static and synchronized, so two callers cannot both replace s_tracker at once. An earlier
	 * tracker is interrupted, which ends its loop at its next sleep, and only RAC gets a new
	 * thread.
	 */
	public static synchronized void startMonitoring(ServletContext ctxt)
	{
		if (EMServletUtil.isEmbeddedDBConsoleMode(ctxt))
		{
			if (s_tracker != null)
			{
				s_tracker.interrupt();
				s_tracker = null;
			}

			ConfigFileTargetAccess accs = new ConfigFileTargetAccess(ctxt);

			if (accs.isRAC())
			{
				s_tracker =
					new Thread(new EMDUrlMonitor(accs), _EMDTRACKER_THREADNAME);

				String propFile = accs.getPropertyFile();
				if (propFile != null)
					s_logger.debug("property file for " +
						"EMD_URL monitoring is " + propFile);

				s_tracker.start();
			}
			else s_logger.info("no active monitoring of EMDs in " +
				"single instance DBControl");
		}
		else s_logger.info("cannot track EMDs in Grid Control; exiting...");
	}


	/**
	 *	This Runnable specifies a Thread that wakes up periodically
	 *  to synchronize the in-memory EMD url configuration properties
	 *	with the <code>mgmt_targets.emd_url</code> values in the
	 *	repository.  
	 */
	public void run()
	{
		ServletContext ctxt = m_accs.getServletContext();

		if (EMServletUtil.isEmbeddedDBConsoleMode(ctxt) && m_accs.isRAC())
		{
			for (long tries = 1; true; ++tries)
			{
				s_logger.debug("synchronizing EMD url properties " +
					"with repository...");

				// Passes 1 to 14 sleep one minute each, so for roughly the first quarter hour the
				// file is checked every minute. After that the check runs hourly.
				long sleepMs = (tries < 15) ? _STARTING_SLEEPMS :
					_DBAVAILABLE_SLEEPMS;

				Connection cxn = null;
				try
				{

					cxn = _openConnection(ctxt);

					String propFile = m_accs.getPropertyFile();
					synchronized(propFile)
					{
						boolean retainProps = false;

						// Cleared every pass, so s_racEmdProps only ever holds the current pass's
						// values and only when retainProps becomes true.
						s_racEmdProps.clear();

						Properties racEmdProps = new Properties();

						// A missing file on the first pass is expected and is not retained. On
						// later passes, or on any other read error, the values are kept in memory.
						try { racEmdProps = m_accs.readProperties(); }
						catch (FileNotFoundException fnfx)
							{ retainProps = tries > 1; }
						catch (IOException iox) { retainProps = true; }

						boolean changed = false;

						try
						{
							changed = _adjustProperties(cxn, racEmdProps);

							if (changed)
							{
								s_logger.debug("EMD url properties have " +
									"changed; updating properties file...");

								try { _writeProperties(racEmdProps); }
								catch (FileNotFoundException fnfx)
									{ retainProps = true; }
								catch (IOException iox) { retainProps = true; }
							}
							else s_logger.debug("EMD url properties have not " +
								"changed; leaving properties file alone.");

							// On a change, racEmdProps now holds the repository values, so callers
							// of getUnwrittenProperties see what the file should contain.
							if (retainProps)
								s_racEmdProps.putAll(racEmdProps);
						}
						catch (SQLException sqlx)
						{
							s_logger.error("pausing EMD tracking, due to " +
								sqlx.getMessage(), sqlx);
							// A query failure after a successful connect pauses tracking for
							// twelve hours.
							sleepMs = _FATALERROR_SLEEPMS;
						}
					}

				}
				catch (SQLException sqlx)
				{
					// Only _openConnection can throw SQLException this far out, because query
					// errors are caught inside. A repository that cannot be reached waits six
					// hours.
					sleepMs = _DBUNAVAILABLE_SLEEPMS;
				}
				catch (Throwable t)
				{
					s_logger.error("pausing EMD tracking, due to " +
						t.getMessage(), t);
					sleepMs = _FATALERROR_SLEEPMS;
				}
				finally { _closeConnection(cxn); }
		
				// Interruption is the only way the loop exits, as startMonitoring does when it
				// replaces the thread.
				try { Thread.sleep(sleepMs); }
				catch (InterruptedException ix) { break; }
			}
		}
		else s_logger.info("only tracking EMDs in RAC DBControl; exiting...");
	}


	/**
	 * Returns the shared live object, which run clears and refills on each pass.
	 */
	static Properties getUnwrittenProperties() { return s_racEmdProps; }


	private Connection _openConnection(ServletContext ctxt)
		throws SQLException
	{
		if (! m_accs.isRAC()) throw new IllegalStateException("isRac == false");

		ConnectionService cxnSvc = (ConnectionService)ServiceUtil.getService(
			ctxt, ConnectionService.class.getName());

		return cxnSvc.getPrivateConnectionNoWait();
	}


	private void _closeConnection(Connection repCxn)
	{
		if (! m_accs.isRAC()) throw new IllegalStateException("isRac == false");

		if (repCxn != null)
		{
			try { repCxn.close(); }
			catch (SQLException sqlx) { s_logger.error(sqlx.getMessage()); }
		}
	}


	/**
	 * Builds the repository view of the properties, compares it key by key with props, and
	 * replaces props wholesale if anything differs. Example: instances db1 (URL A) and db2 (URL B)
	 * with cluster URL B yield oracle_database_0_name=db1, oracle_database_1_emdurl=B,
	 * rac_database_master=1 and oracle_database_count=2. With no matching rac_database row it
	 * returns false and leaves props untouched.
	 */
	private boolean _adjustProperties(Connection repCxn, Properties props)
		throws SQLException
	{
		if (! m_accs.isRAC()) throw new IllegalStateException("isRac == false");

		boolean changed = false;

		Properties repProps = new Properties();

		ConfigManager cfgMgr =
			ConfigManager.getInstance(m_accs.getServletContext());

		String dbName = cfgMgr.getProperty("oracle.sysman.eml.mntr.emdRepDBName");
		String dbType = "rac_database";

		PreparedStatement stmt = null;
		ResultSet rset = null;
		try
		{
			int instanceCount = 0;
			String masterEmdUrl = null;
	
			stmt = repCxn.prepareStatement(_CMD_GET_DATABASE_EMDURL);
			stmt.setString(1, dbType);
			stmt.setString(2, dbName);
	
			rset = stmt.executeQuery();
			if (rset.next())
			{
				String emdUrl = rset.getString(1);

				if (dbName == null)
					throw new IllegalStateException(
						"mgmt_targets.target_name == null");

				if (emdUrl == null)
					throw new IllegalStateException(
						"mgmt_targets.emd_url == null");

				repProps.
					setProperty(
						"rac_database_name",
						dbName);

				if (! dbName.equals(
					ConfigFileTargetAccess.getRacDatabaseName(props)))
					changed = true;

				masterEmdUrl = emdUrl;

				// The first statement is closed and nulled before reuse, so the finally block only
				// closes the second one.
				JDBCUtil.close(stmt, rset);
				stmt = null; rset = null;

				boolean masterFound = false;

				stmt = repCxn.prepareStatement(_CMD_GET_RACINSTANCE_EMDURLS);
				stmt.setString(1, dbType);
				stmt.setString(2, dbName);

				rset = stmt.executeQuery();
				while (rset.next())
				{
					String instName = rset.getString(1);
					emdUrl = rset.getString(2);

					if (instName == null)
						throw new IllegalStateException(
							"mgmt_targets.target_name == null");

					if (emdUrl == null)
						throw new IllegalStateException(
							"mgmt_targets.emd_url == null");

					repProps.
						setProperty(
							MessageFormat.format(
								"oracle_database_{0,number,integer}_name",
								new Integer(instanceCount)),
							instName);

					if (! instName.equals(
						ConfigFileTargetAccess.getOracleDatabaseName(
							props, instanceCount)))
						changed = true;

					repProps.
						setProperty(
							MessageFormat.format(
								"oracle_database_{0,number,integer}_emdurl",
								new Integer(instanceCount)),
							emdUrl);

					if (! emdUrl.equals(
						ConfigFileTargetAccess.getOracleDatabaseEMDUrl(
							props, instanceCount)))
						changed = true;

					// The master is the first instance, in name order, whose URL equals the
					// cluster's URL. Later duplicates are ignored.
					if (emdUrl.equals(masterEmdUrl) && !masterFound)
					{
						masterFound = true;

						repProps.setProperty(
							"rac_database_master",
							Integer.toString(instanceCount));

						// A missing or non-numeric rac_database_master in the file counts as a
						// change.
						try { if (instanceCount !=
							Integer.parseInt( props.getProperty(
								"rac_database_master")))
								changed = true;
						}
						catch (NullPointerException npx) { changed = true; }
						catch (NumberFormatException nfx) { changed = true; }
					}

					++instanceCount;
				}

				repProps.
					setProperty(
						"oracle_database_count",
						Integer.toString(instanceCount));

				if (instanceCount !=
					ConfigFileTargetAccess.getOracleDatabaseCount(props))
					changed = true;
			}
		}
		finally { JDBCUtil.close(stmt, rset); }

		// Clearing before copying drops stale keys, for example the entries of an instance that
		// left the cluster.
		if (changed) { props.clear(); props.putAll(repProps); }

		return changed;
	}


	private void _writeProperties(Properties props)
		throws FileNotFoundException, IOException
	{
		if (! m_accs.isRAC()) throw new IllegalStateException("isRac == false");

		if (props != null)
		{
			String propFile = m_accs.getPropertyFile();
			// run already holds this lock when it calls here. Java monitors are reentrant, so the
			// nested lock does not block.
			synchronized(propFile)
			{
				props.store(
					new FileOutputStream(propFile),
					"DB Control RAC EMD URLs");
			}
		}
	}


	private EMDUrlMonitor(ConfigFileTargetAccess accs)
	{
		if (accs == null)
			throw new IllegalArgumentException("accs == null");

		m_accs = accs;
	}


	/**
	 * Forces construction through the ConfigFileTargetAccess constructor.
	 */
	private EMDUrlMonitor() { throw new IllegalStateException("EMDUrlMonitor() called"); }

	
	/**
	 * Only the most recently started tracker, and null when none has been started or in the
	 * single-instance case.
	 */
	private static Thread

		s_tracker;

	private static final Properties

		s_racEmdProps =
			new Properties();

	private static final Category

		s_logger =
			Category.getInstance(EMDUrlMonitor.class.getName());

	private static final String
	
		_EMDTRACKER_THREADNAME = "EMD_URL Monitor";

	/**
	 * One minute during startup passes, one hour once settled, six hours when no connection is
	 * available, and twelve hours after any other failure.
	 */
	private static final long
	
		_STARTING_MS       =  1000 * 60 * 15, // 15 minutes
		_STARTING_SLEEPMS  =  1000 * 60,      // minute
		_DBAVAILABLE_SLEEPMS =  1000 * 60 * 60, // hour
		_DBUNAVAILABLE_SLEEPMS  =  1000 * 60 * 60 * 6, // 6 hours
		_FATALERROR_SLEEPMS = 1000 * 60 * 60 * 12; // 12 hours

}
