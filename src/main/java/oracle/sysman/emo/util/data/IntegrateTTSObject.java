package oracle.sysman.emo.util.data;

import oracle.sysman.emo.util.DBJobObject;

/**
 * The job that plugs a transportable tablespace set into the database.
 */
public class IntegrateTTSObject extends DBJobObject
{
}
