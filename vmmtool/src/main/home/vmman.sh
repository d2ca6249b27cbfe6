#!/bin/sh
# VM Manager Data Collector: vmman.sh <command> (vmman.sh -help lists the commands).
# The home of the data collector is the directory of this script; -run starts the data collector
# in the background (output in logs/vmman.out) and returns.
VMMAN_HOME=$(cd "$(dirname "$0")" && pwd)
cd "$VMMAN_HOME" || exit 1
if [ -n "$JAVA_HOME" ]; then JAVA="$JAVA_HOME/bin/java"; else JAVA=java; fi
MAIN=com.ibm.license.mgmt.datacollector.Runner
if [ "$1" = "-run" ]; then
    mkdir -p "$VMMAN_HOME/logs"
    nohup "$JAVA" -Dcom.ibm.license.mgmt.datacollector.home.path="$VMMAN_HOME" -cp "$VMMAN_HOME/lib/*" $MAIN "$@" \
        > "$VMMAN_HOME/logs/vmman.out" 2>&1 &
    exit 0
fi
exec "$JAVA" -Dcom.ibm.license.mgmt.datacollector.home.path="$VMMAN_HOME" -cp "$VMMAN_HOME/lib/*" $MAIN "$@"
