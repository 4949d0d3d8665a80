package oracle.sysman.emo.util.workload;

/**
 * Constants of the Database Replay home page; the shared ones are in WorkloadConstants.
 */
public interface CaptureReplayConstants
{
}
