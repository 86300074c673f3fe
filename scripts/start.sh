#!/usr/bin/env bash
# The program's start: the database (scripts/postgres.sh), then the host with the program deployed
# (com.jaldefen.startup.Launcher). Answers on http://127.0.0.1:${PM_HTTP_PORT:-8080}/app
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/postgres.sh
mvn -B -q -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
exec java --add-opens=java.base/java.lang=ALL-UNNAMED -Djdk.attach.allowAttachSelf=true \
  -cp "target/classes:$(cat target/classpath.txt)" com.jaldefen.startup.Launcher
