#!/usr/bin/env bash
# The one command, from a clean checkout: installs Debian's aapt + framework-res.apk if missing (needs root or sudo),
# and ping (the app pings the TV before it joins the TV's DLNA renderer), then builds the app and runs the tests.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ] \
    || ! command -v ping >/dev/null 2>&1; then
  SUDO=; [ "$(id -u)" -eq 0 ] || SUDO=sudo
  $SUDO apt-get update -q
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -q aapt android-framework-res iputils-ping
fi
exec mvn -B -ntp test "$@"
