#!/usr/bin/env bash
# Starts a throwaway PostgreSQL on localhost:${DB_PORT:-5432} with an empty data_ingestion database,
# runs the given command against it, and stops it again.
set -euo pipefail
PGBIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
PG_PORT=${DB_PORT:-5432}
PGDATA=$(mktemp -d /tmp/data-ingestion-pg.XXXXXX)
[ "$(id -u)" != 0 ] || chown postgres "$PGDATA"
as_postgres() { su postgres -s /bin/sh -c "$*"; }
[ "$(id -u)" = 0 ] || as_postgres() { sh -c "$*"; }
as_postgres "'$PGBIN/initdb' -D '$PGDATA' -A trust -U postgres >/dev/null"
as_postgres "'$PGBIN/pg_ctl' -D '$PGDATA' -o '-p $PG_PORT -k /tmp -h localhost' -l '$PGDATA/log' -w start >/dev/null"
trap "as_postgres \"'$PGBIN/pg_ctl' -D '$PGDATA' -m fast stop >/dev/null\"; rm -rf '$PGDATA'" EXIT
as_postgres "'$PGBIN/psql' -q -h localhost -p $PG_PORT -U postgres -c 'CREATE DATABASE data_ingestion'"
"$@"
