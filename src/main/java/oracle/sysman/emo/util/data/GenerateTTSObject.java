package oracle.sysman.emo.util.data;

import oracle.sysman.emo.util.DBJobObject;

/**
 * The job that generates a transportable tablespace set.
 */
public class GenerateTTSObject extends DBJobObject
{
}
