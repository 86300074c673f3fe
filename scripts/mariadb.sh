#!/usr/bin/env bash
# The federation proxy's translation database: MariaDB from Debian's packages, a server of its own on a
# loopback port. Installs the server when missing, starts it, and (re)creates the database with the
# schema of 006 (006_garrevel/src/main/resources/mariadb/*.sql). Safe to run twice.
#   FP_DB_PORT (53306), FP_DB_NAME (fp), FP_DB_USER (fp), FP_DB_PASSWORD (fp), FP_DB_DIR (/tmp/fp-mariadb)
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${FP_DB_PORT:-53306}; NAME=${FP_DB_NAME:-fp}; DBUSER=${FP_DB_USER:-fp}; PASS=${FP_DB_PASSWORD:-fp}
DIR=${FP_DB_DIR:-/tmp/fp-mariadb}
if ! command -v mariadbd >/dev/null 2>&1; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server >/dev/null
fi
RUNAS=(); [ "$(id -u)" = 0 ] && RUNAS=(--user=mysql)
mkdir -p "$DIR"; [ "$(id -u)" = 0 ] && chown mysql "$DIR"
if [ ! -d "$DIR/data/mysql" ]; then
  mariadb-install-db --no-defaults "${RUNAS[@]}" --datadir="$DIR/data" --auth-root-authentication-method=socket >/dev/null
fi
ROOTUSER=root; [ "$(id -u)" = 0 ] || ROOTUSER=$(id -un)
client() { mariadb --no-defaults --protocol=socket --socket="$DIR/mariadb.sock" -u "$ROOTUSER" "$@"; }
if ! client -e "SELECT 1" >/dev/null 2>&1; then
  nohup mariadbd --no-defaults "${RUNAS[@]}" --datadir="$DIR/data" --port="$PORT" --bind-address=127.0.0.1 \
    --socket="$DIR/mariadb.sock" --pid-file="$DIR/mariadb.pid" --log-error="$DIR/server.log" >/dev/null 2>&1 &
  for _ in $(seq 1 60); do client -e "SELECT 1" >/dev/null 2>&1 && break; sleep 0.5; done
fi
client -e "DROP DATABASE IF EXISTS $NAME; CREATE DATABASE $NAME;
  CREATE USER IF NOT EXISTS '$DBUSER'@'127.0.0.1' IDENTIFIED BY '$PASS';
  CREATE USER IF NOT EXISTS '$DBUSER'@'localhost' IDENTIFIED BY '$PASS';
  GRANT ALL ON $NAME.* TO '$DBUSER'@'127.0.0.1'; GRANT ALL ON $NAME.* TO '$DBUSER'@'localhost';"
for f in $(ls 0*/src/main/resources/mariadb/*.sql 2>/dev/null | sort); do
  client "$NAME" < "$f"
done
echo "MariaDB on 127.0.0.1:$PORT, database $NAME, user $DBUSER"
