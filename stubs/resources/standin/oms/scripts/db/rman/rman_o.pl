# Stand-in for the console's Perl library of backup and recovery routines: the agent stand-in
# (oracle.sysman.emSDK.emd.comm.StandinAgent) carries out the routines the scripts call.
