# Stand-in for the console's Perl library that creates a standby database: it is pasted into the
# clone job's scripts, which the job system stand-in keeps and does not run.
