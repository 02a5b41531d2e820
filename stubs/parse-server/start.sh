#!/usr/bin/env bash
# Starts the local stand-in for the app's Parse backend, for the app's tests and the start:
# parse-server (index.js) at http://127.0.0.1:1337/parse on its own PostgreSQL cluster.
#
# - Installs PostgreSQL with apt-get if missing (needs root) and runs `npm ci` if node_modules
#   is missing.
# - Runs a private PostgreSQL cluster (not Debian's 15/main): data in $PARSE_STUB_PGDATA
#   (default /tmp/cantonese-parse-pg, owned by the postgres user when run as root), listening on
#   127.0.0.1:$PARSE_STUB_PGPORT (default 54329) only, socket inside the data dir.
# - Creates role and database "parse" (password "parse") if missing.
# - Starts parse-server in the background: log data/parse-server.log, pid data/parse-server.pid,
#   uploaded files in data/files (data/ is git-ignored; override with PARSE_STUB_DATA).
# - Waits up to 60 s for /parse/health to answer ok.
# Idempotent: whatever is already running is left running. stop.sh stops both servers.
# Keys: app id YOUR_PARSE_APP_ID, client key YOUR_PARSE_CLIENT_KEY, master key local-master-key.
set -euo pipefail

HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
DATA="${PARSE_STUB_DATA:-$HERE/data}"
PGDATA_DIR="${PARSE_STUB_PGDATA:-/tmp/cantonese-parse-pg}"
PGPORT_NUM="${PARSE_STUB_PGPORT:-54329}"
PORT="${PARSE_STUB_PORT:-1337}"
HEALTH_URL="http://127.0.0.1:$PORT/parse/health"
LOG="$DATA/parse-server.log"
PIDFILE="$DATA/parse-server.pid"
WAIT_SECS="${PARSE_STUB_WAIT:-60}"

say() { echo "[parse-stub] $*"; }
die() { echo "[parse-stub] ERROR: $*" >&2; exit 1; }

# ---- tools -----------------------------------------------------------------------------------
command -v curl >/dev/null || die "curl is missing (apt-get install -y curl)"
command -v node >/dev/null || die "node is missing; parse-server 9 needs Node >=20.19 (20.x), 22.13+ or 24.11+"
node -e '
  const [a,b]=process.versions.node.split(".").map(Number);
  const ok=(a===20&&b>=19)||(a===22&&b>=13)||(a===24&&b>=11);
  if(!ok){console.error("Node "+process.versions.node+" is too old/new for parse-server 9.10.0");process.exit(1)}' \
  || die "unsupported Node version"

pg_bindir() { ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -n 1; }
if [ -z "$(pg_bindir)" ] || [ ! -x "$(pg_bindir)/initdb" ]; then
  [ "$(id -u)" = 0 ] || die "PostgreSQL is not installed; run as root or: apt-get install -y postgresql"
  say "installing PostgreSQL (apt-get)"
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -q >/dev/null
  apt-get install -y -q postgresql >/dev/null
fi
PGBIN="$(pg_bindir)"

if [ ! -d "$HERE/node_modules/parse-server" ]; then
  say "installing node modules (npm ci)"
  (cd "$HERE" && npm ci --no-audit --no-fund --loglevel=error)
fi

# ---- PostgreSQL --------------------------------------------------------------------------------
# Run PostgreSQL tools as the postgres user when root (the server refuses to run as root), from /
# so that an unreadable working directory does not bother them.
as_pg() {
  if [ "$(id -u)" = 0 ]; then (cd / && runuser -u postgres -- "$@"); else (cd / && "$@"); fi
}

