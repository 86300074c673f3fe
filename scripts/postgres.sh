#!/usr/bin/env bash
# The program's database: PostgreSQL from Debian's packages, a cluster of its own on a loopback port.
# Installs the server when missing, starts the cluster, and (re)creates the database with the schema
# files of every part (NNN_*/src/main/resources/db/*.sql, in the order of their file names).
# Safe to run twice: the database is made anew each time.
#   PM_DB_PORT (55432), PM_DB_NAME (pm), PM_DB_USER (pm), PM_DB_PASSWORD (pm), PM_DB_DIR (/tmp/pm-postgres)
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${PM_DB_PORT:-55432}; NAME=${PM_DB_NAME:-pm}; DBUSER=${PM_DB_USER:-pm}; PASS=${PM_DB_PASSWORD:-pm}
DIR=${PM_DB_DIR:-/tmp/pm-postgres}
if ! ls -d /usr/lib/postgresql/*/bin/initdb >/dev/null 2>&1; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql >/dev/null
fi
BIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
mkdir -p "$DIR"; [ "$(id -u)" = 0 ] && chown postgres "$DIR"
if [ ! -f "$DIR/PG_VERSION" ]; then
  echo postgres > "$DIR.pw"; [ "$(id -u)" = 0 ] && chown postgres "$DIR.pw"
  as_pg "$BIN/initdb" -D "$DIR" -A md5 -U postgres --pwfile="$DIR.pw" >/dev/null; rm -f "$DIR.pw"
fi
if ! as_pg "$BIN/pg_ctl" -D "$DIR" status >/dev/null 2>&1; then
  as_pg "$BIN/pg_ctl" -D "$DIR" -l "$DIR/server.log" -w \
    -o "-p $PORT -k /tmp -c listen_addresses=127.0.0.1" start >/dev/null
fi
export PGPASSWORD=postgres PGOPTIONS="-c client_min_messages=warning"
psql_su() { psql -q -h 127.0.0.1 -p "$PORT" -U postgres -v ON_ERROR_STOP=1 "$@"; }
psql_su -d postgres -c "DROP DATABASE IF EXISTS $NAME WITH (FORCE)" \
  -c "DO \$\$BEGIN IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname='$DBUSER') THEN CREATE ROLE $DBUSER LOGIN PASSWORD '$PASS'; END IF; END\$\$" \
  -c "CREATE DATABASE $NAME OWNER $DBUSER"
psql_su -d "$NAME" -c "CREATE SCHEMA IF NOT EXISTS $DBUSER AUTHORIZATION $DBUSER"
export PGPASSWORD=$PASS
for f in $(ls 0*/src/main/resources/db/*.sql 2>/dev/null | awk -F/ '{print $NF "\t" $0}' | sort | cut -f2); do
  psql -q -h 127.0.0.1 -p "$PORT" -U "$DBUSER" -d "$NAME" -v ON_ERROR_STOP=1 -f "$f" >/dev/null
done
echo "PostgreSQL on 127.0.0.1:$PORT, database $NAME, user $DBUSER"
