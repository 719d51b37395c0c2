#!/bin/sh
# Stand-in for the application server's scripting client; the installer plug-in only checks
# that it exists. It runs no scripts.
echo "WASX7023E: the scripting client is not part of this stand-in server." >&2
exit 1
