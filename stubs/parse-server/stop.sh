#!/usr/bin/env bash
# Stops the local stand-in for the app's Parse backend (for the app's tests and the start) that
# start.sh started: parse-server (pid file data/parse-server.pid) and then the private
# PostgreSQL cluster in $PARSE_STUB_PGDATA (default /tmp/cantonese-parse-pg). That cluster is only
# used by this stub, so it is always stopped; its data is kept (delete the directory, and data/,
# for a clean slate). Safe to run when nothing is running.
set -uo pipefail

HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
DATA="${PARSE_STUB_DATA:-$HERE/data}"
PGDATA_DIR="${PARSE_STUB_PGDATA:-/tmp/cantonese-parse-pg}"
PIDFILE="$DATA/parse-server.pid"

say() { echo "[parse-stub] $*"; }

if [ -f "$PIDFILE" ]; then
  pid="$(cat "$PIDFILE")"
  if kill -0 "$pid" 2>/dev/null && [[ "$(tr '\0' ' ' <"/proc/$pid/cmdline" 2>/dev/null)" == *index.js* ]]; then
    say "stopping parse-server (pid $pid)"
    kill -TERM "$pid" 2>/dev/null
    for _ in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.2; done
    if kill -0 "$pid" 2>/dev/null; then
      say "parse-server did not exit after 10 s; killing it"
      kill -KILL "$pid" 2>/dev/null
    fi
  else
    say "parse-server not running (stale pid file)"
  fi
  rm -f "$PIDFILE"
else
  say "parse-server not running (no pid file)"
fi

PGBIN="$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -n 1)"
as_pg() {
  if [ "$(id -u)" = 0 ]; then (cd / && runuser -u postgres -- "$@"); else (cd / && "$@"); fi
}
if [ -n "$PGBIN" ] && [ -f "$PGDATA_DIR/PG_VERSION" ] \
   && as_pg "$PGBIN/pg_ctl" -D "$PGDATA_DIR" status >/dev/null 2>&1; then
  say "stopping PostgreSQL ($PGDATA_DIR)"
  as_pg "$PGBIN/pg_ctl" -D "$PGDATA_DIR" -m fast -w stop >/dev/null
else
  say "PostgreSQL not running"
fi
exit 0
