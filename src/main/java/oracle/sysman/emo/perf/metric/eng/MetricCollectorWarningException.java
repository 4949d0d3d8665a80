/*
 * Carries only a message; no cause is kept.
 */
package oracle.sysman.emo.perf.metric.eng;

/**
 * A metric cannot be collected for a reason the user should be told of, not a failure.
 */
public class MetricCollectorWarningException extends Exception
{
  public MetricCollectorWarningException(String message)
  {
    super(message);
  }
}
