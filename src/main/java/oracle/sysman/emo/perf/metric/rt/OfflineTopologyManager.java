/*
 * Resolves a target's EMD URL from the properties held by ConfigFileTargetAccess instead of the
 * repository. On RAC, an oracle_database name is searched through the indexed instance entries up
 * to the stored count, and rac_database gets the cluster URL. Without RAC, either type gets the
 * URL at index 0. Other types log a warning and yield null, and getInstance lazily creates one
 * shared instance.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.Properties;

import org.apache.log4j.Category;

class OfflineTopologyManager
{
	private OfflineTopologyManager() { }

	public static OfflineTopologyManager getInstance()
	{
		if (s_offlineTopologyManager == null)
			s_offlineTopologyManager = new OfflineTopologyManager();

		return s_offlineTopologyManager;
	}

	public String getTargetEmdUrl(
		ConfigFileTargetAccess cfAccs, String name, String type)
		throws Exception
	{
		String emdUrl = null;

		if ("oracle_database".equals(type) || "rac_database".equals(type))
		{
			Properties props = cfAccs.getProperties();

			if (cfAccs.isRAC())
			{
				if ("oracle_database".equals(type))
				{
					int instI, instC =
						ConfigFileTargetAccess.getOracleDatabaseCount(props);

					// The first instance whose name matches wins. An unknown name leaves emdUrl
					// null and logs a warning.
					for (instI = 0; instI < instC; ++instI)
					{
						if (name.equals(
							ConfigFileTargetAccess.getOracleDatabaseName(
								props, instI)))
						{
							emdUrl = ConfigFileTargetAccess.
								getOracleDatabaseEMDUrl(props, instI);
							break;
						}
					}

					if (emdUrl == null)
						s_logger.warn(type + " " + name + " not found in " +
							"offline topology");
				}
				else emdUrl = ConfigFileTargetAccess.
							getRacDatabaseEMDUrl(props);
			}
			else emdUrl = ConfigFileTargetAccess.
								getOracleDatabaseEMDUrl(props, 0);
		}
		else s_logger.warn("unsupported type " + type);

		return emdUrl;
	}

	private Properties getProperties(ConfigFileTargetAccess cfAccs)
	{
		Properties props = cfAccs.getProperties();

		if (props == null)
			throw new
				IllegalArgumentException("accs did not provide Properties");

		return props;
	}

	private static OfflineTopologyManager

		s_offlineTopologyManager;

	private static final Category s_logger =
		Category.getInstance(OfflineTopologyManager.class.getName());
}
