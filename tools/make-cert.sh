#!/bin/bash
# Makes the stand-in backend's self-signed TLS certificate (SAN *.ocean.example and localhost):
#   <dir>/backend.p12     key and certificate, read by backend.BackendServer (-Dbackend.keystore)
#   <dir>/truststore.p12  the certificate alone, trusted by the JVM (-Djavax.net.ssl.trustStore)
# Both use the password "changeit". An existing pair is kept.
# usage: make-cert.sh <dir>
set -euo pipefail
DIR="$1"; PASS=changeit
[ -f "$DIR/backend.p12" ] && [ -f "$DIR/truststore.p12" ] && exit 0
# keytool reports on stderr even when it succeeds: show that only on failure
quiet() { local out; out=$("$@" 2>&1) || { echo "$out" >&2; exit 1; }; }
mkdir -p "$DIR"; rm -f "$DIR/backend.p12" "$DIR/truststore.p12" "$DIR/backend.crt"
quiet keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=ocean.example stand-in" -ext "SAN=dns:*.ocean.example,dns:localhost" \
  -keystore "$DIR/backend.p12" -storetype PKCS12 -storepass "$PASS" -keypass "$PASS"
quiet keytool -exportcert -rfc -alias backend -keystore "$DIR/backend.p12" -storepass "$PASS" -file "$DIR/backend.crt"
quiet keytool -importcert -noprompt -alias backend -file "$DIR/backend.crt" \
  -keystore "$DIR/truststore.p12" -storetype PKCS12 -storepass "$PASS"
