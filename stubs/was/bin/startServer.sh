#!/bin/sh
# Stand-in for the application server's startServer script: startServer.sh <server> [-username U -password P]
. "$(dirname "$0")/common.sh"
if started; then
  echo "ADMU3027E: An instance of the server may already be running: $server"
  exit 255
fi
touch "$marker"
echo "ADMU3000I: Server $server open for e-business; process id is $$"
