#!/bin/sh
# Stand-in for the application server's command scripts (the server can't be had here).
# Sourced by the scripts beside it. The server home is the parent of bin/; a started server
# is marked by the file state/<server>.started, and the users are the lines "name=password"
# of config/users.properties. Messages carry the ids that the installer plug-in looks for.
home=$(cd "$(dirname "$0")/.." && pwd)
server=$1
shift
user=
password=
while [ $# -gt 0 ]; do
  case "$1" in
    -username) user=$2; shift ;;
    -password) password=$2; shift ;;
  esac
  shift
done
mkdir -p "$home/state"
marker="$home/state/$server.started"

started() { [ -f "$marker" ]; }
valid_user() { [ -n "$user" ] && grep -qxF -- "$user=$password" "$home/config/users.properties"; }
not_running() { echo "ADMU0509I: The Application Server \"$server\" cannot be reached. It appears to be stopped."; }
