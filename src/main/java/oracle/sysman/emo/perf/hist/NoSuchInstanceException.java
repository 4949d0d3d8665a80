package oracle.sysman.emo.perf.hist;

/**
 * Thrown when the database instance whose history is asked for cannot be found.
 */
public class NoSuchInstanceException extends Exception
{
}
