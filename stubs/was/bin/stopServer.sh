#!/bin/sh
# Stand-in for the application server's stopServer script: stopServer.sh <server> -username U -password P
. "$(dirname "$0")/common.sh"
if ! started; then
  not_running
  exit 255
elif ! valid_user; then
  echo "ADMU4113E: Verify that username and password information is correct."
  exit 255
fi
rm -f "$marker"
echo "ADMU4000I: Server $server stop completed."