if [ ! -f "$PGDATA_DIR/PG_VERSION" ]; then
  say "creating PostgreSQL cluster in $PGDATA_DIR"
  mkdir -p "$PGDATA_DIR"
  [ "$(id -u)" = 0 ] && chown postgres:postgres "$PGDATA_DIR"
  chmod 700 "$PGDATA_DIR"
  as_pg "$PGBIN/initdb" -D "$PGDATA_DIR" -U postgres -E UTF8 --locale=C \
    --auth-local=trust --auth-host=scram-sha-256 >"$PGDATA_DIR.initdb.log" 2>&1 \
    || { cat "$PGDATA_DIR.initdb.log" >&2; die "initdb failed"; }
fi

if as_pg "$PGBIN/pg_ctl" -D "$PGDATA_DIR" status >/dev/null 2>&1; then
  say "PostgreSQL already running ($PGDATA_DIR)"
else
  say "starting PostgreSQL on 127.0.0.1:$PGPORT_NUM"
  as_pg "$PGBIN/pg_ctl" -D "$PGDATA_DIR" -l "$PGDATA_DIR/postgres.log" -w -t 60 \
    -o "-c listen_addresses=127.0.0.1 -p $PGPORT_NUM -k $PGDATA_DIR" start >/dev/null \
    || { tail -n 20 "$PGDATA_DIR/postgres.log" >&2 || true; die "PostgreSQL did not start"; }
fi

psql_pg() { as_pg "$PGBIN/psql" -X -q -h "$PGDATA_DIR" -p "$PGPORT_NUM" -U postgres -d postgres -v ON_ERROR_STOP=1 -tA "$@"; }
if [ "$(psql_pg -c "SELECT 1 FROM pg_roles WHERE rolname='parse'")" != 1 ]; then
  say "creating role parse"
  psql_pg -c "CREATE ROLE parse LOGIN PASSWORD 'parse'"
fi
if [ "$(psql_pg -c "SELECT 1 FROM pg_database WHERE datname='parse'")" != 1 ]; then
  say "creating database parse"
  psql_pg -c "CREATE DATABASE parse OWNER parse ENCODING 'UTF8' TEMPLATE template0"
fi

# ---- parse-server ------------------------------------------------------------------------------
health_ok() { [[ "$(curl -fsS -m 2 "$HEALTH_URL" 2>/dev/null)" == *'"status":"ok"'* ]]; }
# Alive = the pid in the pid file is still a `node index.js` (not a reused pid).
pid_alive() {
  [ -f "$PIDFILE" ] || return 1
  local pid; pid="$(cat "$PIDFILE")"
  kill -0 "$pid" 2>/dev/null && [[ "$(tr '\0' ' ' <"/proc/$pid/cmdline" 2>/dev/null)" == *index.js* ]]
}

mkdir -p "$DATA"
if pid_alive && health_ok; then
  say "parse-server already running (pid $(cat "$PIDFILE")) at http://127.0.0.1:$PORT/parse"
  exit 0
fi
if ! pid_alive && health_ok; then
  die "something else already answers on $HEALTH_URL (not started by this script); stop it first"
fi

if ! pid_alive; then
  say "starting parse-server (log $LOG)"
  export PARSE_STUB_DATA="$DATA" PARSE_STUB_PORT="$PORT"
  export PARSE_STUB_DATABASE_URI="${PARSE_STUB_DATABASE_URI:-postgres://parse:parse@127.0.0.1:$PGPORT_NUM/parse}"
  (cd "$HERE" && exec nohup node index.js >>"$LOG" 2>&1 </dev/null) &
  echo $! >"$PIDFILE"
fi

for _ in $(seq 1 "$WAIT_SECS"); do
  if health_ok; then
    say "parse-server up (pid $(cat "$PIDFILE")) at http://127.0.0.1:$PORT/parse"
    exit 0
  fi
  pid_alive || { tail -n 30 "$LOG" >&2; die "parse-server exited during start-up (see $LOG)"; }
  sleep 1
done
tail -n 30 "$LOG" >&2
die "parse-server did not answer ok on $HEALTH_URL within ${WAIT_SECS}s (see $LOG)"
