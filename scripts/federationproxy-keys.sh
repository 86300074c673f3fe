#!/usr/bin/env bash
# Keys of the federation proxy (006) and of its stand-in peers, made with the JDK's keytool, and the
# folders that 006_garrevel/src/main/webapp/WEB-INF/federationProxyConfig.xml names:
#   fp.p12 (the proxy's key pair), sp.p12 and idp.p12 (the stand-in peers'), each with its certificate
#   in PEM (fp.pem, sp.pem, idp.pem); audit/ and policies/.
# Usage: bash scripts/federationproxy-keys.sh [folder (target/federationproxy)]. Keys already made are kept.
set -euo pipefail
cd "$(dirname "$0")/.."
DIR=${1:-target/federationproxy}
KEYTOOL=keytool; [ -n "${JAVA_HOME:-}" ] && KEYTOOL="$JAVA_HOME/bin/keytool"
mkdir -p "$DIR/audit" "$DIR/policies"
for name in fp sp idp; do
  if [ ! -f "$DIR/$name.p12" ]; then
    "$KEYTOOL" -genkeypair -alias "$name" -keyalg RSA -keysize 2048 -storetype PKCS12 -keystore "$DIR/$name.p12" \
      -storepass changeit -keypass changeit -dname "CN=$name" -validity 3650 >/dev/null 2>&1
    "$KEYTOOL" -exportcert -rfc -alias "$name" -keystore "$DIR/$name.p12" -storepass changeit -file "$DIR/$name.pem" >/dev/null 2>&1
  fi
done
echo "federation proxy keys in $DIR"
