package oracle.sysman.db.util.data;

/**
 * Constants of the transportable tablespace pages.
 */
public interface TTSConstants
{
}
