package oracle.sysman.emo.util.rec;

/**
 * The constants of the backup and recovery beans; RmanObject implements it.
 */
public interface RmanConstants
{
}
