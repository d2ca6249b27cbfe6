#!/bin/sh
# Starts the server (build first: mvn -B -q verify -pl server -am).
# Settings: LMTSERVER_KEYSTORE_PASSWORD (required), the password of the server's key stores (the
# product's keys.jks and the HTTPS key store keystore/server.p12, made with keytool at the first
# start beside keystore/trust.p12, the trust store for the command line and the agents);
# LMTSERVER_HOME, the instance directory (default server/target/lmt: conf/, keystore/, db/, logs/
# and the web applications); LMTSERVER_HTTP_PORT (default 9080), LMTSERVER_HTTPS_PORT (default
# 9443), LMTSERVER_DB_PORT (default 50000: the database served as DB2's TLMA; a port taken is
# reported and the server runs on without it). The server listens on localhost only. Its configuration is copied from core/conf and
# server/conf into LMTSERVER_HOME/conf at the first start; the logs go to LMTSERVER_HOME/logs.
: "${LMTSERVER_KEYSTORE_PASSWORD:?set LMTSERVER_KEYSTORE_PASSWORD, the password of the server key stores}"
SERVER=$(cd "$(dirname "$0")/.." && pwd)
HOME_DIR=${LMTSERVER_HOME:-$SERVER/target/lmt}
# the JPA provider's agent enhances the entities of the REST session beans as they load; the VM
# managers' save resets the JDK's HTTP authentication cache (sun.net.www.protocol.http); the
# code names Xerces' SAX parser, but validates WCA topology with the JDK's schema validator (the
# JAXP access properties), which the Xerces jar on the class path would replace
exec java -javaagent:"$(ls "$SERVER"/target/lib/openjpa-*.jar)" --add-exports java.base/sun.net.www.protocol.http=ALL-UNNAMED \
    -Dcom.ibm.license.mgmt.encryption.keyStorePassword="$LMTSERVER_KEYSTORE_PASSWORD" \
    -Djavax.xml.validation.SchemaFactory:http://www.w3.org/2001/XMLSchema=com.sun.org.apache.xerces.internal.jaxp.validation.XMLSchemaFactory \
    -Dlmt.source="$SERVER" -Dlmt.home="$HOME_DIR" -Dtivoli.common.dir="$HOME_DIR/logs" \
    -Dlmt.httpPort="${LMTSERVER_HTTP_PORT:-9080}" -Dlmt.httpsPort="${LMTSERVER_HTTPS_PORT:-9443}" \
    -Dlmt.dbPort="${LMTSERVER_DB_PORT:-50000}" \
    -cp "$SERVER/target/classes:$SERVER/target/lib/*" \
    com.ibm.license.mgmt.server.LmtServer
