#!/bin/sh
# Starts the admin command line (build first: mvn -B -q verify -pl cli -am).
#   lmtcli.sh [-u <user> -p <password>] [-c <command> [<arguments>...]]
# Settings: LMTCLI_CONF, the directory of cli.properties and log.properties (default: cli/conf);
# TIVOLI_COMMON_DIR, where the logs go (default: cli/target/tcd); EWAS_ROOT, the application
# server's directory (its logs go into retrievelogs -local); TSHELL_EXTENSIONS, the extension
# classes (default: the admin extension); LMTCLI_KEYSTORE_PASSWORD (required), the password of
# the command line's key store (keys.jks in LMTCLI_CONF, made at the first start), which keeps the
# trust store password encrypted in cli.properties.
: "${LMTCLI_KEYSTORE_PASSWORD:?set LMTCLI_KEYSTORE_PASSWORD, the password of the command line key store}"
CLI_HOME=$(cd "$(dirname "$0")/.." && pwd)
CONF=${LMTCLI_CONF:-$CLI_HOME/conf}
TCD=${TIVOLI_COMMON_DIR:-$CLI_HOME/target/tcd}
EXT=${TSHELL_EXTENSIONS-com.ibm.license.mgmt.cli.tshellextension.ITLCMAdminServer}
exec java -Dcom.ibm.license.mgmt.encryption.keyStorePassword="$LMTCLI_KEYSTORE_PASSWORD" \
    -Dcli.confPath="$CONF" -Ditlm.confPath="$CONF" -Dtivoli.common.dir="$TCD" \
    ${EWAS_ROOT:+-Dewas.root="$EWAS_ROOT"} -Dtshell.extensions.classes="$EXT" \
    -cp "$CLI_HOME/target/classes:$CLI_HOME/target/lib/*" \
    com.ibm.license.mgmt.cli.tshell.TShellLauncher "$@"
