#!/usr/bin/env bash
# Makes the stand-ins' TLS files once: a key store with a self-signed certificate for localhost and
# 127.0.0.1 (the stand-in servers serve it), and a trust store holding that certificate and the JDK's
# own CAs (the test JVM trusts it through javax.net.ssl.trustStore, set in surefire's argLine).
# Run by Maven in generate-test-resources: tls-stores.sh <dir> <java home> <password>
set -euo pipefail
dir=$1
java_home=$2
keytool=$java_home/bin/keytool
password=$3
[ -f "$dir/trust.p12" ] && exit 0
mkdir -p "$dir"
rm -f "$dir/server.p12" "$dir/server.pem" "$dir/trust.tmp"
"$keytool" -genkeypair -alias localhost -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
  -ext SAN=dns:localhost,ip:127.0.0.1 -storetype PKCS12 -keystore "$dir/server.p12" -storepass "$password"
"$keytool" -exportcert -rfc -alias localhost -keystore "$dir/server.p12" -storepass "$password" -file "$dir/server.pem"
"$keytool" -importcert -noprompt -alias localhost -file "$dir/server.pem" -storetype PKCS12 \
  -keystore "$dir/trust.tmp" -storepass "$password"
if [ -f "$java_home/lib/security/cacerts" ]; then
  "$keytool" -importkeystore -noprompt -srckeystore "$java_home/lib/security/cacerts" -srcstorepass changeit \
    -destkeystore "$dir/trust.tmp" -deststoretype PKCS12 -deststorepass "$password" >/dev/null
fi
mv "$dir/trust.tmp" "$dir/trust.p12"
