#!/bin/sh
# Stand-in for the application server's serverStatus script: serverStatus.sh <server> -username U -password P
. "$(dirname "$0")/common.sh"
if ! started; then
  not_running
elif ! valid_user; then
  echo "ADMN0022E: Access is denied for the getState operation on Server MBean because of insufficient or empty credentials."
else
  echo "ADMU0508I: The Application Server \"$server\" is STARTED"
fi
